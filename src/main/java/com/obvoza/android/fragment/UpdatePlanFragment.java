/*
 * Shows the plans a device can move to, lets the user pick a reporting interval and a plan, and
 * then pays for or activates that plan. onViewCreated builds the Retrofit client and starts
 * getPlansList; its response is split into four interval buckets, and the radio group copies one
 * bucket into the shared list that PlanListAdapter2 displays. The adapter reports a choice back
 * through planlistCallback or prepaidCallback, both of which store finalPlanId, name and payment
 * for later requests. planlistCallback goes through getToken and the Braintree Drop-in flow to get
 * a nonce for activatePaypal, while prepaidCallback calls activateDevice directly. Either path
 * ends by opening PaymentSuccessFragment.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.JsonObject;
import com.obvoza.android.Interface.AccountScreenInterface;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.PlanListAdapter2;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ActivatePostpaid;
import com.obvoza.android.model.ActiveProcessDevicePlanResponse;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.model.ExistingPaymentMethodModel;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.GridSpacingItemDecoration;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes itself to PlanListAdapter2 as the callback receiver, and registers itself with
 * setOnClickListener(this) so that onClick toggles the two collapsible text sections.
 */
public class UpdatePlanFragment extends BaseFragment implements AccountScreenInterface {

    /**
     * Built in onViewCreated and used only by getPlansList and activateDevice; the payment calls
     * go through baseActivity.retrofitClient instead.
     */
    APIInterface retrofitClient;
    private CustomEditText nameET, mEmailET,mPhoneET,mNoteEt;
    private RecyclerView plan_recyclerView;

    private String deviceId, email, password;
    private LinearLayout linearLayout_collapse1, linearLayout_collapse1ReadMoreText;
    private ImageView imageView_plusButton1;
    private LinearLayout linearLayout_collapse2, linearLayout_collapse2ReadMoreText;
    private ImageView imageView_plusButton2;
    private TextView countryTV;
    private ImageView flagIV;
    private Button call_us;
    /**
     * The single list instance the adapter is bound to. It is cleared and refilled from one of the
     * bucket lists each time the interval selection changes.
     */
    private ArrayList<DevicePlan> list = new ArrayList<>();
    private PlanListAdapter2 planListAdapter;
    /**
     * Private and only ever read. While it is null, onViewCreated offsets the scroll view, and
     * both success paths open PaymentSuccessFragment with gotoFragmentWithStack.
     */
    private String addTracker = null;
    /**
     * Copied from the FROM argument. Any non-null value makes the toolbar transparent with a blank
     * title.
     */
    private String from = null;
    private String name;
    /**
     * Label sent as PAY to the success screen. The plan callbacks set it, or onActivityResult
     * replaces it with the Drop-in payment method's enum name.
     */
    private String payment;
    private RadioGroup radioGroup_intervals;
    private int groupSubPlan_id = 0;
    /**
     * Plan id sent in every activation and renewal request; both plan callbacks overwrite it
     * before starting a request.
     */
    private int finalPlanId = 0;
    private int groupPlan_id;
    /**
     * Set from a Drop-in result just before activatePaypal, which reads it.
     */
    private String nonce;
    private RadioButton radioButtonFiveSeconds;
    /**
     * Dial code shown next to the flag; setData replaces it.
     */
    private String countryCode = "1";
    private String countryCode_1 = "";
    private String regionCode = "";
    private boolean isUserFieldsComplete = false;
    private TextView text;
    /**
     * Buckets filled by addToRespectiveGroup from the plans response; the interval radio group
     * swaps one of them into list.
     */
    private ArrayList<DevicePlan> fiveSecondPlans = new ArrayList<>();
    private ArrayList<DevicePlan> fifteenSecondPlans = new ArrayList<>();
    private ArrayList<DevicePlan> thirtySecondPlans = new ArrayList<>();
    private ArrayList<DevicePlan> oneMinutePlans = new ArrayList<>();

    /**
     * Sets the toolbar title and green background before inflating. onViewCreated may later
     * override the background when the FROM argument is present.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Upgrade plan", false);
        ((MainActivity) baseActivity).hideToolbarLogo(true);
        ((MainActivity) baseActivity).setToolbarBg(getResources().getColor(R.color.greenAlpha));



        return inflater.inflate(R.layout.fragment_update_plan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(this.mFirebaseAnalytics,getContext());
        ScrollView sv = view.findViewById(R.id.mainSV);
        LinearLayout llMain = view.findViewById(R.id.mainLL);

        // Shows the installed versionName. If the package lookup fails, the trace is printed and
        // the view keeps the text from its layout.
        text = view.findViewById(R.id.text);
        try {
            String version = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0).versionName;
            text.setText("Version: "+ version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without arguments, deviceId stays null and is sent as-is in every request below.
        if (getArguments() != null) {
            deviceId = getArguments().getString("DEVICE_ID");
            from = getArguments().getString("FROM");
        }

        if (from != null) {
            ((MainActivity) baseActivity).setToolbarBg(getResources().getColor(R.color.transparent));
            ((MainActivity) baseActivity).setTitleToolBar(" ", false);

        }

        // The scroll view gets a top margin equal to the toolbar height so its content starts
        // below the toolbar, and the main layout gets the image background.
        if (addTracker == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, baseActivity.toolbar_height, 0, 0);
            sv.setLayoutParams(params);

            llMain.setBackgroundResource(R.mipmap.bg);


        } else {
            llMain.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // The client must exist before getPlansList runs at the end of this method, because that
        // call uses it.
        retrofitClient = RetrofitClient.with(this.baseActivity).getClient().create(APIInterface.class);
        plan_recyclerView = view.findViewById(R.id.plan_recyclerView);
        call_us = view.findViewById(R.id.call_us);


        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(UpdatePlanFragment.this.mFirebaseAnalytics,getClass()
                        ,"Click","Help Fragment Call : tel:+1 555-555-0100");
                Intent i= new Intent(Intent.ACTION_DIAL);
                String p= "tel:+1 555-555-0100";
                i.setData(Uri.parse(p));
                startActivity(i);

            }
        });

        //View Fields
         Button connectBT = view.findViewById(R.id.connectBT);
        TextView try_1hour = view.findViewById(R.id.try1hourfreeTV);

        linearLayout_collapse1 = (LinearLayout) view.findViewById(R.id.linearLayout_collapse1);
        // Both the header and the plus icon of each section route to onClick, so tapping either
        // one toggles the same section.
        linearLayout_collapse1.setOnClickListener(this);
        imageView_plusButton1 = (ImageView) view.findViewById(R.id.imageView_plusButton1);
        imageView_plusButton1.setOnClickListener(this);
        linearLayout_collapse1ReadMoreText = (LinearLayout) view.findViewById(R.id.linearLayout_collapse1ReadMoreText);

        linearLayout_collapse2 = (LinearLayout) view.findViewById(R.id.linearLayout_collapse2);
        linearLayout_collapse2.setOnClickListener(this);
        imageView_plusButton2 = (ImageView) view.findViewById(R.id.imageView_plusButton2);
        imageView_plusButton2.setOnClickListener(this);
        linearLayout_collapse2ReadMoreText = (LinearLayout) view.findViewById(R.id.linearLayout_collapse2ReadMoreText);
        radioGroup_intervals = view.findViewById(R.id.radioGroup_intervals);
        radioButtonFiveSeconds = view.findViewById(R.id.button_interval1);

        // Each branch empties the shared list, copies one bucket into it and hands that bucket to
        // the adapter. For example, checking button_interval3 leaves list holding
        // thirtySecondPlans. An id matching no branch leaves the list unchanged.
        radioGroup_intervals.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checks made before the plans response arrives are ignored, because the adapter
                // is only created in the setup methods.
                if (planListAdapter == null) {
                    return;
                }

                if (checkedId == R.id.button_interval1) {
                    list.clear();
                    list.addAll(fiveSecondPlans);
                    planListAdapter.setList(fiveSecondPlans);
                } else if (checkedId == R.id.button_interval2) {
                    list.clear();
                    list.addAll(fifteenSecondPlans);
                    planListAdapter.setList(fifteenSecondPlans);
                } else if (checkedId == R.id.button_interval3) {
                    list.clear();
                    list.addAll(thirtySecondPlans);
                    planListAdapter.setList(thirtySecondPlans);
                } else if (checkedId == R.id.button_interval4) {
                    list.clear();
                    list.addAll(oneMinutePlans);
                    planListAdapter.setList(oneMinutePlans);
                }


            }
        });


        // The progress dialog started here is dismissed in every callback path of getPlansList.
        baseActivity.startProgressDialog();
        getPlansList();
    }

    /**
     * Requests the upgrade plans for deviceId using the stored access token. Only 200 and 401 are
     * handled; any other code just dismisses the progress dialog.
     */
    private void getPlansList() {
        retrofitClient.getUpdatePlansGroup(this.baseActivity.store.getString("access_token"), deviceId).enqueue(new Callback<ActiveProcessDevicePlanResponse>() {
            @Override
            public void onResponse(@NonNull Call<ActiveProcessDevicePlanResponse> call, @NonNull Response<ActiveProcessDevicePlanResponse> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    // The displayed list and the four bucket lists are emptied here before
                    // addToRespectiveGroup refills the buckets.
                    list.clear();
                    fiveSecondPlans.clear();
                    fifteenSecondPlans.clear();
                    thirtySecondPlans.clear();
                    oneMinutePlans.clear();
                    ActiveProcessDevicePlanResponse planResponse = response.body();
                    if (planResponse == null) {
                        showSnackBar(baseActivity.getString(R.string.network_error));
                        baseActivity.stopProgressDialog();
                    } else {

                        // When the id is not 69, every plan is bucketed and shown as a vertical
                        // list with adapter mode 1. When it is 69, the plans are shown in a
                        // two-column grid with mode 0.
                        if (planResponse.getId() != 69) {
                            for (int m = 0; m < planResponse.getPlanDTOList().size(); m++) {
                                DevicePlan devicePlan = planResponse.getPlanDTOList().get(m);
                                addToRespectiveGroup(devicePlan);
                            }
                            setUpLinearRecyclerview();
                        } else {
                            // With id 69, all plans are bucketed only when the first plan's
                            // payment channel is NOT_PREPAID. Otherwise only the first plan is
                            // kept, with its payment cycle forced to PREPAID. For example, three
                            // plans whose first channel is PREPAID produce a single grid entry.
                            if (planResponse.getPlanDTOList().size() > 0
                                    && planResponse.getPlanDTOList().get(0).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")) {
                                for (int m = 0; m < planResponse.getPlanDTOList().size(); m++) {
                                    DevicePlan devicePlan = planResponse.getPlanDTOList().get(m);
                                    addToRespectiveGroup(devicePlan);
                                }
                            } else if (planResponse.getPlanDTOList().size() > 0) {
                                DevicePlan devicePlan = planResponse.getPlanDTOList().get(0);
                                devicePlan.setPaymentCycle("PREPAID");
                                addToRespectiveGroup(devicePlan);
                            }
                            setUpRecyclerview();
                        }
                        baseActivity.stopProgressDialog();
                    }

                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ActiveProcessDevicePlanResponse> call, @NonNull Throwable t) {
                baseActivity.stopProgressDialog();
                // The retry action dismisses the snack bar, restarts the progress dialog and sends
                // the same request again.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        baseActivity.startProgressDialog();
                        getPlansList();
                    }
                });
            }
        });
    }

    /**
     * Checks run in order and the first match wins: 5- and 15-second plans match on the Stripe id,
     * 30-second and one-minute plans on the display name. A Stripe id such as "x_15_sec_y" does
     * not contain "_5_sec_", because of the leading underscore, so it goes to the 15-second
     * bucket. A plan matching none of the four checks is never shown.
     */
    private void addToRespectiveGroup(DevicePlan devicePlan) {
        if (devicePlan.getStripeId().contains("_5_sec_")) {
            fiveSecondPlans.add(devicePlan);
        } else if (devicePlan.getStripeId().contains("_15_sec_")) {
            fifteenSecondPlans.add(devicePlan);
        } else if (devicePlan.getName().contains("30 SEC")) {
            thirtySecondPlans.add(devicePlan);
        } else if (devicePlan.getName().contains("1 MIN")) {
            oneMinutePlans.add(devicePlan);
        }
    }

    /**
     * Two-column grid layout used for the id-69 response, with adapter mode 0.
     */
    private void setUpRecyclerview() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(baseActivity, 2);
        plan_recyclerView.setLayoutManager(mLayoutManager);
        plan_recyclerView.setItemAnimator(new DefaultItemAnimator());
        int spanCount = 2; // 2 columns
        int spacing = 50; // 50px
        boolean includeEdge = true;
        // Adds a 50 px gap between the two columns, including the outer edges.
        plan_recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        // The adapter receives the shared list field itself, so the radio listener's clear and
        // addAll change what the adapter holds.
        planListAdapter = new PlanListAdapter2(this.baseActivity, list, 0, this);
        this.plan_recyclerView.setAdapter(this.planListAdapter);

        // Checking the first interval button fires the group's change listener, which fills list
        // from fiveSecondPlans. It must run after planListAdapter is assigned, because the
        // listener dereferences it. It only fires if the button was not already checked.
        radioButtonFiveSeconds.setChecked(true);

    }

    /**
     * Vertical single-column layout for ordinary responses, with 50 px spacing and adapter mode 1.
     * The interval check at the end fills the list in the same way as in setUpRecyclerview.
     */
    private void setUpLinearRecyclerview() {

        plan_recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));
        plan_recyclerView.setItemAnimator(new DefaultItemAnimator());
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(50);
        plan_recyclerView.addItemDecoration(spacesItemDecoration);

        planListAdapter = new PlanListAdapter2(this.baseActivity, list, 1, this);
        this.plan_recyclerView.setAdapter(this.planListAdapter);

        radioButtonFiveSeconds.setChecked(true);

    }

    @Override
    public void planlistCallback(int id, String desc, String name, String payment) {
        groupPlan_id = id;
        finalPlanId = id;
        this.name = name;
        this.payment = payment;
        getToken(id);
    }

    @Override
    public void prepaidCallback(int id, String desc, String payment) {

        finalPlanId = id;
        activateDevice(deviceId, id);
        this.name = desc;
        this.payment = payment;
    }

    /**
     * Sends the stored first name, last name and email, the saved method's token as nonce, and
     * finalPlanId. 200, 400 and 417 each show a message; other codes and network failures show
     * nothing.
     */
    private void renewWithExistingPaymentMethod(ExistingPaymentMethodModel planDTO) {
        JsonObject obj = new JsonObject();
        obj.addProperty("firstName", this.baseActivity.store.getString("firstName", ""));
        obj.addProperty("lastName", this.baseActivity.store.getString("lastName", ""));
        obj.addProperty("nonce", planDTO.getToken());
        obj.addProperty("plan_id", finalPlanId);
        obj.addProperty("email", this.baseActivity.store.getString("userEmail", ""));

        Log.i("xxx", "xxx existingPaymentMethod request");
        this.baseActivity.retrofitClient.renewUsingExistingPaymentMethod(this.baseActivity.store.getString("access_token"), this.baseActivity.store.getString("accountId"), deviceId, obj).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                switch (response.code()) {
                    case 200: {
                        showSnackBar("Renewal Successful");
                        break;
                    }
                    case 400: {
                        showMessage("       " + getString(R.string.server_error));
                        break;
                    }
                    case 417: {
                        showSnackBar("Device already has an active plan");
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Fetches a Braintree client token for this device and plan. The token is first used to look
     * up a previous Drop-in result; only if none exists is the Drop-in screen opened.
     */
    private void getToken(int planId) {
        this.baseActivity.retrofitClient.getBraintreePaypalToken(this.baseActivity.store.getString("access_token"), this.baseActivity.store.getString("accountId"), deviceId, planId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        StringBuilder data = new StringBuilder();
                        try {
                            // The body is read once into a string. A read failure shows the
                            // exception message and stops the flow.
                            data.append(response.body().string());
                            DropInResult.fetchDropInResult(baseActivity, String.valueOf(data), new DropInResult.DropInResultListener() {
                                @Override
                                public void onError(Exception exception) {
                                    showMessage(exception.getMessage());
                                }

                                @Override
                                public void onResult(DropInResult result) {
                                    // A previous payment method is reused directly by taking its
                                    // nonce and calling activatePaypal, which skips the Drop-in
                                    // screen.
                                    if (result.getPaymentMethodType() != null) {
                                        Drawable img = result.getPaymentMethodType().getDrawable();
                                        String stringId = result.getPaymentMethodType().getLocalizedName();

                                        if (result.getPaymentMethodType() == PaymentMethodType.GOOGLE_PAYMENT) {
                                            // Google Pay results are not activated here
                                        } else {
                                            PaymentMethodNonce paymentMethodNonce = result.getPaymentMethodNonce();
                                            if (paymentMethodNonce != null) {
                                                nonce = paymentMethodNonce.getNonce();
                                                activatePaypal();
                                            }
                                        }

                                    } else {

                                        // With no previous method, Drop-in is launched with
                                        // request code 100. onActivityResult then picks up the
                                        // result and calls activatePaypal.
                                        DropInRequest dropInRequest = new DropInRequest()
                                                .clientToken(String.valueOf(data));
                                        startActivityForResult(dropInRequest.getIntent(baseActivity), 100);
                                    }
                                }
                            });

                        } catch (IOException e) {
                            showMessage(e.getMessage());
                        }
                    }

                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                baseActivity.stopProgressDialog();
                // The retry fetches the token again for the same plan without restarting the
                // progress dialog.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getToken(planId);
                    }
                });
            }
        });
    }

    /**
     * Shown when activatePaypal gets a non-201 response whose error body parses as JSON.
     */
    private void showDeclineMessage() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_decline_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Sets the dialog width to 90% of the screen; for example, a 1080 px wide screen gives 972
        // px.
        int screenWidth = (int) (displaymetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button tryAgain = dialog.findViewById(R.id.tryAgainBT);
        Button callUs = dialog.findViewById(R.id.call_usBT);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Try again only closes the dialog; the user has to pick a plan again to retry.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(UpdatePlanFragment.this.mFirebaseAnalytics
                ,"SupportScreen","SupportScreen","click","Help Fragment Call : tel:+1 555-555-0100","I need help");

                Intent i= new Intent(Intent.ACTION_DIAL);
                String p= "tel:+1 555-555-0100";
                i.setData(Uri.parse(p));
                startActivity(i);
                dialog.dismiss();

            }
        });

    }

    /**
     * Activates a prepaid plan by serial number, sending the plan id as a string. Only 200 counts
     * as success.
     */
    private void activateDevice(String serial_no, int id) {

        retrofitClient.setDeviceActivatePlansPrepaid(this.baseActivity.store.getString("access_token"), this.baseActivity.store.getString("accountId"), serial_no, String.valueOf(id)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.code() == 200) {
                    Bundle bundle = new Bundle();
                    // Both branches pass the device id, name and payment label to the success
                    // screen. Only the addTracker branch adds ADD_TRACKER and opens it through
                    // gotoFragmentAccountWithStack.
                    if (addTracker != null) {
                        bundle.putString("ADD_TRACKER", "yes");
                        bundle.putString("DEVICE_ID", serial_no);
                        bundle.putString("NAME", name);
                        bundle.putString("PAY", payment);
                        PaymentSuccessFragment fragment = new PaymentSuccessFragment();
                        fragment.setArguments(bundle);
                        gotoFragmentAccountWithStack(fragment);
                    } else {
                        bundle.putString("DEVICE_ID", serial_no);
                        bundle.putString("NAME", name);
                        bundle.putString("PAY", payment);
                        PaymentSuccessFragment fragment = new PaymentSuccessFragment();
                        fragment.setArguments(bundle);
                        gotoFragmentWithStack(fragment);
                    }

                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    // The error body is expected to be JSON with a "message" field. A missing
                    // body, text that is not JSON, or a missing key only prints a trace, so
                    // nothing is shown to the user.
                    try {
                        byte[] error = response.errorBody().bytes();
                        String errorString = new String(error);
                        JSONObject jsonObject = new JSONObject(errorString);
                        showSnackBar(jsonObject.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                // On network failure, the network-error snack bar is followed by a server-error
                // snack bar whose retry repeats the same activation.
                showSnackBar(baseActivity.getString(R.string.network_error));
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        activateDevice(serial_no, id);
                    }
                });
            }
        });
    }

    /**
     * Applies a country chosen in the picker: it closes the given dialog if one is passed, shows
     * the flag and displays the dial code in parentheses.
     */
    public void setData(CountryData data, Dialog dialog1) {
        if (dialog1 != null) dialog1.dismiss();

        // The asset is looked up by the lower-cased country code, so "US" becomes "us". If no
        // drawable is found, the current flag is kept.
        Drawable image = this.baseActivity.getDrawableFromAsset(data.code.toLowerCase());
        if (image != null) {
            flagIV.setImageDrawable(image);
        }
        countryCode = data.dial_code;
        countryTV.setText("(" + countryCode + ")");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the Drop-in screen launched in getToken; 7000 carries a
        // "country_data" extra that is passed to setData.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");

                if (result != null && result.getPaymentMethodNonce() != null) {
                    nonce = result.getPaymentMethodNonce().getNonce();
                    // The payment label becomes the payment method type's enum constant name,
                    // which replaces the plan callback's value.
                    payment = result.getPaymentMethodType().name();
                    activatePaypal();
                }

            } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 100) {
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                showSnackBar(error != null && error.getMessage() != null ? error.getMessage() : baseActivity.getString(R.string.server_error));
            }

            if (resultCode == Activity.RESULT_OK && requestCode == 7000) {
                CountryData countryData = data.getParcelableExtra("country_data");
                if (null != countryData) {
                    setData(countryData, null);
                }
            }

        }
    }


    /**
     * Sends the nonce and finalPlanId with an empty email and names. A 201 status, not 200, is
     * treated as success.
     */
    private void activatePaypal() {
        baseActivity.startProgressDialog();


        ActivatePostpaid postpaid = new ActivatePostpaid();
        postpaid.email = "";
        postpaid.first_name = "";
        postpaid.last_name = "";
        postpaid.nonce = nonce;

        postpaid.plan_id = finalPlanId;
        baseActivity.retrofitClient.getPaypalRenew(this.baseActivity.store.getString("access_token"), this.baseActivity.store.getString("accountId"), deviceId, postpaid).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 201) {

                    Bundle bundle = new Bundle();
                    if (addTracker!=null){
                        bundle.putString("ADD_TRACKER","yes");
                        bundle.putString("DEVICE_ID", deviceId);
                        bundle.putString("NAME", name);
                        bundle.putString("PAY", payment);
                        PaymentSuccessFragment fragment = new PaymentSuccessFragment();
                        fragment.setArguments(bundle);
                        gotoFragmentAccountWithStack(fragment);
                    }else{
                        bundle.putString("DEVICE_ID", deviceId);
                        bundle.putString("NAME", name);
                        bundle.putString("PAY", payment);
                        PaymentSuccessFragment fragment = new PaymentSuccessFragment();
                        fragment.setArguments(bundle);
                        gotoFragmentWithStack(fragment);
                    }




                } else {

                    // The decline dialog appears only when the error body parses as JSON.
                    // Otherwise the exception is printed and the user sees nothing.
                    try {
                        byte[] error = response.errorBody().bytes();
                        String errorString = new String(error);
                        JSONObject jsonObject = new JSONObject(errorString);
                        showDeclineMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                baseActivity.stopProgressDialog();
                // The retry sends the same nonce and plan id again.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        activatePaypal();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_collapse1:
            case R.id.imageView_plusButton1:
                if (linearLayout_collapse1ReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_collapse1ReadMoreText.setVisibility(View.GONE);
                    imageView_plusButton1.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_collapse1ReadMoreText.setVisibility(View.VISIBLE);
                    imageView_plusButton1.setImageResource(R.drawable.minus);
                }
                break;

            case R.id.imageView_plusButton2:
            case R.id.linearLayout_collapse2:
                if (linearLayout_collapse2ReadMoreText.getVisibility() == View.VISIBLE) {
                    linearLayout_collapse2ReadMoreText.setVisibility(View.GONE);
                    imageView_plusButton2.setImageResource(R.drawable.plus);
                } else {
                    linearLayout_collapse2ReadMoreText.setVisibility(View.VISIBLE);
                    imageView_plusButton2.setImageResource(R.drawable.minus);
                }
                break;
        }
    }

    @Override
    public void createAccountCallback(String key) {

    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
