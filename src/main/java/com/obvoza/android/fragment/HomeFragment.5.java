package com.obvoza.android.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.LastLocationModel2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.Preferences;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import me.toptas.fancyshowcase.FancyShowCaseView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen with the map, the device markers and clusters,
 * GSM location circles and the onboarding tips.
 */

public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private User mUser;
    private Dashboard2 mDashboard;
    private GoogleMap googleMap;
    private Integer i;
    private String accessToken;
    private MenuItem dots;
    private DeviceDetails deviceDetails;
    private LinkedHashMap<Integer, Integer> randomImages;
    private LinearLayout pushButton;
    /**
     * This is static, so it is shared by all instances of the fragment. It is reassigned whenever
     * a listed device's id matches the stored currentDeviceId.
     */
    public static Device2 currentDevice;
    private FancyShowCaseView fancyShowCaseView;
    private boolean oneOrMoreDevicesHasGSMLocation;
    private boolean doneSettingCurrentDevice;
    private boolean IsOnPause;
    private ArrayList<Circle> gsmCircles;
    private boolean DEVICE_POWERING_DONE;
    private Handler mHandlerGSMLocation;
    private boolean doneUpdatingEachDeviceWithGetSingleGPS;
    private boolean DoneSettingPushwooshEmailAndDevicesTags;
    private GetMdashboard getMdashboard;

    @Override
    public void getDevicesList(List<Device2> dashboardDevices) {
        // Updates that arrive while paused are dropped, not queued. The next refresh brings the
        // screen back up to date.
        if (IsOnPause) {
            return;
        }

        // The listener gets the raw list before any GSM correction or field change made below.
        if (getMdashboard != null) {
            getMdashboard.getDevicesList(dashboardDevices);
        }

        // This must come before changeGSMToEitherGSPOrWifi, which writes corrected devices into
        // mDashboard's list by index.
        mDashboard.setDevices(dashboardDevices);
        oneOrMoreDevicesHasGSMLocation = false;
        // While a new device is powering up, the GSM-to-GPS/WiFi correction and the circle reset
        // are skipped for this refresh.
        if (((BaseActivity) baseActivity).store.getBoolean("IS_NEW_DEVICE_POWERING_UP") && !TextUtils.isEmpty(((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP"))) {
            // The isEmpty check above means the stored id is non-empty here. It must still be
            // numeric, or parseInt throws NumberFormatException.
            int multidevicepoweredID = Integer.parseInt(((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP") != null ? ((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP") : "0");
            for (Device2 device2 : dashboardDevices) {
                if (device2.getDevice_id() == multidevicepoweredID) {
                    // The powering-up flags are cleared only once the matching device reports a
                    // position with both coordinates above zero. Until then, every refresh repeats
                    // this check.
                    if (device2.getLat() != null && device2.getLat() > 0 && device2.getLng() != null && device2.getLng() > 0) {
                        showMessage(String.format(Locale.US, "Your device %s is now connected!", ((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP")));
                        DEVICE_POWERING_DONE = true;
                        // remove values from storage
                        ((BaseActivity) baseActivity).store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                        ((BaseActivity) baseActivity).store.saveString("DEVICE_ID_POWERING_UP", "");
                    }
                }
                // The current device is matched by comparing the stored id text with the device id
                // as a string.
                if (((BaseActivity) baseActivity).store.getString("currentDeviceId", "").equals(String.valueOf(device2.getDevice_id()))) {
                    currentDevice = device2;
                }
            }
        } else {
            // No new device powering up:
            // GSM locations are changed to WIFI or GPS here.
            // remove all circles
            for (Circle circle : gsmCircles) {
                circle.remove();
            }
            gsmCircles.clear();
            changeGSMToEitherGSPOrWifi(dashboardDevices);
        }

        // The Zapier event is sent at most once per fragment instance, whatever number of
        // refreshes follow.
        if (!DoneSettingPushwooshEmailAndDevicesTags) {
            baseActivity.sendZapierEvent(dashboardDevices, mUser);
            DoneSettingPushwooshEmailAndDevicesTags = true;
        }

        // we do this for all scenarios
        correctLastGSMLocationType(true);

        // The single-GPS service is started from here only on the first device list. After that,
        // its own success and failure callbacks restart it, so it keeps looping.
        if (!doneUpdatingEachDeviceWithGetSingleGPS) {
            doneUpdatingEachDeviceWithGetSingleGPS = true;
            startServiceGetSingleGPS();
        }
    }

    private void changeGSMToEitherGSPOrWifi(List<Device2> dashboardDevices) {
        Log.i("xxx", "xxx changeGSMToEitherGSPOrWifi");
        for (int i = 0; i < dashboardDevices.size(); i++) {
            Device2 dashboardDevice = dashboardDevices.get(i);
            if (dashboardDevice != null) {
                if (dashboardDevice.getLocation_type() != null) {
                    if (dashboardDevice.getLocation_type().equalsIgnoreCase("GSM")) {

                        oneOrMoreDevicesHasGSMLocation = true;

                        // use the first GPS or WIFI location from the last locations
                        boolean hasWifiOrGPSLocation = false;
                        // The first GPS or WiFi entry in last_locations order replaces the GSM
                        // fix, and later entries are ignored. Every entry's type must be non-null,
                        // and last_locations itself must be non-null.
                        for (Iterator<LastLocationModel2> iterator = dashboardDevice.last_locations.iterator(); iterator.hasNext(); ) {
                            LastLocationModel2 location = iterator.next();
                            if (location.type.equalsIgnoreCase("gps") ||
                                    location.type.equalsIgnoreCase("wifi")) {
                                Log.i("xxx", "xxx device " + dashboardDevice.getDevice_name() + " corrected " + dashboardDevice.getLocation_type() + " to " + location.type);
                                dashboardDevice.setGps(location.type.equalsIgnoreCase("gps"));
                                dashboardDevice.setLocation_id(location.location_id);
                                dashboardDevice.setLat(location.lat);
                                dashboardDevice.setLng(location.lng);
                                // The casts to int truncate, so a speed of 12.9 is stored as 12.
                                dashboardDevice.setSpeed((int) location.speed);
                                dashboardDevice.setBattery((int) location.battery);
                                dashboardDevice.setIs_triangulated(location.is_triangulated);
                                dashboardDevice.setTime(location.time);
                                dashboardDevice.setLocation_type(location.type);

                                // This writes back by index, so the list passed in must line up
                                // with mDashboard's device list. Both callers meet this, because
                                // getDevicesList sets mDashboard's devices to this same list
                                // before calling.
                                mDashboard.getDevices().set(i, dashboardDevice);

                                hasWifiOrGPSLocation = true;
                                break;
                            }
                        }

                        // A device with only GSM fixes keeps its GSM position. It gets a circle
                        // only once the map is ready; before that, no circle is drawn for it.
                        if (!hasWifiOrGPSLocation) {
                            if (googleMap != null) {
                                Circle circle = baseActivity.addCircleOnMarker(
                                        new LatLng(dashboardDevice.getLat(), dashboardDevice.getLng()), googleMap);
                                gsmCircles.add(circle);
                            }
                        }
                    }
                }

                // Devices that are not GSM are still checked here for the stored current device
                // id.
                if (((BaseActivity) baseActivity).store.getString("currentDeviceId", "").equals(String.valueOf(dashboardDevice.getDevice_id()))) {
                    currentDevice = dashboardDevice;
                }
            }
        }
    }

    private void retrieveCurrentDevice() {

        Log.i("xxx", "xxx retrieveCurrentDevice");

        // only once: show the saved current device, otherwise all devices
        if (!doneSettingCurrentDevice) {
            doneSettingCurrentDevice = true;
            // "-1" is the fallback for a missing currentDeviceId, so a missing id means all
            // devices are shown.
            if (currentDevice != null &&
                    !(((BaseActivity) baseActivity).store.getString("currentDeviceId", "-1")
                            .equalsIgnoreCase("-1"))) {
                showBriefDeviceDescDEV(currentDevice, false);
            } else {
                clickViewAll();
            }
        }
    }

    private void clearGSMCirclers() {
        for (Circle circle : gsmCircles) {
            circle.remove();
        }
        gsmCircles.clear();
        // The GSM notice is hidden only if a GSM device was seen since the flag was last reset.
        if (oneOrMoreDevicesHasGSMLocation) {
            ((FragmentHomeFragment2Binding) binding).notificationLL.setVisibility(View.GONE);
        }
    }


    @Override
    public void getSingleGPSForAllDevicesSuccess() {
        Log.i("xxx", "xxx getSingleGPSForAllDevicesSuccess");
        startServiceGetSingleGPS();
    }

    @Override
    public void getSingleGPSForAllDevicesFailed() {
        Log.i("xxx", "xxx getSingleGPSForAllDevicesFailed");
        startServiceGetSingleGPS();
    }

    @Override
    public void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean Leica) {
        // Leica decides which status setter runs. A null model is ignored either way.
        if (somitomoStatusModel != null && Leica) {
            setLeicaStatusValues(somitomoStatusModel);
        }

        if (!Leica & somitomoStatusModel != null) {
            setSomitomoStatusValues(somitomoStatusModel);
        }
    }


    private void getUserDetails() {

        Log.i("xxx", "xxx getUserDetails");

        baseActivity.startProgressDialog();

        // A missing token is passed on as null.
        accessToken = ((BaseActivity) baseActivity).store.getString("access_token", null);

        Call<User> call = ((BaseActivity) baseActivity).retrofitClient.getUserDeails(accessToken);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                baseActivity.stopProgressDialog();
                hideLoading();
                int statusCode = response.code();

                switch (statusCode) {
                    case 200:
                        if (response.body() != null) {
                            // speed unit and language preferences
                            Preferences preferences = response.body().getPreferences();
                            if (preferences != null) {
                                // Any unit other than "kph", including null, counts as mph. The
                                // raw value, which may be null, is still saved as the unit type.
                                if (preferences.getSpeedUnit() != null && preferences.getSpeedUnit().equalsIgnoreCase("kph"))
                                {
                                    ((BaseActivity) baseActivity).store.setBoolean("speed_unit", true);
                                    ((BaseActivity) baseActivity).store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                    Log.i("xxx", "xxx Saving to kph");
                                }
                                else
                                {
                                    ((BaseActivity) baseActivity).store.setBoolean("speed_unit", false);
                                    ((BaseActivity) baseActivity).store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                    Log.i("xxx", "xxx Saving to mph");
                                }



                                if (!TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {

                                    String dashboardLanguage = response.body().getPreferences().getLanguage();
                                    Log.i("xxx", "xxx Dashboard language " + dashboardLanguage);

                                    String localeHelperCountryCode = Locale.getDefault().getLanguage();
                                    Log.i("xxx", "xxx localeHelperCountryCode language " + localeHelperCountryCode);

                                    // Only change language if the dashboard language differs from the default locale
                                    if (!dashboardLanguage.equals(localeHelperCountryCode)) {
                                        Log.i("xxx", "xxx Dashboard correcting language " + dashboardLanguage);
                                        ((BaseActivity) baseActivity).store.saveString("language", dashboardLanguage);
                                        String language = ((BaseActivity) baseActivity).store.getString("language", dashboardLanguage);
                                        Locale locale = new Locale(language);
                                        baseActivity.updateTranslation(locale);
                                    }
                                }
                            }
                            mUser = response.body();
                            ((BaseActivity) baseActivity).store.saveString("USER_ID", String.valueOf(response.body().getUser_id()));
                            ((BaseActivity) baseActivity).store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                            ((BaseActivity) baseActivity).store.saveString("SIGN_FNAME", String.valueOf(response.body().getPreferences().getFirst_name()));
                            // The device details request is chained after the user details
                            // request, so it runs only after a 200 response with a body.
                            getDeviceDetails(String.valueOf(response.body().getAccount_id()));

                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        // On 401, the notification token flag is cleared as well as showing the
                        // message.
                        baseActivity.setNotificationToken(false);
                        break;
                    default:
                        baseActivity.stopProgressDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry re-runs the whole user-details chain, including the device details request
                // that follows it.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    getUserDetails();
                });
            }
        });
    }


    /**
     * Get Device details
     *
     * @param accountId
     */
    private void getDeviceDetails(String accountId) {

        // This is only reached from a successful user-details response.
        Log.i("xxx", "xxx getDeviceDetails");


        baseActivity.startProgressDialog();

        Call<DeviceDetails> call = ((BaseActivity) baseActivity).retrofitClient.getDeviceSubscriptionDEV(((BaseActivity) baseActivity).store.getString("access_token"), accountId);
        call.enqueue(new Callback<DeviceDetails>() {

            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {

                baseActivity.stopProgressDialog();
                int statusCode = response.code();

                switch (statusCode) {
                    case 200:
                        if (response.body() != null) {

                            deviceDetails = response.body();
                            baseActivity.deviceDetails = response.body();

                            baseActivity.mDashboard2.setDetails(response.body());
                            // mDashboard and the activity's dashboard get the same device list, so
                            // later changes show in both.
                            mDashboard.setDevices(deviceDetails.getDevices());
                            baseActivity.mDashboard2.setDevices(deviceDetails.getDevices());

                            int size = deviceDetails.getDevices().size();

                            // With no devices, the map falls back to the phone's own location.
                            if (size == 0) {
                                getCurrentLocation();
                            }


                            // popup after a new device was added successfully
                            if (((BaseActivity) baseActivity).store.getBoolean("SUCCESSFULLY_ADDED_NEW_DEVICE",false)) {
                                showDialogMessageAndOkButton(baseActivity.getString(R.string.popup_success_message_after_add_flow),
                                        baseActivity.getString(R.string.start_tracking),
                                        new View.OnClickListener() {
                                            @Override

                                            public void onClick(View v) {
                                                if (baseActivity.alertDialog != null && baseActivity.alertDialog.isShowing()) {
                                                    baseActivity.alertDialog.dismiss();
                                                }
                                                ((BaseActivity) baseActivity).store.setBoolean("SUCCESSFULLY_ADDED_NEW_DEVICE", false);
                                            }
                                        }
                                );
                            }
                            // The menu item is shown only with exactly one device.
                            if (size == 1) {
                                if (dots != null) {
                                    dots.setVisible(true);
                                }
                                ((MainActivity) baseActivity).hideToolbarLogo(true);
                            } else {
                                if (dots != null)
                                    dots.setVisible(false);
                            }
                            // set device name to its id when empty, and a random background image when the device has no icon

                            if (mDashboard != null && mDashboard.getDevices() != null) {
                                for (int index = 0; size > index; index++) {

                                    Device2 device2 = mDashboard.getDevices().get(index);

                                    if (device2.getIcon_url() == null) {
                                        // randomImages must be non-empty, because
                                        // Random.nextInt(0) throws IllegalArgumentException.
                                        List<Integer> values = new ArrayList<>(randomImages.values());
                                        int randomValue = new Random().nextInt(values.size());
                                        device2.setBg_image(values.get(randomValue));
                                    }

                                    // The device name must be non-null. An empty name is replaced
                                    // by the id, so 1234 shows as "1234".
                                    if (device2.getDevice_name().isEmpty()) {
                                        device2.setDevice_name(String.valueOf(device2.getDevice_id()));
                                    }

                                    if (((BaseActivity)baseActivity).store.getString("currentDeviceId", "").equals(String.valueOf(device2.getDevice_id()))) {
                                        currentDevice = device2;
                                    }

                                    if (device2.getLocation_type() != null) {
                                        if (device2.getLocation_type().equalsIgnoreCase("GSM")) {
                                            oneOrMoreDevicesHasGSMLocation = true;
                                        }
                                    }
                                }
                            }

                            // With no stored current device, or a stored "-1", the all-devices
                            // view is shown and a location request starts.
                            if (currentDevice == null ||
                                    (((BaseActivity)baseActivity).store.getString("currentDeviceId", "-1").
                                            equalsIgnoreCase("-1"))) {
                                clickViewAll();
                                ((MainActivity) baseActivity).locationRequest();
                            }

                            Log.i("xxx", "xxx getDeviceDetails->correctLastGSMLocationType");

                            // This runs here too, so the first load shows GPS or WiFi fixes in
                            // place of GSM ones, as later refreshes do.
                            changeGSMToEitherGSPOrWifi(mDashboard.getDevices());

                            // false leaves the progress dialog and the periodic service alone on
                            // this path.
                            correctLastGSMLocationType(false);
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showToast(baseActivity.getString(R.string.user_is_not_authorised));
                        break;
                }

                // This runs after every response code, and after a failure too.
                checkIfAccountHasImportantInfo();
            }

            @Override
            public void onFailure(Call<DeviceDetails> call, Throwable t) {
                baseActivity.stopProgressDialog();
                t.printStackTrace();

                checkIfAccountHasImportantInfo();
            }
        });

    }

    /**
     * When the flag is true, the progress dialog is stopped and the periodic service is started
     * after the markers are redrawn. Circles are always cleared before the markers are updated.
     */
    private void correctLastGSMLocationType(boolean start5SecondServiceAfterCorrecting) {

        Log.i("xxx", "xxx correctLastGSMLocationType");

        if (start5SecondServiceAfterCorrecting) {
            baseActivity.stopProgressDialog();
        }

        clearGSMCirclers();

        mHandlerGSMLocation.removeCallbacks(null);

        updateMarkers(mDashboard.getDevices());

        retrieveCurrentDevice();

        if (start5SecondServiceAfterCorrecting) {
            startService();
        }
        Log.i("xxx", "xxx no gsm devices");
    }


    /**
     * First onboarding tip
     */
    private void onBoardingTip1() {
        // FANCY_MENU is set while a tip is on screen. Start clears it just before opening the next
        // tip, so that tip's guard passes. Skip leaves it set, which stops every later tip in the
        // chain.
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip1_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip2();


                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Second onboarding tip
     */
    private void onBoardingTip2() {

        // The second tip also needs OnBoarding_marker_click. Without it, the chain ends here with
        // FANCY_MENU already cleared.
        if (((BaseActivity) baseActivity).store.getBoolean("OnBoarding_marker_click", false)
        &&!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip2_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip3();

                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Third onboarding tip
     */
    private void onBoardingTip3() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);


            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusOn(pushButton)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip3_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip4();
                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Fourth onboarding tip
     */
    private void onBoardingTip4() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip4_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip5();
                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Fifth onboarding tip
     */
    private void onBoardingTip5() {

        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusRectAtPosition(40, 60, 220, 220)
                    .roundRectRadius(100)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_hamburger_custom_view, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingEndScreen();
                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    private void onBoardingEndScreen() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_end_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        // The end screen has only a start button, and it leaves FANCY_MENU set.
                        startTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

}
