/*
 * Collects a phone number and country dial code during account creation, checks the combined
 * number with libphonenumber, saves it to the store and moves on to EnterFirstNameFragment. The
 * country is picked in CountryActivity, started for result with request code 7000; setData then
 * updates countryCode and regionCode, which the next validation uses. Cancel first calls
 * signUpApi2, which posts the email and password from the arguments to the sign-up endpoint. A 201
 * saves the credentials in the local database and opens AccountSuccessFragment. A 409 calls
 * setUpNewFlow, which turns the same three buttons into log in, forgot password and register. A
 * shimmer placeholder covers the form until the country list has been loaded.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.google.gson.JsonObject;
import com.obvoza.android.Interface.CountriesCallback;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.CountryActivity;
import com.obvoza.android.activity.ForgotPassword;
import com.obvoza.android.activity.LoginActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.database.DatabaseHelper;
import com.obvoza.android.database.Note;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.AESCrypt;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.KeyboardUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the continue, cancel, register and country-picker views itself, and receives
 * the country-loading callbacks through CountriesCallback.
 */
public class AddPhoneFragment extends BaseFragment implements View.OnClickListener, CountriesCallback {
    private ConstraintLayout ccp;
    private LinearLayout co;
    private TextView codeTV, countryTV, headingTV;
    private ImageView flagIV;
    private Button continueBT, registerBT, cancelBT;
    private EditText firstnameET, lastnameET, phoneET;
    /**
     * Set only by setUpNewFlow after a 409 sign-up response; from then on the cancel and continue
     * buttons lead to the forgot-password and login screens instead of sign-up and validation.
     */
    private boolean newFlow = false;
    private APIInterface retrofitClient;
    private String email, password, accessToken;
    /**
     * countryCode is the dial prefix put in front of the typed digits, and regionCode is the
     * two-letter country code used when parsing; both change together in setData.
     */
    private String countryCode = "+1", regionCode = "US";
    private ShimmerFrameLayout mFrameLayout;
    private Uri countryFlag = null;
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    /**
     * Guards against launching CountryActivity twice before a result arrives; it is cleared in
     * onResume and when the result comes back.
     */
    private boolean showCountryDialog = false;
    /**
     * Becomes true once a country has been chosen in setData, after which onResume no longer
     * reloads the country list.
     */
    private boolean doneInitializingShimmer = false;
    private View fragment_add_phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AccountScreen) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_add_phone_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, this.getContext());
        retrofitClient = RetrofitClient.with(getContext()).getClient().create(APIInterface.class);
        // Both values default to an empty string when the key is missing, and they are sent as the
        // sign-up username and password.
        if (getArguments() != null) {
            email = getArguments().getString("EMAIL", "");
            password = getArguments().getString("PASSWORD", "");
        }
        // The region is restored from the store, but countryCode keeps its "+1" default until
        // setData runs, so the two can differ until a country is picked.
        regionCode = baseActivity.store.getString("SIGN_COUNTRY_CODE", "US");
        co = view.findViewById(R.id.co);
        continueBT = view.findViewById(R.id.continueBT);
        headingTV = view.findViewById(R.id.headingTV);
        registerBT = view.findViewById(R.id.registerBT);
        cancelBT = view.findViewById(R.id.cancelBT);
        phoneET = view.findViewById(R.id.phoneET);
        // Focusing the phone field and forcing the keyboard visible lets the user type straight
        // away.
        phoneET.requestFocus();
        KeyboardUtils.showSoftInput(phoneET, baseActivity);
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        firstnameET = view.findViewById(R.id.firstnameET);
        lastnameET = view.findViewById(R.id.lastnameET);
        ccp = view.findViewById(R.id.ccp);
        codeTV = view.findViewById(R.id.codeTV);
        flagIV = view.findViewById(R.id.flagIV);
        countryTV = view.findViewById(R.id.countryTV);
        accessToken = baseActivity.store.getString("access_token", null);
        fragment_add_phone = view.findViewById(R.id.fragment_add_phone);
        mFrameLayout = view.findViewById(R.id.shimmerLayout);
        // The shimmer runs until getCountriesObject or the onResume branch hides it and shows the
        // form container.
        mFrameLayout.startShimmer();
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When a flag URI is held, it is drawn again on each resume, with white as both the
        // loading and the error placeholder.
        if (countryFlag != null && flagIV != null) {
            GlideToVectorYou.init().with(baseActivity)
                    .setPlaceHolder(R.color.White, R.color.White)
                    .load(countryFlag, flagIV);
        }
        countryTV.setText("(" + countryCode + ")");
        showCountryDialog = false;
        // Until a country has been chosen, each resume reloads the country list from the activity;
        // an empty list makes later taps on the picker do nothing.
        if (!doneInitializingShimmer) {
            countriesDatas = baseActivity.getJSONCountries();
            getCountriesObject(countriesDatas);

        } else {
            mFrameLayout.setVisibility(View.INVISIBLE);
            mFrameLayout.stopShimmer();
            fragment_add_phone.setVisibility(View.VISIBLE);

            doneInitializingShimmer = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the shimmer animation while the fragment is not visible; it is not restarted in
        // onResume.
        mFrameLayout.stopShimmer();
    }

    /**
     * Registers this fragment as the click listener for the four controls that onClick tells
     * apart.
     */
    private void init() {
        continueBT.setOnClickListener(this);
        cancelBT.setOnClickListener(this);
        registerBT.setOnClickListener(this);
        ccp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Before a 409 conflict, cancel signs up without a phone number; after one, it opens
        // ForgotPassword with the same email.
        if (view == cancelBT) {
            if (newFlow) {
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Add Phone - Cancel");
                Intent myIntent = new Intent(baseActivity, ForgotPassword.class);
                myIntent.putExtra("EMAIL", email);
                baseActivity.startActivity(myIntent);
            } else
                signUpApi2();
        } else if (view == continueBT) {
            // In the conflict state, continue goes to login; otherwise the typed number passes
            // three checks before it is parsed: not empty, a dial code is set, and no leading
            // plus.
            if (newFlow) {
                startActivity(new Intent(baseActivity, LoginActivity.class));
            } else if (phoneET.getText().toString().trim().isEmpty()) {
                showSnackBar(baseActivity.getResources().getString(R.string.please_enter_a_valid_phone_number));
            } else if (countryCode == null) {
                showSnackBar(baseActivity.getResources().getString(R.string.please_select_country_code));
            }else if (phoneET.getText().toString().trim().startsWith("+")) {
                showSnackBar("Please enter mobile number");
            } else {
                // Example: countryCode "+1" and input "4155552671" give "+14155552671", parsed
                // with region "US"; the explicit prefix decides the country, and the region is the
                // fallback.
                String phoneNumber = countryCode + phoneET.getText().toString().trim();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber numberProto=null;
                // A parse failure is only logged and leaves numberProto null.
                try {
                    numberProto = phoneUtil.parse(phoneNumber, regionCode.toUpperCase());
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }

                // Any exception from the validity check, including one caused by a failed parse,
                // counts as an invalid number.
                boolean isValid=false;
                try{
                    isValid = phoneUtil.isValidNumber(numberProto);
                }catch (Exception e){
                }
                if(isValid){
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "enter_phone_number", "Enter Phone Number",
                            "Continue and go to “Enter Last Name” screen", "Create an account – Phone number validation", phoneNumber);
                    // The full international number is stored under SIGN_PNUMBER for the later
                    // steps of the sign-up flow.
                    baseActivity.store.saveString("SIGN_PNUMBER", phoneNumber);
                    if (!TextUtils.isEmpty(baseActivity.store.getString("SIGN_ZIP", "")) && !TextUtils.isEmpty(baseActivity.store.getString("SIGN_ADDRESS", ""))) {
                        gotoFragmentAccountWithStack(new EnterFirstNameFragment());
                    } else {
                        gotoFragmentAccountWithStack(new EnterFirstNameFragment());

                    }
                }
                else {
                    hideKeyboard();
                    showSnackBar("Please enter mobile number");
                }

            }
        } else if (view.getId() == R.id.ccp) {
            // The picker opens only after a country list has been loaded.
            if (countriesDatas.size() > 0)
                showCountryDialog();
        } else if (view == registerBT) {
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Add Phone - Register");
            // Restarts the account screen in its new-account mode and passes along the dial code
            // plus the typed digits when any were entered; that number is not validated here.
            Intent i = new Intent(baseActivity, AccountScreen.class);
            i.putExtra("NewFlow", "yes");
            if(!phoneET.getText().toString().trim().isEmpty())
            {
                i.putExtra("PHONE", countryCode + phoneET.getText().toString().trim());
            }
            baseActivity.startActivity(i);
        }
    }


    /**
     * Validates the number like continue does, but parses with regionCode as stored, without
     * upper-casing it, and then sends sign-up with the phone included.
     */
    private void signUpApi() {
        if (phoneET.getText().toString().trim().startsWith("+")) {
            showSnackBar("Please enter mobile number");
        } else {
            String phoneNumber = countryCode + phoneET.getText().toString().trim();
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
            io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber numberProto=null;
            try {
                numberProto = phoneUtil.parse(phoneNumber,regionCode);
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }

            boolean isValid=false;
            try{
                isValid = phoneUtil.isValidNumber(numberProto);
            }catch (Exception e){
            }
            if(isValid){
                baseActivity.startProgressDialog();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("whitelabel", "TRACKI");
                jsonObject.addProperty("username", email);
                jsonObject.addProperty("password", password);
                jsonObject.addProperty("phone", phoneNumber);
                jsonObject.addProperty("language", "en");
                retrofitClient.signUp("https://app.locator-service.example", jsonObject).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        // Stays empty on a 201; for any other status it is filled from the parsed
                        // error body.
                        String error = "";
                        if (response.code() != 201) {
                            // If the error body cannot be parsed, the callback returns without any
                            // message, and the progress dialog has already been closed.
                            try {
                                error = CommonUtils.parseApiResponseError(response);
                            } catch (Exception e) {
                                return;
                            }
                        }
                        // A 201 means the account was created: the email and encrypted password
                        // are saved as a Note, and both values are handed to
                        // AccountSuccessFragment.
                        if (response.code() == 201) {
                            ((AccountScreen) baseActivity).setTitleToolBar("", false);
                            DatabaseHelper db = new DatabaseHelper(baseActivity);
                            Note note = new Note();
                            note.setCreatedAt(Calendar.getInstance().getTime());
                            note.setModifiedAt(Calendar.getInstance().getTime());
                            note.setEmail(email);
                            // If encryption fails, the Note is still inserted, with a null
                            // password.
                            try {
                                note.setPassword(AESCrypt.encrypt(password));
                            } catch (Exception e) {
                                note.setPassword(null);
                                e.printStackTrace();
                            }
                            db.insertItem(note);
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "signup", "Add Phone", "click", "Add phone number");
                            AccountSuccessFragment accountSuccessFragment = new AccountSuccessFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("EMAIL", email);
                            bundle.putString("PASSWORD", password);
                            accountSuccessFragment.setArguments(bundle);
                            gotoFragmentAccountWithStack(accountSuccessFragment);
                        } else {
                            // A 409 shows the server error and then switches the screen into the
                            // existing-account options; any other status only shows the error.
                            if (response.code() == 409) {
                                baseActivity.showSnackBar(error);
                                setUpNewFlow();
                            } else
                                baseActivity.showSnackBar(error);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        // On a network failure, the retry action dismisses the snackbar and
                        // repeats the whole call, including the number check and the progress
                        // dialog.
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                signUpApi();
                            }
                        });
                    }
                });

            }else{
                showSnackBar("Please enter mobile number");
                // Closes the progress dialog on the invalid-number path as well.
                baseActivity.stopProgressDialog();

            }
            }


    }

    /**
     * Hides the form container, rewrites the heading to name the email in bold between two
     * localized lines, relabels continue and cancel, and reveals the register button.
     */
    private void setUpNewFlow() {
        newFlow = true;
        co.setVisibility(View.GONE);
        headingTV.setText(Html.fromHtml(baseActivity.getResources().getString(R.string.there_is_already_an_account_associated_with_this) + "<br/><b>" + email + "</b><br/>" + baseActivity.getResources().getString(R.string.email_please_choose_one_of_the_following_options)));
        continueBT.setText(baseActivity.getResources().getString(R.string.click_here_to_log_in));
        cancelBT.setText(baseActivity.getResources().getString(R.string.forgot_password_text));
        cancelBT.setBackgroundResource(R.drawable.green_btn_white_stroke_bg);
        registerBT.setVisibility(View.VISIBLE);
    }


    /**
     * Sends the same sign-up request as signUpApi but without a phone field and without any number
     * check; its response handling is identical.
     */
    private void signUpApi2() {
        baseActivity.startProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("whitelabel", "TRACKI");
        jsonObject.addProperty("username", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("language", "en");
        retrofitClient.signUp("https://app.locator-service.example", jsonObject).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                String error = "";
                if (response.code() != 201) {
                    try {
                        error = CommonUtils.parseApiResponseError(response);
                    } catch (Exception e) {
                        return;
                    }
                }
                if (response.code() == 201) {
                    ((AccountScreen) baseActivity).setTitleToolBar("", false);
                    DatabaseHelper db = new DatabaseHelper(baseActivity);
                    Note note = new Note();
                    note.setCreatedAt(Calendar.getInstance().getTime());
                    note.setModifiedAt(Calendar.getInstance().getTime());
                    note.setEmail(email);
                    try {
                        note.setPassword(AESCrypt.encrypt(password));
                    } catch (Exception e) {
                        note.setPassword(null);
                        e.printStackTrace();
                    }
                    db.insertItem(note);
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "signup", "Add Phone", "click", "Add phone number");
                    AccountSuccessFragment accountSuccessFragment = new AccountSuccessFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("EMAIL", email);
                    bundle.putString("PASSWORD", password);
                    accountSuccessFragment.setArguments(bundle);
                    gotoFragmentAccountWithStack(accountSuccessFragment);
                } else {
                    if (response.code() == 409) {
                        baseActivity.showSnackBar(error);
                        setUpNewFlow();
                    } else
                        baseActivity.showSnackBar(error);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        // Retry calls this method again, so each retry sends a fresh request with
                        // the current email and password.
                        signUpApi2();
                    }
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the country request code is handled; cancelling the picker
        // leaves showCountryDialog set until the next onResume.
        if (resultCode == Activity.RESULT_OK && requestCode == 7000) {
            showCountryDialog = false;
            if (data != null) {
                CountryData countryData = data.getParcelableExtra("country_data");
                if (countryData != null) {
                    // A null dialog is passed because the selection came from an activity rather
                    // than a dialog.
                    setData(countryData, null);
                }

            }
        }
    }

    private void showCountryDialog() {
        // The flag is set right after the launch call, so a second tap before onActivityResult or
        // onResume is ignored.
        if (!showCountryDialog) {
            startActivityForResult(new Intent(baseActivity, CountryActivity.class), 7000);
            showCountryDialog = true;
        }
    }

    /**
     * Reads the access token from the store and, on a 200 with a body, saves the account id as a
     * string under accountId, which updateAccountDetails later reads.
     */
    private void getUserDetails() {
        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getUserDeails(accessToken).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        baseActivity.store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                    }
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Unlike the other failure handlers, this one does not stop the progress dialog
                // before offering a retry.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        getUserDetails();
                    }
                });
            }
        });
    }

    /**
     * Sends the current dial code plus the typed digits as the account phone, using the token and
     * the accountId kept in the store.
     */
    private void updateAccountDetails() {
        baseActivity.startProgressDialog();
        String phoneNumber = countryCode + phoneET.getText().toString().trim();
        JsonObject account = new JsonObject();
        // The account is sent with parent_id fixed at 1 and language "en".
        account.addProperty("parent_id", 1);
        account.addProperty("language", "en");
        account.addProperty("phone", phoneNumber);
        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.updateAccountDetails(accessToken, baseActivity.store.getString("accountId"), account).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                // Only a 401 gets a reaction; every other status just closes the progress dialog.
                if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        updateAccountDetails();
                    }
                });
            }
        });
    }

    /**
     * Ignores the list it receives and only swaps the shimmer for the form, which is why onResume
     * calls it directly after loading.
     */
    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesObject) {
        mFrameLayout.setVisibility(View.INVISIBLE);
        mFrameLayout.stopShimmer();
        fragment_add_phone.setVisibility(View.VISIBLE);
    }

    @Override
    public void getCountriesObjectFailure() {

    }

    /**
     * Applies a chosen country; the dialog argument is dismissed when given, so a dialog-based
     * picker can call this too.
     */
    public void setData(CountryData countryData, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The flag image is looked up by the lowercased country code, such as "US" becoming "us";
        // when no asset is found, the previous image stays.
        Drawable drawable = baseActivity.getDrawableFromAsset(countryData.code.toLowerCase());
        if (drawable != null)
            flagIV.setImageDrawable(drawable);
        // Marking the country as chosen makes the next onResume take the branch that only hides
        // the shimmer.
        doneInitializingShimmer = true;
        countryCode = countryData.dial_code;
        regionCode = countryData.code;
        // Replaces the default code label with the flag and a label such as "(+44)".
        codeTV.setVisibility(View.GONE);
        flagIV.setVisibility(View.VISIBLE);
        countryTV.setVisibility(View.VISIBLE);
        countryTV.setText("(" + countryCode + ")");
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
