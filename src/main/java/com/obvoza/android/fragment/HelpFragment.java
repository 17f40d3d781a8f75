/*
 * Runs the help screen. It shows a tappable help-center link, two call controls that open the
 * activity's bottom sheet, and chat and ticket buttons that open WebViewActivity with a "URL"
 * extra. On view creation it starts a chain of three Retrofit requests: user details, then account
 * details, then the device list. Each request is started only from the previous one's 200 response
 * with a body. The chain stores the name, account id, email, two phone forms and a comma-joined
 * device-id list in the activity's PrefStore, and the chat URLs read these at tap time. A
 * contact-details dialog reads and writes the same keys, sharing the countryCode, dialCodeLabel
 * and regionCode fields with the phone parsing and flag lookup.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.AccountDetailsModel;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.Descendants;
import com.obvoza.android.model.Device;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.PrefStore;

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
 * As a CountriesCallback it receives the country list to pick a flag, and setData applies a chosen
 * country to the dialog's flag and label.
 */
public class HelpFragment extends BaseFragment implements View.OnClickListener, CountriesCallback {

    private TextView visitTV, countryTV;
    private Button callB, chatB, chatAutomated, ticketB;
    private ImageView callIV, flagIV;
    private RelativeLayout ccp;
    private LinearLayout linearLayoutBelowContactSupport;
    /**
     * countryCode starts as "1". The dialog's picker overwrites it with a value that carries a
     * plus, and setData overwrites it with the country's dial_code. dialCodeLabel and regionCode
     * stay empty until getAccountDetails succeeds.
     */
    private String countryCode = "1", dialCodeLabel = "", regionCode = "";
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    /**
     * Bound only when showUserForm builds its dialog, so validateFields, setData and the flag
     * lookup need that dialog to exist first.
     */
    private CustomEditText nameET, mPhoneET, mEmailET, mNoteEt;
    /**
     * Set to true only by isUserFieldsComplete() and never reset here. startChat reads it to
     * decide whether the stored last name goes into the note.
     */
    private boolean isUserFieldsComplete = false;

    /**
     * The host activity must be a MainActivity, or the cast throws. The toolbar title is set
     * before the layout is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.help_title), false);
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        visitTV = view.findViewById(R.id.visitTV);
        linearLayoutBelowContactSupport = view.findViewById(R.id.linearLayoutBelowContactSupport);
        callIV = view.findViewById(R.id.callIV);
        callB = view.findViewById(R.id.callB);
        chatAutomated = view.findViewById(R.id.chatAutomated);
        chatB = view.findViewById(R.id.chatB);
        ticketB = view.findViewById(R.id.ticketB);

        // LinkMovementMethod is what lets the ClickableSpan receive taps. Without it the text
        // would render but do nothing.
        linearLayoutBelowContactSupport.setVisibility(View.VISIBLE);
        visitTV.setMovementMethod(LinkMovementMethod.getInstance());
        String link = getString(R.string.visit_our_support_and_help_center_with_videos_and_faq);
        String ss = getString(R.string.this_link2, link);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(ss);

        // The span covers the whole formatted string, so a tap anywhere on the text logs two
        // analytics events and hands the help page to an external viewer through ACTION_VIEW.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "help", "SupportScreen", "Click",
                        "Help Fragment Support Link", "I need help");

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/pages/setup"));

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "visit_help_center", "Help Contact Support", "Click",
                        "Visit Our Support And Help Center with Videos And FAQ. Go to https://shop.example/pages/setup within “Help Center” screen",
                        "I need help");
                startActivity(intent);
            }

        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        visitTV.setText(spannableString);

        /* Call Support */
        callIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap within 1000 ms of the last accepted one is ignored. mLastClickTime lives
                // on the activity, so both call controls share it. Example: accepted at 5000 ms, a
                // tap at 5600 is dropped (600 < 1000), and one at 6100 goes through.
                if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000) {
                    return;
                }
                baseActivity.mLastClickTime = SystemClock.elapsedRealtime();
                // This text is only logged. The actual call options come from the activity's
                // bottom sheet.
                String string = "Help Fragment Call : " + "tel:+1 555-010-0100";
                // this.getClass() here is the anonymous listener class, not the fragment.
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,
                        this.getClass(), "Click",
                        string);
                baseActivity.showBottomSheetDialog();
            }
        });
        callB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000) {
                    return;
                }
                baseActivity.mLastClickTime = SystemClock.elapsedRealtime();
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "call_support", "Phone Call Support",
                        "Click", "Activate and go to “Call. It calls to +1 (555) 010 0100", "");
                baseActivity.showBottomSheetDialog();
            }
        });

        // Both chat buttons open their page with the user's details from chatUrl.
        chatAutomated.setOnClickListener((View v) -> {

            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            String baseUrl = "https://geo.shop.example";
            // The page gets a trailing "/" before chatUrl appends its query.
            intent.putExtra("URL", chatUrl(baseUrl + "/"));
            startActivity(intent);
        });
        chatB.setOnClickListener((View v) -> {

            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            String baseUrl = baseActivity.store.getString("selected_base_url",
                    "https://app.platform.example");
            // The page is fixed. The user details come only from chatUrl's query.
            intent.putExtra("URL", chatUrl("https://shop.example/pages/androidchat"));
            startActivity(intent);
        });

        // Logs the click, then opens the contact page inside WebViewActivity through the same
        // "URL" extra the chat buttons use.
        ticketB.setOnClickListener(v -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_a_ticket", "Help Contact Support",
                    "Click", "Open a Ticket. Go to https://shop.example/pages/customer-support within the “Open a Ticket” screen", "");
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://shop.example/pages/contact-us");
            startActivity(intent);
        });

        // Countries are loaded and matched against regionCode before the request chain starts, so
        // this lookup sees whatever regionCode held at that moment.
        countriesDatas = baseActivity.getJSONCountries();
        getCountriesObject(countriesDatas);
        // Returns at once. The callbacks fill the store later, so a quick chat tap can still send
        // older or empty values.
        getUserDetails();
    }

    /**
     * The chat page with the user's details as its query, each value encoded. Every value is read
     * from the store at tap time. Until the getUserDetails chain finishes, it carries earlier
     * stored values or "". The name is "first last" in lower case, and device_id is the stored
     * device-id list with spaces removed.
     */
    private String chatUrl(String page) {
        // page becomes part of the format pattern, so it must not contain "%". Each value is
        // passed through Uri.encode, so a name "Ann"/"Lee" arrives as "ann%20lee" and cannot break
        // the query.
        PrefStore store = baseActivity.store;
        return String.format(Locale.US, page + "?name=%s&phoneNumber=%s&email=%s&accountID=%s&avatar=userAvatar&device_id=%s",
                Uri.encode(store.getString("firstName", "").toLowerCase() + " " + store.getString("lastName", "").toLowerCase()),
                Uri.encode(store.getString("PHONE_NUMBER_CHATWOOT", "")),
                Uri.encode(store.getString("userEmail", "").toLowerCase()),
                Uri.encode(store.getString("accountId", "")),
                Uri.encode(store.getString("userNotes", "").replaceAll(" ", "")));
    }

    /**
     * Left empty because every view is bound in onViewCreated.
     */
    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onDestroy() {
        // Logs the exit through the activity's analytics instance after the base teardown.
        super.onDestroy();
        FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity.mFirebaseAnalytics,
                "exit_help_contact_support_screen", "Help Contact Support", "click", "Back arrow, " +
                        "go to “Main Map” screen", "");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

    }


    /**
     * Fetches the user's name and account id.
     */
    private void getUserDetails() {
        // A missing token is passed on as null. The server's reply decides what happens next.
        String access_token = baseActivity.store.getString("access_token", null);
        Call<User> userDetailsModelCall = baseActivity.retrofitClient.getUserDeails(access_token);
        userDetailsModelCall.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                // Stops any progress dialog the activity shows; this request starts none of its
                // own.
                baseActivity.stopProgressDialog();

                // Only 200 and 401 are handled. Any other code does nothing, and the chain stops
                // here.
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            String firstName = response.body().getPreferences().getFirst_name();
                            String lastName = response.body().getPreferences().getLast_name();


                            // The names are stored before the next request, so chatUrl and the
                            // form can use them even if later steps fail.
                            baseActivity.store.saveString("firstName", firstName);
                            baseActivity.store.saveString("lastName", lastName);
                            // getAccountDetails reads this back as the path id, then replaces it
                            // with the account's own id.
                            baseActivity.store.saveString("accountId",
                                    response.body().getAccount_id() + "");

                            getAccountDetails();
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Retry restarts the whole chain from this first request.
                baseActivity.stopProgressDialog();
                //Manage the server response when server is not responding
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        getUserDetails();
                    }
                });
            }
        });
    }

    private void getAccountDetails() {
        // Every callback branch below stops this dialog again.
        baseActivity.startProgressDialog();


        String access_token = baseActivity.store.getString("access_token", null);
        // Relies on the accountId that getUserDetails has just saved.
        Call<AccountDetailsModel> accountDetailsCall = baseActivity.retrofitClient.getAccountDetails(
                access_token, baseActivity.store.getString("accountId"));
        accountDetailsCall.enqueue(new Callback<AccountDetailsModel>() {
            @Override
            public void onResponse(Call<AccountDetailsModel> call, Response<AccountDetailsModel> response) {
                baseActivity.stopProgressDialog();

                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            // These locals shadow the fields of the same name, so the field
                            // countryCode is left untouched. Only dialCodeLabel and regionCode are
                            // written to the fields.
                            String phone = "";
                            String countryCode = "";
                            String phoneNumnber = "";
                            // Only phones of at least 10 characters are parsed, with "US" as the
                            // region for numbers without a leading "+". For example,
                            // "+447700900123" gives country code 44, national number 7700900123,
                            // regionCode "GB" and dialCodeLabel "(+44)".
                            if (response.body().getPhone() != null
                                    && !response.body().getPhone().isEmpty()
                                    && response.body().getPhone().length() >= 10) {

                                phone = response.body().getPhone();


                                // A new PhoneNumberUtil is created for each parse, loading its
                                // metadata through the activity context.
                                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(baseActivity);
                                Phonenumber.PhoneNumber PhoneNumberProto = null;
                                try {
                                    PhoneNumberProto = phoneNumberUtil.parse(phone
                                            , "US");
                                    // regionCode is what getCountriesObject matches against flag
                                    // codes.
                                    regionCode = phoneNumberUtil.getRegionCodeForNumber(PhoneNumberProto);

                                    phoneNumnber = "" + PhoneNumberProto.getNationalNumber();
                                    countryCode = String.valueOf(PhoneNumberProto.getCountryCode());
                                    dialCodeLabel = countryCode;
                                    dialCodeLabel = "(+" + dialCodeLabel + ")";
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A missing or short phone gives dialCodeLabel "+1", without the
                                // parentheses of the parsed case, and countryCode "1". With an
                                // empty number, the stores get "(+1)" and "1".
                                dialCodeLabel = "1";
                                dialCodeLabel = "+" + dialCodeLabel;
                                countryCode = "1";
                            }
                            baseActivity.store.saveString("accountId",
                                    response.body().getId() + "");

                            baseActivity.store.saveString("userEmail",
                                    response.body().getEmail().toLowerCase());
                            // "(+44)7700900123" is the form showUserForm strips back to the
                            // national part. The other key gets the digits joined, "447700900123".
                            baseActivity.store.saveString("phoneNumber", "(+" + countryCode + ")" +
                                    phoneNumnber);

                            baseActivity.store.saveString("PHONE_NUMBER_CHATWOOT",
                                    countryCode + phoneNumnber);

                            // The id just stored is read back and converted to an int, and
                            // getDeviceList turns it back into text for the request.
                            getDeviceList(Integer.parseInt(baseActivity.store.getString("accountId")));
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        // A 401 here also calls setNotificationToken(false), which the
                        // user-details step does not.
                        baseActivity.setNotificationToken(false);
                        break;
                }
            }

            @Override
            public void onFailure(Call<AccountDetailsModel> call, Throwable t) {
                // Retry repeats only this step, using the accountId already stored.
                baseActivity.stopProgressDialog();
                //Manage the server response when server is not responding
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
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
     * Get User Device List
     */

    private void getDeviceList(int accountId) {

        String access_token = baseActivity.store.getString("access_token");

        Call<Descendants> deviceCall = baseActivity.retrofitClient.getDeviceList(access_token, String.valueOf(accountId));

        deviceCall.enqueue(new Callback<Descendants>() {
            @Override
            public void onResponse(Call<Descendants> call, Response<Descendants> response) {

                // A 200 stores the ids, a 401 shows the snackbar, and any other code only stops
                // the progress dialog.
                switch (response.code()) {
                    case 200:

                        if (response.body() != null) {
                            // Each id is followed by a comma, so devices "d1" and "d2" give
                            // "d1,d2,", and an empty list stores "".
                            StringBuilder string = new StringBuilder();
                            for (Device device : response.body().getDevices()) {
                                string.append(device.getDeviceId()).append(",");
                            }
                            // Stored under "userNotes", which chatUrl sends as device_id and
                            // startChat adds as "More info".
                            baseActivity.store.saveString("userNotes", string.toString());
                        }

                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        break;

                    default:
                        baseActivity.stopProgressDialog();

                }
            }

            @Override
            public void onFailure(Call<Descendants> call, Throwable t) {
                // A failure has no retry, so any earlier "userNotes" value is kept.
                baseActivity.stopProgressDialog();

            }
        });

    }


    /**
     * Shows the dialog asking for the user's contact details.
     */

    private void showUserForm() {
        // A title-less dialog with a transparent background, sized to the full screen before it is
        // shown.
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_info_needed_for_contact_support_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();

        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        // These assignments point the fields at this dialog's views. Each new form rebinds them,
        // so helper methods always act on the latest dialog.
        nameET = dialog.findViewById(R.id.nameET);
        mPhoneET = dialog.findViewById(R.id.phoneET);
        mEmailET = dialog.findViewById(R.id.emailET);
        Button okayCB = dialog.findViewById(R.id.okayCB);
        flagIV = dialog.findViewById(R.id.flagIV);
        countryTV = dialog.findViewById(R.id.countryTV);
        CountryCodePicker ccp = dialog.findViewById(R.id.ccp);
        // The picker stores the dial code with its plus, for example "+44", into the shared
        // countryCode.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryCode = ccp.getSelectedCountryCodeWithPlus();
            }
        });
        // Missing names become empty text, so only a first name "Ann" fills the field as "Ann ".
        nameET.setText(String.format(Locale.US, "%s %s",
                TextUtils.isEmpty(baseActivity.store.getString("firstName")) ? "" : baseActivity.store.getString("firstName"),
                !TextUtils.isEmpty(baseActivity.store.getString("lastName")) ? baseActivity.store.getString("lastName") : ""));
        // Shows "(+44)" or "+1" from getAccountDetails, or nothing if that step has not finished.
        countryTV.setText(dialCodeLabel);
        String phoneNumber = baseActivity.store.getString("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Keeps the text after the last ")", so "(+44)7700900123" becomes "7700900123". Text
            // without ")" gives index 0 and stays whole.
            phoneNumber = phoneNumber.substring(phoneNumber.lastIndexOf(")") + 1);
        }

        mPhoneET.setText(phoneNumber);
        mEmailET.setText(baseActivity.store.getString("userEmail"));

        // Run on open so the first empty field already shows its error and has focus.
        validateFields();

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateFields()) {
                    return;
                }
                // With countryCode "1" and input "5550100", this gives "+15550100" for parsing.
                String phone = "+" + countryCode + mPhoneET.getText().toString().trim();

                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(baseActivity);
                Phonenumber.PhoneNumber PhoneNumberProto = null;
                try {
                    // A failed parse leaves PhoneNumberProto null. Any exception while validating
                    // leaves isValid false.
                    PhoneNumberProto = phoneNumberUtil.parse(phone, "US");

                } catch (NumberParseException e) {
                    // if there's any error
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }
                boolean isValid = false;
                try {
                    isValid = phoneNumberUtil.isValidNumber(PhoneNumberProto);
                } catch (Exception e) {
                    // if there's any error
                }


                // Only a valid number replaces the stored phone, and it is saved without the
                // "(+cc)" prefix.
                if (isValid) {
                    baseActivity.store.saveString("phoneNumber", mPhoneET.getText().toString());
                }
                // The whole typed name goes into firstName. lastName becomes "." so that the
                // last-name check in isUserFieldsComplete passes, and startChat strips the dot
                // from the lastName query value.
                baseActivity.store.saveString("firstName", nameET.getText().toString());
                baseActivity.store.saveString("lastName", ".");
                baseActivity.store.saveString("userEmail", mEmailET.getText().toString());

                // After these saves the name, last name and email are non-empty, so the form
                // reopens only when no phone number has ever been stored.
                if (isUserFieldsComplete()) {
                    startChat();
                } else {
                    showUserForm();
                }
                // Dismisses only this dialog; any reopened form is a new Dialog.
                dialog.dismiss();

            }
        });
    }


    /**
     * Checks whether all stored contact fields are filled in.
     */


    private boolean isUserFieldsComplete() {
        // Checks run in order and return at the first empty key, leaving the flag unchanged.
        if (TextUtils.isEmpty(baseActivity.store.getString("firstName"))) {
            return false;
        }
        if (TextUtils.isEmpty(baseActivity.store.getString("lastName"))) {
            return false;
        }
        if (TextUtils.isEmpty(baseActivity.store.getString("phoneNumber"))) {
            return false;
        }
        if (TextUtils.isEmpty(baseActivity.store.getString("userEmail"))) {
            return false;
        }
        isUserFieldsComplete = true;
        return true;
    }

    private void startChat() {
        // Builds the live-chat URL by plain concatenation, without encoding. The note joins the
        // name, countryCode plus the stored phone, email, accountId, manufacturer and model, SDK
        // level, a fixed app version, HomeFragment's destination coordinates, and "userNotes".
        // With firstName "Ann Lee" and lastName ".", the lastName query value is "" but the note
        // reads "Ann Lee .".
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "chat_with_support", "Help Contact Support",
                "click", "Chat with support. Go to “Chat Support” screen", "");
        Intent intent = new Intent(baseActivity, WebViewActivity.class);
        intent.putExtra("URL",
                "https://platform.example/liveagent/scripts/inline_chat.php?cwid=YOUR_CHAT_WIDGET_ID"
                        + "&firstName=" + baseActivity.store.getString("firstName") + "&lastName=" +
                        baseActivity.store.getString("lastName", "").replace(".", "") +
                        "&phone=" + baseActivity.store.getString("phoneNumber") + "&email=" +
                        baseActivity.store.getString("userEmail") +
                        "&note=ScreenName:Help Screen  "
                        + String.format("%s, %s, %s", baseActivity.store.getString("firstName") +
                                " " + (isUserFieldsComplete ? baseActivity.store.getString("lastName") : ""),
                        countryCode + baseActivity.store.getString("phoneNumber")
                        , baseActivity.store.getString("userEmail")) +
                        ", accountID:" + baseActivity.store.getString("accountId") + ",  " +
                        "phoneModel: " + Build.MANUFACTURER + " " + Build.MODEL + ",  " +
                        "osVersion: " + Build.VERSION.SDK_INT + "," +
                        "  appVersion: 1.0.330-PROD, " +
                        "Phone Location: (" + HomeFragment.destDirLat + "," + HomeFragment.destDirLng + ") " +
                        ", More info:" + baseActivity.store.getString("userNotes") + "&pt="
        );
        startActivity(intent);


    }

    /**
     * To Check Edit text validations.
     *
     */
    private boolean validateFields() {
        // Fields are checked in order, and only the first empty one gets an error and focus. The
        // name is trimmed but phone and email are not, so a name of "  " fails while a phone of "
        // " passes.
        if (TextUtils.isEmpty(nameET.getText().toString().trim())) {
            nameET.setError("Please Enter your Name!");
            nameET.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            mPhoneET.setError("Please Enter a phone number!");
            mPhoneET.requestFocus();
            return false;
        }
        else if (TextUtils.isEmpty(mEmailET.getText().toString())) {
            mEmailET.setError("Please Enter your email!");
            mEmailET.requestFocus();
            return false;
        } else {
            return true;
        }


    }

    /**
     * Applies the selected country's flag and dial code.
     *
     */

    public void setData(CountryData c, Dialog dialog) {

        // A null dialog is allowed, for callers with no picker dialog to close.
        if (dialog != null)
            dialog.dismiss();
        // The asset name is the lowercased country code, for example "GB" gives "gb". A missing
        // asset keeps the current flag.
        Drawable icon = baseActivity.getDrawableFromAsset(c.code.toLowerCase());
        if (icon != null) {
            flagIV.setImageDrawable(icon);
        }
        countryCode = c.dial_code;
        // Replaces whatever label getAccountDetails set, wrapping the dial code in parentheses.
        countryTV.setText("(" + countryCode + ")");
    }

    /**
     * Shows the flag of the country matching the account's region.
     *
     */

    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesDataArrayList) {

        // Any exception, for example from a null list or a form that has not been built, is caught
        // and printed, and the flag stays unchanged.
        try {
            for (int i = 0; i < countriesDataArrayList.size(); i++) {
                CountryData countryData = countriesDataArrayList.get(i);
                // Case-insensitive match of the region against each country code. Every match sets
                // the flag, so the last match wins.
                if (regionCode.toLowerCase().equalsIgnoreCase(countryData.code.toLowerCase())) {
                    Drawable icon = baseActivity.getDrawableFromAsset(countryData.code.toLowerCase());
                    if (icon != null) {
                        flagIV.setImageDrawable(icon);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getCountriesObjectFailure() {
    }
}
