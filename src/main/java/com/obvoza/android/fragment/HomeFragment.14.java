package com.obvoza.android.fragment;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.APIv3GetLocationRequest;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.GetSingleGPSWorker;
import com.obvoza.android.utils.GetSingleGPSWorkerFetcher;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.LocationUtil;

import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen with the map and the side menu for the selected device. Listeners for marker and
 * cluster clicks, dashboard data, single-GPS results and images all land here.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {
    private ImageView side_menu_collapse_zoom, refreshV, side_menu_collapse_connection_type, addressIV, dateIV, batteryIV, battery_descIV, datedIV, lastspeedIV, connectionIV, pushButtonIV, side_menu_collapse_speed;
    private TextView side_menu_expand_settingsTV, side_menu_expand_historyTV, side_menu_expand_beepTV, side_menu_expand_shareTV, side_menu_expand_zoneTV, side_menu_expand_pushTV, side_menu_expand_zoomTV, side_menu_expand_dateTV;
    private LinearLayout zoom_inIV, side_menu_expand_addressLL, side_menu_expand_wifiLL, side_menu_expand_datedLL, deviceSettingsLL, viewTrackerHistory, beepFFL, shareFFL, zoneFFL, battery_descLL, batteryFFL, connectionFFL, dateFFL, addressLL, lastSpeedLL, speedFFL;
    private TextView battery_descS, battery_descSS, addressTV, disTV, lastspeedTV2, lastspeedTV3, datedTV2;
    private Timer timer;
    private boolean click_marker, darkTheme = true;//true - dark

    private String accessToken;
    /**
     * Index into mDashboard.getDevices() of the device the side menu and the actions act on.
     */
    private Integer clickCount;
    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private UUID oneTimeWorkid, oneTimeWorkidForGetSingleGPS;
    private OneTimeWorkRequest oneTimeWorkRequest, oneTimeWorkRequestToGetSingleGPS;
    private GetUpdateLoction getUpdateLoction;
    private GetSingleGPSWorkerFetcher getSingleGPSWorkerFetcher;
    private boolean IsOnPause, DoneSettingPushwooshEmailAndDevicesTags, doneUpdatingEachDeviceWithGetSingleGPS, doneSettingCurrentDevice;

    @Override
    public void onPause() {
        Log.i("xxx", "xxx onPause");
        // Set first, so a startServiceGetSingleGPS call that arrives after this point returns
        // before queuing new work.
        IsOnPause = true;

        DoneSettingPushwooshEmailAndDevicesTags = false;
        if (binding != null && binding.mapView != null) {
            binding.mapView.onPause();
        }
        super.onPause();
        // Stops the once-a-second alert counter. A cancelled Timer cannot be scheduled again, so
        // updateAlertTimer always makes a new one.
        if (timer != null) timer.cancel();

        click_marker = false;

        // The work is cancelled by its stored id, and the fetcher is dropped so the next start
        // builds a new one with the current dashboard.
        if (getUpdateLoction != null && oneTimeWorkid != null) {
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkid);
            getUpdateLoction = null;
            oneTimeWorkRequest = null;
        }

        if (getSingleGPSWorkerFetcher != null && oneTimeWorkidForGetSingleGPS != null) {
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkidForGetSingleGPS);
            getSingleGPSWorkerFetcher = null;
            oneTimeWorkRequestToGetSingleGPS = null;
        }

        //reset
        doneUpdatingEachDeviceWithGetSingleGPS = false;
        doneSettingCurrentDevice = false;
    }

    /**
     * Shows how long ago the alert was created and then adds one second each tick. Each tick reads
     * the text back from timeTV rather than counting from the creation time.
     */
    private void updateAlertTimer(EventsResponse alert) {
        Handler mHandler = new Handler();
        HashMap map = new HashMap<String, Timer>();
        // Whole seconds between now and alert creation. For example, created 125000 ms ago gives
        // 125, shown as "02:05".
        long elaspedTime = (new Date().getTime() - new Date(alert.getCreated()).getTime()) / 1000;
        String time = convertSecondsToElapsed(elaspedTime);
        binding.timeTV.setText(time);
        Timer timertest = (Timer) map.get(String.valueOf(alert.getDevice_id()));
        if (timertest != null) timertest.cancel();
        // Any running counter is stopped before the new one starts, so only one timer writes to
        // timeTV.
        if (timer != null) {
            timer.cancel();
            timer = new Timer();
        } else timer = new Timer();

        // First run is at delay 0, so the shown value goes up by one second straight away, then
        // every 1000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. The text is changed through a Handler,
                // which posts to the looper of the thread that called updateAlertTimer.
                mHandler.post(() -> {
                    if (binding.timeTV == null) return;
                    String elapsedTime1 = binding.timeTV.getText().toString();
                    elapsedTime1 = incrementCounterText(elapsedTime1);
                    binding.timeTV.setText(elapsedTime1);
                });

            }
        }, 0, 1000);
        map.put(String.valueOf(alert.getDevice_id()), timer);
    }

    @Override
    protected String convertSecondsToElapsed(long secondsElapsed) {
        long h = secondsElapsed / 3600;
        secondsElapsed -= (h * 3600);
        long m = secondsElapsed / 60;
        long s = secondsElapsed - m * 60;

        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }

        return String.format("%02d:%02d", m, s);
    }

    private void gotoZoneScreen() {
        ZonesTabFragment zonesTabFragment = new ZonesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", mDashboard.getDevices().get(clickCount));
        bundle.putBoolean("darkTheme", darkTheme);
        zonesTabFragment.setArguments(bundle);
        gotoFragmentWithStack(zonesTabFragment);
    }

    @Override
    protected String incrementCounterText(String counterText) {
        String elapsedTime = "";
        String times[] = counterText.split(":");
        if (times.length == 3) {//have hours
            long seconds = Integer.parseInt(times[0]) * 3600L + Integer.parseInt(times[1]) * 60L + Integer.parseInt(times[2]) + 1;

            elapsedTime = convertSecondsToElapsed(seconds);
        } else if (!times[0].isEmpty() && !times[1].isEmpty()) {
            long seconds = Integer.parseInt(times[0]) * 60L + Integer.parseInt(times[1]) + 1;

            elapsedTime = convertSecondsToElapsed(seconds);
        }
        return elapsedTime;
    }

    private void HideSideMenuLayoutItems() {
        zoom_inIV.setVisibility(View.INVISIBLE);
        side_menu_collapse_zoom.setVisibility(View.INVISIBLE);
        side_menu_expand_zoomTV.setVisibility(View.INVISIBLE);

        deviceSettingsLL.setVisibility(View.INVISIBLE);
        viewTrackerHistory.setVisibility(View.INVISIBLE);
        beepFFL.setVisibility(View.INVISIBLE);
        shareFFL.setVisibility(View.INVISIBLE);
        zoneFFL.setVisibility(View.INVISIBLE);
        batteryFFL.setVisibility(View.INVISIBLE);
        connectionFFL.setVisibility(View.INVISIBLE);
        dateFFL.setVisibility(View.INVISIBLE);
        addressLL.setVisibility(View.INVISIBLE);
        speedFFL.setVisibility(View.INVISIBLE);

        // lockFFL is hidden only when visible and is never shown again by showSideMenuLayoutItems.
        if (binding.lockFFL.getVisibility() == View.VISIBLE)
            binding.lockFFL.setVisibility(View.INVISIBLE);
    }

    private void showSideMenuLayoutItems() {
        zoom_inIV.setVisibility(View.VISIBLE);
        side_menu_collapse_zoom.setVisibility(View.VISIBLE);
        side_menu_expand_zoomTV.setVisibility(View.VISIBLE);

        deviceSettingsLL.setVisibility(View.VISIBLE);
        viewTrackerHistory.setVisibility(View.VISIBLE);
        beepFFL.setVisibility(View.VISIBLE);
        shareFFL.setVisibility(View.VISIBLE);
        zoneFFL.setVisibility(View.VISIBLE);
        batteryFFL.setVisibility(View.VISIBLE);
        connectionFFL.setVisibility(View.VISIBLE);
        dateFFL.setVisibility(View.VISIBLE);
        addressLL.setVisibility(View.VISIBLE);
        speedFFL.setVisibility(View.VISIBLE);
    }

    private void hideSideMenuLayout() {
        side_menu_expand_pushTV.setVisibility(View.GONE);
        side_menu_expand_zoomTV.setVisibility(View.GONE);
        side_menu_expand_settingsTV.setVisibility(View.GONE);
        side_menu_expand_historyTV.setVisibility(View.GONE);
        side_menu_expand_beepTV.setVisibility(View.GONE);
        side_menu_expand_shareTV.setVisibility(View.GONE);
        side_menu_expand_zoneTV.setVisibility(View.GONE);
        battery_descLL.setVisibility(View.GONE);
        batteryIV.setRotation(0);
        batteryIV.setPadding(0, 0, 0, 0);
        side_menu_collapse_speed.setImageResource(R.drawable.ic_speed_3);
        side_menu_collapse_speed.setPadding(0, 0, 0, 0);
        battery_descS.setVisibility(View.VISIBLE);
        datedTV2.setVisibility(View.VISIBLE);
        datedIV.setImageResource(R.drawable.ic_access_time_white);
        datedIV.setPadding(0, 0, 0, 0);
        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
        lastSpeedLL.setVisibility(View.GONE);
        lastspeedTV2.setVisibility(View.VISIBLE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        disTV.setVisibility(View.GONE);
        side_menu_collapse_connection_type.setVisibility(View.VISIBLE);
        addressTV.setVisibility(View.GONE);
        side_menu_expand_wifiLL.setVisibility(View.GONE);
        side_menu_expand_datedLL.setVisibility(View.GONE);
        side_menu_expand_addressLL.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);
        lastspeedTV3.setVisibility(View.GONE);
        lastspeedIV.setRotation(0);// drop down
        connectionIV.setRotation(0);// drop down
        battery_descIV.setRotation(0);// drop down
    }

    private void hideSideMenuLayoutOthers() {
        addressTV.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        addressIV.setRotation(0);// drop down
        dateIV.setRotation(0);// drop down
        disTV.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
    }

    private void showSideMenuLayout() {
        side_menu_expand_pushTV.setVisibility(View.VISIBLE);
        side_menu_expand_zoomTV.setVisibility(View.VISIBLE);
        side_menu_expand_settingsTV.setVisibility(View.VISIBLE);
        side_menu_expand_historyTV.setVisibility(View.VISIBLE);
        side_menu_expand_beepTV.setVisibility(View.VISIBLE);
        side_menu_expand_shareTV.setVisibility(View.VISIBLE);
        side_menu_expand_zoneTV.setVisibility(View.VISIBLE);
        side_menu_collapse_connection_type.setVisibility(View.GONE);
        battery_descLL.setVisibility(View.VISIBLE);
        batteryIV.setRotation(270);
        batteryIV.setPadding(4, 4, 4, 4);
        side_menu_collapse_speed.setImageResource(R.drawable.ic_speed_3);
        side_menu_collapse_speed.setPadding(4, 4, 4, 4);
        battery_descS.setVisibility(View.GONE);
        datedTV2.setVisibility(View.GONE);
        datedIV.setImageResource(R.drawable.date_time);
        lastSpeedLL.setVisibility(View.VISIBLE);
        lastspeedTV2.setVisibility(View.GONE);
        side_menu_expand_wifiLL.setVisibility(View.VISIBLE);
        side_menu_expand_datedLL.setVisibility(View.VISIBLE);
        side_menu_expand_addressLL.setVisibility(View.VISIBLE);
    }

    private void gotoDeviceSettingFragment() {
        // Returns before indexing when there are no devices, and before the snackbar is dismissed.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) return;
        baseActivity.DismissServerSnackBar();
        DeviceSettingsFragment deviceSettingsFragment = new DeviceSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDashboard.getDevices().get(clickCount));
        deviceSettingsFragment.setArguments(bundle);
        gotoFragmentWithStack(deviceSettingsFragment);
    }

    /**
     * Asks for fine and coarse location, then centres the map on the phone at zoom 16. When
     * permission is refused, only the progress dialog is closed.
     */
    private void getCurrentLocation() {
        Dexter.withContext(baseActivity).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The progress dialog is closed on every path: after the check, after a fix, on a
                // location error and on the rationale callback.
                baseActivity.stopProgressDialog();
                if (report.areAllPermissionsGranted()) {
                    showSnackBarH(baseActivity.getResources().getString(R.string.zooming_to_your_smartphone_location));
                    //get current location and zoom
                    baseActivity.locationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {
                        @Override
                        public void onLocationChanged(Location loc) {
                            if (googleMap != null) {
                                // Called only inside the granted branch, because the map's
                                // location layer needs location permission.
                                googleMap.setMyLocationEnabled(true); // show the user blue dot
                                CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude()));
                                googleMap.moveCamera(center);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 16));
                            }
                            baseActivity.stopProgressDialog();
                        }

                        @Override
                        public void onLocationError(String errorMsg) {
                            baseActivity.stopProgressDialog();
                            showSnackBar("location : " + errorMsg);
                        }
                    }).doContinuousLocation(false);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                baseActivity.stopProgressDialog();
            }
        }).check();
    }

    /**
     * Asks the server for a fresh location of the selected device. On 200, getUpdateLoc follows.
     * On 401, the user is told and the notification token is set to false. Other codes are
     * ignored.
     */
    private void updateMarker() {
        // The request is built on a new single-thread executor. The Retrofit callbacks below run
        // on Retrofit's callback executor, which on Android is the main thread.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Returns for an empty list whenever clickCount is not negative.
                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() == 0 && clickCount > mDashboard.getDevices().size() - 1)
                    return;
                // Also covers a missing list, an index past the end and a null entry, so the
                // get(clickCount) calls below stay in range.
                if (mDashboard.getDevices() == null || clickCount >= mDashboard.getDevices().size() || mDashboard.getDevices().get(clickCount) == null)
                    return;
                APIv3GetLocationRequest request = new APIv3GetLocationRequest();
                request.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());

                ((BaseActivity) baseActivity).retrofitClient.hitGetLocation(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"), request).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        int sCode = response.code();
                        switch (sCode) {
                            case 200:
                                getUpdateLoc();
                                break;
                            case 401:
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        // Stops the refresh icon's animation, since no response will follow.
                        refreshV.clearAnimation();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                // Retry starts the whole request again, including a new executor.
                                updateMarker();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Queues one GetSingleGPSWorker to run after 120 seconds for the selected device. It does
     * nothing while paused or when clickCount does not point at a device.
     */
    private void startServiceGetSingleGPS() {
        if (IsOnPause) return;
        Log.i("xxx","xxx startServiceGetSingleGPS");
        if (mDashboard.getDevices() != null && mDashboard.getDevices().size() == 0 && clickCount > mDashboard.getDevices().size() - 1)
            return;
        if (mDashboard.getDevices() == null || clickCount >= mDashboard.getDevices().size() || mDashboard.getDevices().get(clickCount) == null)
            return;
        try {
            // Made once and reused until onPause clears it. It holds the dashboard given at
            // creation time.
            if (getSingleGPSWorkerFetcher == null)
                getSingleGPSWorkerFetcher = new GetSingleGPSWorkerFetcher(baseActivity, mDashboard,this);
            // The Duration overload uses java.time, which needs API 26. Older versions get the
            // same 120-second delay through the TimeUnit form.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                oneTimeWorkRequestToGetSingleGPS = new OneTimeWorkRequest.Builder(GetSingleGPSWorker.class)
                        .setInitialDelay(Duration.ofSeconds(120))
                        .setInputData(createInputData())
                        .build();
            } else {
                oneTimeWorkRequestToGetSingleGPS = new OneTimeWorkRequest.Builder(GetSingleGPSWorker.class)
                        .setInitialDelay(120, TimeUnit.SECONDS)
                        .setInputData(createInputData())
                        .build();
            }

            // The id is kept so onPause can cancel this request.
            oneTimeWorkidForGetSingleGPS = oneTimeWorkRequestToGetSingleGPS.getId();
            WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequestToGetSingleGPS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
