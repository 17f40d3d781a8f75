/*
 * Shows a form that adds a new contact or edits an existing one, where the address is either an
 * email or a phone number. When the arguments carry an "emailContact" parcel, initFragmentImpl
 * fills the fields from it, keeps name, email and phone as baselines and relabels the button as
 * update; otherwise the form starts empty in email mode. The radio group switches the type field
 * and which input is visible, and valid, checkEmailExistence, hitAddContact, hitUpdateContact and
 * checkValues all branch on type. A save runs valid, then either a duplicate check against the
 * contact list fetched at start followed by an add request, or an update request keyed by the
 * loaded contact's id.
 */
package com.obvoza.android.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentAddContactBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.EmailContacts;
import com.obvoza.android.utils.CustomTvLight;
import com.obvoza.android.utils.ValidationsUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddContactFragment extends BaseFragment<FragmentAddContactBinding> {

    /**
     * Holds the button the radio group listener last found for the checked id; it is read only for
     * its label text.
     */
    private RadioButton addressTypeRadioButton;
    private ValidationsUtils validationsUtils;
    /**
     * Label above the address input, switched between the email and phone strings when the mode
     * changes.
     */
    private CustomTvLight addressType;
    private CountryCodePicker ccp;
    /**
     * Full number sent as the address, rebuilt on each phone save as countryCode followed by the
     * trimmed phone field.
     */
    private String phone_number;
    /**
     * Visible label of the checked radio button; the mode switch matches the exact texts "Email"
     * and "Receive SMS", and any other label leaves type as it was.
     */
    private String typeSelected = "";
    /**
     * Prefix joined to the phone field on save. It starts as "1" with no plus and is replaced by
     * the picker listener, by the edit path or by setData.
     */
    private String countryCode = "1";
    /**
     * Contact being edited; null means add mode, and both onClick and the dialog's yes button use
     * it to choose between add and update.
     */
    private EmailContacts emailContacts;
    /**
     * Current mode, always "email" or "phone" as set here; every validation and request branches
     * on it, and it is posted as the "type" property.
     */
    private String type = "email";
    /**
     * Set only when a contact parcel is loaded; without it checkValues returns true at once.
     */
    private boolean updateContact = false;
    /**
     * Contacts from getAllContact, used only by checkEmailExistence. The fetch is asynchronous, so
     * a save before the response arrives checks only what has been appended so far.
     */
    private final ArrayList<EmailContacts> list = new ArrayList<>();
    /**
     * Baselines for checkValues and for restoring the fields when edits are discarded. email stays
     * empty until an email contact is loaded or a save reads the email field.
     */
    String email = "", name = "", phone = "";
    /**
     * Unsaved-changes dialog, kept so a second call to saveSettingsDialog can dismiss the earlier
     * one first.
     */
    private Dialog dialog;
    /**
     * Written by textWatcher on each edit of the email field while it is attached: true when the
     * current text passes isEmailValid.
     */
    private boolean isEmail = false;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_add_contact;
    }

    /**
     * Wires views and listeners, fills the form in edit mode, then starts the contact fetch. The
     * email watcher is attached after the loaded email is set, so loading does not trigger it and
     * isEmail stays false until the user edits.
     */
    @Override
    protected void initFragmentImpl() {
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,
                getContext());
        validationsUtils = ValidationsUtils.getInstance();
        RadioButton radioEmail = binding.radioEmail;
        RadioButton radioPhone = binding.radioPhone;
        addressType = binding.addressType;
        ccp = binding.ccp;
        // The picker listener stores the code with a leading plus, for example "+44", which is the
        // form the save methods join to the national digits.
        ccp.setOnCountryChangeListener(() -> countryCode = ccp.getSelectedCountryCodeWithPlus());
        Button addBT = binding.addBT;
        // Clicks on the picker come to this fragment's onClick too, but only the addBT id is acted
        // on after super.onClick.
        binding.ccp.setOnClickListener(this);
        addBT.setOnClickListener(this);
        // Without arguments, or without the parcel, the fragment stays in add mode with type
        // "email".
        if (getArguments() != null) {
            emailContacts = getArguments().getParcelable("emailContact");
            if (emailContacts != null) {
                updateContact = true;
                // Only "PHONE", in any letter case, selects phone mode; any other stored type is
                // shown as an email.
                if (emailContacts.type.equalsIgnoreCase("PHONE")) {
                    String address = emailContacts.address;
                    radioPhone.setChecked(true);
                    addressType.setText(baseActivity.getResources().getString(R.string.phone_number));
                    radioEmail.setChecked(false);
                    type = "phone";
                    binding.emailET.setVisibility(View.GONE);
                    binding.co.setVisibility(View.VISIBLE);
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                    try {
                        // The "US" region applies only when the stored address has no leading
                        // plus, so a bare "2025550123" is read with country code 1.
                        io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber numberProto = phoneUtil.parse(address, "US");
                        // Only the national part is shown, and the country code goes into
                        // countryCode. Saving joins them again, so "+447700900123" shows
                        // "7700900123" and stores +44.
                        binding.phoneET.setText(String.format(Locale.US, "%d", numberProto.getNationalNumber()));
                        countryCode = "+" + numberProto.getCountryCode();
                        // The baseline is read back from the field after setText, so it matches
                        // exactly what checkValues later reads.
                        phone = Objects.requireNonNull(binding.phoneET.getText()).toString().trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    type = "email";
                    radioPhone.setChecked(false);
                    addressType.setText(baseActivity.getResources().getString(R.string.email_address));
                    radioEmail.setChecked(true);
                    binding.emailET.setVisibility(View.VISIBLE);
                    binding.co.setVisibility(View.GONE);
                    binding.emailET.setText(emailContacts.address);
                    email = Objects.requireNonNull(binding.emailET.getText()).toString().trim();
                }
                // The name is filled and saved as the baseline for both address types.
                binding.nameET.setText(emailContacts.name);
                name = Objects.requireNonNull(binding.nameET.getText()).toString().trim();
                addBT.setText(baseActivity.getString(R.string.update));
            }
        }
        // Runs in both modes; the list fills later, when the response arrives.
        getAllContact();
        binding.emailET.addTextChangedListener(textWatcher);
        // add a listener to the radio group
        binding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The lookup happens before the -1 check; when the group is cleared the result is not
            // read, because that branch only shows a message.
            addressTypeRadioButton = binding.radioGroup.findViewById(checkedId);
            if (checkedId == -1) {
                showSnackBar(baseActivity.getResources().getString(R.string.please_select_address_type));
            } else {
                // The switch compares this visible text, so the cases depend on these exact button
                // labels.
                typeSelected = addressTypeRadioButton.getText().toString();
                switch (typeSelected) {
                    case "Email":
                        // Email mode attaches the watcher that phone mode removes, so isEmail
                        // follows edits only while the email field is in use.
                        binding.emailET.addTextChangedListener(textWatcher);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "update_contact_select_type_email",
                                "Update Contact", "click", "Email radio button. The last input box will be Email Address", "");
                        addressType.setText(baseActivity.getResources().getString(R.string.email_address));
                        binding.emailET.setHint(baseActivity.getResources().getString(R.string.email_address));
                        binding.emailET.setVisibility(View.VISIBLE);
                        binding.co.setVisibility(View.GONE);
                        type = "email";
                        break;
                    case "Receive SMS":
                        // Removing the watcher leaves isEmail at whatever value it last had.
                        binding.emailET.removeTextChangedListener(textWatcher);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "update_contact_select_type_phone",
                                "Update Contact", "click", "Phone Number radio button. The last input box will be Phone Number", "");
                        addressType.setText(baseActivity.getResources().getString(R.string.phone_number));
                        binding.emailET.setVisibility(View.GONE);
                        binding.co.setVisibility(View.VISIBLE);
                        type = "phone";
                        break;
                }
            }
        });
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logged on every destroy of the fragment, whatever caused it.
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                "exit_update_contact_screen", "Update Contact", "click", "Back arrow. Opens “Unsaved Settings popup” screen", "");
    }

    /**
     * Dismisses the given dialog when one is passed, then stores dial_code in countryCode as it
     * stands, with or without a plus.
     */
    public void setData(CountryData countryData, Dialog d) {
        if (d != null)
            d.dismiss();
        countryCode = countryData.dial_code;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.addBT) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "update_contact_details",
                    "Update Contact", "click", "Save Edited Contact", "");
            // Same save path as the dialog's yes button: validate first, then add after a
            // duplicate check or update by id.
            if (valid()) {
                if (emailContacts == null) {
                    // Only add mode runs the local duplicate check; an update relies on the
                    // server's 409 response for a clash.
                    if (checkEmailExistence())
                        hitAddContact();
                } else
                    hitUpdateContact();
            }
        }
    }

    /**
     * Returns false as soon as the name, or the address field of the current type, differs from
     * its baseline after trimming and ignoring case. For example, baseline "Ann" and field " ann "
     * count as unchanged, so the result is true. In add mode it is always true.
     */
    public boolean checkValues() {
        if (!updateContact)
            return true;
        if (!Objects.requireNonNull(binding.nameET.getText()).toString().trim()
                .equalsIgnoreCase(name))
            return false;
        if (type.equalsIgnoreCase("email") && !Objects.requireNonNull(binding.emailET.getText()).toString()
                .trim().equalsIgnoreCase(email))
            return false;
        // Only the field of the current type is compared, so after switching an email contact to
        // phone mode the phone field is checked against a phone baseline of "".
        if (type.equalsIgnoreCase("phone") && !Objects.requireNonNull(binding.phoneET.getText()).toString()
                .trim().equalsIgnoreCase(phone))
            return false;
        return true;
    }

    /**
     * Builds the unsaved-changes dialog. Yes runs the same validate-and-save path as onClick; no
     * puts the fields back to their baselines and goes back.
     */
    public void saveSettingsDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_settings);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog takes 90% of the screen width, so a 1080-pixel-wide display gives 972 pixels,
        // and its height wraps its content.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        Button no = dialog.findViewById(R.id.no_dialog);
        Button yes = dialog.findViewById(R.id.yesbtn);
        yes.setOnClickListener(view -> {
            // The dialog closes before validation, so a rejected save leaves the user on the form
            // with only the snackbar message.
            dialog.dismiss();
            if (valid()) {
                if (emailContacts == null) {
                    if (checkEmailExistence())
                        hitAddContact();
                } else
                    hitUpdateContact();
            }
        });
        no.setOnClickListener(view -> {
            dialog.dismiss();
            // The baselines go back into all three fields before leaving, whatever the current
            // mode.
            binding.nameET.setText(name);
            binding.phoneET.setText(phone);
            binding.emailET.setText(email);
            baseActivity.onBackPressed();
        });
    }

    /**
     * this function is used to hit api for update contact
     */
    private void hitUpdateContact() {
        // Every path below stops this progress dialog: the empty-phone return, an invalid number
        // or email, each response code, a failure and the outer catch.
        baseActivity.startProgressDialog();
        try {
            JsonObject data = new JsonObject();
            // The name is taken at send time so the baseline set on success matches what was sent,
            // even if the field changes while the request runs.
            final String newName = Objects.requireNonNull(binding.nameET.getText()).toString().trim();
            if (type.equalsIgnoreCase("phone")) {
                // The baselines are updated only when the server accepts the update.
                final String newPhone = Objects.requireNonNull(binding.phoneET.getText()).toString().trim();
                // A phone field that is empty after trimming stops here, before any parsing.
                if (binding.phoneET.getText().toString().trim().isEmpty()) {
                    showSnackBar("Please enter valid phone number!");
                    baseActivity.stopProgressDialog();
                    return;
                }
                // countryCode is prefixed verbatim, so the posted address carries whatever form it
                // holds. The picker listener and the edit path store it with a leading plus, and
                // setData stores dial_code. For example, "+44" and "7700900123"
                // give "+447700900123".
                phone_number = countryCode + binding.phoneET.getText().toString().trim();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                // A parse failure leaves phoneNumber null; the second try keeps isValid false if
                // isValidNumber then throws.
                io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber phoneNumber = null;
                try {
                    // The "US" region matters only when the joined string has no leading plus, for
                    // example while countryCode is still the initial "1".
                    phoneNumber = phoneUtil.parse(phone_number, "US");
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e);
                }
                boolean isValid = false;
                try {
                    isValid = phoneUtil.isValidNumber(phoneNumber);
                } catch (Exception ignored) {
                }
                if (isValid) {
                    // The posted address is the joined string, while the name is the untrimmed
                    // field text.
                    data.addProperty("address", phone_number);
                    data.addProperty("name", binding.nameET.getText().toString());
                    data.addProperty("type", type);
                    // The request carries the stored access token and account id together with the
                    // id of the contact being edited.
                    baseActivity.retrofitClient.updateEmailContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), emailContacts.id, data).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                            // On success both baselines take the sent values, so checkValues sees
                            // no change before the screen closes.
                            if (response.code() == 200) {
                                baseActivity.stopProgressDialog();
                                name = newName;
                                phone = newPhone;
                                showSnackBar(baseActivity.getString(R.string.contact_updated_successfully));
                                baseActivity.onBackPressed();
                            } else if (response.code() == 401) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            } else if (response.code() == 409) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.contact_address_already_exist_for_this_account));
                            } else
                                baseActivity.stopProgressDialog();
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                            baseActivity.stopProgressDialog();
                            // Retry reruns the whole method, so it reads the fields again as they
                            // are at that moment.
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                                baseActivity.DismissServerSnackBar();
                                hitUpdateContact();
                            });
                        }
                    });

                } else {
                    baseActivity.stopProgressDialog();
                    showSnackBar("Please enter valid phone number!");
                }
            } else {
                // The format check uses the trimmed text, while the posted address is the
                // untrimmed field text.
                final String newEmail = Objects.requireNonNull(binding.emailET.getText()).toString().trim();
                if (validationsUtils.isEmailValid(newEmail)) {
                    data.addProperty("address", binding.emailET.getText().toString());
                    data.addProperty("name", binding.nameET.getText().toString());
                    data.addProperty("type", type);
                    baseActivity.retrofitClient.updateEmailContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), emailContacts.id, data).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                            // On success the name and email baselines take the sent values before
                            // the screen closes.
                            if (response.code() == 200) {
                                baseActivity.stopProgressDialog();
                                name = newName;
                                email = newEmail;
                                showSnackBar(baseActivity.getString(R.string.contact_updated_successfully));
                                baseActivity.onBackPressed();
                            } else if (response.code() == 401) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            } else if (response.code() == 409) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.contact_address_already_exist_for_this_account));
                            } else
                                baseActivity.stopProgressDialog();
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                                baseActivity.DismissServerSnackBar();
                                hitUpdateContact();
                            });
                        }
                    });

                } else {
                    baseActivity.stopProgressDialog();
                    showMessage("Please enter valid email address!");
                }
            }

        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * this function is used to hit api for add a contact
     */
    private void hitAddContact() {
        // The progress dialog is stopped on every exit below, as in hitUpdateContact.
        baseActivity.startProgressDialog();
        try {
            JsonObject data = new JsonObject();
            // The baselines are taken from the fields before any check, so they change even when
            // the add is then rejected.
            name = Objects.requireNonNull(binding.nameET.getText()).toString().trim();
            if (type.equalsIgnoreCase("phone")) {
                // The phone baseline holds only the national digits, without countryCode.
                phone = Objects.requireNonNull(binding.phoneET.getText()).toString().trim();
                if (binding.phoneET.getText().toString().trim().isEmpty()) {
                    baseActivity.stopProgressDialog();
                    showSnackBar("Please enter valid phone number!");
                    return;
                }
                phone_number = countryCode + binding.phoneET.getText().toString().trim();
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber phoneNumber = null;
                try {
                    phoneNumber = phoneUtil.parse(phone_number, "US");
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e);
                }
                boolean isValid = false;
                try {
                    isValid = phoneUtil.isValidNumber(phoneNumber);
                } catch (Exception ignored) {
                }
                if (isValid) {
                    data.addProperty("address", phone_number);
                    data.addProperty("name", binding.nameET.getText().toString());
                    data.addProperty("type", type);
                    baseActivity.retrofitClient.addEmailContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), data).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                            // Success here is 201, not the 200 that the update uses; the fields
                            // are cleared and the fragment stays open for another entry.
                            if (response.code() == 201) {
                                baseActivity.stopProgressDialog();
                                Objects.requireNonNull(binding.nameET.getText()).clear();
                                Objects.requireNonNull(binding.emailET.getText()).clear();
                                Objects.requireNonNull(binding.phoneET.getText()).clear();
                                showSnackBar(baseActivity.getString(R.string.contact_added_successfully));
                            } else if (response.code() == 401) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            } else if (response.code() == 409) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.contact_address_already_exist_for_this_account));
                            } else
                                baseActivity.stopProgressDialog();
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                                baseActivity.DismissServerSnackBar();
                                hitAddContact();
                            });
                        }
                    });

                } else {
                    baseActivity.stopProgressDialog();
                    showSnackBar("Please enter valid phone number!");
                }
            } else {
                // No format check here; both callers run valid() first, and that is where the
                // email format is checked on this path.
                email = Objects.requireNonNull(binding.emailET.getText()).toString().trim();
                // The untrimmed field text is posted as the address, as it is for the name.
                data.addProperty("address", binding.emailET.getText().toString());
                data.addProperty("name", binding.nameET.getText().toString());
                data.addProperty("type", type);
                baseActivity.retrofitClient.addEmailContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), data).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                        if (response.code() == 201) {
                            baseActivity.stopProgressDialog();
                            Objects.requireNonNull(binding.nameET.getText()).clear();
                            Objects.requireNonNull(binding.emailET.getText()).clear();
                            Objects.requireNonNull(binding.phoneET.getText()).clear();
                            showSnackBar(baseActivity.getString(R.string.contact_added_successfully));
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 409) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.contact_address_already_exist_for_this_account));
                        } else
                            baseActivity.stopProgressDialog();
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            hitAddContact();
                        });
                    }
                });
            }

        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * this function validate the data
     */
    private boolean valid() {
        // flag stays false unless a branch sets it. Each failing branch shows one message, and the
        // first failing check decides which.
        boolean flag = false;
        if (type.equalsIgnoreCase("phone")) {
            // The name check trims, so a name of only spaces is rejected here.
            if (Objects.requireNonNull(binding.nameET.getText()).toString().trim().isEmpty()) {
                showSnackBar(baseActivity.getString(R.string.pls_enter_name));
            } else if (Objects.requireNonNull(binding.phoneET.getText()).toString().isEmpty()) {
                showSnackBar(baseActivity.getString(R.string.phone_error));
            } else if (!binding.phoneET.getText().toString().trim().isEmpty()) {
                flag = true;
            } else {
                showSnackBar(baseActivity.getResources().getString(R.string.invalid_phone_number));
            }
        } else {
            if (Objects.requireNonNull(binding.nameET.getText()).toString().trim().isEmpty()) {
                showSnackBar(baseActivity.getString(R.string.pls_enter_name));
            } else if (Objects.requireNonNull(binding.emailET.getText()).toString().isEmpty() && !isEmail) {
                showSnackBar(baseActivity.getString(R.string.email_error));
            } else if (validationsUtils.isEmailValid(binding.emailET.getText().toString())) {
                flag = true;
            } else {
                showSnackBar(baseActivity.getString(R.string.pls_enter_valid_email));
            }
        }
        return flag;
    }


    /**
     * this function is used to get all contact from api
     */
    private void getAllContact() {
        try {
            baseActivity.startProgressDialog();
            // A single request is made, so list holds only what this one response returns.
            baseActivity.retrofitClient.getAllContact(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 100, 1).enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(@NonNull Call<JsonArray> call, @NonNull Response<JsonArray> response) {
                    // The progress dialog stops first for every status; the 401 branch stops it a
                    // second time.
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            // Each array element is parsed on its own into EmailContacts and
                            // appended. list is never cleared, and getAllContact is called only
                            // from initFragmentImpl in this class.
                            if (response.body().size() > 0) {
                                for (int i = 0; i < response.body().size(); i++) {
                                    Gson gson = new Gson();
                                    EmailContacts contact = gson.fromJson(response.body().get(i), EmailContacts.class);
                                    list.add(contact);
                                }
                            }
                        }
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<JsonArray> call, @NonNull Throwable t) {
                    // A failure only stops the progress dialog, so list stays empty and
                    // checkEmailExistence then finds no match.
                    baseActivity.stopProgressDialog();
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * this function is used to check whether a contact with the entered address already exists
     */
    private boolean checkEmailExistence() {
        // Compares the trimmed field text with each stored address exactly and case-sensitively,
        // and returns false with a message at the first match; an empty list returns true. For
        // phone, only the field's digits are compared, without countryCode, so they match only an
        // address stored in that exact form.
        for (int i = 0; i < list.size(); i++) {
            // type is compared case-sensitively here; this class only ever assigns the lowercase
            // values.
            if (type.equals("phone")) {
                if (Objects.requireNonNull(binding.phoneET.getText()).toString().trim().equals(list.get(i).address)) {
                    showSnackBar(baseActivity.getResources().getString(R.string.phone_number_already_exist));
                    return false;
                }
            } else {
                if (Objects.requireNonNull(binding.emailET.getText()).toString().trim().equals(list.get(i).address)) {
                    showSnackBar(baseActivity.getResources().getString(R.string.email_already_exist));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only onTextChanged acts: a check icon at the end of the email field marks text that
     * isEmailValid accepts, and all compound drawables are cleared otherwise.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s holds the whole current text of the field, so isEmail follows the latest full
            // value after each edit.
            if (validationsUtils.isEmailValid(s.toString())) {
                isEmail = true;
                binding.emailET.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_black_24dp, 0);
            } else {
                isEmail = false;
                binding.emailET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        public void afterTextChanged(Editable s) {

        }
    };
}
