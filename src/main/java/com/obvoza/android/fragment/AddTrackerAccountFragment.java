/*
 * Collects a tracker device ID and the last four digits of its IMEI, either typed or read from a
 * QR scan, and asks the server whether that device is already assigned before moving on to plan
 * selection. onViewCreated logs an analytics event, styles the host MainActivity toolbar, and then
 * init binds the views and listeners. Typing four IMEI characters, or pressing the add button,
 * posts the device details through postOrderID; the button also runs AddDevice, whose response
 * either shows an apology dialog or stores the SIGN_* values and opens SelectPlanFragmentNew. The
 * scanner path shares state through the static qrValue and the stored isScanningOpen flag:
 * onActivityResult saves the scanned text, and onResume splits it into the two fields. Each error
 * response and transport failure calls resetStepSecond to hide the spinner.
 */
package com.obvoza.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.QRScannerActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ActiveAssignResponse;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.CustomTvLight;

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on BaseFragment for baseActivity, mFirebaseAnalytics, showSnackBar, showMessage(String)
 * and gotoFragment, none of which are declared here.
 */
public class AddTrackerAccountFragment extends BaseFragment {

    // ui elements
    private EditText  input_tracker_id, input_imei;
    private LinearLayout open_scanner_layout_btn, processingLayout;
    private ImageView circularImage;
    private TextView call_us;
    private LinearLayout tracker_input_error_layout, tracker_input_error_layout3, tracker_input_error_layout2;

    private CustomEditText nameET;
    private CustomEditText mPhoneET;
    private CustomEditText mEmailET;
    private CustomEditText mNoteEt;

    private TextView titleTV;
    private TextView countryTV;
    private ImageView flagIV;

    /**
     * Static, so it outlives any one fragment instance. onActivityResult writes the scanner's text
     * here, and onResume parses it only when the isScanningOpen flag is set.
     */
    public static String qrValue = "";
    private EditText order_id;

    private boolean isIMEI = false, isOrder = false;
    private CustomTvLight emailErrorText;
    private CustomTvLight orderErrorText;

    private CustomTvLight emailErrorText2;
    /**
     * Built in init, which runs from onViewCreated, so it exists before any click or text watcher
     * can call AddDevice or postOrderID.
     */
    APIInterface retrofitClient;
    /**
     * Starts as "1" and is replaced by setData with the chosen country's dial_code. That code is
     * shown in countryTV in parentheses, so "44" displays as "(44)".
     */
    private String countryCode = "1";
    private String countryCode_1 = "";
    private String regionCode="";

    private boolean isUserFieldsComplete = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_add_tracker_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The analytics event carries the signed-in user's email, read from the activity's store.
        HashMap<String, String> assignTrackerHash = new HashMap<>();
        assignTrackerHash.put("email", baseActivity.store.getString("userEmail") );
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "device_activation", "Activate Device", "screen", baseActivity.getString(R.string.lets_setup_your_tracking_device_screen), "Activate Device", assignTrackerHash);

        ((MainActivity) baseActivity).setToolbarBg(baseActivity.getResources().getColor(R.color.backgroundColor));
        ((MainActivity) baseActivity).setTitleToolBar("", false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.backgroundColor));

        // Runs after the toolbar calls, so all view lookups and listeners are set up once the host
        // has been restyled.
        init(view);
    }

    private void init(View view) {

        // Every server call in this fragment goes through this one proxy.
        retrofitClient = RetrofitClient.with(baseActivity).getClient().create(APIInterface.class);

        call_us  = view.findViewById(R.id.call_us);
        titleTV = view.findViewById(R.id.titleTV);
        String message = baseActivity.getString(R.string.lets_setup_your_tracking_device_screen);
        // Html.fromHtml lets markup inside the string resource render as styled text.
        titleTV.setText(Html.fromHtml(message));

        call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same number is logged and then dialed.
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Add Tracker Fragment Call : " + "tel:+1 555-010-0147");
                // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+1 555-010-0147"));
                startActivity(intent);

            }
        });

        RelativeLayout mainRL = view.findViewById(R.id.mainRL);
        emailErrorText = view.findViewById(R.id.emailErrorText);
        order_id = view.findViewById(R.id.order_id);
        orderErrorText = view.findViewById(R.id.orderErrorText);

        emailErrorText2 = view.findViewById(R.id.emailErrorText2);
        RelativeLayout stepperLayout = view.findViewById(R.id.stepper_layout);

        // open scanner
        open_scanner_layout_btn = view.findViewById(R.id.open_scanner_layout_btn);
        // The fragment itself is the listener; onClick below dispatches on the view id.
        open_scanner_layout_btn.setOnClickListener(this);

        Button addDeviceCB = view.findViewById(R.id.addDeviceCB);
        addDeviceCB.setOnClickListener(this);

        // tracker id
        input_tracker_id = view.findViewById(R.id.input_tracker_id);
        // Focus starts on the tracker ID, and resetStepSecond returns it there after each failed
        // request.
        input_tracker_id.requestFocus();

        // imei
        input_imei = view.findViewById(R.id.input_imei);
        processingLayout = view.findViewById(R.id.processingLayout);
        circularImage = view.findViewById(R.id.circularImage);
        tracker_input_error_layout = view.findViewById(R.id.tracker_input_error_layout);
        tracker_input_error_layout3 = view.findViewById(R.id.tracker_input_error_layout3);
        tracker_input_error_layout2 = view.findViewById(R.id.tracker_input_error_layout2);

        order_id.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap on the order ID field counts as a tap on its right-hand icon when, on
                    // release, its x falls within that icon's width of the field's right edge.
                    // Index 2 of getCompoundDrawables() is the right slot, so the layout must give
                    // this field a right drawable. Returning true consumes the touch, so the icon
                    // opens the info dialog instead of moving the cursor.
                    if (event.getX() >= (order_id.getWidth() - order_id.getCompoundDrawables()[2].getBounds().width())) {

                        showQuestionInfo();

                        return true;
                    }
                }
                return false;
            }
        });

        input_tracker_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Together with the next line, this hides both the tracker-ID error and the IMEI
                // error on any edit, so a stale message disappears as soon as the user starts
                // correcting the input.
                if (tracker_input_error_layout2.getVisibility() == View.VISIBLE || tracker_input_error_layout.getVisibility() == View.VISIBLE)
                    tracker_input_error_layout2.setVisibility(View.GONE);

                tracker_input_error_layout.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // this code handle imei number field
        // once user enters the last four digits of imei we post them together with the tracker id to the server
        input_imei.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit to the IMEI clears its error message.
                tracker_input_error_layout.setVisibility(View.GONE);

                // user entered last four digits of obvoza device
                if (s.toString().length() == 4) {

                    // The check is for exactly four characters, so it fires on the fourth typed
                    // digit and again when a fifth is deleted, but not when five are pasted in at
                    // once. Setting the field from a QR scan also reaches this point.
                    baseActivity.hideKeyboard();
                    isIMEI = true;

                    // Both branches call postOrderID the same way. postOrderID reads the tracker
                    // ID and IMEI straight from the fields, and if the tracker ID is empty it
                    // shows a snackbar and sends nothing.
                    if (order_id.getText().toString().trim().isEmpty()) {

                        postOrderID("0");
                    } else {

                        postOrderID("0");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so the base class can handle shared views before the id
        // dispatch here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.addDeviceCB) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Add Device");
            // validate input data and process to add/assign device
            if (checkValidation()) {

                // Once validation passes, the details post and the assignment check start back to
                // back. Their responses can arrive in either order, and both write SIGN_OID, so
                // whichever writes last wins.
                if (order_id.getText().toString().trim().isEmpty()) {

                    postOrderID("0");
                } else {

                    postOrderID("0");
                }

                AddDevice();
            }
        } else if (id == R.id.open_scanner_layout_btn) {

            // Analytics
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "scan_qr_code",
                    "Activate a Device", "click", "Scan QR Code and opens the camera", "Activate a device");

            // open qr code scanner
            baseActivity.checkSelfPermission(new String[]{"android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new BaseActivity.PermissionCallback() {
                @Override
                public void permGranted() {
                    // This flag tells onResume, which runs when the scanner closes, that qrValue
                    // holds a fresh scan to parse.
                    baseActivity.store.setBoolean("isScanningOpen", true);
                    // The scanner returns the text as a result (QR_VALUE_KEY); onActivityResult puts it in qrValue.
                    Intent intent = new Intent(baseActivity, QRScannerActivity.class);
                    // Request code 7001 is the value onActivityResult checks to recognise the
                    // scanner result.
                    startActivityForResult(intent, 7001);
                }

                // When permission is denied, the scanner isn't opened and no message is shown.
                @Override
                public void permDenied() {
                }
            });

        }
    }

    /**
     * Runs the assignment check. A 200 response with an unassigned device saves the SIGN_* values
     * and moves to plan selection. A 404 shows the incorrect-ID dialog, every other outcome shows
     * the general apology dialog, and a transport failure offers a retry snackbar.
     */
    private void AddDevice() {
        String trackerID = input_tracker_id.getText().toString().trim();
        String trackerIMEI = input_imei.getText().toString().trim();

        // This guard repeats checkValidation's rule because the retry snackbar calls AddDevice
        // again without validating, and by then the field may have been cleared.
        if (trackerID.isEmpty()) {
            showSnackBar(baseActivity.getResources().getString(R.string.tracker_id_error));
        } else {
            // processing layout with circular image
            processingLayout.setVisibility(View.VISIBLE);
            Animation rotation = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
            circularImage.startAnimation(rotation);

            // The token is read again on every call, including retries, so a token saved in the
            // meantime is picked up.
            String access_token = baseActivity.store.getString("access_token", null);
            // The IMEI value sent here is whatever the field holds, so it is at least four
            // characters whenever checkValidation has passed.
            retrofitClient.isAssigned(access_token, trackerID, trackerIMEI).enqueue(new Callback<ActiveAssignResponse>() {
                @Override
                public void onResponse(Call<ActiveAssignResponse> call, Response<ActiveAssignResponse> response) {

                    if (response.code() == 200) {
                        ActiveAssignResponse responseData = response.body();

                        // A 200 with no body is treated as a failure. This branch also calls
                        // resetStepSecond.
                        if (responseData == null) {
                            // Both a missing body and an already-assigned device end in the same
                            // general dialog.
                            resetStepSecond();
                            showMessage();
                        } else if (responseData.isAssigned()) {
                            resetStepSecond();
                            showMessage();
                        } else {

                            // code call for next step
                            if (order_id.getText().toString().trim().isEmpty()) {
                                // An empty order field is stored as "?", the same placeholder the
                                // info dialog tells users to type when they can't find their order
                                // ID.
                                baseActivity.store.saveString("SIGN_OID", "?");
                            } else {
                                baseActivity.store.saveString("SIGN_OID", order_id.getText().toString().trim());

                            }
                            // SIGN_DID and SIGN_IMEI are trimmed copies of the fields at the
                            // moment the response arrives, not when the request was sent.
                            baseActivity.store.saveString("SIGN_DID", input_tracker_id.getText().toString().trim());
                            baseActivity.store.saveString("SIGN_IMEI", input_imei.getText().toString().trim());

                            // DEVICE_ID and ADD_TRACKER go to the next fragment as its arguments.
                            Bundle bundle = new Bundle();
                            bundle.putString("DEVICE_ID", input_tracker_id.getText().toString().trim());
                            bundle.putString("ADD_TRACKER", "Yes");


                            HashMap<String, String> assignTrackerHash = new HashMap<>();
                            assignTrackerHash.put("tracker_id", input_tracker_id.getText().toString().trim());
                            assignTrackerHash.put("imei", input_imei.getText().toString().trim());
                            assignTrackerHash.put("order_id", order_id.getText().toString().trim());
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "validate_activate_device", "Activate a Device", "Add Device", "Add Device", "Activate a device", assignTrackerHash);


                            // navigate forward

                            SelectPlanFragmentNew fragment = new SelectPlanFragmentNew();
                            fragment.setArguments(bundle);
                            // resetStepSecond is not called on this branch, so processingLayout is
                            // still visible when the navigation happens.
                            gotoFragment(fragment);
                        }
                    } else if (response.code() == 404) {

                        // 404 is the only status that leads to showMessage2, the dialog that names
                        // an incorrect device ID or IMEI.
                        resetStepSecond();
                        showMessage2();

                    } else if (response.code() == 412) {
                        resetStepSecond();
                        showMessage();
                    } else if (response.code() == 401) {
                        // unauthorized
                        resetStepSecond();
                        showMessage();
                    } else {

                        resetStepSecond();
                        showMessage();
                    }
                }

                @Override
                public void onFailure(Call<ActiveAssignResponse> call, Throwable t) {

                    resetStepSecond();
                    baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            // The retry re-reads all fields, so edits made since the failure go
                            // into the new request.
                            AddDevice();
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends channel_name, device_id, last_4_digit_imei and order_id as a JSON body. The body's
     * order_id is the literal "0"; the orderID argument only reaches the SIGN_OID store entry and
     * the retry.
     */
    private void postOrderID(final String orderID) {
        String trackerID = input_tracker_id.getText().toString().trim();
        String imei = input_imei.getText().toString().trim();

        if (trackerID.isEmpty()) {
            showSnackBar(baseActivity.getResources().getString(R.string.tracker_id_error));
        } else {

            JsonObject obj = new JsonObject();
            obj.addProperty("channel_name", "AMAZON");
            obj.addProperty("device_id", trackerID);
            obj.addProperty("last_4_digit_imei", imei);
            obj.addProperty("order_id", "0");

            // SIGN_OID is written before the request is sent, so it is set even if the request
            // later fails.
            baseActivity.store.saveString("SIGN_OID", orderID);

            String access_token = baseActivity.store.getString("access_token", null);

            // Unlike AddDevice, this method never shows the spinner, but its error paths still
            // call resetStepSecond to hide it and clear its animation.
            retrofitClient.postOrderID(access_token, obj).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // 200 and 201 both count as success and leave the screen unchanged. Every
                    // other status only resets the spinner, without showing any dialog.
                    if (response.code() != 200 && response.code() != 201) {
                        if (response.code() == 404) {
                            resetStepSecond();

                        } else if (response.code() == 412) {
                            resetStepSecond();
                        } else if (response.code() == 401) {
                            // unauthorized
                            resetStepSecond();
                        } else {

                            resetStepSecond();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    resetStepSecond();
                    baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            // The retry passes the same orderID but reads the tracker ID and IMEI
                            // from the fields again.
                            postOrderID(orderID);
                        }
                    });
                }
            });

        }
    }

    /**
     * Shows the apology dialog with fixed text about an incorrect device ID or IMEI. Its call
     * button dials only when some app can handle the dial intent; otherwise it shows a
     * not-supported message. The dialog closes either way.
     */
    private void showMessage2() {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apology_dialog);

        // requireNonNull throws at once if the dialog has no window. The transparent background
        // lets the layout's own background replace the default dialog frame.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is 90% of the screen's pixel width and truncated to an int, so a
        // 1080-pixel-wide display gives a 972-pixel dialog.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        // findViews
        CustomTvLight message = dialog.findViewById(R.id.descTV);
        Button call_usBT = dialog.findViewById(R.id.call_usBT);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);

        // This hard-coded text replaces whatever descTV holds in the shared apology layout;
        // showMessage keeps the layout's own text.
        String messageData = "You have entered an incorrect device ID or IMEI, please re-enter and try again.";

        message.setText(messageData);

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        call_usBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Add Device Call : " + "tel:+1 555-010-0147");
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "+1 555-010-0147", null));
                // resolveActivity returns null when no installed app handles ACTION_DIAL, and
                // startActivity would throw in that case, so the check comes first.
                if (call.resolveActivity(baseActivity.getPackageManager()) != null) {
                    startActivity(call);
                } else {
                    showMessage(baseActivity.getString(R.string.dialer_not_supported_on_this_device));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Uses the same layout, size and animation as showMessage2 but keeps the layout's default
     * description. Its call button starts the dialer directly.
     */
    private void showMessage() {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apology_dialog);

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();


        // findViews
        Button call_usBT = dialog.findViewById(R.id.call_usBT);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        call_usBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Add Tracker Account Call : " + "tel:+1 555-010-0147");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+1 555-010-0147"));
                startActivity(intent);

                dialog.dismiss();

            }
        });
    }

    /**
     * Undoes the spinner that AddDevice starts and returns focus to the tracker ID. If the spinner
     * is already hidden, calling it has no visible effect.
     */
    private void resetStepSecond() {
        input_tracker_id.requestFocus();
        processingLayout.setVisibility(View.GONE);
        circularImage.clearAnimation();
    }

    /**
     * Checks run in order and stop at the first failure. Tracker-ID errors show in
     * tracker_input_error_layout2 with emailErrorText2, and IMEI errors in
     * tracker_input_error_layout with emailErrorText.
     */
    private boolean checkValidation() {

        if (input_tracker_id.getText().toString().trim().isEmpty()) {

            tracker_input_error_layout2.setVisibility(View.VISIBLE);
            emailErrorText2.setText(baseActivity.getResources().getString(R.string.tracker_id_error));

            return false;
        }


        if (!(input_tracker_id.getText().toString().trim().length() > 0)) {

            tracker_input_error_layout2.setVisibility(View.VISIBLE);
            emailErrorText2.setText(baseActivity.getResources().getString(R.string.tracker_id_should_be_9_digits));
            return false;
        }

        if (input_imei.getText().toString().trim().isEmpty()) {

            tracker_input_error_layout.setVisibility(View.VISIBLE);
            emailErrorText.setText(baseActivity.getResources().getString(R.string.please_enter_imei_number));

            return false;
        }

        // The IMEI needs at least four characters after trimming: "123" fails and "12345" passes,
        // even though the IMEI text watcher reacts only at exactly four.
        if (!(input_imei.getText().toString().trim().length() >= 4)) {

            tracker_input_error_layout.setVisibility(View.VISIBLE);
            emailErrorText.setText(baseActivity.getResources().getString(R.string.imei_should_be_of_4_digits));
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before parsing, so a later resume that doesn't follow a scan won't
        // parse qrValue again.
        if (baseActivity.store.getBoolean("isScanningOpen", false)) {

            baseActivity.store.setBoolean("isScanningOpen", false);

            // qrValue is null when the scanner's result had no QR_VALUE_KEY extra.
            if (qrValue != null) {
                try {
                    if (!qrValue.isEmpty()) {

                        // tracker id comes from the second part, the imei's last four digits from the third
                        String[] data = qrValue.split("=");
                        // The scan is split on "=". For example, "A=123456789B=0000111122223333"
                        // splits into "A", "123456789B" and "0000111122223333", giving tracker ID
                        // "123456789" and IMEI "3333". Fewer than three parts, or a second part
                        // shorter than nine characters, throws an index exception, which the catch
                        // turns into the apology dialog.
                        String imei = data[2].substring(data[2].length() - 4);

                        input_tracker_id.setText(data[1].substring(0, 9));
                        // Writing four characters into the IMEI field triggers its text watcher,
                        // which hides the keyboard and calls postOrderID straight away.
                        input_imei.setText(imei);
                    }
                } catch (Exception e) {
                    showMessage();
                }
            }
        }
    }

    /**
     * Opens a full-screen dialog that explains where to find the order ID. The text is built as
     * HTML so each <br /> becomes a line break, and both the close icon and the okay button simply
     * dismiss it.
     */
    private void showQuestionInfo() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        // findViews
        TextView descriptionTV = dialog.findViewById(R.id.descriptionTV);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button okayCB = dialog.findViewById(R.id.okayCB);


        String str = "If purchased from Vendor(vendor.example): You can find your ID on your invoice. (An email from info@vendor.example)<br /><br />"; // not translate
        str += " If purchased from Amazon(amazon.com): You can find your ID by going to amazon.com and navigating to \"Your Account\" in the upper right hand corner and choosing \" Orders\" from the drop-down menu.<br /><br />"; // not translate
        str += "If you are still having difficulties finding your Order ID, please just enter \"?\" in the Order ID field and a representative will contact you."; // not translate
        descriptionTV.setText(Html.fromHtml(str));


        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        okayCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks name, then phone, then email, stopping at the first empty one, where it sets an error
     * on the field and moves focus to it. Only the name is trimmed before the check.
     */
    private boolean validateFields() {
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
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled: 7001 for the QR scanner, whose text is parsed later in
        // onResume, and 7000 for a country picker, whose result is applied straight away.
        if (resultCode == Activity.RESULT_OK && requestCode == 7001 && data != null) {
            // getStringExtra returns null when the extra is missing; onResume checks for that
            // before parsing.
            qrValue = data.getStringExtra(QRScannerActivity.QR_VALUE_KEY);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 7000) {
            if (data != null) {
                CountryData countryData = data.getParcelableExtra("country_data");
                if (countryData != null) {
                    setData(countryData, null);
                }
            }
        }
    }

    /**
     * Applies a chosen country. The dialog argument may be null, as it is when the picker returns
     * through onActivityResult. The flag asset is looked up by the lowercased country code, so
     * "US" becomes "us", and the current flag stays when no drawable is found.
     */
    public void setData(CountryData data, Dialog dialog) {

        if (dialog != null) {
            dialog.dismiss();
        }

        Drawable drawable = baseActivity.getDrawableFromAsset(data.code.toLowerCase());
        if (drawable != null){
            flagIV.setImageDrawable(drawable);
        }

        this.countryCode = data.dial_code;
        countryTV.setText("(" +  this.countryCode + ")");
    }

    /**
     * Left empty; this fragment binds its views in init instead.
     */
    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
