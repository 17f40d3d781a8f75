/*
 * Collects a user's contact details and opens a support chat page with them. The constructor
 * starts a chain of three asynchronous requests: user details, then account details, then the
 * device list. Each request writes its results into baseActivity.store, and a failure in any of
 * them offers a retry of that one step. Once the device list arrives, the handler's success() is
 * called if the stored name, phone and email are all filled, and openForm() is called otherwise.
 * showUserForm lets the user fill in missing values and then starts the chat or shows the form
 * again; startChat reads the same store keys to build the chat page URL.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Every step reads and writes through the one activity passed in: its store for saved values, its
 * retrofitClient for requests, and its progress dialog and snackbar for feedback.
 */
public class ChatHelper {

    private BaseActivity baseActivity;
    private TextView countryTV;
    private RelativeLayout ccp;
    private ImageView flagIV;
    /**
     * Holds the country calling code as digits with no plus sign. The form's okay button puts it
     * after a "+" and before the typed number. It starts as "1" and is replaced when
     * getAccountDetails parses the account phone.
     */
    private String countryCode = "1";
    /**
     * Holds the country code text shown in the form's countryTV. It becomes "(+1)" style after a
     * successful parse and "+1" when the account phone is short or missing. If parsing throws, it
     * keeps its earlier value, which is "" at first.
     */
    private String countryCode_1 = "";
    private String regionCode = "";
    /**
     * The country picker opens only when this list has at least one entry.
     */
    private ArrayList<CountriesData> countriesDatas = new ArrayList<>();
    /**
     * These are bound to new views each time showUserForm runs, and validateFields reads them, so
     * validateFields can run only after the form has been built.
     */
    private CustomEditText mEmailET, mPhoneET, nameET, mNoteEt;
    private LiveAgentInitializedHanlder liveAgentInitializeHandler;
    /**
     * This is set to true by a passing completeness check and is never reset to false. startChat
     * reads it to decide whether the last name goes into the chat note.
     */
    private boolean isUserFieldsComplete = false;

    public interface LiveAgentCheckInterface {
        public void detected();
    }

    /**
     * The request chain starts here, so its callbacks can reach the handler right after
     * construction.
     */
    public ChatHelper(BaseActivity baseActivity, LiveAgentInitializedHanlder liveAgentInitializeHandler) {
        this.baseActivity = baseActivity;
        this.liveAgentInitializeHandler = liveAgentInitializeHandler;
        getUserDetails();
    }

    /**
     * On 200 with a body, this saves the first name, last name and account id, then moves on to
     * getAccountDetails. A 401 shows a message and ends the chain. Any other status only stops the
     * progress dialog.
     */
    public void getUserDetails() {
        String accessToken = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getUserDeails(accessToken).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                baseActivity.stopProgressDialog();
                int statusCode = response.code();
                if (statusCode == 200) {
                    if (response.body() != null) {

                        String first_name = response.body().getPreferences().getFirst_name();
                        String last_name = response.body().getPreferences().getLast_name();

                        baseActivity.store.saveString("firstName", first_name);
                        baseActivity.store.saveString("lastName", last_name);
                        // The account id is saved as text. getAccountDetails reads it back with
                        // Integer.parseInt, so the saved value must be a decimal integer or that
                        // call throws.
                        baseActivity.store.saveString("accountId", response.body().getAccount_id() + "");

                        getAccountDetails();

                    }
                } else if (statusCode == 401) {
                    baseActivity.stopProgressDialog();
                    baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry runs getUserDetails again, which restarts the whole chain from its first
                // request.
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        baseActivity.DismissServerSnackBar();
                        getUserDetails();
                    }
                });
            }
        });
    }

    /**
     * Saves the account email and a phone string shaped "(+code)national", or an empty string. It
     * then requests the device list for the saved account id.
     */
    private void getAccountDetails() {

        baseActivity.startProgressDialog();

        String accessToken = baseActivity.store.getString("access_token", null);

        String accountId = baseActivity.store.getString("accountId");

        baseActivity.retrofitClient.getAccountDetails(accessToken, accountId).
                enqueue(new Callback<AccountDetailsModel>() {

                    @Override
                    public void onResponse(Call<AccountDetailsModel> call, Response<AccountDetailsModel> response) {
                        baseActivity.stopProgressDialog();
                        int statusCode = response.code();
                        if (statusCode == 200) {

                            if (response.body() != null) {
                                String phNumber = response.body().getPhone();
                                String userPhone = "";
                                String userCountryCode = "";

                                // Only values of at least 10 characters are parsed. A shorter,
                                // missing or unparsable phone leaves the national part empty, so an
                                // empty phone is stored.
                                if (phNumber != null && !phNumber.isEmpty() && phNumber.length() >= 10
                                ) {
                                    // instantiate the PhoneNumberUtil
                                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);

                                    // instantiate a Phonenumber.PhoneNumber object

                                    try {

                                        Phonenumber.PhoneNumber phoneNumber;
                                        // The "US" default region applies to numbers without a
                                        // leading "+". For example, "5551234567" parses to country
                                        // code 1 and national number 5551234567, so the stored
                                        // phone is "(+1)5551234567".
                                        phoneNumber = phoneUtil.parse(phNumber, "US");
                                        regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
                                        userPhone = phoneNumber.getNationalNumber() + "";
                                        // The countryCode field is updated for the user form.
                                        countryCode = String.valueOf(phoneNumber.getCountryCode());
                                        userCountryCode = countryCode;
                                        countryCode_1 = userCountryCode;
                                        countryCode_1 = "(+" + userCountryCode + ")";
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // This branch does not change countryCode. The stored phone is
                                    // still "" because userPhone is empty here.
                                    userCountryCode = "1";
                                    countryCode_1 = "1";
                                    countryCode_1 = "+1";
                                }
                                baseActivity.store.saveString("userEmail", response.body().getEmail());
                                // showUserForm later strips everything up to the last ")" from
                                // this value to get back the bare national number.
                                baseActivity.store.saveString("phoneNumber", userPhone.isEmpty() ? "" : "(+" + userCountryCode + ")" + userPhone);
                                getDeviceList(Integer.parseInt(baseActivity.store.getString("accountId")));
                            }
                        } else if (statusCode == 401) {
                            baseActivity.stopProgressDialog();
                            baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            // Among the shown handlers, only this 401 path also calls
                            // setNotificationToken(false).
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<AccountDetailsModel> call, Throwable t) {
                        baseActivity.stopProgressDialog();

                        baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                baseActivity.DismissServerSnackBar();
                                getAccountDetails();
                            }
                        });
                    }
                });
    }

    /**
     * Joins the device ids into one text note. For ids 12 and 34 the note is "12, 34, " with a
     * trailing separator, and an empty device list gives "". It then decides between starting the
     * chat and asking for the missing details.
     */
    private void getDeviceList(int account_id) {
        baseActivity.retrofitClient.getDeviceList(baseActivity.store.getString("access_token"), String.valueOf(account_id))
                .enqueue(new Callback<Descendants>() {
                    @Override
                    public void onResponse(Call<Descendants> call, Response<Descendants> response) {
                        int statusCode = response.code();
                        if (statusCode == 200) {
                            if (response.body() != null) {
                                StringBuilder str = new StringBuilder();
                                for (Device device : response.body().getDevices()) {
                                    str.append(device.getDeviceId()).append(", ");
                                }
                                baseActivity.store.saveString("userNotes", str.toString());
                                // A 401 or any other status calls neither success() nor
                                // openForm(), so the chat flow stops there.
                                if (isUserFieldsComplete(baseActivity)) {
                                    isUserFieldsComplete = true;
                                    liveAgentInitializeHandler.success();
                                } else {
                                    liveAgentInitializeHandler.openForm();
                                }
                            }
                        } else if (statusCode == 401) {
                            baseActivity.stopProgressDialog();
                            baseActivity.showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        } else {
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<Descendants> call, Throwable t) {
                        // A failure here shows a message and offers a retry of this step.
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                baseActivity.DismissServerSnackBar();
                                getDeviceList(account_id);
                            }
                        });
                    }
                });
    }

    /**
     * Logs the click, then opens WebViewActivity with a URL whose query values are each passed
     * through Uri.encode. The values are first name, last name, phone, email and a free-text note,
     * followed by an empty pt value.
     */
    public void startChat() {
        FirebaseAnalyticsEventLogProvider.logClickEvent(
                baseActivity.mFirebaseAnalytics,
                "chat_with_support",
                "Help Contact Support",
                "click",
                "Chat with support. Go to \u201cChat Support\u201d screen", "");
        String webUrl = "https://chat.example/liveagent/scripts/inline_chat.php?cwid=CHAT_WIDGET_ID&firstName=";
        Intent intent = new Intent(baseActivity, WebViewActivity.class);
        // Dots are removed from the last name, so the "." that the form saves as a placeholder is
        // sent as an empty value.
        intent.putExtra("URL", webUrl + Uri.encode(baseActivity.store.getString("firstName")) +
                "&lastName=" + Uri.encode(baseActivity.store.getString("lastName", "").replace(".", "")) +
                "&phone=" + Uri.encode(baseActivity.store.getString("phoneNumber")) +
                "&email=" + Uri.encode(baseActivity.store.getString("userEmail")) +
                "&note=" + Uri.encode("ScreenName:Help Screen  " +
                String.format("%s, %s, %s", baseActivity.store.getString("firstName") + " "
                                + (isUserFieldsComplete ? baseActivity.store.getString("lastName") : ""),
                        baseActivity.store.getString("phoneNumber"), baseActivity.store.getString("userEmail"))
                + ", accountID:" + baseActivity.store.getString("accountId") + ",  phoneModel: " + Build.MANUFACTURER +
                " " + Build.MODEL + ",  osVersion: " + Build.VERSION.SDK_INT + ",  appVersion: " +
                "1.0.330-PROD" + ", Phone Location: (" + HomeFragment.destDirLat + "," + HomeFragment.destDirLng + ") , " +
                "More info:" + baseActivity.store.getString("userNotes")) + "&pt="
        );
        // The store keys read in this method (firstName, lastName, phoneNumber, userEmail,
        // accountId, userNotes) are written by the request chain and by the form's okay button.
        baseActivity.startActivity(intent);

    }

    /**
     * Shows a full-screen dialog filled from stored values. The okay button checks the fields,
     * saves them, and then either starts the chat or opens a fresh form.
     */
    public void showUserForm() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_info_needed_for_contact_support_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //window attribute
        WindowManager.LayoutParams lwb = dialog.getWindow().getAttributes();
        lwb.windowAnimations = R.style.dialogAnimation;
        // get screen height and width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // set dialog layout params
        dialog.getWindow().setLayout(width, height);
        // show dialog
        dialog.show();
        //get view fields data
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        nameET = dialog.findViewById(R.id.nameET);
        mPhoneET = dialog.findViewById(R.id.phoneET);
        mEmailET = dialog.findViewById(R.id.emailET);
        Button okayCB = dialog.findViewById(R.id.okayCB);
        flagIV = dialog.findViewById(R.id.flagIV);
        countryTV = dialog.findViewById(R.id.countryTV);
        RelativeLayout ccpLayout = dialog.findViewById(R.id.ccp);
        // The first and last names are joined with a space. For example, first name "Ana" with an
        // empty last name gives "Ana " with a trailing space.
        nameET.setText(String.format(Locale.US, "%s %s", TextUtils.isEmpty(baseActivity.store.getString("firstName")) ? "" : baseActivity.store.getString("firstName"),
                !TextUtils.isEmpty(baseActivity.store.getString("lastName")) ? baseActivity.store.getString("lastName") : ""));
        // This shows the text set by getAccountDetails, or "" if that step never finished.
        countryTV.setText(countryCode_1);
        String phoneNumber = baseActivity.store.getString("phoneNumber");
        String regionCodeExtractedPhoneNumber = phoneNumber;
        if (!TextUtils.isEmpty(phoneNumber)) {
            // strip the "(+code)" prefix
            int start = phoneNumber.lastIndexOf(")");
            regionCodeExtractedPhoneNumber = phoneNumber.substring(start + 1);
        }
        mPhoneET.setText(regionCodeExtractedPhoneNumber);
        mEmailET.setText(baseActivity.store.getString("userEmail"));
        ccpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1000 ms of the activity's last recorded click are ignored.
                // mLastClickTime is shared through the activity, so clicks elsewhere also count.
                if (SystemClock.elapsedRealtime() - baseActivity.mLastClickTime < 1000) {
                    return;
                }
                baseActivity.mLastClickTime = SystemClock.elapsedRealtime();
                if (countriesDatas.size() > 0) {
                    showCountryDialog();
                }
            }
        });
        // Running validation when the form opens marks the first empty field with an error and
        // gives it focus. The result is not used here.
        validateFields();
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //validate required fields
                if (!validateFields()) {
                    return;
                }

                // The countryCode digits go before the typed number with a "+", so the parse
                // uses that country. Example: "+1" + "5551234567".
                String phoneNumber = "+" + countryCode + mPhoneET.getText().toString().trim();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);

                // instantiate a Phonenumber.PhoneNumber object
                Phonenumber.PhoneNumber phone = null;
                boolean isvaild = false;
                try {
                    // If parsing fails, phone stays null. Any exception from the validity check
                    // below is caught and leaves isvaild false.
                    phone = phoneUtil.parse(phoneNumber, "US");
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
                }
                try {
                    isvaild = phoneUtil.isValidNumber(phone);
                } catch (Exception e) {
                }
                // Only a number that libphonenumber accepts as valid replaces the stored phone. It
                // is saved as typed, without the country prefix, and an invalid entry keeps
                // whatever phone was stored before.
                if (isvaild) {
                    baseActivity.store.saveString("phoneNumber", mPhoneET.getText().toString());
                }

                // The whole name text is saved as the first name. The last name is set to ".",
                // which makes the last-name check in isUserFieldsComplete pass.
                baseActivity.store.saveString("firstName",
                        nameET.getText().toString());
                baseActivity.store.saveString("lastName", ".");
                baseActivity.store.saveString("userEmail", mEmailET.getText().toString());
                // If the details are still incomplete, for example an invalid phone with no
                // earlier phone stored, a new form is built and this one is dismissed.
                if (isUserFieldsComplete(baseActivity)) {
                    startChat();
                } else {
                    showUserForm();
                }
                dialog.dismiss();
            }
        });


    }

    /**
     * Sizes the dialog to 90% of the screen; a 1080×2340 display gives a 972×2106 window. The list
     * gets a vertical LinearLayoutManager, and both the cancel button and a touch outside close
     * the dialog.
     */
    private void showCountryDialog() {
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.country_dialog);
        dialog.setCanceledOnTouchOutside(true);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //window attribute
        WindowManager.LayoutParams lwb = dialog.getWindow().getAttributes();
        lwb.windowAnimations = R.style.dialogAnimation;
        // get screen height and width
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displaymetrics);
        int width = (int) (displaymetrics.widthPixels * 0.9);
        int height = (int) (displaymetrics.heightPixels * 0.9);
        // set dialog layout params
        dialog.getWindow().setLayout(width, height);
        // show dialog
        dialog.show();
        //get view fields data
        EditText searchET = dialog.findViewById(R.id.searchET);
        Button cancelBT = dialog.findViewById(R.id.cancelBT);
        RecyclerView countryRV = dialog.findViewById(R.id.countryRV);
        countryRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Checks the fields in order: name, then phone, then email. It stops at the first empty one,
     * so only one error shows at a time. Only the name is trimmed, so a phone or email made only
     * of spaces passes.
     */
    private boolean validateFields() {
        if (TextUtils.isEmpty(nameET.getText().toString().trim())) {
            nameET.setError("Please Enter your Name!");
            nameET.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mPhoneET.getText().toString())) {
            mPhoneET.setError("Please Enter a phone number!");
            mPhoneET.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(mEmailET.getText().toString())) {
            mEmailET.setError("Please Enter your email!");
            mEmailET.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when all four store values are non-empty. As a side effect it sets the
     * completeness flag to true, and it never sets the flag back to false.
     */
    private boolean isUserFieldsComplete(BaseActivity baseActivity) {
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
}
