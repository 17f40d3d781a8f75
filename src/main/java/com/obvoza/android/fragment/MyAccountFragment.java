/*
 * Runs an account settings screen: it loads the user and the account from the server, fills a form
 * with names, phone and country code, notification switches, precise location, speed unit and
 * language, and saves that form back. Saving is a chain of requests: the account-details call
 * (with or without a validated phone), then the preferences call, then the names call, and then
 * either a reload with a language check or navigation away. The values shown at load time are kept
 * in fields, and hasChanges compares the controls against them. navigateAfterSave is shared across
 * the chain and decides whether it ends on this screen or leaves it.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentMyAcountBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.AccountDetailsModel;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.PreciseLocationRequest;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.CloseDialogInterface;
import com.obvoza.android.presenter.CountriesCallback;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds the form through a data-binding object supplied by BaseFragment. As a CountriesCallback
 * it receives the country list in getCountriesObject, which getAccountDetails also calls directly
 * once a load finishes.
 */
public class MyAccountFragment extends BaseFragment<FragmentMyAcountBinding> implements CountriesCallback {
    private static final String TAG = MyAccountFragment.class.getName();
    /**
     * Snapshot of whether the loaded speed unit was mph; hasChanges compares it with the mph radio
     * button.
     */
    private boolean mphBoolean = false;
    private boolean kphBoolean = false;
    /**
     * Re-read from the store just before each request, so every call sends whatever token is
     * stored at that moment.
     */
    private String accessToken;
    /**
     * These four flags hold the switch states from the last account load and are compared by
     * hasChanges against the live switches.
     */
    private boolean pushNotifyBoolean = false;
    private boolean emailNotifBoolean = false;
    private boolean smsNotificationBoolean = false;
    private boolean precise_location = false;
    /**
     * Language code from the server or the store, compared by checkLanguageChange with the
     * spinner's code; "en" until a load or the store supplies one.
     */
    private String languagevalue = "en";
    /**
     * Names from the last account load; hasChanges only counts a non-empty edited name that
     * differs from these.
     */
    private String firstName = "", lastName = "";
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    /**
     * dialog is the save-settings prompt and dialogQuestionIcon the info popup; both are kept so
     * an open one can be detected before another is shown.
     */
    private Dialog dialog, dialogQuestionIcon;
    /**
     * Dialing code in two forms: the picker listener stores it with a plus (for example "+44"),
     * while a load stores it without one ("44"), so updateAccountDetails adds the plus when it is
     * missing. regionCode is the two-letter region of the loaded number and stays empty until a
     * phone is parsed.
     */
    private String countryCodeSelected = "1", regionCode = "";
    /**
     * Display names for the spinner, in the index order that the code mappings in
     * initializeLanguageByLocalValue, changeLang and getCurrentSelectedLanguageCode depend on.
     */
    private ArrayList<String> language;
    /**
     * Spinner index of the language found at load time; navigateAfterSaving compares it with the
     * current selection to decide whether the app must restart.
     */
    private int pos;
    /**
     * Last successfully loaded account, passed on to the billing screen; it stays null until
     * getAccountDetails gets a 200 with a body.
     */
    private AccountDetailsModel accountDetailsModel;
    private ImageView flagIV;
    /**
     * countryCodeOrig is the plus-prefixed code from the last load and phone the national number
     * shown after that load; both feed hasChanges.
     */
    private String countryCodeOrig, phone;
    private String distanceUnit;
    /**
     * True only when a save is started from saveSettingsDialog. updateAccountPreferences and
     * updateFirstNameLastname read it to choose between reloading here and leaving the screen.
     */
    private boolean navigateAfterSave = false;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_my_acount;
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {
        // Log screen name in firebase
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        //Update Title
        ((MainActivity) baseActivity).setTitleToolBar("", false);

        // Each new country choice overwrites countryCodeSelected with the plus form, which is what
        // later makes hasChanges see a differing country code.
        binding.ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCodeSelected = binding.ccp.getSelectedCountryCodeWithPlus();

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "select_phone_country_code",
                        "Phone Country Code",
                        "click",
                        "Flag and country name. Go to “Account Settings” screen and the selected value appears in the Country Code Flag"
                );
            }
        });
        // All of these controls route to onClick(View) below; the switches and radio buttons only
        // log there, and their values are read when the form is saved.
        binding.pushSW.setOnClickListener(this);
        binding.emailSW.setOnClickListener(this);
        binding.smsSW.setOnClickListener(this);
        binding.switchPreciseLocation.setOnClickListener(this);
        binding.mphRB.setOnClickListener(this);
        binding.kmhRB.setOnClickListener(this);
        // Pushes the scroll view down by the toolbar height so the toolbar does not cover the top
        // of the form.
        setMargin(binding.scrollView);
        binding.imageViewSmsNotificationInfo.setOnClickListener(this);
        binding.imageViewPreciseLocationInfo.setOnClickListener(this);
        binding.changeThemeRL.setOnClickListener(this);
        binding.phoneLocatorRL.setOnClickListener(this);
        binding.saveBT.setOnClickListener(this);
        binding.changepassRL.setOnClickListener(this);
        binding.billingAddressRl.setOnClickListener(this);
        binding.emailRL.setOnClickListener(this);
        binding.alexaRL.setOnClickListener(this);
        binding.ccp.setOnClickListener(this);
        binding.btnDeleteAccount.setOnClickListener(this);
        binding.relativeLayoutRemoteControl.setOnClickListener(this);

        /** spinner language code*/
        language = new ArrayList<>();
        // Index 0 is English and index 11 is Chinese; adding or reordering an entry means changing
        // all three index-to-code mappings to match.
        language.add("English");
        language.add("Spanish");
        language.add("Portuguese");
        language.add("German");
        language.add("French");
        language.add("Italian");
        language.add("Hebrew");
        language.add("Japanese");
        language.add("Korean");
        language.add("Russian");
        language.add("Arabic");
        language.add("Chinese");

        // Binds the names to the spinner through a helper from the base class.
        setSpinerAdapter(binding.languageSP, language);

        // Selecting a language only logs the position; nothing is stored or applied until a save
        // runs.
        binding.languageSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("xxx", "xxx spinnerCheck " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // Without LinkMovementMethod the ClickableSpan below would not receive taps.
        binding.emailSupportTV.setMovementMethod(LinkMovementMethod.getInstance());

        String text = baseActivity.getResources().getString(
                R.string.to_change_email_contact_support);

        SpannableStringBuilder ss = new SpannableStringBuilder(text);

        // Tapping the linked part of the support text logs the click and opens the help screen on
        // the back stack.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "go_change_email_address",
                        "Account Settings",
                        "Click",
                        "Support. Go to “Help Contact Support” screen",
                        "I need help"
                );
                gotoFragmentWithStack(new HelpFragment());
            }
        };
        // The link covers only the last seven characters of the resource string: for a
        // 40-character text it spans 33 to 40, so every translation has to end in the linked word.
        // A string shorter than seven characters gives a negative start, which setSpan rejects.
        ss.setSpan(clickableSpan, text.length() - 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Theme value 1 gets black link text, and any other value, including the default 0 when
        // nothing is stored, gets white.
        if (baseActivity.store.getInt("APP_THEME", 0) != 1)
            ss.setSpan(new ForegroundColorSpan(Color.WHITE), text.length() - 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        else
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), text.length() - 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.emailSupportTV.setText(ss);

        // Both requests start at once, and getAccountDetails reads "accountId" from the store
        // straight away. It therefore uses the id already stored, not the one this getUserDetails
        // response saves.
        getUserDetails();
        getAccountDetails();

        // Long press on the hidden view opens the Phone Locator settings
        binding.hiddenPhoneLocatorAccess.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click",
                        "Go to PhoneLocatorSettings screen");
                gotoFragmentWithStack(new PhoneLocatorSettingsFragment());
                return false;
            }
        });
    }

    //    initialize language value
    private void initializeLanguageByLocalValue() {
        if (baseActivity.store.getString("language") != null) {
            // Keeps languagevalue in step with the store, so checkLanguageChange compares against
            // the language that is actually in effect.
            languagevalue = baseActivity.store.getString("language");
            if (baseActivity.store.getString("language").contains("en")) {
                pos = 0;
                binding.languageSP.setSelection(0);
            } else if (baseActivity.store.getString("language").contains("es")) {
                binding.languageSP.setSelection(1);
                pos = 1;
            } else if (baseActivity.store.getString("language").contains("pt")) {
                pos = 2;
                binding.languageSP.setSelection(2);
            } else if (baseActivity.store.getString("language").contains("de")) {
                pos = 3;
                binding.languageSP.setSelection(3);
            } else if (baseActivity.store.getString("language").contains("fr")) {
                pos = 4;
                binding.languageSP.setSelection(4);
            } else if (baseActivity.store.getString("language").contains("it")) {
                pos = 5;
                binding.languageSP.setSelection(5);
            } else if (baseActivity.store.getString("language").contains("iw")) {
                pos = 6;
                binding.languageSP.setSelection(6);
            } else if (baseActivity.store.getString("language").contains("ja")) {
                pos = 7;
                binding.languageSP.setSelection(7);
            } else if (baseActivity.store.getString("language").contains("ko")) {
                pos = 8;
                binding.languageSP.setSelection(8);
            } else if (baseActivity.store.getString("language").contains("ru")) {
                pos = 9;
                binding.languageSP.setSelection(9);
            } else if (baseActivity.store.getString("language").contains("ar")) {
                pos = 10;
                binding.languageSP.setSelection(10);
            } else if (baseActivity.store.getString("language").contains("zh")) {
                pos = 11;
                binding.languageSP.setSelection(11);
            }
        }
    }

    /**
     * Writes the code for the current spinner index and then restarts the app so the new
     * translation takes effect. Any index outside 0–11, such as -1 when nothing is selected, saves
     * "en".
     */
    private void changeLang() {
        Log.i("xxx", "xxx changeLang func");

        if (binding.languageSP.getSelectedItemPosition() == 0) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "en");

            }
        } else if (binding.languageSP.getSelectedItemPosition() == 1) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "es");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 2) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "pt");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 3) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "de");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 4) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "fr");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 5) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "it");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 6) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "iw");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 7) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "ja");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 8) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "ko");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 9) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "ru");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 10) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "ar");
            }
        } else if (binding.languageSP.getSelectedItemPosition() == 11) {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "zh");
            }
        } else {
            if (baseActivity != null) {
                baseActivity.store.saveString("language", "en");
            }
        }
        // The translation is updated from baseActivity's locale first, then the restart rebuilds
        // the screens in that language.
        baseActivity.updateTranslation(baseActivity.getLocale());
        baseActivity.restartApp(baseActivity);
    }

    /** places the scroll view below the toolbar */
    private void setMargin(View scrollView) {
        // The new params use full width and wrapped height with a top margin equal to
        // toolbar_height, and they replace whatever params the view had before.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, baseActivity.toolbar_height, 0, 0);
        scrollView.setLayoutParams(lp);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (binding.relativeLayoutRemoteControl.equals(v)){
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "go_remote_control",
                    "Account Settings",
                    "click",
                    "Open Remote control screen",
                    ""
            );
            gotoFragmentWithStack(new RemoteFragment());
        } else if (binding.changepassRL.equals(v)) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "go_change_password",
                    "Account Settings",
                    "click",
                    "Change Password. Opens “Change Password” screen",
                    ""
            );
            gotoFragmentWithStack(new ChangePasswordFragment());
        } else if (binding.billingAddressRl.equals(v)) {
            // The loaded account goes to the billing flow as a Parcelable argument; before a
            // successful load this value is null.
            BillingSelectCountryFragment billingSelectCountryFragment = new BillingSelectCountryFragment();
            Bundle args = new Bundle();
            args.putParcelable("accountPreferences", accountDetailsModel);
            billingSelectCountryFragment.setArguments(args);
            gotoFragmentWithStack(billingSelectCountryFragment);
        } else if (binding.changeThemeRL.equals(v)) {
            gotoFragmentWithStack(new ChangeThemeFragment());
        } else if (binding.emailRL.equals(v)) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "see_contact_list",
                    "About Tracki",
                    "click",
                    "Other contacts to receive notifications. Opens “Contact List” screen",
                    ""
            );
            gotoFragmentWithStack(new EmailContactFragment());
        } else if (binding.phoneLocatorRL.equals(v)) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click",
                    "Go to PhoneLocatorSettings screen");
            gotoFragmentWithStack(new PhoneLocatorSettingsFragment());
        } else if (binding.alexaRL.equals(v)) {
            // no action
        } else if (binding.saveBT.equals(v)) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "account_save_settings",
                    "Account Settings",
                    "click",
                    "Save Account Settings",
                    ""
            );
            // A direct save clears the flag, so after the chain the screen reloads and checks the
            // language instead of leaving.
            navigateAfterSave = false;
            // An empty phone field takes the variant that skips phone validation and sends no
            // phone fields.
            if (binding.phoneRegister.getText().toString().trim().isEmpty()) {
                updateAccountDetails2();
            } else {
                updateAccountDetails();
            }
        } else if (binding.pushSW.equals(v)) {
            // isChecked already shows the state after the toggle, so checked means the switch has
            // just been turned on.
            if (binding.pushSW.isChecked()) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "enable_push_notifications",
                        "Account Settings",
                        "click",
                        "Push Notifications Toggle. (When it was previously OFF)",
                        ""
                );
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "disable_push_notifications",
                        "Account Settings",
                        "click",
                        "Push Notifications Toggle. (When it was turned ON)",
                        ""
                );
            }
        } else if (binding.emailSW.equals(v)) {
            if (binding.emailSW.isChecked()) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "enable_email_notifications",
                        "Account Settings",
                        "click",
                        "Email Notifications Toggle. (When it was previously OFF)",
                        ""
                );
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "disable_email_notifications",
                        "Account Settings",
                        "click",
                        "Email Notifications Toggle. (When it was previously ON)",
                        ""
                );
            }
        } else if (binding.smsSW.equals(v)) {
            if (binding.smsSW.isChecked()) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "enable_sms_notifications",
                        "Account Settings",
                        "click",
                        "SMS Notifications Toggle. (When it was previously OFF)",
                        ""
                );
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "disable_sms_notifications",
                        "Account Settings",
                        "click",
                        "SMS Notifications Toggle. (When it was previously ON)",
                        ""
                );
            }
        } else if (binding.switchPreciseLocation.equals(v)) {
            // saved together with the other preferences
        } else if (binding.kmhRB.equals(v)) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "account_settings_select_kph",
                    "Account Settings",
                    "click",
                    "Kph. Click the radio button so kph becomes the default speed unit",
                    ""
            );
        } else if (binding.mphRB.equals(v)) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "account_settings_select_mph",
                    "Account Settings",
                    "click",
                    "Mph. Click the radio button so mph becomes the default speed unit",
                    ""
            );
        } else if (binding.imageViewSmsNotificationInfo.equals(v)) {
            // Info popups close with a no-op callback; only the dialog itself is dismissed.
            showQuestionInfo(baseActivity.getString(R.string.sms_notifications), baseActivity.getString(R.string.sms_notifications_info), new CloseDialogInterface() {
                @Override
                public void onClose() {

                }
            });
        } else if (binding.imageViewPreciseLocationInfo.equals(v)) {
            showQuestionInfo(baseActivity.getString(R.string.precise_location), baseActivity.getString(R.string.precise_location_info), new CloseDialogInterface() {
                @Override
                public void onClose() {

                }
            });
        } else if (binding.btnDeleteAccount.equals(v)) {
            gotoFragmentWithStack(new DeleteMyAccountFragment());
        }

    }

    /**
     * Returns early while a popup is showing, so repeated taps do not stack dialogs. The dialog
     * fills the screen, and the description is parsed as HTML only when the header equals the
     * geo-fence setup title; otherwise it is shown as plain text.
     */
    private void showQuestionInfo(String header, String description, CloseDialogInterface closeDialogInterface) {
        if (dialogQuestionIcon != null && dialogQuestionIcon.isShowing())
            return;
        dialogQuestionIcon = new Dialog(baseActivity);
        dialogQuestionIcon.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQuestionIcon.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialogQuestionIcon.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogQuestionIcon.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialogQuestionIcon.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogQuestionIcon.show();
        ImageView closeIV = dialogQuestionIcon.findViewById(R.id.closeIV);
        TextView descTV = dialogQuestionIcon.findViewById(R.id.descriptionTV);
        TextView titleTV = dialogQuestionIcon.findViewById(R.id.titleTV);
        Button okayBT = dialogQuestionIcon.findViewById(R.id.okayCB);
        titleTV.setText(header);
        if (header.equalsIgnoreCase(baseActivity.getResources().getString(R.string.setup_geo_fence))) {
            descTV.setText(Html.fromHtml(description));
        } else {
            descTV.setText(description);
        }

        // The close icon and the okay button behave the same way: dismiss, then run the caller's
        // callback.
        closeIV.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
        });

        okayBT.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
        });
    }


    /**
     * Loads the user, stores accountId and email, fills the name fields and sets the language. A
     * server language is saved to the store before the spinner is set; without one, the stored
     * value is used. A 401 shows a snackbar, other codes only stop the progress dialog, and a
     * network failure offers a retry that calls this method again.
     */
    private void getUserDetails() {
        baseActivity.startProgressDialog();
        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getUserDeails(accessToken).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                baseActivity.stopProgressDialog();
                int code = response.code();
                if (code == 200) {
                    if (response.body() != null) {
                        baseActivity.store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                        baseActivity.store.saveString("userEmail", response.body().getEmail());
                        if (response.body().getPreferences() != null) {
                            binding.firstnameET.setText(response.body().getPreferences().getFirst_name());
                            binding.lastnameET.setText(response.body().getPreferences().getLast_name());
                        }
                        if (response.body().getPreferences() != null && !TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {
                            languagevalue = response.body().getPreferences().getLanguage();
                            baseActivity.store.saveString("language", languagevalue);
                            initializeLanguageByLocalValue();
                        } else {
                            initializeLanguageByLocalValue();
                        }
                    }
                } else if (code == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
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
     * Validates the phone before saving. Code "44" and field "7911123456" give "+447911123456".
     * The leading plus makes the parser use that dialing code rather than the "US" default region.
     * A parse error shows its message and leaves phoneNumber null; the validity check then fails
     * or throws into the empty catch, so the invalid-number snackbar follows.
     */
    private void updateAccountDetails() {
        baseActivity.startProgressDialog();
        if (!countryCodeSelected.contains("+")) {
            countryCodeSelected = "+" + countryCodeSelected;
        }
        String phoneNumberWithCode = countryCodeSelected + binding.phoneRegister.getText().toString().trim();
        // A new PhoneNumberUtil is created from the activity on every call.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            phoneNumber = phoneUtil.parse(phoneNumberWithCode, "US");
        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            showMessage(e.getMessage());
        }
        boolean isValid = false;
        try {
            isValid = phoneUtil.isValidNumber(phoneNumber);
        } catch (Exception e) {
        }
        if (isValid) {
            final JsonObject jsonObject = new JsonObject();
            // Besides parent_id 1 and the spinner's language code, the body carries the full
            // number with its plus and the picker's two-letter country code, for example "GB".
            jsonObject.addProperty("parent_id", 1);
            jsonObject.addProperty("language", getCurrentSelectedLanguageCode());
            jsonObject.addProperty("phone", countryCodeSelected + binding.phoneRegister.getText().toString().trim());
            jsonObject.addProperty("phone_country_code", binding.ccp.getSelectedCountryNameCode());
            accessToken = baseActivity.store.getString("access_token", null);
            baseActivity.retrofitClient.updateAccountDetails(accessToken,
                    baseActivity.store.getString("accountId"), jsonObject).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    int code = response.code();
                    baseActivity.stopProgressDialog();
                    // Only a 200 moves on to the preferences request; a 401 and other codes stop
                    // the chain with a snackbar.
                    if (code == 200) {
                        updateAccountPreferences();
                    } else if (code == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    } else {
                        showSnackBar(baseActivity.getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                            baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    baseActivity.DismissServerSnackBar();
                                    // The retry runs validation and the whole chain again from the
                                    // start.
                                    updateAccountDetails();
                                }
                            });

                }
            });
        } else {
            showSnackBar("Please enter valid mobile number");
            baseActivity.stopProgressDialog();
        }
    }

    private void updateAccountDetails2() {
        // Same request and chain as updateAccountDetails, but without the phone fields and without
        // validation; used when the phone box is empty.
        baseActivity.startProgressDialog();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("parent_id", 1);
        jsonObject.addProperty("language", getCurrentSelectedLanguageCode());
        Log.i("xxx", "xxx jsonObject 2 " + new Gson().toJson(jsonObject));
        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.updateAccountDetails(accessToken,
                baseActivity.store.getString("accountId"), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                int code = response.code();
                baseActivity.stopProgressDialog();
                if (code == 200) {
                    updateAccountPreferences();
                } else if (code == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                } else {
                    showSnackBar(baseActivity.getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                updateAccountDetails2();
                            }
                        });

            }
        });
    }

    private void updatePreciseLocation() {
        // Sends only the accurate_location flag from the switch. A 200 or a 401 shows a snackbar,
        // and other codes only stop the progress dialog.
        baseActivity.startProgressDialog();
        accessToken = baseActivity.store.getString("access_token", null);
        final PreciseLocationRequest preciseLocationRequest = new PreciseLocationRequest();
        preciseLocationRequest.preferences.accurate_location = binding.switchPreciseLocation.isChecked();

        baseActivity.retrofitClient.updateAccountPreciseLocation(accessToken,
                baseActivity.store.getString("accountId"), preciseLocationRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                baseActivity.stopProgressDialog();
                int code = response.code();
                if (code == 200) {
                    showSnackBar(baseActivity.getResources().getString(R.string.saved_successfully));
                } else if (code == 401) {
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                updatePreciseLocation();
                            }
                        });

            }
        });
    }

    private void getAccountDetails() {
        // Loads the account and fills the form, setting each snapshot field that hasChanges
        // compares against, while a shimmer covers the form until a response or failure arrives.
        // It runs at start and again after each direct save.
        baseActivity.startProgressDialog();
        binding.shimmerLayout.setVisibility(View.VISIBLE);
        binding.shimmerLayout.startShimmer();
        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getAccountDetails(accessToken, baseActivity.store.getString("accountId")).enqueue(new Callback<AccountDetailsModel>() {
            @Override
            public void onResponse(Call<AccountDetailsModel> call, Response<AccountDetailsModel> response) {
                baseActivity.stopProgressDialog();
                binding.shimmerLayout.setVisibility(View.GONE);
                binding.shimmerLayout.stopShimmer();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        accountDetailsModel = response.body();
                        String phone = accountDetailsModel.getPhone();
                        // Only strings of at least 10 characters are parsed. "5551234567" (10
                        // characters) is parsed; anything shorter skips parsing and falls back to
                        // dialing code 1.
                        if (phone != null && !phone.isEmpty() && phone.length() >= 10) {
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                            Phonenumber.PhoneNumber phoneNumber = null;
                            try {
                                phoneNumber = phoneUtil.parse(phone, "US");
                                regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
                                // Formatting the national number with Locale.US keeps ASCII digits
                                // on every device locale, for example 5551234567 from
                                // "+15551234567".
                                binding.phoneRegister.setText(String.format(Locale.US, "%d", phoneNumber.getNationalNumber()));
                                // The snapshot is taken from the field after formatting, so
                                // hasChanges compares like with like.
                                MyAccountFragment.this.phone = binding.phoneRegister.getText().toString().trim();
                                // Here the code is stored without a plus ("1"), while
                                // countryCodeOrig gets one ("+1").
                                countryCodeSelected = String.valueOf(phoneNumber.getCountryCode());
                                countryCodeOrig = "+" + countryCodeSelected;
                                // Setting the country by dialing code and then by the stored name
                                // code lets the name code pick the exact country when several
                                // share a code, such as +1.
                                binding.ccp.setCountryForPhoneCode(phoneNumber.getCountryCode());
                                binding.ccp.setCountryForNameCode(accountDetailsModel.getPreferences().phone_country_code);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            countryCodeSelected = "1";
                            countryCodeOrig = "+" + countryCodeSelected;
                        }


                        distanceUnit = response.body().getPreferences().getSpeedUnit();
                        /** change measurement unit */
                        switch (distanceUnit) {
                            case "kph":
                                mphBoolean = false;
                                kphBoolean = true;
                                baseActivity.store.setBoolean("speed_unit", true);
                                binding.mphRB.setChecked(false);
                                binding.kmhRB.setChecked(true);
                                baseActivity.store.saveString("speed_unit_type", "kph");
                                break;
                            case "mph":
                                binding.mphRB.setChecked(true);
                                baseActivity.store.setBoolean("speed_unit", false);
                                mphBoolean = true;
                                kphBoolean = false;
                                binding.kmhRB.setChecked(false);
                                baseActivity.store.saveString("speed_unit_type", "mph");
                                break;
                            default:
                                binding.mphRB.setChecked(false);
                                binding.kmhRB.setChecked(true);
                                baseActivity.store.setBoolean("speed_unit", true);
                                kphBoolean = true;
                                baseActivity.store.saveString("speed_unit_type", "kph");
                                break;
                        }
                        baseActivity.store.saveString("userEmail", response.body().getEmail());
                        binding.emailET.setText(response.body().getEmail());
                        firstName = response.body().getPreferences().getFirst_name();
                        lastName = response.body().getPreferences().getLast_name();
                        // Any exception in this block leaves the remaining switches and snapshots
                        // as they were before the load.
                        try {
                            binding.emailSW.setChecked(accountDetailsModel.getPreferences().getEmail_notifications());
                            emailNotifBoolean = accountDetailsModel.getPreferences().getEmail_notifications();
                            binding.pushSW.setChecked(accountDetailsModel.getPreferences().getPush_notifications());
                            pushNotifyBoolean = accountDetailsModel.getPreferences().getPush_notifications();
                            binding.smsSW.setChecked(accountDetailsModel.getPreferences().sms_notifications);
                            smsNotificationBoolean = accountDetailsModel.getPreferences().sms_notifications;
                            precise_location = accountDetailsModel.getPreferences().accurate_location;
                            binding.switchPreciseLocation.setChecked(accountDetailsModel.getPreferences().accurate_location);
                        } catch (Exception e) {
                        }
                    }
                    // Flag lookup runs after every 200, including one with no body, and uses the
                    // regionCode set above.
                    countriesDatas = baseActivity.getJSONCountries();
                    getCountriesObject(countriesDatas);
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    // On 401 the notification token state is switched off after the snackbar.
                    baseActivity.setNotificationToken(false);
                }

            }

            @Override
            public void onFailure(Call<AccountDetailsModel> call, Throwable t) {
                baseActivity.stopProgressDialog();
                binding.shimmerLayout.stopShimmer();
                binding.shimmerLayout.setVisibility(View.GONE);
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                getAccountDetails();
                            }
                        });
            }
        });
    }

    /**
     * Builds the preferences from the live controls: three notification switches, the language
     * code and the precise-location switch. Names are added only when not blank, so an empty field
     * leaves the server value unchanged. With no speed unit checked, a snackbar is shown but the
     * request still goes out, just without speed_unit.
     */
    private void updateAccountPreferences() {
        baseActivity.startProgressDialog();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("email_notifications", binding.emailSW.isChecked());
        jsonObject.addProperty("push_notifications", binding.pushSW.isChecked());
        jsonObject.addProperty("sms_notifications", binding.smsSW.isChecked());
        jsonObject.addProperty("language", getCurrentSelectedLanguageCode());
        jsonObject.addProperty("accurate_location", binding.switchPreciseLocation.isChecked());
        Log.i("xxx", "xxx jsonObject " + new Gson().toJson(jsonObject));
        if (!(binding.firstnameET.getText().toString().trim().isEmpty()))
            jsonObject.addProperty("first_name", binding.firstnameET.getText().toString().trim());
        if (!(binding.lastnameET.getText().toString().trim().isEmpty()))
            jsonObject.addProperty("last_name", binding.lastnameET.getText().toString().trim());

        // getCheckedRadioButtonId returns -1 when no button in the group is checked.
        int selectedId = binding.radioGroup.getCheckedRadioButtonId();
        RadioButton speedUnitRB = (RadioButton) binding.radioGroup.findViewById(selectedId);

        if (selectedId == -1) {
            showSnackBar("No speed unit is selected!");
        } else {
            // Matches the button's displayed label exactly: only "Mph" sends mph, and any other
            // label, including a translated one, sends kph.
            switch ("" + speedUnitRB.getText().toString()) {
                case "Mph":
                    jsonObject.addProperty("speed_unit", "mph");
                    baseActivity.store.setBoolean("speed_unit", false);
                    break;
                case "Kph":
                default:
                    jsonObject.addProperty("speed_unit", "kph");
                    baseActivity.store.setBoolean("speed_unit", true);
                    break;
            }
        }

        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.updateAccountPreferences(accessToken,
                baseActivity.store.getString("accountId"), jsonObject).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // The flag set at save time picks the branch below; a 401 stops the chain and
                // other non-200 codes only stop the progress dialog.
                baseActivity.stopProgressDialog();
                int code = response.code();
                if (code == 200) {
                    showSnackBar(baseActivity.getResources().getString(R.string.saved_successfully));
                    // On success the language is checked first, then the names are sent, then the
                    // account is reloaded. The reload resets the snapshots that hasChanges
                    // compares against.
                    // After the save dialog, only the names are sent and navigation follows
                    // their response.
                    if (navigateAfterSave) {
                        updateFirstNameLastname();
                    } else {
                        checkLanguageChange();
                        updateFirstNameLastname();
                        getAccountDetails();
                    }

                } else if (code == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                updateAccountPreferences();
                            }
                        });

            }
        });
    }

    private void updateFirstNameLastname() {
        // Sends both names untrimmed, even when empty, under camel-case keys. Any response other
        // than 401 counts as done here: when the save came from the dialog, it continues to
        // navigation.
        baseActivity.startProgressDialog();
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("firstName", binding.firstnameET.getText().toString());
        jsonObject.addProperty("lastName", binding.lastnameET.getText().toString());
        accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.updateFirstnameLastname(accessToken, jsonObject).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                int code = response.code();
                if (code == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else if (navigateAfterSave) {
                    navigateAfterSaving();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                        baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                updateFirstNameLastname();
                            }
                        });

            }
        });
    }

    /**
     * Checks fields in a fixed order and returns at the first difference, so analytics is logged
     * only for that one field. A country change counts only when the number has at least 10
     * characters: original "+1", picker "+44" and a 10-digit number give true. Blank name fields
     * never count, matching updateAccountPreferences, which omits them.
     */
    public boolean hasChanges() {
        if (countryCodeOrig != null && countryCodeSelected != null && !countryCodeOrig.equals(countryCodeSelected) && binding.phoneRegister.getText().toString().trim().length() > 9) {
            return true;
        } else if (phone != null && !(phone.equals(binding.phoneRegister.getText().toString().trim()))) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "update_phone_number",
                    "Account Settings",
                    "click",
                    "Phone Number. Opens Keyboard with numbers",
                    binding.phoneRegister.getText().toString().trim()
            );
            return true;
        } else if (pushNotifyBoolean != binding.pushSW.isChecked()) {
            return true;
        } else if (emailNotifBoolean != binding.emailSW.isChecked()) {
            return true;
        } else if (smsNotificationBoolean != binding.smsSW.isChecked()) {
            return true;
        } else if (precise_location != binding.switchPreciseLocation.isChecked()) {
            return true;
        } else if (mphBoolean != binding.mphRB.isChecked()) {
            return true;
        } else if (firstName != null && !binding.firstnameET.getText().toString().isEmpty()
                && !firstName.equals(binding.firstnameET.getText().toString().trim())) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "update_first_name",
                    "Account Settings",
                    "First Name box",
                    "",
                    binding.firstnameET.getText().toString().trim()
            );
            return true;
        } else if (lastName != null && !binding.lastnameET.getText().toString().isEmpty()
                && !lastName.equals(binding.lastnameET.getText().toString().trim())) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "update_last_name",
                    "Account Settings",
                    "Last Name box",
                    "",
                    binding.lastnameET.getText().toString().trim()
            );
            return true;
        }
        return false;
    }

    /**
     * Asks whether to save before leaving. Yes sets navigateAfterSave and runs the same chain as
     * the save button, so the screen is left only after the names response. No goes home without
     * saving. A dialog that is already open is dismissed first, so only one stays.
     */
    public void saveSettingsDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width is 90% of the screen, for example 972 px on a 1080 px display.
        int width = (int) (metrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView topHeader = dialog.findViewById(R.id.titleTV);
        topHeader.setText(baseActivity.getResources().getString(R.string.save_account_settings));
        Button yesButton = dialog.findViewById(R.id.yesbtn);
        Button no_button = dialog.findViewById(R.id.no_dialog);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click",
                        "Yes - Save My Account Settings/Details");
                navigateAfterSave = true;
                if (binding.phoneRegister.getText().toString().trim().isEmpty()) {
                    updateAccountDetails2();
                } else {
                    updateAccountDetails();
                }
                dialog.dismiss();
            }
        });
        no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click",
                        "No - Save My Account Settings/Details");
                dialog.dismiss();
                ((MainActivity) baseActivity).gotoHomeFragment();
            }
        });
    }

    /**
     * Clears the flag first so a later direct save reloads normally. If the spinner moved away
     * from the position found at load, the app restarts in the new language instead of going home.
     */
    private void navigateAfterSaving() {
        navigateAfterSave = false;
        if (pos != binding.languageSP.getSelectedItemPosition()) {
            changeLang();
        } else {
            ((MainActivity) baseActivity).gotoHomeFragment();
        }
    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesData) {
        try {
            for (int i = 0; i < countriesData.size(); i++) {
                CountryData data = countriesData.get(i);
                if ((regionCode.toLowerCase()).equalsIgnoreCase(data.code.toLowerCase())) {
                    Drawable icon = baseActivity.getDrawableFromAsset(data.code.toLowerCase());
                    if (icon != null)
                        flagIV.setImageDrawable(icon);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void getCountriesObjectFailure() {

    }

    /**
     * Maps spinner index to code in the order of the language list; -1 or any index above 11 falls
     * back to "en".
     */
    private String getCurrentSelectedLanguageCode() {
        if (binding.languageSP.getSelectedItemPosition() == 0) {
            return "en";
        } else if (binding.languageSP.getSelectedItemPosition() == 1) {
            return "es";
        } else if (binding.languageSP.getSelectedItemPosition() == 2) {
            return "pt";
        } else if (binding.languageSP.getSelectedItemPosition() == 3) {
            return "de";
        } else if (binding.languageSP.getSelectedItemPosition() == 4) {
            return "fr";
        } else if (binding.languageSP.getSelectedItemPosition() == 5) {
            return "it";
        } else if (binding.languageSP.getSelectedItemPosition() == 6) {
            return "iw";
        } else if (binding.languageSP.getSelectedItemPosition() == 7) {
            return "ja";
        } else if (binding.languageSP.getSelectedItemPosition() == 8) {
            return "ko";
        } else if (binding.languageSP.getSelectedItemPosition() == 9) {
            return "ru";
        } else if (binding.languageSP.getSelectedItemPosition() == 10) {
            return "ar";
        } else if (binding.languageSP.getSelectedItemPosition() == 11) {
            return "zh";
        } else {
            return "en";
        }
    }

    private void showConfirmDialog() {
        // Uses a local dialog that cannot be closed by touching outside it. Continue calls
        // changeLang, which restarts the app. Cancel and close only dismiss, and the new code that
        // checkLanguageChange already stored stays in the store.
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.are_you_sure_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView textTV = dialog.findViewById(R.id.textTV);
        textTV.setText(baseActivity.getString(R.string.language_change_confirmation_message));
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button okayBT = dialog.findViewById(R.id.okayBT);
        Button no_BT = dialog.findViewById(R.id.no_BT);
        okayBT.setText(baseActivity.getString(R.string.yes_continue));
        okayBT.setVisibility(View.VISIBLE);
        no_BT.setText(baseActivity.getString(R.string.cancel));
        okayBT.setOnClickListener(view -> {
            dialog.dismiss();
            changeLang();
        });
        no_BT.setOnClickListener(v -> dialog.dismiss());
        closeIV.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Runs after a direct save. A spinner code that differs from languagevalue is stored and the
     * user is asked whether to restart; an equal code reassigns the same value.
     */
    private void checkLanguageChange() {
        if (!languagevalue.equals(getCurrentSelectedLanguageCode())) {
            Log.i("xxx", "xxx language has been changed " + getCurrentSelectedLanguageCode());
            baseActivity.store.saveString("language", getCurrentSelectedLanguageCode());
            showConfirmDialog();
        } else {
            languagevalue = getCurrentSelectedLanguageCode();
        }
    }
}
