/*
 * Lets the user pick a country, loads the SMS plan options for it and pays for a chosen one
 * through the Braintree Drop-in UI. A country change stores a code in countryCode and loads
 * options into a two-column grid. Tapping an option saves it in selectedSmsOption and opens
 * Drop-in, which pulls a client token through a two-step chain. First the option's country and SMS
 * limit are sent for a plan list, then the first plan's id is used to fetch the token over Volley.
 * That id is kept in planid, and the nonce Drop-in returns is posted with it to buy the plan, so
 * the token step must run before any purchase.
 */
package com.obvoza.android.fragment.update_sms_plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.braintreepayments.api.ClientTokenProvider;
import com.braintreepayments.api.DropInClient;
import com.braintreepayments.api.DropInListener;
import com.braintreepayments.api.DropInRequest;
import com.braintreepayments.api.DropInResult;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.UserCanceledException;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ActivatePostpaid;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.SmsNonceModel;
import com.obvoza.android.model.SmsOption;
import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.presenter.TokenCallback;
import com.obvoza.android.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the country callback, the Drop-in listener and the click listener handed to the
 * adapter, so all three routes lead back to this instance's fields.
 */
public class UpdateSmsPlanFragment extends BaseFragment implements CountriesCallback, DropInListener, SmsOptionClickListener {

    private CountryCodePicker ccp;
    /**
     * Set from the picker's selected country code or from a returned CountryData. getSmsOptions
     * and getToken send this field, not their cc argument.
     */
    private String countryCode;
    private ImageView flagIV;
    private TextView countryTV;

    private ArrayList<CountryData> countriesDatas = new ArrayList<>();

    private RecyclerView planRV;
    /**
     * Read from the DEVICE_ID argument. Without arguments it stays null, and string concatenation
     * would then put the text null into the token URL.
     */
    private String device_id;
    private DropInClient dropInClient;
    /**
     * Set by onDropInSuccess just before buySmsPlan reads it.
     */
    private String nonce;
    /**
     * Filled by the plan-id token step and read by buySmsPlan, so it holds the plan whose token
     * was last requested.
     */
    private Integer planid;
    /**
     * Captured on each option tap, before launchDropIn, because the token provider reads it later
     * when Drop-in asks for a token.
     */
    private SmsOption selectedSmsOption;
    private RequestQueue requestQueue;

    // Supplies the Drop-in UI with a client token for the currently selected SMS option
    private final ClientTokenProvider clientTokenProvider = callback ->
            getToken(selectedSmsOption, new TokenCallback() {
                @Override
                public void onSuccess(String token) {
                    callback.onSuccess(token);
                }

                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so the client exists before any option tap can launch it.
        dropInClient = new DropInClient(this, clientTokenProvider);
        dropInClient.setListener(this);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        return inflater.inflate(R.layout.fragment_update_sms_plan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this.getContext());
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.transparent));
        ((MainActivity) baseActivity).setTitleToolBar("", false,false);
        TextView msgTV = view.findViewById(R.id.msgTV);
        ccp = view.findViewById(R.id.ccp);
        // A picker change updates countryCode first, because getSmsOptions reads that field for
        // the request. The picker's name code only goes on to the adapter.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = ccp.getSelectedCountryCode();
                getSmsOptions(ccp.getSelectedCountryNameCode());
            }
        });
        planRV = view.findViewById(R.id.planRV);
        // Without arguments the message stays unset and device_id stays null.
        if (getArguments() != null) {
            msgTV.setText(getArguments().getString("msg"));
            device_id = getArguments().getString("DEVICE_ID");
        }
        countryTV = view.findViewById(R.id.countryTV);
        flagIV = view.findViewById(R.id.flagIV);
        view.findViewById(R.id.ccp).setOnClickListener(this);
        planRV = view.findViewById(R.id.planRV);
        // The grid's span count and the decoration's first argument are both 2 and need to change
        // together.
        planRV.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        int spacing = getResources().getDimensionPixelSize(R.dimen._8sdp);
        planRV.addItemDecoration(new GridSpacingItemDecoration(2, spacing, true));
        // The country list is loaded from the activity and handed to getCountriesObject, whose
        // body here does nothing with it.
        countriesDatas = baseActivity.getJSONCountries();
        getCountriesObject(countriesDatas);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }


    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onSmsOptionClick(SmsOption smsOption) {
        FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Update Sms Plan");
        selectedSmsOption = smsOption;
        DropInRequest dropInRequest = new DropInRequest();
        // Google Pay is turned off, leaving only the other payment methods Drop-in offers.
        dropInRequest.setGooglePayDisabled(true);
        // Drop-in then asks clientTokenProvider for a token, which starts the getToken chain. The
        // outcome comes back through onDropInSuccess or onDropInFailure.
        dropInClient.launchDropIn(dropInRequest);
    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesDatas) {

    }

    @Override
    public void getCountriesObjectFailure() {

    }

    /**
     * Shows the flag and code of a country returned from another screen and reloads plans for it.
     * The flag is looked up by the lowercased code, and a missing drawable leaves the old flag in
     * place. countryCode takes the raw code, which getSmsOptions then sends.
     */
    public void setData(CountryData countryData) {
        Drawable drawable = baseActivity.getDrawableFromAsset(countryData.code.toLowerCase());
        if (drawable != null) {
            flagIV.setImageDrawable(drawable);
        }

        drawable = baseActivity.getDrawableFromAsset(countryData.code.toLowerCase());
        if (drawable != null) {
            flagIV.setImageDrawable(drawable);
        }
        countryCode = countryData.code;
        countryTV.setText("(" + countryCode + ")");
        getSmsOptions(countryData.code);
    }

    /**
     * Loads plan options for the stored countryCode, while cc only reaches the adapter and the
     * retry. A progress dialog shows until the reply arrives. A 200 shows the grid, a 401 shows a
     * not-authorised message and calls setNotificationToken(false), and any other code hides the
     * grid.
     */
    private void getSmsOptions(String cc) {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient
                .getSmsOptions(baseActivity.store.getString("access_token"), countryCode)
                .enqueue(new Callback<List<SmsOption>>() {
                    @Override
                    public void onResponse(Call<List<SmsOption>> call, Response<List<SmsOption>> response) {
                        baseActivity.stopProgressDialog();
                        // For example, a 500 reply hides planRV, while a 401 leaves its visibility
                        // as it was.
                        if (response.code() == 200) {
                            planRV.setVisibility(View.VISIBLE);
                            setAdapter(cc, response.body());
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else planRV.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<List<SmsOption>> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        // A network failure offers a retry snackbar. The retry shows the dialog
                        // again and repeats the call with the same cc.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                baseActivity.startProgressDialog();
                                getSmsOptions(cc);
                            }
                        });
                    }
                });
    }

    private void setAdapter(String cc, List<SmsOption> body) {
        planRV.setAdapter(new SmsOptionAdapter(cc, body, this));
    }

    /**
     * First step of the token chain. It posts the country and the option's SMS limit and takes the
     * first returned plan's id. A 200 with a null or empty list fails Drop-in's callback with a
     * null exception and shows a payment error. Otherwise the id goes to the plan-id overload,
     * which completes the callback.
     */
    public void getToken(SmsOption smsOption, TokenCallback tokenCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("country_code", countryCode);
        jsonObject.addProperty("sms_limit", smsOption.smsLimit);
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient
                .getSmsNonce(baseActivity.store.getString("access_token"), jsonObject)
                .enqueue(new Callback<List<SmsNonceModel>>() {
                    @Override
                    public void onResponse(Call<List<SmsNonceModel>> call, Response<List<SmsNonceModel>> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            List<SmsNonceModel> smsNonceModelList = response.body();
                            if (smsNonceModelList == null || smsNonceModelList.isEmpty()) {
                                tokenCallback.onFailure(null);
                                showMessage(R.string.error_processing_payment);
                            } else
                                getToken(smsNonceModelList.get(0).getId(), tokenCallback);
                        } else {
                            // For a non-200 reply the server's JSON "message" is shown; a body
                            // that cannot be read or parsed is only logged. Drop-in is told of
                            // the failure either way.
                            tokenCallback.onFailure(new Exception());
                            try {
                                ResponseBody errorBody = response.errorBody();
                                // With no error body it returns without a message, since the
                                // callback was already failed above.
                                if (errorBody == null) return;
                                String errr_str = new String(errorBody.bytes());
                                JSONObject obj = new JSONObject(errr_str);
                                showSnackBar(obj.getString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<List<SmsNonceModel>> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        // A transport failure does not complete the callback. The retry button
                        // repeats this step with the same callback, so Drop-in keeps waiting until
                        // then.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            getToken(smsOption, tokenCallback);
                        });
                    }
                });
    }

    // Requests the payment client token for the given plan
    public void getToken(int planid, TokenCallback tokenCallback) {
        // Stored before the request so buySmsPlan later sends the same plan id the token was
        // issued for.
        this.planid = planid;
        baseActivity.startProgressDialog();
        // One Volley queue is built on first use and shared by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(baseActivity);
        }
        // The base URL falls back to the default when no selected_base_url is stored. For example,
        // planid 12 gives a path ending in /paypal/token?device_id=<device_id>&plan_id=12 under
        // the stored account id.
        String url = baseActivity.store.getString("selected_base_url", "https://app.tracker.example") +
                "/api/internal/v1/activation/accounts/" + baseActivity.store.getString("accountId") +
                "/paypal/token?device_id=" + device_id + "&plan_id=" + planid;
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    baseActivity.stopProgressDialog();
                    // The whole response body is passed on as the client token, with no parsing.
                    // Volley delivers both listeners on the main thread, so the dialog can be
                    // stopped here.
                    tokenCallback.onSuccess(response);
                },
                error -> {
                    baseActivity.stopProgressDialog();
                    tokenCallback.onFailure(error);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                // The access token is sent as the Authorization value just as stored, with no
                // scheme prefix added.
                map.put("Authorization", baseActivity.store.getString("access_token"));
                return map;
            }
        };
        requestQueue.add(getRequest);
    }

    @Override
    public void onDestroy() {
        // Stopping and clearing the queue lets a later getToken build a fresh one instead of
        // reusing a stopped queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result for request code 7000 that carries data. A missing
        // country_data extra is ignored.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 7000) {
            CountryData countryData = data.getParcelableExtra("country_data");
            if (countryData != null) setData(countryData);
        }
    }

    @Override
    public void onDropInSuccess(@NonNull DropInResult dropInResult) {
        PaymentMethodNonce paymentMethodNonce = dropInResult.getPaymentMethodNonce();
        // A result without a nonce does nothing: no purchase and no message.
        if (paymentMethodNonce != null) {
            nonce = paymentMethodNonce.getString();
            buySmsPlan();
        }
    }

    @Override
    public void onDropInFailure(@NonNull Exception error) {
        // Cancelling Drop-in is silent. Other errors show their localized message, or a generic
        // payment error when there is none.
        if (!(error instanceof UserCanceledException)) {
            String localizedMessage = error.getLocalizedMessage();
            if (localizedMessage != null)
                showMessage(localizedMessage);
            else
                showMessage(baseActivity.getString(R.string.error_processing_payment));
        }
    }

    /**
     * Posts the Drop-in nonce and the saved planid for this account and device, with empty email
     * and name fields. Only a 201 counts as success: it shows a confirmation and goes back. Other
     * codes show the server's JSON message, and a missing or unparsable body is only logged.
     */
    private void buySmsPlan() {
        baseActivity.startProgressDialog();
        ActivatePostpaid postPaidActivateCall = new ActivatePostpaid();
        postPaidActivateCall.email = "";
        postPaidActivateCall.first_name = "";
        postPaidActivateCall.last_name = "";
        postPaidActivateCall.nonce = nonce;
        postPaidActivateCall.plan_id = planid;
        baseActivity.retrofitClient
                .buySmsOptions(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        device_id, postPaidActivateCall)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 201) {
                            showSnackBar("congratulations SMS pack updated successfully");
                            baseActivity.onBackPressed();
                        } else {
                            try {
                                String errorMessage = new String(response.errorBody().bytes());
                                JSONObject responseObject = new JSONObject(errorMessage);
                                showSnackBar(responseObject.getString("message"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        // On network failure the retry reruns the purchase with the same nonce and
                        // planid still held in the fields.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                buySmsPlan();
                            }
                        });
                    }
                });
    }

}
