/*
 * Runs the flow for buying an SMS plan for one device. Choosing a country in CountryActivity fills
 * countryCode through setData, which loads the country's SMS options into a two-column grid. The
 * adapter is given this fragment, and getToken takes one chosen SmsOption. getToken asks the
 * server for a plan id, getTokenn fetches a Braintree client token with Volley and opens Drop-in,
 * and onActivityResult passes the returned nonce to buySmsPlan. The calls must run in that order:
 * countryCode, planid, nonce and device_id are fields that each step sets or reads, and buySmsPlan
 * sends whatever planid and nonce the earlier steps left.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.braintreepayments.api.dropin.DropInActivity;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.google.gson.JsonObject;
import com.obvoza.android.Interface.CountriesCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.CountryActivity;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.SmsOptionAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ActivatePostpaid;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.SmsNonceModel;
import com.obvoza.android.model.SmsOption;
import com.obvoza.android.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateSmsPlanFragment extends BaseFragment implements CountriesCallback {

    private TextView countryTV;
    private ImageView flagIV;
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    /**
     * countryCode is the dial code set by setData, nonce is the Drop-in payment nonce, and
     * device_id comes from the "DEVICE_ID" argument.
     */
    private String countryCode, nonce, device_id;
    /**
     * Stays null until getTokenn runs; buySmsPlan sends it as plan_id.
     */
    private Integer planid;

    private RecyclerView planRV;
    private RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).setToolbarBg(getResources().getColor(R.color.transparent));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_update_sms_plan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.transparent));
        ((MainActivity) baseActivity).setTitleToolBar("", false, false);
        TextView msgTV = view.findViewById(R.id.msgTV);
        RelativeLayout countryCodePickerRL = view.findViewById(R.id.ccp);
        planRV = view.findViewById(R.id.planRV);
        countryTV = view.findViewById(R.id.countryTV);
        flagIV = view.findViewById(R.id.flagIV);
        countryCodePickerRL.setOnClickListener(this);
        planRV.setLayoutManager(new GridLayoutManager(baseActivity, 2));
        int spanCount = 2;
        int spacing = getResources().getDimensionPixelSize(R.dimen._8sdp);
        boolean includeEdge = true;
        // Two columns with 8sdp gaps, with includeEdge set to true for the outer edges as well.
        planRV.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        // Without arguments, msgTV keeps its layout text and device_id stays null. String
        // concatenation in getTokenn then writes "null" into the query.
        if (getArguments() != null) {
            String msg = getArguments().getString("msg");
            msgTV.setText(msg);
            device_id = getArguments().getString("DEVICE_ID");
        }
        countriesDatas = baseActivity.getJSONCountries();
        // getCountriesObject has an empty body, so the loaded list is only used by the size check
        // in onClick.
        getCountriesObject(countriesDatas);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ccp:
                // The picker opens only when countries were loaded. Its result returns under
                // request code 7000, which onActivityResult handles.
                if (countriesDatas.size() > 0) {
                    Intent intent = new Intent(baseActivity, CountryActivity.class);
                    startActivityForResult(intent, 7000);
                }
                break;
        }
    }

    /**
     * Does nothing for a null field. Focus is requested before showSoftInput, because the input
     * method attaches to the focused view.
     */
    public void showKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> countries) {

    }

    @Override
    public void getCountriesObjectFailure() {

    }


    /**
     * dialog may be null, as it is on the activity-result path. The flag asset is looked up by the
     * lowercased country code, for example "US" becomes "us". If no asset is found, the previous
     * flag stays. A dial_code of "+1" shows as "(+1)", and the option list is then fetched for it.
     */
    public void setData(CountryData code, Dialog dialog) {

        if (dialog != null) {
            dialog.dismiss();
        }

        Drawable drawable = baseActivity.getDrawableFromAsset(code.code.toLowerCase());
        if (drawable != null) {
            flagIV.setImageDrawable(drawable);
        }

        countryCode = code.dial_code;
        countryTV.setText("(" + countryCode + ")");
        getSmsOptions();
    }

    /**
     * A 200 response shows the grid with the returned options. A 401 shows the not-authorised
     * message and calls setNotificationToken(false). Any other code hides the grid. A network
     * failure offers a snackbar whose retry calls this method again.
     */
    private void getSmsOptions() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getSmsOptions(baseActivity.store.getString("access_token"), countryCode).enqueue(new Callback<List<SmsOption>>() {
            @Override
            public void onResponse(Call<List<SmsOption>> call, Response<List<SmsOption>> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    planRV.setVisibility(View.VISIBLE);
                    setAdapter(response.body());
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    planRV.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<SmsOption>> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                baseActivity.startProgressDialog();
                                getSmsOptions();
                            }
                        });
            }
        });
    }

    private void setAdapter(List<SmsOption> body) {
        planRV.setAdapter(new SmsOptionAdapter(body, UpdateSmsPlanFragment.this));
    }

    /**
     * Sends {"country_code": countryCode, "sms_limit": the option's limit}, so setData must have
     * run first or country_code is null.
     */
    public void getToken(SmsOption smsOption) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("country_code", countryCode);
        jsonObject.addProperty("sms_limit", smsOption.smsLimit);
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getSmsNonce(baseActivity.store.getString("access_token"), jsonObject).enqueue(new Callback<List<SmsNonceModel>>() {
            @Override
            public void onResponse(Call<List<SmsNonceModel>> call, Response<List<SmsNonceModel>> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    // Only the id of the first returned element is used; it becomes the plan id
                    // for the payment steps.
                    getTokenn(response.body().get(0).getId());
                } else {
                    try {
                        // Non-200 bodies are parsed as JSON and their "message" is shown. An
                        // unreadable body or a missing key is only printed, so the user sees no
                        // message.
                        byte[] bytes = response.errorBody().bytes();
                        String resp = new String(bytes);
                        JSONObject errorObj = new JSONObject(resp);
                        showSnackBar(errorObj.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<List<SmsNonceModel>> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                // The retry reuses the same SmsOption captured by this callback.
                                getToken(smsOption);
                            }
                        });

            }
        });
    }

    public void getTokenn(int id) {
        // Stored so that buySmsPlan, run later from onActivityResult, sends the same plan id that
        // the token was requested for.
        this.planid = id;
        baseActivity.startProgressDialog();
        // One Volley queue is built on first use and shared by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(baseActivity);
        }
        // The base URL comes from the stored "selected_base_url", with a built-in default. The
        // account id, device id and plan id are appended as path and query values.
        String URL = baseActivity.store.getString("selected_base_url", "https://app.service.example") + "/api/internal/v1/activation/accounts/" +
                baseActivity.store.getString("accountId") + "/paypal/token?device_id=" + device_id + "&plan_id=" + planid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String token) {
                        // The whole response body is used as the Drop-in client token. Request
                        // code 100 routes the result back to onActivityResult.
                        baseActivity.stopProgressDialog();
                        DropInRequest dropInRequest = new DropInRequest()
                                .clientToken(token);

                        startActivityForResult(dropInRequest.getIntent(baseActivity), 100);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a Volley error the progress dialog is hidden and nothing else is
                        // shown.
                        baseActivity.stopProgressDialog();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> params = new HashMap<>();
                // The stored access token is sent unchanged as the Authorization header value.
                params.put("Authorization", baseActivity.store.getString("access_token"));
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers. Nulling it makes a later getTokenn build a
            // fresh queue.
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent skips every branch, so a cancelled Drop-in or picker that returns no data
        // is silently ignored.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
                // The purchase starts only when Drop-in returned a nonce.
                if (result.getPaymentMethodNonce() != null) {
                    nonce = result.getPaymentMethodNonce().getNonce();
                    buySmsPlan();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && requestCode != 100) {
                showSnackBar("Error occur");
            } else {
                // A country pick (7000, RESULT_OK) also falls through to here. It shows a snackbar
                // only if the intent carries a Drop-in error, then continues to the check below.
                Exception error = (Exception) data.getSerializableExtra(DropInActivity.EXTRA_ERROR);
                if (error != null) {
                    showSnackBar("Error occur");
                }
            }

            // This check is independent of the chain above, so a successful country pick is
            // applied whatever that chain did.
            if (resultCode == Activity.RESULT_OK && requestCode == 7000) {
                CountryData countriesData = data.getParcelableExtra("country_data");
                if (countriesData != null) {
                    setData(countriesData, null);
                }
            }
        }
    }

    private void buySmsPlan() {
        baseActivity.startProgressDialog();
        ActivatePostpaid ap = new ActivatePostpaid();
        // Name and email are sent empty. Only the nonce and plan id come from the earlier steps.
        ap.email = "";
        ap.first_name = "";
        ap.last_name = "";
        ap.nonce = nonce;
        ap.plan_id = planid;
        baseActivity.retrofitClient.buySmsOptions(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), device_id, ap).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                // Success is signalled by 201, not 200. Any other code is handled as an error body
                // with a "message" field.
                if (response.code() == 201) {
                    showSnackBar("congratulations SMS pack updated successfully");
                    // Closes this screen through the host activity once the plan is updated.
                    baseActivity.onBackPressed();

                } else {
                    try {
                        byte[] bytes = response.errorBody().bytes();
                        String resp = new String(bytes);
                        JSONObject errorObj = new JSONObject(resp);
                        showSnackBar(errorObj.getString("message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                        baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                baseActivity.DismissServerSnackBar();
                                // The retry resends the same nonce and planid stored in the
                                // fields.
                                buySmsPlan();
                            }
                        });
            }
        });
    }
}
