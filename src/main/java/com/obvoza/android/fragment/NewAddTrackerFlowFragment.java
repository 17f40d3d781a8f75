/*
 * Runs a step-by-step tracker activation screen. The user enters or scans a tracker ID and IMEI,
 * powers the device on, gets or activates a plan, then sets a name, a usage, a reporting interval
 * and an icon. Progress is kept in the shared preference store under ACTIVATION_STEP, which the
 * success handlers write and goToLastStep reads on creation and on resume to show the matching
 * section again. The steps are chained through asynchronous Retrofit callbacks: activateTracker
 * checks assignment, getDeviceFeatures leads to successActivateTracker, getDeviceDetails and
 * getPlansList settle the subscription step, and getDeviceSettings fills the interval list.
 * successPhoto ends the flow by setting the step back to 1 and offering a return to the home
 * screen.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.obvoza.android.BR;
import com.obvoza.android.R;
import com.obvoza.android.activity.AccountScreen;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.QRScannerActivity;
import com.obvoza.android.adapters.ButtonAdapter;
import com.obvoza.android.adapters.CustomAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.AddTrackerFlowBinding;
import com.obvoza.android.databinding.AlertDialogDeviceTypesBinding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.zammad.CreateTicketFragment;
import com.obvoza.android.model.APIv3GeneralRequest;
import com.obvoza.android.model.ActiveAssignResponse;
import com.obvoza.android.model.ActiveProcessDevicePlanResponse;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceFullDetails;
import com.obvoza.android.model.DevicePlan;
import com.obvoza.android.model.DeviceType;
import com.obvoza.android.model.FeatureResponse;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.TrackingIntervalModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.ItemClickListener;
import com.obvoza.android.utils.CommonClass;
import com.obvoza.android.utils.ExpandableHeightGridView;
import com.obvoza.android.utils.ImageUtils;
import com.obvoza.android.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides handling clicks, the fragment is the surface callback for the power-on video and the
 * player's completion listener. Most buttons reach onClick, and onClick tells them apart by their
 * view id.
 */
public class NewAddTrackerFlowFragment  extends BaseFragment<AddTrackerFlowBinding> implements View.OnClickListener,
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    private Button btnActivateScanQRCode;
    private Button btnSubscriptionNext;
    private Button btnNameItNext;
    /**
     * The radio buttons serve as step markers. A finished step is checked and its label cleared,
     * while an unfinished one shows its step number, as successPowerOn does with "2".
     */
    private RadioButton radioButtonPowerOn;
    private RadioButton radioButtonActivateTracker;
    private RadioButton radioButtonSubscription;
    private RadioButton radioButtonNameIt;
    private RadioButton radioButtonUsage;
    private Button btnIntervalNext;
    private Button btnUsage;
    private RadioButton radioButtonInterval;
    private RadioButton radioButtonPhoto;

    private RadioGroup radioButtonGroupUsage;
    /**
     * Holds the dialog that showIncorrectAppErrorPopup builds for the brand mismatch answer from
     * activateTracker.
     */
    private IncorrectAppFragment incorrectAppFragment;
    /**
     * Video size fitted to the full display in setPowerVideo, kept next to the smaller cropped
     * size below.
     */
    private int fullLayoutWidth;
    private int fullLayoutHeight;
    /**
     * Circle crop for the power-on video, computed by calculateVideoCroppedParams from the 130 dp
     * fitted size. The radius is half the fitted width, and the centre sits at (radius, radius)
     * inside the view.
     */
    private int cropCenterX;
    private int cropCenterY;
    private int cropRadius;
    private int croppedLayoutHeight;
    private int croppedLayoutWidth;
    /**
     * Minute values from the track-every array resource; initFragmentImpl reads them and builds
     * one label per value.
     */
    private int[] mTrackEverySpinnerValues = null;
    /**
     * Assigned only in next() at step 2. successPowerOn shows the power-on section while this is
     * false and the subscription section once it is true. A new instance starts with false, so a
     * resume at step 2 shows power-on again.
     */
    private boolean isPowerOnCompleted;
    /**
     * Request code passed along with the photo picker fragment and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_ADD_PHOYO = 1001;
    /**
     * File URI of the returned photo, set by the fragment result listener in setListener and read
     * by updateDeviceIcon. It is null until a photo comes back.
     */
    private Uri uri;
    /**
     * Device settings parsed by getDeviceSettings; initFullMode later rewrites its tracking unit
     * to match the list it builds.
     */
    private SettingData settingData;
    /**
     * Grows by one for every non-200 answer and every network failure of the assignment check in
     * activateTracker.
     */
    private int activationErrorCount = 0;
    /**
     * Tracker ID sent with the device requests. activateTracker, getDeviceDetails and
     * getDeviceFeatures reread it from the ID box, trimmed, and initFragmentImpl sets it from the
     * restored text.
     */
    private String deviceId = "";
    /**
     * IMEI taken, trimmed, from the input box by activateTracker and sent with the assignment
     * check.
     */
    private String imei = "";
    /**
     * Root of the binding, set in initDataBinding; the findViewById lookups throughout the class
     * search it.
     */
    private View view;
    /**
     * Replaced in setDeviceDetails by a new object that carries only the type name from the
     * features answer.
     */
    private DeviceType deviceType = new DeviceType();
    /**
     * Created by setPowerVideo. surfaceCreated hands it the display, so the player has to exist
     * before the surface is created.
     */
    private MediaPlayer player;
    /**
     * Main-thread handler that hides the success banner 2500 ms after successSubscription shows
     * it.
     */
    final Handler handlerSubSuccessNotif = new Handler(Looper.getMainLooper());
    /**
     * Interval choices behind the spinner, rebuilt by initFullMode. The first entry is the off
     * choice with value 0.
     */
    private ArrayList<TrackingIntervalModel> fullMode = new ArrayList<>();
    private boolean isFullMode = true;
    /**
     * Copied from the device features in getDeviceDetails.
     */
    private boolean tracking_seconds = false;
    /**
     * Sample rate sent by updateDeviceInterval. It first holds the value from the settings, then
     * 60 once initFullMode picks the default entry, then the value of whatever entry the user
     * picks.
     */
    private int interval_value = 0;
    /**
     * Spinner position of the chosen interval. Position 0 is the off entry, for which
     * updateDeviceInterval picks the unit from the device limit instead of from the entry.
     */
    private int selectedIntervalPosition;
    /**
     * Shortest interval, in seconds, that the device supports; -1 until getDeviceDetails reads it.
     * initFullMode builds separate lists for 5, 15, 30 and 60, and the usage button sets the value
     * to 60.
     */
    private int minimal_tracking_interval_for_second = -1;
    /**
     * Unit read from the device settings. initFullMode gives it to the off entry.
     */
    private String interval_trackingMeasurement = "minutes";
    /**
     * Icon resource picked from the grid, or -1 while none is picked. When no photo is chosen,
     * updateDeviceIcon renders this resource to a file.
     */
    private int iconSelected = -1;
    /**
     * Set true by the grid's first cell and false by any icon cell. It decides whether
     * updateDeviceIcon uploads the photo or the icon.
     */
    private boolean isPhotoSelected = false;
    /**
     * Text of the checked usage radio button. It stays null until one is checked, and btnUsage
     * refuses to go on while it is null.
     */
    private String usageString;
    /**
     * Child index of the checked usage button. Index 10 means the free text in etOther is sent as
     * the usage.
     */
    private int usageIndex;
    /**
     * Plan id for prepaid activation, set by getPlansList when the last plan in the list has a
     * prepaid payment channel. It is 0 until then.
     */
    private int prepaidID;
    /**
     * Interval entry picked in the spinner. For every position except 0, its type decides minutes
     * or seconds in updateDeviceInterval.
     */
    private TrackingIntervalModel selecTrackingIntervalModel;
    /**
     * Handed to the HomeFragment that successPhoto builds when the user starts tracking.
     */
    private GetMdashboard mDashboard;
    private ButtonAdapter buttonAdapter;
    /**
     * Free-text usage box, visible only while the usage item at index 10 is checked.
     */
    private EditText etOther;
    /**
     * True when the loaded settings hold a scheduled sleep that is enabled, as read in
     * getDeviceSettings.
     */
    private boolean isBatteryModeEnabled;
    /**
     * Parameters attached to every analytics click event sent from this screen. initDataBinding
     * fills in the account ID.
     */
    HashMap<String, String> hashmap = new HashMap<>();
    /**
     * Keeps the dashboard callback for the HomeFragment built in successPhoto.
     */
    public NewAddTrackerFlowFragment(GetMdashboard getDashboardPoint){
        mDashboard = getDashboardPoint;
    }

    /**
     * The framework recreates fragments through a public empty constructor. An instance built this
     * way has a null mDashboard.
     */
    public NewAddTrackerFlowFragment() {

    }

    /**
     * Caches the binding root in view, which the lookups in the other methods use. Also puts the
     * stored account ID, or an empty string when none is stored, into the analytics parameters.
     */
    @Override
    protected void initDataBinding() {
        view = binding.getRoot();
        hashmap.put("account ID", baseActivity.store.getString("accountId", ""));
    }

    private ExpandableHeightGridView gridview;
    /**
     * Builds the screen in this order: toolbar, photo and icon grid, listeners, interval labels,
     * terms text with its two links, the saved ID and IMEI, then the section for the stored step.
     * The saved inputs are restored before goToLastStep runs, so a flow left at step 2 comes back
     * with its tracker ID already in deviceId.
     */
    @Override
    protected void initFragmentImpl() {
        setupToolbar();
        buttonAdapter = new ButtonAdapter(baseActivity, new ItemClickListener() {

            @Override
            public void onItemClick(View v, int pos) {
                // Grid position 0 opens the photo picker. Any other position picks the icon
                // resource at the same index of ButtonAdapter.icons_with_padding, so the grid
                // cells and that array have to stay in the same order.
                if (pos == 0) {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Gallery_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on add Photo using Gallery/Camera","Add flow", hashmap);
                    // Gallery / camera
                    isPhotoSelected = true;

                    SelectPhotoFragment newFragment = new SelectPhotoFragment();
                    // The picked image path comes back as the "photo_data_request_key" fragment
                    // result registered in setListener.
                    gotoFragmentWithStackResult(newFragment, NewAddTrackerFlowFragment.this, REQUEST_CODE_ADD_PHOYO);
                } else {
                    isPhotoSelected = false;
                    // Choosing an icon clears the photo choice but keeps uri, so a later photo tap
                    // can reuse the image returned earlier.
                    iconSelected = ButtonAdapter.icons_with_padding[pos];
                }
            }

        });

        etOther = view.findViewById(R.id.etOther);
        gridview = view.findViewById(R.id.gridViewAddPhoto);
        gridview.setExpanded(true);
        gridview.setAdapter(buttonAdapter);

        // setListener runs after etOther, gridview and buttonAdapter exist, because its listeners
        // use all three.
        setListener();

        // Labels follow these rules: 0 is off; 1, 2 and 5 have their own strings; other values
        // below 60 use the minutes template; 60 is one hour; larger values use whole hours.
        mTrackEverySpinnerValues = getResources().getIntArray(R.array.device_settings_track_every_values);

        String[] trackEveryItemLabels = new String[mTrackEverySpinnerValues.length];
        for (int i = 0; i < mTrackEverySpinnerValues.length; i++) {
            int minute = mTrackEverySpinnerValues[i];
            if (minute == 0) {
                trackEveryItemLabels[i] = getString(R.string.off);
            } else if (minute == 1) {
                trackEveryItemLabels[i] = getString(R.string.one_minute);
            } else if (minute == 2) {
                trackEveryItemLabels[i] = getString(R.string.two_minute);
            } else if (minute == 5) {
                trackEveryItemLabels[i] = getString(R.string.five_minute);
            } else if (minute < 60) {
                trackEveryItemLabels[i] = getString(R.string.x_minutes, minute);
            } else if (minute == 60) {
                trackEveryItemLabels[i] = getString(R.string.one_hour);
            } else {
                // Integer division drops leftover minutes, so 90 / 60 = 1 and 150 / 60 = 2.
                trackEveryItemLabels[i] = getString(R.string.x_hours, minute / 60);
            }
        }
        getArguments();

        // The raw string needs four "/" marks around the two link texts. With fewer marks, indexOf
        // returns -1 and setSpan throws.
        String text_ = baseActivity.getString(R.string.i_accept_terms_amp_conditions_and_privacy_policy_2);

        // the "/" marks delimit the terms and privacy link ranges
        int startTermsIndex = text_.indexOf("/");
        text_ = text_.replaceFirst("/", "");
        int endTermsIndex = text_.indexOf("/");
        text_ = text_.replaceFirst("/", "");

        int startPrivacyIndex = text_.indexOf("/");
        text_ = text_.replaceFirst("/", "");
        // Searching from startPrivacyIndex finds the closing mark, because the opening mark at
        // that spot is already gone.
        int endPrivacyIndex = text_.indexOf("/", startPrivacyIndex);
        text_ = text_.replaceFirst("/", "");

        SpannableStringBuilder spanTxt = new SpannableStringBuilder(text_);
        ClickableSpan termsClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://company.example/pages/terms-of-service"));
                startActivity(i);
            }
        };
        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://company.example/pages/privacy-policy"));
                startActivity(i);
            }
        };

        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of a link range stays
        // outside the link.
        spanTxt.setSpan(termsClickableSpan, startTermsIndex, endTermsIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanTxt.setSpan(privacyClickableSpan, startPrivacyIndex, endPrivacyIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        binding.tvTOS.setText(spanTxt);
        // LinkMovementMethod is what sends taps on the text to the ClickableSpans.
        binding.tvTOS.setMovementMethod(LinkMovementMethod.getInstance());

        // Restores what successActivateTracker saved. onDestroy clears these keys unless the
        // stored step is 2, so in most cases an empty string comes back here.
        binding.etInputTrackerID.setText(baseActivity.store.getString("etInputTrackerID", ""));
        binding.etInputIMEI.setText(baseActivity.store.getString("etInputIMEI", ""));
        // deviceId has to be set here for a resumed step 2, because next() then calls getPlansList
        // without reading the box again.
        deviceId = binding.etInputTrackerID.getText().toString().trim();
        goToLastStep();

        // Device names are capped at 30 characters, and suggestions are turned off for the box.
        binding.etInputName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        binding.etInputName.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);


        // After 2000 ms on the main thread, the new-user flag is cleared. Only when the host is
        // MainActivity does a location request start as well.
        Handler handler2 = new Handler(Looper.getMainLooper());
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                baseActivity.store.setBoolean(CommonClass.PREF_IS_NEW_USER, false);
                if (baseActivity instanceof MainActivity) {
                    ((MainActivity) baseActivity).locationRequest();
                }
            }
        }, 2000);
    }

    /**
     * The host must be MainActivity or AccountScreen; any other activity fails the cast in the
     * else branch.
     */
    private void setupToolbar() {
        if (baseActivity instanceof MainActivity) {
            ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.activate_new_tracker), false);
        }else {
            ((AccountScreen) baseActivity).setupToolBar(baseActivity.getString(R.string.activate_new_tracker));
        }
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.add_tracker_flow;
    }

    /**
     * Sets up the looping power-on video. The player is fitted to the full display, then to a 130
     * dp circle by calculateVideoCroppedParams and setVideoLayout, and only then started. The
     * surface callback is added first, so that surfaceCreated can attach the display once the
     * surface exists.
     */
    private void setPowerVideo() {
        binding.videoPower.getHolder().addCallback(this);
        player = MediaPlayer.create(baseActivity, R.raw.add_flow_power_on);
        player.setOnCompletionListener(this);
        // Looping is switched on from the prepared listener, on the player handed to that
        // callback.
        player.setOnPreparedListener(
                mp -> mp.setLooping(true)
        );
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        // Utility.getVideoDimensions returns width at index 0 and height at index 1; they are kept
        // as the full-screen fit.
        int[] videoFullSize = Utility.getVideoDimensions(player, width, height);
        fullLayoutWidth = videoFullSize[0];
        fullLayoutHeight = videoFullSize[1];

        calculateVideoCroppedParams();
        setVideoLayout();
        player.start();
    }

    /**
     * Wires the step buttons, the usage group and the photo result. The power-on and name radio
     * buttons share radio_listener, which reruns successPowerOn, while the other step controls go
     * through onClick.
     */
    private void setListener() {
        view.findViewById(R.id.tvHow_to_find_device_details).setOnClickListener(this);
        view.findViewById(R.id.ivWhereToFindDeviceDetails).setOnClickListener(this);

        radioButtonPowerOn = view.findViewById(R.id.radioButtonPowerOn);
        radioButtonPowerOn.setOnClickListener(radio_listener);
        view.findViewById(R.id.tvPowerOn).setOnClickListener(this);
        radioButtonActivateTracker = view.findViewById(R.id.radioButtonActivate);
        radioButtonActivateTracker.setOnClickListener(this);
        btnActivateScanQRCode = view.findViewById(R.id.btnActivateScanQRCode);
        btnActivateScanQRCode.setOnClickListener(this);

        radioButtonSubscription = view.findViewById(R.id.radioButtonSubscription);
        radioButtonSubscription.setOnClickListener(this);
        binding.btnNext.setOnClickListener(this);
        btnSubscriptionNext = view.findViewById(R.id.btnSubscriptionNext);
        btnSubscriptionNext.setOnClickListener(this);
        radioButtonNameIt = view.findViewById(R.id.radioButtonNameIt);
        radioButtonNameIt.setOnClickListener(radio_listener);

        btnNameItNext = view.findViewById(R.id.btnNameItNext);
        btnNameItNext.setOnClickListener(this);

        radioButtonUsage = view.findViewById(R.id.radioButtonUsage);
        radioButtonUsage.setOnClickListener(this);
        btnUsage = view.findViewById(R.id.btnUsage);
        btnUsage.setOnClickListener(this);

        radioButtonInterval = view.findViewById(R.id.radioButtonInterval);
        radioButtonInterval.setOnClickListener(this);
        btnIntervalNext = view.findViewById(R.id.btnIntervalNext);
        btnIntervalNext.setOnClickListener(this);
        radioButtonGroupUsage = view.findViewById(R.id.radioButtonUsageItems);
        // The usage is identified by the child's position in the group, not by its id, so
        // reordering the group's children changes what index 10 means.
        radioButtonGroupUsage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int ckeckId) {
                // The listener ignores its id argument and reads the checked button back from the
                // group.
                int radioButtonID = radioButtonGroupUsage.getCheckedRadioButtonId();
                View radioButton = radioButtonGroupUsage.findViewById(radioButtonID);
                usageIndex = radioButtonGroupUsage.indexOfChild(radioButton);
                RadioButton r = (RadioButton) radioButtonGroupUsage.getChildAt(usageIndex);
                usageString = r.getText().toString();
                // Index 10 is the item that takes free text; updateUsageInfo then sends etOther's
                // text instead of usageString.
                if (usageIndex == 10){
                    etOther.setVisibility(View.VISIBLE);
                }else{
                    etOther.setVisibility(View.GONE);
                }
            }
        });
        binding.btnTakePhoto.setOnClickListener(this);
        // The listener is tied to the view's lifecycle owner, so it goes away with the view. It
        // turns the returned path into a file URI that is shared by the adapter's preview and by
        // updateDeviceIcon.
        getParentFragmentManager().setFragmentResultListener("photo_data_request_key", getViewLifecycleOwner(), (requestKey, result) -> {
            File f = new File(result.getString("image_path_key"));
            buttonAdapter.imagePath = Uri.fromFile(f);
            uri = buttonAdapter.imagePath;
            // The grid refresh is posted to the main looper, so it runs after the result callback
            // has returned.
            Handler mainHandler = new Handler(Looper.getMainLooper());

            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    buttonAdapter.notifyDataSetChanged();
                    gridview.invalidate();
                }
            };
            mainHandler.post(myRunnable);

        });
        binding.cbAcceptTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        binding.tvClickHere.setOnClickListener(this);
        binding.tvContactUs.setOnClickListener(this);
    }

    /**
     * Shared by the power-on and name radio buttons. Tapping either one only redraws the power-on
     * or subscription state through successPowerOn.
     */
    View.OnClickListener radio_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            successPowerOn();
        }
    };

    /**
     * Before power-on is confirmed, shows the power-on section with "2" on its marker. Once
     * confirmed, shows the subscription section and stores step 2. next() calls this after setting
     * isPowerOnCompleted, and goToLastStep calls it for a stored step 2.
     */
    private void successPowerOn() {
        if (isPowerOnCompleted) {
            radioButtonActivateTracker.setText("");
            view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
            view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
            view.findViewById(R.id.constraintSubscription).setVisibility(View.VISIBLE);
            // Writing 2 again means a resume lands here through goToLastStep. Because
            // isPowerOnCompleted is false in a new instance, that resume shows power-on again
            // instead of the subscription section.
            baseActivity.store.setInt("ACTIVATION_STEP", 2);
            binding.linearLayoutForGlobalNextBtn.setVisibility(View.GONE);
            radioButtonPowerOn.setChecked(true);
            radioButtonPowerOn.setText("");
        } else {
            view.findViewById(R.id.constraintPowerOn).setVisibility(View.VISIBLE);
            view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
            view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
            radioButtonActivateTracker.setText("");
            radioButtonActivateTracker.setChecked(true);
            radioButtonPowerOn.setChecked(false);
            radioButtonPowerOn.setText("2");
        }
    }


    /**
     * For the photo request code, the toolbar is set up again; every result is first passed to the
     * superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_PHOYO) {
            setupToolbar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        boolean isDeviceTypesGuide = fragment instanceof DeviceTypesGuideFragment;
    }

    /**
     * Registering in a field initializer meets the Activity Result rule that registration happens
     * before the fragment is created. A cancelled scan does nothing. Missing data, an empty value
     * or a value that fails to parse opens the QR error dialog.
     */
    ActivityResultLauncher<Intent> qrScannerResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            if (result.getData() == null) {
                                showQrErrorDialog();
                                return;
                            }
                            String qrValue = result.getData().getStringExtra("qr_value_key");
                            if (qrValue != null && !qrValue.isEmpty()) {
                                try {
                                    // The value is split on "=": part 1 gives the tracker ID as
                                    // its first 9 characters, and part 2 gives the IMEI as its
                                    // last 4. For "id=123456789&x=000111222333444" the ID box gets
                                    // 123456789 and the IMEI box 3444. Fewer parts or shorter text
                                    // throw and end in the error dialog.
                                    String[] parts = qrValue.split("=");
                                    String imeiString = parts[2];
                                    // This local shadows the imei field, which stays unchanged
                                    // until activateTracker reads the box again.
                                    String imei = imeiString.substring(imeiString.length() - 4);
                                    ((TextView) view.findViewById(R.id.etInputTrackerID)).setText(parts[1].substring(0, 9));
                                    ((TextView) view.findViewById(R.id.etInputIMEI)).setText(imei);
                                } catch (Exception e) {
                                    showQrErrorDialog();
                                }
                            } else {
                                showQrErrorDialog();
                            }
                        }
                    });

    /**
     * Unless the flow is waiting at step 2, the saved inputs are cleared so that a later instance
     * of the flow starts empty.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getCurrentStep() != 2) {
            baseActivity.store.saveString("etInputTrackerID", "");
            baseActivity.store.saveString("etInputIMEI", "");
        }
    }

    /**
     * Each time the fragment comes back, any progress dialog still shown is closed, the toolbar is
     * set again, and the section for the stored step is redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        baseActivity.stopProgressDialog();
        goToLastStep();
    }

    /**
     * Stored step, or 1 when nothing is stored. The success handlers write it; next(),
     * goToLastStep and onDestroy read it.
     */
    private int getCurrentStep() {
        return baseActivity.store.getInt("ACTIVATION_STEP", 1);
    }

    /**
     * Handles the shared Next button for steps 1 and 2. Later steps have their own buttons, so
     * other step values do nothing here.
     */
    private void next() {
        int currentStep = getCurrentStep();
        if (currentStep == 1) {
            // The terms box is checked only after the ID and IMEI pass validation, so field errors
            // show first.
            if (checkValidationForTrackerIDandIMEI()) {
                CheckBox cbTermsAccept = view.findViewById(R.id.cbAcceptTerms);
                if (!cbTermsAccept.isChecked()) {
                    showDialogMessageAndOkButton(baseActivity.getString(R.string.please_accept_terms_and_policy),
                            baseActivity.getString(R.string.ok), null);
                    return;
                }
                FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "ID_IMEI_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on Step 1 next button","Add flow", hashmap);
                // Starts the network chain: an assignment check, then the device features, then
                // successActivateTracker stores step 2.
                activateTracker();
            }
        } else if (currentStep == 2) {
            // Reset here and set true by successPhoto, so true means the last add finished.
            baseActivity.store.setBoolean("SUCCESSFULLY_ADDED_NEW_DEVICE", false);
            isPowerOnCompleted = true;
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Poweron_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on Step 2 next button","Add flow", hashmap);
            // successPowerOn needs isPowerOnCompleted to be true to move on to the subscription
            // section. getPlansList then looks for prepaidID using the deviceId from step 1.
            successPowerOn();
            getPlansList();
        }
    }

    /**
     * This rebuilds the visible section from the persisted step. Steps 4 and 5 match no branch, so
     * the layout stays as inflated. Step 6 restores the toolbar and reopens the photo section.
     */
    private void goToLastStep() {
        int currentStep = getCurrentStep();
        if (currentStep == 1) {
            binding.linearLayoutFindDeviceHelp.setVisibility(View.VISIBLE);
            binding.linearLayoutForGlobalNextBtn.setVisibility(View.VISIBLE);
            binding.linearLayoutHaveAnIssueContactUs.setVisibility(View.VISIBLE);
        } else if (currentStep == 2) {
            binding.linearLayoutFindDeviceHelp.setVisibility(View.GONE);
            binding.linearLayoutForGlobalNextBtn.setVisibility(View.VISIBLE);
            binding.linearLayoutHaveAnIssueContactUs.setVisibility(View.GONE);
            successPowerOn();
        } else if (currentStep == 3) {
            binding.linearLayoutFindDeviceHelp.setVisibility(View.GONE);
            binding.linearLayoutHaveAnIssueContactUs.setVisibility(View.GONE);
            successSubscription();
        } else if (currentStep == 6) {
            setupToolbar();
            binding.linearLayoutFindDeviceHelp.setVisibility(View.GONE);
            binding.linearLayoutHaveAnIssueContactUs.setVisibility(View.GONE);
            successInterval();
        } else if (currentStep == 7){
            binding.linearLayoutFindDeviceHelp.setVisibility(View.GONE);
            binding.linearLayoutHaveAnIssueContactUs.setVisibility(View.GONE);
            successInterval();
        }
    }

    /**
     * Most buttons are told apart by view id; the two bottom links are compared as view objects.
     * Most branches log an analytics event, with the parameters in hashmap, before they act.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvHow_to_find_device_details || v.getId() == R.id.ivWhereToFindDeviceDetails) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Device_Info1_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on how to find device details","Add flow", hashmap);
            showDeviceTypesDialog();
        } else if (v.getId() == R.id.tvPowerOn) {

        } else if (v.getId() == R.id.btnActivateScanQRCode) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "QR_Scan_Add_Device", "NewAddTrackerFlowFragment", "click", "Click Scan QR code","Add flow", hashmap);
            scanQRCode();

        } else if (v.getId() == R.id.btnNext) {
            next();
        } else if (v.getId() == R.id.radioButtonPowerOn) {
        } else if (v.getId() == R.id.btnSubscriptionNext) {
            // The button's text picks the path. The check-upgrade or activate label activates a
            // prepaid plan in place with prepaidID; any other text opens the plan design screen.
            // getDeviceDetails sets the text to get_subscription when the device has no plan.
            if (((Button) view.findViewById(R.id.btnSubscriptionNext)).getText().toString().equalsIgnoreCase(baseActivity.getString(R.string.check_upgrade)) ||
                    binding.btnSubscriptionNext.getText().toString().equalsIgnoreCase(baseActivity.getString(R.string.activate))) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Paymentplan_Prepaid_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on get prepaid subscription button","Add flow", hashmap);
                activateDeviceAsPrepaid(deviceId, prepaidID);

            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Subscription_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on get subscription button","Add flow", hashmap);
                // The subscription marker shows its number 3 again, as an unfinished step.
                radioButtonSubscription.setText("3");
                // The plan screen receives the tracker ID, the add-flow flag and prepaidID, which
                // is 0 when getPlansList found no prepaid plan.
                Bundle bundle = new Bundle();
                bundle.putString("DEVICE_ID", deviceId);
                bundle.putString("ADD_TRACKER", "Yes");
                bundle.putInt("prepaid_id", prepaidID);
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("tracker_id", deviceId);
                hashMap.put("imei", imei);
                hashMap.put("order_id", "");
                NewPlanDesignFragment newPlanDesignFragment = new NewPlanDesignFragment();
                newPlanDesignFragment.setArguments(bundle);
                gotoFragmentWithStack(newPlanDesignFragment);
            }
        } else if (v.getId() == R.id.btnNameItNext) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Device_Name_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on Step 4 next button","Add flow", hashmap);
            // An empty name stops here. A name made only of spaces passes, because the text is not
            // trimmed.
            if (!TextUtils.isEmpty(((EditText) view.findViewById(R.id.etInputName)).getText().toString())) {
                updateDeviceName();
            } else {
                radioButtonNameIt.setText("4");
                showDialogMessageAndOkButton(baseActivity.getString(R.string.enter_device_name),
                        baseActivity.getString(R.string.ok), null);
            }
        } else if (v.getId() == R.id.btnUsage) {
            // usageString stays null until a usage radio button is checked.
            if (usageString == null) {
                showMessage(R.string.please_choose_usage);
            } else {
                FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Usage_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on Step 5 next button","Add flow", hashmap);
                updateUsageInfo();
                // This is set after the usage request is queued. From then on, choosing the off
                // entry makes updateDeviceInterval send "seconds", since 60 passes its <= 60 test.
                minimal_tracking_interval_for_second = 60;
            }
        } else if (v.getId() == R.id.btnIntervalNext) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Tracking_Mode_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on Step 6 next button","Add flow", hashmap);
            updateDeviceInterval();
        } else if (v.getId() == R.id.btnTakePhoto) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Photo_Add_Device", "NewAddTrackerFlowFragment", "click", "Click Step 7 Add tracker","Add flow", hashmap);
            // A photo cell tapped with no returned image is rejected. Otherwise a returned photo
            // or a picked icon is uploaded, and with neither a message asks the user to choose.
            if (uri == null && isPhotoSelected) {
                showMessage(baseActivity.getString(R.string.please_select_an_icon_or_make_photo));
            } else {
                if (uri != null && isPhotoSelected
                        || iconSelected != -1) {
                    updateDeviceIcon();
                } else {
                    showMessage(baseActivity.getString(R.string.please_select_an_icon_or_make_photo));
                }
            }
        }  else if (v == binding.tvClickHere) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Device_Info2_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on how to find device details bottom","Add flow", hashmap);
            showDeviceTypesDialog();
        } else if (v == binding.tvContactUs) {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Support_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on contact us","Add flow", hashmap);
            gotoFragmentWithStack(new HelpFragment());
        }


    }

    /**
     * Marks the first three steps done and shows the name section with a success banner for 2500
     * ms. Then fetches the device details again, which loads the settings for the interval step.
     * The saved ID and IMEI are cleared because the flow is now past step 2.
     */
    private void successSubscription() {

        baseActivity.store.saveString("etInputTrackerID", "");
        baseActivity.store.saveString("etInputIMEI", "");
        radioButtonPowerOn.setChecked(true);
        radioButtonPowerOn.setText("");
        radioButtonActivateTracker.setChecked(true);
        radioButtonActivateTracker.setText("");
        radioButtonSubscription.setChecked(true);
        radioButtonSubscription.setText("");
        view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
        view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
        view.findViewById(R.id.constraintNameIt).setVisibility(View.VISIBLE);
        view.findViewById(R.id.constraintSubscriptionSuccess).setVisibility(View.VISIBLE);
        binding.linearLayoutForGlobalNextBtn.setVisibility(View.GONE);
        binding.tvSubSuccessMessage.setText(baseActivity.getString(R.string.you_have_a_subscription_now));
        // When the delayed runnable fires, it hides the banner found through the fragment's view
        // field.
        handlerSubSuccessNotif.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.constraintSubscriptionSuccess).setVisibility(View.GONE);
            }
        }, 2500);
        getDeviceDetails();
    }

    /**
     * Checks in order and stops at the first failure, moving focus to that box: an empty tracker
     * ID, then an empty IMEI, then an IMEI shorter than 4 characters after trimming. So " 123 "
     * fails and "1234" passes. Both error texts are hidden first, so an earlier error does not
     * stay on screen.
     */
    private boolean checkValidationForTrackerIDandIMEI() {
        binding.tvDeviceIdError.setVisibility(View.INVISIBLE);
        binding.tvImeiError.setVisibility(View.INVISIBLE);
        if (((EditText) view.findViewById(R.id.etInputTrackerID)).getText().toString().trim().isEmpty()) {
            binding.tvDeviceIdError.setVisibility(View.VISIBLE);
            binding.tvDeviceIdError.setText(baseActivity.lokaliseRes.getString("invalid_device_id_error"));
            binding.etInputTrackerID.requestFocus();
            return false;
        } else if (((EditText) view.findViewById(R.id.etInputTrackerID)).getText().toString().trim().length() <= 0) {
            binding.tvDeviceIdError.setVisibility(View.VISIBLE);
            binding.tvDeviceIdError.setText(baseActivity.getString(R.string.tracker_id_should_be_9_digits));
            binding.etInputTrackerID.requestFocus();
            return false;
        } else if (((EditText) view.findViewById(R.id.etInputIMEI)).getText().toString().trim().isEmpty()) {
            binding.tvImeiError.setVisibility(View.VISIBLE);
            binding.tvImeiError.setText(baseActivity.getString(R.string.please_enter_imei_number));
            binding.etInputIMEI.requestFocus();
            return false;
        } else if (((EditText) view.findViewById(R.id.etInputIMEI)).getText().toString().trim().length() < 4) {
            binding.tvImeiError.setVisibility(View.VISIBLE);
            binding.tvImeiError.setText(baseActivity.lokaliseRes.getString("invalid_imei_error_message"));
            binding.etInputIMEI.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks for the camera permission through Dexter before opening the scanner. If granted, the
     * scanner launches. If denied, a message ending with the permission name is shown. If a
     * rationale is due, the request simply continues with no extra screen.
     */
    private void scanQRCode() {
        Dexter.withContext(baseActivity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                        openQRScanner();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                        showMessage(baseActivity.getString(R.string.please_allow_permission) + permissionDeniedResponse.getPermissionName());
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permissionRequest, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * The scan result comes back through qrScannerResultLauncher.
     */
    private void openQRScanner() {
        qrScannerResultLauncher.launch(new Intent(getContext(), QRScannerActivity.class));
    }

    /**
     * This reads deviceId from the text box trimmed, as activateTracker does. If
     * the device already has an active plan, the subscription step is skipped and the name step
     * shown. Otherwise the plan list is fetched. Settings are requested in both cases, and they
     * fill the interval step.
     */
    private void getDeviceDetails() {
        baseActivity.startProgressDialog();
        deviceId = binding.etInputTrackerID.getText().toString().trim();
        baseActivity.retrofitClient.getDeviceFullDetails(
                        baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"), deviceId)
                .enqueue(new Callback<DeviceFullDetails>() {
                    @Override
                    public void onResponse(Call<DeviceFullDetails> call, Response<DeviceFullDetails> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                // The feature limits are read before the plan check, so the
                                // interval limits are set whichever section ends up showing.
                                tracking_seconds = response.body().features.tracking_seconds;
                                minimal_tracking_interval_for_second = response.body().features.minimal_tracking_interval_for_second;
                                // With an active plan, the subscription marker is checked and its
                                // label cleared, the check icon becomes invisible, the name
                                // section shows and the subscription button is hidden.
                                if (response.body().active_plans.size() > 0) {
                                    radioButtonSubscription.setChecked(true);
                                    radioButtonSubscription.setText("");
                                    view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
                                    view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
                                    view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
                                    view.findViewById(R.id.ivSubscriptionCheckIcon).setVisibility(View.INVISIBLE);
                                    view.findViewById(R.id.constraintNameIt).setVisibility(View.VISIBLE);
                                    btnSubscriptionNext.setVisibility(View.GONE);

                                } else {
                                    getPlansList();
                                }
                                // Settings are fetched by the settings id carried in this same
                                // response.
                                getDeviceSettings(response.body().settings.getId() + "");
                            } else {
                                // A 200 with no body shows the subscription section, hides its
                                // description and labels the button get_subscription.
                                radioButtonSubscription.setText("3");
                                view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
                                view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
                                view.findViewById(R.id.ivSubscriptionCheckIcon).setVisibility(View.GONE);
                                binding.constraintSubscription.setVisibility(View.VISIBLE);
                                TextView tvDesc = view.findViewById(R.id.tvSubscriptionDesc);
                                tvDesc.setText(baseActivity.getString(R.string.you_dont_have_subscription_yet));
                                tvDesc.setVisibility(View.GONE);
                                btnSubscriptionNext.setText(baseActivity.getString(R.string.get_subscription));
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 404) {
                            // A 404 goes back to the power-on section with the subscription
                            // section hidden and the button labelled get_subscription.
                            radioButtonSubscription.setText("3");
                            view.findViewById(R.id.constraintPowerOn).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
                            view.findViewById(R.id.ivSubscriptionCheckIcon).setVisibility(View.GONE);
                            view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
                            TextView tvDesc = view.findViewById(R.id.tvSubscriptionDesc);
                            tvDesc.setText(baseActivity.getString(R.string.you_dont_have_subscription_yet));
                            tvDesc.setVisibility(View.GONE);
                            btnSubscriptionNext.setText(baseActivity.getString(R.string.get_subscription));
                        } else {
                            // Any other code shows the subscription section with its marker
                            // checked and the check icon gone.
                            baseActivity.stopProgressDialog();
                            radioButtonSubscription.setChecked(true);
                            radioButtonSubscription.setText("");
                            view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
                            view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
                            view.findViewById(R.id.ivSubscriptionCheckIcon).setVisibility(View.GONE);
                            view.findViewById(R.id.constraintSubscription).setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(Call<DeviceFullDetails> call, Throwable t) {
                        // After a network failure, the retry snackbar calls getDeviceDetails
                        // again, which reads the ID box again.
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        getDeviceDetails();
                                    }
                                });
                    }
                });

    }

    /**
     * Adapts the power-on text, the activation text and the device picture to the type name from
     * the features answer. One brand name, matched ignoring case, gets its own texts, and other
     * names get the alternative set. "Universal" and "Curve3G" pick the first and second picture,
     * and any other name the third. deviceType_ must not be null, since equalsIgnoreCase is called
     * on it.
     */
    private void setDeviceDetails(String deviceType_) {
        deviceType = new DeviceType();
        deviceType.name = deviceType_;
        binding.tvPowerOnDesc.setText(deviceType.name.equalsIgnoreCase("Tracki") ?
                baseActivity.getString(R.string.power_on_desc) :
                baseActivity.getString(R.string.power_on_desc_tracki_plus));

        binding.tvActivateDesc.setText(deviceType.name.equalsIgnoreCase("Tracki") ?
                baseActivity.getString(R.string.scan_qr_code_under_the_battery_of_tracker) :
                baseActivity.getString(R.string.scan_qr_code_on_the_back_of_tracker));
        if (deviceType.name.equalsIgnoreCase("Tracki")) {
            binding.tvFindingDeviceIDandImeiNote.setText(baseActivity.getString(R.string.tracki_device_id_and_imei_finding_guide_message));
        } else {
            binding.tvFindingDeviceIDandImeiNote.setText(baseActivity.getString(R.string.trackiplus_device_id_and_imei_finding_guide_message));
        }

        // set activate icons
        binding.ivQR.setImageResource(deviceType.activate_icon1);
        // Only the name is set on the new DeviceType, so both activation icons are whatever a
        // fresh DeviceType holds.
        binding.ivInputTrackerData.setImageResource(deviceType.activate_icon2);

        //set device icon
        if (deviceType_.equalsIgnoreCase("Universal")){
            binding.includeDeviceIcon1.getRoot().setVisibility(View.VISIBLE);
            binding.includeDeviceIcon2.getRoot().setVisibility(View.GONE);
            binding.includeDeviceIcon3.getRoot().setVisibility(View.GONE);
        } else if (deviceType_.equalsIgnoreCase("Curve3G")){
            binding.includeDeviceIcon1.getRoot().setVisibility(View.GONE);
            binding.includeDeviceIcon2.getRoot().setVisibility(View.VISIBLE);
            binding.includeDeviceIcon3.getRoot().setVisibility(View.GONE);
        } else {
            binding.includeDeviceIcon1.getRoot().setVisibility(View.GONE);
            binding.includeDeviceIcon2.getRoot().setVisibility(View.GONE);
            binding.includeDeviceIcon3.getRoot().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the features for the trimmed ID. A 200 with a body applies the type texts and then
     * moves to power-on through successActivateTracker. Any other answer leaves the user on step
     * 1; a 401 also shows a snackbar and calls setNotificationToken(false).
     */
    private void getDeviceFeatures() {
        baseActivity.startProgressDialog();
        deviceId = Objects.requireNonNull(binding.etInputTrackerID.getText()).toString().trim();
        baseActivity.retrofitClient.getDeviceFeatures(
                        baseActivity.store.getString("access_token"),
                        deviceId)
                .enqueue(new Callback<FeatureResponse>() {
                    @Override
                    public void onResponse(Call<FeatureResponse> call, Response<FeatureResponse> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                setDeviceDetails(response.body().deviceType);
                                successActivateTracker();
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 404) {

                        } else {
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<FeatureResponse> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        getDeviceFeatures();
                                    }
                                });
                    }
                });
    }

    /**
     * Loads the plan group for deviceId and looks for a prepaid plan id. It stops the progress
     * dialog whatever the answer but does not start one; only the retry handler starts one before
     * calling again.
     */
    private void getPlansList() {
        baseActivity.retrofitClient.getNewActivatePlansGroup(
                        baseActivity.store.getString("access_token"),
                        deviceId)
                .enqueue(new Callback<ActiveProcessDevicePlanResponse>() {
                    @Override
                    public void onResponse(Call<ActiveProcessDevicePlanResponse> call, Response<ActiveProcessDevicePlanResponse> response) {
                        baseActivity.stopProgressDialog();

                        if (response.code() == 200) {
                            ActiveProcessDevicePlanResponse devicePlansDTO = response.body();
                            if (devicePlansDTO == null) {
                                baseActivity.stopProgressDialog();
                            } else if (devicePlansDTO.getId() != 69) {
                                if (devicePlansDTO.getPlanDTOList().size() > 0) {
                                    DevicePlan selectedPlan = null;
                                    // The loop leaves selectedPlan on the last entry, so only the
                                    // last plan's payment channel decides prepaidID. If that plan
                                    // is not prepaid, prepaidID keeps its earlier value.
                                    for (int i = 0; i < devicePlansDTO.getPlanDTOList().size(); i++) {
                                        selectedPlan = devicePlansDTO.getPlanDTOList().get(i);
                                    }

                                    if (selectedPlan != null) {
                                        // Lower-casing with Locale.ROOT keeps the comparison
                                        // independent of the device language.
                                        if (selectedPlan.getPaymentChannel().toLowerCase(Locale.ROOT).equals("prepaid")) {
                                            prepaidID = selectedPlan.getId();
                                        }
                                    }
                                }
                            } else {
                                if (devicePlansDTO.getPlanDTOList().size() > 0 && devicePlansDTO.getPlanDTOList().get(0).getPaymentChannel().equalsIgnoreCase("NOT_PREPAID")) {

                                } else if (devicePlansDTO.getPlanDTOList().size() > 0) {
                                    devicePlansDTO.getPlanDTOList().get(0).setPaymentCycle("PREPAID");
                                }
                            }
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveProcessDevicePlanResponse> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(
                                baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        baseActivity.startProgressDialog();
                                        getPlansList();
                                    }
                                });
                    }
                });
    }

    // api exceptions
    private void showMessage() {
        // Shows the apology dialog at 90 percent of the screen width, for example 972 px on a 1080
        // px display. Its call button opens the dialer with the support number when some app can
        // handle it and the fragment is still added. If no app can handle it, an error message is
        // shown. Either way the dialog then closes.
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.apology_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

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
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+1 555-0100"));
                if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    if (isAdded()) {
                        baseActivity.startActivity(intent);
                    }
                } else {
                    baseActivity.showMessage(R.string.error_dialing_customer_service_phone_number);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the brand mismatch dialog with the server's message and link. Any earlier dialog under
     * the same tag is removed from the activity's manager in a committed back-stack transaction.
     * The new dialog is then shown through the child manager.
     */
    private void showIncorrectAppErrorPopup(String message, String link) {
        incorrectAppFragment = new IncorrectAppFragment(baseActivity, message, link);
        FragmentTransaction fragmentTransaction = baseActivity.getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = baseActivity.getSupportFragmentManager().findFragmentByTag("incorrectAppFragment");
        if (prevFragment != null) {
            fragmentTransaction.remove(prevFragment);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        incorrectAppFragment.show(getChildFragmentManager(), "incorrectAppFragment");
    }

    /**
     * Activation error dialog at 90 percent of the screen width. It offers a call to support and a
     * support ticket screen next to the close icon.
     */
    private void showMessage2(String messageString) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_activation_call);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();


        TextView tvErrorDesc = dialog.findViewById(R.id.tvErrorDesc);
        tvErrorDesc.setText(messageString);
        // An empty message hides the description row, so callers passing "" get the dialog without
        // detail text.
        tvErrorDesc.setVisibility(TextUtils.isEmpty(messageString) ? View.GONE : View.VISIBLE);

        Button call_usBT = dialog.findViewById(R.id.call_usBT);
        Button ticketBT = dialog.findViewById(R.id.bt_createTicket);
        ImageView closeIV = dialog.findViewById(R.id.closeIV);


        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        call_usBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.fromParts builds the tel: URI from the number without parsing it.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", "+1 555-0100", null));
                if (intent.resolveActivity(baseActivity.getPackageManager()) != null) {
                    if (isAdded()) {
                        startActivity(intent);
                    }
                } else {
                    baseActivity.showMessage(R.string.error_dialing_customer_service_phone_number);
                }
                dialog.dismiss();
            }
        });

        ticketBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before moving to the ticket screen.
                dialog.dismiss();
                CreateTicketFragment fragment = new CreateTicketFragment();
                gotoFragmentWithStack(fragment);
            }
        });
    }

    /**
     * Asks the server whether the tracker ID and IMEI are already assigned. A 200 saying
     * unassigned moves on to getDeviceFeatures, a 200 saying assigned shows the activation error
     * dialog without text, and a 200 with no body shows the apology dialog. Error codes are mapped
     * to dialog text by showMessageError, and a 403 with the brand activation key opens the
     * incorrect-app popup instead.
     */
    private void activateTracker() {
        baseActivity.startProgressDialog();
        deviceId = binding.etInputTrackerID.getText().toString().trim();
        imei = binding.etInputIMEI.getText().toString().trim();

        // An empty ID shows a snackbar and sends no request.
        if (deviceId.isEmpty()) {
            showSnackBar(baseActivity.getResources().getString(R.string.tracker_id_error));
        } else {
            baseActivity.retrofitClient.isAssigned(baseActivity.store.getString("access_token", null), deviceId, imei)
                    .enqueue(new Callback<ActiveAssignResponse>() {
                        @Override
                        public void onResponse(Call<ActiveAssignResponse> call, Response<ActiveAssignResponse> response) {
                            // The progress dialog is stopped before branching, so every dialog
                            // below appears over a cleared screen.
                            baseActivity.stopProgressDialog();
                            if (response.code() == 200) {
                                ActiveAssignResponse activeAssignResponse = response.body();
                                if (activeAssignResponse == null) {
                                    showMessage();
                                } else if (activeAssignResponse.isAssigned()) {
                                    showMessage2("");
                                } else {
                                    getDeviceFeatures();
                                }
                            } else if (response.code() == 400) {
                                activationErrorCount += 1;
                                showMessageError(400, "");
                            } else if (response.code() == 403) {
                                activationErrorCount += 1;
                                // The 403 body is parsed as JSON. For the brand key, the Android
                                // link is read from extras.links.link_android. A missing field
                                // throws and falls back to the plain 403 dialog, while a missing
                                // error body shows nothing.
                                try {
                                    ResponseBody errorBody = response.errorBody();
                                    if (errorBody == null) {
                                        return;
                                    }
                                    String string = new String(errorBody.bytes());
                                    JSONObject errorJson = new JSONObject(string);
                                    if (errorJson.getString("message_key").equalsIgnoreCase("exception_activation_device_brand_activation_error")) {
                                        JSONObject errorJson2 = new JSONObject(string);
                                        JSONObject extras = errorJson2.getJSONObject("extras");
                                        JSONObject links = extras.getJSONObject("links");
                                        String linkAndroid = links.getString("link_android");
                                        showIncorrectAppErrorPopup(errorJson.getString("message"), linkAndroid);
                                    } else {
                                        showMessageError(403, "");
                                    }
                                } catch (Exception e) {
                                    showMessageError(403, "");
                                }
                            } else if (response.code() == 404) {
                                activationErrorCount += 1;
                                // For a 404, the HTTP reason phrase becomes the dialog text.
                                showMessageError(404, response.message());
                            } else if (response.code() == 412) {
                                activationErrorCount += 1;
                                showMessageError(412, "");
                            } else if (response.code() == 401) {
                                activationErrorCount += 1;
                                showMessageError(401, "");
                            } else {
                                activationErrorCount += 1;
                                showMessage();
                            }
                        }

                        @Override
                        public void onFailure(Call<ActiveAssignResponse> call, Throwable t) {
                            // Network failures count as activation errors too. The retry snackbar
                            // reruns the whole check, which reads both boxes again.
                            activationErrorCount += 1;
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2(baseActivity.getResources().getString(R.string.server_error),
                                    baseActivity.getResources().getString(R.string.retry),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            baseActivity.DismissServerSnackBar();
                                            activateTracker();
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Maps a status code to the activation dialog's text. 400 and 412 use fixed strings, while
     * 404, 401 and other codes show the passed message. activateTracker passes an empty message
     * for 401 and 403, so those dialogs show no description.
     */
    private void showMessageError(int i, String message) {
        if (i == 400) {
            showMessage2(baseActivity.getString(R.string.invalid_challenge_parameter));
        } else if (i == 404) {
            showMessage2(message);
        } else if (i == 412) {
            showMessage2(baseActivity.getString(R.string.error_challenge_does_not_match_device));
        } else if (i == 401) {
            showMessage2(message);
        } else {
            showMessage2(message);
        }
    }

    /**
     * Stores step 2 and saves the inputs twice: trimmed under the SIGN_ keys, and as typed under
     * the input keys that initFragmentImpl restores and onDestroy keeps while the step is 2. Then
     * shows power-on and fetches the device details.
     */
    private void successActivateTracker() {
        baseActivity.store.setInt("ACTIVATION_STEP", 2);
        baseActivity.store.saveString("SIGN_DID", binding.etInputTrackerID.getText().toString().trim());
        baseActivity.store.saveString("SIGN_IMEI", binding.etInputIMEI.getText().toString().trim());
        baseActivity.store.saveString("etInputTrackerID", Objects.requireNonNull(binding.etInputTrackerID.getText()).toString());
        baseActivity.store.saveString("etInputIMEI", Objects.requireNonNull(binding.etInputIMEI.getText()).toString());
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_ID", binding.etInputTrackerID.getText().toString().trim());
        bundle.putString("ADD_TRACKER", "Yes");
        radioButtonPowerOn.setChecked(true);
        radioButtonPowerOn.setText("");
        radioButtonActivateTracker.setChecked(true);
        radioButtonActivateTracker.setText("");
        view.findViewById(R.id.constraintPowerOn).setVisibility(View.VISIBLE);
        view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
        // With step 2 stored, goToLastStep calls successPowerOn, which shows power-on because
        // isPowerOnCompleted is still false.
        goToLastStep();
        // getDeviceDetails runs right after. Depending on the plans and the response code, it can
        // switch the visible section again, for example straight to the name section when a plan
        // is already active.
        getDeviceDetails();
    }


    /**
     * Sends the typed name, untrimmed, for deviceId. Both 200 and 404 move on through successName.
     * A 401 keeps the step open with its marker showing 4, and other codes show a network error.
     */
    private void updateDeviceName() {
        baseActivity.startProgressDialog();
        APIv3GeneralRequest apIv3GeneralRequest = new APIv3GeneralRequest();
        apIv3GeneralRequest.setName(binding.etInputName.getText().toString());
        baseActivity.retrofitClient.updateDeviceName(
                        baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId,
                        apIv3GeneralRequest)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            successName();
                        } else if (response.code() == 401) {
                            radioButtonNameIt.setText("4");
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 404) {
                            successName();
                        } else {
                            showSnackBar(baseActivity.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        updateDeviceName();
                                    }
                                });
                    }
                });
    }

    /**
     * Sends the usage, taking etOther's text when index 10 is checked. Only a 200 moves on to the
     * interval step; a 404 does nothing, a 401 shows a snackbar, and other codes show a network
     * error.
     */
    private void updateUsageInfo() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.updateUsageInfo(
                        baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId, (usageIndex == 10 ? etOther.getText().toString() : usageString))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            successUsage();
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 404) {
                        } else {
                            showSnackBar(baseActivity.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        updateUsageInfo();
                                    }
                                });
                    }
                });
    }

    /**
     * Uploads the chosen photo or the picked icon as the multipart field "file". Photos are scaled
     * to 300 by 300, fall back to the original file when scaling returns no path, and are sent as
     * image/jpeg. Icons are rendered to a 300 by 300 file and sent as image/png. When rendering
     * gives no file, the upload is skipped and the flow finishes as if it had succeeded.
     */
    private void updateDeviceIcon() {
        baseActivity.startProgressDialog();
        File file = null;
        RequestBody requestFile = null;
        if (isPhotoSelected) {
            // uri is non-null here, because onClick rejects a photo choice that has no returned
            // image.
            String sFilePath = ImageUtils.decodeScaledImageFile(baseActivity, uri.getPath(), 300, 300);

            if (TextUtils.isEmpty(sFilePath)) {
                file = new File(uri.getPath());
            } else {
                file = new File(sFilePath);
            }
            requestFile = RequestBody.create(file, MediaType.parse("image/jpeg"));
        } else {
            String sFilePath = ImageUtils.decodeScaledVectorImageFile(baseActivity,iconSelected,300, 300);
            if (!TextUtils.isEmpty(sFilePath)) {
                file = new File(sFilePath);
            }
            if (file == null) {
                baseActivity.stopProgressDialog();
                successPhoto();
                return;
            }
            requestFile = RequestBody.create(file, MediaType.parse("image/png"));
        }
        // The part carries the file's own name, so the server sees the name of the scaled file
        // when scaling worked.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        baseActivity.retrofitClient.updateDeviceIcon(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId, body)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        baseActivity.stopProgressDialog();
                        // Both 200 and 201 finish the flow.
                        if (response.code() == 201 || response.code() == 200) {
                            successPhoto();

                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 400) {
                            //file_size_exceeded
                            showDialogMessageAndOkButton(baseActivity.getString(R.string.upload_icon_error_file_size_exceeded),
                                    baseActivity.getString(R.string.okay), null);
                        } else {
                            // Any other code shows the HTTP reason phrase in a snackbar.
                            showSnackBar(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        Log.e("UPDATE_ICON", "ERROR: " + t);
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        updateDeviceIcon();
                                    }
                                });
                    }
                });
    }

    /**
     * Stores step 4 and replaces the name section with the usage section.
     */
    private void successName() {
        baseActivity.store.setInt("ACTIVATION_STEP", 4);
        radioButtonNameIt.setChecked(true);
        radioButtonNameIt.setText("");
        view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
        view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
        view.findViewById(R.id.constraintNameIt).setVisibility(View.GONE);
        view.findViewById(R.id.constraintUsage).setVisibility(View.VISIBLE);
    }

    /**
     * Stores step 5 and shows the interval section, whose list getDeviceSettings filled earlier.
     */
    private void successUsage() {
        baseActivity.store.setInt("ACTIVATION_STEP", 5);
        radioButtonUsage.setChecked(true);
        radioButtonUsage.setText("");
        view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
        view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
        view.findViewById(R.id.constraintNameIt).setVisibility(View.GONE);
        view.findViewById(R.id.constraintUsage).setVisibility(View.GONE);
        view.findViewById(R.id.constraintInterval).setVisibility(View.VISIBLE);
    }


    /**
     * Builds a request of the form {"preferences":{"tracking_mode":{...}}} holding sample_rate,
     * samples_per_report 1 and the unit under the key "tracking_measurment". For the off entry at
     * position 0, the unit is seconds when the device limit is known and at most 60, and minutes
     * otherwise. A limit of 60 therefore gives seconds, and -1 gives minutes.
     */
    private void updateDeviceInterval() {
        baseActivity.startProgressDialog();
        JsonObject deviceIntervalRequest = new JsonObject();
        JsonObject preferences = new JsonObject();
        JsonObject tracking_mode = new JsonObject();
        tracking_mode.addProperty("sample_rate", interval_value);
        tracking_mode.addProperty("samples_per_report", 1);
        if (selectedIntervalPosition == 0) {
            if (minimal_tracking_interval_for_second != -1 && minimal_tracking_interval_for_second <= 60) {
                tracking_mode.addProperty("tracking_measurment", "seconds");
            } else {
                tracking_mode.addProperty("tracking_measurment", "minutes");
            }
        } else {
            // For any position other than 0, selecTrackingIntervalModel has to be set;
            // initFullMode sets it to the default entry, and the spinner callback replaces it.
            if (selecTrackingIntervalModel.type.contains("minute")) {
                tracking_mode.addProperty("tracking_measurment", "minutes");
            } else {
                tracking_mode.addProperty("tracking_measurment", "seconds");
            }
        }
        tracking_mode.addProperty("sample_rate", interval_value);
        tracking_mode.addProperty("samples_per_report", 1);

        preferences.add("tracking_mode", tracking_mode);

        deviceIntervalRequest.add("preferences", preferences);
        baseActivity.retrofitClient.updateDeviceInterval(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId,
                        deviceIntervalRequest)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        // Both 200 and 404 move on to the photo step; a 401 only stops the
                        // progress dialog.
                        if (response.code() == 200) {
                            successInterval();
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                        } else if (response.code() == 404) {
                            successInterval();
                        } else {
                            showSnackBar(baseActivity.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        baseActivity.DismissServerSnackBar();
                                        updateDeviceInterval();
                                    }
                                });
                    }
                });
    }

    /**
     * Stores step 6, shows the photo section and hides the shared Next button. goToLastStep calls
     * this for stored steps 6 and 7.
     */
    private void successInterval() {
        baseActivity.store.setInt("ACTIVATION_STEP", 6);
        radioButtonInterval.setChecked(true);
        radioButtonInterval.setText("");
        view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
        view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
        view.findViewById(R.id.constraintNameIt).setVisibility(View.GONE);
        view.findViewById(R.id.constraintUsage).setVisibility(View.GONE);
        view.findViewById(R.id.constraintInterval).setVisibility(View.GONE);
        view.findViewById(R.id.constraintAddPhoto).setVisibility(View.VISIBLE);
        binding.linearLayoutForGlobalNextBtn.setVisibility(View.GONE);
    }

    /**
     * Ends the flow. Stores step 1 so the next add starts from the beginning, shows the banner
     * with the device name and opens a start-tracking dialog. SUCCESSFULLY_ADDED_NEW_DEVICE is set
     * and the saved inputs are cleared right away, before the user taps the dialog.
     */
    private void successPhoto() {
        baseActivity.store.setInt("ACTIVATION_STEP", 1);
        binding.radioButtonAddPhoto.setChecked(true);
        binding.radioButtonAddPhoto.setText("");
        view.findViewById(R.id.constraintPowerOn).setVisibility(View.GONE);
        view.findViewById(R.id.constraintActivate).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
        view.findViewById(R.id.constraintNameIt).setVisibility(View.GONE);
        view.findViewById(R.id.constraintUsage).setVisibility(View.GONE);
        view.findViewById(R.id.constraintInterval).setVisibility(View.GONE);
        view.findViewById(R.id.constraintAddPhoto).setVisibility(View.GONE);
        view.findViewById(R.id.constraintSubscriptionSuccess).setVisibility(View.VISIBLE);
        // The banner is the successfully_added text, a space, the name and "!"; for the name Home
        // it ends in " Home!".
        binding.tvSubSuccessMessage.setText(String.format("%s %s!", baseActivity.getString(R.string.successfully_added), Objects.requireNonNull(binding.etInputName.getText()).toString()));

        showDialogMessageAndOkButton(baseActivity.getString(R.string.device_added_successfully),
                baseActivity.getString(R.string.start_tracking), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shared dialog is dismissed only while it exists and the fragment is
                        // still added. After that the helpers run in a fixed order:
                        // gotoFragmentTag, gotoFragment for the new HomeFragment, then
                        // onBackPressed.
                        if (baseActivity.alertDialog != null && isAdded()) {
                            baseActivity.alertDialog.dismiss();
                        }
                        FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Add_Device_Success_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on start tracking","Add flow", hashmap);
                        view.findViewById(R.id.constraintSubscriptionSuccess).setVisibility(View.GONE);
                        HomeFragment newFragment = new HomeFragment(mDashboard);
                        gotoFragmentTag("addNewFlow");
                        gotoFragment(newFragment,"homedashboard");
                        baseActivity.onBackPressed();
                    }
                });

        baseActivity.store.setBoolean("SUCCESSFULLY_ADDED_NEW_DEVICE", true);

        clearFields();
    }

    /**
     * Empties the saved ID, IMEI and name keys, so a later flow starts with blank boxes.
     */
    private void clearFields() {
        baseActivity.store.saveString("etInputTrackerID", "");
        baseActivity.store.saveString("etInputIMEI", "");
        baseActivity.store.saveString("etInputName", "");
    }


    /**
     * Loads the device settings and keeps the sample rate, the scheduled sleep flag and the unit,
     * then builds the interval list through initFullMode. Any exception while parsing is caught
     * and printed, leaving the list as it was. A 401 shows a snackbar; other codes do nothing.
     */
    private void getDeviceSettings(String settings_id) {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.getDeviceSettings(
                        baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        settings_id)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        baseActivity.stopProgressDialog();
                        try {
                            if (response.code() == 200) {
                                // The Gson tree is turned into text, parsed by org.json, and
                                // handed back to Gson as a string to fill SettingData.
                                JSONObject o = new JSONObject(response.body() != null ? response.body().toString() : null);
                                Gson gson = new Gson();
                                settingData = gson.fromJson(String.valueOf(o), SettingData.class);
                                interval_value = settingData.preferences.trackingMode.sampleRate;
                                isBatteryModeEnabled = settingData.preferences.scheduled_sleep != null && settingData.preferences.scheduled_sleep.enable;
                                interval_trackingMeasurement = settingData.preferences.trackingMode.trackingMeasurment;

                                initFullMode();

                            } else if (response.code() == 401) {
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseActivity.DismissServerSnackBar();
                                        getDeviceSettings(settings_id);
                                    }
                                });
                    }
                });
    }

    /**
     * Builds the interval choices from minimal_tracking_interval_for_second. The off entry comes
     * first, followed by entries from 5, 15 or 30 seconds, or from 1 minute when the limit is 60
     * or anything else, up to 4 hours. Also rewrites the settings unit to match and selects the
     * 1-hour entry as the default.
     */
    private void initFullMode() {
        fullMode.clear();
        // The off entry has value 0 and takes the unit read from the settings.
        fullMode.add(new TrackingIntervalModel(getString(R.string.turn_off_automatic_updates), "", 0, interval_trackingMeasurement));
        if (minimal_tracking_interval_for_second == 5) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_seconds), "", 5, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_15_seconds), "", 15, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));
        } else if (minimal_tracking_interval_for_second == 15) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_15_seconds), "", 15, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));
        } else if (minimal_tracking_interval_for_second == 30) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_seconds), "", 30, "seconds"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));
        } else if (minimal_tracking_interval_for_second == 60) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "minutes";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));
        } else {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "minutes";
            }
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_minute), "", 1, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_minutes), "", 2, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_5_minutes), "", 5, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_10_minutes), "", 10, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_30_minutes), "", 30, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_1_hour), "", 60, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_2_hours), "", 120, "minutes"));
            fullMode.add(new TrackingIntervalModel(baseActivity.getString(R.string.update_location_every_4_hours), "", 240, "minutes"));
        }


        // Tapping the text view clicks the spinner on the user's behalf.
        binding.tvSpinnerClickListener.setOnClickListener(view -> binding.spInterval.performClick());
        // Picking a row stores its position, value and entry for updateDeviceInterval. The spinner
        // is then clicked, detached from its window if attached, and set to the picked row.
        CustomAdapter customAdapter = new CustomAdapter(baseActivity, fullMode, selectedIntervalPosition -> {
            NewAddTrackerFlowFragment.this.selectedIntervalPosition = selectedIntervalPosition;
            interval_value = fullMode.get(selectedIntervalPosition).value;
            NewAddTrackerFlowFragment.this.selecTrackingIntervalModel = fullMode.get(selectedIntervalPosition);
            binding.spInterval.performClick();
            if (binding.spInterval.isAttachedToWindow()) {
                binding.spInterval.onDetachedFromWindow();
            }
            binding.spInterval.setSelection(selectedIntervalPosition);
        });
        binding.spInterval.setAdapter(customAdapter);

        // Each default position points at the 1-hour entry: index 9 in the 5-second list (off, 5
        // s, 15 s, 30 s, 1, 2, 5, 10 and 30 min, 1 h), 8 for the 15-second list, 7 for the
        // 30-second list and 6 for the minute-only lists.
        if (minimal_tracking_interval_for_second == 5) {
            selectedIntervalPosition = 9;
            binding.spInterval.setSelection(9);
        } else if (minimal_tracking_interval_for_second == 15) {
            if (settingData != null && settingData.preferences != null && settingData.preferences.trackingMode != null) {
                settingData.preferences.trackingMode.trackingMeasurment = "seconds";
            }
            selectedIntervalPosition = 8;
            binding.spInterval.setSelection(8);
        } else if (minimal_tracking_interval_for_second == 30) {
            selectedIntervalPosition = 7;
            binding.spInterval.setSelection(7);
        } else if (minimal_tracking_interval_for_second == 60) {
            selectedIntervalPosition = 6;
            binding.spInterval.setSelection(6);
        } else {
            selectedIntervalPosition = 6;
            binding.spInterval.setSelection(6);
        }
        // 60 is the value of the 1-hour entry in minutes, matching the default position chosen
        // above.
        interval_value = 60;
        // Each list built above is long enough for its default position: 12, 11, 10 or 9 entries
        // for positions 9, 8, 7 and 6.
        selecTrackingIntervalModel = fullMode.get(selectedIntervalPosition);
    }


    /**
     * A 200 stores step 3 before successSubscription runs, so a resume lands on the name step. A
     * non-200 shows the apology dialog, whatever its error body.
     */
    private void activateDeviceAsPrepaid(String deviceId, int prepaidId) {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.setDeviceActivatePlansPrepaid(baseActivity.store.getString("access_token"),
                        baseActivity.store.getString("accountId"),
                        deviceId,
                        String.valueOf(prepaidId))
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            // Only a 200 moves on; the section swap here is repeated by
                            // successSubscription.
                            baseActivity.store.setInt("ACTIVATION_STEP", 3);
                            view.findViewById(R.id.constraintSubscription).setVisibility(View.GONE);
                            view.findViewById(R.id.constraintNameIt).setVisibility(View.VISIBLE);
                            successSubscription();


                        } else {
                            try {
                                byte[] bytes = response.errorBody().bytes();
                                String resp = new String(bytes);
                                // the error body is read as JSON; any other body also gets the dialog
                                new JSONObject(resp);
                                showMessage();
                            } catch (Exception e) {
                                e.printStackTrace();
                                showMessage();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error),
                                baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseActivity.DismissServerSnackBar();
                                        // The retry reuses the device id and plan id from the
                                        // first call, not the current fields.
                                        activateDeviceAsPrepaid(deviceId, prepaidId);
                                    }
                                });
                    }
                });
    }

    /**
     * Fits the video into a 130 dp square through Utility.getVideoDimensions and derives the crop
     * circle from the fitted width. A fitted width of 390 px gives radius 195 and centre (195,
     * 195). player must already exist, which is why setPowerVideo calls this after creating it.
     */
    private void calculateVideoCroppedParams() {
        int[] size = Utility.getVideoDimensions(
                player,
                Utility.getPixelFromDP(baseActivity, 130),
                Utility.getPixelFromDP(baseActivity, 130));
        croppedLayoutWidth = size[0];
        croppedLayoutHeight = size[1];
        cropRadius = croppedLayoutWidth / 2;
        cropCenterX = cropRadius;
        cropCenterY = cropRadius;
    }

    /**
     * Sizes the video view to the cropped size, centres it horizontally and turns on the circular
     * crop. It relies on the values from calculateVideoCroppedParams, so that method has to run
     * first.
     */
    private void setVideoLayout() {
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) binding.videoPower.getLayoutParams();
        relativeParams.width = croppedLayoutWidth;
        relativeParams.height = croppedLayoutHeight;
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        binding.videoPower.cropCircle(cropCenterX, cropCenterY, cropRadius);
        binding.videoPower.setCircular(true);
        binding.videoPower.setLayoutParams(relativeParams);
    }

    /**
     * Gives the new surface to the player. player must already have been created by setPowerVideo.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Replaces the activity's shared alert dialog with the QR error dialog. Scan again reruns the
     * permission check and the scanner. Skip and close only dismiss, with skip also logging an
     * event. Contact us opens the help screen. Showing and dismissing are skipped while the
     * activity is finishing.
     */
    public void showQrErrorDialog() {
        if (baseActivity.alertDialog != null) {
            baseActivity.alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        LayoutInflater inflater = this.getLayoutInflater();
        // This local view shadows the fragment's view field, so the lookups below search only the
        // dialog layout.
        View view = inflater.inflate(R.layout.alert_dialog_scan_qr, null);
        builder.setCancelable(true);
        builder.setView(view);

        TextView tvTitle = view.findViewById(R.id.titleTv);
        tvTitle.setText(baseActivity.lokaliseRes.getString("oops"));
        TextView tvErrorDesc = view.findViewById(R.id.messageTV);
        tvErrorDesc.setText(baseActivity.lokaliseRes.getString("we_could_not_recognize_your_tracker"));
        Button scanAgainBtn = view.findViewById(R.id.button_ok);
        Button skipBtn = view.findViewById(R.id.button_skip);
        ImageView closeIv = view.findViewById(R.id.ivClose);
        TextView tvContactUs = view.findViewById(R.id.textViewContactUs);

        baseActivity.alertDialog = builder.create();
        // The dialog is stored in baseActivity.alertDialog before it is shown, so the button
        // handlers below dismiss this dialog.
        if (!baseActivity.isFinishing()) {
            baseActivity.alertDialog.show();
        }

        scanAgainBtn.setOnClickListener(v -> {
            if (!baseActivity.isFinishing()) {
                baseActivity.alertDialog.dismiss();
            }
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "QR_Again_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on scan again","Add flow", hashmap);
            // Scanning again goes back through the permission check, not straight to the scanner.
            scanQRCode();
        });
        skipBtn.setOnClickListener(v -> {
            if (!baseActivity.isFinishing()) {
                baseActivity.alertDialog.dismiss();
            }
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Manually_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on enter manually","Add flow", hashmap);
        });
        closeIv.setOnClickListener(v -> {
            if (!baseActivity.isFinishing()) {
                baseActivity.alertDialog.dismiss();
            }
        });
        tvContactUs.setOnClickListener(v -> {
            if (!baseActivity.isFinishing()) {
                baseActivity.alertDialog.dismiss();
            }
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics, "Support_QR_Add_Device", "NewAddTrackerFlowFragment", "click", "Click on contact us","Add flow", hashmap);
            gotoFragmentWithStack(new HelpFragment());
        });
    }


    /**
     * Shows a device type picker in the shared alert dialog. Each of the three pictures dismisses
     * it, sets the binding's device_type variable and opens DeviceTypesGuideFragment for that
     * type, under the tag "deviceTypesGuideFragment". The close icon only dismisses.
     */
    public void showDeviceTypesDialog() {
        if (baseActivity.alertDialog != null) {
            baseActivity.alertDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        // This local binding shadows the fragment's binding field, so the setters below act on the
        // dialog's views.
        AlertDialogDeviceTypesBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.alert_dialog_device_types, null, false);
        binding.executePendingBindings();
        View view = binding.getRoot();
        builder.setCancelable(true);
        builder.setView(view);

        binding.titleTv.setText(baseActivity.lokaliseRes.getString("select_device"));

        binding.tvTrackiUniversal.setText(baseActivity.lokaliseRes.getString("tracki_universal"));

        // 6 is the generated binding variable id
        binding.ivUniversal.setOnClickListener(v -> {
            // The shared dialog is dismissed only while the activity is not finishing and the
            // dialog exists.
            if (baseActivity.isFinishing() != true && baseActivity.alertDialog != null) {
                baseActivity.alertDialog.dismiss();
            }
            binding.setVariable(BR.device_type, Device2.DEVICE_TYPE.UNIVERSAL.toString());
            Fragment fragment = new DeviceTypesGuideFragment(Device2.DEVICE_TYPE.UNIVERSAL);
            gotoFragment(fragment, "deviceTypesGuideFragment");
        });

        binding.tvTrackiPlus2g.setText(baseActivity.lokaliseRes.getString("tracki_plus_2g"));
        binding.ivPlus2g.setOnClickListener(v -> {
            if (baseActivity.isFinishing() != true && baseActivity.alertDialog != null) {
                baseActivity.alertDialog.dismiss();
            }
            binding.setVariable(BR.device_type, Device2.DEVICE_TYPE.CURVE_3G.toString());
            Fragment fragment = new DeviceTypesGuideFragment(Device2.DEVICE_TYPE.CURVE_3G);
            gotoFragment(fragment, "deviceTypesGuideFragment");
        });

        binding.tvTrackiPlus4g.setText(baseActivity.lokaliseRes.getString("tracki_plus_4g"));
        binding.ivPlus4g.setOnClickListener(v -> {
            if (baseActivity.isFinishing() != true && baseActivity.alertDialog != null) {
                baseActivity.alertDialog.dismiss();
            }
            binding.setVariable(BR.device_type, Device2.DEVICE_TYPE.CURVE_4G.toString());
            Fragment fragment = new DeviceTypesGuideFragment(Device2.DEVICE_TYPE.CURVE_4G);
            gotoFragment(fragment, "deviceTypesGuideFragment");
        });

        // Created before the close listener is set; that listener reads baseActivity.alertDialog
        // when clicked and dismisses whatever it holds then.
        baseActivity.alertDialog = builder.create();
        if (!baseActivity.isFinishing()) {
            baseActivity.alertDialog.show();
        }
        binding.ivClose.setOnClickListener(v -> {
            if (baseActivity.isFinishing() != true) {
                baseActivity.alertDialog.dismiss();
            }
        });
    }
}
