/*
 * Shows a payment confirmation screen and, as soon as its view exists, posts one location
 * notification for the device. onViewCreated reads the email, password, device id, plan name and
 * payment from the arguments. getCurrentLocation then loads stored coordinates and calls
 * hitPostAPI, which builds a JSON body of name/value params and posts it through the activity's
 * Retrofit client. init fills the summary with the device id, plan name, today's date and the
 * payment text. The connect button returns toward the home dashboard.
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
import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.PhoneLocatorModel;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentSuccessFragment extends BaseFragment implements View.OnClickListener {

    private Button connectBT;
    private TextView deviceIdTV;
    private TextView expireTV;
    private TextView amountTV;
    private TextView paymentDTV;
    private LinearLayout expireLL;
    private LinearLayout amountLL;
    private TextView tvActivationDate;
    private TextView planTV;
    private TextView paymentTV;
    /**
     * Copied from the fragment arguments in onViewCreated; each stays null when there are no
     * arguments or the key is absent.
     */
    private String deviceId, email, password, name, payment;
    APIInterface retrofitClient;
    /**
     * Coordinates kept as strings, set by getCurrentLocation before hitPostAPI reads them; each is
     * "0.00" when nothing is stored.
     */
    private String lat, lng;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        ScrollView mainView = view.findViewById(R.id.mainRL);
        connectBT = view.findViewById(R.id.connectBT);
        deviceIdTV = view.findViewById(R.id.deviceIdTV);
        amountTV = view.findViewById(R.id.amountTV);
        expireTV = view.findViewById(R.id.expireTV);
        amountLL = view.findViewById(R.id.amountLL);
        expireLL = view.findViewById(R.id.expireLL);
        planTV = view.findViewById(R.id.planTV);
        tvActivationDate = view.findViewById(R.id.tvActivationDate);
        paymentDTV = view.findViewById(R.id.paymentDTV);
        paymentTV = view.findViewById(R.id.paymentTV);
        if (getArguments() != null) {
            email = getArguments().getString("EMAIL");
            password = getArguments().getString("PASS");
            deviceId = getArguments().getString("DEVICE_ID");
            name = getArguments().getString("NAME");
            payment = getArguments().getString("PAY");
        }
        // Runs before retrofitClient below is assigned, which works because hitPostAPI posts
        // through baseActivity.retrofitClient, not this field.
        getCurrentLocation();

        // Top padding equals the activity's toolbar height so the scrolling content starts below
        // the toolbar; the sides get 10 px and the bottom 20 px.
        mainView.setPadding(10, baseActivity.toolbar_height, 10, 20);
        retrofitClient =
                RetrofitClient.with(baseActivity).
                        getClient().create(APIInterface.class);
        init();
    }

    public void init() {
        connectBT.setOnClickListener(this);
        // String.valueOf here and the "" + concatenation below turn a missing argument into the
        // text "null" instead of throwing.
        deviceIdTV.setText(String.valueOf(deviceId));
        planTV.setText("" + name);
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.YEAR, 1);
        c1.add(Calendar.MONTH, 0);
        c1.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
        // The amount and expiry rows are hidden and the payment rows shown, so the summary lists
        // plan, device id, activation date and payment.
        amountLL.setVisibility(View.GONE);
        expireLL.setVisibility(View.GONE);
        paymentDTV.setVisibility(View.VISIBLE);
        paymentTV.setVisibility(View.VISIBLE);
        // Activation date is the current day as two-digit day, two-digit month and four-digit
        // year, separated by slashes.
        tvActivationDate.setText(sdf1.format(Calendar.getInstance().getTime()));
        // The payment argument is formatted into the payment string resource.
        paymentTV.setText(String.format(baseActivity.getResources().getString(R.string.payment), payment));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Switches to the fragment tagged homedashboard and then pops this screen with a back
        // press.
        if (view == connectBT) {
            gotoFragmentTag("homedashboard");
            baseActivity.onBackPressed();
        }
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Posts one notification-type message for deviceId, with a params array of seven name/value
     * objects. Latitude and Longitude come from the lat/lng fields; Speed, Number Of Satelites,
     * Signal Strength, Is Fix and Battery Percent are fixed values. The progress dialog started
     * here is stopped on every response and on failure.
     */
    private void hitPostAPI() {
        baseActivity.startProgressDialog();
        JsonObject paramObject = new JsonObject();
        JsonArray paramsArray= new JsonArray();
        PhoneLocatorModel phoneLocatorModel = new PhoneLocatorModel();
        phoneLocatorModel.setDeviceId(baseActivity.store.getString("SIGN_DID"));
        paramObject.addProperty("deviceId",deviceId);
        paramObject.addProperty("imsi","");
        paramObject.addProperty("msisdn","");
        paramObject.addProperty("messageType","notification");
        paramObject.addProperty("messageId",7);
        paramObject.addProperty("channel",0);
        paramObject.addProperty("skipQueue","");
        // The local lat and lng objects shadow the fields, so this.lat and this.lng are needed to
        // read the stored coordinates.
        JsonObject lat = new JsonObject();
        lat.addProperty("name","Latitude");
        lat.addProperty("value",this.lat);
        paramsArray.add(lat);
        JsonObject lng = new JsonObject();
        lng.addProperty("name","Longitude");
        lng.addProperty("value",this.lng);
        paramsArray.add(lng);
        JsonObject speed = new JsonObject();
        speed.addProperty("name","Speed");
        speed.addProperty("value",55);
        paramsArray.add(speed);
        JsonObject numberOfSatelite = new JsonObject();
        numberOfSatelite.addProperty("name","Number Of Satelites");
        numberOfSatelite.addProperty("value",0);
        paramsArray.add(numberOfSatelite);
        JsonObject signalStrength = new JsonObject();
        signalStrength.addProperty("name","Signal Strength");
        signalStrength.addProperty("value",0);
        paramsArray.add(signalStrength);
        JsonObject isFix = new JsonObject();
        isFix.addProperty("name","Is Fix");
        isFix.addProperty("value",2);
        paramsArray.add(isFix);
        JsonObject bPer = new JsonObject();
        bPer.addProperty("name","Battery Percent");
        bPer.addProperty("value",56);
        paramsArray.add(bPer);
        paramObject.add("params", paramsArray);
        // The access token and account id are read from the activity store and sent with the body;
        // the callback runs once the request completes.
        baseActivity.retrofitClient.
                postPhoneLocatorSettingsTracki(baseActivity.store.getString("access_token"),
                       baseActivity.store.getString("accountId"),
                        paramObject).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                // 200 and 201 need no further action. 401 reports the user as not authorised and
                // calls setNotificationToken(false). 415 shows its code. Any other status only
                // stops the dialog.
                if (response.code() == 201 || response.code() == 200) {

                }else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }else if (response.code() == 415) {
                    showMessage("Error code: 415");
                    baseActivity.stopProgressDialog();
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
            }
        });
    }

    /**
     * Reads user_lat and user_lng from the store, falling back to "0.00" for each missing value,
     * then sends them with hitPostAPI. Each key is read twice, once for the null test and once for
     * the value.
     */
    private void getCurrentLocation(){
        lat = baseActivity.store.getString("user_lat")==null?"0.00":baseActivity.store.getString("user_lat");
        lng = baseActivity.store.getString("user_lng")==null?"0.00":baseActivity.store.getString("user_lng");
        baseActivity.stopProgressDialog();

        hitPostAPI();

        baseActivity.stopProgressDialog();
    }

}
