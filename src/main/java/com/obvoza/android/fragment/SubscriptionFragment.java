/*
 * Shows one device's subscription details. On view creation it reads the account and device ids
 * from the arguments and requests the device's full details. When the response arrives, it fills
 * the name, SMS-credit, activation-date and plan text views. Two buttons open the help screen or
 * the plan chooser, and tapping the alert text opens the SMS-plan screen. Two more fetchers, one
 * for the account's device list and one for SMS counters, write to the same text views.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.update_sms_plan.UpdateSmsPlanFragment;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.DeviceFullDetails;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionFragment extends BaseFragment {

    private TextView cancelCB;
    private TextView alertTV;
    private TextView updateCB;
    private TextView smsTV;
    private TextView nameTV;
    private TextView activeTV;
    private TextView validTV;
    private String deviceId;
    private String accountId;

    /**
     * Body of the last 200 response from getDeviceSubscription, replaced on each successful call.
     */
    private DeviceFullDetails deviceFullDetails;
    /**
     * Reset together with device2s at the start of getDeviceDetails, so devices from an earlier
     * response are not appended twice.
     */
    DeviceDetails[] deviceDetails = new DeviceDetails[1];
    ArrayList<Device2> device2s = new ArrayList<>();


    public SubscriptionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //firebase
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.transparent));
        ((MainActivity) baseActivity).setTitleToolBar("", false, false);

        // accountId is read only when arguments exist; it is passed as-is into the full-details
        // request.
        if (getArguments() != null) {
            accountId = getArguments().getString("ACCOUNT_ID");
        }
        // DEVICE_ID is needed downstream: it is matched against the response's device id and
        // forwarded to the plan and SMS screens.
        deviceId = getArguments().getString("DEVICE_ID");
        // The request is enqueued before the views below are looked up. Retrofit delivers
        // callbacks on the Android main thread after this method returns, so the view fields are
        // assigned by the time onResponse writes to them.
        getDeviceSubscription();

        cancelCB = view.findViewById(R.id.cancelCB);
        alertTV = view.findViewById(R.id.alertTV);
        // alertTV and smsTV are routed to this fragment's onClick rather than to inline listeners.
        alertTV.setOnClickListener(this);
        updateCB = view.findViewById(R.id.updateCB);
        smsTV = view.findViewById(R.id.smsTV);
        nameTV = view.findViewById(R.id.nameTV);
        activeTV = view.findViewById(R.id.activeTV);
        validTV = view.findViewById(R.id.validTV);
        smsTV.setOnClickListener(this);

        cancelCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help screen on the back stack, so back returns here.
                gotoFragmentWithStack(new HelpFragment());
            }
        });

        updateCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Go to SelectPlanFragment");
                // The two flags tell the plan screen that it was opened from the subscription
                // screen to update an existing plan.
                NewPlanDesignFragment fragment = new NewPlanDesignFragment();
                Bundle bundle = new Bundle();
                bundle.putString("DEVICE_ID", deviceId);
                bundle.putBoolean("FROM_SUBSCRIPTION",true);
                bundle.putBoolean("UPDATE_PLAN",true);
                fragment.setArguments(bundle);
                gotoFragmentWithStack(fragment);
            }
        });
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the exit event each time the fragment is destroyed.
        FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity.mFirebaseAnalytics,"exit_upgrade_subscription",
                "Upgrade Subscription","click","Back arrow. Go to “Device Settings” screen","");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // smsTV has no action of its own beyond the superclass handler.
        if (v==smsTV){

        }else if (v==alertTV){
            Bundle bundle = new Bundle();
            // Forwards exactly what smsTV shows, for example "12 out of 50 SMS Credits Used" or
            // the credits-not-available string.
            bundle.putString("msg",smsTV.getText().toString());
            bundle.putString("DEVICE_ID",deviceId);
            UpdateSmsPlanFragment fragment=new UpdateSmsPlanFragment();
            fragment.setArguments(bundle);
            gotoFragmentWithStack(fragment);
        }
    }

    private void getDeviceSubscription() {
        // Every branch of onResponse and onFailure below stops this dialog.
        baseActivity.startProgressDialog();

        Call<DeviceFullDetails> deviceFullDetailsCall = baseActivity.retrofitClient.getDeviceFullDetails(baseActivity.store.getString("access_token"), accountId, deviceId);
        deviceFullDetailsCall.enqueue(new Callback<DeviceFullDetails>() {
            @Override
            public void onResponse(Call<DeviceFullDetails> call, Response<DeviceFullDetails> response) {
                if (response.code() == 200) {
                    baseActivity.stopProgressDialog();
                    deviceFullDetails = response.body();
                    // Views are filled only when the body is non-null and has at least one active
                    // plan; otherwise they keep their layout text.
                    if (deviceFullDetails != null && deviceFullDetails.active_plans.size() > 0) {
                        for (int i = 0; i < deviceFullDetails.active_plans.size(); i++) {
                            // The comparison uses the string form of info.device_id, so a
                            // DEVICE_ID of "42" matches a numeric id of 42.
                            if (deviceId.equalsIgnoreCase(String.valueOf(deviceFullDetails.info.device_id))) {
                                nameTV.setText("" +deviceId);
                                // sms_limit decides whether usage is shown and is the total in the
                                // text.
                                if (deviceFullDetails.info.sms_limit > -1) {
                                    // sms_limit is cast to int for display, so a limit of 50.0
                                    // shows as 50. A negative limit takes the else branch, and
                                    // alertTV keeps its layout visibility.
                                    smsTV.setText(deviceFullDetails.info.sms_usage + " out of " + (int) deviceFullDetails.info.sms_limit + " SMS Credits Used");
                                    alertTV.setVisibility(View.VISIBLE);
                                } else {
                                    smsTV.setText(baseActivity.getResources().getString(R.string.credits_not_available));
                                }
                                for (int j = 0; j < deviceFullDetails.active_plans.size(); j++) {
                                    // An activation_date of 0 shows "N/A"; any other value is
                                    // formatted with the "MMM dd, yyyy" pattern through the
                                    // activity's getDate.
                                    if (deviceFullDetails.active_plans.get(i).activation_date!=0)
                                        activeTV.setText(baseActivity.getDate(deviceFullDetails.active_plans.get(i).activation_date, "MMM dd, yyyy"));
                                    else
                                        activeTV.setText("N/A");
                                    validTV.setText(deviceFullDetails.active_plans.get(i).plan_name);
                                }

                            }
                        }
                    }
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    // On 401 the message is shown first, then the activity's notification-token
                    // flag is set to false.
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<DeviceFullDetails> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry dismisses the snackbar and reruns the whole request, which shows the
                // progress dialog again.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        getDeviceSubscription();
                    }
                });
            }
        });
    }

    /**
     * Fetches the account's device list using the account id from the activity's store, not from
     * the arguments. It publishes the result to the activity and its dashboard, then sets activeTV
     * from the matching device's current plan.
     */
    private void getDeviceDetails() {
        deviceDetails = new DeviceDetails[1];
        device2s = new ArrayList<>();
        Call<DeviceDetails> deviceDetailsCall = baseActivity.retrofitClient.getDeviceSubscriptionDEV(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"));
        deviceDetailsCall.enqueue(new Callback<DeviceDetails>() {
            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                int code = response.code();
                if (code == 200) {

                    if (response.body() != null) {
                        deviceDetails[0] = response.body();
                        baseActivity.deviceDetails = response.body();
                        baseActivity.mDashboard2.setDetails(response.body());
                        // The devices are copied into device2s, and the loop below walks the same
                        // count from the response.
                        device2s.addAll(deviceDetails[0].getDevices());
                        for (int i = 0; deviceDetails[0].getDevices().size() > i; i++) {
                            Device2 deviceModel = device2s.get(i);
                            // deviceId is parsed as an int here, so a non-numeric id throws
                            // NumberFormatException inside the callback.
                            if (Integer.parseInt(deviceId) == deviceModel.getDevice_id()) {
                                // Devices without a current plan leave activeTV unchanged.
                                if (deviceModel.getCurrent_device_plan() != null){
                                    activeTV.setText(baseActivity.getDate(deviceModel.getCurrent_device_plan().getActivated(), "MMM dd, yyyy"));
                                }
                            }
                        }


                    }
                } else if (code == 401) {
                    // Unlike the other fetchers, a 401 here only shows a toast and leaves the
                    // notification token alone.
                    showToast(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                }
            }

            @Override
            public void onFailure(Call<DeviceDetails> call, Throwable t) {
                // Failures are only logged; no retry is offered.
                t.printStackTrace();
            }
        });
    }


    /**
     * Reads smsCounter and smsLimit for this device and rewrites smsTV with them.
     */
    private void getSMS(){
        Call<JsonObject> jsonObjectCall = baseActivity.retrofitClient.getSMS(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), deviceId);
        jsonObjectCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code()==200){
                    try {
                        // The Gson body is converted to an org.json object through its string
                        // form. A missing key or malformed text raises JSONException, which is
                        // only logged and leaves smsTV unchanged.
                        JSONObject jsonObject = new JSONObject(response.body()!=null?response.body().toString():null);
                        // A counter of -1 or less means credits are unavailable. For example, a
                        // counter of 3 with a limit of 10 shows "3 out of 10 SMS Credits Used".
                        if (jsonObject.getInt("smsCounter")>-1){
                            smsTV.setText(jsonObject.getInt("smsCounter")+" out of "+jsonObject.getInt("smsLimit")+" SMS Credits Used");
                             alertTV.setVisibility(View.VISIBLE);
                        }else {
                            smsTV.setText(baseActivity.getResources().getString(R.string.credits_not_available));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else  if (response.code() == 401) {
                    // Handles 401 the same way as getDeviceSubscription: stop the dialog, show the
                    // message, clear the token flag.
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                // Retry dismisses the snackbar and calls getSMS again.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        getSMS();
                    }
                });
            }
        });

    }

}
