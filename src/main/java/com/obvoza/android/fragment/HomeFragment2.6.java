package com.obvoza.android.fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.LastLocationModel;
import com.obvoza.android.model.LastLocationModel2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.Preferences;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.model.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.toptas.fancyshowcase.FancyShowCaseView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
        GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {
    private Dashboard2 mDashboard;
    private User mUser;
    private GoogleMap googleMap;
    private String accessToken;
    private DeviceDetails deviceDetails;
    private LinkedHashMap<Integer, Integer> randomImages;
    private MenuItem dots;
    private LinearLayout pushButton;
    private FancyShowCaseView fancyShowCaseView;
    private ConstraintLayout notificationLL;
    /**
     * Static, so the chosen device is shared by all instances and outlives this fragment.
     */
    public static Device2 currentDevice;
    private ArrayList<Circle> gsmCircles;
    private ArrayList<LastLocationModel> devicesLastLocation;
    /**
     * Set once by retrieveCurrentDevice; it is never reset in this class.
     */
    private boolean doneSettingCurrentDevice;
    private Integer i;

    private boolean oneOrMoreDevicesHasGSMLocation;
    private Map<String, ArrayList<LastLocationModel>> deviceLastLocationsMap;

    /**
     * For each GSM device, takes the first "gps" or "wifi" entry in last_locations, so that list's
     * order decides which fix wins. That entry's fields are copied onto the device. Speed and
     * battery are cast to int, dropping any fraction.
     */
    private void changeGSMToEitherGSPOrWifi(List<Device2> arr) {
        Log.i("xxx", "xxx changeGSMToEitherGSPOrWifi");
        for (int i = 0; i < arr.size(); i++) {

            Device2 item = arr.get(i);
            if (item != null && item.getLocation_type() != null && item.getLocation_type().equalsIgnoreCase("GSM")) {
                oneOrMoreDevicesHasGSMLocation = true;

                boolean correctedGSMToGPSOrWifi = false;
                for (LastLocationModel2 lastLocation : item.last_locations) {
                    if (lastLocation.type.equalsIgnoreCase("gps") || lastLocation.type.equalsIgnoreCase("wifi")) {
                        Log.i("xxx", "xxx device " + item.getDevice_name() + " corrected " + item.getLocation_type() + " to " + lastLocation.type);
                        correctedGSMToGPSOrWifi = true;
                        item.setGps(lastLocation.type.equalsIgnoreCase("gps"));
                        item.setLocation_id(lastLocation.location_id);
                        item.setLat(lastLocation.lat);
                        item.setLng(lastLocation.lng);
                        item.setSpeed((int) lastLocation.speed);
                        item.setBattery((int) lastLocation.battery);
                        item.setIs_triangulated(lastLocation.is_triangulated);
                        item.setTime(lastLocation.time);
                        item.setLocation_type(lastLocation.type);
                        // Writes back by index into mDashboard's device list, so arr must be that
                        // same list in the same order; the caller passes mDashboard.getDevices().
                        mDashboard.getDevices().set(i, item);
                        break;
                    }
                }

                // A circle is drawn only when no GPS or wifi fix replaced the GSM one and the map
                // is ready. It goes into gsmCircles so clearGSMCirclers can remove it later.
                if (!correctedGSMToGPSOrWifi && googleMap != null) {
                    Circle addedCircleOnMarker = baseActivity.addCircleOnMarker(new LatLng(item.getLat(), item.getLng()), googleMap);
                    gsmCircles.add(addedCircleOnMarker);
                }
            }

            // The empty default never equals a device id string, so nothing is selected when no
            // current device is stored. This check runs for every device, not only GSM ones.
            if (((BaseActivity) baseActivity).store.getString("currentDeviceId", "").equals(String.valueOf(item.getDevice_id()))) {
                currentDevice = item;
            }
        }

    }

    private void retrieveCurrentDevice() {
        Log.i("xxx", "xxx retrieveCurrentDevice");
        // Runs its body at most once per fragment instance; later calls are ignored even if the
        // current device changes.
        if (!doneSettingCurrentDevice) {
            doneSettingCurrentDevice = true;
            // Falls back to the all-devices view when no device matched or no id is stored ("-1"
            // is the default).
            if (currentDevice == null || ((BaseActivity) baseActivity).store.getString("currentDeviceId", "-1").equalsIgnoreCase("-1")) {
                clickViewAll();
            } else {
                showBriefDeviceDescDEV(currentDevice, false);
            }
        }
    }

    /**
     * Clearing the list after removing each circle keeps a later call from removing the same
     * circles again. The notice is hidden only if a GSM device was seen at some point.
     */
    private void clearGSMCirclers() {
        for (Circle gsmCircle : gsmCircles) {
            gsmCircle.remove();
        }
        gsmCircles.clear();
        if (oneOrMoreDevicesHasGSMLocation) {
            notificationLL.setVisibility(View.GONE);
        }
    }

    /**
     * Success and failure both restart the same service, so the outcome never changes what happens
     * next.
     */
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

    private interface FetchingLastLocationListener {
        void onFinished();

        void onFailed();
    }

    private Handler mHandlerGSMLocation;


    /**
     * Fetches the last locations for the stored USER_ID. The progress dialog is stopped on every
     * outcome, and the listener is called exactly once, with onFinished or onFailed.
     */
    private void getDevicesLastLocation(FetchingLastLocationListener fetchingLastLocationListener) {

        Call<JsonObject> call = ((BaseActivity) baseActivity).retrofitClient.getLastDevicesLocationsV2(String.format("https://api.fleet-service.example/api/v1/webhooks/tracki/device_last_location/user/%s", ((BaseActivity) baseActivity).store.getString("USER_ID")));

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    JsonObject bodyJsonObject = response.body();


                    // Both holders are emptied before refilling, so devices dropped from the
                    // response leave no stale entries.
                    devicesLastLocation.clear();
                    deviceLastLocationsMap.clear();

                    for (Device2 device : mDashboard.getDevices()) {
                        // Only active GSM devices are looked up. The response is keyed by the
                        // device id as a string.
                        if (!device.getLocation_type().equalsIgnoreCase("GSM"))
                            continue;

                        if (device.getStatus().equals("expired") || device.getStatus().equals("inactive"))
                            continue;

                        JsonArray lastLocationsJsonArray = bodyJsonObject.getAsJsonArray("" + device.getDevice_id());
                        Type listType = new TypeToken<Collection<LastLocationModel>>() {
                        }.getType();
                        List<LastLocationModel> lastLocation = new Gson().fromJson(lastLocationsJsonArray.toString(), listType);
                        // This field is replaced on each pass, so after the loop it holds only the
                        // last looked-up device's list. The map keeps one list per device.
                        devicesLastLocation = new ArrayList<>(collectionToList(lastLocation));
                        deviceLastLocationsMap.put("" + device.getDevice_id(), new ArrayList<>(collectionToList(lastLocation)));
                    }


                    fetchingLastLocationListener.onFinished();

                } else {
                    fetchingLastLocationListener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                fetchingLastLocationListener.onFailed();
            }
        });
    }

    /**
     * Returns the same instance when the collection is already a List, with no copy. Callers that
     * need their own list wrap the result, as getDevicesLastLocation does.
     */
    public <E> List<E> collectionToList(Collection<E> collection) {
        if (collection instanceof List) {
            return (List<E>) collection;
        } else {
            return new ArrayList<>(collection);
        }
    }


    private void correctLastGSMLocationType(boolean groupDevicesAfterRefreshInServiceCall) {
        Log.i("xxx", "xxx correctLastGSMLocationType");


        // The dialog is stopped here only on the service-refresh path.
        if (groupDevicesAfterRefreshInServiceCall) {
            baseActivity.stopProgressDialog();
        }

        {
            // Circles and the GSM notice are cleared before the markers are redrawn.
            clearGSMCirclers();
            mHandlerGSMLocation.removeCallbacks(null);

            updateMarkers(mDashboard.getDevices(), "oneOrMoreDevicesHasGSMLocation = " + oneOrMoreDevicesHasGSMLocation);


            // Chooses the single-device or all-devices view after the markers are in place.
            retrieveCurrentDevice();

            if (groupDevicesAfterRefreshInServiceCall) {
                startService();
            }


            {
                Log.i("xxx", "xxx no gsm devices");
            }

        }

    }

    /**
     * For a non-null model exactly one setter runs, chosen by isLeica. A null model changes
     * nothing.
     */
    @Override
    public void getStatusResponse(SomitomoStatusModel getSomitomoStatusValues, boolean isLeica) {
        if (getSomitomoStatusValues != null) {
            if (isLeica) {
                setLeicaStatusValues(getSomitomoStatusValues);
            }
        }
        if (!isLeica & getSomitomoStatusValues != null) {
            setSomitomoStatusValues(getSomitomoStatusValues);
        }
    }

    //Get user details
    private void getUserDetails() {
        Log.i("xxx", "xxx getUserDetails");
        baseActivity.startProgressDialog();
        accessToken = ((BaseActivity) baseActivity).store.getString("access_token", null);
        Call<User> call = ((BaseActivity) baseActivity).retrofitClient.getUserDeails(accessToken);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                hideLoading();
                int statusCode = response.code();
                // user object available
                if (statusCode == 200) {

                    if (response.body() != null) {

                        Preferences preferences = response.body().getPreferences();
                        if (preferences != null) {
                            // speed_unit is true only for "kph" (any case). Any other value,
                            // including null, stores false. speed_unit_type always keeps the raw
                            // value as received.
                            if (preferences.getSpeedUnit() != null && preferences.getSpeedUnit().equalsIgnoreCase("kph")) {
                                //speed_unit == true => kph
                                ((BaseActivity) baseActivity).store.setBoolean("speed_unit", true);
                                ((BaseActivity) baseActivity).store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                Log.i("xxx", "xxx Saving to kph");
                            } else {
                                ((BaseActivity) baseActivity).store.setBoolean("speed_unit", false);
                                ((BaseActivity) baseActivity).store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                Log.i("xxx", "xxx Saving to mph");
                            }

                            if (!TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {
                                Log.i("xxx", "xxx Dashboard language " + response.body().getPreferences().getLanguage());
                            }
                        }
                        // USER_ID must be saved before getDeviceDetails runs, since the
                        // last-location request reads it to build its address.
                        mUser = response.body();
                        ((BaseActivity) baseActivity).store.saveString("USER_ID", String.valueOf(response.body().getUser_id()));
                        ((BaseActivity) baseActivity).store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                        ((BaseActivity) baseActivity).store.saveString("SIGN_FNAME", String.valueOf(response.body().getPreferences().getFirst_name()));
                        getDeviceDetails(String.valueOf(response.body().getAccount_id()));

                    }
                } else if (statusCode == 401) {
                    baseActivity.stopProgressDialog();

                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    // A 401 also clears the notification token. Other non-200 codes only stop the
                    // dialog.
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry dismisses the snackbar and repeats the whole user request.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    getUserDetails();
                });
            }
        });

    }

    private void getDeviceDetails(String accountID) {
        Log.i("xxx", "xxx getDeviceDetails");
        baseActivity.startProgressDialog();
        Call<DeviceDetails> call = ((BaseActivity) baseActivity).retrofitClient.getDeviceSubscriptionDEV(((BaseActivity) baseActivity).store.getString("access_token"), accountID);
        call.enqueue(new Callback<DeviceDetails>() {
            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                int statusCode = response.code();
                if (statusCode == 200) {

                    if (response.body() != null) {
                        // The response replaces both this fragment's device list and the
                        // activity's shared dashboard, so the two stay in step.
                        deviceDetails = response.body();
                        baseActivity.deviceDetails = response.body();
                        baseActivity.mDashboard2.setDetails(response.body());
                        mDashboard.setDevices(deviceDetails.getDevices());
                        baseActivity.mDashboard2.setDevices(deviceDetails.getDevices());
                        int deviceCount = deviceDetails.getDevices().size();

                        // With no devices, the add-device dialog is offered and the map falls back
                        // to the phone's own location.
                        if (deviceCount == 0) {
                            addDeviceDialog();
                            getCurrentLocation();
                        }

                        // The dots menu shows, and the toolbar logo is hidden, only when there is
                        // exactly one device.
                        if (deviceCount == 1) {
                            if (dots != null) {
                                dots.setVisible(true);
                            }
                            ((MainActivity) baseActivity).hideToolbarLogo(true);

                        } else {
                            if (dots != null) {
                                dots.setVisible(false);
                            }
                        }
                        if (mDashboard != null && mDashboard.getDevices() != null) {
                            for (int i = 0; deviceCount > i; i++) {
                                Device2 device = mDashboard.getDevices().get(i);
                                if (device.getIcon_url() == null) {
                                    // randomImages must not be empty here: nextInt(0) throws
                                    // IllegalArgumentException.
                                    List values = new ArrayList<>(randomImages.values());
                                    int index = new Random().nextInt(values.size());
                                    device.setBg_image((Integer) values.get(index));
                                }

                                // An empty name is replaced by the device id so every marker has a
                                // label.
                                if (device.getDevice_name().isEmpty()) {
                                    device.setDevice_name(String.valueOf(device.getDevice_id()));
                                }

                                if (((BaseActivity) baseActivity).store.getString("currentDeviceId", "").equals(String.valueOf(device.getDevice_id()))) {
                                    currentDevice = device;
                                }

                                if (device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("GSM")) {
                                    oneOrMoreDevicesHasGSMLocation = true;
                                }
                            }
                        }
                        deviceDetails.getDevices().size();


                        // This view choice is made before GSM correction.
                        // changeGSMToEitherGSPOrWifi can still set currentDevice afterwards from
                        // the same stored id.
                        if (currentDevice == null || ((BaseActivity) baseActivity).store.getString("currentDeviceId", "-1").equalsIgnoreCase("-1")) {
                            clickViewAll();
                        }


                        {
                            Log.i("xxx", "xxx getDeviceDetails->correctLastGSMLocationType");
                        }


                        // GSM entries are swapped for a GPS or wifi fix before the markers are
                        // drawn in correctLastGSMLocationType.
                        changeGSMToEitherGSPOrWifi(mDashboard.getDevices());

                        correctLastGSMLocationType(false);

                    }
                } else if (statusCode == 401) {
                    baseActivity.stopProgressDialog();

                    showToast(baseActivity.getString(R.string.user_is_not_authorised));
                }

                // Runs after every response, whatever the status code, and also on failure.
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
     * FANCY_MENU acts as a guard: it is set true while a showcase is open, so no second one opens.
     * "Got it" resets it to false just before the next tip, so that tip's own check passes. "Skip"
     * leaves it true, so no later tip, and never this welcome again, is shown.
     */
    private void startOnBoarding() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_welcome_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip1();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

    private void onBoardingTip1() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip1_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip2();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());

                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    /**
     * This tip needs OnBoarding_marker_click to be set. Without it the chain ends here, with
     * FANCY_MENU left false.
     */
    private void onBoardingTip2() {
        if (((BaseActivity) baseActivity).store.getBoolean("OnBoarding_marker_click", false)) {
            if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
                ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);
                fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                        .closeOnTouch(false)
                        .customView(R.layout.onboarding_tip2_screen, view -> {
                            TextView gotItTV = view.findViewById(R.id.startTV);
                            TextView skipTV = view.findViewById(R.id.skipTV);
                            gotItTV.setOnClickListener(view12 -> {
                                fancyShowCaseView.hide();
                                ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                                onBoardingTip3();
                            });
                            skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                        })

                        .build();
                fancyShowCaseView.show();
            }
        }

    }

    private void onBoardingTip3() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);
            // Highlights pushButton, so that view must already be laid out when this tip opens.
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusOn(pushButton)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip3_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip4();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    private void onBoardingTip4() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip4_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingTip5();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    /**
     * Last tip in the chain. "Got it" hands over to onBoardingEndScreen.
     */
    private void onBoardingTip5() {
        if (!((BaseActivity) baseActivity).store.getBoolean("FANCY_MENU", false)) {
            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusRectAtPosition(40, 60, 220, 220)
                    .roundRectRadius(100)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_hamburger_custom_view, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            ((BaseActivity) baseActivity).store.setBoolean("FANCY_MENU", false);
                            onBoardingEndScreen();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

}
