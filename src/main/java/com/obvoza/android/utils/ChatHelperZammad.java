/*
 * Loads the signed-in user's profile in a chain of three Retrofit calls started by the
 * constructor: user, then account details, then device list. Each step saves values into the
 * activity's key-value store (names, account id, email, "(+code)number" phone, device ids), and
 * the last step tells the handler either success or openForm, depending on whether all four
 * contact fields are present. showUserForm lets the user fill or correct those fields, checks the
 * phone with libphonenumber, saves them and then calls startChat. startChat reads only the store
 * and a few fields, so it relies on the chain or the form having written them first.
 */
package com.obvoza.android.utils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.R;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.HomeFragment;
import com.obvoza.android.model.AccountDetailsModel;
import com.obvoza.android.model.CountriesData;
import com.obvoza.android.model.Descendants;
import com.obvoza.android.model.Device;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.LiveAgentInitializedHanlder;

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
 * An instance keeps the phone parts parsed in getAccountDetails and the form views bound in
 * showUserForm. The loading chain, the form and startChat must therefore run on the same instance
 * to see each other's values.
 */
public class ChatHelperZammad {
    public interface LiveAgentCheckInterface {
        void detected();
    }

    private BaseActivity baseActivity;

    /**
     * Dialling code used when composing phone strings. It starts at 1 and is replaced by the
     * parsed code when a long account number parses, e.g. 44 for a "+44…" number.
     */
    public int countryCode = 1;
    /**
     * Copy of countryCode taken when the account phone is read, shown in the form's country field.
     * It is 0 until getAccountDetails sets it.
     */
    public int countryCode_1 = 0;

    /**
     * Set from the account preferences only when the account phone parses without error; otherwise
     * it stays empty.
     */
    public String phone_country_code = "";

    private ImageView flagIV;
    private TextView countryTV;
    /**
     * National part of a parsed account phone, or the raw value when it has ten characters or
     * fewer. It is null when the account has no phone.
     */
    public String phoneNo;
    /**
     * Region code that libphonenumber derives from the parsed number. It stays empty when the
     * number is short or fails to parse.
     */
    public String regionCode = "";

    private RelativeLayout ccp;
    private ArrayList<CountriesData> countriesDatas = new ArrayList<>();
    private CustomEditText mPhoneET, nameET, mEmailET,mNoteEt;
    /**
     * Becomes true once the isUserFieldsComplete check passes, and nothing here sets it back to
     * false. startChat adds lastName to the note only while it is true.
     */
    private boolean isUserFieldsComplete = false;

    private LiveAgentInitializedHanlder liveAgentInitializeHandler;

    /**
     * The loading chain starts at once, so the handler is called back asynchronously after
     * construction. The activity's store and Retrofit client must already be usable.
     */
    public ChatHelperZammad(BaseActivity baseActivity, LiveAgentInitializedHanlder initializeHandler)
    {
        this.baseActivity=baseActivity;
        this.liveAgentInitializeHandler = initializeHandler;
        getUserDetails();
    }

    /**
     * First step of the chain: saves first and last name and the account id, then calls
     * getAccountDetails, which reads that saved id. A network failure offers a retry that reruns
     * this step from the start.
     */
    public void getUserDetails()
    {
        baseActivity.startProgressDialog();
        String token = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getUserDeails(token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                baseActivity.stopProgressDialog();
                int responseCode = response.code();
                switch (responseCode) {
                    case 200:
                        if (response.body() != null) {
                            String firstName = response.body().getPreferences().getFirst_name();
                            String lastName = response.body().getPreferences().getLast_name();

                            baseActivity.store.saveString("firstName", firstName);
                            baseActivity.store.saveString("lastName", lastName);

                            // The id is saved as text, e.g. 42 becomes "42". The next two steps
                            // read it back from the store rather than from this response.
                            baseActivity.store.saveString("accountId", response.body().getAccount_id() + "");

                            // This is the only branch that continues the chain; every other
                            // outcome ends it with a message.
                            getAccountDetails();
                        } else {
                            baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.server_error));
                        }
                        break;
                    // Status codes other than 200 and 401 end the chain with a server error message.
                    case 401:
                        baseActivity.stopProgressDialog();
                        baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        break;
                    default:
                        baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.server_error));
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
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

    /**
     * Second step: fetches the account for the stored accountId and splits its phone into
     * countryCode and phoneNo. It then saves email and the formatted phone and starts
     * getDeviceList. A failure offers a retry of this step only.
     */
    private void getAccountDetails() {
        baseActivity.startProgressDialog();
        String token = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getAccountDetails(token, baseActivity.store.getString("accountId")).enqueue(new Callback<AccountDetailsModel>() {
            @Override
            public void onResponse(Call<AccountDetailsModel> call, Response<AccountDetailsModel> response) {
                baseActivity.stopProgressDialog();
                int responseCode = response.code();
                switch (responseCode) {
                    case 200:
                        if (response.body() != null) {
                            AccountDetailsModel accountDetailsModel = response.body();
                            String number = accountDetailsModel.getPhone();

                            // Short numbers are taken as national numbers. For example,
                            // "5551234567" has ten characters, so it is kept as is with code 1,
                            // and a null or empty value leaves phoneNo null or empty.
                            if (number == null || number.isEmpty() || number.length() <= 10) {
                                // Set default country number to +1
                                countryCode = 1;
                                countryCode_1 = countryCode;
                                phoneNo = number;
                            } else {
                                // Longer numbers are parsed with "US" as the default region, so
                                // digits without a leading '+' are read as a US number.
                                // "+447911123456" instead gives country code 44 and national
                                // number 7911123456.
                                PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.createInstance(baseActivity);

                                try {
                                    Phonenumber.PhoneNumber newNumber = phoneNumberUtil.parse(number, "US");

                                    regionCode = phoneNumberUtil.getRegionCodeForNumber(newNumber);
                                    phoneNo = newNumber.getNationalNumber() + "";
                                    countryCode = newNumber.getCountryCode();
                                    countryCode_1 = countryCode;

                                    phone_country_code = accountDetailsModel.getPreferences().phone_country_code;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }


                            baseActivity.store.saveString("userEmail", response.body().getEmail());
                            // Stored as "(+<code>)<national>", for example "(+1)5551234567", or
                            // empty when no number was read; showUserForm cuts everything up to
                            // the last ')' to get the bare number back.
                            baseActivity.store.saveString("phoneNumber", TextUtils.isEmpty(phoneNo) ? "" : "(+" + countryCode + ")" + phoneNo);
                            // The stored account id is parsed back to an int here, so a
                            // non-numeric stored value would throw NumberFormatException.
                            getDeviceList(Integer.parseInt(baseActivity.store.getString("accountId")));
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                        break;
                }
            }

            @Override
            public void onFailure(Call<AccountDetailsModel> call, Throwable t) {
                baseActivity.stopProgressDialog();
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
     * Last step of the chain: saves the ids of the account's devices as userNotes. It then chooses
     * between the handler's success and openForm using the stored fields.
     */
    private void getDeviceList(int accountId)
    {
        baseActivity.retrofitClient.getDeviceList(baseActivity.store.getString("access_token"),
                String.valueOf(accountId)).enqueue(new Callback<Descendants>() {
            @Override
            public void onResponse(Call<Descendants> call, Response<Descendants> response) {
                int responseCode = response.code();

                switch (responseCode) {
                    case 200:
                        if (response.body() != null) {
                            // Each id is followed by ", ", so devices A and B give "A, B, " with a
                            // trailing separator, and an empty list gives "".
                            StringBuilder userNotes = new StringBuilder();
                            for (Device device : response.body().getDevices()) {
                                userNotes.append(device.getDeviceId()).append(", ");
                            }
                            baseActivity.store.saveString("userNotes", userNotes.toString());

                            // The outcome is decided from the store, not from the responses: an
                            // empty firstName, lastName, phoneNumber or userEmail sends the user
                            // to the form.
                            if (isUserFieldsComplete(baseActivity)) {
                                isUserFieldsComplete = true;
                                liveAgentInitializeHandler.success();
                            } else {
                                liveAgentInitializeHandler.openForm();
                            }
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        break;
                    // Other statuses, like the failure callback, end the chain without calling the
                    // handler, so neither success nor openForm runs.
                    default:
                        baseActivity.stopProgressDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<Descendants> call, Throwable t) {
                baseActivity.stopProgressDialog();
            }
        });
    }

    /**
     * Builds the chat page address from stored profile values plus device and location details,
     * then opens it in WebViewActivity. Each query value goes through Uri.encode, so spaces, '+'
     * and parentheses survive.
     */
    public void startChat()
    {
        FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity.mFirebaseAnalytics, "chat_with_support", "Help Contact Support", "click", "Chat with support. Go to \u201cChat Support\u201d screen", "");

        Intent intent = new Intent(baseActivity, WebViewActivity.class);
        // Read with an empty default so the substring below is safe. For "(+1)5551234567",
        // lastIndexOf gives 3 and "5551234567" remains; a value with no ')' gives -1 and is kept
        // whole.
        String storedPhone = baseActivity.store.getString("phoneNumber", "");
        intent.putExtra("URL", "https://chat.example/liveagent/scripts/inline_chat.php?cwid=YOUR_CHAT_WIDGET_ID&firstName=" +
                Uri.encode(baseActivity.store.getString("firstName")) + "&lastName=" +
                Uri.encode(baseActivity.store.getString("lastName", "").replace(".", "")) +
                "&phone=" + Uri.encode(baseActivity.store.getString("phoneNumber")) +
                "&email=" + Uri.encode(baseActivity.store.getString("userEmail")) + "&note=" +
                Uri.encode("ScreenName:Help Screen " + " " +
                String.format("%s, %s, %s",
                        baseActivity.store.getString("firstName") + " " +
                                ((isUserFieldsComplete) ? baseActivity.store.getString("lastName") : ""),
                        countryCode + storedPhone.substring(storedPhone.lastIndexOf(")") + 1),
                        baseActivity.store.getString("userEmail")) +
                ", accountID:" + baseActivity.store.getString("accountId") +
                ",  phoneModel: " + Build.MANUFACTURER + " " + Build.MODEL + ",  osVersion: " + Build.VERSION.SDK_INT + ",  appVersion: " +
                "1.0.330-PROD" + ", Phone Location: (" +
                HomeFragment.destDirLat + "," +
                HomeFragment.destDirLng + ") , More info:" +
                baseActivity.store.getString("userNotes")) +
                "&pt=");

        baseActivity.startActivity(intent);
    }

    /**
     * Shows a full-screen dialog prefilled from the store and binds its fields to this instance.
     * On confirm it validates, checks the phone, saves the values and starts the chat.
     */
    public void showUserForm()
    {
        Dialog userFormDialog = new Dialog(baseActivity);
        userFormDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        userFormDialog.setContentView(R.layout.user_info_needed_for_contact_support_dialog);
        Objects.requireNonNull(userFormDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        userFormDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        userFormDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        userFormDialog.show();

        ImageView closeIV = userFormDialog.findViewById(R.id.closeIV);
        TextView titleTV = userFormDialog.findViewById(R.id.titleTV);
        // The field views go into instance fields because validateFields reads them, so
        // validateFields must not run before this dialog has bound them.
        nameET = userFormDialog.findViewById(R.id.nameET);
        mPhoneET = userFormDialog.findViewById(R.id.phoneET);
        mEmailET = userFormDialog.findViewById(R.id.emailET);
        Button okayCB = userFormDialog.findViewById(R.id.okayCB);
        flagIV = userFormDialog.findViewById(R.id.flagIV);
        countryTV = userFormDialog.findViewById(R.id.countryTV);
        RelativeLayout ccp = userFormDialog.findViewById(R.id.ccp);

        // Missing names become empty strings, so with none stored the field holds a single space,
        // which the trim in validateFields treats as empty.
        nameET.setText(String.format(Locale.US, "%s %s",
                TextUtils.isEmpty(baseActivity.store.getString("firstName")) ? "" : baseActivity.store.getString("firstName"),
                TextUtils.isEmpty(baseActivity.store.getString("lastName")) ? "" : baseActivity.store.getString("lastName")));

        countryTV.setText(countryCode_1 + "");

        // This local shadows the phoneNo field and leaves that field unchanged.
        String phoneNo = baseActivity.store.getString("phoneNumber");
        if (!TextUtils.isEmpty(phoneNo)) {
            // A number saved earlier by this form has no ')', so lastIndexOf returns -1 and the
            // whole value is kept.
            int lastBracketIndex = phoneNo.lastIndexOf(")");
            phoneNo = phoneNo.substring(lastBracketIndex + 1);
        }

        mPhoneET.setText(phoneNo);
        mEmailET.setText(baseActivity.store.getString("userEmail"));

        ccp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within 1000 ms of the last recorded click are ignored. The timestamp
                // lives on the activity, not on this dialog.
                if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000) {
                    return;
                }
                baseActivity.mLastClickTime = SystemClock.elapsedRealtime();

                // The country picker opens only when the country list has entries.
                if (countriesDatas.size() > 0)
                    showCountryDialog();
            }
        });

        // Run once when the dialog appears, so the first empty field is marked and focused right
        // away.
        validateFields();

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userFormDialog.dismiss();
            }
        });

        okayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!validateFields()) {
                    return;
                }
                // For example, code 1 and "5551234567" give "+15551234567". Because the string
                // starts with '+', the "US" default region passed below plays no part.
                String phoneNumberString = "+" + countryCode + mPhoneET.getText().toString().trim();

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                Phonenumber.PhoneNumber numberProto = null;

                try {
                    numberProto = phoneUtil.parse(phoneNumberString, "US");
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }
                boolean isValid = false;
                // If parsing threw, numberProto is still null; the exception is swallowed and
                // isValid stays false.
                try {
                    isValid = phoneUtil.isValidNumber(numberProto);
                } catch (Exception ezz) {
                }

                // An invalid number is flagged on the field and nothing is saved. A valid one
                // is stored as typed, without the "(+code)" prefix.
                if (!isValid) {
                    mPhoneET.setError("Please Enter a valid phone number!");
                    mPhoneET.requestFocus();
                    return;
                }
                baseActivity.store.saveString("phoneNumber", mPhoneET.getText().toString());

                // The whole name goes into firstName; a placeholder keeps lastName non-empty
                baseActivity.store.saveString("firstName", nameET.getText().toString());
                baseActivity.store.saveString("lastName", ".");
                baseActivity.store.saveString("userEmail", mEmailET.getText().toString());

                // The check reads the store, not the fields. If it fails, a fresh form opens
                // before this one is dismissed.
                if (isUserFieldsComplete(baseActivity)) {
                    startChat();
                } else {
                    showUserForm();
                }
                userFormDialog.dismiss();
            }
        });
    }

    /**
     * Opens a country picker sized to 90% of the screen in each direction, e.g. 972 by 1944 pixels
     * on a 1080 by 2160 display. Cancel just dismisses it.
     */
    private void showCountryDialog()
    {
        Dialog countryDialog = new Dialog(baseActivity);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.country_dialog);
        countryDialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(countryDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        countryDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int dialogWidth = (int) (metrics.widthPixels * 0.9);
        int dialogHeight = (int) (metrics.heightPixels * 0.9);
        countryDialog.getWindow().setLayout(dialogWidth, dialogHeight);

        countryDialog.show();

        EditText searchET = countryDialog.findViewById(R.id.searchET);
        Button cancelBT = countryDialog.findViewById(R.id.cancelBT);
        RecyclerView countryRV = countryDialog.findViewById(R.id.countryRV);

        countryRV.setLayoutManager(new LinearLayoutManager(baseActivity));

        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countryDialog.dismiss();
            }
        });
    }

    /**
     * Checks name, phone and email in that order, marks only the first empty one with an error and
     * focus, and returns false. Only the name is trimmed. A phone of spaces passes here and is
     * then rejected by the number check in the confirm handler.
     */
    private boolean validateFields()
    {
        if (TextUtils.isEmpty(nameET.getText().toString().trim())) {
            nameET.setError("Please Enter your Name!");
            nameET.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            mPhoneET.setError("Please Enter a phone number!");
            mPhoneET.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(mEmailET.getText().toString())) {
            mEmailET.setError("Please Enter your email!");
            mEmailET.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the four store keys that the chat page uses. On success it also sets the
     * isUserFieldsComplete field that startChat reads; a failed check leaves that field as it was.
     * The parameter shadows the baseActivity field, and both call sites pass that field.
     */
    private boolean isUserFieldsComplete(BaseActivity baseActivity) {
        if (TextUtils.isEmpty(baseActivity.store.getString("firstName"))) {
            return false;
        } else if (TextUtils.isEmpty(baseActivity.store.getString("lastName"))) {
            return false;
        } else if (TextUtils.isEmpty(baseActivity.store.getString("phoneNumber"))) {
            return false;
        } else if (TextUtils.isEmpty(baseActivity.store.getString("userEmail"))) {
            return false;
        } else {
            isUserFieldsComplete = true;
            return true;
        }
    }
}
