/*
 * Lets the user link a device to this phone by typing or scanning a tracker id and a
 * four-character code, then sending both to the server. init binds the views and listeners once
 * the view exists. The add button runs checkValidation and then activateDevice2, which posts the
 * code through the Retrofit API and turns the HTTP status into a snackbar or a success dialog. The
 * scanner button asks for permissions, sets the stored isScanningOpen flag and opens
 * QRScannerFragment; onResume later clears that flag and fills both fields from the activity's
 * scannedValue. Both buttons of the success dialog move on to PhoneLocatorSettingsFragment,
 * carrying the device id.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.utils.CustomTvLight;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clicks from the two views that init registers with setOnClickListener(this) arrive in onClick,
 * so BaseFragment must be usable as a View.OnClickListener.
 */
public class AddPhoneDeviceFragment extends BaseFragment {

    private EditText input_tracker_id;
    private EditText input_imei;
    private LinearLayout open_scanner_layout_btn;
    /**
     * Becomes true when the code field holds exactly four characters; nothing in this class sets
     * it back to false.
     */
    private boolean isIMEI = false;
    /**
     * When non-null, init drops the background and adds bottom padding, and the scanner opens
     * through the account back stack instead of the default one.
     */
    private String addTracker = null;
    private LinearLayout processingLayout;
    private ImageView circularImage;
    private LinearLayout tracker_input_error_layout, tracker_input_error_layout2;
    private CustomTvLight emailErrorText;
    private CustomTvLight emailErrorText2;
    private Button call_us;
    /**
     * Created in init on each view creation; every activation request in this class goes through
     * it.
     */
    APIInterface retrofitClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_add_tracker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Logs the screen view before the toolbar is changed and the views are bound.
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        ((MainActivity) baseActivity).setToolbarBg(getResources().getColor(R.color.transparent));
        ((MainActivity) baseActivity).setTitleToolBar("Add device", false);
        // init needs the inflated view, so it runs here rather than in onCreateView.
        init(view);
    }


    private void init(View view) {
        // Builds the API proxy from the shared Retrofit client; the token and account id are read
        // later, per request.
        retrofitClient = RetrofitClient.with(baseActivity).getClient().create(APIInterface.class);
        call_us = view.findViewById(R.id.call_us);
        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event carries the same dial string that is handed to the dialer
                // below.
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(),
                        "Click", "Help Fragment Call : " + "tel:" + "+1 555-010-0199");
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is requested.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "+1 555-010-0199"));
                startActivity(intent);
            }
        });
        RelativeLayout mainRL = view.findViewById(R.id.mainRL);
        emailErrorText = view.findViewById(R.id.emailErrorText);
        emailErrorText2 = view.findViewById(R.id.emailErrorText2);
        RelativeLayout stepper_layout = view.findViewById(R.id.stepper_layout);
        open_scanner_layout_btn = view.findViewById(R.id.open_scanner_layout_btn);
        open_scanner_layout_btn.setOnClickListener(this);
        Button addDeviceCB = view.findViewById(R.id.addDeviceCB);
        addDeviceCB.setOnClickListener(this);
        input_tracker_id = view.findViewById(R.id.input_tracker_id);
        input_imei = view.findViewById(R.id.input_imei);
        processingLayout = view.findViewById(R.id.processingLayout);
        circularImage = view.findViewById(R.id.circularImage);
        tracker_input_error_layout = view.findViewById(R.id.tracker_input_error_layout);
        tracker_input_error_layout2 = view.findViewById(R.id.tracker_input_error_layout2);
        // addTracker is checked once here, so changing it after init does not restyle the screen.
        if (addTracker != null) {
            mainRL.setBackgroundColor(getResources().getColor(R.color.transparent));
            stepper_layout.setPadding(0, 0, 0, 30);
        }
        input_tracker_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in the tracker field hides both error rows, so a message from
                // checkValidation disappears as soon as the user edits.
                if (tracker_input_error_layout2.getVisibility() == View.VISIBLE ||
                        tracker_input_error_layout.getVisibility() == View.VISIBLE) {
                    tracker_input_error_layout2.setVisibility(View.GONE);
                }
                tracker_input_error_layout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input_imei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tracker_input_error_layout.setVisibility(View.GONE);
                // The check is for exactly 4, so the keyboard hides when the fourth character
                // arrives, not on later edits. setText from onResume also reaches this watcher, so
                // a scanned code hides the keyboard too.
                if (s.toString().length() == 4) {
                    baseActivity.hideKeyboard();
                    isIMEI = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(@NonNull View v) {
        // The base class handles the click first; the id checks below only add this screen's
        // actions.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.addDeviceCB) {
            // Nothing is sent unless checkValidation passes; a failed check has already shown its
            // error row.
            if (checkValidation()) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(),
                        "Click", "Add New Device");
                activateDevice2();

            }
        } else if (id == R.id.open_scanner_layout_btn) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(),
                    "Click", "Add New Device - Scanner");
            // The scanner is only opened if all three permissions are granted, through the
            // callback below.
            String permArray[] = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            baseActivity.checkSelfPermission(permArray, new BaseActivity.PermissionCallback() {
                @Override
                public void permGranted() {
                    // Set before navigating so that onResume knows, on return, that scannedValue
                    // holds a fresh result.
                    baseActivity.store.setBoolean("isScanningOpen", true);
                    if (addTracker != null) {
                        gotoFragmentAccountWithStack(new QRScannerFragment());
                    } else {
                        gotoFragmentWithStack(new QRScannerFragment());
                    }
                }

                @Override
                public void permDenied() {

                }
            });
        }
    }

    /**
     * Sends the same request as activateDevice2 through setDeviceActivatePlansPrepaid, which takes
     * one argument fewer, and handles the responses the same way.
     */
    private void activateDevice() {
        baseActivity.startProgressDialog();
        // Fields are read again on each call, so a retry from the failure snackbar sends whatever
        // the fields hold at that moment.
        String deviceId = input_tracker_id.getText().toString().trim();
        String IMEI = input_imei.getText().toString().trim();

        // The progress dialog is started before this check, so the empty branch has to stop it
        // again.
        if (deviceId.isEmpty()) {
            baseActivity.stopProgressDialog();
            showSnackBar(baseActivity.getResources().getString(R.string.tracker_id_error));
        } else {
            JsonObject body = new JsonObject();
            body.addProperty("code", IMEI);
            retrofitClient.setDeviceActivatePlansPrepaid(baseActivity.store.getString("access_token", null),
                    baseActivity.store.getString("accountId", null),
                    deviceId, body).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.code() == 200) {
                        baseActivity.stopProgressDialog();
                        baseActivity.store.setBoolean("PHONE_LOCATOR", false);
                        baseActivity.store.saveString("PHONE_LOCATOR_DEVICE_ID", input_tracker_id.getText().toString().trim());
                        circularImage.clearAnimation();
                        showSuccessDialog(deviceId + " has been connected with this phone");

                    } else if (response.code() == 412) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getString(R.string.invalid_tracker_error));
                    } else if (response.code() == 404) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getString(R.string.device_not_found));
                    } else if (response.code() == 417) {
                        baseActivity.stopProgressDialog();
                        showSuccessDialog(baseActivity.getResources().getString(R.string.the_device_has_already_been_activated));
                    } else if (response.code() == 403) {
                        baseActivity.stopProgressDialog();
                        showSnackBar("You were trying to activate a Obvoza device, please go to Obvoza app.");
                    } else {
                        showSnackBar(baseActivity.getString(R.string.network_error));
                    }
                    baseActivity.stopProgressDialog();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    serverSnackBar(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), (v) -> {
                        activateDevice();
                    });
                }
            });
        }
    }

    /**
     * Starts the progress dialog, rechecks the tracker id, then posts {"code": <code field>} for
     * that device id with the stored access token and account id. Any of these store values may be
     * null if it was never saved. The result is handled asynchronously in the callback.
     */
    private void activateDevice2() {
        baseActivity.startProgressDialog();
        String deviceId = input_tracker_id.getText().toString().trim();
        String IMEI = input_imei.getText().toString().trim();

        // This check repeats part of checkValidation because the retry path from onFailure calls
        // this method directly, without validation.
        if (deviceId.isEmpty()) {
            baseActivity.stopProgressDialog();
            showSnackBar(baseActivity.getResources().getString(R.string.tracker_id_error));
        } else {
            JsonObject body = new JsonObject();
            body.addProperty("code", IMEI);
            retrofitClient.setDeviceActivatePlansPrepaid2(baseActivity.store.getString("access_token", null),
                    baseActivity.store.getString("accountId", null),
                    deviceId, "12", body).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // 200 stores the device id, clears PHONE_LOCATOR and shows the success dialog.
                    // 417 also opens the success dialog, with the already-activated text. 412, 404
                    // and 403 each show their own snackbar, and any other code shows the network
                    // error.
                    if (response.code() == 200) {
                        baseActivity.stopProgressDialog();
                        baseActivity.store.setBoolean("PHONE_LOCATOR", false);
                        // Reads the field again at response time instead of using the deviceId
                        // captured when the request was sent.
                        baseActivity.store.saveString("PHONE_LOCATOR_DEVICE_ID", input_tracker_id.getText().toString().trim());
                        circularImage.clearAnimation();
                        showSuccessDialog(deviceId + " has been connected with this phone");

                    } else if (response.code() == 412) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getString(R.string.invalid_tracker_error));
                    } else if (response.code() == 404) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getString(R.string.device_not_found));
                    } else if (response.code() == 417) {
                        baseActivity.stopProgressDialog();
                        // Reuses the success dialog, so an already-activated device still leads on
                        // to the settings screen.
                        showSuccessDialog(baseActivity.getResources().getString(R.string.the_device_has_already_been_activated));
                    } else if (response.code() == 403) {
                        baseActivity.stopProgressDialog();
                        showSnackBar("You were trying to activate a Obvoza device, please go to Obvoza app.");
                    } else {
                        // This branch does not stop the progress dialog itself; the call after the
                        // chain handles it.
                        showSnackBar(baseActivity.getString(R.string.network_error));
                    }
                    // Runs after every branch, so the progress dialog is stopped whatever the
                    // status code.
                    baseActivity.stopProgressDialog();
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    baseActivity.stopProgressDialog();
                    // Retry runs the whole method again, including the progress dialog and a fresh
                    // read of both fields.
                    serverSnackBar(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), (v) -> {
                        activateDevice2();
                    });
                }
            });
        }
    }

    /**
     * Shown when onResume cannot parse a scanned value. The dialog cannot be cancelled by back or
     * an outside touch, and the OK button has no listener, so it only closes the dialog.
     */
    private void showMessage() {
        String message = String.format(baseActivity.getResources().getString(R.string.device_already_taken));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(baseActivity);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(baseActivity.getResources().getString(R.string.please_accept_our_apology));
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton(baseActivity.getResources().getString(R.string.ok), null);
        alertDialogBuilder.show();
    }

    /**
     * Empties both fields and puts focus on the tracker field. The empty code text makes the code
     * watcher hide its error row but leaves isIMEI unchanged.
     */
    private void resetStepSecond() {
        input_tracker_id.setText("");
        input_imei.setText("");
        input_tracker_id.requestFocus();
        processingLayout.setVisibility(View.GONE);
        circularImage.clearAnimation();
    }

    /**
     * The checks stop at the first failure, so only one error shows at a time: a blank tracker id
     * uses the second error row, and code errors use the first. For example, tracker "ABC" with
     * code "12" fails only the length check and shows the four-digit message.
     */
    private boolean checkValidation() {
        if (input_tracker_id.getText().toString().trim().isEmpty()) {
            tracker_input_error_layout2.setVisibility(View.VISIBLE);
            emailErrorText2.setText(baseActivity.getResources().getString(R.string.tracker_id_error));
            return false;
        }
        if (input_imei.getText().toString().trim().isEmpty()) {
            tracker_input_error_layout.setVisibility(View.VISIBLE);
            emailErrorText.setText(baseActivity.getResources().getString(R.string.please_enter_imei_number));
            return false;
        }
        // The code is trimmed before its length is counted, so " 12 " counts as 2 characters and
        // is rejected.
        if (input_imei.getText().toString().trim().length() < 4) {
            tracker_input_error_layout.setVisibility(View.VISIBLE);
            emailErrorText.setText(baseActivity.getResources().getString(R.string.imei_should_be_of_4_digits));
            return false;
        }
        return true;
    }

    private void showSuccessDialog(String msg) {
        Dialog alertDialog = new Dialog(baseActivity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.gsm_dialog);
        // requireNonNull throws at once if the dialog has no window, before the attributes are set
        // on the lines below.
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog takes 90% of the screen width; on a 1080-pixel-wide display that is 972
        // pixels, with the height wrapping the content.
        int width = (int) (displayMetrics.widthPixels * 0.90);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only outside touches are blocked; the dialog itself stays cancellable, so back closes it
        // without moving to the settings screen.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The shared gsm_dialog layout is reduced to the Continue button by hiding its checkbox
        // and okay button.
        CheckBox i_understand_CB = alertDialog.findViewById(R.id.i_understand_CB);
        i_understand_CB.setVisibility(View.GONE);
        ImageView closeIV = alertDialog.findViewById(R.id.closeIV);
        Button continueBT = alertDialog.findViewById(R.id.continueBT);
        continueBT.setVisibility(View.VISIBLE);
        Button okayBT = alertDialog.findViewById(R.id.okayBT);
        okayBT.setVisibility(View.GONE);

        // Continue and close do the same thing and differ only in the "Click" value that is logged
        // and passed on as an argument.
        continueBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.store.setBoolean("PHONE_LOCATOR", false);
                PhoneLocatorSettingsFragment phoneLocatorSettingsFragment = new PhoneLocatorSettingsFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("Click", "Continue");
                // The settings fragment gets the device id from the field's current text, not from
                // msg.
                bundle1.putString("DEVICE_ID", input_tracker_id.getText().toString().trim());
                FirebaseAnalyticsEventLogProvider.logEventBundle(baseActivity.mFirebaseAnalytics,
                        baseActivity, bundle1);
                phoneLocatorSettingsFragment.setArguments(bundle1);
                gotoFragment(phoneLocatorSettingsFragment);
                // The dialog is dismissed after navigating; it belongs to the activity, not to
                // this fragment's view.
                alertDialog.dismiss();
            }
        });

        TextView textTV = alertDialog.findViewById(R.id.textTV);
        TextView titleTV = alertDialog.findViewById(R.id.titleTV);
        // Lets any links in the message text react to taps.
        textTV.setMovementMethod(LinkMovementMethod.getInstance());
        titleTV.setText("Success");
        String deviceId = input_tracker_id.getText().toString().trim();
        textTV.setText(msg);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.store.setBoolean("PHONE_LOCATOR", false);
                PhoneLocatorSettingsFragment phoneLocatorSettingsFragment = new PhoneLocatorSettingsFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("Click", "Close");
                bundle1.putString("DEVICE_ID", input_tracker_id.getText().toString().trim());
                FirebaseAnalyticsEventLogProvider.logEventBundle(baseActivity.mFirebaseAnalytics,
                        baseActivity, bundle1);
                phoneLocatorSettingsFragment.setArguments(bundle1);
                gotoFragment(phoneLocatorSettingsFragment);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before parsing, so a scan result is used at most once even if
        // parsing fails.
        if (baseActivity.store.getBoolean("isScanningOpen", false)) {
            baseActivity.store.setBoolean("isScanningOpen", false);
            String get_result = baseActivity.scannedValue;
            if (get_result != null) {
                try {
                    if (!get_result.isEmpty()) {
                        // Scanned code: tracker id is the first 9 chars after the first '=', the code the last 4 chars of the next part
                        String[] parts = get_result.split("=");
                        String get_trackerid = parts[1];
                        String str = parts[2];
                        int length = str.length();
                        String get_imei = str.substring(length - 4);
                        input_tracker_id.setText(get_trackerid.substring(0, 9));
                        // Four characters reach the code watcher, which hides the keyboard and
                        // sets isIMEI.
                        input_imei.setText(get_imei);
                    }
                } catch (Exception e) {
                    showMessage();
                }
            }
        }
    }

    /**
     * Left empty because all setup happens in init from onViewCreated.
     */
    @Override
    protected void initDataBinding() {}

    /**
     * Left empty; this fragment has no extra setup beyond init.
     */
    @Override
    protected void initFragmentImpl() {}
}
