/*
 * Runs the phone locator settings screen. It fills the device ID, tracking interval, speed,
 * battery and phone mode controls from the activity's store, and on save it posts a notification
 * JSON with the latest coordinates and battery level through the activity's Retrofit client.
 * Listeners registered in onViewCreated keep lat, lng and btryLevel current, and the spinner
 * listener keeps intervalMillis current, so hitPostAPI reads whatever they last wrote. A
 * successful save with phone mode on restarts GetPhoneLocatorService with that interval, while
 * unlinking clears the stored settings and stops the service. The device image comes from a bottom
 * sheet choice, a permission check and a Croperino camera or gallery crop whose results arrive in
 * onActivityResult.
 */
package com.obvoza.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.Data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorsatro.croperino.Croperino;
import com.lorsatro.croperino.CroperinoFileUtils;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.PhoneLocatorModel;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.GetPhoneLocatorService;
import com.obvoza.android.utils.LocationUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneLocatorSettingsFragment extends BaseFragment implements ImageCallback {

    /**
     * Holds -2 until onViewCreated reads the activity's data connection type. The location
     * permission callback compares it with ConnectivityManager.TYPE_MOBILE and TYPE_WIFI to choose
     * how the first fix is obtained.
     */
    private int connectionType = -2;
    private TextView unlinkDeviceTV;
    private EditText device_id_ET;
    private EditText device_nick_name_ET;
    private Button saveBT;
    private Button saveChangesBT;
    private CircleImageView deviceImage;
    private Switch phoneModeSW;
    private CheckBox  sendSpeedCB, sendBatteryCB;
    /**
     * Interval in milliseconds, set by the spinner listener. Zero means no interval is chosen,
     * which blocks saving while phone mode is on. The current value is what startService hands to
     * the service.
     */
    private long intervalMillis = 0;
    private PictureSourceBottomSheetFragment pictureSourceBottomSheetFragment;
    private Uri uri;
    private Spinner timeSP;
    private int spinner_item_seconds;
    /**
     * Seconds for each spinner position, loaded from R.array.phone_locator_values. The labels, the
     * selection listener and the restore loop all index this one array, so label i, value i and
     * restored position i refer to the same entry.
     */
    private int[] mTrackEverySpinnerValues = null;
    /**
     * Coordinates sent in the Latitude and Longitude measures. They stay "0" until the GPS
     * listener or the one-shot locationUtil fix writes them, so a save before any fix posts "0".
     */
    private String lat = "0";
    private String lng = "0";
    private String selectedEvent = "";
    private String selectedDeviceName = "";
    private String deviceIdArg = null;
    private int selectedDeviceID = -1;
    private ArrayList<Device2> locationList = new ArrayList<>();
    /**
     * Last battery level as a string, written by mBatInfoReceiver. While it is still null, Gson's
     * addProperty writes a JSON null for Battery Percent.
     */
    private String btryLevel;
    private GetPhoneLocatorService getPhoneLocatorService;
    private UUID oneTimeWorkid;

    /**
     * On a grant, opens the Croperino gallery flow, whose result is handled in onActivityResult,
     * and closes the source sheet. A denial does nothing and leaves the sheet as it is.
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
     * Camera counterpart of storagePermissionCallback: a grant starts the Croperino camera flow
     * and dismisses the sheet, and a denial does nothing.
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
     * Kept in a field together with listener so that onDestroyView can remove the GPS updates
     * requested in onViewCreated.
     */
    LocationManager locationManager;
    private MyLocationListener listener;

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_locator_settings, container, false);
    }

    @Override
    protected void initDataBinding() {

    }

    /**
     * Fills the controls from the arguments and the store, attaches click handlers, builds the
     * spinner, registers the battery receiver and starts location updates after a permission
     * check. The battery receiver is released in onPause and the GPS listener in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // A DEVICE_ID argument takes precedence over the stored PHONE_LOCATOR_DEVICE_ID.
        // deviceIdArg stays null when the argument is absent, and hitPostAPI makes the same null
        // test.
        if (getArguments() != null && getArguments().getString("DEVICE_ID") != null) {
            deviceIdArg = getArguments().getString("DEVICE_ID", "0");
        }
        // The dashboard's device list is cast to ArrayList, which throws ClassCastException if
        // getDevices returns another List type.
        locationList = (ArrayList<Device2>) baseActivity.mDashboard2.getDevices();
        device_id_ET = view.findViewById(R.id.device_id_ET);
        if (deviceIdArg != null) {
            device_id_ET.setText(deviceIdArg+"");
        } else {
            device_id_ET.setText(baseActivity.store.getString("PHONE_LOCATOR_DEVICE_ID", "0"));
        }

        unlinkDeviceTV = view.findViewById(R.id.unlinkDeviceTV);
        unlinkDeviceTV.setOnClickListener(this);

        device_nick_name_ET = view.findViewById(R.id.device_nick_name_ET);
        timeSP = view.findViewById(R.id.timeSP);
        saveChangesBT = view.findViewById(R.id.saveChangesBT);
        saveChangesBT.setOnClickListener(this);

        saveBT = view.findViewById(R.id.saveBT);
        saveBT.setOnClickListener(this);

        deviceImage = view.findViewById(R.id.deviceImage);
        sendBatteryCB = view.findViewById(R.id.sendBatteryCB);
        sendSpeedCB = view.findViewById(R.id.sendSpeedCB);

        pictureSourceBottomSheetFragment = new PictureSourceBottomSheetFragment();

        phoneModeSW = view.findViewById(R.id.phoneModeSW);
        FrameLayout frameLayout = view.findViewById(R.id.frameLayout);
        frameLayout.setOnClickListener(this);

        // Needs timeSP, which is found above. It also restores the stored PLS_INTERVAL selection.
        setUpDeviceSpinner();

        sendSpeedCB.setChecked(baseActivity.store.getBoolean("SEND_SPEED", false));
        phoneModeSW.setChecked(baseActivity.store.getBoolean("PHONE_MODE", false));
        sendBatteryCB.setChecked(baseActivity.store.getBoolean("SEND_BATTERY", false));

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver at once, and btryLevel is usually set before the user can
        // save.
        baseActivity.registerReceiver(this.mBatInfoReceiver,new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED));

        locationManager = (LocationManager) baseActivity.getSystemService(Context.LOCATION_SERVICE);
        listener = new MyLocationListener();
        connectionType = baseActivity.getDataConnectionType();
        // Mobile and any other connection type request continuous GPS updates with zero minimum
        // time and distance. Only Wi-Fi uses the one-shot fix in getCurrentLocation. Both paths
        // end by writing lat and lng.
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                }
                else if (connectionType == ConnectivityManager.TYPE_WIFI) {
                    getCurrentLocation();
                }
                else {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                }
            }

            @Override
            public void permDenied() {

            }
        });

        registerPictureSourceResultCallback();
    }

    /**
     * Listens on the parent fragment manager for select_picture_source_result_key, and the
     * listener is tied to the view lifecycle so it goes away with the view. The bundle's source
     * name becomes a PictureSourceType, and the matching permission request starts the camera or
     * gallery flow.
     */
    private void registerPictureSourceResultCallback(){
        getParentFragmentManager().setFragmentResultListener("select_picture_source_result_key", getViewLifecycleOwner(), (requestKey, bundle) -> {
            if(bundle.containsKey("picture_source_type_key")){
                baseActivity.setupCroperino();
                String result = bundle.getString("picture_source_type_key");
                // Enum valueOf throws IllegalArgumentException for a string that names no
                // constant, so the sender must supply the exact constant name.
                PictureSourceBottomSheetFragment.PictureSourceType pictureSourceType = PictureSourceBottomSheetFragment.PictureSourceType.valueOf(result);

                switch (pictureSourceType){
                    case CAMERA:
                        baseActivity.checkSelfPermission(new String[]{Manifest.permission.CAMERA}, cameraPermissionCallback);
                        break;
                    case GALLERY:
                        // TIRAMISU and later ask for READ_MEDIA_IMAGES, and older levels ask for
                        // the external storage read and write pair. Both routes end in
                        // storagePermissionCallback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            baseActivity.checkSelfPermission(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, storagePermissionCallback);
                        }else{
                            baseActivity.checkSelfPermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCallback);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the interval labels from the value array, attaches the selection listener and then
     * the adapter, and finally selects the stored interval.
     */
    private void setUpDeviceSpinner() {
        mTrackEverySpinnerValues = getResources().getIntArray(R.array.phone_locator_values);
        String[] trackIntervals = new String[mTrackEverySpinnerValues.length];
        for (int x = 0; x < mTrackEverySpinnerValues.length; x++) {
            // 0 gets the off label. 5, 15 and 30 share the x_seconds format with the number filled
            // in. 60, 300, 900, 1800 and 3600 have fixed labels. Any other value gets the
            // one-minute label but keeps its own seconds, so an entry of 120 would read as one
            // minute yet set intervalMillis to 120000.
            if (mTrackEverySpinnerValues[x] == 0) {
                trackIntervals[x] = getString(R.string.off);
            } else if (mTrackEverySpinnerValues[x] == 5) {
                trackIntervals[x] = getString(R.string.x_seconds, mTrackEverySpinnerValues[x]);
            } else if (mTrackEverySpinnerValues[x] == 15) {
                trackIntervals[x] = getString(R.string.x_seconds, mTrackEverySpinnerValues[x]);
            } else if (mTrackEverySpinnerValues[x] == 30) {
                trackIntervals[x] = getString(R.string.x_seconds, mTrackEverySpinnerValues[x]);
            } else if (mTrackEverySpinnerValues[x] == 60) {
                trackIntervals[x] = getString(R.string.one_minute);
            } else if (mTrackEverySpinnerValues[x] == 300) {
                trackIntervals[x] = getString(R.string.five_minute);
            } else if (mTrackEverySpinnerValues[x] == 900) {
                trackIntervals[x] = getString(R.string.fifteen_minute);
            } else if (mTrackEverySpinnerValues[x] == 1800) {
                trackIntervals[x] = getString(R.string.thirty_minute);
            } else if (mTrackEverySpinnerValues[x] == 3600) {
                trackIntervals[x] = getString(R.string.one_hour);
            } else {
                trackIntervals[x] = getString(R.string.one_minute);
            }
        }

        ArrayAdapter adapter =
                new ArrayAdapter<String>(baseActivity, R.layout.custom_spinner_item, trackIntervals);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner_item_seconds = mTrackEverySpinnerValues[position];
                // Picking the zero entry clears `intervalMillis` but leaves PLS_INTERVAL alone, so the
                // stored value stays at the last nonzero choice until unlink writes "0".
                if (spinner_item_seconds == 0) {
                    intervalMillis = 0;

                } else {
                    baseActivity.store.saveString("PLS_INTERVAL" , String.valueOf(spinner_item_seconds));
                    // The array entries are multiplied by 1000 here, so picking the 300 entry
                    // gives 300000 in `intervalMillis`. That product is what `startService` passes as the
                    // "seconds" extra, while PLS_INTERVAL stores the raw entry (300).
                    intervalMillis = spinner_item_seconds*1000;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The listener is attached before the adapter, so the selection the spinner reports for
        // its initial or restored position also sets `intervalMillis`.
        timeSP.setAdapter(adapter);

        // Long.parseLong throws NumberFormatException on a non-numeric stored string, and the
        // values written here and by unlink are decimal integers. If no entry matches,
        // setSelection never runs and the spinner keeps position 0. If entries repeat, the last
        // match wins.
        long interval =  Long.parseLong(baseActivity.store.getString("PLS_INTERVAL", "0"));
        for (int i = 0; i < mTrackEverySpinnerValues.length; i++) {
            if (interval == mTrackEverySpinnerValues[i]) {
                timeSP.setSelection(i);
            }
        }
    }

    /**
     * Both save buttons share one path. super.onClick runs first for any click the base fragment
     * handles.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.saveBT:
            case R.id.saveChangesBT:
                // Saving is refused only when phone mode is on with no interval. With phone mode
                // off, a zero `intervalMillis` still posts the settings.
                if (!(intervalMillis > 0) && phoneModeSW.isChecked()) {
                    baseActivity.showSnackBar("Please select time interval!");
                    break;
                }
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Save");
                hitPostAPI();
                break;
            case R.id.unlinkDeviceTV:
                unlinkDeviceDialog();
                break;
            case R.id.frameLayout:
                // Opens the picture source sheet. The user's choice comes back through the
                // listener set in registerPictureSourceResultCallback.
                pictureSourceBottomSheetFragment.show(getChildFragmentManager(), "Custom Bottom Sheet");
                break;
        }
    }

    /**
     * ImageCallback hook that puts a delivered bitmap straight into the device image view.
     */
    @Override
    public void getBitmap(Bitmap bitmap) {
        deviceImage.setImageBitmap(bitmap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Photo taken with the camera
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Crops the camera's temp file and passes 1, 1 where the gallery branch passes
                    // 0, 0. Case 3 then reads the same CroperinoFileUtils.getTempFile.
                    Croperino.runCropImage(CroperinoFileUtils.getTempFile(), baseActivity, true, 1, 1, R.color.gray, R.color.gray_variant);
                }
                break;
            // Picture picked from the gallery
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Hands the picked result to CroperinoFileUtils.newGalleryFile before the
                    // crop, so both the gallery and camera paths crop getTempFile.
                    CroperinoFileUtils.newGalleryFile(data, baseActivity);
                    Croperino.runCropImage(CroperinoFileUtils.getTempFile(), baseActivity, true, 0, 0, R.color.gray, R.color.gray_variant);
                }
                break;
            // Cropped image
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // uri keeps the cropped file's location. A non-OK result in any case leaves
                    // the current image unchanged.
                    uri = Uri.fromFile(CroperinoFileUtils.getTempFile());
                    deviceImage.setImageURI(uri);
                }
                break;
        }

    }

    /**
     * Shows a confirmation dialog. Only the okay button changes stored settings, while the no
     * button and the close icon just dismiss it.
     */
    private void unlinkDeviceDialog() {
        FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Unlink Device");
        Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.are_you_sure_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sets the width to 90% of the screen width, truncated: a 1080-pixel display gives a
        // 972-pixel dialog.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps don't dismiss the dialog, so the user closes it with its buttons or close
        // icon.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ImageView closeIV;
        Button okayBT, noBT;
        TextView titleTV, textTV;

        closeIV = dialog.findViewById(R.id.closeIV);
        okayBT = dialog.findViewById(R.id.okayBT);
        noBT = dialog.findViewById(R.id.no_BT);
        okayBT.setVisibility(View.VISIBLE);

        okayBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Unlink Device - Ok");
                // Resets each stored value this screen reads: the device ID becomes empty,
                // PLS_INTERVAL becomes "0", and the speed, battery and phone mode flags become
                // false, while PHONE_LOCATOR is set to true. The service is then stopped and the
                // screen popped before the dialog is dismissed.
                baseActivity.store.setBoolean("PHONE_LOCATOR", true);
                baseActivity.store.setBoolean("SEND_SPEED", false);
                baseActivity.store.setBoolean("PHONE_MODE", false);
                baseActivity.store.saveString("PHONE_LOCATOR_DEVICE_ID", "");
                baseActivity.store.saveString("PLS_INTERVAL" , String.valueOf(0));
                baseActivity.store.setBoolean("SEND_BATTERY", false);
                Intent intent = new Intent(baseActivity, GetPhoneLocatorService.class);
                baseActivity.stopService(intent);
                baseActivity.onBackPressed();
                dialog.dismiss();
            }
        });

        noBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Unlink Device - Cancel");
                dialog.dismiss();
            }
        });

        textTV = dialog.findViewById(R.id.textTV);
        titleTV = dialog.findViewById(R.id.titleTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    // Retrieve user current location.
    private void getCurrentLocation() {
        // The locationUtil request runs with doContinuousLocation(false), and its listeners are
        // stopped after the first fix, so this path writes lat and lng once.
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted() {
                    baseActivity.locationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            lat = String.valueOf(location.getLatitude());
                            lng = String.valueOf(location.getLongitude());
                            baseActivity.locationUtil.stopLocationListners();
                        }

                        @Override
                        public void onLocationError(String errMsg) {
                            // An error and a denial both stop the activity's progress dialog, and
                            // lat and lng keep their previous values.
                            baseActivity.stopProgressDialog();
                            showSnackBar("location : " + errMsg);
                        }
                    }).doContinuousLocation(false);
            }

            @Override
            public void permDenied() {
                baseActivity.stopProgressDialog();
            }
        });
    }

    /**
     * Builds the notification body from the current controls and fields and posts it. The retry in
     * onFailure calls this method again, so a retry rebuilds the body from the state at that
     * moment.
     */
    private void hitPostAPI() {

        JsonObject jsonObject = new JsonObject();
        JsonArray measures = new JsonArray();
        PhoneLocatorModel phoneLocatorModel = new PhoneLocatorModel();

        // The model takes the argument ID when one was passed. The stored ID and the JSON deviceId
        // always come from the text field, which onViewCreated filled with the argument in that
        // case.
        if (deviceIdArg != null) {
            phoneLocatorModel.setDeviceId(deviceIdArg);
        } else {
            phoneLocatorModel.setDeviceId(device_id_ET.getText().toString().trim());
        }
        baseActivity.store.saveString("PHONE_LOCATOR_DEVICE_ID", device_id_ET.getText().toString().trim());

        jsonObject.addProperty("deviceId", device_id_ET.getText().toString().trim());
        // Fixed header values: empty imsi, msisdn and skipQueue, messageType notification,
        // messageId 7 and channel 0.
        jsonObject.addProperty("imsi", "");
        jsonObject.addProperty("msisdn", "");
        jsonObject.addProperty("messageType", "notification");
        jsonObject.addProperty("messageId", 7);
        jsonObject.addProperty("channel", 0);
        jsonObject.addProperty("skipQueue", "");

        // Measures are appended in this order: Latitude, Longitude, optional Speed, Number Of
        // Satelites, Signal Strength, Is Fix, optional Battery Percent. That gives five entries
        // with both boxes clear and seven with both checked.
        JsonObject latitude = new JsonObject();
        latitude.addProperty("name", "Latitude");
        latitude.addProperty("value", lat);
        measures.add(latitude);

        JsonObject longitude = new JsonObject();
        longitude.addProperty("name", "Longitude");
        longitude.addProperty("value", lng);
        measures.add(longitude);

        if (sendSpeedCB.isChecked()) {
            JsonObject speed = new JsonObject();
            speed.addProperty("name", "Speed");
            // When the box is checked, Speed is sent as the constant 55.
            speed.addProperty("value", 55);
            measures.add(speed);
        }

        // Satellite count and signal strength are always sent as 0, and Is Fix as 2.
        JsonObject noOfSatellites = new JsonObject();
        noOfSatellites.addProperty("name", "Number Of Satelites");
        noOfSatellites.addProperty("value", 0);
        measures.add(noOfSatellites);

        JsonObject singalStrength = new JsonObject();
        singalStrength.addProperty("name", "Signal Strength");
        singalStrength.addProperty("value", 0);
        measures.add(singalStrength);

        JsonObject isGPS = new JsonObject();
        isGPS.addProperty("name", "Is Fix");
        isGPS.addProperty("value", 2);
        measures.add(isGPS);

        if (sendBatteryCB.isChecked()) {
            JsonObject batteryPercent = new JsonObject();
            batteryPercent.addProperty("name", "Battery Percent");
            batteryPercent.addProperty("value", btryLevel);
            measures.add(batteryPercent);
        }

        // The checkbox states are stored before the request is sent, so they persist even if the
        // post fails. PHONE_MODE is written only on a 200 or 201 response.
        baseActivity.store.setBoolean("SEND_SPEED", sendSpeedCB.isChecked());
        baseActivity.store.setBoolean("SEND_BATTERY", sendBatteryCB.isChecked());

        jsonObject.add("params", measures);
        // The access token and account ID are read from the store at call time. enqueue runs the
        // request asynchronously, and the callback below handles the outcome.
        Call<Void> call = baseActivity.retrofitClient.postPhoneLocatorSettingsTracki(baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"), jsonObject);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                // 200 and 201 count as success, and 401 and 415 show their own messages. Any other
                // code only stops the progress dialog.
                if (response.code() == 201 || response.code() == 200) {
                    showSnackBar("Phone locator settings updated successfully");
                    if (phoneModeSW.isChecked()) {
                        baseActivity.store.setBoolean("PHONE_MODE", true);
                        // The service is stopped before being started again, so the start below
                        // carries the current `intervalMillis` value in its extras.
                        Intent intent = new Intent(baseActivity, GetPhoneLocatorService.class);
                        baseActivity.stopService(intent);
                        startService();

                    } else {
                        // With phone mode off, the service is only stopped. stopService on a
                        // service that isn't running has no effect.
                        baseActivity.store.setBoolean("PHONE_MODE", false);
                        Intent intent = new Intent(baseActivity, GetPhoneLocatorService.class);
                        baseActivity.stopService(intent);
                    }

                } else if (response.code() == 401) {

                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else if (response.code() == 415) {
                    showMessage("Error code: 415");
                    baseActivity.stopProgressDialog();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Offers a retry action that dismisses the snackbar and reruns hitPostAPI.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        baseActivity.DismissServerSnackBar();
                        hitPostAPI();
                    }
                });
            }
        });
    }

    /**
     * Sends intervalMillis as a decimal string under "seconds" (for example "300000" for the 300
     * entry), together with the notification text. ContextCompat uses startForegroundService where
     * the platform provides it and startService otherwise.
     */
    private void startService() {
        Intent intent = new Intent(baseActivity, GetPhoneLocatorService.class);
        intent.putExtra("inputExtra", "Phone locator service is in progress");
        intent.putExtra("seconds", String.valueOf(intervalMillis));
        ContextCompat.startForegroundService(baseActivity, intent);
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // Stores EXTRA_LEVEL as it is, without dividing by EXTRA_SCALE. A missing extra gives
            // "0".
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            btryLevel = String.valueOf(level);
        }

    };

    /**
     * GPS listener registered in onViewCreated. Each fix overwrites lat and lng, so hitPostAPI
     * sends the most recent one, and provider on or off changes show a toast.
     */
    public class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            String latitude = String.valueOf(loc.getLatitude());
            String longitude = String.valueOf(loc.getLongitude());

            lat = String.valueOf(loc.getLatitude());
            lng = String.valueOf(loc.getLongitude());
        }



        @Override
        public void onProviderDisabled(String provider) {

            Toast.makeText(baseActivity.getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onProviderEnabled(String provider) {

            Toast.makeText(baseActivity.getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered,
        // as on a second pause without a new view. The catch prints the trace and lets onPause go
        // on to stop locationUtil's listeners.
        try {
            baseActivity.unregisterReceiver(mBatInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        baseActivity.locationUtil.stopLocationListners();
    }

    @Override
    public void onDestroyView() {
        // Both are null if the view is destroyed before onViewCreated sets them. Removing the
        // updates here stops GPS callbacks from writing into a fragment that has no view.
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroyView();
    }

    /**
     * Packs the stored access token and account ID into WorkManager Data under the keys
     * accessToken and ACCOUNT_ID.
     */
    private Data createInputData() {
        return new Data.Builder()
                .putString("accessToken",
                        baseActivity.store.getString("access_token"))
                .putString("ACCOUNT_ID", baseActivity.store.getString("accountId"))
                .build();
    }

}
