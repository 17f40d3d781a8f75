/*
 * Lets the user pick a billing country and, for the US or Canada only, a state, then saves both
 * into the account preferences passed in the arguments. onViewCreated reads the
 * AccountDetailsModel, picks the starting country from the account or the stored sign-up country,
 * and fills the state spinner through populateStateSpinner. The country-change listener and the
 * spinner listener keep selectedState and the model's state in step with what is on screen.
 * Pressing continue calls updateAddress, which writes the choices into the model and sends the
 * whole model to the account-preference endpoint.
 */
package com.obvoza.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.customUi.SpinnerAdapter;
import com.obvoza.android.model.AccountAddress.AccountAddress;
import com.obvoza.android.model.AccountDetailsModel;
import com.obvoza.android.model.CountryStates;
import com.obvoza.android.model.State;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BillingSelectCountryFragment extends BaseFragment {
    private static final String TAG = "SelectCountryFragment";
    private CountryCodePicker ccp;
    private boolean showCountryDialog = false;
    private String countryCode = "+1";
    private String regionCode = "US";
    private Button continueBT;
    private String password;
    private AccountDetailsModel accountDetailsModel;
    private String accessToken;
    private String email;
    private Spinner statesSpinner;
    /**
     * Country data from the activity; each entry holds an ISO2 code and its states, searched by
     * getCountryStates.
     */
    private ArrayList<CountryStates> countriesDatas = new ArrayList<>();
    private ArrayList<State> countryStates = new ArrayList<>();
    private SpinnerAdapter adapter;
    private LinearLayout stateLinearLayout;
    /**
     * Stays null until the spinner reports a selection, and is reset to null on every country
     * change; updateAddress then keeps the model's existing state.
     */
    private State selectedState;
    private TextView stateNameTV;
    private ImageView flagIV;
    /**
     * State the account arrived with, restored whenever the user switches back to the US or
     * Canada.
     */
    private String stateValueOrig = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar is styled for whichever of the two host activities is showing this fragment;
        // any other host gets no toolbar changes.
        if (baseActivity instanceof AccountScreen) {
            ((AccountScreen) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
            ((AccountScreen) baseActivity).setupToolBar(baseActivity.getString(R.string.billing_address));
        }else if (baseActivity instanceof MainActivity) {
            ((MainActivity)baseActivity).setTitleToolBar(baseActivity.getString(R.string.billing_address),false);
        }
        return inflater.inflate(R.layout.fragment_billing_select_address, container, false);
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without this argument accountDetailsModel stays null, the address is never prefilled
            // and continue does nothing.
            accountDetailsModel =
                    bundle.getParcelable("accountPreferences");
        }
        continueBT = view.findViewById(R.id.continueBT);
        ccp = view.findViewById(R.id.ccp);
        stateLinearLayout = view.findViewById(R.id.state);
        statesSpinner = view.findViewById(R.id.statesSpinner);
        continueBT.setOnClickListener(BillingSelectCountryFragment.this);
        Log.d(TAG, "onViewCreated: "+baseActivity.store.getString("SIGN_COUNTRY_CODE", ""));
        Log.d(TAG, "onViewCreated: "+baseActivity.store.getString("SIGN_COUNTRY_STATE", ""));

        if (accountDetailsModel != null) {
            if (accountDetailsModel.account_address == null) {
                // Guarantees account_address is non-null, which the listener and updateAddress
                // dereference without checking.
                accountDetailsModel.account_address = new AccountAddress();
            }

            // Captured before any country change can blank it.
            stateValueOrig = accountDetailsModel.account_address.state;

            if (TextUtils.isEmpty(accountDetailsModel.account_address.country)){
                // With no country on the account, the country saved at sign-up is used, read from
                // the store with an empty default.
                ccp.setDefaultCountryUsingNameCode(baseActivity.store.getString("SIGN_COUNTRY_CODE", ""));
            } else {
                ccp.setDefaultCountryUsingNameCode(accountDetailsModel.account_address.country);
                // When the account has a country, it is also applied with setCountryForNameCode,
                // not only set as the default.
                ccp.setCountryForNameCode(accountDetailsModel.account_address.country);
            }
        }
        // States are only offered for the US and Canada
        if (!ccp.getSelectedCountryNameCode().equalsIgnoreCase("US") && !ccp.getSelectedCountryNameCode().equalsIgnoreCase("CA")){
           stateLinearLayout.setVisibility(View.GONE);
        } else {
           stateLinearLayout.setVisibility(View.VISIBLE);
        }

        // Leaving US/CA blanks the state in the model and drops selectedState, so no state is sent
        // for other countries. Returning to US/CA puts back the state that came with the account
        // and reloads the spinner.
        ccp.setOnCountryChangeListener(() -> {
            countryStates.clear();
            if (!ccp.getSelectedCountryNameCode().equalsIgnoreCase("US") && !ccp.getSelectedCountryNameCode().equalsIgnoreCase("CA")){
                if (accountDetailsModel != null) {
                    accountDetailsModel.account_address.state = "";
                }
                selectedState = null;
                stateLinearLayout.setVisibility(View.GONE);

            } else {
                stateLinearLayout.setVisibility(View.VISIBLE);
                if (accountDetailsModel != null) {
                    accountDetailsModel.account_address.state = stateValueOrig;
                }
                selectedState = null;

                populateStateSpinner();
            }
        });
        ccp.setOnClickListener(BillingSelectCountryFragment.this);
        countriesDatas = baseActivity.getJSONCountriesWithStates();
        // The adapter is created once; each populateStateSpinner call empties and refills it
        // rather than building a new one.
        adapter = new  SpinnerAdapter(baseActivity, R.layout.custom_spinner_item, countryStates);
        // Runs after the starting country is applied, so the first list matches it.
        populateStateSpinner();
    }

    private void populateStateSpinner() {
        // The list returned by getCountryStates is copied, so later changes to countryStates do
        // not touch the shared country data.
        countryStates =
                new ArrayList<>(getCountryStates(ccp.getSelectedCountryNameCode()));
        statesSpinner.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(countryStates);
        adapter.notifyDataSetChanged();

        if (accountDetailsModel != null && accountDetailsModel.account_address != null) {

            // An account with no state falls back to the state saved at sign-up; for example, an
            // empty state and a stored code of "ON" selects the position the adapter reports for
            // "ON".
            if (TextUtils.isEmpty(accountDetailsModel.account_address.state)) {
                int pos =
                        adapter.getPositionByStateCode(baseActivity.store.getString("SIGN_COUNTRY_STATE", ""));
                statesSpinner.setSelection(pos);
            } else {
                int pos =
                        adapter.getPositionByStateCode(accountDetailsModel.account_address.state);
                statesSpinner.setSelection(pos);
            }
        }

        // Set again on every refill, replacing the previous listener.
        statesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedState = adapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == continueBT) {
            updateAddress();
        } else if (view == ccp) {
            // Clicks on the picker within 1000 ms of the last recorded click are ignored; the
            // timestamp lives on the activity, so it is shared with other screens that use it.
            if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000) {
                return;
            }
            baseActivity.mLastClickTime = SystemClock.elapsedRealtime();
            // The picker's dialling code and ISO2 code are kept in fields here.
            countryCode = ccp.getSelectedCountryCode();
            regionCode = ccp.getSelectedCountryNameCode();
        }
    }

    /**
     * Case-insensitive match on ISO2, returning the first matching entry's own state list; an
     * unknown code such as "DE" (if absent from the data) gives an empty list and therefore an
     * empty spinner.
     */
    public ArrayList<State> getCountryStates(String currentISO){
        for (CountryStates countryStates: countriesDatas){
            if (currentISO.equalsIgnoreCase(countryStates.iso2)){
                return  countryStates.states;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Builds the request from the current picker and spinner state each time, so the retry from
     * onFailure sends whatever is on screen at that moment.
     */
    private void updateAddress() {
        if (accountDetailsModel == null) {
            return;
        }
        baseActivity.startProgressDialog();
        accountDetailsModel.account_address.country = ccp.getSelectedCountryNameCode();
        // With no spinner choice the existing state is kept, which is "" after switching to a
        // country other than the US or Canada; with a choice whose state_code is "ON", both this
        // and the top-level state become "ON".
        accountDetailsModel.account_address.state = selectedState == null ? accountDetailsModel.account_address.state : selectedState.state_code;
        accountDetailsModel.country = ccp.getSelectedCountryNameCode();
        // Reads account_address.state after the line above has updated it, so the top-level and
        // address state always end up equal.
        accountDetailsModel.state = selectedState == null ? accountDetailsModel.account_address.state : selectedState.state_code;

        Gson gson = new Gson();
        String json = gson.toJson(accountDetailsModel, AccountDetailsModel.class);
        // The model is serialized with Gson and re-parsed into a JsonObject, which is the body
        // type the update call takes.
        JsonObject jsonObj = JsonParser.parseString(json).getAsJsonObject();
        // Token read fresh from the store on each attempt, null when absent.
        accessToken = baseActivity.store.getString("access_token", null);
        retrofit2.Call<Void> call = baseActivity.retrofitClient.updateAccountPreference(accessToken, baseActivity.store.getString("accountId"),
                jsonObj);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<Void> call, @NonNull Response<Void> response) {
                baseActivity.stopProgressDialog();
                // Only 200 counts as success and leaves the screen; every other status keeps the
                // user here.
                if (response.code() == 200) {
                    showSnackBar(baseActivity.getResources().getString(R.string.billing_address_added_successfully));
                    baseActivity.onBackPressed();
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();;
                    showSnackBar(baseActivity.getResources().getString(R.string. user_is_not_authorised));
                    // A 401 shows the not-authorised message and passes false to
                    // setNotificationToken.
                    baseActivity.setNotificationToken(false);
                } else {
                    // Any other status shows the raw response text.
                    showSnackBar(response.toString());
                }
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<Void> call, @NonNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        // Retry dismisses the snackbar and runs the whole update again, including
                        // a new progress dialog.
                        updateAddress();
                    }
                });
            }
        });
    }
}
