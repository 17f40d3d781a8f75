package com.obvoza.android.fragment;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.LastLocationModel2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.utils.MyFirebaseMessagingService;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Home map screen. It shows the tracked devices on a Google map, runs the sidebar and the header
 * actions, and checks Play for app updates. The MapView must get every lifecycle callback
 * forwarded to it, which is why onStart, onResume, onStop, onLowMemory, onSaveInstanceState and
 * onDestroy each call through to it.
 */
public class HomeFragment2 extends BaseFragment implements
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
        GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private MenuItem chaseModeMenu;
    private boolean DEVICE_POWERING_DONE;
    private BroadcastReceiver broadcastReceiver;
    private MapView mapView;
    private GoogleMap googleMap;
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;
    private ValueAnimator anim;
    private ImageView pushButtonIV, fabIV;
    private TextView addressTV, side_menu_expand_dateTV,
            side_menu_expand_pushTV, battery_descSS, lastspeedTV3, disTV;
    private Animation rotate_backward;
    private Dashboard2 mDashboard;
    private ImageView addressIV, battery_descIV, lastspeedIV,
            connectionIV, dateIV;
    ImageView refreshV;

    private LinearLayout right_btn, addressLL,
            fabLL, beepFFL, namesViewLL, shareFFL, speedFFL, connectionFFL,
            dateFFL, batteryFFL, lockFFL, zoneFFL, viewOnGoogleMapLL,
            fencesViewLL, pushButton, lockFFL2;

    private Handler mHandlerRefresh, mHandlerGSMLocation;
    /**
     * dotsClick holds the three-step state of the header dots button: 0, then 1, then 2, then back
     * to 0. It is unboxed on every click, so it must be set before the first click. clickCount is
     * the index of the selected device in mDashboard's device list.
     */
    private Integer clickCount, dotsClick;
    /**
     * Keys are marker icons and values are their paired images. The LinkedHashMap keeps insertion
     * order, so iteration always yields the six pairs in the order they were put.
     */
    private LinkedHashMap<Integer, Integer> randomImages;

    private MenuItem updateMenu, dots;
    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;

    /**
     * This listener is registered with appUpdateManager and removed in onStop.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener;

    private boolean IsOnPause;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means the menu is rebuilt from home_menu and not added to items left over
        // from a previous inflate.
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);
        updateMenu = menu.findItem(R.id.updateMenu);
        chaseModeMenu = menu.findItem(R.id.chaseModeMenu);
        dots = menu.findItem(R.id.dots);
        refreshV = updateMenu.getActionView().findViewById(R.id.refreshTV);
        final Animation clockwiseRotateAnimation_30 =
                AnimationUtils.loadAnimation(
                        baseActivity.getApplicationContext(), R.anim.circular_anim);

        dots.getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(
                                mFirebaseAnalytics,
                                "vertical_dots_sidebar_expand1",
                                "Main Map",
                                "click",
                                "Main Map\tThree vertical dots in the header. Will expand and collapse" +
                                        " the Main Map Sidebar the same way the Double arrows do.",
                                "");

                        // These views are reset on every click before the branch below, so each
                        // dots state starts from the same sidebar base.
                        right_btn.setVisibility(View.VISIBLE);
                        fabIV.startAnimation(rotate_backward);
                        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                        fabLL.setVisibility(View.GONE);
                        pushButton.setVisibility(View.VISIBLE);
                        viewOnGoogleMapLL.setVisibility(View.VISIBLE);
                        namesViewLL.setVisibility(View.VISIBLE);
                        fencesViewLL.setVisibility(View.VISIBLE);
                        side_menu_expand_pushTV.setVisibility(View.GONE);
                        side_menu_main_LL.setVisibility(View.VISIBLE);
                        pushButtonIV
                                .setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                        beepFFL.setVisibility(View.VISIBLE);
                        zoneFFL.setVisibility(View.VISIBLE);
                        shareFFL.setVisibility(View.VISIBLE);

                        // The cycle is 0 to expand, 1 to the second level, anything else to
                        // collapse and back to 0. Each branch first hides the detail texts and
                        // zeroes the icon rotations, so no expanded row survives a change of
                        // state.
                        if (dotsClick == 0) { // expand side menu
                            dotsClick = 1;
                            addressTV.setVisibility(View.GONE);
                            addressIV.setRotation(0f);
                            dateIV.setRotation(0f);
                            disTV.setVisibility(View.GONE);
                            dateIV.setRotation(0f);
                            battery_descIV.setRotation(0f);
                            lastspeedIV.setRotation(0f);
                            connectionIV.setRotation(0f);
                            lastspeedTV3.setVisibility(View.GONE);
                            battery_descSS.setVisibility(View.GONE);
                            side_menu_expand_dateTV.setVisibility(View.GONE);
                            side_menu_expand_LL.setVisibility(View.VISIBLE);
                            showSideMenuLayoutItems();
                            showSideMenuLayout();
                            pushButtonIV.setImageResource(
                                    R.drawable.ic_side_menu_left_arrow_black);
                            batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                        } else if (dotsClick == 1) { // level 2
                            dotsClick = 2;
                            addressTV.setVisibility(View.GONE);
                            disTV.setVisibility(View.GONE);
                            addressIV.setRotation(0f);
                            dateIV.setRotation(0f);
                            battery_descIV.setRotation(0f);
                            lastspeedIV.setRotation(0f);
                            connectionIV.setRotation(0f);
                            lastspeedTV3.setVisibility(View.GONE);
                            battery_descSS.setVisibility(View.GONE);
                            side_menu_expand_dateTV.setVisibility(View.GONE);
                            side_menu_expand_LL.setVisibility(View.VISIBLE);
                            pushButtonIV
                                    .setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                            hideSideMenuLayout();
                        } else { // collapse menu
                            pushButtonIV
                                    .setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                            HideSideMenuLayoutItems();
                            addressTV.setVisibility(View.GONE);
                            addressIV.setRotation(0f);
                            dateIV.setRotation(0f);
                            disTV.setVisibility(View.GONE);
                            lastspeedTV3.setVisibility(View.GONE);
                            battery_descIV.setRotation(0f);
                            battery_descSS.setVisibility(View.GONE);
                            side_menu_expand_dateTV.setVisibility(View.GONE);
                            lastspeedIV.setRotation(0f);
                            connectionIV.setRotation(0f);
                            hideSideMenuLayout();
                            // The counter is reset only here, so the third click always restarts
                            // the cycle.
                            dotsClick = 0;
                        }
                    }
                });

        updateMenu.getActionView().setOnClickListener(v -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(
                    mFirebaseAnalytics,
                    "main_map_update_location",
                    "Main Map",
                    "click",
                    "Update and Icon in the header. Will force a location update to the devices",
                    "");
            // The snackbar stays up for 10000 ms. The "location updated" text is posted 5000 ms
            // later on mHandlerRefresh, and onStop clears that handler, so the delayed message
            // never appears after the fragment has stopped.
            refreshV.startAnimation(clockwiseRotateAnimation_30);
            baseActivity.showSnackBarWithCloseButton(
                    baseActivity.getResources().getString(R.string.update_device_location),
                    10000);
            updateMarker();
            mHandlerRefresh.postDelayed((Runnable) () -> {
                showSnackbarCustomText(baseActivity.getResources().getString(R.string.locationUpdated));
            }, 5000);
        });
        chaseModeMenu.getActionView().setOnClickListener(v -> {
            // Chase mode is stored per device under "CHASE_MODE_" plus currentDeviceId, and it
            // defaults to false. The same key also decides the menu visibility here and in
            // onResume.
            if (((BaseActivity) baseActivity).store.getBoolean
                    ("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString
                            ("currentDeviceId"), false)) {
                ChaseFragment chaseFragment = new ChaseFragment();
                Bundle bundle = new Bundle();
                // This needs mDashboard to be loaded, and clickCount must be a valid index into
                // its device list, or get throws.
                bundle.putParcelable("device_detail",
                        (Parcelable) mDashboard.getDevices().get(clickCount));
                chaseFragment.setArguments(bundle);
                gotoFragmentWithStack(chaseFragment);
            }
        });

        // The header items follow pushButton. While pushButton is gone, update, chase mode and
        // dots are all hidden.
        if (pushButton.getVisibility() != View.GONE) {
            if (updateMenu != null)
                updateMenu.setVisible(true);
            if (((BaseActivity) baseActivity).store.getBoolean
                    ("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString
                            ("currentDeviceId"), false))
                chaseModeMenu.setVisible(true);
            if (dots != null)
                dots.setVisible(true);
        } else {
            if (updateMenu != null)
                updateMenu.setVisible(false);
            lockFFL.setVisibility(View.GONE);
            if (chaseModeMenu != null)
                chaseModeMenu.setVisible(false);
            if (dots != null)
                dots.setVisible(false);
        }
    }

    private void createRandonMarkerImages() {
        randomImages = new LinkedHashMap<>();
        randomImages.put(R.mipmap.yellow_marker, R.mipmap.yellow);
        randomImages.put(R.mipmap.green_marker, R.mipmap.green);
        randomImages.put(R.mipmap.purple_marker, R.mipmap.purple);
        randomImages.put(R.mipmap.sea_green_marker, R.mipmap.sea_green);
        randomImages.put(R.mipmap.orange_marker, R.mipmap.orange);
        randomImages.put(R.mipmap.violet_marker, R.mipmap.violet);
    }

    /**
     * Returns true only if at least one location has speed above 0. The loop keeps the last such
     * location in list order. An empty list returns false.
     */
    private boolean isDeviceMoving(ArrayList<LastLocationModel2> allLocations) {
        LastLocationModel2 lastLocationModel2 = null;
        for (LastLocationModel2 location : allLocations) {
            // location.time is multiplied by 1000 before it is formatted.
            showMessage(baseActivity.getDate(location.time * 1000,
                    "MMM dd,yyyy hh:mm a") + " " + location.type);
            if (location.speed > 0) {
                long time = location.time;
                lastLocationModel2 = location;
            }
        }

        return lastLocationModel2 != null && lastLocationModel2.speed > 0;
    }

    private void checkConnectionOnNewlyAddedDevice() {

        // Checks for 30 seconds, ticking every second. cancel() stops the timer before onFinish,
        // so the dialog is skipped once powering is done or the stored device id is cleared.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (DEVICE_POWERING_DONE
                        || TextUtils.isEmpty(((BaseActivity) baseActivity).store.getString(
                        "DEVICE_ID_POWERING_UP")))
                    cancel();
            }

            public void onFinish() {
                // The flags are checked again here because they can change between the last tick
                // and the end of the timer.
                if (((BaseActivity) baseActivity).store.getBoolean("IS_NEW_DEVICE_POWERING_UP")
                        && !TextUtils.isEmpty(((BaseActivity) baseActivity).
                        store.getString("DEVICE_ID_POWERING_UP"))
                        && !DEVICE_POWERING_DONE) {
                    String title = "Still not connecting?";
                    String message = "Try these steps:"
                            + "\n1. Remove the battery cover."
                            + "\n2. Remove the battery for 15 seconds, and replace."
                            + "\n3. Turn the Device on, wait 30 seconds."
                            + "\n4. Press and Hold the SOS for 4 seconds until you see a light blink."
                            + "\n5. Try to connect again.";

                    showNewDeviceTroubleshootAlertDialog(title, message);
                }
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
            mapView.invalidate();
        }
        // The receiver is registered here and unregistered in onStop, so it only gets alert
        // broadcasts while the fragment is started.
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(broadcastReceiver,
                new IntentFilter(MyFirebaseMessagingService.REQUEST_GET_ALERTS_NOTIFICATIONS));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
        // Removing all callbacks drops the pending "location updated" snackbar and anything queued
        // on the GSM handler.
        mHandlerRefresh.removeCallbacksAndMessages(null);
        mHandlerGSMLocation.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(broadcastReceiver);
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        ((BaseActivity) getBaseActivity()).store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) baseActivity).setNotificationToken(true);
        Log.i("xxx", "xxx onResume");
        if (mapView != null) mapView.onResume();
        IsOnPause = false;
        ((MainActivity) baseActivity).showToolbar();
        // Menu items can still be null if the options menu has not been inflated yet. That is why
        // each change is guarded by the dots or updateMenu check.
        if (pushButton.getVisibility() == View.VISIBLE) {
            if (dots != null) {
                dots.setVisible(true);
                if (((BaseActivity) baseActivity).store.getBoolean
                        ("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString
                                ("currentDeviceId"), false))
                    chaseModeMenu.setVisible(true);
                lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null)
                    updateMenu.setVisible(true);
            }
        } else {
            if (dots != null) {
                dots.setVisible(false);
                chaseModeMenu.setVisible(false);
                lockFFL.setVisibility(View.GONE);
                lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null)
                    updateMenu.setVisible(false);
            }
        }
        // MAP_TYPE is stored as a string and defaults to "5". A stored value that is not numeric
        // makes parseInt throw.
        if (googleMap != null)
            changeMapTypeBorder(Integer.parseInt(((BaseActivity) baseActivity).
                    store.getString("MAP_TYPE", "5")));

        // The service starts only when the dashboard holds at least one device.
        if (mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0) {
            Log.i("xxx", "xxx startService on onResume");
            startService();
        }

        // This uses appUpdateManager, which is created only in checkAppVersionUpdate, so that
        // method must have run before onResume reaches this line.
        newVersionHasDownloaded();
    }

    private void checkAppVersionUpdate() {

        // The manager, its listener registration and the info task are created once. Later calls
        // add another success listener to the same task.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(baseActivity);
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        }
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The three checks below are separate ifs, not an else chain, so more than one can
                // act on the same AppUpdateInfo.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) &&
                        appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {

                    // Any dialog already showing is dismissed so the update prompt replaces it.
                    if (baseActivity.alertDialog != null) {
                        baseActivity.alertDialog.dismiss();
                    }

                    String title = "Update Available";
                    String msg = "There is a new version of Tracki available. It is recommended to update to the latest version.";
                    String yesBTN = "Update now";
                    String noBTN = "";

                    showSimpleDialog(title, msg, yesBTN, noBTN,
                            v -> {
                                ((BaseActivity) baseActivity).store.setBoolean(
                                        "IS_DONE_SHOWING_UPDATE_PROMPT", true);
                                baseActivity.alertDialog.dismiss();
                                try {
                                    // Request code 1001 is shared by every update-flow start in
                                    // this class, so a result cannot tell which one started it.
                                    appUpdateManager.startUpdateFlowForResult(
                                            // Pass the info returned by 'getAppUpdateInfo()'.
                                            appUpdateInfo,
                                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                                            AppUpdateType.IMMEDIATE,
                                            // The current activity making the update request.
                                            baseActivity,
                                            // Include a request code to later monitor this update request.
                                            1001);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }, null, null, true, false,
                            true, false, false);

                }
                // An immediate update already running is resumed without asking again.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                        && appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                baseActivity,
                                // Include a request code to later monitor this update request.
                                1001);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED &&
                        appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {

                    if (baseActivity.alertDialog != null) {
                        baseActivity.alertDialog.dismiss();
                    }

                    if (appUpdateManager != null) {
                        // completeUpdate installs an update that is already downloaded and
                        // restarts the app.
                        appUpdateManager.completeUpdate();
                    }
                }
            }
        });
    }

    private void newVersionHasDownloaded() {

        // Unlike checkAppVersionUpdate, this fetches fresh update info on each resume and only
        // resumes an update already in progress.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Resume an update that is already in progress.
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                try {
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            baseActivity,
                            // Include a request code to later monitor this update request.
                            1001);
                } catch (IntentSender.SendIntentException e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i("xxx", "xxx onDestroy");
        IsOnPause = true;
        // The map is destroyed before super.onDestroy so its resources go while the fragment still
        // exists.
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        markerClick(marker, null);
        // Returning true consumes the click, so the map skips its default handling of centring on
        // the marker and opening its info window. markerClick handles the click instead.
        return true;
    }

}
