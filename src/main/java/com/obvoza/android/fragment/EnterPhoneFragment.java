/*
 * Collects the phone number step of account sign-up, then creates the account and opens the main
 * screen. initFragmentImpl restores the saved country and number, and onPause saves them again, so
 * the step survives leaving the screen. A tap on continue checks the number with libphonenumber.
 * It then calls signUpApi. A tap on skip calls it without a number. On success signUpApi stores
 * the tokens and credentials and chains into getUserDetails, which saves the profile preferences
 * and hands off to goToMainDashboard. Shared preference keys written on earlier sign-up screens
 * supply the rest of the request body.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.database.DatabaseHelper;
import com.obvoza.android.database.Note;
import com.obvoza.android.databinding.FragmentAddPhoneMainBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.TmoResponse;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.utils.AESCrypt;
import com.obvoza.android.utils.CommonClass;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.KeyboardUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterPhoneFragment extends BaseFragment<FragmentAddPhoneMainBinding> implements View.OnClickListener, CountriesCallback {

        /**
         * Dialing code without a plus sign once the picker reports a change. Only onClick's null
         * check reads it; the number itself is built from the picker directly.
         */
        private String countryCode = "+1";
        /**
         * ISO region passed to the phone number parser. It follows the picker's name code, for
         * example "DE" for Germany.
         */
        private String regionCode = "US";
        private ArrayList<CountryData> countriesDatas = new ArrayList<>();
        /**
         * False until the user changes country. While false, onResume loads the country list.
         * After a change it only shows the root view.
         */
        private boolean doneInitializingShimmer = false;
        private String languageValue="en";

        /**
         * Stops onPause from re-saving the typed number once sign-up has started. Without it, the
         * saved number cleared on success would come back. It is set back to false only in
         * initFragmentImpl.
         */
        private boolean isSignupInProgress = false;

    @Override
    protected void initFragmentImpl() {
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        ((AccountScreen)baseActivity).setupToolBar2("");
        // Keeps the keyboard open and resizes the layout so the continue button stays reachable
        // above it.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        isSignupInProgress = false;
        hideKeyboard();
        regionCode = baseActivity.store.getString("SIGN_COUNTRY_CODE", "US");

        //***** restore the phone number entered earlier
        binding.phoneET.requestFocus();
        // Refills whatever onPause saved under this key, or an empty field the first time.
        binding.phoneET.setText(baseActivity.store.getString("phoneNumberNew", ""));
        KeyboardUtils.showSoftInput(binding.phoneET, baseActivity);

        // Country chosen on this screen earlier, saved by the listener below and by onPause. It
        // falls back to "US".
        String defaultCountryCode = baseActivity.store.getString("getSelectedCountryNameCode_AddPhone","US");
        if(!TextUtils.isEmpty(defaultCountryCode)){
            binding.ccp.setDefaultCountryUsingNameCode(defaultCountryCode);
            binding.ccp.setCountryForNameCode(defaultCountryCode);
        }
        // After the default is set, resetting selects the restored country. regionCode is then
        // taken from the picker's selection.
        binding.ccp.resetToDefaultCountry();
        regionCode = binding.ccp.getSelectedCountryNameCode();
        // Keeps countryCode, regionCode and the saved name code in step with every picker change.
        binding.ccp.setOnCountryChangeListener(() -> {
            doneInitializingShimmer = true;
            countryCode = binding.ccp.getSelectedCountryCode();
            regionCode = binding.ccp.getSelectedCountryNameCode();
            baseActivity.store.saveString("getSelectedCountryNameCode_AddPhone", binding.ccp.getSelectedCountryNameCode());
        });
        init();

    }
    @Override
    public void onResume() {
        super.onResume();
        // First resume: fetches the country list from the activity and passes it to
        // getCountriesObject, which only makes the root view visible.
        if (!doneInitializingShimmer) {
            countriesDatas = baseActivity.getJSONCountries();
            getCountriesObject(countriesDatas);
        } else {
            binding.getRoot().setVisibility(View.VISIBLE);
            doneInitializingShimmer = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on every pause, so the picker comes back on the same country.
        baseActivity.store.saveString("getSelectedCountryNameCode_AddPhone", binding.ccp.getSelectedCountryNameCode());
        if(!isSignupInProgress){
            baseActivity.store.saveString("phoneNumberNew",binding.phoneET.getText().toString());
        }
    }

    private void init(){
        binding.continueBT.setOnClickListener(this);
        binding.skipBT.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);

        //region click on continue button
        if(v == binding.continueBT){
            // Checks run in order: empty field, missing dialing code, then a number typed with its
            // own plus sign. Each failure hides the keyboard and shows a snackbar instead of
            // calling the API.
            if(binding.phoneET.getText().toString().trim().isEmpty()) {
                hideKeyboard();
                showSnackBar(baseActivity.lokaliseRes.getString("please_enter_phone_number"));
            }
            else if(countryCode==null){
                hideKeyboard();
                showSnackBar(baseActivity.getResources().getString(R.string.please_select_country_code));
            }else if(binding.phoneET.getText().toString().trim().startsWith("+")){
                hideKeyboard();
                showSnackBar(baseActivity.getResources().getString(R.string.please_enter_mobile_number));
            }else {
                // Builds an international number from the picker code and the typed digits. For
                // example, picker "49" and typed "15123456789" give "+4915123456789".
                String phone = "+" + binding.ccp.getSelectedCountryCode()+binding.phoneET.getText().toString().trim();

                boolean isPhoneNumberValid;
                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(baseActivity);

                Phonenumber.PhoneNumber phoneNumber = null;
                try {
                    // If parsing fails, only the error is logged and phoneNumber stays null. The
                    // validity check below then either rejects it or throws, which is also treated
                    // as invalid.
                    phoneNumber = phoneNumberUtil.parse(phone, regionCode.toUpperCase());

                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e);
                }

                isPhoneNumberValid = false;
                try {
                    isPhoneNumberValid = phoneNumberUtil.isValidNumber(phoneNumber);
                } catch (Exception e) {
                    isPhoneNumberValid = false;
                }
                // Germany: any number longer than 8 digits is accepted
                if (regionCode.equalsIgnoreCase("de") && binding.phoneET.getText().toString().trim().length() > 8 ) {
                    isPhoneNumberValid = true;
                }
                if (isPhoneNumberValid) {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "enter_phone_number‐78778", "Enter Phone Number", "Continue and go to “Enter Last Name” screen", "Create an account – Phone number validation", phone);
                    // The full international number is kept for later sign-up code. Skip stores an
                    // empty string here instead.
                    baseActivity.store.saveString("SIGN_PNUMBER",phone);
                    signUpApi(false);
                } else {
                    hideKeyboard();
                    showSnackBar(baseActivity.getResources().getString(R.string.please_enter_a_valid_phone_number));
                }
            }
        }else if (v.getId() == R.id.ccp){
            //region click on country picker
            if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000) {
                return;
            }
            baseActivity.mLastClickTime = SystemClock.elapsedRealtime();

        } else if (v == binding.skipBT) {
            baseActivity.store.saveString("SIGN_PNUMBER","");
            signUpApi(true);
        }
    }

    @Override
    public void getCountriesObjectFailure() {

    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesDataArrayList) {
        // The list argument is not used; the call only reveals the layout that was hidden until
        // countries loaded.
        binding.getRoot().setVisibility(View.VISIBLE);

    }

    /**
     * Sends the sign-up request built from values saved by earlier screens. isSkip leaves out the
     * phone field, but phone_country_code is still sent. The flag is set first so onPause during
     * the request or after navigation does not overwrite the saved number.
     */
    private void signUpApi(boolean isSkip){
        isSignupInProgress = true;
        String email = baseActivity.store.getString("SIGN_EMAIL");
        String pwd = baseActivity.store.getString("SIGN_PWD");
        baseActivity.startProgressDialog();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("whitelabel","TRACKI");
        jsonObject.addProperty("username", baseActivity.store.getString("SIGN_EMAIL"));
        jsonObject.addProperty("password", baseActivity.store.getString("SIGN_PWD"));
        jsonObject.addProperty("company", baseActivity.store.getString("company"));
        jsonObject.addProperty("first_name", baseActivity.store.getString("SIGN_FNAME"));
        jsonObject.addProperty("last_name", baseActivity.store.getString("SIGN_LNAME"));
        jsonObject.addProperty("zip",baseActivity.store.getString("SIGN_ZIP"));
        jsonObject.addProperty("address", baseActivity.store.getString("SIGN_ADDRESS","Not found"));
        jsonObject.addProperty("client_id", "YOUR_CLIENT_ID");
        jsonObject.addProperty("country", baseActivity.store.getString("getSelectedCountryNameCode",""));

        String stateCountryCode = baseActivity.store.getString("getSelectedCountryNameCode","");
        // A state is sent only for US and Canada. Every other country sends an empty string.
        if (stateCountryCode.equalsIgnoreCase("US") || stateCountryCode.equalsIgnoreCase("CA")) {
            jsonObject.addProperty("state", baseActivity.store.getString("stateSelected",""));
        } else {
            jsonObject.addProperty("state", "");
        }

        if(!isSkip){
            jsonObject.addProperty("phone", "+"+binding.ccp.getSelectedCountryCode()+binding.phoneET.getText().toString().trim());
        }
        jsonObject.addProperty("phone_country_code", binding.ccp.getSelectedCountryNameCode());

        String baseUrl = "https://app.gpsservice.example";

        // The request is asynchronous. Every branch of both callbacks stops the progress dialog
        // this method started.
        baseActivity.retrofitClient.signUp2(baseUrl,jsonObject).enqueue(new Callback<TmoResponse>() {

            @Override
            public void onResponse(Call<TmoResponse> call, Response<TmoResponse> response) {
                int code = response.code();
                baseActivity.stopProgressDialog();

                String message = "";
                // Any code other than 201 has its error text parsed up front. If parsing throws,
                // the callback returns with no message and no navigation.
                if (code != 201) {
                    try {
                        message = CommonUtils.parseApiResponseError(response);
                    } catch (Exception e) {
                        return;
                    }
                }
                if(response.isSuccessful()){
                    HashMap<String, String> emailMap = new HashMap<>();
                    emailMap.put("email", baseActivity.store.getString("SIGN_EMAIL"));
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "create_account_activate", "Create Account", "click", "Create Account", "Create an account", emailMap);

                    ((AccountScreen)baseActivity).setupToolBar("");

                    // Stores the email and an AES-encrypted password locally. If encryption
                    // throws, the row is saved with a null password.
                    DatabaseHelper databaseHelper = new DatabaseHelper(baseActivity);
                    Note note = new Note();
                    note.setCreatedAt(Calendar.getInstance().getTime());
                    note.setModifiedAt(Calendar.getInstance().getTime());
                    note.setEmail(baseActivity.store.getString("SIGN_EMAIL"));
                    try {
                        note.setPassword(AESCrypt.encrypt(baseActivity.store.getString("SIGN_PWD")));
                    } catch (Exception e) {
                        note.setPassword(null);
                        e.printStackTrace();
                    }
                    databaseHelper.insertItem(note);

                    // Saved with the "Bearer " prefix, so getUserDetails can send the stored value
                    // as the authorization header unchanged.
                    baseActivity.store.saveString("access_token", "Bearer "+response.body().access_token);
                    baseActivity.store.saveString("refresh_token", response.body().refresh_token);
                    baseActivity.store.saveString("userEmail", baseActivity.store.getString("SIGN_EMAIL"));
                    ((BaseActivity)baseActivity).store.saveLong("expires_in", Long.parseLong(response.body().expires_in));

                    // reset the stored sign-up country and state selections
                    baseActivity.store.saveString("getSelectedCountryNameCode","US");
                    // Resetting these keys makes a later sign-up start on "US", with no state and
                    // an empty number.
                    baseActivity.store.saveString("getSelectedCountryNameCode_AddPhone","US");
                    baseActivity.store.saveString("stateSelected","");
                    //***** clear phone number entered.
                    baseActivity.store.saveString("phoneNumberNew","");

                    long currentTimeMillis = System.currentTimeMillis();
                    ((BaseActivity)baseActivity).store.saveString("login_time", String.valueOf(currentTimeMillis));

                    baseActivity.generateFCMToken();
                    // Profile loading runs only after the tokens above are stored, because it
                    // reads access_token.
                    getUserDetails(isSkip);

                }else if (code == 409) {
                    AccountExistFragment fragment = new AccountExistFragment();
                    gotoFragmentAccount(fragment);
                }else{
                    baseActivity.showSnackBar(message);
                }
            }

            @Override
            public void onFailure(Call<TmoResponse> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    // Retry rebuilds the request from the current field and picker values with the
                    // same skip flag.
                    signUpApi(isSkip);
                });
            }
        });
    }

    /**
     * Fetches the new user's profile with the stored token. It saves language, speed unit, account
     * ID and full name, logs a continue or skip analytics event, and then opens the dashboard.
     */
    private void getUserDetails(boolean isSkip) {
        baseActivity.startProgressDialog();
        String token = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getUserDeails(token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // The language field is updated only when the server sends a non-empty
                        // value. Otherwise it keeps its initial "en", which goToMainDashboard then
                        // reads.
                        if (!TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {
                            languageValue = response.body().getPreferences().getLanguage();
                            Log.i("xxx","xxx Login language "+languageValue);
                            baseActivity.store.saveString("language", languageValue);
                        } else {
                            baseActivity. store.saveString("language", "en");
                        }
                        baseActivity.store.saveString("speed_unit_type", response.body().getPreferences().getSpeedUnit());
                        // The account ID is converted with string concatenation and then read back
                        // for the skip event's parameter map.
                        baseActivity.store.saveString("accountId", response.body().getAccount_id()+"");
                        baseActivity.store.saveString("name", response.body().getFirstName()+" "+response.body().getLastName());

                        HashMap<String, String> emailMap = new HashMap<>();
                        emailMap.put("account ID", baseActivity.store.getString("accountId"));

                        if(!isSkip){
                            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Phone_Signin", "EnterPhoneFragment", "click", "Click continue button", "Create Account");
                        }else{
                            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Skip_Phone_Signin", "EnterPhoneFragment", "click", "Click on skip button", "Create Account",emailMap);
                        }
                    }
                }
                // Reached for every response that arrives, so the dashboard opens even when the
                // code is not 200 or the body is null. Only a transport failure stays on this
                // screen, and it offers a retry.
                goToMainDashboard();

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    getUserDetails(isSkip);
                });
            }
        });

    }

        /**
         * Marks the user as new and records whether the chosen language differs from English. It
         * then starts MainActivity with CLEAR_TOP, so an existing MainActivity instance in the
         * task is reused and the activities above it are cleared.
         */
        private void goToMainDashboard() {
            baseActivity. store.setBoolean(CommonClass.PREF_IS_NEW_USER, true);
            Intent intent = new Intent(baseActivity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            baseActivity.store.setBoolean("LanguageIsNotEnglish", !languageValue.equalsIgnoreCase("en"));
            startActivity(intent);
        }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_add_phone_main;
    }

    @Override
    protected void initDataBinding() {

    }


}
