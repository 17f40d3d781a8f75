/*
 * Registration screen that collects an email, a password typed twice, a phone number with a
 * country code and a terms checkbox, then posts a sign-up request through Retrofit. Text watchers
 * set in init() update the isEmail and isPassword flags, and the activate button's handler reads
 * them before running its own checks and calling signUpApi(). The optional PHONE argument
 * pre-fills the phone field and sets countryCode, which signUpApi() later puts in front of the
 * typed digits. A 201 reply stores the email and the encrypted password through DatabaseHelper and
 * moves on to AccountSuccessFragment. Any other reply, or a network failure, shows a snackbar
 * instead, and a network failure also offers a retry.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.database.DatabaseHelper;
import com.obvoza.android.database.Note;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.presenter.AccountScreenInterface;
import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.utils.AESCrypt;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.ValidationsUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host activity is cast to AccountScreen in onResume() and in the success path, so this
 * fragment can only run inside that activity.
 */
public class ActivateAccountFragmentNewFlow extends BaseFragment implements View.OnClickListener, CountriesCallback {

    private EditText emailET,passwordET, confirmPasswordET;

    private Button activateBT,call_us;

    private TextView loginTV;
    private ValidationsUtils validationsUtils;
    /**
     * Country calling code as digits without "+", defaulting to "1"; overwritten when the PHONE
     * argument parses, and put in front of the typed digits in signUpApi().
     */
    private String countryCode = "1";
    private RelativeLayout ccp;
    private ImageView flagIV, circularImage;
    APIInterface retrofitClient;
    private TextView codeTV;
    private TextView countryTV;
    private EditText phoneET;
    private Spinner languageSP;
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    private LinearLayout processingLayout, instructionLayout,tracker_input_error_layout,co;

    /**
     * Language code picked from the stored "language" preference in onViewCreated(); it defaults
     * to "en" when nothing matches.
     */
    private String languagevalue = "en";
    private String regionCode,countryCodeFromNumber, accessToken,email,password, phoneNumber;
    /**
     * isEmail is kept in step with email validity by the email watcher; isTicked follows the
     * checkbox. The activate handler requires isEmail and isPassword together.
     */
    private boolean isEmail = false, isDeviceId = false, isIMEI = false, isTicked = false;

    private boolean isPassword = false, isPhone = false;

    Animation animation;
    private CheckBox checkBox;
    /**
     * Spinner index that goes with languagevalue, following the order of the language list built
     * in onViewCreated().
     */
    private int pos;

    public ActivateAccountFragmentNewFlow() {
    }

    /**
     * Stays null when the host does not implement AccountScreenInterface, which is why the login
     * listener checks it before use.
     */
    private AccountScreenInterface accountScreenInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only logged, so the fragment still attaches and login clicks become
        // no-ops.
        try {
            accountScreenInterface = (AccountScreenInterface) activity;
        } catch (ClassCastException classCastException) {
            Log.e(AccountScreen.TAG, "onAttach: " + classCastException.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_activate_account, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built before any listener can fire, because signUpApi() uses this client for the sign-up
        // call.
        retrofitClient = RetrofitClient.with(getContext())
                .getClient()
                .create(APIInterface.class);

        emailET = view.findViewById(R.id.emailET);

        TextView tv_version = view.findViewById(R.id.text);

        // PHONE is optional; without it phoneNumber stays null and the phone field starts empty
        // with countryCode "1".
        if (getArguments() != null) {
            if (getArguments().getString("PHONE") != null) {
                phoneNumber = getArguments().getString("PHONE");
            }
        }

        try {
            // Shows the installed versionName after the localized "version" label; if the package
            // lookup fails, the label keeps its layout text.
            String version = baseActivity.getPackageManager().getPackageInfo(baseActivity.getPackageName(), 0).versionName;
            String strVersion = baseActivity.getResources().getString(R.string.version)+"  ";
            tv_version.setText(strVersion+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        co = view.findViewById(R.id.co);
        co.setVisibility(View.VISIBLE);
        passwordET = view.findViewById(R.id.passwordET);
        confirmPasswordET = view.findViewById(R.id.confirmPasswordET);
        instructionLayout = view.findViewById(R.id.instructionLayout);
        call_us  = view.findViewById(R.id.call_us);
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, getClass(), "Click", "Help Fragment Call : tel:+1 555-010-0199");
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:+1 555-010-0199"));
                // Checking resolveActivity first avoids the ActivityNotFoundException that
                // startActivity would throw on devices with no dialer; the user gets an error
                // message instead.
                if (callIntent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    baseActivity.showMessage(R.string.error_dialing_customer_service_phone_number);
                }

            }
        });
        phoneET = view.findViewById(R.id.phoneET);
        ccp = view.findViewById(R.id.ccp);
        ccp.setOnClickListener(this);
        codeTV = view.findViewById(R.id.codeTV);
        flagIV = view.findViewById(R.id.flagIV);
        countryTV = view.findViewById(R.id.countryTV);
        languageSP = view.findViewById(R.id.languageSP);
        processingLayout = view.findViewById(R.id.processingLayout);
        tracker_input_error_layout = view.findViewById(R.id.tracker_input_error_layout);
        activateBT = view.findViewById(R.id.activateBT);
        loginTV = view.findViewById(R.id.loginTV);
        checkBox = view.findViewById(R.id.checkBox);

        TextView tv_checkbox_indicate = view.findViewById(R.id.checkBoxTV);
        tv_checkbox_indicate.setMovementMethod(LinkMovementMethod.getInstance());

        // The link text is substituted into the acknowledgement string. The spans below cover
        // wherever it appears in the formatted text.
        String linkStr = getString(R.string.this_link);
        String textStr = getString(R.string.i_hearby_acknowledge_that_i_have_read_and_agree_to_tracki_terms, linkStr);
        // lastIndexOf finds the link text even if the same words also appear earlier in the
        // sentence. When the link text is absent, the span falls back to the last 12 characters.
        // For example, a 50-character string gives the range 38 to 50.
        int linkStart = textStr.lastIndexOf(linkStr);
        int linkEnd = linkStart < 0 ? textStr.length() : linkStart + linkStr.length();
        if (linkStart < 0) linkStart = Math.max(0, textStr.length()-12);
        SpannableStringBuilder sb = new SpannableStringBuilder(textStr);

        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View textView) {

                Intent intent = new Intent(baseActivity, WebViewActivity.class);
                intent.putExtra("URL", " https://vendor.example/pages/terms-of-service");
                startActivity(intent);
            }
        };

        // the substituted link text is the terms link
        sb.setSpan(cs, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour span covers the same range as the click span, so both offsets
        // must change together.
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_checkbox_indicate.setText(sb);

        circularImage = view.findViewById(R.id.circularImage);
        validationsUtils = ValidationsUtils.getInstance();

        // Parses the supplied number to split it into a country code and a national number for the
        // two separate fields.
        if (phoneNumber != null) {
            if (phoneNumber!= null && !phoneNumber.isEmpty()) {

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                try {
                    // "US" is only the default region for input written without a leading "+".
                    // Such a number comes back with country code 1, while a number starting with
                    // "+44" would set countryCode to "44". On a parse exception the defaults stay
                    // as they were.
                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, "US");
                    regionCode = phoneUtil.getRegionCodeForNumber(numberProto);

                    phoneET.setText(""+numberProto.getNationalNumber());

                    countryCodeFromNumber = String.valueOf(numberProto.getCountryCode());
                    countryCode = String.valueOf(numberProto.getCountryCode());

                    countryTV.setText("(+"+countryCode+")");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // init() must run before the two setOnClickListener calls further down. It sets this
        // fragment as listener on loginTV and activateBT, and those later calls replace it.
        init();

        // The country list comes from the host activity and is handed straight to the
        // CountriesCallback method below.
        countriesDatas = baseActivity.getJSONCountries();

        getCountriesObject(countriesDatas);

        // Checks run in this order: email and password flags, non-empty phone, terms checkbox,
        // matching passwords, password rules. Only when all pass is signUpApi() called. The phone
        // number's own validity is checked later, inside signUpApi().
        View.OnClickListener activateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If either flag is false, the click does nothing and shows no message.
                if (isEmail && isPassword) {

                    if (phoneET.getText().toString().trim().isEmpty()) {
                        showSnackBar("Please enter a valid phone number!");
                    } else {

                        if (checkBox.isChecked()) {

                            String PasswordText = passwordET.getText().toString().trim();

                            if (!PasswordText.equals(confirmPasswordET.getText().toString().trim())) {
                                showSnackBar(baseActivity.getString(R.string.password_mismatch));
                            } else if (validationsUtils.isPasswordValid(PasswordText)) {

                                tracker_input_error_layout.setVisibility(View.GONE);

                                signUpApi();

                            } else {
                                tracker_input_error_layout.setVisibility(View.VISIBLE);
                            }

                        } else {

                            // Shown when the terms box is unticked. The spinner is cleared and the
                            // processing layout hidden so no progress view stays on screen.
                            baseActivity.showAlertDialog(baseActivity.getResources().getString(R.string.app_name)+" "+
                                    baseActivity.getResources().getString(R.string.app),
                                    baseActivity.getResources()
                                            .getString(R.string.please_accept_the_terms_and_policy));

                            circularImage.clearAnimation();
                            processingLayout.setVisibility(View.GONE);

                        }

                    }

                }
            }
        };

        // This replaces the listener init() put on activateBT, so this handler is the one that
        // runs on a click.
        activateBT.setOnClickListener(activateClickListener);

        View.OnClickListener loginClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (accountScreenInterface != null) {
                    FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                            getClass(), "Click", "Activate Account - Login");
                    accountScreenInterface.createAccountCallback("login");
                }
            }
        };
        loginTV.setOnClickListener(loginClickListener);

        // The list order must match the indexes used by the preference mapping below. For example,
        // "Spanish" is index 1, which the "es" branch selects.
        ArrayList<String> language = new ArrayList<>();
        language.add("English");
        language.add("Spanish");
        language.add("Danish");
        language.add("German");
        language.add("French");
        language.add("Italy");
        language.add("Hebrew");
        language.add("Japanese");
        language.add("Korea");
        language.add("Russian");
        language.add("Swedish");
        language.add("Chinese");

        setSpinerAdapter(languageSP, language);

        // The first branch whose code is contained in the stored string wins, checked in the order
        // es, en, da, de, fr, it, iw, ja, ko, ru, sv, zh. For example, "de-AT" selects index 3.
        // With no match, the spinner keeps its first item and pos stays 0.
        if (baseActivity.store.getString("language") != null){
            if (baseActivity.store.getString("language").contains("es")) {
                languagevalue = "es";
                languageSP.setSelection(1);
                pos = 1;
            } else if (baseActivity.store.getString("language").contains("en")) {
                pos = 0;
                languageSP.setSelection(0);
                languagevalue = "en";
            } else if (baseActivity.store.getString("language").contains("da")) {
                pos = 2;
                languageSP.setSelection(2);
                languagevalue = "da";
            } else if (baseActivity.store.getString("language").contains("de")) {
                pos = 3;
                languageSP.setSelection(3);
                languagevalue = "de";
            } else if (baseActivity.store.getString("language").contains("fr")) {
                pos = 4;
                languageSP.setSelection(4);
                languagevalue = "fr";
            } else if (baseActivity.store.getString("language").contains("it")) {
                pos = 5;
                languageSP.setSelection(5);
                languagevalue = "it";
            } else if (baseActivity.store.getString("language").contains("iw")) {
                pos = 6;
                languageSP.setSelection(6);
                languagevalue = "iw";
            } else if (baseActivity.store.getString("language").contains("ja")) {
                pos = 7;
                languageSP.setSelection(7);
                languagevalue = "ja";
            } else if (baseActivity.store.getString("language").contains("ko")) {
                pos = 8;
                languageSP.setSelection(8);
                languagevalue = "ko";
            } else if (baseActivity.store.getString("language").contains("ru")) {
                pos = 9;
                languageSP.setSelection(9);
                languagevalue = "ru";
            } else if (baseActivity.store.getString("language").contains("sv")) {
                pos = 10;
                languageSP.setSelection(10);
                languagevalue = "sv";
            } else if (baseActivity.store.getString("language").contains("zh")) {
                pos = 11;
                languageSP.setSelection(11);
                languagevalue = "zh";
            }
        }

        languageSP.setEnabled(true);

    }

    /**
     * Attaches the text watchers and the checkbox listener that keep the validity flags current.
     * Its click listeners on loginTV and activateBT are replaced later in onViewCreated().
     */
    public void init() {

        loginTV.setOnClickListener(this);
        activateBT.setOnClickListener(this);

        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every keystroke, so the check mark and the button background track the
                // current email text.
                if (validationsUtils.isEmailValid(s.toString())) {
                    isEmail = true;
                    checkValidations();
                    emailET.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_check_black_24dp,0);

                } else {
                    isEmail = false;
                    checkValidations();
                    emailET.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to this field sets the flag, whatever the content. The real password
                // checks happen in the activate handler through the equality test and
                // isPasswordValid.
                isPassword = true;
                checkValidations();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPassword = true;
                checkValidations();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only records the ticked state. The activate handler reads checkBox.isChecked() directly
        // rather than this flag.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isTicked = b;
            }
        });

    }

    /**
     * Sets the toolbar title each time the screen resumes, so it is restored when the user comes
     * back from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AccountScreen) baseActivity).setupToolBar("Register");
    }

    /**
     * Validates the full international number and, only if it is valid, sends the sign-up request
     * and handles the reply on the Retrofit callback. The retry button in onFailure calls this
     * method again, so each retry re-reads the fields and validates again.
     */
    private void signUpApi(){

        boolean valid = false;

        // The number sent is the country code followed by the typed digits, with no "+". For
        // example, "1" plus "5550100199" gives "15550100199". That string with a "+" in front is
        // validated below, and the string itself is sent as "phone".
        String number = countryCode+phoneET.getText().toString().trim();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);

        io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber numberProto = null;
        try {
            // Adding "+" makes the parser take the country code from the digits themselves, so the
            // "US" region is not used here. NumberParseException leaves numberProto null, which
            // counts as invalid.
            numberProto = phoneUtil.parse("+" + number, "US");
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        // isValidNumber checks length and prefix rules for the parsed region, so a number that
        // parses can still be rejected.
        valid = numberProto != null && phoneUtil.isValidNumber(numberProto);

        if (valid) {

            baseActivity.startProgressDialog();

            // Copied into fields so the callback stores the same values that were sent, even if
            // the user edits the fields while the request is in flight.
            email = emailET.getText().toString().trim();
            password = passwordET.getText().toString().trim();

            JsonObject param = new JsonObject();
            // The request body carries the whitelabel, username (the email), password, phone
            // (digits without "+") and language. The language is always "en", whatever the spinner
            // shows.
            param.addProperty("whitelabel", "TRACKI");
            param.addProperty("username", emailET.getText().toString().trim());
            param.addProperty("password", passwordET.getText().toString().trim());
            param.addProperty("phone", number);
            param.addProperty("language", "en");

            Call<Void> call;
            call = retrofitClient.signUp("https://app.vendor.example",param);
            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    int code = response.code();
                    String errorMessage = "";

                    // The progress dialog is stopped before any branch, so it is dismissed on
                    // success, on an error reply and on a parse failure.
                    baseActivity.stopProgressDialog();

                    // An error body is only parsed for non-201 codes. If parsing throws, a generic
                    // server error is shown and the callback returns before the branches below.
                    try {
                        if (code != 201) {
                            errorMessage = CommonUtils.parseApiResponseError(response);
                        }
                    } catch (Exception e) {
                        baseActivity.showSnackBar(baseActivity.getString(R.string.server_error));
                        return;
                    }

                    // 201 is the only success code. Anything else, such as 200, falls through to
                    // the error snackbar.
                    if (response.code() == 201) {

                        ((AccountScreen) baseActivity).setupToolBar("");
                        DatabaseHelper helper = new DatabaseHelper(baseActivity);
                        Note note = new Note();
                        note.setCreatedAt(Calendar.getInstance().getTime());
                        note.setModifiedAt(Calendar.getInstance().getTime());
                        note.setEmail(email);

                        // If encryption or insertion throws, the trace is printed and navigation
                        // to the success screen still happens.
                        try {
                            note.setPassword(AESCrypt.encrypt(password));
                            helper.insertItem(note);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The success fragment gets the email and password from the fields'
                        // current text, not from the copies captured before the request.
                        AccountSuccessFragment fragment = new AccountSuccessFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("EMAIL", emailET.getText().toString().trim());
                        bundle.putString("PASSWORD", passwordET.getText().toString().trim());
                        fragment.setArguments(bundle);
                        gotoFragmentAccountWithStack(fragment);

                    } else {

                        // Both branches show the parsed server message, so a 409 reply is reported
                        // the same way as any other error code.
                        if (code == 409) {
                            baseActivity.showSnackBar(errorMessage);
                        } else {
                            baseActivity.showSnackBar(errorMessage);
                        }
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {

                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                            baseActivity.getString(R.string.retry),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    baseActivity.DismissServerSnackBar();
                                    signUpApi();
                                }
                            });

                }
            });

        } else {
            showSnackBar("Please enter valid mobile number");
            baseActivity.stopProgressDialog();
        }

    }

    /**
     * Only swaps the button's background to signal readiness; the button stays clickable, and the
     * click handler re-checks the same flags.
     */
    private void checkValidations() {

        if (isEmail && isPassword) {
            activateBT.setBackgroundResource(R.drawable.enable_btn_white_stroke_bg);
        } else {
            activateBT.setBackgroundResource(R.drawable.disable_btn_white_stroke_bg);
        }

    }

    /**
     * Receives clicks on the country picker row and passes them to the base class.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Called directly from onViewCreated() with the host's country list; the body leaves the
     * country fields and countriesDatas unchanged.
     */
    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesDataArrayList) {


    }

    @Override
    public void getCountriesObjectFailure() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

}
