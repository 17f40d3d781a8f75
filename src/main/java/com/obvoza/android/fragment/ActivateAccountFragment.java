/*
 * Runs an account-creation screen where the user enters an email, a password and its confirmation,
 * and the email is then checked against the server before the flow moves on. initFragmentImpl
 * wires the views, builds the clickable terms text and calls init. init resets stored sign-up
 * values and installs text watchers that keep isEmail, isPassword and isConfirmPassword current.
 * checkValidations shows those flags in the activate button's background, while the activate click
 * re-checks them through valid before calling verifyUser. verifyUser stores the email and password
 * in baseActivity.store, and its response picks the next fragment or offers a retry; the social
 * sign-in buttons are wired separately through initDataBinding.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.database.DatabaseHelper;
import com.obvoza.android.database.Note;
import com.obvoza.android.databinding.FragmentActivateAccountBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.VerifiyUserAccountResponse;
import com.obvoza.android.model.VerifyUserAccountRequest;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.presenter.AccountScreenInterface;
import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.utils.AESCrypt;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.KeyboardUtils;
import com.obvoza.android.utils.ValidationsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseFragment for binding, baseActivity and mFirebaseAnalytics, and is itself the click
 * listener registered on the Google button in initializeSocialLogins.
 */
public class ActivateAccountFragment extends BaseFragment<FragmentActivateAccountBinding> implements CountriesCallback, View.OnClickListener {
    /**
     * Static, so it is shared by every instance; initializeAppleSocialLogin rebuilds it each time
     * views are bound, and the button click reads whatever value was built last.
     */
    private static String appleAuthURLFull = "";
    private Button call_us;
    private TextView loginTV, termsAndPrivacyPolicy;
    private ValidationsUtils validationsUtils;
    /**
     * Set by the email watcher; true only while the current email text passes
     * validationsUtils.isEmailValid.
     */
    private boolean isEmail = false;
    private final boolean isDeviceId = false;
    /**
     * Mirrors the checkbox and is written only by the listener installed in init.
     */
    private boolean isTicked = false;
    Animation animation;
    /**
     * Each match flag is updated only when its own field changes. For example, typing "abc" as the
     * password (confirm still empty) leaves isPassword false, and then typing "abc" as the
     * confirmation sets isConfirmPassword true, so the checks accept either flag.
     */
    private boolean isPassword = false;
    private boolean isConfirmPassword;
    private CheckBox checkBox;
    private ImageView circularImage;
    private APIInterface retrofitClient;
    /**
     * Replaced in initFragmentImpl with the list returned by baseActivity.getJSONCountries.
     */
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    private int pos;
    private Button activateBT;
    private AlertDialog alertDialog;
    /**
     * Non-null only when the host activity implements AccountScreenInterface, so the login click
     * checks it before use.
     */
    private AccountScreenInterface accountScreenInterface;


    //social login
    private AccountScreen.SocialLoginListener socialLoginListener;
    /**
     * Request codes for startActivityForResult; onActivityResult does not inspect them, so any
     * returning result is handled the same way.
     */
    private int RC_SIGN_IN = 1111, APPLE_REQ_SIGN_IN = 2222;
    //language code
    private String languagevalue = "en";
    //firebase services
    private FirebaseAuth mAuth;
    /**
     * Created in initializeSocialLogins; when invoked it only logs the current user's uid or the
     * signed-out state.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInClient mGoogleSignInClient;

    private SignInButton signInButton;

    /**
     * Supplies the listener that the Google button hands its taps to in onClick.
     */
    public ActivateAccountFragment(AccountScreen.SocialLoginListener socialLoginListener) {
        this.socialLoginListener = socialLoginListener;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, and a fragment
     * created that way has no social login listener.
     */
    public ActivateAccountFragment() {
    }

    /**
     * A host that is not an AccountScreenInterface only produces a log line, and
     * accountScreenInterface stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            accountScreenInterface = (AccountScreenInterface) activity;

        } catch (ClassCastException e) {
            Log.e(AccountScreen.TAG,"onAttach: "+e.getMessage());
        }
    }

    /**
     * Finds the social sign-in views by id under the binding root, so binding must already be
     * inflated.
     */
    @Override
    protected void initDataBinding() {
        initializeSocialLogins(binding.getRoot());
    }

    @Override
    protected void initFragmentImpl() {
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        // verifyUser and signUpApi both use this client, so neither may run before this method.
        retrofitClient = RetrofitClient.with(getContext()).getClient().create(APIInterface.class);
        binding.emailET.requestFocus();
        KeyboardUtils.showSoftInput(binding.emailET, baseActivity);
        // SOFT_INPUT_STATE_VISIBLE keeps the keyboard shown when the window gains focus, not only
        // after the explicit showSoftInput call.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        try {
            // If the package lookup fails, the stack trace is printed and the version text is left
            // as the layout set it.
            String version = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0).versionName;
            binding.text.setText(baseActivity.getResources().getString(R.string.version) + "  " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        call_us = binding.callUs;

        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Help Fragment Call : tel:+1 555-010-0100");


                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "+1 555-010-0100"));
                // resolveActivity returns null when no installed app handles dialing, for example
                // on a device without telephony, and a message is shown instead.
                if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    baseActivity.showMessage(R.string.error_dialing_customer_service_phone_number);
                }

            }
        });

        activateBT = binding.activateBT;
        loginTV = binding.loginTV;

        termsAndPrivacyPolicy = binding.termsAndPrivacyPolicy;


        checkBox = binding.checkBox;


        TextView textView = binding.checkBoxTV;
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        String link = getString(R.string.this_link);

        // The format string takes the localized link text as its argument.
        String moduleText = baseActivity.getString(R.string.i_hearby_acknowledge_that_i_have_read_and_agree_to_tracki_terms, link);

        SpannableStringBuilder ssb = new SpannableStringBuilder(moduleText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(baseActivity, WebViewActivity.class);
                intent.putExtra("URL", " https://shop.example/pages/terms-of-service");
                startActivity(intent);
            }
        };

        // the link text occupies the last 12 characters of the message
        ssb.setSpan(clickableSpan, moduleText.length() - 12, moduleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same range as the clickable span. For example, a 60-character message gets
        // both spans on indexes 48 up to 60, end exclusive.
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), moduleText.length() - 12, moduleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(ssb);

        circularImage = binding.circularImage;

        validationsUtils = ValidationsUtils.getInstance();
        // init must run after checkBox and validationsUtils are assigned, because it registers a
        // listener on the first and the watchers it installs call the second.
        init();

        activateBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // valid() runs first and shows a message for the first failing field, and the
                // email-format and password-match flags must also hold before the server call.
                if (valid() && isEmail && (isPassword || isConfirmPassword)) {
                    verifyUser();
                }
            }
        });

        loginTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,"Login_Signin", "ActivateAccountFragment", "click", "Login button", "Create Account");
                if (accountScreenInterface != null) {
                    // The host receives "login" and decides what to show.
                    accountScreenInterface.createAccountCallback("login");
                }
            }
        });


        // the message marks the terms and privacy policy parts with "/" delimiters
        String stringValue = baseActivity.getString(R.string.by_tapping_continue_you_agree_message);
        // The message needs four "/" marks, because each index is taken after the earlier marks
        // are removed and so points into the final text. Tracing "Agree to /Terms/ and /Privacy/."
        // gives 9, 14, 19 and 26, and the final text "Agree to Terms and Privacy." gets spans on
        // "Terms" [9,14) and "Privacy" [19,26). With fewer marks, an index is -1 and setSpan
        // rejects it.
        int firstIndex = stringValue.indexOf("/");
        stringValue = stringValue.replaceFirst("/", "");

        int nextIndex = stringValue.indexOf("/");
        stringValue = stringValue.replaceFirst("/", "");

        int secondIndex = stringValue.indexOf("/");
        stringValue = stringValue.replaceFirst("/", "");

        // Searching from secondIndex finds the closing mark of the second section.
        int thirdIndex = stringValue.indexOf("/", secondIndex);
        stringValue = stringValue.replaceFirst("/", "");

        SpannableStringBuilder ss = new SpannableStringBuilder(stringValue);
        ClickableSpan termsOfServiceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,"create_account_terms_service", "Create Account", "click", "Terms " + "https://shop.example/pages/terms-of-service", "Create an account");

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/terms-of-service"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // super applies the link color; only the underline is then turned off.
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }

        };
        ClickableSpan privacyPolicyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,"create_account_privacy_policy", "Create Account", "click", "Privacy Policy " + "https://shop.example/pages/privacy-policy", "Create an account");

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/privacy-policy"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
            }

        };
        ss.setSpan(termsOfServiceClickableSpan, firstIndex, nextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacyPolicyClickableSpan, secondIndex, thirdIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsAndPrivacyPolicy.setText(ss);
        termsAndPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped link from showing a colored background.
        termsAndPrivacyPolicy.setHighlightColor(Color.TRANSPARENT);

        // Loads the country list from the host activity.
        countriesDatas = baseActivity.getJSONCountries();
        getCountriesObject(countriesDatas);

        // The password rule text is looked up under the key password_format in
        // baseActivity.lokaliseRes.
        binding.tvPasswordFormat.setText(baseActivity.lokaliseRes.getString("password_format"));
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_activate_account;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity, including the web view opened for sign-in, dismisses the
        // progress dialog.
        baseActivity.stopProgressDialog();

        Log.d("FRAGMENT", "onResultCalled");

    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> data) {

    }

    @Override
    public void getCountriesObjectFailure() {
    }

    /**
     * Overwrites the stored sign-up zip and address with empty strings and sets the country code
     * to US with USER_IS_IN_US false; setData later overwrites these when a country is chosen.
     */
    public void init() {
        baseActivity.store.saveString("SIGN_ZIP", "");
        baseActivity.store.saveString("SIGN_ADDRESS", "");
        baseActivity.store.saveString("SIGN_COUNTRY_CODE", "US");
        baseActivity.store.setBoolean("USER_IS_IN_US", false);

        binding.emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; the flag is set before checkValidations so that the
                // button background reflects the new value.
                boolean isEmailValid = validationsUtils.isEmailValid(s.toString());
                if (isEmailValid) {
                    isEmail = true;
                    checkValidations();
                    binding.emailET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_black_24dp, 0);
                } else {
                    isEmail = false;
                    checkValidations();
                    // Removes the check mark drawable whenever the text stops being a valid email.
                    binding.emailET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The comparison ignores case, so "Secret1" and "secret1" set this flag, while
                // valid() uses equals and reports them as a mismatch.
                if (binding.passwordET.getText().toString().equalsIgnoreCase(binding.confirmPasswordET.getText().toString())) {
                    isPassword = true;
                } else {
                    isPassword = false;
                }
                checkValidations();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.confirmPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same comparison as the password watcher, but it writes only isConfirmPassword.
                if (binding.passwordET.getText().toString().equalsIgnoreCase(binding.confirmPasswordET.getText().toString())) {
                    isConfirmPassword = true;
                } else {
                    isConfirmPassword = false;
                }
                checkValidations();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                isTicked = isChecked;

            }
        });

    }

    @Override
    public void onResume() {
        // The cast needs the host to be an AccountScreen, or a ClassCastException is thrown.
        super.onResume();
        ((AccountScreen) baseActivity).setupToolBar2("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location listeners on the host activity are stopped each time this fragment pauses.
        baseActivity.locationUtil.stopLocationListners();

    }


    /**
     * Posts the trimmed email and password with a fixed whitelabel and language. A 201 response
     * stores a local Note and opens AccountSuccessFragment; any other status shows the parsed
     * error, and a network failure offers a retry.
     */
    private void signUpApi() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("whitelabel", "TRACKI");
        jsonObject.addProperty("username", binding.emailET.getText().toString().trim());
        jsonObject.addProperty("password", binding.passwordET.getText().toString().trim());
        jsonObject.addProperty("language", languagevalue);


        retrofitClient.signUp("https://app.example", jsonObject)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {


                        int status = response.code();
                        baseActivity.stopProgressDialog();
                        String message = "";
                        // The error body is parsed only for non-201 codes; if parsing throws, the
                        // callback returns without showing anything.
                        if (status != 201) {
                            try {
                                message = CommonUtils.parseApiResponseError(response);
                            } catch (Exception ex) {
                                return;
                            }
                        }

                        if (response.code() == 201) {
                            ((AccountScreen) baseActivity).setupToolBar2("");

                            // On success the email and an encrypted password are written to the
                            // local database before navigation.
                            DatabaseHelper dbHelper = new DatabaseHelper(baseActivity);
                            Note note = new Note();
                            Date currentTime = Calendar.getInstance().getTime();
                            note.setCreatedAt(currentTime);
                            note.setModifiedAt(currentTime);
                            note.setEmail(binding.emailET.getText().toString());
                            try {
                                // If encryption throws, the note is still inserted, with a null
                                // password.
                                note.setPassword(AESCrypt.encrypt(binding.passwordET.getText().toString()));
                            } catch (Exception ex) {
                                note.setPassword(null);
                                ex.printStackTrace();
                            }
                            dbHelper.insertItem(note);

                            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Api Call", "Sign Up");

                            AccountSuccessFragment fragmentB = new AccountSuccessFragment();
                            Bundle b = new Bundle();
                            b.putString("EMAIL", binding.emailET.getText().toString().trim());
                            // The argument holds the trimmed password, while the Note above
                            // encrypts the untrimmed text; " pass1 " is stored as " pass1 " but
                            // passed on as "pass1".
                            b.putString("PASSWORD", binding.passwordET.getText().toString().trim());
                            fragmentB.setArguments(b);
                            gotoFragmentAccountWithStack(fragmentB);


                        } else if (status == 409) {
                            baseActivity.showSnackBar(message);

                        } else {
                            baseActivity.showSnackBar(message);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();

                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                // Retry calls signUpApi again, which reads the current field
                                // values.
                                signUpApi();
                            }
                        });
                    }
                });


    }


    /**
     * Only changes the button background, not its enabled state, so taps still reach the click
     * handler, which re-checks the fields. A valid email with one valid password and an invalid
     * confirmation leaves the disabled background.
     */
    private void checkValidations() {
        boolean validConditions = isEmail && (isPassword || isConfirmPassword) && validationsUtils.isPasswordValid((binding.passwordET.getText().toString().trim())) && validationsUtils.isPasswordValid((binding.confirmPasswordET.getText().toString().trim()));

        if (validConditions) {
            activateBT.setBackgroundResource(R.drawable.enable_btn_white_stroke_bg);
        } else {
            activateBT.setBackgroundResource(R.drawable.disable_btn_white_stroke_bg);
        }

    }

    /**
     * Hides the keyboard, then checks the fields in order and shows only the first failure. The
     * email is checked here only for emptiness, since its format is covered by isEmail in the
     * click handler.
     */
    private boolean valid() {
        KeyboardUtils.hideSoftInput(baseActivity);
        if (binding.emailET.getText().toString().isEmpty()) {
            showSnackBar(baseActivity.getString(R.string.pls_enter_valid_email));
        } else if (binding.passwordET.getText().toString().isEmpty()) {
            showSnackBar(baseActivity.getString(R.string.password_error));
        } else if (!validationsUtils.isPasswordValid((binding.passwordET.getText().toString().trim()))) {
            showSnackBar(baseActivity.getString(R.string.pls_enter_valid_password));
        } else if (binding.confirmPasswordET.getText().toString().isEmpty()) {
            showSnackBar(baseActivity.getString(R.string.pls_enter_confirm_password));
        } else if (binding.passwordET.getText().toString().equals(binding.confirmPasswordET.getText().toString())) {
                return true;
        } else {
            showSnackBar(baseActivity.getString(R.string.password_mismatch));
        }
        return false;
    }

    /**
     * Dismisses the dialog when one is given, then stores the country code. A code of "US" in any
     * case marks the user as in the US, and the flow then moves to zip code entry; data must not
     * be null.
     */
    public void setData(CountryData data, Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }

        // This stored code replaces the US default written by init.
        baseActivity.store.saveString("SIGN_COUNTRY_CODE", data.code);
        if (data.code.equalsIgnoreCase("us")) {
            baseActivity.store.setBoolean("USER_IS_IN_US", true);
        } else {
            baseActivity.store.setBoolean("USER_IS_IN_US", false);
        }

        gotoFragmentAccountWithStack(new EnterZipCodeFragment());
    }


    /**
     * Saves the trimmed email and password in the store before the request is sent, whatever its
     * outcome, and asks the server whether the email already has an account.
     */
    private void verifyUser() {
        baseActivity.startProgressDialog();
        VerifyUserAccountRequest request = new VerifyUserAccountRequest();
        request.email = binding.emailET.getText().toString().trim();

        baseActivity.store.saveString("SIGN_EMAIL", binding.emailET.getText().toString().trim());
        baseActivity.store.saveString("SIGN_PWD", binding.passwordET.getText().toString().trim());

        request.verify_user_active = true;

        retrofitClient.verifyUserAccount(request)
                .enqueue(new Callback<VerifiyUserAccountResponse>() {
                    @Override
                    public void onResponse(Call<VerifiyUserAccountResponse> call, Response<VerifiyUserAccountResponse> response) {

                        // Logged for every response, successful or not.
                        FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity,mFirebaseAnalytics,"Email_Signin", "ActivateAccountFragment", "click", "Email login button", "Create Account");

                        baseActivity.stopProgressDialog();

                        // Needs both a 2xx status and a body; anything else offers the same retry
                        // as a network failure.
                        if (response.isSuccessful() && response.body() != null) {

                            binding.trackerInputErrorLayout.setVisibility(View.GONE);

                            HashMap<String, String> valuesMap = new HashMap<>();
                            valuesMap.put("email", binding.emailET.getText().toString());
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "create_account_activate", "Create Account", "click", "Create Account", "Create an account", valuesMap);

                            // A new email goes to name entry, and an existing one goes to the
                            // account-exists screen.
                            if (!response.body().verify_account_exists) {
                                gotoFragmentAccountWithStack(new EnterFirstNameLastNameFragment());

                            } else {
                                AccountExistFragment accountExistFragment = new AccountExistFragment();
                                gotoFragmentAccountWithStack(accountExistFragment);
                            }

                        } else {
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    baseActivity.DismissServerSnackBar();
                                    // Each retry starts the progress dialog again and re-sends the
                                    // email currently in the field.
                                    verifyUser();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<VerifiyUserAccountResponse> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                verifyUser();
                            }
                        });
                    }
                });

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    //social
    private void initializeSocialLogins(View v) {

        signInButton = v.findViewById(R.id.sign_in_button);
        // The click listener is attached to the view with id google, not to this SignInButton.
        signInButton.setSize(SignInButton.SIZE_STANDARD);

        View googleBtn = v.findViewById(R.id.google);
        googleBtn.setOnClickListener(this);
        mAuth = FirebaseAuth.getInstance();
        // Logs the signed-in uid or the signed-out state; the listener only takes effect once it
        // is registered with mAuth.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser currentUser = firebaseAuth.getCurrentUser();
                if (currentUser != null) {
                    Log.d(AccountScreen.TAG, "onAuthStateChanged:signed_in:" + currentUser.getUid());
                } else {
                    Log.d(AccountScreen.TAG, "onAuthStateChanged:signed_out");
                }
            }
        };

        initializeAppleSocialLogin(v);
    }

    private void initializeAppleSocialLogin(View v) {

        // The base URL comes from the store key selected_base_url, with a fixed default, and the
        // welcome path is appended to form the state value.
        String redirectURLSummary = baseActivity.store.getString("selected_base_url", "https://app.example") + "/new_client/#/welcome";
        // The callback is also built from the stored base URL, so changing selected_base_url
        // changes both the redirect and the state.
        appleAuthURLFull = "https://appleid.apple.com/auth/authorize?client_id=YOUR_APPLE_CLIENT_ID&redirect_uri=" + baseActivity.store.getString("selected_base_url", "https://app.example") + "/api/v1/apple/callback&response_type=code&scope=name%20email&response_mode=form_post&state=" + redirectURLSummary;
        Button appleLoginBtn = v.findViewById(R.id.apple_login_btn);

        appleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "Apple_Signin", "ActivateAccountFragment", "click", "Apple login button", "Create Account");
                // The static URL built above is passed on at click time.
                setupAppleWebviewDialog(appleAuthURLFull);
            }
        });

    }

    /**
     * The parameter hides the static field of the same name; the web view result lands in
     * onActivityResult, which only stops the progress dialog.
     */
    private void setupAppleWebviewDialog(String appleAuthURLFull) {

        Intent intent = new Intent(baseActivity, WebViewActivity.class);
        intent.putExtra("URL", appleAuthURLFull);
        startActivityForResult(intent, APPLE_REQ_SIGN_IN);

    }

    @Override
    public void onClick(View v) {
        // BaseFragment's own click handling runs first, and only the google id is handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.google && socialLoginListener != null) {
            // The progress dialog is started before control passes to the listener.
            baseActivity.startProgressDialog();
            // socialLoginListener is set only by the one-argument constructor. A fragment built
            // with the no-argument constructor leaves it null, and the tap is then ignored.
            socialLoginListener.onGoogle();
            // Logged after the sign-in is handed to the listener.
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "Google_Signin", "ActivateAccountFragment", "click", "Google login button", "Create Account");
        }

    }
}
