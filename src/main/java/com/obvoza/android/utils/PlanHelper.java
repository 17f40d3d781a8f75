/*
 * Runs plan selection, payment and activation for one device on top of a hosting activity and
 * fragment. A confirmation dialog posts an order record and then either opens the Braintree
 * Drop-in card flow or activates the device as prepaid. Card payment reuses the most recent
 * payment method's nonce and sends it to an activation or renewal request. A method chosen in the
 * Drop-in UI goes to the listener given to the constructor. Callers set public fields such as
 * plan_id, renewDevice, name and payment before starting a flow, because requests read them when
 * they are built. Network failures show a retry snackbar that repeats the same call.
 */
package com.obvoza.android.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braintreepayments.api.ClientTokenProvider;
import com.braintreepayments.api.DropInClient;
import com.braintreepayments.api.DropInListener;
import com.braintreepayments.api.DropInPaymentMethod;
import com.braintreepayments.api.DropInRequest;
import com.braintreepayments.api.PaymentMethodNonce;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.PaymentSuccessFragment;
import com.obvoza.android.model.ActivatePostpaid;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.presenter.TokenCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is tied to a single activity, fragment and device id given at construction. Its
 * public fields are read when each request is built, not when they are assigned.
 */
public class PlanHelper {


    private BaseActivity baseActivity;
    private BaseFragment baseFragment;
    /**
     * Used in the client token request, the order record, the activation and renewal bodies, and
     * as the prepaid plan id. It stays 0 until the caller assigns it.
     */
    public int plan_id;
    /**
     * nonce is filled by processPayment from the stored payment method and read by activatePaypal
     * and renewViaPaypal. name is copied into the result bundles.
     */
    public String email, name,nonce , deviceId,password;
    private APIInterface retrofitClient;
    /**
     * Read only by showPlanAlertPlanSelectedDialog, where the values 105 and 106 drop the
     * fast-track words from the message.
     */
    public int groupPlanId = 0;
    /**
     * When renewDevice is true, activatePaypal hands the payment to renewViaPaypal instead of the
     * activation request.
     */
    public boolean renewDevice = false, updatePlan = false;
    public boolean isGroupId69 = false;
    /**
     * Copied under the PAY key into the bundles built after a successful payment.
     */
    public String payment = "CARD";
    public String currency = "USD";
    /**
     * Built once in the constructor. Its UI results go to the listener supplied there, not back
     * into this class.
     */
    private final DropInClient dropInClient;
    /**
     * Adapts getToken to the Drop-in token callback. plan_id is read when the SDK asks for a
     * token, not when the helper is created, so a later assignment is still picked up.
     */
    private final ClientTokenProvider clientTokenProvider = callback -> getToken(plan_id, new TokenCallback() {

        @Override
        public void onSuccess(String token) {
            callback.onSuccess(token);
        }

        @Override
        public void onFailure(Exception e) {
            callback.onFailure(e);
        }
    });

    public PlanHelper(BaseActivity baseActivity, BaseFragment baseFragment, APIInterface retrofitClient, String deviceId, DropInListener dropInListener){
        this.baseActivity = baseActivity;
        this.baseFragment = baseFragment;
        this.retrofitClient = retrofitClient;
        this.deviceId = deviceId;
        // The provider is already set when this line runs, because Java runs field initialisers
        // before the constructor body.
        dropInClient = new DropInClient(baseFragment, clientTokenProvider);
        dropInClient.setListener(dropInListener);
    }

    /**
     * Shows a continue/go-back dialog that describes the chosen plan. Continue logs an analytics
     * event, posts an order record with no bt_response, closes the dialog, and then pays through
     * Drop-in when from is 1 or activates the device as prepaid otherwise.
     */
    public void showPlanAlertPlanSelectedDialog(DevicePlan devicePlan, int interval, String planName, int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(view);
        Button positiveBT = view.findViewById(R.id.positiveBT);
        // The layout's own button is hidden, and the two text views act as the continue and
        // go-back buttons.
        positiveBT.setVisibility(View.GONE);
        TextView titleTV = view.findViewById(R.id.titleTv);
        TextView yesLeavePage = view.findViewById(R.id.leaveTV);
        TextView noStayOnPage = view.findViewById(R.id.cancelTV);
        titleTV.setVisibility(View.GONE);
        RelativeLayout rlSubModule = view.findViewById(R.id.rl);
        rlSubModule.setVisibility(View.VISIBLE);
        TextView dialogMessage = view.findViewById(R.id.messageTV);
        // Maps cycle and month count to a label: MONTH with 1 or 6, or MONTH or YEAR with 12 or
        // 24. Any other pair leaves the label empty, but the dialog still shows. getPaymentCycle
        // must not return null, since equalsIgnoreCase is called on it.
        int months = devicePlan.getMonths();
        String month = "";
        if (devicePlan.getPaymentCycle().equalsIgnoreCase("MONTH") && months == 1) {
            month = baseActivity.getString(R.string.plan_monthly);
        } else if (devicePlan.getPaymentCycle().equalsIgnoreCase("MONTH") && months == 6
        ) {
            month = baseActivity.getString(R.string.plan_six_months);
        } else if (devicePlan.getPaymentCycle().equalsIgnoreCase("YEAR") && months == 12
                || ((devicePlan.getPaymentCycle().equalsIgnoreCase("MONTH") && months == 12))) {
            month = baseActivity.getString(R.string.plan_twelve_months);
        } else if (devicePlan.getPaymentCycle().equalsIgnoreCase("YEAR") && months == 24
                || ((devicePlan.getPaymentCycle().equalsIgnoreCase("MONTH") && months == 24))) {
            month = baseActivity.getString(R.string.plan_twenty_four_months);

        }
        // Eight placeholders are filled in order. The %ss pattern prints interval followed by a
        // literal s, so an interval of 3 appears as "3s". The third slot is empty when groupPlanId
        // is 105 or 106 and holds the fast-track text otherwise.
        dialogMessage.setText(String.format(Locale.US, "%s %ss %s %s %s\n%s %s\n\n%s",
                baseActivity.getString(R.string.your_selection), interval, (groupPlanId == 105 || groupPlanId == 106) ? "" : baseActivity.getString(R.string.fast_track),
                baseActivity.getString(R.string.plan_billed), month, devicePlan.getCurrency(),
                devicePlan.getAmount(), baseActivity.getString(R.string.do_you_want_to_continue_with_this)));
        yesLeavePage.setText(baseActivity.getString(R.string.continue_));
        noStayOnPage.setText(baseActivity.getString(R.string.go_back));
        AlertDialog dialog = builder.create();
        dialog.show();

        positiveBT.setOnClickListener(v -> {
            dialog.dismiss();
        });

        yesLeavePage.setOnClickListener(v -> {
            HashMap<String, String> mapParam = new HashMap<>();
            // When no account id is stored, the analytics map gets an empty string rather than
            // null.
            mapParam.put("account ID", baseActivity.store.getString("accountId", ""));
            mapParam.put("PlanID", "" + devicePlan.getId());
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, baseActivity.mFirebaseAnalytics,
                    "Paymentplan_Selected_Add_Device", "PlanHelper",
                    "click", "Click on continue button", "Add flow", mapParam);

            // The order record is posted before payment starts and does not wait for its reply.
            // plan_id is read here, so it must already be set.
            putOrderID(null);
            dialog.dismiss();
            // from equal to 1 selects the card path. Any other value activates as prepaid, using
            // the deviceId and plan_id fields rather than the DevicePlan argument.
            if (from == 1) {
                processPayment();
            } else {
                activateDeviceAsPrepaid(deviceId, plan_id);
            }

        });

        noStayOnPage.setOnClickListener(v -> {
            HashMap<String, String> mapParam = new HashMap<>();
            mapParam.put("account ID", baseActivity.store.getString("accountId", ""));
            // The go-back event uses the logClickEvent overload without a context argument, unlike
            // the continue handler.
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity.mFirebaseAnalytics,
                    "Paymentplan_Back_Add_Device", "PlanHelper",
                    "click", "Click on go back button", "Add flow", mapParam);
            dialog.dismiss();
        });

    }


    /**
     * Same flow as showPlanAlertPlanSelectedDialog, but with a fixed English message built from
     * planName, yes/no labels and no analytics logging.
     */
    public void showPlanAlertDialog(String planName, int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(view);
        Button positiveBT = view.findViewById(R.id.positiveBT);
        positiveBT.setVisibility(View.GONE);
        TextView titleTV = view.findViewById(R.id.titleTv);
        TextView yesLeavePage = view.findViewById(R.id.leaveTV);
        TextView noStayOnPage = view.findViewById(R.id.cancelTV);
        titleTV.setVisibility(View.GONE);
        RelativeLayout rlSubModule = view.findViewById(R.id.rl);
        rlSubModule.setVisibility(View.VISIBLE);
        TextView dialogMessage = view.findViewById(R.id.messageTV);
        dialogMessage.setText("Your selection " + planName + " Fast Track Plan billed. \n\nDo you want to continue with this");
        yesLeavePage.setText(baseActivity.getString(R.string.yes));
        noStayOnPage.setText(baseActivity.getString(R.string.no));
        AlertDialog dialog = builder.create();
        dialog.show();

        positiveBT.setOnClickListener(v -> {
            dialog.dismiss();
        });

        yesLeavePage.setOnClickListener(v -> {
            putOrderID(null);
            dialog.dismiss();
            if (from == 1) {
                processPayment();
            } else {
                activateDeviceAsPrepaid(deviceId, plan_id);
            }

        });

        noStayOnPage.setOnClickListener(v -> {
            dialog.dismiss();
        });

    }

    /**
     * Payment using BrainTree SDK
     */
    private void processPayment() {
        // Asks the SDK for the last payment method used. The callback either pays with it at once
        // or opens the Drop-in UI.
        dropInClient.fetchMostRecentPaymentMethod(baseActivity, (result, error) -> {
            if (error != null) {
                baseFragment.showMessage(error.getMessage());
                baseActivity.stopProgressDialog();
            } else if (result != null) {
                // A non-null type means a stored method exists. If it yields a nonce, the nonce is
                // saved and activatePaypal runs without showing any UI. A null nonce ends the flow
                // silently.
                if (result.getPaymentMethodType() != null) {
                    // Google Pay results are ignored here
                    if (result.getPaymentMethodType() != DropInPaymentMethod.GOOGLE_PAY) {
                        PaymentMethodNonce paymentMethodNonce = result.getPaymentMethodNonce();
                        if (paymentMethodNonce != null) {
                            nonce = paymentMethodNonce.getString();
                            activatePaypal();
                        }
                    }
                } else if (baseActivity != null && baseFragment.isAdded()) {
                    baseActivity.stopProgressDialog();
                    DropInRequest dropInRequest = new DropInRequest();
                    dropInRequest.setGooglePayDisabled(true);
                    try {
                        dropInClient.launchDropIn(dropInRequest);
                    } catch (Exception e) {
                        baseFragment.showMessage(R.string.error_processing_payment);
                        baseActivity.stopProgressDialog();
                        HashMap<String, String> mapParam = new HashMap<>();
                        mapParam.put("account ID", baseActivity.store.getString("accountId", ""));
                        mapParam.put("error", e.toString());
                        FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity.mFirebaseAnalytics,
                                "Paymentplan_error", "PlanHelper", "click", "Click on process payment/continue",
                                "Add flow", mapParam);
                    }
                }
            } else {
                // A callback with neither an error nor a result is treated as a payment failure.
                baseFragment.showMessage(R.string.error_processing_payment);
                baseActivity.stopProgressDialog();
            }
        });
    }

    /**
     * Requests a client token for this device and plan, using the stored access token and account
     * id. The raw response body is the token. It runs when the Drop-in client needs a token, and
     * again from the retry snackbar after a network failure.
     */
    private void getToken(int plan_id, TokenCallback tokenCallback) {
        // stopProgressDialog runs on every response path, and every response path calls
        // tokenCallback.
        baseActivity.startProgressDialog();

        baseActivity.retrofitClient.
                getBraintreePaypalToken(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId,
                        plan_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                baseActivity.stopProgressDialog();
                // Only status 200 counts as success. Any other code, 201 included, reaches the
                // generic failure branch.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        try {
                            // string() consumes the body, so the body can be read only once.
                            String mTokenGot = response.body().string();
                            tokenCallback.onSuccess(mTokenGot);
                        } catch (IOException e) {
                            tokenCallback.onFailure(e);
                            baseFragment.showMessage(e.getMessage());
                        }
                    } else {
                        tokenCallback.onFailure(new IOException("Empty token response"));
                    }
                } else if (response.code() == 401) {
                    // A 401 shows an unauthorised snackbar and calls setNotificationToken(false).
                    // It then fails the callback with a null exception.
                    baseActivity.stopProgressDialog();
                    baseFragment.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                    tokenCallback.onFailure(null);
                } else {
                    // The failure carries the status code, so a 500 reply becomes "Token request
                    // failed: 500".
                    tokenCallback.onFailure(new IOException("Token request failed: " + response.code()));
                }
            }

            // The callback is failed with null straight away. Retry then issues a fresh request
            // that reports to the same tokenCallback.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tokenCallback.onFailure(null);
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry),
                        view -> {
                            baseActivity.DismissServerSnackBar();
                            getToken(plan_id, tokenCallback);
                        });
            }
        });
    }

    /**
     * Posts an order record for the current plan and device. A null bt_response leaves that
     * property out, and the activation handlers pass "approve" or "decline". Only a network
     * failure has a visible effect: a retry snackbar that resends the same bt_response.
     */
    public void putOrderID(String bt_response) {
        String sign_from_store = baseActivity.store.getString("SIGN_DID");
        String sign_imei = baseActivity.store.getString("SIGN_IMEI");
        // A stored signed device id takes priority. An empty or missing one falls back to the
        // deviceId field.
        String sign_did = TextUtils.isEmpty(sign_from_store) ? deviceId : sign_from_store;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channel_name", "AMAZON");
        jsonObject.addProperty("device_id", sign_did);
        jsonObject.addProperty("last_4_digit_imei", sign_imei);
        if (bt_response != null) {
            jsonObject.addProperty("bt_response", bt_response);
        }
        jsonObject.addProperty("plan_id", plan_id);
        // order_id is always sent as the string "0".
        jsonObject.addProperty("order_id", "0");


        // Uses the retrofitClient passed to the constructor, while the other requests go through
        // baseActivity.retrofitClient. The access token lookup defaults to null.
        retrofitClient.putOrderID(baseActivity.store.getString("access_token", null),
                jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Every status branch is empty, so the reply changes nothing on screen.
                if (response.code() == 200 || response.code() == 201) {
                } else if (response.code() == 404) {
                } else if (response.code() == 412) {
                } else {
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry),
                        view -> {
                            baseActivity.DismissServerSnackBar();
                            putOrderID(bt_response);
                        });
            }
        });
    }

    /**
     * Activates the device on planId with no payment nonce. On 200 it saves ACTIVATION_STEP as 3
     * and navigates back. Any other status posts a "decline" order record and shows the apology
     * dialog.
     */
    private void activateDeviceAsPrepaid(String deviceID, int planId) {
        baseActivity.startProgressDialog();
        retrofitClient.setDeviceActivatePlansPrepaid(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                deviceID,
                String.valueOf(planId)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    baseActivity.store.setInt("ACTIVATION_STEP", 3);
                    baseActivity.onBackPressed();
                } else {
                    putOrderID("decline");
                    try {
                        // As in activatePaypal, the apology dialog is shown whether or not the
                        // error body parses as JSON. Any non-200 status also posts a "decline"
                        // order record first.
                        byte[] bytes = response.errorBody().bytes();
                        String responseBody = new String(bytes);
                        new JSONObject(responseBody);
                        showMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage();
                    }
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry),
                        view -> {
                            baseActivity.DismissServerSnackBar();
                            // Retry repeats the call with the device and plan values captured when
                            // it was first made.
                            activateDeviceAsPrepaid(deviceID, planId);
                        });
            }
        });
    }


    /**
     * Sends the saved nonce and plan_id to the activation request, or delegates to renewViaPaypal
     * when renewDevice is true. On 201 it posts an "approve" order record, saves ACTIVATION_STEP
     * as 3 and goes back unless the activity is finishing.
     */
    public void activatePaypal() {
        // start progress bar
        baseActivity.startProgressDialog();
        if (renewDevice) {
            renewViaPaypal();
            // renewViaPaypal only queues its request, so this stop runs before the renewal
            // response arrives.
            baseActivity.stopProgressDialog();
            return;
        }
        baseActivity.startProgressDialog();

        // Email and name fields are sent as empty strings, so only nonce and plan_id carry values.
        ActivatePostpaid activatePostpaid = new ActivatePostpaid();
        activatePostpaid.email = "";
        activatePostpaid.first_name = "";
        activatePostpaid.last_name = "";
        activatePostpaid.nonce = nonce;
        activatePostpaid.plan_id = plan_id;
        baseActivity.retrofitClient.
                getPaypalActivate(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId, activatePostpaid).enqueue(new Callback<Void>() {
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                // Only 201 counts as success here. A 200 reply is handled like a decline.
                if (response.code() == 201) {
                    Bundle bundle = new Bundle();
                    putOrderID("approve");
                    bundle.putString("ADD_TRACKER", "yes");
                    bundle.putString("DEVICE_ID", deviceId);
                    bundle.putString("NAME", name);
                    bundle.putString("PAY", payment);
                    baseActivity.store.setInt("ACTIVATION_STEP", 3);
                    try {
                        // Navigation back is skipped while the activity is finishing, and any
                        // exception it throws is swallowed.
                        if (!baseActivity.isFinishing())
                            baseActivity.onBackPressed();
                    } catch (Exception ignore) {

                    }
                } else {
                    putOrderID("decline");
                    try {
                        // The decline dialog appears whether or not the error body parses as a
                        // JSON object. A missing or non-JSON body also logs a stack trace. The
                        // parsed object itself is not read.
                        byte[] bytes = response.errorBody().bytes();
                        String responseBody = new String(bytes);
                        new JSONObject(responseBody);
                        showDeclineMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDeclineMessage();
                    }
                }
            }

            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry),
                        view -> {
                            baseActivity.DismissServerSnackBar();
                            // Retry re-enters activatePaypal, so it uses the nonce and plan_id
                            // held in the fields at retry time.
                            activatePaypal();
                        });
            }
        });
    }

    /**
     * Shows an apology dialog at 90% of the screen width; on a 1080-pixel-wide screen that gives
     * 972 pixels. Its button opens the dialer prefilled with the support number, or shows a
     * message when no app can dial.
     */
    private void showMessage() {
        Dialog dialog2 = new Dialog(baseActivity);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.apology_dialog);
        // requireNonNull fails at once if the dialog has no window, before the later unchecked
        // getWindow calls.
        Objects.requireNonNull(dialog2.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog2.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog2.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog2.show();

        Button okBt = dialog2.findViewById(R.id.call_usBT);
        ImageView closeIV = dialog2.findViewById(R.id.closeIV);
        closeIV.setOnClickListener(view -> dialog2.dismiss());
        okBt.setOnClickListener(view -> {
            {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + "" + "+1 555-555-0100"));
                // resolveActivity returns null when no installed app handles ACTION_DIAL, and that
                // case shows the error message instead.
                if (dialIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    baseActivity.startActivity(dialIntent);
                } else {
                    baseActivity.showMessage(R.string.error_dialing_customer_service_phone_number);
                }
                dialog2.dismiss();
            }
        });
    }

    /**
     * Uses the same sizing and call button as showMessage, but with the decline layout. Try again
     * only dismisses the dialog and starts no new payment.
     */
    private void showDeclineMessage() {
        Dialog dialog2 = new Dialog(baseActivity);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.payment_decline_dialog);
        Objects.requireNonNull(dialog2.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog2.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog2.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog2.show();

        Button tryAgainBT = dialog2.findViewById(R.id.tryAgainBT);
        Button okBt = dialog2.findViewById(R.id.call_usBT);
        ImageView closeIV = dialog2.findViewById(R.id.closeIV);
        closeIV.setOnClickListener(view -> dialog2.dismiss());
        tryAgainBT.setOnClickListener(view -> {
            {
                dialog2.dismiss();
            }
        });
        okBt.setOnClickListener(view -> {
            {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + "" + "+1 555-555-0100"));
                if (dialIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    baseActivity.startActivity(dialIntent);
                } else {
                    baseActivity.showMessage(R.string.error_dialing_customer_service_phone_number);
                }
                dialog2.dismiss();

            }
        });
    }


    /**
     * Sends the renewal request with the saved nonce and plan_id. On 201 it opens
     * PaymentSuccessFragment on the back stack with the device id, name and payment type. Unlike
     * activatePaypal, it posts no order record.
     */
    private void renewViaPaypal() {
        // start progress bar
        baseActivity.startProgressDialog();
        ActivatePostpaid activatePostpaid = new ActivatePostpaid();
        activatePostpaid.email = "";
        activatePostpaid.first_name = "";
        activatePostpaid.last_name = "";
        activatePostpaid.nonce = nonce;
        activatePostpaid.plan_id = plan_id;
        baseActivity.retrofitClient.
                getPaypalRenew(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId, activatePostpaid).enqueue(new Callback<Void>() {
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 201) {
                    Bundle bundle = new Bundle();
                    bundle.putString("DEVICE_ID", deviceId);
                    bundle.putString("NAME", name);
                    bundle.putString("PAY", payment);
                    PaymentSuccessFragment paymentSuccessFragment = new PaymentSuccessFragment();
                    paymentSuccessFragment.setArguments(bundle);
                    baseFragment.gotoFragmentWithStack(paymentSuccessFragment);
                } else {
                    try {
                        byte[] bytes = response.errorBody().bytes();
                        String responseBody = new String(bytes);
                        // The decline dialog appears only when the error body parses as a JSON
                        // object. A missing or non-JSON body just prints a stack trace.
                        new JSONObject(responseBody);
                        showDeclineMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry),
                        view -> {
                            baseActivity.DismissServerSnackBar();
                            // Retry calls activatePaypal, which routes back here as long as
                            // renewDevice is still true.
                            activatePaypal();
                        });
            }
        });
    }


}
