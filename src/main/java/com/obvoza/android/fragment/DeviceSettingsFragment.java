/*
 * Runs the settings screen for one tracker, which arrives as the "device" argument. Loading is a
 * chain of network calls: getDeviceSettingsId finds this tracker's settings_id and device id in
 * the account's list, getDeviceType and getDeviceTypeSupport hide rows for features the type
 * reports as "not-supported", and getDeviceSettings fills the switches, text fields and interval
 * spinner through setValues. Saving builds one JSON settings body in hitUpdateTracking. When a
 * cropped image is pending, updateDeviceIcon and updateDeviceName run first. The per-alert contact
 * dialogs and the support chat form are separate flows that share the progress dialog and the
 * stored session values.
 */
package com.obvoza.android.fragment;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.lorsatro.croperino.Croperino;
import com.lorsatro.croperino.CroperinoFileUtils;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.adapters.DialogEmailContactAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.trackingmode.TrackingModeFragment;
import com.obvoza.android.model.APIv3GeneralRequest;
import com.obvoza.android.model.AccountDetailsModel;
import com.obvoza.android.model.AssignContacts;
import com.obvoza.android.model.CountryData;
import com.obvoza.android.model.Descendants;
import com.obvoza.android.model.Device;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceTypeModel;
import com.obvoza.android.model.EmailContacts;
import com.obvoza.android.model.FeaturesModel;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.Settings;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.CloseDialogInterface;
import com.obvoza.android.presenter.CountriesCallback;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.CommonUtils;
import com.obvoza.android.utils.CustomEditText;
import com.obvoza.android.utils.ImageUtils;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for each view registered with this, so onClick dispatches on the view
 * id. The switches are registered with setOnCheckedChangeListener(this), which reaches the
 * onCheckedChanged override through BaseFragment. ImageCallback hands a bitmap to deviceImage, and
 * both CountriesCallback methods are left empty.
 */
public class DeviceSettingsFragment extends BaseFragment implements View.OnClickListener, ImageCallback, CountriesCallback {
    private RecyclerView contactRV;
    private CircularImageView deviceImage;
    /**
     * These four fields are bound only inside the dialog built by showUserForm, and each new form
     * rebinds them. validateFields reads nameET, mPhoneET and mEmailET, so it must run after that
     * dialog has been built.
     */
    private CustomEditText nameET, mPhoneET, mEmailET, mNoteEt;
    private Button deleteTracker, closeSettingBtn, saveSettingBtn;
    /**
     * input_tracker_id shows the tracker id from the argument. hitUpdateTracking sends its text
     * back as device_id, so it mirrors the argument rather than anything the user chose.
     */
    private EditText input_tracker_name, speedET, leftET, rightET, input_tracker_id;
    private Switch lowBatterySW, zoneEntrySW, zoneExitSW, right_keySW, left_keySW, sosSW, speedSW, airportSW, alarmSW, beepSW, lightDetectionSW, bluetoothSW, moving_startSW, switch_gsm;
    private RadioGroup radioGroupSpeedType;
    /**
     * dialogContacts holds whichever of the contact picker or the save-changes dialog was built
     * last. dialogQuestionIcon is shared by both info dialogs, so while one of them is showing, a
     * request for the other returns early.
     */
    private Dialog dialogContacts, dialogQuestionIcon;
    private Spinner spInterval, locationSP;
    private TextView speedTV, add_contactTV, nodTV, tvNeedFasterTracking, countryTV;
    private ImageView lowBatteryV, zoneEntryV, zoneExitV, left_keyV, speedV, moving_startV, airportV, lightDetectionV, sosV, right_keyV, beepV;
    /**
     * deviceID and settings_id come from the entry in the account's device list whose device_id
     * matches this tracker, and the type and settings requests depend on them. type holds the
     * event name of the contact picker opened last, and the add and delete assignment calls send
     * it.
     */
    private String deviceID, settings_id, tracker_name, type;
    private RadioButton distanceRB, kmhRB, mphRB;
    /**
     * Last unit picked in the speed radio group. The handler writes "kph" or "mph" here before
     * saving it to the account preferences.
     */
    private String speedUnit = "kph";

    /**
     * Minutes chosen in the interval spinner, sent as sample_rate by hitUpdateTracking. Being
     * static, the value is shared by all instances of this fragment and outlives the view.
     * Choosing 0 also stores LOCATION_UPDATE as true.
     */
    public static int spinner_item_minutes;
    /**
     * Type id of the tracker from getDeviceType, and -1 until that call succeeds. Because it is
     * static, a later instance starts with the previous value until its own lookup returns.
     */
    public static int typeID = -1;
    private String deviceId = "";
    private SettingData settingData;
    private Device2 device, locationsDEV;
    /**
     * Minute values read from a resource array. The spinner labels are built in the same order, so
     * a spinner position indexes this array directly in both directions: selection to minutes, and
     * the stored sample rate back to a position in setValues.
     */
    private int[] mTrackEverySpinnerValues = null;
    /**
     * Rebuilt on each successful contact fetch, then flagged by getCompareContacts. The adapter
     * and the contact-detail click read it by position.
     */
    private ArrayList<EmailContacts> emailContacts = new ArrayList<>();
    private PictureSourceBottomSheetFragment pictureSourceBottomSheetFragment;
    /**
     * Stays null until a crop finishes with RESULT_OK. The save paths test it to choose between
     * the icon upload chain and a plain settings update.
     */
    private Uri uri;
    private String name = "";
    private ArrayList<CountryData> countriesDatas = new ArrayList<>();
    private ImageView flagIV;
    /**
     * countryCode is put in front of the typed phone digits in showUserForm and in the chat note.
     * It starts as "1", and the country picker replaces it with a plus-prefixed code.
     * countryCode_1 is the text shown in the form's country field and is set by getAccountDetails.
     */
    private String countryCode = "1", countryCode_1 = "", regionCode = "";
    /**
     * Set true by isUserFieldsComplete() once the stored profile passes its checks, and not
     * cleared anywhere in this class. startChat reads it to decide whether the last name goes into
     * the chat note.
     */
    private boolean isUserFieldsComplete = false;
    /**
     * Elapsed-realtime timestamp of the last accepted tap on the image frame. It drives a
     * one-second debounce before the picture source sheet opens.
     */
    public long mLastClickTime = 0;
    /**
     * Static flag. The Save buttons and the save-changes dialog's No button set it true, and that
     * dialog's Yes button sets it false. Being static, it outlives this fragment instance.
     */
    public static boolean dontShowSaveTrackerPopupDialog = false;
    private RelativeLayout extendedBtryRL, lightDetectionRL, nightModeRL, deviceBootLogRL, chaseModeRL;
    private RelativeLayout flightModeRL, beepRL, sosRL,
            bluetoothRL, gsmSleepModeRL, airportRL;
    private View sosRLV, extendedBtryRLV, flightModeRLV, chaseModeRLV;
    private ConstraintLayout right_key_RL, left_keyRL;
    /**
     * Null until getDeviceTypeSupport parses the features of this tracker's type. hideLayouts
     * reads it to hide rows, and hitUpdateTracking reads it to decide whether gsm_sleep_mode is
     * sent.
     */
    private FeaturesModel featuresModel;
    Settings settings;
    private boolean isActivateGsmSleepMode = false;

    /**
     * Inflates the layout without attaching it to the container; onViewCreated does all binding
     * and loading.
     */
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_settings, container, false);
    }

    /**
     * Binds the views, restores the name, id and icon from the "device" argument, starts the
     * settings load and wires the listeners. Retrofit delivers enqueued callbacks on the main
     * thread, so the load started here cannot fill widgets until this method has returned and
     * every view below is bound.
     */
    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        ((MainActivity) baseActivity).setTitleToolBar("", false, false);
        ((MainActivity) baseActivity).setToolbarDrawableLogo(baseActivity.getResources().getColor(R.color.transparent));
        // Hides any progress dialog still showing as the screen opens. Each network call below
        // starts and stops its own.
        baseActivity.stopProgressDialog();
        input_tracker_id = view.findViewById(R.id.input_tracker_id);
        deviceImage = view.findViewById(R.id.deviceImage);
        input_tracker_name = view.findViewById(R.id.input_tracker_name);
        // Caps the tracker name at 30 characters. The name is sent as device_name and to
        // updateDeviceName.
        input_tracker_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        input_tracker_name.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input_tracker_name.setOnClickListener(this);
        // tracker_name is the baseline hasChanges compares against. It is taken again once the
        // argument fills the field, and again in setValues, so edits count only relative to the
        // last loaded name.
        tracker_name = input_tracker_name.getText().toString().trim();
        // Without arguments or a device, no load starts and settingData stays null, so hasChanges
        // reports no changes. Handlers that read device.getDevice_id() assume the argument was
        // supplied.
        if (getArguments() != null) {
            device = getArguments().getParcelable("device");
            if (device != null) {
                // Falls back to the numeric device id when the name is null or empty, so a loaded
                // tracker does not show a blank name field.
                if (device.getDevice_name() != null && !device.getDevice_name().isEmpty()) {
                    input_tracker_name.setText(device.getDevice_name());
                } else {
                    input_tracker_name.setText(String.valueOf(device.getDevice_id()));
                }
                tracker_name = input_tracker_name.getText().toString().trim();

                // With an icon URL, the activity loads the tracker icon into deviceImage. Without
                // one, the default small device drawable is shown.
                if (device.getIcon_url() != null) {
                    ((MainActivity) baseActivity).setDeviceIconOnToolbar(device, deviceImage);
                } else {
                    deviceImage.setImageResource(R.drawable.ic_device_small);
                }
                input_tracker_id.setText(String.valueOf(device.getDevice_id()));
                // Starts the load chain: settings id lookup, then the type and feature lookups
                // alongside the settings fetch.
                getDeviceSettingsId();
            }
        }
        // One bottom sheet instance is kept so the permission callbacks can dismiss the same sheet
        // that the frame click showed.
        pictureSourceBottomSheetFragment = new PictureSourceBottomSheetFragment();
        deleteTracker = view.findViewById(R.id.deleteTracker);
        closeSettingBtn = view.findViewById(R.id.closeSettingBtn);
        saveSettingBtn = view.findViewById(R.id.saveSettingBtn);
        RelativeLayout zoneRL = view.findViewById(R.id.zoneRL);
        zoneRL.setOnClickListener(this);
        extendedBtryRL = view.findViewById(R.id.extendedBtryRL);
        deviceBootLogRL = view.findViewById(R.id.deviceBootLogRL);
        deviceBootLogRL.setOnClickListener(this);
        extendedBtryRLV = view.findViewById(R.id.extendedBtryRLV);
        flightModeRLV = view.findViewById(R.id.flightModeRLV);
        right_key_RL = view.findViewById(R.id.right_key_RL);
        left_keyRL = view.findViewById(R.id.left_keyRL);
        flightModeRL = view.findViewById(R.id.flightModeRL);

        beepRL = view.findViewById(R.id.beepRL);
        gsmSleepModeRL = view.findViewById(R.id.gsmSleepModeRL);
        bluetoothRL = view.findViewById(R.id.bluetoothRL);
        airportRL = view.findViewById(R.id.airportRL);
        sosRL = view.findViewById(R.id.sosRL);
        sosRLV = view.findViewById(R.id.sosRLV);


        lightDetectionRL = view.findViewById(R.id.lightDetectionRL);
        nightModeRL = view.findViewById(R.id.nightModeRL);
        chaseModeRL = view.findViewById(R.id.chaseModeRL);
        chaseModeRLV = view.findViewById(R.id.chaseModeRLV);
        chaseModeRL.setOnClickListener(this);

        RelativeLayout subscriptionRL = view.findViewById(R.id.subscriptionRL);
        // Both the tracking mode row and its setup button route to the same branch in onClick,
        // which opens TrackingModeFragment.
        view.findViewById(R.id.relativeLayout_trackingMode).setOnClickListener(this);
        view.findViewById(R.id.button_setupTrackingMode).setOnClickListener(this);

        lowBatterySW = view.findViewById(R.id.lowBatterySW);
        zoneEntrySW = view.findViewById(R.id.zoneEntrySW);
        zoneExitSW = view.findViewById(R.id.zoneExitSW);
        airportSW = view.findViewById(R.id.airportSW);
        alarmSW = view.findViewById(R.id.alarmSW);
        bluetoothSW = view.findViewById(R.id.bluetoothSW);
        switch_gsm = view.findViewById(R.id.switch_gsm);
        lightDetectionSW = view.findViewById(R.id.lightDetectionSW);
        Button save_img_bt = view.findViewById(R.id.saveImageBT);
        save_img_bt.setOnClickListener(this);
        nightModeRL.setOnClickListener(this);
        locationSP = view.findViewById(R.id.locationSP);
        speedTV = view.findViewById(R.id.speedTV);
        tvNeedFasterTracking = view.findViewById(R.id.tvNeedFasterTracking);
        radioGroupSpeedType = view.findViewById(R.id.radioGroup);
        mphRB = view.findViewById(R.id.mphRB);
        kmhRB = view.findViewById(R.id.kmhRB);

        right_keySW = view.findViewById(R.id.right_keySW);
        moving_startSW = view.findViewById(R.id.moving_startSW);
        speedSW = view.findViewById(R.id.speedSW);
        speedET = view.findViewById(R.id.speedET);
        rightET = view.findViewById(R.id.rightET);
        left_keySW = view.findViewById(R.id.left_keySW);
        beepSW = view.findViewById(R.id.beepSW);
        sosSW = view.findViewById(R.id.sosSW);
        leftET = view.findViewById(R.id.leftET);
        speedV = view.findViewById(R.id.speedV);
        zoneExitV = view.findViewById(R.id.zoneExitV);
        zoneEntryV = view.findViewById(R.id.zoneEntryV);
        lowBatteryV = view.findViewById(R.id.lowBatteryV);
        moving_startV = view.findViewById(R.id.moving_startV);
        left_keyV = view.findViewById(R.id.left_keyV);
        right_keyV = view.findViewById(R.id.right_keyV);
        beepV = view.findViewById(R.id.beepV);
        sosV = view.findViewById(R.id.sosV);
        lightDetectionV = view.findViewById(R.id.lightDetectionV);
        airportV = view.findViewById(R.id.airportV);
        ImageView imageView_gsmInfo = view.findViewById(R.id.imageView_gsmInfo);
        ImageView speedI = view.findViewById(R.id.speedI);
        ImageView zoneExitI = view.findViewById(R.id.zoneExitI);
        ImageView bluetoothI = view.findViewById(R.id.bluetoothI);
        ImageView zoneEntryI = view.findViewById(R.id.zoneEntryI);
        ImageView lowBatteryI = view.findViewById(R.id.lowBatteryI);
        ImageView moving_startI = view.findViewById(R.id.moving_startI);
        ImageView left_keyI = view.findViewById(R.id.left_keyI);
        ImageView right_keyI = view.findViewById(R.id.right_keyI);
        ImageView beepI = view.findViewById(R.id.beepI);
        ImageView sosI = view.findViewById(R.id.sosI);
        ImageView lightDetectionI = view.findViewById(R.id.lightDetectionI);
        ImageView airportI = view.findViewById(R.id.airportI);
        LinearLayout flightModeI = view.findViewById(R.id.flightModeI);
        LinearLayout chaseModeI = view.findViewById(R.id.chaseModeI);
        LinearLayout zoneI = view.findViewById(R.id.zoneI);

        FrameLayout frameLayout = view.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(this);

        List<String> tracking_items = new ArrayList<>();
        tracking_items.add("off");
        tracking_items.add("on");

        // switch_gsm is left out here on purpose. setValues registers it only after restoring its
        // state, so the restore does not trigger its dialog.
        left_keySW.setOnCheckedChangeListener(this);
        right_keySW.setOnCheckedChangeListener(this);
        speedSW.setOnCheckedChangeListener(this);
        moving_startSW.setOnCheckedChangeListener(this);
        zoneExitSW.setOnCheckedChangeListener(this);
        zoneEntrySW.setOnCheckedChangeListener(this);
        lowBatterySW.setOnCheckedChangeListener(this);
        sosSW.setOnCheckedChangeListener(this);
        lightDetectionSW.setOnCheckedChangeListener(this);
        airportSW.setOnCheckedChangeListener(this);
        alarmSW.setOnCheckedChangeListener(this);
        bluetoothSW.setOnCheckedChangeListener(this);
        beepSW.setOnCheckedChangeListener(this);
        subscriptionRL.setOnClickListener(this);
        tvNeedFasterTracking.setOnClickListener(this);
        speedV.setOnClickListener(this);
        zoneExitV.setOnClickListener(this);
        zoneEntryV.setOnClickListener(this);
        lowBatteryV.setOnClickListener(this);
        moving_startV.setOnClickListener(this);
        left_keyV.setOnClickListener(this);
        sosV.setOnClickListener(this);
        right_keyV.setOnClickListener(this);
        airportV.setOnClickListener(this);
        lightDetectionV.setOnClickListener(this);
        imageView_gsmInfo.setOnClickListener(this);
        speedI.setOnClickListener(this);
        chaseModeI.setOnClickListener(this);
        zoneExitI.setOnClickListener(this);
        bluetoothI.setOnClickListener(this);
        zoneEntryI.setOnClickListener(this);
        lowBatteryI.setOnClickListener(this);
        moving_startI.setOnClickListener(this);
        left_keyI.setOnClickListener(this);
        sosI.setOnClickListener(this);
        right_keyI.setOnClickListener(this);
        zoneI.setOnClickListener(this);
        flightModeI.setOnClickListener(this);
        airportI.setOnClickListener(this);
        lightDetectionI.setOnClickListener(this);
        beepI.setOnClickListener(this);
        view.findViewById(R.id.textView_fasterTrackingOptions).setOnClickListener(this);
        view.findViewById(R.id.textView_batteryLifeReadMore).setOnClickListener(this);
        view.findViewById(R.id.imageView_batteryReadmore).setOnClickListener(this);

        // Builds the spinner labels from the minute values. 0 reads as off; 1, 2, 5 and 60 have
        // their own strings; other values under 60 use the minutes template; larger ones use the
        // hours template.
        mTrackEverySpinnerValues = getResources().getIntArray(R.array.device_settings_track_every_values);
        String[] mTrackEverySpinner = new String[mTrackEverySpinnerValues.length];

        for (int i = 0; i < mTrackEverySpinnerValues.length; i++) {
            int min = mTrackEverySpinnerValues[i];
            if (min == 0) {
                mTrackEverySpinner[i] = getString(R.string.off);
            } else if (min == 1) {
                mTrackEverySpinner[i] = getString(R.string.one_minute);
            } else if (min == 2) {
                mTrackEverySpinner[i] = getString(R.string.two_minute);
            } else if (min == 5) {
                mTrackEverySpinner[i] = getString(R.string.five_minute);
            } else if (min < 60) {
                mTrackEverySpinner[i] = getString(R.string.x_minutes, min);
            } else if (min == 60) {
                mTrackEverySpinner[i] = getString(R.string.one_hour);
            } else {
                // Integer division drops any remainder, so 120 minutes gives 2 in the hours
                // template and 90 would give 1.
                int mHours = min / 60;
                mTrackEverySpinner[i] = getString(R.string.x_hours, mHours);
            }
        }

        // setSpinerAdapter2 comes from the base class and shows these labels; positions stay
        // aligned with mTrackEverySpinnerValues.
        setSpinerAdapter2(locationSP, mTrackEverySpinner);
        locationSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports its initial selection and the one setValues makes. So this
                // runs on loads as well as on user picks, logging the analytics event and
                // rewriting LOCATION_UPDATE each time.
                FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity.mFirebaseAnalytics, "select_trackers_path", "Device Settings", "click", "Tracker’s path interval dropdown list. Will select the tracking intervals", "");
                // The position indexes the minute array directly because the labels were built in
                // the same order.
                spinner_item_minutes = mTrackEverySpinnerValues[position];
                // LOCATION_UPDATE is stored true only for the 0 entry and false for any real
                // interval.
                if (spinner_item_minutes == 0) {
                    baseActivity.store.setBoolean("LOCATION_UPDATE", true);
                } else {
                    baseActivity.store.setBoolean("LOCATION_UPDATE", false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        setOnClickListeners();
        radioGroupSpeedType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(@NonNull RadioGroup group, int checkedId) {
                // checkedId is -1 when the group is cleared, and findViewById with -1 returns
                // null. That is why the button text is read only in the other branch.
                distanceRB = radioGroupSpeedType.findViewById(checkedId);
                if (checkedId == -1) {
                    showSnackBar("No speed unit is selected!");
                } else {
                    // The unit is chosen by the button's visible text. Only "Kph" and "Mph" match;
                    // any other label, such as a translated one, falls to the default and saves
                    // kph.
                    String selectedDistanceUnit = "" + distanceRB.getText().toString();
                    switch (selectedDistanceUnit) {
                        case "Kph":
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "device_settings_select_kph", "Device Settings", "click", "Kph. Click the radio button so kph becomes the default speed unit", "");
                            speedUnit = "kph";
                            // Each unit change is saved to the account at once rather than waiting
                            // for the Save button. The reload that follows reruns setValues.
                            updateAccountPreferencesSpeedUnitType(speedUnit);
                            break;
                        case "Mph":
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "device_settings_select_mph", "Device Settings", "click", "Mph. Click the radio button so mph becomes the default speed unit", "");
                            speedUnit = "mph";
                            updateAccountPreferencesSpeedUnitType(speedUnit);
                            break;
                        default:
                            speedUnit = "kph";
                            updateAccountPreferencesSpeedUnitType(speedUnit);
                    }
                }
            }
        });


        // Loads the country list from the activity and passes it to this class's empty
        // getCountriesObject, so nothing from it is kept here.
        countriesDatas = baseActivity.getJSONCountries();
        getCountriesObject(countriesDatas);

        TextView hiddenCaseModeAccess = view.findViewById(R.id.hiddenCaseModeAccess);
        // A long press on this hidden text opens chase mode settings, the same screen the
        // chaseModeRL row opens. Returning false leaves the long press unconsumed.
        hiddenCaseModeAccess.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                chaseMode();
                return false;
            }
        });
        // Registered last because the listener is tied to getViewLifecycleOwner, which is
        // available only once the view exists.
        registerPictureSourceResultCallback();
    }

    /**
     * Logs the exit event whenever the fragment is destroyed, whichever button or back action led
     * there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_device_settings", "Device Settings", "click", "Back arrow in top right, and Close on the bottom button. Go back to the “Main Map” screen", "");
    }

    /**
     * Listens for the bottom sheet's result, which reports the choice under
     * "picture_source_type_key" as a PictureSourceType name; valueOf throws
     * IllegalArgumentException for any other name. Croperino is set up before the permission
     * request, so the picker can start as soon as permission is granted.
     */
    private void registerPictureSourceResultCallback() {
        getParentFragmentManager().setFragmentResultListener("select_picture_source_result_key", getViewLifecycleOwner(), (requestKey, result) -> {
            if (result.containsKey("picture_source_type_key")) {
                baseActivity.setupCroperino();
                String pictureSourceTypeKey = result.getString("picture_source_type_key");
                switch (PictureSourceBottomSheetFragment.PictureSourceType.valueOf(pictureSourceTypeKey)) {
                    case CAMERA:
                        baseActivity.checkSelfPermission(new String[]{Manifest.permission.CAMERA}, cameraPermissionCallback);
                        break;
                    case GALLERY:
                        // From Android 13 (TIRAMISU), reading images needs READ_MEDIA_IMAGES;
                        // older versions ask for the read and write external storage pair.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            baseActivity.checkSelfPermission(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, storagePermissionCallback);
                        } else {
                            baseActivity.checkSelfPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCallback);
                        }
                        break;
                }
            }
        });
    }

    /**
     * On grant, opens the gallery picker through Croperino and closes the sheet; the pick comes
     * back to onActivityResult under request code 2. Denial does nothing, leaving the sheet open.
     */
    BaseActivity.PermissionCallback storagePermissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void permGranted() {
            Croperino.prepareGallery(baseActivity);
            pictureSourceBottomSheetFragment.dismiss();
        }

        @Override
        public void permDenied() {

        }
    };

    /**
     * On grant, opens the camera through Croperino and closes the sheet; the photo comes back
     * under request code 1. Denial does nothing, leaving the sheet open.
     */
    BaseActivity.PermissionCallback cameraPermissionCallback = new BaseActivity.PermissionCallback() {
        @Override
        public void permGranted() {
            Croperino.prepareCamera(baseActivity);
            pictureSourceBottomSheetFragment.dismiss();
        }

        @Override
        public void permDenied() {

        }
    };

    /**
     * Saves the unit in the store before the request, so the store keeps the new unit even if the
     * server call fails. On 200, the boolean speed_unit is stored as true for kph and false
     * otherwise, and the whole load chain restarts. On failure, a snackbar offers a retry with the
     * same unit.
     */
    private void updateAccountPreferencesSpeedUnitType(final String unit) {
        baseActivity.startProgressDialog();
        baseActivity.store.saveString("speed_unit_type", unit);
        JsonObject accountPreferences = new JsonObject();
        accountPreferences.addProperty("speed_unit", unit);
        // The stored language, defaulting to "en", is sent with the unit in the same preferences
        // object.
        accountPreferences.addProperty("language", baseActivity.store.getString("language", "en"));
        baseActivity.retrofitClient.
                updateAccountPreferences(baseActivity.store.getString("access_token", null),
                        baseActivity.store.getString("accountId"), accountPreferences).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    if (unit.equals("kph")) {
                        baseActivity.store.setBoolean("speed_unit", true);
                    } else {
                        baseActivity.store.setBoolean("speed_unit", false);
                    }
                    // The reload restarts at getDeviceSettingsId, so the type and feature lookups
                    // run again, and setValues reads the saved unit to update speedTV.
                    getDeviceSettingsId();
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry dismisses the snackbar and reruns this method with the unit captured by
                // the callback.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        updateAccountPreferencesSpeedUnitType(unit);
                    }
                });
            }
        });
    }

    /**
     * Shows or hides each alert's extra inputs and add-contact icon, and logs an analytics event.
     * setValues also fires this for each switch whose restored state differs, so visibility
     * follows loaded settings as well as taps, and the analytics events fire on loads too.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        int id = buttonView.getId();
        if (id == R.id.right_keySW) {
            // Key alerts show their message field and contact icon only while on.
            // hitUpdateTracking sends the message text whether the switch is on or off.
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_right_key_alert", "Device Settings", "click", "Right Key Pressed Alert Toggle, when was previously turned off. Add contact icons appears", "");
                rightET.setVisibility(View.VISIBLE);
                right_keyV.setVisibility(View.VISIBLE);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_right_key_alert", "Device Settings", "click", "Right Key Pressed Alert Alert Toggle, when was previously turned on. Hides contact icons.", "");
                rightET.setVisibility(View.GONE);
                right_keyV.setVisibility(View.GONE);
            }
        } else if (id == R.id.left_keySW) {
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_left_key_alert", "Device Settings", "click", "Left Key Pressed Alert Toggle, when was previously turned off. Add contact icons appears", "");
                leftET.setVisibility(View.VISIBLE);
                left_keyV.setVisibility(View.VISIBLE);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_left_key_alert", "Device Settings", "click", "Left Key Pressed Alert Toggle, when was previously turned on. Hides contact icons.", "");
                leftET.setVisibility(View.GONE);
                left_keyV.setVisibility(View.GONE);
            }
        } else if (id == R.id.speedSW) {
            // Turning speed on shows the value field, unit label and contact icon. It also refills
            // the value from the loaded limit, replacing anything typed before the switch went
            // off.
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_speed_alert", "Device Settings", "click", "Speed Alert Toggle, when was previously turned off. Opens “Speed Alert Options”", "");
                speedET.setVisibility(View.VISIBLE);
                speedTV.setVisibility(View.VISIBLE);
                speedV.setVisibility(View.VISIBLE);
                if (settingData != null) {
                    speedET.setText(String.valueOf(settingData.preferences.speedLimit.value));
                }
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_speed alert", "Device Settings", "click", "Speed Alert Toggle, when was previously turned on. Closes “Speed Alert Options”", "");
                speedET.setVisibility(View.GONE);
                speedTV.setVisibility(View.GONE);
                speedV.setVisibility(View.GONE);
            }
        } else if (id == R.id.lowBatterySW) {
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_low_battery_alert", "Device Settings", "click", "Low Battery Alert Toggle, when was previously turned off. Add contact icons appears", "");
                lowBatteryV.setVisibility(View.VISIBLE);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_low_battery_alert", "Device Settings", "click", "Low Battery Alert Toggle, when was previously turned on. Hides contact icons.", "");
                lowBatteryV.setVisibility(View.GONE);
            }
        } else if (id == R.id.zoneEntrySW) {
            // The geofence switches only log an event; they have no extra fields to toggle.
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_geofence_entry_alert", "Device Settings", "click", "Geo-fence entry Alert Toggle, when was previously turned OFF.", "");
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_geofence_entry_alert", "Device Settings", "click", "Geo-fence entry Alert Toggle, when was previously turned ON.", "");
            }
        } else if (id == R.id.zoneExitSW) {
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_geofence_exit_alert", "Device Settings", "click", "Geo-fence Exit Alert Toggle, when was previously turned OFF.", "");
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_geofence_exit_alert", "Device Settings", "click", "Geo-fence Exit Alert Toggle, when was previously turned ON.", "");
            }
        } else if (id == R.id.moving_startSW) {
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_start_moving_alert", "Device Settings", "click", "Start Moving Alert Toggle, when was previously turned off. Add contact icons appears", "");
                moving_startV.setVisibility(View.VISIBLE);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_start_moving_alert", "Device Settings", "click", "Start Moving Toggle, when was previously turned on. Hides contact icons.", "");
                moving_startV.setVisibility(View.GONE);
            }
        } else if (id == R.id.beepSW) {
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_device_beeper", "Device Settings", "click", "Enable Beeper + Low Battery Beep on Device Toggle, when was previously turned OFF.", "");
                beepV.setVisibility(View.GONE);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_device_beeper", "Device Settings", "click", "Enable Beeper + Low Battery Beep on Device Toggle, when was previously turned ON.", "");
                beepV.setVisibility(View.GONE);
            }
        } else if (id == R.id.sosSW) {
            if (isChecked) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "activate_sos_alert", "Device Settings", "click", "SOS Key Pressed  Alert Toggle, when was previously turned off. Add contact icons appears", "");
                sosV.setVisibility(View.VISIBLE);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "deactivate_sos_alert", "Device Settings", "click", "SOS Key Pressed  Alert Toggle, when was previously turned on. Hides contact icons.");
                sosV.setVisibility(View.GONE);
            }
        } else if (id == R.id.lightDetectionSW) {
            if (isChecked) {
                lightDetectionV.setVisibility(View.VISIBLE);
            } else {
                lightDetectionV.setVisibility(View.GONE);
            }
        } else if (id == R.id.switch_gsm) {
            if (isChecked) {
                showQuestionInfoCritical(baseActivity.getString(R.string.battery_saver_when_not_moving), baseActivity.getString(R.string.battery_saver_not_moving_desc), new CloseDialogInterface() {
                    @Override
                    public void onClose() {

                    }
                });
            }
        }
    }

    /**
     * Opens the zones tab with the tracker passed under the "location" key.
     */
    private void gotoZoneScreen() {
        ZonesTabFragment zoneFragment = new ZonesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", device);
        zoneFragment.setArguments(bundle);
        gotoFragmentWithStack(zoneFragment);
    }

    /**
     * Drives the image flow. Camera result 1 and gallery result 2 both hand the same temp file to
     * the Croperino cropper, whose result 3 is picked up below. The gallery path first copies the
     * pick into the temp file, so cropping reads one file for either source.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: // picked from gallery
                if (resultCode == RESULT_OK) {
                    CroperinoFileUtils.newGalleryFile(data, baseActivity);
                    // Gallery images are cropped with both aspect arguments set to 0, while camera
                    // photos below pass 1 and 1.
                    Croperino.runCropImage(CroperinoFileUtils.getTempFile(), baseActivity, true, 0, 0, R.color.gray, R.color.gray_variant);
                }
                break;
            case 1: // taken with camera
                if (resultCode == RESULT_OK) {
                    Croperino.runCropImage(CroperinoFileUtils.getTempFile(), baseActivity, true, 1, 1, R.color.gray, R.color.gray_variant);
                }
                break;
            case 3: // cropped image
                // Request code 3 is the crop result and is handled only when resultCode is OK. The
                // temp file becomes uri, and from then on uri switches every save to the icon
                // upload path.
                if (resultCode == RESULT_OK) {
                    uri = Uri.fromFile(CroperinoFileUtils.getTempFile());
                    if (uri != null) {
                        // Only previews the crop. Nothing is uploaded until a save goes through
                        // updateDeviceIcon.
                        deviceImage.setImageURI(uri);
                    }
                }
                break;
        }
    }

    /**
     * Looks up the tracker's type using deviceID from the settings id lookup, stores it in typeID
     * and continues to getDeviceTypeSupport. A null body throws inside the try, and the catch just
     * stops the progress dialog. The retry on failure restarts from getDeviceSettingsId rather
     * than repeating this call alone.
     */
    private void getDeviceType() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getDeviceTypeDetail(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), deviceID).enqueue(new Callback<DeviceTypeModel>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(@NotNull Call<DeviceTypeModel> call, @NotNull Response<DeviceTypeModel> response) {
                try {
                    log("getDeviceId" + response.body());
                    if (response.code() == 200) {
                        baseActivity.stopProgressDialog();
                        // typeID is written before the support lookup, so it holds the type whose
                        // features are being fetched.
                        typeID = response.body().getTypeId();
                        getDeviceTypeSupport(typeID);
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }
                } catch (Exception e) {
                    baseActivity.stopProgressDialog();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(@NotNull Call<DeviceTypeModel> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getDeviceSettingsId();
                    }
                });
            }

        });
    }

    /**
     * Fetches the feature list for the type and reads the "features" object of the first array
     * element into featuresModel, then hides unsupported rows. An empty array makes get(0) throw,
     * and the catch skips hideLayouts, leaving every row as the layout had it. The failure retry
     * also restarts from getDeviceSettingsId.
     */
    private void getDeviceTypeSupport(int typeID) {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getDeviceTypeSupport(baseActivity.store.getString("access_token"),
                String.valueOf(typeID)).enqueue(new Callback<JsonArray>() {
            @SuppressLint("NewApi")
            @Override
            public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                try {
                    log("getDeviceId" + response.body());
                    if (response.code() == 200) {
                        baseActivity.stopProgressDialog();
                        Gson gson = new Gson();
                        // Only the first element of the returned array is read; any further
                        // elements are ignored.
                        JsonObject feetureObj = response.body().get(0).getAsJsonObject().getAsJsonObject("features");
                        featuresModel = gson.fromJson(feetureObj, FeaturesModel.class);
                        hideLayouts(featuresModel);
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }
                } catch (Exception e) {
                    baseActivity.stopProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getDeviceSettingsId();
                    }
                });
            }
        });
    }

    /**
     * Compares each feature string with "not-supported", ignoring case. The key, SOS, scheduled
     * sleep and beep rows are only hidden, while the light sensor, airport, bluetooth and GSM
     * sleep rows are set visible again when supported. A null feature value throws here, and the
     * caller's catch stops the remaining checks.
     */
    private void hideLayouts(FeaturesModel featuresModel) {
        if (featuresModel != null) {
            if (featuresModel.getRl_keys().equalsIgnoreCase("not-supported")) {
                right_key_RL.setVisibility(View.GONE);
                left_keyRL.setVisibility(View.GONE);
            }
            if (featuresModel.getSos_button().equalsIgnoreCase("not-supported")) {
                sosRL.setVisibility(View.GONE);
                sosRLV.setVisibility(View.GONE);
            }
            if (featuresModel.getScheduled_sleep().equalsIgnoreCase("not-supported")) {
                extendedBtryRL.setVisibility(View.GONE);
                extendedBtryRLV.setVisibility(View.GONE);
            }
            // An unsupported light sensor also hides the flight mode row and its divider view. The
            // else branch does not show flight mode again.
            if (featuresModel.getLight_sensor().equalsIgnoreCase("not-supported")) {
                lightDetectionRL.setVisibility(View.GONE);
                flightModeRL.setVisibility(View.GONE);
                flightModeRLV.setVisibility(View.GONE);
                airportRL.setVisibility(View.GONE);
            } else {
                lightDetectionRL.setVisibility(View.VISIBLE);
                airportRL.setVisibility(View.VISIBLE);
            }
            if (featuresModel.getBeep_sound().equalsIgnoreCase("not-supported")) {
                beepRL.setVisibility(View.GONE);
            }
            if (featuresModel.getBluetooth().equalsIgnoreCase("not-supported")) {
                bluetoothRL.setVisibility(View.GONE);
            } else {
                bluetoothRL.setVisibility(View.VISIBLE);
            }
            // GSM sleep mode is read from the public field and sets the row's visibility in either
            // direction.
            gsmSleepModeRL.setVisibility(featuresModel.gsm_sleep_mode.equalsIgnoreCase("not-supported") ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Fetches the account's device list and finds the entry whose device_id string equals this
     * tracker's id. A match sets settings_id and deviceID and starts getDeviceType.
     * getDeviceSettings is called after the loop whether or not a match was found, so it runs
     * alongside the type lookup and uses whatever settings_id holds, which is null on a first load
     * without a match.
     */
    private void getDeviceSettingsId() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getDeviceId(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId")).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                try {
                    log("getDeviceId" + response.body());
                    if (response.code() == 200) {
                        baseActivity.stopProgressDialog();
                        // The body is turned back into text and parsed with org.json. A null body
                        // makes the JSONObject constructor throw, and the catch stops the progress
                        // dialog.
                        String deviceInfo = response.body() != null ? response.body().toString() : null;
                        JSONObject obj = new JSONObject(deviceInfo);
                        JSONArray configArray = obj.getJSONArray("device_ids");
                        for (int i = 0; i < configArray.length(); i++) {
                            // Both sides are compared as strings, so a numeric id of 12 matches
                            // the string "12".
                            if (String.valueOf(device.getDevice_id()).equals(configArray.getJSONObject(i).getString("device_id"))) {
                                settings_id = configArray.getJSONObject(i).getString("settings_id");
                                deviceID = configArray.getJSONObject(i).getString("device_id");
                                getDeviceType();
                                break;
                            }
                        }
                        getDeviceSettings();
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }
                } catch (Exception e) {
                    baseActivity.stopProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getDeviceSettingsId();
                    }
                });
            }
        });
    }


    /**
     * Loads the settings for settings_id, converts them to SettingData through a JSON string round
     * trip, keeps them in settingData and copies them into the widgets with setValues. settingData
     * is also the baseline for hasChanges and is passed on to the tracking, night, battery and
     * flight mode screens.
     */
    private void getDeviceSettings() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getDeviceSettings(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), settings_id).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        baseActivity.stopProgressDialog();
                        String settings = response.body() != null ? response.body().toString() : null;
                        JSONObject obj = new JSONObject(settings);
                        Gson gson = new Gson();
                        // Gson maps the JSON onto SettingData, and setValues reads its preferences
                        // fields.
                        settingData = gson.fromJson(String.valueOf(obj), SettingData.class);
                        setValues(settingData);
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getDeviceSettings();
                    }
                });
            }
        });
    }


    /**
     * Copies the loaded preferences into the widgets and resets the name baseline. Each setChecked
     * that changes a switch fires onCheckedChanged, which updates the matching extra fields.
     * Nothing happens without preferences, and the code expects speedLimit and trackingMode to be
     * present when preferences are.
     */
    private void setValues(SettingData settingData) {
        tracker_name = input_tracker_name.getText().toString().trim();
        if (settingData != null && settingData.preferences != null) {
            lowBatterySW.setChecked(settingData.preferences.lowBattery);
            zoneEntrySW.setChecked(settingData.preferences.zone_entry);
            zoneExitSW.setChecked(settingData.preferences.zone_exit);
            lightDetectionSW.setChecked(settingData.preferences.lightSensor);
            if (settingData.preferences.airport_proximity_distance != null)
                airportSW.setChecked(settingData.preferences.airport_proximity_distance.isEnable());

            // Example: with power up on and power down off, this checks the alarm switch, then the
            // next test clears it, so the switch ends unchecked.
            if (settingData.preferences.power_up_notification || settingData.preferences.power_down_notification)
                alarmSW.setChecked(true);
            // the alarm switch stays on only when both power notifications are enabled
            if (settingData.preferences.power_down_notification && settingData.preferences.power_up_notification) {
                //do nothing.
            } else {
                alarmSW.setChecked(false);
            }
            bluetoothSW.setChecked(settingData.preferences.bluetooth_active);
            switch_gsm.setChecked(settingData.preferences.gsm_sleep_mode);
            // Registered only after switch_gsm has its restored value, so on the first load an
            // enabled GSM sleep mode does not open the battery saver dialog. On later calls, a
            // change made here does open it.
            switch_gsm.setOnCheckedChangeListener(this);
            sosSW.setChecked(settingData.preferences.sosKey);
            sosSW.setChecked(settingData.preferences.sosKey);
            right_keySW.setChecked(settingData.preferences.rightKey);
            moving_startSW.setChecked(settingData.preferences.movingStart);
            // The unit comes from the local store rather than the server settings, defaulting to
            // "kph". Any other stored value checks kph without setting the unit label.
            String unit = baseActivity.store.getString("speed_unit_type", "kph");
            switch (unit) {
                case "kph":
                    speedTV.setText("Kph");
                    mphRB.setChecked(false);
                    kmhRB.setChecked(true);
                    break;
                case "mph":
                    speedTV.setText("Mph");
                    mphRB.setChecked(true);
                    kmhRB.setChecked(false);
                    break;
                default:
                    mphRB.setChecked(false);
                    kmhRB.setChecked(true);
                    break;
            }
            left_keySW.setChecked(settingData.preferences.leftKey);
            beepSW.setChecked(settingData.preferences.deviceBeepSound);
            // Checking the speed switch fires the listener, which shows the field and loads the
            // value. The block below sets the same value again and, when the alert is off, hides
            // the field and label.
            speedSW.setChecked(settingData.preferences.speedLimit.enable);
            if (right_keySW.isChecked())
                rightET.setVisibility(View.VISIBLE);
            // Key messages are written even when their switch is off, so turning a key alert on
            // later shows the loaded text.
            rightET.setText(settingData.preferences.rightKeyMessage);
            if (left_keySW.isChecked())
                leftET.setVisibility(View.VISIBLE);
            leftET.setText(settingData.preferences.leftKeyMessage);
            if (speedSW.isChecked()) {
                speedET.setVisibility(View.VISIBLE);
                speedET.setText(String.valueOf(settingData.preferences.speedLimit.value));
            } else {
                speedET.setVisibility(View.GONE);
                speedTV.setVisibility(View.GONE);
                speedET.setText(String.valueOf(settingData.preferences.speedLimit.value));
            }
            // Selects the spinner entry whose minutes equal the stored sample rate. A rate missing
            // from the array leaves the current selection. With no break, a value listed twice
            // ends on its later index.
            int sampleRate = settingData.preferences.trackingMode.sampleRate;
            for (int i = 0; i < mTrackEverySpinnerValues.length; i++) {
                if (sampleRate == mTrackEverySpinnerValues[i]) {
                    locationSP.setSelection(i);
                }
            }
        }
    }

    /**
     * Routes the save, close, delete, flight mode and extended battery controls to onClick.
     */
    private void setOnClickListeners() {
        deleteTracker.setOnClickListener(this);
        closeSettingBtn.setOnClickListener(this);
        saveSettingBtn.setOnClickListener(this);
        flightModeRL.setOnClickListener(this);
        extendedBtryRL.setOnClickListener(this);
    }

    /**
     * Routes taps by view id to other screens, info or contact dialogs, the save flow, the image
     * picker or the support chat. Screens opened from here receive the tracker id as a string,
     * under DEVICE_ID in most cases.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.imageView_batteryReadmore || id == R.id.textView_batteryLifeReadMore) {
            gotoFragmentWithStack(new BatteryLifeReadMoreFragment());
        } else if (id == R.id.button_setupTrackingMode || id == R.id.relativeLayout_trackingMode) {
            TrackingModeFragment trackingModeFragment = new TrackingModeFragment();
            Bundle bundle = new Bundle();
            // The tracking mode screen gets the settings as last loaded, plus the current and
            // possibly unsaved name and id text.
            bundle.putParcelable("SETTINGS", settingData);
            bundle.putString("SETTINGS_ID", settings_id);
            bundle.putString("TRACKER_NAME", input_tracker_name.getText().toString().trim());
            bundle.putString("TRACKER_ID", input_tracker_id.getText().toString().trim());
            bundle.putParcelable("device", device);
            trackingModeFragment.setArguments(bundle);
            gotoFragmentWithStack(trackingModeFragment);
        } else if (id == R.id.tvNeedFasterTracking) {
            // With a stored access token, the profile is refreshed through getUserDetails,
            // getAccountDetails and getDeviceList before the chat opens. Without one, the form
            // asks for the details first.
            if (!TextUtils.isEmpty(baseActivity.store.getString("access_token")))
                getUserDetails();
            else {
                showUserForm();
            }
        } else if (id == R.id.textView_fasterTrackingOptions) {
            FastTrackingPlanOptionsFragment fastTrackingPlanOptionsFragment = new FastTrackingPlanOptionsFragment();
            Bundle args = new Bundle();
            args.putString("DEVICE_ID", String.valueOf(device.getDevice_id()));
            fastTrackingPlanOptionsFragment.setArguments(args);
            gotoFragmentWithStack(fastTrackingPlanOptionsFragment);
        } else if (id == R.id.input_tracker_name) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "edit_tracker_name", "Device Settings", "click", "Tracker Name box.", "");
        } else if (id == R.id.deleteTracker) {
            // no action
        } else if (id == R.id.zoneRL) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "go_setup_geofence", "Device Settings", "click", "Setup Geofence. Go to “Linked Geofence screen”", "");
            gotoZoneScreen();
        } else if (id == R.id.deviceBootLogRL) {
            BootLogFragment bootLogFragment = new BootLogFragment();
            Bundle bundleBootLog = new Bundle();
            bundleBootLog.putString("DEVICE_ID", String.valueOf(device.getDevice_id()));
            bootLogFragment.setArguments(bundleBootLog);
            gotoFragmentWithStack(bootLogFragment);
        } else if (id == R.id.saveImageBT || id == R.id.saveSettingBtn) {
            // The flag is set before validation, so it stays true even when the empty-name check
            // stops the save.
            dontShowSaveTrackerPopupDialog = true;
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "save_setting_changes", "Device Settings", "click", "Save (Top right box and low box). Go to “Main Map”", "");
            // The empty check uses the untrimmed text, while the request sends the trimmed name.
            if (input_tracker_name.getText().toString().isEmpty()) {
                showSnackBar(baseActivity.getString(R.string.pls_enter_tracker_name));
            } else {
                // A pending crop (uri set) sends the save through updateDeviceIcon, then
                // updateDeviceName, then hitUpdateTracking; otherwise only hitUpdateTracking runs.
                // With the speed alert on, a value of exactly "0" opens the speed warning instead.
                // An empty value is caught later, in hitUpdateTracking.
                if (uri == null) {
                    if (speedSW.isChecked()) {
                        if (speedET.getText().toString().equals("0")) {
                            showAlert();
                        } else {
                            hitUpdateTracking();
                        }
                    } else {
                        hitUpdateTracking();
                    }
                } else {
                    if (speedSW.isChecked()) {
                        if (speedET.getText().toString().equals("0")) {
                            showAlert();
                        } else {
                            updateDeviceIcon();
                        }
                    } else {
                        updateDeviceIcon();
                    }
                }
            }
        } else if (id == R.id.closeSettingBtn) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Close Settings");
            // Leaves through the activity's back handling, the same route as the system Back
            // action.
            baseActivity.onBackPressed();
        } else if (id == R.id.cancel_dialog) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Cancel Settings");
            dialogContacts.dismiss();
        } else if (id == R.id.subscriptionRL) {
            // The subscription screen gets both the stored account id and this tracker's id.
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "upgrade_subscription", "Device Settings", "click", "Subscription. Opens “Upgrade Subscription” screen", "");
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
            Bundle bundleS = new Bundle();
            bundleS.putString("ACCOUNT_ID", baseActivity.store.getString("accountId"));
            bundleS.putString("DEVICE_ID", String.valueOf(device.getDevice_id()));
            subscriptionFragment.setArguments(bundleS);
            gotoFragmentWithStack(subscriptionFragment);
        } else if (id == R.id.moving_startV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_start_moving", "Device Settings", "click", "Add Contact icon beside Start Moving Alert. Opens “Add Contact Start Moving Alert Popup” screen", "");
            // Each add-contact icon opens the same picker with an event name. That name filters
            // the existing assignments and is sent when a contact is added or removed.
            showEmailContacts("moving_start", new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_add_contact_start_moving", "Add Contact Start Moving Alert Popup", "click", "Cancel. Closes “Add Contact Start Moving Alert Popup” screen", "");
                }
            });
        } else if (id == R.id.lowBatteryV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_low_battery_alert", "Device Settings", "click", "Add Contact icon beside Low Battery Alert. Opens “Add Contact Low Battery Alert Popup” screen", "");
            showEmailContacts("low_battery", new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_add_contact_low_battery_alert", "Low Battery Alert Popup", "click", "Cancel. Closes “Add Contact Low Battery Alert Popup” screen", "");
                }
            });
        } else if (id == R.id.speedV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_speed_alert", "Speed Alert Options", "click", "Add Contact icon beside Speed Limit Alert. Opens “Add Contact Speed Alert Popup” screen", "");
            showEmailContacts("speed_limit", new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_add_contact_speed_alert", "Add Contact Speed Alert Popup", "click", "Cancel. Closes “Add Contact Speed Alert Popup” screen", "");
                }
            });
        } else if (id == R.id.airportV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Airport Proximity Alert Contact");
            showEmailContacts("airport_proximity_distance", new CloseDialogInterface() {
                @Override
                public void onClose() {

                }
            });
        } else if (id == R.id.lightDetectionV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Light Sensor Alert Contact");
            showEmailContacts("light_sensor", new CloseDialogInterface() {
                @Override
                public void onClose() {

                }
            });
        } else if (id == R.id.zoneEntryV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Zone Entry Alert Contact");
            showEmailContacts("zone_entry", new CloseDialogInterface() {
                @Override
                public void onClose() {

                }
            });
        } else if (id == R.id.zoneExitV) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Zone Exit Alert Contact");
            showEmailContacts("zone_exit", new CloseDialogInterface() {
                @Override
                public void onClose() {
                }
            });
        } else if (id == R.id.sosV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_sos", "Device Settings", "click", "Add Contact icon beside SOS Key Pressed Alert. Opens “Add Contact SOS Alert Popup” screen", "");
            showEmailContacts("sos_key", new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_add_contact_sos", "Add Contact SOS Alert Popup", "click", "Cancel. Closes “Add Contact SOS Alert Popup” screen", "");
                }
            });
        } else if (id == R.id.right_keyV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_right_key_alert", "Device Settings", "click", "Add Contact icon beside Right Key Pressed Alert. Opens “Add Contact Right Key Alert Popup” screen", "");
            showEmailContacts("right_key", new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_add_contact_right_key_alert", "Right Key Alert  Popup", "click", "Cancel. Closes “Add Contact Right Key Alert Popup” screen", "");
                }
            });
        } else if (id == R.id.left_keyV) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "add_contact_left_key_alert", "Device Settings", "click", "Add Contact icon beside Left Key Pressed Alert. Opens “Add Contact Left Key Alert Popup” screen", "");
            showEmailContacts("left_key", new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_add_contact_left_key_alert", "Left Key Alert  Popup", "click", "Cancel. Closes “Add Contact Left Key Alert Popup” screen", "");
                }
            });

        } else if (id == R.id.moving_startI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_start_moving_alert_info", "Device Settings", "click", "Question mark icon beside Start Moving Alert. Opens “Start Moving Alert Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.start_moving_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_this_tracker_starts_moving_start_moving_alert_is_detected_as_soon_as_the_device_is_getting_minimal_vibration_after_being_stationary), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_start_moving_alert_info", "Start Moving Alert Info Popup", "click", "X or Okay button. Closes “Start Moving Alert Info Popup” screen", "");
                }
            });
        } else if (id == R.id.lowBatteryI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_low_battery_alert_info", "Device Settings", "click", "Question mark icon beside Low Battery Alert. Opens “Low Battery Alert Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.low_battery_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_battery_on_this_device_runs_low), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_low_battery_alert_info", "Low Battery Alert Info Popup", "click", "X or Okay button. Closes “Low Battery Alert Info Popup” screen", "");
                }
            });
        } else if (id == R.id.imageView_gsmInfo) {
            // The GSM info icon shows the same text as the critical dialog, but without the Cancel
            // button that unchecks the switch.
            showQuestionInfo(baseActivity.getString(R.string.battery_saver_when_not_moving), baseActivity.getString(R.string.battery_saver_not_moving_desc), new CloseDialogInterface() {
                @Override
                public void onClose() {

                }
            });
        } else if (id == R.id.speedI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_speed_alert_info", "Device Settings", "click", "Question mark icon beside Speed Limit Alert. Opens “Speed Alert Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.speed_limit_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_the_device_exceeds_the_speed_set_here_speed_must_be_set_to_more_than_0_zero), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_speed_alert_info", "Speed Alert Info Popup", "click", "X or Okay button. Closes “Speed Alert Info Popup” screen", "");
                }
            });
        } else if (id == R.id.zoneEntryI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_geofence_entry_info", "Device Settings", "click", "Question mark icon beside Geo-fence entry Alert . Opens “Geo-fence entry Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.zone_entry_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_the_device_enters_the_zones_zones_must_be_set_to_the_device), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_geofence_entry_info", "Geo-fence entry Info Popup", "click", "X or Okay button. Closes “Geo-fence entry Info Popup” screen", "");
                }
            });
        } else if (id == R.id.zoneExitI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_geofence_exit_info", "Device Settings", "click", "Question mark icon beside Geo-fence Exit Alert . Opens “Geo-fence Exit Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.zone_exit_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_the_device_exists_the_zones_zones_must_be_set_to_the_device), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_geofence_exit_info", "Geo-fence Exit Info Popup", "click", "X or Okay button. Closes “Geo-fence Exit Info Popup” screen", "");
                }
            });
        } else if (id == R.id.bluetoothI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_bluetooth_info", "Device Settings", "click", "Question mark icon beside Bluetooth.", "");
            showQuestionInfo("Bluetooth", baseActivity.getResources().getString(R.string.toggle_bluetooth_sensor_info), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_bluetooth_info", "Bluetooth Exit Info Popup", "click", "X or Okay button. Closes “Bluetooth Exit Info Popup” screen", "");
                }
            });
        } else if (id == R.id.sosI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_sos_alert_info", "Device Settings", "click", "Question mark icon beside SOS Key Pressed Alert. Opens “SOS Alert Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.sos_key_pressed_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_the_sos_panic_button_is_pressed_on_this_tracker), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_sos_alert_Info", "SOS Alert Info Popup", "click", "X or Okay button. Closes “SOS Alert Info Popup” screen", "");
                }
            });
        } else if (id == R.id.right_keyI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_right_key_alert_info", "Device Settings", "click", "Question mark icon beside Right Key Pressed Alert. Opens “Right Key Alert Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.right_key_pressed_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_right_key_is_pressed_on_this_tracker), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_right_key_alert_info", "Right Key Alert Info Popup", "click", "X or Okay button. Closes “Right Key Alert Info Popup” screen", "");
                }
            });
        } else if (id == R.id.left_keyI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_left_key_alert_info", "Device Settings", "click", "Question mark icon beside Left Key Pressed Alert. Opens “Left Key Alert Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.left_key_pressed_alert), baseActivity.getResources().getString(R.string.add_people_to_receive_email_or_sms_alerts_when_left_key_is_pressed_on_this_tracker), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_left_key_alert_info", "Left Key Alert Info Popup", "click", "X or Okay button. Closes “Left Key Alert Info Popup” screen", "");
                }
            });
        } else if (id == R.id.frameLayout) {
            // Ignores a tap that comes less than 1000 ms after the last accepted one. For example,
            // a second tap 400 ms after the first returns here without opening the sheet.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            // Looks up any sheet already added under the "Custom Bottom Sheet" tag in the
            // activity's manager. The sheet itself is shown on the parent fragment manager under
            // the same tag.
            FragmentTransaction ft = baseActivity.getSupportFragmentManager().beginTransaction();
            Fragment prev = baseActivity.getSupportFragmentManager().findFragmentByTag("Custom Bottom Sheet");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "edit_device_image", "Device Settings", "click", "Camera icon and opens “Camera Popup” screen", "");
            // The sheet reports the chosen source as a fragment result, which
            // registerPictureSourceResultCallback handles.
            pictureSourceBottomSheetFragment.show(getParentFragmentManager(), "Custom Bottom Sheet");
        } else if (id == R.id.airportI) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Airport Proximity Alert Info");
            showQuestionInfo(baseActivity.getResources().getString(R.string.airport_proximity), baseActivity.getResources().getString(R.string.enable_this_alert_to_be_notified_when_the_device_is_in_proximity_of_an_airport), new CloseDialogInterface() {
                @Override
                public void onClose() {
                }
            });
        } else if (id == R.id.chaseModeRL) {
            chaseMode();
        } else if (id == R.id.chaseModeI) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Chase Mode Info");
            showQuestionInfo(baseActivity.getResources().getString(R.string.chase_mode), baseActivity.getResources().getString(R.string.enable_this_light_sensor_alert_to_get_notified_anytime_light_is_detected_around_the_tracker), new CloseDialogInterface() {
                @Override
                public void onClose() {
                }
            });
        } else if (id == R.id.flightModeI) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Flight Mode Info");
            showQuestionInfo(baseActivity.getResources().getString(R.string.flight_mode), baseActivity.getResources().getString(R.string.enable_flight_mode_settings_to_have_your_tracker_s_gsm_mode_turn_off_automatically_during_flight_and_resume_when_the_flight_lands), new CloseDialogInterface() {
                @Override
                public void onClose() {
                }
            });
        } else if (id == R.id.lightDetectionI) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Ligh Sensor Info");
            showQuestionInfo(baseActivity.getResources().getString(R.string.light_sensor), baseActivity.getResources().getString(R.string.enable_this_light_sensor_alert_to_get_notified_anytime_light_is_detected_around_the_tracker), new CloseDialogInterface() {
                @Override
                public void onClose() {
                }
            });
        } else if (id == R.id.zoneI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_setup_geofence_info", "Device Settings", "click", "Question mark icon beside Setup Geofence . Opens “Setup Geofence Info Popup” screen", "");
            String zoneInfoContent = baseActivity.getResources().getString(R.string.setup_geo_fence_info_paragraph);
            showQuestionInfo(baseActivity.getResources().getString(R.string.setup_geo_fence), zoneInfoContent, new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_setup_geofence_info", "Setup Geofence Info Popup", "click", "X or Okay button. Closes “Setup Geofence Info Popup” screen", "");
                }
            });
        } else if (id == R.id.beepI) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_device_beeper_info", "Device Settings", "click", "Question mark icon beside Enable Beeper + Low Battery Beep on Device. Opens “Enable Beeper Info Popup” screen", "");
            showQuestionInfo(baseActivity.getResources().getString(R.string.enable_beeper_info_title), baseActivity.getResources().getString(R.string.this_switch_will_enable_disable_the_beeper_on_the_device_there_is_a_tiny_beeper_inside_the_tracker_that_you_can_send_beep_to_from_the_app_the_beeper_will_also_beep_on_the_device_itself_when_battery_runs_low), new CloseDialogInterface() {
                @Override
                public void onClose() {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_device_beeper_info", "Enable Beeper Info Popup", "click", "X or Okay button. Closes “Enable Beeper Info Popup” screen", "");
                }
            });
        } else if (id == R.id.nightModeRL) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "go_night_mode", "Device Settings", "click", "Night Mode. Go to “Night Mode” screen", "");
            // The night mode, extended battery and flight mode screens all receive the loaded
            // settings, the settings id, and the tracker id under the DEVICE_NAME key.
            NightModeFragment nightModeFragment = new NightModeFragment();
            Bundle args1 = new Bundle();
            args1.putParcelable("SETTINGS", settingData);
            args1.putString("SETTINGS_ID", settings_id);
            args1.putString("DEVICE_NAME", String.valueOf(device.getDevice_id()));
            nightModeFragment.setArguments(args1);
            gotoFragmentWithStack(nightModeFragment);
        } else if (id == R.id.extendedBtryRL) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "go_extended_battery_mode", "Device Settings", "click", "Extended Battery. Go to “Extended Battery Mode”", "");
            ExtendedBatteryFragment extendedBatteryFragment = new ExtendedBatteryFragment();
            Bundle args2 = new Bundle();
            args2.putParcelable("SETTINGS", settingData);
            args2.putString("SETTINGS_ID", settings_id);
            args2.putString("DEVICE_NAME", String.valueOf(device.getDevice_id()));
            extendedBatteryFragment.setArguments(args2);
            gotoFragmentWithStack(extendedBatteryFragment);
        } else if (id == R.id.flightModeRL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Go to flight mode fragment");
            FlightModeFragment flightModeFragment = new FlightModeFragment();
            Bundle args3 = new Bundle();
            args3.putParcelable("SETTINGS", settingData);
            args3.putString("SETTINGS_ID", settings_id);
            args3.putString("DEVICE_NAME", String.valueOf(device.getDevice_id()));
            flightModeFragment.setArguments(args3);
            gotoFragmentWithStack(flightModeFragment);
        }
    }

    /**
     * Builds the full-screen contact picker for one alert event and loads contacts into it. A call
     * made while the picker is already showing returns at once, so repeated taps do not stack
     * dialogs. The list is filled asynchronously by getAllContact, getAssignContacts and
     * getCompareContacts, in that order.
     */
    @SuppressLint({"SetTextI18n"})
    private void showEmailContacts(String type, CloseDialogInterface closeDialogInterface) {
        if (dialogContacts != null && dialogContacts.isShowing())
            return;
        dialogContacts = new Dialog(baseActivity);
        dialogContacts.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogContacts.setContentView(R.layout.dialog_show_contacts);
        Objects.requireNonNull(dialogContacts.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogContacts.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogContacts.getWindow().setLayout(width, height);
        dialogContacts.show();
        contactRV = dialogContacts.findViewById(R.id.contactRV);
        TextView zoneTV = dialogContacts.findViewById(R.id.zoneTV);
        TextView saveTV = dialogContacts.findViewById(R.id.saveTV);
        add_contactTV = dialogContacts.findViewById(R.id.add_contactTV);
        TextView cancelTV = dialogContacts.findViewById(R.id.cancelTV);
        nodTV = dialogContacts.findViewById(R.id.noTV);

        // LinkMovementMethod is what lets the ClickableSpan below receive taps.
        nodTV.setMovementMethod(LinkMovementMethod.getInstance());
        String message = baseActivity.getString(R.string.you_have_no_contacts_please_click_here_to_add_contacts_not_translated);
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(message);
        // The whole no-contacts message is one clickable span covering index 0 to its length. A
        // tap anywhere on it closes the picker and opens AddContactFragment.
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialogContacts.dismiss();
                AddContactFragment contactFragment = new AddContactFragment();
                gotoFragmentWithStack(contactFragment);
            }
        }, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(new ForegroundColorSpan(Color.WHITE), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nodTV.setText(spanTxt);


        add_contactTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Go to Add Contact Fragment");
                dialogContacts.dismiss();
                AddContactFragment contactFragment = new AddContactFragment();
                gotoFragmentWithStack(contactFragment);
            }
        });

        // Save and Cancel both just close the picker and run the caller's callback. This method
        // itself sends no assignment changes.
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogContacts.dismiss();
                closeDialogInterface.onClose();
            }
        });

        // The heading depends on the event name. A type without a case here, such as
        // airport_proximity_distance, keeps the layout's own heading.
        switch (type) {
            case "right_key":
                zoneTV.setText(baseActivity.getResources().getString(R.string.who_will_get_alerts_for_right_key_pressed));
                break;
            case "left_key":
                zoneTV.setText(baseActivity.getString(R.string.who_will_get_alerts_for_left_key_pressed));
                break;
            case "speed_limit":
                zoneTV.setText(baseActivity.getResources().getString(R.string.send_speed_limit_alert_to));
                break;
            case "sos_key":
                zoneTV.setText(baseActivity.getResources().getString(R.string.who_will_get_alerts_for_sos_key_pressed));
                break;
            case "zone_exit":
                zoneTV.setText(baseActivity.getResources().getString(R.string.who_will_get_alerts_for_zone_exit));
                break;
            case "zone_entry":
                zoneTV.setText(baseActivity.getResources().getString(R.string.who_will_get_alerts_for_zone_entered));
                break;
            case "low_battery":
                zoneTV.setText(baseActivity.getResources().getString(R.string.send_low_battery_alert_to));
                break;
            case "moving_start":
                zoneTV.setText(baseActivity.getResources().getString(R.string.send_start_moving_alert_to));
                break;
            case "light_sensor":
                zoneTV.setText(baseActivity.getResources().getString(R.string.who_will_get_alerts_for_light_detection));
        }

        contactRV.setLayoutManager(new LinearLayoutManager(baseActivity));
        // The fetch starts only after the views are bound, because its callbacks toggle nodTV,
        // add_contactTV and contactRV.
        getAllContact(type);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogContacts.dismiss();
                closeDialogInterface.onClose();
            }
        });
    }

    /**
     * Same layout handling as showQuestionInfo, plus a Cancel button that unchecks switch_gsm. It
     * shares dialogQuestionIcon with showQuestionInfo, so if an info dialog is already showing,
     * this returns early and the switch stays on.
     */
    private void showQuestionInfoCritical(String title, String content, CloseDialogInterface closeDialogInterface) {
        if (dialogQuestionIcon != null && dialogQuestionIcon.isShowing()) {
            return;
        }
        dialogQuestionIcon = new Dialog(baseActivity);
        dialogQuestionIcon.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQuestionIcon.setContentView(R.layout.question_with_info_critical_dialog);
        Objects.requireNonNull(dialogQuestionIcon.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogQuestionIcon.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogQuestionIcon.getWindow().setLayout(width, height);
        dialogQuestionIcon.show();
        ImageView closeIV = dialogQuestionIcon.findViewById(R.id.closeIV);
        TextView descriptionTV = dialogQuestionIcon.findViewById(R.id.descriptionTV);
        TextView titleTV = dialogQuestionIcon.findViewById(R.id.titleTV);
        titleTV.setText(title);
        Button okayCB = dialogQuestionIcon.findViewById(R.id.okayCB);
        Button btnCancel = dialogQuestionIcon.findViewById(R.id.btnCancel);
        // HTML rendering applies only when the title equals the setup geofence string, compared
        // ignoring case; other content is shown as plain text.
        if (title.equalsIgnoreCase(baseActivity.getResources().getString(R.string.setup_geo_fence))) {
            descriptionTV.setText(Html.fromHtml(content));
        } else {
            descriptionTV.setText(content);
        }

        closeIV.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
        });

        btnCancel.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
            // Unchecking the switch fires onCheckedChanged with false, which opens no dialog, so
            // Cancel does not loop back into this method.
            switch_gsm.setChecked(false);
        });

        okayCB.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
        });
    }

    /**
     * Shows a full-screen info dialog with a title and a body. The close icon and the Okay button
     * both dismiss it and run the callback.
     */
    @SuppressLint("SetTextI18n")
    private void showQuestionInfo(String title, String content, CloseDialogInterface closeDialogInterface) {
        if (dialogQuestionIcon != null && dialogQuestionIcon.isShowing())
            return;
        dialogQuestionIcon = new Dialog(baseActivity);
        dialogQuestionIcon.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQuestionIcon.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialogQuestionIcon.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogQuestionIcon.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        dialogQuestionIcon.getWindow().setLayout(width, height);
        dialogQuestionIcon.show();
        ImageView closeIV = dialogQuestionIcon.findViewById(R.id.closeIV);
        TextView descriptionTV = dialogQuestionIcon.findViewById(R.id.descriptionTV);
        TextView titleTV = dialogQuestionIcon.findViewById(R.id.titleTV);
        titleTV.setText(title);
        Button okayCB = dialogQuestionIcon.findViewById(R.id.okayCB);
        if (title.equalsIgnoreCase(baseActivity.getResources().getString(R.string.setup_geo_fence))) {
            descriptionTV.setText(Html.fromHtml(content));
        } else {
            descriptionTV.setText(content);
        }
        closeIV.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
        });

        okayCB.setOnClickListener(v -> {
            dialogQuestionIcon.dismiss();
            closeDialogInterface.onClose();
        });
    }

    /**
     * Fetches the account's contacts. A non-empty 200 result fills emailContacts and continues to
     * getAssignContacts; an empty result or another status shows the no-contacts message instead.
     * The list is cleared and rebuilt from newly parsed objects, so flags set for an earlier
     * picker are not reused.
     */
    private void getAllContact(String type) {
        try {
            baseActivity.startProgressDialog();
            baseActivity.retrofitClient.getAllContact(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), 2000, 1).enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(@NotNull Call<JsonArray> call, @NotNull Response<JsonArray> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        emailContacts.clear();
                        if (response.body() != null && response.body().size() > 0) {
                            nodTV.setVisibility(View.GONE);
                            add_contactTV.setVisibility(View.VISIBLE);
                            contactRV.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().size(); i++) {
                                // Each array element is parsed separately into an EmailContacts
                                // object with Gson.
                                EmailContacts items = new Gson().fromJson(response.body().get(i), EmailContacts.class);
                                emailContacts.add(items);
                            }

                            getAssignContacts(type);
                        } else {
                            nodTV.setVisibility(View.VISIBLE);
                            add_contactTV.setVisibility(View.GONE);
                            contactRV.setVisibility(View.GONE);
                        }
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        nodTV.setVisibility(View.VISIBLE);
                        add_contactTV.setVisibility(View.GONE);
                        contactRV.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<JsonArray> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            getAllContact(type);
                        }
                    });
                }

            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Stores the event name in type, fetches this tracker's contact assignments and keeps those
     * whose eventTypes include that name. For example, with type "low_battery", an assignment
     * listing "sos_key" and "low_battery" is kept once, because the inner loop breaks on its first
     * match. An empty array passes an empty list on, so no contact gets flagged.
     */
    private void getAssignContacts(String type) {
        this.type = type;
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getContactAssignments(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), String.valueOf(device.getDevice_id()), 2000, 1).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                if (response.code() == 200) {
                    baseActivity.stopProgressDialog();
                    ArrayList<AssignContacts> emailAssignContacts = new ArrayList<>();
                    if (response.body() != null && response.body().getAsJsonArray("contactAssignments").size() > 0) {
                        for (int i = 0; i < response.body().getAsJsonArray("contactAssignments").size(); i++) {
                            AssignContacts items = new Gson().fromJson(response.body().getAsJsonArray("contactAssignments").get(i), AssignContacts.class);
                            for (int k = 0; k < items.eventTypes.size(); k++) {
                                if (items.eventTypes.get(k).equals(type)) {
                                    emailAssignContacts.add(items);
                                    break;
                                }
                            }
                        }
                        getCompareContacts(emailAssignContacts);
                    } else {
                        getCompareContacts(emailAssignContacts);
                    }
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseActivity.DismissServerSnackBar();
                        getAssignContacts(type);
                    }
                });
            }
        });
    }

    /**
     * Flags each contact whose id equals the contactId of a kept assignment, then hands the list
     * to the adapter. This method only sets flags to true; unmatched contacts keep the value they
     * were parsed with.
     */
    private void getCompareContacts(ArrayList<AssignContacts> emailAssignContacts) {
        for (int i = 0; i < emailContacts.size(); i++) {
            for (int j = 0; j < emailAssignContacts.size(); j++) {
                if (emailAssignContacts.get(j).contactId == emailContacts.get(i).id) {
                    emailContacts.get(i).isadded = true;
                    break;
                }
            }
        }
        setEmailCantactAdapter(emailContacts);
    }

    /**
     * The adapter gets this fragment and a click listener that shows the tapped contact's name,
     * address and type through the activity.
     */
    private void setEmailCantactAdapter(ArrayList<EmailContacts> emailContacts) {
        DialogEmailContactAdapter dialogEmailContactAdapter = new DialogEmailContactAdapter(emailContacts,
                DeviceSettingsFragment.this, new ContactClickListener() {
            @Override
            public void onClick(int position) {
                baseActivity.showContactDetail(emailContacts.get(position).name, emailContacts.get(position).address, emailContacts.get(position).type);
            }
        });
        contactRV.setAdapter(dialogEmailContactAdapter);
    }

    /**
     * Callback the contact adapter uses to report a tapped row by its position in emailContacts.
     */
    public interface ContactClickListener {
        void onClick(int position);
    }

    /**
     * Builds the full settings body from the widgets and sends it for settings_id. A 200 and any
     * other status both reload the settings with getDeviceSettings, so the screen ends up showing
     * what the server holds. A network failure, or an exception while building the body, offers a
     * retry of the whole update. Each exit path stops the progress dialog started here.
     */
    private void hitUpdateTracking() {
        baseActivity.startProgressDialog();
        try {
            JsonObject settingsObj = new JsonObject();
            // id, device_name and device_id sit at the top level of the body; the alert flags go
            // under preferences.
            settingsObj.addProperty("id", settings_id);
            settingsObj.addProperty("device_name", input_tracker_name.getText().toString().trim());
            settingsObj.addProperty("device_id", input_tracker_id.getText().toString().trim());

            JsonObject preferencesObj = new JsonObject();
            JsonObject airport_proximity_distanceObj = new JsonObject();
            JsonObject tracking_modeObj = new JsonObject();
            JsonObject speed_limitObj = new JsonObject();

            // The local SPEED_ALERT flag is written before the request, so it follows the switch
            // even if the save fails.
            baseActivity.store.setBoolean("SPEED_ALERT", speedSW.isChecked());

            // Each alert switch maps onto its own boolean preference key; the explicit if-else
            // branches and the direct isChecked calls send the same values.
            if (lowBatterySW.isChecked()) {
                preferencesObj.addProperty("low_battery", true);
            } else {
                preferencesObj.addProperty("low_battery", false);
            }

            if (zoneExitSW.isChecked()) {
                preferencesObj.addProperty("zone_exit", true);
            } else {
                preferencesObj.addProperty("zone_exit", false);
            }

            if (zoneEntrySW.isChecked()) {
                preferencesObj.addProperty("zone_entry", true);
            } else {
                preferencesObj.addProperty("zone_entry", false);
            }
            preferencesObj.addProperty("moving_start", moving_startSW.isChecked());
            preferencesObj.addProperty("right_key", right_keySW.isChecked());
            // Key messages are sent with their current text whether or not the key alert is on.
            preferencesObj.addProperty("right_key_message", rightET.getText().toString());
            preferencesObj.addProperty("light_sensor", lightDetectionSW.isChecked());
            preferencesObj.addProperty("left_key", left_keySW.isChecked());
            preferencesObj.addProperty("left_key_message", leftET.getText().toString());
            preferencesObj.addProperty("sos_key", sosSW.isChecked());
            preferencesObj.addProperty("device_beep_sound", beepSW.isChecked());
            // One alarm switch drives both power notifications. This matches setValues, which
            // checks the switch only when both are on.
            preferencesObj.addProperty("power_up_notification", alarmSW.isChecked());
            preferencesObj.addProperty("power_down_notification", alarmSW.isChecked());
            preferencesObj.addProperty("bluetooth_active", bluetoothSW.isChecked());

            // Sent only when the features are loaded and gsm_sleep_mode is exactly "supported".
            // This test is case-sensitive, unlike the visibility check in hideLayouts.
            if (featuresModel != null && featuresModel.gsm_sleep_mode.equals("supported")) //only send if it supported
                preferencesObj.addProperty("gsm_sleep_mode", switch_gsm.isChecked());

            airport_proximity_distanceObj.addProperty("enable", airportSW.isChecked());
            speed_limitObj.addProperty("enable", speedSW.isChecked());
            if (speedSW.isChecked()) {
                // An enabled alert with a blank value stops the save here and closes the progress
                // dialog. Integer.parseInt throws on text it cannot read, and the outer catch
                // turns that into the error snackbar with a retry.
                if (TextUtils.isEmpty(speedET.getText().toString().trim())) {
                    baseActivity.stopProgressDialog();
                    showMessage("Please input speed alert value before saving.");
                    return;
                } else {
                    baseActivity.store.saveString("SPEED_LIMIT", speedET.getText().toString().trim());
                    speed_limitObj.addProperty("value", Integer.parseInt(speedET.getText().toString()));
                }
            } else {
                // With the alert off, the loaded limit is sent again, or 0 when nothing is loaded,
                // so turning the alert off keeps the stored limit. SPEED_LIMIT in the store
                // follows the value that is sent.
                if (settingData != null) {
                    baseActivity.store.saveString("SPEED_LIMIT", String.valueOf(settingData.preferences.speedLimit.value));
                    speed_limitObj.addProperty("value", settingData.preferences.speedLimit.value);
                } else {
                    baseActivity.store.saveString("SPEED_LIMIT", "0");
                    speed_limitObj.addProperty("value", 0);
                }
            }
            // sample_rate is the last spinner value in minutes, and samples_per_report is fixed at
            // 1.
            tracking_modeObj.addProperty("sample_rate", spinner_item_minutes);
            tracking_modeObj.addProperty("samples_per_report", 1);
            tracking_modeObj.addProperty("tracking_measurment", "minutes");
            // preferencesObj is attached before its nested objects are added. Gson's JsonObject
            // keeps the reference, so the later additions still appear in the body.
            settingsObj.add("preferences", preferencesObj);
            preferencesObj.add("tracking_mode", tracking_modeObj);
            preferencesObj.add("speed_limit", speed_limitObj);
            preferencesObj.add("airport_proximity_distance", airport_proximity_distanceObj);

            baseActivity.retrofitClient.updateSettings(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), settings_id, settingsObj).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                    baseActivity.stopProgressDialog();
                    if (response.code() == 200) {
                        log("updateSettings" + response.body());
                        showSnackBar(baseActivity.getResources().getString(R.string.saved_successfully));
                        getDeviceSettings();
                    } else {
                        log("updateSettings" + response.body());
                        showSnackBar(baseActivity.getResources().getString(R.string.server_error));
                        // Reloading after a non-200 status resets the widgets to the server's
                        // values, dropping the unsaved edits.
                        getDeviceSettings();
                    }
                }

                @Override
                public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            hitUpdateTracking();
                        }
                    });
                }
            });
        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error) + " error: " + e.getMessage(), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseActivity.DismissServerSnackBar();
                    hitUpdateTracking();
                }
            });
        }
    }

    /**
     * Second step of an image save. It renames the tracker to the trimmed field text and, on 200,
     * continues to hitUpdateTracking, which stops the progress dialog started here. A 401 or other
     * status stops the dialog and shows a message; a failure offers a retry.
     */
    private void updateDeviceName() {
        baseActivity.startProgressDialog();
        String deviceName = input_tracker_name.getText().toString().trim();
        if (deviceName.isEmpty()) {
            showSnackBar(getString(R.string.device_name_error));
        } else {
            APIv3GeneralRequest body = new APIv3GeneralRequest();
            body.setName(deviceName);
            baseActivity.retrofitClient.updateDeviceName(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), String.valueOf(device.getDevice_id()), body).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                    if (response.code() == 200) {
                        // The new name becomes the hasChanges baseline only once the server has
                        // accepted it.
                        tracker_name = input_tracker_name.getText().toString().trim();
                        hitUpdateTracking();
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseActivity.DismissServerSnackBar();
                            updateDeviceName();
                        }
                    });
                }
            });
        }
    }

    /**
     * First step of an image save. It passes the cropped file's path with 250 and 250 to
     * ImageUtils.decodeScaledImageFile and uploads the returned file, or the original when no path
     * comes back, as a multipart part named "file" typed image/jpeg. A 201 continues to
     * updateDeviceName; a 400 offers a retry with a file-size message; other statuses show the
     * response message.
     */
    private void updateDeviceIcon() {
        baseActivity.startProgressDialog();
        String imageFilePath = ImageUtils.decodeScaledImageFile(baseActivity, uri.getPath(), 250, 250);
        final File file = TextUtils.isEmpty(imageFilePath) ? new File(uri.getPath()) : new File(imageFilePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part multiPartBody = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        baseActivity.retrofitClient.updateDeviceIcon(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), String.valueOf(device.getDevice_id()), multiPartBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                        // The upload counts as success only on 201, not on 200.
                        if (response.code() == 201) {
                            updateDeviceName();
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 400) {
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2("            File size limit is exceeded. Try smaller file size.", baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View snackbar) {
                                    baseActivity.DismissServerSnackBar();
                                    updateDeviceIcon();
                                }
                            });
                        } else {
                            baseActivity.stopProgressDialog();
                            showSnackBar(response.message());
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JsonObject> call, @NotNull Throwable t) {
                        baseActivity.stopProgressDialog();
                        Log.e("UPDATE_ICON", "ERROR: " + t);
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View snackbar) {
                                baseActivity.DismissServerSnackBar();
                                updateDeviceIcon();
                            }
                        });
                    }
                });
    }

    /**
     * Adds the given contact to the current event by sending a one-element event list that holds
     * type. Success shows nothing. An error status reads the "message" field from the error body
     * JSON and shows it, and a parse failure only prints its stack trace. No progress dialog is
     * used; a network failure offers a retry with the same contact.
     */
    public void hitAssignZoneToContact(EmailContacts items) {
        List<String> events = new ArrayList<>();
        events.add(type);
        baseActivity.retrofitClient.addContactForEvent(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), String.valueOf(device.getDevice_id()), items.id, events).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                if (response.code() == 200 || response.code() == 201) {
                } else {
                    try {
                        String msg = CommonUtils.parseApiResponseError(response);
                        JSONObject messageObj = new JSONObject(msg);
                        String message = messageObj.getString("message");
                        showSnackBar(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View snackbar) {
                        baseActivity.DismissServerSnackBar();
                        hitAssignZoneToContact(items);
                    }
                });
            }
        });
    }

    /**
     * Removes the given contact from the current event, using the same one-element list and the
     * same error handling as the add call.
     */
    public void hitDeleteZoneToContact(EmailContacts items) {
        List<String> events = new ArrayList<>();
        events.add(type);
        baseActivity.retrofitClient.deleteContactForEvent(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), String.valueOf(device.getDevice_id()), items.id, events).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NotNull Call<Void> call, @NotNull Response<Void> response) {
                if (response.code() == 200 || response.code() == 201) {

                } else {
                    try {
                        String msg = CommonUtils.parseApiResponseError(response);
                        JSONObject messageObj = new JSONObject(msg);
                        String message = messageObj.getString("message");
                        showSnackBar(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<Void> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View snackbar) {
                        baseActivity.DismissServerSnackBar();
                        hitDeleteZoneToContact(items);
                    }
                });
            }
        });
    }

    /**
     * Compares the widgets with the loaded settings to tell whether edits are pending; with
     * nothing loaded, it reports none. The light sensor, airport, alarm and GSM switches, the
     * interval spinner, the key messages and a new image are not compared, so changing only those
     * returns false.
     */
    public boolean hasChanges() {
        if (settingData != null && settingData.preferences != null) {
            boolean hasChanges = false;
            if (!tracker_name.equals(input_tracker_name.getText().toString().trim())) {
                hasChanges = true;
            }
            if (speedSW.isChecked()) {
                // The speed value counts only while the switch is on, and it is compared as text,
                // so "080" against a stored 80 counts as a change.
                if (!speedET.getText().toString().trim().equals(String.valueOf(settingData.preferences.speedLimit.value))) {
                    hasChanges = true;
                }
            }
            if (speedSW.isChecked() != settingData.preferences.speedLimit.enable) {
                hasChanges = true;
            }
            if (moving_startSW.isChecked() != settingData.preferences.movingStart) {
                hasChanges = true;
            }
            if (sosSW.isChecked() != settingData.preferences.sosKey) {
                hasChanges = true;
            }
            if (right_keySW.isChecked() != settingData.preferences.rightKey) {
                hasChanges = true;
            }
            if (left_keySW.isChecked() != settingData.preferences.leftKey) {
                hasChanges = true;
            }
            if (beepSW.isChecked() != settingData.preferences.deviceBeepSound) {
                hasChanges = true;
            }
            if (lowBatterySW.isChecked() != settingData.preferences.lowBattery) {
                hasChanges = true;
            }
            if (zoneEntrySW.isChecked() != settingData.preferences.zone_entry) {
                hasChanges = true;
            }
            if (zoneExitSW.isChecked() != settingData.preferences.zone_exit) {
                hasChanges = true;
            }
            if (bluetoothSW.isChecked() != settingData.preferences.bluetooth_active)
                hasChanges = true;
            return hasChanges;
        } else {
            return false;
        }
    }

    /**
     * Asks whether to save before leaving. It first closes any open contact picker, then reuses
     * dialogContacts for this dialog. Yes runs the same validation and routing as the Save button
     * and closes the dialog. No restores the widgets from the loaded settings, sets
     * dontShowSaveTrackerPopupDialog and pops the back stack.
     */
    public void saveSettingsDialog() {
        if (dialogContacts != null && dialogContacts.isShowing()) {
            dialogContacts.dismiss();
        }
        dialogContacts = new Dialog(baseActivity);
        dialogContacts.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogContacts.setContentView(R.layout.dialog_save_settings);
        dialogContacts.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogContacts.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The dialog takes 90% of the screen width; for example, a 1080 px wide screen gives a 972
        // px wide dialog.
        int width = (int) (displaymetrics.widthPixels * 0.90);
        dialogContacts.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogContacts.show();
        Button noBtn = dialogContacts.findViewById(R.id.no_dialog);
        Button yesBtn = dialogContacts.findViewById(R.id.yesbtn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontShowSaveTrackerPopupDialog = false;
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Save Device Settings");
                // An empty name shows a snackbar and leaves this dialog open, so the user can
                // still choose No.
                if (input_tracker_name.getText().toString().isEmpty()) {
                    showSnackBar(baseActivity.getString(R.string.pls_enter_tracker_name));
                } else {
                    if (uri == null) {
                        // The no-image path starts the progress dialog before branching. showAlert
                        // stops it, and hitUpdateTracking starts it again itself.
                        baseActivity.startProgressDialog();
                        if (speedSW.isChecked()) {
                            if (speedET.getText().toString().equals("0")) {
                                showAlert();
                                dialogContacts.dismiss();
                            } else {
                                hitUpdateTracking();
                                dialogContacts.dismiss();
                            }
                        } else {
                            hitUpdateTracking();
                            dialogContacts.dismiss();
                        }
                    } else {
                        if (speedSW.isChecked()) {
                            if (speedET.getText().toString().equals("0")) {
                                showAlert();
                                dialogContacts.dismiss();
                            } else {
                                updateDeviceIcon();
                                dialogContacts.dismiss();
                            }
                        } else {
                            updateDeviceIcon();
                            dialogContacts.dismiss();
                        }
                    }
                }
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Cancel Device Settings Changes");
                dialogContacts.dismiss();
                // The widgets are reset to the loaded settings before the back stack is popped, so
                // the discarded edits are not left in them.
                setValues(settingData);
                dontShowSaveTrackerPopupDialog = true;
                baseActivity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Warns that a speed is needed when the alert is on with a value of "0". It reuses the logout
     * dialog layout, hiding the title and relabelling the confirm button as Continue, which only
     * closes the warning and leaves the switch on. Cancel also unchecks the speed switch, whose
     * listener then hides the speed fields. Nothing is saved from here.
     */
    private void showAlert() {
        baseActivity.stopProgressDialog();
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = (int) (displaymetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        titleTV.setVisibility(View.GONE);
        TextView msgTV = dialog.findViewById(R.id.msgTV);
        msgTV.setText(baseActivity.getResources().getString(R.string.to_get_speed_alerts_you_must_enter_a_speed));
        Button logout_btn = dialog.findViewById(R.id.logout_btn);
        logout_btn.setText(baseActivity.getString(R.string.continue_));
        Button cancel = dialog.findViewById(R.id.cancel_logout_dialog);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                speedSW.setChecked(false);
            }
        });
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }


    /**
     * Only updates the preview image. Saves choose the upload path from uri, so a bitmap delivered
     * here is not uploaded on its own.
     */
    @Override
    public void getBitmap(Bitmap bitmap) {
        deviceImage.setImageBitmap(bitmap);
    }

    @Override
    public void getCountriesObject(ArrayList<CountryData> countriesList) {

    }

    @Override
    public void getCountriesObjectFailure() {

    }

    /**
     * Checks the stored profile before the chat can open. In effect lastName, phoneNumber and
     * userEmail must be non-empty; an empty firstName passes when lastName is set, because the
     * first test fails only when both names are empty. On success it also sets the
     * isUserFieldsComplete field.
     */
    private boolean isUserFieldsComplete() {
        if (TextUtils.isEmpty(baseActivity.store.getString("firstName")) && TextUtils.isEmpty(baseActivity.store.getString("lastName"))) {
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

        return isUserFieldsComplete = true;
    }


    /**
     * Marks the first empty field with an error and focus, checking name, then phone, then email.
     * Only the name is trimmed, so a phone or email made of spaces passes.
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

    /**
     * Shows the contact-support form, prefilled from the store. On OK it validates the fields,
     * saves the name and email, and saves the phone only if libphonenumber accepts it with the
     * selected country code. It then opens the chat when the profile checks pass, or shows a new
     * form when they do not.
     */
    @SuppressLint("SetTextI18n")
    private void showUserForm() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.user_info_needed_for_contact_support_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.show();
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        nameET = dialog.findViewById(R.id.nameET);
        mPhoneET = dialog.findViewById(R.id.phoneET);
        mEmailET = dialog.findViewById(R.id.emailET);
        Button okayCB = dialog.findViewById(R.id.okayCB);
        flagIV = dialog.findViewById(R.id.flagIV);
        countryTV = dialog.findViewById(R.id.countryTV);
        CountryCodePicker ccp = dialog.findViewById(R.id.ccp);

        final String phone = baseActivity.store.getString("phoneNumber");

        // The full name goes into a single field, and on OK the whole text is stored as firstName.
        nameET.setText(String.format(Locale.US, "%s %s", baseActivity.store.getString("firstName"), baseActivity.store.getString("lastName")));
        countryTV.setText(countryCode_1);
        final String finalNumber;
        // stored numbers look like "(+<code>)<national number>"
        if (!TextUtils.isEmpty(phone)) {
            // lastIndexOf returns -1 when there is no ')', so adding 1 gives a start of 0 and the
            // whole number is kept.
            int startPos = phone.lastIndexOf(")") + 1;
            finalNumber = phone.substring(startPos);
        } else {
            finalNumber = phone;
        }
        mPhoneET.setText(finalNumber);
        mEmailET.setText(baseActivity.store.getString("userEmail"));

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                // getSelectedCountryCodeWithPlus gives a code such as "+44", which the OK handler
                // puts in front of the typed digits.
                countryCode = ccp.getSelectedCountryCodeWithPlus();
            }
        });

        // Runs once when the form opens, so an empty field shows its error straight away.
        validateFields();

        closeIV.setOnClickListener(v -> dialog.dismiss());

        okayCB.setOnClickListener(v -> {
            if (!validateFields()) {
                return;
            }

            boolean isPhoneValid = false;

            // Example: picker code "+44" and typed digits "1234567890" give "+441234567890". The
            // leading plus makes libphonenumber read the country from the number instead of the
            // default region "US".
            String number = countryCode + mPhoneET.getText().toString().trim();
            //Phone number validation
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
            Phonenumber.PhoneNumber phoneNumber = null;
            try {
                // A parse failure leaves phoneNumber null. The validity check below then throws,
                // and its catch treats the number as invalid, so the phone is not saved.
                phoneNumber = phoneUtil.parse(number, "US");
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
            try {
                isPhoneValid = phoneUtil.isValidNumber(phoneNumber);
            } catch (Exception ignored) {
                isPhoneValid = false;
            }

            if (isPhoneValid) {
                // Only the typed digits are stored, without the "(+code)" prefix that
                // getAccountDetails stores.
                baseActivity.store.saveString("phoneNumber", mPhoneET.getText().toString());
            }
            baseActivity.store.saveString("firstName", nameET.getText().toString());
            // A "." is stored as the last name so isUserFieldsComplete passes. startChat strips
            // dots from the last name before sending it as a chat parameter.
            baseActivity.store.saveString("lastName", ".");
            baseActivity.store.saveString("userEmail", mEmailET.getText().toString());

            if (isUserFieldsComplete()) {
                startChat();
            } else {
                // A failed check opens a new form, and the current one is dismissed right after.
                showUserForm();
            }

            dialog.dismiss();
        });
    }


    /**
     * Opens the support chat in WebViewActivity, passing the profile fields and a diagnostic note
     * as query parameters. The isAdded guard matters because this is reached from network
     * callbacks that can arrive after the fragment is detached. The note combines the screen name,
     * the stored names and email, countryCode with the stored phone, the account id, the phone
     * maker and model, the SDK level, an app version label, HomeFragment.destDirLat and
     * destDirLng, and the stored device id list.
     */
    private void startChat() {
        if (!isAdded()) {
            showMessage("Error starting chat. Please try again later.");
            return;
        }
        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "chat_with_support", "Help Contact Support", "click", "Chat with support. Go to “Chat Support” screen", "");
        Intent intent = new Intent(baseActivity, WebViewActivity.class);
        // Values are concatenated exactly as stored; the lastName parameter has its dots removed,
        // which turns the "." placeholder into an empty value.
        intent.putExtra("URL", "https://chat.example/liveagent/scripts/inline_chat.php" +
                "?cwid=CHAT_WIDGET_ID&" +
                "firstName=" + baseActivity.store.getString("firstName") +
                "&lastName=" + baseActivity.store.getString("lastName", "").replace(".", "") +
                "&phone=" + baseActivity.store.getString("phoneNumber") +
                "&email=" + baseActivity.store.getString("userEmail") +
                "&note=" +
                "ScreenName:Device Screen->Faster Tracker " + String.format("%s, %s, %s", baseActivity.store.getString("firstName") + " " +
                (isUserFieldsComplete ? baseActivity.store.getString("lastName") : ""), countryCode + baseActivity.store.getString("phoneNumber"),
                baseActivity.store.getString("userEmail")) +
                ", accountID:" + baseActivity.store.getString("accountId") +
                ",  phoneModel: " + Build.MANUFACTURER + " " + Build.MODEL +
                ",  osVersion: " + Build.VERSION.SDK_INT +
                ",  appVersion: " + "1.0.330-PROD" + ", " +
                "Phone Location: (" + HomeFragment.destDirLat + "," + HomeFragment.destDirLng + ") " +
                ", More info:" + baseActivity.store.getString("userNotes") +
                "&pt=");

        startActivity(intent);
    }

    /**
     * Refreshes the stored first name, last name and account id from the user record, then
     * continues to getAccountDetails. A 200 with an empty body stops there without further calls;
     * a failure offers a retry.
     */
    private void getUserDetails() {
        String token = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getUserDeails(token).enqueue(new Callback<User>() {
            @Override
            public void onResponse(@NotNull Call<User> call, @NotNull Response<User> response) {
                baseActivity.stopProgressDialog();
                int i = response.code();
                if (i == 200) {
                    if (response.body() != null) {
                        String firstName = response.body().getPreferences().getFirst_name();
                        String lastName = response.body().getPreferences().getLast_name();

                        baseActivity.store.saveString("firstName", firstName);
                        baseActivity.store.saveString("lastName", lastName);
                        // The account id is stored as text; getAccountDetails and getDeviceList
                        // read it back from the store.
                        baseActivity.store.saveString("accountId", "" + response.body().getAccount_id());

                        getAccountDetails();
                    }
                } else if (i == 401) {

                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                }
            }

            @Override
            public void onFailure(@NotNull Call<User> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View snackbar) {
                        baseActivity.DismissServerSnackBar();
                        getUserDetails();
                    }
                });
            }
        });
    }

    /**
     * Stores the account email and the phone as "(+<code>)<national>", then continues to
     * getDeviceList using the stored account id parsed as an int. If parsing the phone throws,
     * both parts stay empty and "(+)" is stored.
     */
    private void getAccountDetails() {
        baseActivity.startProgressDialog();
        String token = baseActivity.store.getString("access_token", null);
        baseActivity.retrofitClient.getAccountDetails(token, baseActivity.store.getString("accountId")).enqueue(new Callback<AccountDetailsModel>() {
            @Override
            public void onResponse(@NotNull Call<AccountDetailsModel> call, @NotNull Response<AccountDetailsModel> response) {
                baseActivity.stopProgressDialog();
                int responseCode = response.code();
                if (responseCode == 200) {
                    if (response.body() != null) {
                        String phoneNumber = response.body().getPhone();
                        String finalPhoneNumber = "";
                        String countryCode = "";

                        // Only numbers of at least 10 characters are parsed. For example,
                        // "+15551234567" gives country 1 and national 5551234567, stored as
                        // "(+1)5551234567". Shorter or empty numbers store "(+1)" with no digits.
                        if (phoneNumber != null && !phoneNumber.isEmpty() && phoneNumber.length() >= 10) {
                            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(baseActivity);
                            try {
                                Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, "US");
                                // regionCode keeps the libphonenumber region of the parsed account
                                // phone.
                                regionCode = phoneUtil.getRegionCodeForNumber(numberProto);
                                finalPhoneNumber = numberProto.getNationalNumber() + "";
                                countryCode = numberProto.getCountryCode() + "";

                                // countryCode_1 ends as "(+<code>)" here and as "+1" in the else
                                // branch; showUserForm puts it into the country field.
                                countryCode_1 = countryCode;
                                countryCode_1 = "(+" + countryCode + ")";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            countryCode_1 = "1";
                            countryCode_1 = "+1";
                            finalPhoneNumber = "";
                            countryCode = "1";
                        }

                        baseActivity.store.saveString("userEmail", response.body().getEmail());
                        baseActivity.store.saveString("phoneNumber", "(+" + countryCode + ")" + finalPhoneNumber);

                        // The account id was stored by getUserDetails just before this call, so it
                        // reflects the fresh user record.
                        getDeviceList(Integer.parseInt(baseActivity.store.getString("accountId")));
                    }
                } else if (responseCode == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(@NotNull Call<AccountDetailsModel> call, @NotNull Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error), baseActivity.getResources().getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View snackbar) {
                        baseActivity.DismissServerSnackBar();
                        getAccountDetails();
                    }
                });
            }
        });
    }

    /**
     * Collects the account's device ids into userNotes, which startChat appends to the chat note,
     * then opens the chat or the form depending on isUserFieldsComplete. Other statuses stop the
     * progress dialog, with a snackbar on 401; a failure only stops the dialog.
     */
    private void getDeviceList(int accountId) {
        baseActivity.retrofitClient.getDeviceList(baseActivity.store.getString("access_token"),
                String.valueOf(accountId)).enqueue(new Callback<Descendants>() {
            @Override
            public void onResponse(@NotNull Call<Descendants> call, @NotNull Response<Descendants> response) {
                int code = response.code();
                if (code == 200) {
                    if (response.body() != null) {
                        StringBuilder notes = new StringBuilder();
                        // Example: devices 11 and 12 give "11, 12, ", keeping the trailing
                        // separator.
                        for (Device device : response.body().getDevices()) {
                            notes.append(device.getDeviceId());
                            notes.append(", ");
                        }

                        baseActivity.store.saveString("userNotes", notes.toString());
                        if (isUserFieldsComplete()) {
                            startChat();
                        } else {
                            showUserForm();
                        }
                    }
                } else if (code == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                } else {
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(@NotNull Call<Descendants> call, @NotNull Throwable t) {

                baseActivity.stopProgressDialog();

            }
        });
    }

    /**
     * Opens chase mode settings for this tracker's id. Both the chaseModeRL row and the hidden
     * long press lead here.
     */
    private void chaseMode() {
        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Go to ChaseModeSettings");
        ChaseModeSettingsFragment chaseModeSettingsFragment = new ChaseModeSettingsFragment();
        Bundle args = new Bundle();
        args.putString("DEVICE_ID", String.valueOf(device.getDevice_id()));
        chaseModeSettingsFragment.setArguments(args);
        gotoFragmentWithStack(chaseModeSettingsFragment);
    }
}
