/*
 * Shows the subscription plans a device can buy or renew, and lets the user redeem an activation
 * code instead. On start it reads the device id and renewal flag into a PlanHelper, then fetches
 * one plan group from the server with Retrofit: the new-plan endpoint or, when renewing, the
 * update endpoint. It sorts the plans into one EuropPlanGrop per tracking interval in planList,
 * which feeds the RecyclerView adapter. The adapter calls back into this fragment when a plan is
 * picked, and the fragment passes the choice to PlanHelper for its dialogs. Braintree drop-in
 * results and activation-code requests are then handled against the same PlanHelper and device id.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braintreepayments.api.DropInListener;
import com.braintreepayments.api.DropInResult;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.UserCanceledException;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.EuropePlanListAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentEuropPlansBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ActivationCodeRequest;
import com.obvoza.android.model.ActiveProcessDevicePlanResponse;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.model.EuropPlanGrop;
import com.obvoza.android.presenter.AccountScreenInterface;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;
import com.obvoza.android.utils.PlanHelper;
import com.obvoza.android.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's selection listener and as the Braintree drop-in listener, so both plan
 * taps and payment results come back here.
 */
public class NewPlanDesignFragment extends BaseFragment implements AccountScreenInterface, DropInListener {

    /**
     * Holds the interval groups the adapter shows; it is passed to the adapter when the adapter is
     * built, and the fetch callbacks refill it and then call notifyDataSetChanged.
     */
    private final ArrayList<EuropPlanGrop> planList = new ArrayList<>();
    private FragmentEuropPlansBinding viewDataBinding;

    private String deviceId = "";
    private EuropePlanListAdapter planListAdapter;

    private final String imei = "";

    /**
     * Tracking intervals that already have a group in planList; createIntervalGroups checks it so
     * each interval gets only one group.
     */
    private final ArrayList<Integer> intervalGroup = new ArrayList<>();

    private final ArrayList<DevicePlan> oneMonthstripeIds = new ArrayList<>();
    private final ArrayList<DevicePlan> sixMonthstripeIds = new ArrayList<>();
    private final ArrayList<DevicePlan> twelveMonthstripeIds = new ArrayList<>();
    private final ArrayList<DevicePlan> twentyFourMonthstripeIds = new ArrayList<>();
    /**
     * Stays null unless the fragment has arguments; it is created and filled in initFragmentImpl
     * before initViews reads planHelper.renewDevice.
     */
    private PlanHelper planHelper = null;
    private View view;
    private final String payment = "CARD";
    /**
     * The activation-code input dialog; it is rebuilt on each showActivationInput call, and the
     * saveActivationCode callbacks dismiss it.
     */
    private Dialog dialog;
    /**
     * Error line inside the activation dialog, used both for the empty-input prompt and for the
     * invalid-code message after a non-200 reply.
     */
    private CustomTvLight tvErrorDesc;
    private String nonce;
    /**
     * Last code sent to the server, so the snackbar's retry button can resend the same code
     * without the dialog.
     */
    private String entered_code = "";
    /**
     * Next id to give a new EuropPlanGrop; it only ever increments, one step per new interval
     * group.
     */
    private int groupCreateIndex = 0;

    public NewPlanDesignFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent and not attached, because the fragment returns the
        // root itself; executePendingBindings applies the bindings at once, before initViews
        // touches the views.
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_europ_plans, null, false);
        viewDataBinding.executePendingBindings();
        // The root is kept so initFragmentImpl can later hand it to initViews.
        view = viewDataBinding.getRoot();
        return view;
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

        // The title goes to whichever host activity this screen runs in; any host that is not a
        // MainActivity is cast to AccountScreen.
        if (baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.subscription), false);
        } else {
            ((AccountScreen) baseActivity).setupToolBar(baseActivity.getString(R.string.subscription));
        }

        // PlanHelper receives deviceId before it is read from the arguments, so the read value is
        // copied into planHelper.deviceId afterwards. RENEW_PLAN decides which plan endpoint and
        // which activation endpoint are used later, and prepaid_id defaults to 0.
        if (getArguments() != null) {
            planHelper = new PlanHelper(baseActivity, this, baseActivity.retrofitClient, deviceId, this);
            deviceId = getArguments().getString("DEVICE_ID", "");
            planHelper.renewDevice = getArguments().getBoolean("RENEW_PLAN", false);
            planHelper.deviceId = deviceId;
            planHelper.plan_id = getArguments().getInt("prepaid_id", 0);
        }
        // Must run after the arguments are read, since setupPlanListAdapter branches on
        // planHelper.renewDevice.
        initViews(view);
        baseActivity.store.setBoolean("IsRenewalScreen", true);
    }

    private void initViews(View v) {
        setupPlanListAdapter();

        // Logs the tap with the stored account id, then opens the activation-code dialog.
        viewDataBinding.tvActivationCode.setOnClickListener(view -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("account ID", baseActivity.store.getString("accountId", ""));

            FirebaseAnalyticsEventLogProvider.logClickEvent(
                    baseActivity, mFirebaseAnalytics,
                    "Activation_Code_Add_Device",
                    "NewPlanDesignFragment",
                    "click",
                    "Click on have an activation code",
                    "Add flow",
                    map
            );

            showActivationInput();
        });
    }

    private void setupPlanListAdapter() {
        viewDataBinding.recyclerViewPlans.setLayoutManager(new LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false));
        viewDataBinding.recyclerViewPlans.setItemAnimator(new DefaultItemAnimator());
        // Puts 20 units of spacing between plan cards.
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        viewDataBinding.recyclerViewPlans.addItemDecoration(decoration);
        // The adapter gets this fragment as its listener, so plan taps arrive at planlistCallback
        // and prepaidCallback.
        planListAdapter = new EuropePlanListAdapter(baseActivity, planList, 1, this);
        viewDataBinding.recyclerViewPlans.setAdapter(planListAdapter);

        // A renewal fetches from the update-plans endpoint, and anything else fetches from the
        // new-plan endpoint; both callbacks fill planList the same way.
        if (planHelper.renewDevice) {
            getRenewalPlansList();
        } else {
            getPlansList();
        }
    }

    private void getPlansList() {
        baseActivity.startProgressDialog();
        String access_token = baseActivity.store.getString("access_token");

        // The access token comes from the store and the device id from the fragment arguments; the
        // request runs asynchronously, and the progress dialog stays up until the callback
        // returns.
        baseActivity.retrofitClient.getNewActivatePlansGroup(access_token, deviceId)
                .enqueue(new Callback<ActiveProcessDevicePlanResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ActiveProcessDevicePlanResponse> call, @NonNull Response<ActiveProcessDevicePlanResponse> response) {
                        baseActivity.stopProgressDialog();
                        int code = response.code();
                        // Any status other than 200 only stops the progress dialog, and planList
                        // and the screen stay as they were.
                        if (code == 200) {
                            planList.clear();

                            ActiveProcessDevicePlanResponse deviceResponse = response.body();
                            // An empty 200 body leaves planList cleared, but the adapter is not
                            // notified.
                            if (deviceResponse == null) {
                                baseActivity.stopProgressDialog();
                                return;
                            }
                            // Every group id other than 69 is grouped by interval and shown, and
                            // its id is stored in both PlanHelper and the adapter for later
                            // purchase steps.
                            if (deviceResponse.getId() != 69) {
                                if (planHelper != null) {
                                    planHelper.isGroupId69 = false;
                                    planHelper.groupPlanId = deviceResponse.getId();
                                }

                                planListAdapter.groupPlanId = deviceResponse.getId();
                                if (deviceResponse.getPlanDTOList().size() > 0) {

                                    // Group ids 96, 102 and 106 get the plans_note title and
                                    // currency "EU", and 90 and 105 get plan_header_title and
                                    // "USD". Any other id shows the server's description and
                                    // leaves planHelper.currency as it was.
                                    if (deviceResponse.getId() == 96 || deviceResponse.getId() == 102 || deviceResponse.getId() == 106) {
                                        viewDataBinding.titleTV.setText(baseActivity.getString(R.string.plans_note));
                                        planHelper.currency = "EU";
                                    } else if (deviceResponse.getId() == 90 || deviceResponse.getId() == 105) {
                                        viewDataBinding.titleTV.setText(baseActivity.getString(R.string.plan_header_title));
                                        planHelper.currency = "USD";
                                    } else {
                                        viewDataBinding.titleTV.setText(deviceResponse.getDescription());
                                    }

                                    // createIntervalGroups is called once per plan, but it builds
                                    // a group only the first time an interval appears. With
                                    // intervals 60, 60 and 300 it builds two groups.
                                    for (int i = 0; i < deviceResponse.getPlanDTOList().size(); i++) {
                                        DevicePlan devicePlan = deviceResponse.getPlanDTOList().get(i);
                                        createIntervalGroups(devicePlan, deviceResponse.getPlanDTOList(), deviceResponse.getId());
                                    }
                                }
                            } else {
                                // For group 69 no interval group is added, so planList stays empty
                                // and the adapter is notified with no rows. The only change is to
                                // the first plan's payment cycle when its channel is not
                                // NOT_PREPAID.
                                if (planHelper != null) {
                                    planHelper.isGroupId69 = true;
                                }

                                if (deviceResponse.getPlanDTOList().size() > 0 &&
                                        deviceResponse.getPlanDTOList().get(0).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")) {
                                    for (int i = 0; i < deviceResponse.getPlanDTOList().size(); i++) {
                                        DevicePlan devicePlan = deviceResponse.getPlanDTOList().get(i);
                                    }
                                } else if (deviceResponse.getPlanDTOList().size() > 0) {
                                    deviceResponse.getPlanDTOList().get(0).setPaymentCycle("PREPAID");
                                }
                            }
                            planListAdapter.notifyDataSetChanged();
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ActiveProcessDevicePlanResponse> call, @NonNull Throwable throwable) {
                        baseActivity.stopProgressDialog();
                        // The retry button dismisses the snackbar, shows progress and calls this
                        // method again; the new call starts the progress dialog once more.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View snackbar) {
                                baseActivity.DismissServerSnackBar();
                                baseActivity.startProgressDialog();
                                getPlansList();
                            }
                        });
                    }
                });
    }

    private void getRenewalPlansList() {
        baseActivity.startProgressDialog();
        String access_token = baseActivity.store.getString("access_token");

        // Handles the response like getPlansList, but the plans come from the update endpoint used
        // when renewing a device.
        baseActivity.retrofitClient.getUpdatePlansGroup(access_token, deviceId)
                .enqueue(new Callback<ActiveProcessDevicePlanResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ActiveProcessDevicePlanResponse> call,
                                           @NonNull Response<ActiveProcessDevicePlanResponse> response) {
                        baseActivity.stopProgressDialog();
                        int code = response.code();
                        // As for new plans, any status other than 200 only stops the progress
                        // dialog.
                        if (code == 200) {
                            planList.clear();

                            ActiveProcessDevicePlanResponse deviceResponse = response.body();
                            if (deviceResponse == null) {
                                baseActivity.stopProgressDialog();
                                return;
                            }

                            // The group id rules here match getPlansList: 69 is not shown, and
                            // every other id is grouped by interval and given a title and
                            // currency.
                            if (deviceResponse.getId() != 69) {
                                if (planHelper != null) {
                                    planHelper.isGroupId69 = false;
                                    planHelper.groupPlanId = deviceResponse.getId();
                                }
                                planListAdapter.groupPlanId = deviceResponse.getId();
                                if (deviceResponse.getPlanDTOList().size() > 0) {
                                    if (deviceResponse.getId() == 96 || deviceResponse.getId() == 102 || deviceResponse.getId() == 106) {
                                        viewDataBinding.titleTV.setText(baseActivity.getString(R.string.plans_note));
                                        planHelper.currency = "EU";
                                    } else if (deviceResponse.getId() == 90 || deviceResponse.getId() == 105) {
                                        viewDataBinding.titleTV.setText(baseActivity.getString(R.string.plan_header_title));
                                        planHelper.currency = "USD";
                                    } else {
                                        viewDataBinding.titleTV.setText(deviceResponse.getDescription());
                                    }

                                    for (int i = 0; i < deviceResponse.getPlanDTOList().size(); i++) {
                                        DevicePlan devicePlan = deviceResponse.getPlanDTOList().get(i);
                                        createIntervalGroups(devicePlan, deviceResponse.getPlanDTOList(), deviceResponse.getId());
                                    }
                                }
                            } else {
                                if (planHelper != null) {
                                    planHelper.isGroupId69 = true;
                                }

                                if (deviceResponse.getPlanDTOList().size() > 0 &&
                                        deviceResponse.getPlanDTOList().get(0).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")) {
                                    for (int i = 0; i < deviceResponse.getPlanDTOList().size(); i++) {
                                        DevicePlan devicePlan = deviceResponse.getPlanDTOList().get(i);
                                    }
                                } else if (deviceResponse.getPlanDTOList().size() > 0) {
                                    deviceResponse.getPlanDTOList().get(0).setPaymentCycle("PREPAID");
                                }
                            }

                            planListAdapter.notifyDataSetChanged();
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ActiveProcessDevicePlanResponse> call, @NonNull Throwable throwable) {
                        baseActivity.stopProgressDialog();
                        // Retrying calls getRenewalPlansList again, so the same endpoint is
                        // retried.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View snackbar) {
                                        baseActivity.DismissServerSnackBar();
                                        baseActivity.startProgressDialog();
                                        getRenewalPlansList();
                                    }
                                });
                    }
                });
    }

    /**
     * Builds the group for devicePlan's tracking interval if none exists yet. It collects every
     * plan in devicePlans with that interval, sorts them by DevicePlan's natural order, and adds
     * one EuropPlanGrop whose label is the auto_location_update_every text filled with the
     * interval plus "s", for example "60s". planList is re-sorted after each add, so the groups
     * stay in EuropPlanGrop's natural order however the server ordered the plans.
     */
    private void createIntervalGroups(DevicePlan devicePlan, List<DevicePlan> devicePlans, int grouPlanId) {
        if (!isIntervalExist(devicePlan.trackingInterval)) {
            intervalGroup.add(devicePlan.trackingInterval);

            ArrayList<DevicePlan> plans = new ArrayList<>();
            for (DevicePlan plan : devicePlans) {
                if (plan.trackingInterval == devicePlan.trackingInterval) {
                    plans.add(plan);
                }
            }
            Collections.sort(plans);
            planList.add(new EuropPlanGrop(groupCreateIndex++,
                    plans,
                    String.format(Locale.US, baseActivity.getString(R.string.auto_location_update_every), devicePlan.trackingInterval + "s"),
                    devicePlan.trackingInterval));
            Collections.sort(planList);
        }
    }

    /**
     * Linear scan of intervalGroup; each Integer is unboxed before ==, so values are compared
     * rather than object references.
     */
    private boolean isIntervalExist(int interval) {
        for (Integer inter : intervalGroup) {
            if (inter == interval) {
                return true;
            }
        }
        return false;
    }

    /**
     * Required by AccountScreenInterface; this screen gives it no behaviour.
     */
    @Override
    public void planlistCallback(int plan_id, String price, String name, String payment) {

    }

    /**
     * Stores the chosen plan in PlanHelper, logs an analytics event picked from the plan name,
     * then opens PlanHelper's plan-selected dialog in mode 1.
     */
    @Override
    public void planlistCallback(DevicePlan devicePlan, int interval, int plan_id, String price, String name, String payment) {


        planHelper.deviceId = deviceId;
        planHelper.plan_id = plan_id;
        planHelper.name = name;
        planHelper.payment = payment;

        // The checks run in order on the lowercased name. "12 Months Plan" becomes "12 months
        // plan", which does not contain "1 month" or "6 month" but does contain "12 months", so
        // the 12-month event is logged. A name that matches none of the four logs nothing but
        // still opens the dialog.
        if (name.toLowerCase().contains("1 month")) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "activation_select_dataplan_1m",
                    "Activate Select Data Plan",
                    "click",
                    "1 month and opens “Select Payment Method”",
                    "Activate a device");
        } else if (name.toLowerCase().contains("6 month")) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "activation_select_dataplan_6m",
                    "Activate Select Data Plan",
                    "click",
                    "6 months and opens “Select Payment Method”",
                    "Activate a device");
        } else if (name.toLowerCase().contains("12 months")) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "activation_select_dataplan_12m",
                    "Activate Select Data Plan",
                    "click",
                    "12 months and opens “Select Payment Method”",
                    "Activate a device");
        } else if (name.toLowerCase().contains("24 months")) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "activation_select_dataplan_24m",
                    "Activate Select Data Plan",
                    "click",
                    "24 months and opens “Select Payment Method”",
                    "Activate a device");
        }

        // PlanHelper uses the deviceId, plan_id, name and payment set above when it takes the
        // purchase further.
        planHelper.showPlanAlertPlanSelectedDialog(devicePlan, interval, name, 1);
    }

    /**
     * Used for prepaid plans: it stores the name and payment channel and opens PlanHelper's plan
     * alert in mode 2.
     */
    @Override
    public void prepaidCallback(int plan_id, String name, String payment) {
        planHelper.name = name;
        planHelper.payment = payment;
        planHelper.showPlanAlertDialog(name, 2);

    }

    /**
     * Part of AccountScreenInterface, and this screen does nothing on it.
     */
    @Override
    public void createAccountCallback(String type) {

    }

    @Override
    public void onDropInSuccess(DropInResult result) {
        baseActivity.stopProgressDialog();
        PaymentMethodNonce paymentMethodNonce = result.getPaymentMethodNonce();
        if (paymentMethodNonce != null) {
            planHelper.nonce = paymentMethodNonce.getString();
            planHelper.activatePaypal();
        }
    }

    @Override
    public void onDropInFailure(@NonNull Exception error) {
        // When the user cancels the drop-in, nothing is shown or recorded. Any other failure
        // reports the order as "decline" to PlanHelper and shows the error's message, or a generic
        // payment error when the message is null.
        if (!(error instanceof UserCanceledException)) {
            planHelper.putOrderID("decline");
            String errorMessage = error.getMessage();
            if (errorMessage != null) {
                showMessage(errorMessage);
            } else {
                showMessage(baseActivity.getString(R.string.error_processing_payment));
            }
        }
    }

    //Save activation code API call
    private void saveActivationCode(String activationCode) {
        // The code is saved first so the snackbar retry can call this method again with it.
        entered_code = activationCode;
        baseActivity.startProgressDialog();

        ActivationCodeRequest activationCodeRequest = new ActivationCodeRequest(activationCode);

        // When renewing, the code goes to the coupon-renewal endpoint, and otherwise to the
        // activation-code endpoint. Both send the access token, account id, device id and the code
        // in the body.
        if (planHelper.renewDevice) {
            baseActivity.retrofitClient.renewCouponCode(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), deviceId, activationCodeRequest).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    int code = response.code();
                    // On 200 the input dialog closes and a success message is shown. Its OK button
                    // sets ACTIVATION_STEP to 3 and, unless the activity is finishing, navigates
                    // back and closes that message.
                    if (code == 200) {
                        dialog.dismiss();
                        planList.clear();
                        baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.activation_success_message), baseActivity.getString(R.string.ok), v -> {
                            baseActivity.store.setInt("ACTIVATION_STEP", 3);
                            if (!baseActivity.isFinishing()) {
                                baseActivity.onBackPressed();
                                baseActivity.alertDialog.dismiss();
                            }
                        });
                    } else {
                        // For a non-200 reply the input dialog stays open and shows the
                        // invalid-code text, so the user can fix the code and press apply again.
                        if (tvErrorDesc != null) {
                            tvErrorDesc.setText(baseActivity.getString(R.string.invalid_activation_code));
                        }

                    }
                }

                // A network failure closes the input dialog and offers a snackbar retry that
                // resends entered_code.
                @Override
                public void onFailure(Call<Void> call, Throwable throwable) {
                    tvErrorDesc.setText(baseActivity.getString(R.string.invalid_activation_code));
                    dialog.dismiss();
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(throwable.getMessage(), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View snackbar) {
                            baseActivity.DismissServerSnackBar();
                            saveActivationCode(entered_code);
                        }
                    });
                }
            });
        } else {
            // Same handling as the renewal branch, but for activating a device for the first time.
            baseActivity.retrofitClient.saveActivationCode(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), deviceId, activationCodeRequest).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    int code = response.code();
                    if (code == 200) {
                        dialog.dismiss();
                        planList.clear();
                        baseActivity.showDialogMessageAndOkButton(baseActivity.getString(R.string.activation_success_message), baseActivity.getString(R.string.ok), v -> {
                            baseActivity.store.setInt("ACTIVATION_STEP", 3);
                            if (!baseActivity.isFinishing()) {
                                baseActivity.onBackPressed();
                                baseActivity.alertDialog.dismiss();
                            }
                        });
                    } else {
                        if (tvErrorDesc != null) {
                            tvErrorDesc.setText(baseActivity.getString(R.string.invalid_activation_code));
                        }

                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable throwable) {
                    tvErrorDesc.setText(baseActivity.getString(R.string.invalid_activation_code));
                    dialog.dismiss();
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(throwable.getMessage(), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View snackbar) {
                            baseActivity.DismissServerSnackBar();
                            saveActivationCode(entered_code);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds a borderless dialog 90% of the screen width; on a 1080-pixel-wide screen that is
     * (int) 972.0, or 972 pixels. The height wraps its content. The window background is made
     * transparent so that only the layout's own background shows.
     */
    private void showActivationInput() {
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_dialog_activation_input);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The dialog is shown before its views are looked up, because findViewById on a Dialog
        // needs its content view to have been created.
        dialog.show();

        CustomEditText et = dialog.findViewById(R.id.editText_input);
        tvErrorDesc = dialog.findViewById(R.id.tvErrorDesc);
        ImageView ivClose = dialog.findViewById(R.id.closeIV);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button button = dialog.findViewById(R.id.button_apply);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input shows a prompt in the dialog and sends no request.
                if (TextUtils.isEmpty(et.getText().toString())) {
                    tvErrorDesc.setText(baseActivity.getString(R.string.enter_activation_code));
                    return;
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("account ID", baseActivity.store.getString("accountId", ""));
                // Logs the apply tap with the account id before the request is sent.
                FirebaseAnalyticsEventLogProvider.logClickEvent(
                        baseActivity, mFirebaseAnalytics,
                        "Activation_Code_Apply_Add_Device",
                        "NewAddTrackerFlowFragment",
                        "click",
                        "Click apply",
                        "Add flow",
                        map
                );

                // The raw text is sent as typed; only the empty case is checked here.
                saveActivationCode(et.getText().toString());
            }
        });
    }
}
