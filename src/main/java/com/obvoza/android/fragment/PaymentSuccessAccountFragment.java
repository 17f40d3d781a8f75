/*
 * Confirms a completed payment and hands the user on to naming the device. onViewCreated first
 * posts a notification message for the device stored under SIGN_DID. It then reads the plan,
 * device and payment text from the fragment arguments and fills the summary in init, hiding the
 * amount and expiry rows. The Connect button records the device id and a powering-up flag in the
 * store and pushes EnterDeviceNameFragment with the device id as an argument.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.PhoneLocatorModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentSuccessAccountFragment extends BaseFragment implements View.OnClickListener {

    private TextView deviceIdTV, amountTV, expireTV, planTV, paymentDTV, paymentTV;
    private LinearLayout amountLL, expireLL;
    private Button connectBT;
    /**
     * These are filled from the argument keys EMAIL, PASS, DEVICE_ID, NAME and PAY, and each stays
     * null when no arguments were supplied.
     */
    private String deviceId, email, password, name,payment;
    APIInterface retrofitClient;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // The post starts before the views are looked up and before this fragment's retrofitClient
        // is created, so hitPostAPI uses the activity's client, because the fragment field is
        // still null at this point.
        hitPostAPI();
        ScrollView mainRL = view.findViewById(R.id.mainRL);
        connectBT = view.findViewById(R.id.connectBT);
        deviceIdTV = view.findViewById(R.id.deviceIdTV);
        amountTV = view.findViewById(R.id.amountTV);
        expireTV = view.findViewById(R.id.expireTV);
        amountLL = view.findViewById(R.id.amountLL);
        expireLL = view.findViewById(R.id.expireLL);
        planTV = view.findViewById(R.id.planTV);
        paymentDTV = view.findViewById(R.id.paymentDTV);
        paymentTV = view.findViewById(R.id.paymentTV);
        if (getArguments() != null) {
            email = getArguments().getString("EMAIL");
            password = getArguments().getString("PASS");
            deviceId = getArguments().getString("DEVICE_ID");
            name = getArguments().getString("NAME");
            payment = getArguments().getString("PAY");
        }

        // The top padding equals the activity's toolbar_height, with 10 px on the sides and 20 px
        // at the bottom.
        mainRL.setPadding(10, baseActivity.toolbar_height, 10, 20);
        ((MainActivity) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));
        retrofitClient = RetrofitClient.with(baseActivity).getClient().create(APIInterface.class);
        init();
    }

    public void init() {
        connectBT.setOnClickListener(this);
        // String.valueOf and the empty-string concatenation turn a missing device id or plan name
        // into the visible text null instead of throwing.
        deviceIdTV.setText(String.valueOf(deviceId));
        planTV.setText("" + name);
        amountLL.setVisibility(View.GONE);
        expireLL.setVisibility(View.GONE);
        paymentDTV.setVisibility(View.VISIBLE);
        paymentTV.setVisibility(View.VISIBLE);
        // The payment argument is inserted into the payment string resource with String.format, so
        // that resource needs a matching placeholder.
        paymentTV.setText(String.format(baseActivity.getResources().getString(R.string.payment), payment));
    }

    private void hitPostAPI() {
        baseActivity.startProgressDialog();
        // The body carries the device id from the SIGN_DID store key, empty imsi and msisdn, and a
        // params array of name/value objects.
        JsonObject object = new JsonObject();
        JsonArray param = new JsonArray();
        PhoneLocatorModel model = new PhoneLocatorModel();
        model.setDeviceId(baseActivity.store.getString("SIGN_DID"));
        object.addProperty("deviceId", baseActivity.store.getString("SIGN_DID"));
        object.addProperty("imsi", "");
        object.addProperty("msisdn", "");
        object.addProperty("messageType", "notification");
        object.addProperty("messageId", 7);
        object.addProperty("channel", 0);
        object.addProperty("skipQueue", "");

        // Each param object is created fresh before being added, because reusing one instance
        // would put the same object into the array several times.
        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("name", "Latitude");
        paramObject.addProperty("value", "");
        param.add(paramObject);

        paramObject = new JsonObject();
        paramObject.addProperty("name", "Longitude");
        paramObject.addProperty("value", "");
        param.add(paramObject);

        paramObject = new JsonObject();
        paramObject.addProperty("name", "Speed");
        paramObject.addProperty("value", 0);
        param.add(paramObject);

        paramObject = new JsonObject();
        paramObject.addProperty("name", "Number Of Satelites");
        paramObject.addProperty("value", 0);
        param.add(paramObject);

        paramObject = new JsonObject();
        paramObject.addProperty("name", "Signal Strength");
        paramObject.addProperty("value", 0);
        param.add(paramObject);

        paramObject = new JsonObject();
        paramObject.addProperty("name", "Is Fix");
        paramObject.addProperty("value", 2);
        param.add(paramObject);

        paramObject = new JsonObject();
        paramObject.addProperty("name", "Battery Percent");
        paramObject.addProperty("value", 69);
        param.add(paramObject);

        object.add("params", param);

        // The access token and account id are read from the store again here, since this class
        // keeps no fields for them.
        baseActivity.retrofitClient.postPhoneLocatorSettingsTracki(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), object
        ).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                // A 200 or 201 needs nothing beyond closing the dialog; 401 and 415 show messages,
                // and any other code is dropped without notice.
                if (response.code() == 201 || response.code() == 200) {
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);

                } else if (response.code()==415){
                    showMessage("Error code: 415");
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A network failure only closes the dialog, and the summary screen stays usable
                // without the post.
                baseActivity.stopProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == connectBT) {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "payment_confirmation_continue", "Payment Confirmation",
                    "click", "Next", "Activate a device – Select Payment Method");
            // REGISTER_DEVICE_ID and DEVICE_ID_POWERING_UP both receive the argument device id,
            // not the SIGN_DID store value that the post used.
            baseActivity.store.save("REGISTER_DEVICE_ID", deviceId);
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Continue and go to Enter Device Name Screen");

            EnterDeviceNameFragment enterDeviceNameFragment = new EnterDeviceNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_ID", deviceId);
            bundle.putString("ADD_TRACKER", "Yes");
            // The powering-up flag and id are written before navigation, so they are already
            // stored when the next screen starts.
            baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", true);
            baseActivity.store.saveString("DEVICE_ID_POWERING_UP", deviceId);
            enterDeviceNameFragment.setArguments(bundle);

            gotoFragmentWithStack(enterDeviceNameFragment);

        }
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
