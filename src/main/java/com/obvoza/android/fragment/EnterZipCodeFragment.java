/*
 * Collects the zip or postal code step of account creation and holds the request that submits the
 * whole sign-up. When the view is created it focuses the field with the keyboard shown and asks
 * for location permission so coordinates can be stored. It also sizes the field from the stored
 * "USER_IS_IN_US" flag. Continue saves the trimmed code as "SIGN_ZIP" and opens the phone screen.
 * signUpApi reads every value that earlier steps left in the activity's store, posts them, and
 * routes by status code: 201 to the success screen, 409 to the existing-account screen, and any
 * other code to a message.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.database.DatabaseHelper;
import com.obvoza.android.database.Note;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.TmoResponse;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.utils.AESCrypt;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.KeyboardUtils;
import com.obvoza.android.utils.LocationUtil;

import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterZipCodeFragment extends BaseFragment {

    private TextView textView_zipCodeTitle;
    private Button continueBT;
    private EditText zipET;
    /**
     * Created in onViewCreated, so signUpApi can only send its request once the view has been
     * built.
     */
    private APIInterface retrofitClient;

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AccountScreen) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        return inflater.inflate(R.layout.fragment_enter_zip_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records this screen in analytics each time the view is created.
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        retrofitClient = RetrofitClient.with(getContext()).getClient().create(APIInterface.class);
        textView_zipCodeTitle = view.findViewById(R.id.textView_zipCodeTitle);
        zipET = view.findViewById(R.id.zipET);
        zipET.requestFocus();
        KeyboardUtils.showSoftInput(zipET, baseActivity);
        // Asks the window to keep the soft keyboard visible, backing up the showSoftInput call
        // above.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        continueBT = view.findViewById(R.id.continueBT);
        continueBT.setOnClickListener(this);
        // Runs in parallel with typing, and any fix arrives later through the store. If it has not
        // arrived when signUpApi reads the store, the coordinates fall back to "0".
        getCurrentLocation();
        // The store flag chooses the field length and wording. US users get a five-character zip
        // code, and everyone else gets up to ten characters for a postal code.
        Boolean isUserInUS = baseActivity.store.getBoolean("USER_IS_IN_US");
        if (isUserInUS) {
            setEditTextMaxLength(zipET, 5);
            textView_zipCodeTitle.setText(R.string.please_enter_zipcode_message);
            zipET.setHint(R.string.zip_code);
        } else {
            setEditTextMaxLength(zipET, 10);
            textView_zipCodeTitle.setText(R.string.please_enter_postalcode_message);
            zipET.setHint(R.string.postal_code);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The button disables itself on the first tap, so a quick second tap returns at the check
        // below instead of pushing the next screen twice. It is enabled again only when the input
        // is rejected.
        if (view == continueBT) {
            if (!continueBT.isEnabled()) {
                return;
            } else {
                if (continueBT.isEnabled()) {
                    continueBT.setEnabled(false);
                }
            }
            // Only blank input is rejected: "  " trims to "" and shows the message, while any
            // other text, letters included, is accepted.
            if (zipET.getText().toString().trim().isEmpty()) {
                continueBT.setEnabled(true);
                showMessage("Please enter valid zip code!");
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                        "enter_zip_code",
                        "Enter Zip Code",
                        "Continue and go to “Enter Comapany Name” screen",
                        "Create an account",
                        zipET.getText().toString().trim());
                // Stored trimmed under "SIGN_ZIP", which signUpApi later sends as "zip".
                baseActivity.store.saveString("SIGN_ZIP", zipET.getText().toString().trim());
                gotoFragmentAccountWithStack(new EnterPhoneFragment());
            }
        }
    }

    /**
     * Requests both fine and coarse location. On grant it asks the activity's helper for
     * non-continuous updates, and on denial it does nothing, so no coordinates are stored.
     */
    private void getCurrentLocation() {
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                baseActivity.locationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Listeners stop at the first fix, so only one pair of coordinates is
                        // written. Longitude and latitude are stored as strings and parsed back in
                        // signUpApi.
                        baseActivity.locationUtil.stopLocationListners();
                        baseActivity.store.saveString("SIGN_LNG", String.valueOf(location.getLongitude()));
                        baseActivity.store.saveString("SIGN_LAT", String.valueOf(location.getLatitude()));
                        baseActivity.stopProgressDialog();
                    }

                    @Override
                    public void onLocationError(String msgError) {
                        baseActivity.stopProgressDialog();
                        // Location errors reach the user as a snackbar prefixed with "location :
                        // ".
                        showSnackBar("location : " + msgError);
                    }
                }).doContinuousLocation(false);
            }

            @Override
            public void permDenied() {

            }
        });
    }

    /**
     * Sets the maximum length of edittext
     */
    public static void setEditTextMaxLength(EditText editText, int length) {
        // Replaces the whole filter array, so any filter the field already had is dropped and only
        // the length limit stays.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        editText.setFilters(FilterArray);
    }

    //***** CREATE ACCOUNT API : START *****//
    private void signUpApi() {
        // Builds the sign-up body from the store values saved by the earlier screens and sends it
        // asynchronously. A progress dialog stays up until either callback closes it.
        String username = baseActivity.store.getString("SIGN_EMAIL");
        String password = baseActivity.store.getString("SIGN_PWD");
        baseActivity.startProgressDialog();

        JsonObject object = new JsonObject();
        object.addProperty("whitelabel", "TRACKI");
        object.addProperty("username", baseActivity.store.getString("SIGN_EMAIL"));
        object.addProperty("password", baseActivity.store.getString("SIGN_PWD"));
        object.addProperty("company", baseActivity.store.getString("company"));
        object.addProperty("first_name", baseActivity.store.getString("SIGN_FNAME"));
        object.addProperty("last_name", baseActivity.store.getString("SIGN_LNAME"));
        object.addProperty("phone", baseActivity.store.getString("SIGN_PNUMBER"));
        object.addProperty("zip", baseActivity.store.getString("SIGN_ZIP"));
        // Missing coordinates default to "0", so a denied permission parses to 0.0 and the address
        // lookup runs for latitude 0.0, longitude 0.0.
        Double latitude = Double.parseDouble(baseActivity.store.getString("SIGN_LAT", "0"));
        Double longitude = Double.parseDouble(baseActivity.store.getString("SIGN_LNG", "0"));
        // The address is derived from the stored coordinates by the address helper rather than
        // typed by the user.
        object.addProperty("address", GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, latitude, longitude));
        object.addProperty("client_id", "YOUR_CLIENT_ID");

        String basetag = "https://app.service.example";
        retrofitClient.signUp2(basetag, object).enqueue(new Callback<TmoResponse>() {
            @Override
            public void onResponse(Call<TmoResponse> call, Response<TmoResponse> response) {
                int statusCode = response.code();
                String message = "";
                baseActivity.stopProgressDialog();
                // For any status other than 201, the error text is parsed before branching. If
                // parsing throws, the callback returns with the dialog closed but no navigation
                // and no message.
                if (statusCode != 201) {
                    try {
                        message = CommonUtils.parseApiResponseError(response);
                    } catch (Exception e) {
                        return;
                    }
                }
                if (response.code() == 201) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("email", baseActivity.store.getString("SIGN_EMAIL"));
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                            "create_account_activate",
                            "Create Account",
                            "click",
                            "Create Account",
                            "Create an account",
                            values);

                    ((AccountScreen) baseActivity).setupToolBar("");

                    // On success, a local record keeps the email and the encrypted password with
                    // creation and modification times set to now.
                    DatabaseHelper db = new DatabaseHelper(baseActivity);
                    Note n = new Note();
                    n.setCreatedAt(Calendar.getInstance().getTime());
                    n.setModifiedAt(Calendar.getInstance().getTime());
                    n.setEmail(baseActivity.store.getString("SIGN_EMAIL"));
                    try {
                        n.setPassword(AESCrypt.encrypt(baseActivity.store.getString("SIGN_PWD")));
                    } catch (Exception e) {
                        // If encryption throws, the record is still inserted, only with a null
                        // password.
                        n.setPassword(null);
                        e.printStackTrace();
                    }
                    db.insertItem(n);

                    AccountSuccessFragment fragment = new AccountSuccessFragment();
                    Bundle args = new Bundle();
                    // The success screen receives the email and the password as read from the
                    // store, not the encrypted copy.
                    args.putString("EMAIL", baseActivity.store.getString("SIGN_EMAIL"));
                    args.putString("PASSWORD", baseActivity.store.getString("SIGN_PWD"));
                    fragment.setArguments(args);
                    gotoFragmentAccount(fragment);
                } else if (statusCode == 409) {
                    AccountExistFragment fragment = new AccountExistFragment();
                    gotoFragmentAccount(fragment);
                } else {
                    // Any other status shows the message parsed from the error response.
                    baseActivity.showSnackBar(message);
                }
            }

            @Override
            public void onFailure(Call<TmoResponse> call, Throwable t) {
                // Network failures offer a retry that reruns signUpApi from the start and reads
                // every value from the store again.
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        signUpApi();
                    }
                });
            }
        });
    }

}
