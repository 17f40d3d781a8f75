package com.obvoza.android.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.services.MyFirebaseMessagingService;

/**
 * Home map screen. It receives marker and cluster clicks, map readiness, dashboard data,
 * single-device location updates and image callbacks.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    /**
     * Static and shared by every instance. markerClick sets it to the device last selected on the
     * map.
     */
    public static Device2 currentDevice;

    private TextView addressTV, disTV, battery_descSS, lastspeedTV3, side_menu_expand_dateTV, side_menu_expand_pushTV;
    private MenuItem dots, chaseModeMenu, updateMenu;
    private Integer dotsClick;
    private ImageView lastspeedIV, battery_descIV, connectionIV, dateIV, refreshV, addressIV, pushButtonIV;
    private Animation rotate_backward;
    private LinearLayout addressLL, dateFFL, shareFFL, zoneFFL, beepFFL, speedFFL, batteryFFL, connectionFFL, pushButton;
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;
    private LinearLayout zoom_inIV;
    private ValueAnimator anim;

    private GoogleMap googleMap;

    private Handler mHandlerRefresh;
    private Handler mHandlerGSMLocation;
    private boolean click_marker;

    private boolean hasMarkerSelected;

    private Integer clickCount;
    private boolean lock;
    private String currentDeviceID;
    private boolean IsOnPause;
    private boolean isClickClusteredMarker;

    private Dashboard2 mDashboard;

    private BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);
        updateMenu = menu.findItem(R.id.updateMenu);
        chaseModeMenu = menu.findItem(R.id.chaseModeMenu);
        dots = menu.findItem(R.id.dots);
        refreshV = (ImageView) ((LinearLayout) updateMenu.getActionView()).findViewById(R.id.refreshTV);
        final Animation animation = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        dots.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "vertical_dots_sidebar_expand1", "Main Map", "click", "Main Map" + "\t" + "Three vertical dots in the header. Will expand and collapse the Main Map Sidebar the same way the Double arrows do." , "");

                binding.rightBtn.setVisibility(View.VISIBLE);
                binding.fabIV.startAnimation(rotate_backward);
                binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);

                binding.fabLL.setVisibility(View.GONE);
                pushButton.setVisibility(View.VISIBLE);
                binding.viewOnGoogleMapLL.setVisibility(View.VISIBLE);
                binding.namesViewLL.setVisibility(View.VISIBLE);
                binding.fencesViewLL.setVisibility(View.VISIBLE);

                side_menu_expand_pushTV.setVisibility(View.GONE);
                side_menu_main_LL.setVisibility(View.VISIBLE);

                pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);

                beepFFL.setVisibility(View.VISIBLE);
                zoneFFL.setVisibility(View.VISIBLE);
                shareFFL.setVisibility(View.VISIBLE);

                // Cycles the side menu through expanded, collapsed-with-icons and hidden states
                if (dotsClick == 0){
                    // State 0 to 1: the side menu and its items are shown, every detail text is
                    // collapsed and every row arrow is reset to 0 degrees.
                    dotsClick = 1;

                    addressTV.setVisibility(View.GONE);
                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    disTV.setVisibility(View.GONE);

                    dateIV.setRotation(0);
                    battery_descIV.setRotation(0);
                    lastspeedIV.setRotation(0);
                    connectionIV.setRotation(0);

                    lastspeedTV3.setVisibility(View.GONE);
                    battery_descSS.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);

                    side_menu_expand_LL.setVisibility(View.VISIBLE);
                    showSideMenuLayoutItems();
                    showSideMenuLayout();

                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);

                    batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);

                }else if (dotsClick == 1){
                    // State 1 to 2: the detail texts stay collapsed and the side menu layout is
                    // hidden while the expand panel stays visible.
                    dotsClick = 2;

                    addressTV.setVisibility(View.GONE);
                    disTV.setVisibility(View.GONE);

                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    battery_descIV.setRotation(0);
                    lastspeedIV.setRotation(0);
                    connectionIV.setRotation(0);

                    lastspeedTV3.setVisibility(View.GONE);
                    battery_descSS.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);

                    side_menu_expand_LL.setVisibility(View.VISIBLE);
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                    hideSideMenuLayout();
                }else{
                    // State 2 back to 0: items and layout are hidden, and dotsClick is reset last
                    // so the next tap starts the cycle again. dotsClick must be non-null here,
                    // since comparing the Integer unboxes it.
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);

                    HideSideMenuLayoutItems();

                    addressTV.setVisibility(View.GONE);
                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    disTV.setVisibility(View.GONE);
                    lastspeedTV3.setVisibility(View.GONE);

                    battery_descIV.setRotation(0);
                    battery_descSS.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);

                    lastspeedIV.setRotation(0);
                    connectionIV.setRotation(0);

                    hideSideMenuLayout();

                    dotsClick = 0;
                }

            }
        });
        updateMenu.getActionView().setOnClickListener((View.OnClickListener) view -> {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_update_location", "Main Map", "click", "Update and Icon in the header. Will force a location update to the devices"  , "");

            refreshV.startAnimation(animation);
            baseActivity.showSnackBarWithCloseButton(baseActivity.getResources().getString(R.string.update_device_location), 10000);
            updateMarker();
            // The refresh icon stops spinning after 5 s, while the snackbar stays for 10 s. onStop
            // drops this callback with the handler's other pending messages.
            mHandlerRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshV != null)
                        refreshV.clearAnimation();
                }
            }, 5000);
        });
        chaseModeMenu.getActionView().setOnClickListener(view -> {
            // Chase mode is stored per device under "CHASE_MODE_" plus the saved current device id
            // and defaults to off, so the menu does nothing until that flag is set.
            if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
                ChaseFragment chaseFragment = new ChaseFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_detail", mDashboard.getDevices().get(clickCount));
                chaseFragment.setArguments(bundle);
                gotoFragmentWithStack(chaseFragment);
            }
        });
        // Header actions show only while the push button is visible. When it is gone, the lock
        // overlay is also hidden.
        if (pushButton.getVisibility() != View.GONE) {
            if (updateMenu != null) {
                updateMenu.setVisible(true);
            }
            if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
                chaseModeMenu.setVisible(true);
            }
            if (dots != null) {
                dots.setVisible(true);
            }
        } else {
            if (updateMenu != null) {
                updateMenu.setVisible(false);
            }
            binding.lockFFL.setVisibility(View.GONE);
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(false);
            }
            if (dots != null) {
                dots.setVisible(false);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (binding != null && binding.mapView != null)
            binding.mapView.onStart();
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver((broadcastReceiver),
                new IntentFilter(MyFirebaseMessagingService.REQUEST_GET_ALERTS_NOTIFICATIONS));
        baseActivity.updateTranslation(baseActivity.getLocale());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (binding != null && binding.mapView != null)
            binding.mapView.onStop();
        // Drop every pending runnable on both handlers, so none of them touch views after the
        // fragment stops.
        mHandlerRefresh.removeCallbacksAndMessages(null);
        mHandlerGSMLocation.removeCallbacksAndMessages(null);
        // Paired with the registration in onStart, so the receiver is active only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(broadcastReceiver);
        if (appUpdateManager != null) {
            // The install-state listener is registered only once, when the update manager is first
            // created.
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        ((BaseActivity) getBaseActivity()).store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (binding != null && binding.mapView != null)
            binding.mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        if (binding != null && binding.mapView != null)
            binding.mapView.onResume();
        super.onResume();
        baseActivity.setNotificationToken(true);
        Log.i("xxx", "xxx onResume");
        IsOnPause = false;
        ((MainActivity) baseActivity).showToolbar();
        if (pushButton.getVisibility() == View.VISIBLE) {
            if (dots != null) {
                dots.setVisible(true);
                if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
                    chaseModeMenu.setVisible(true);
                }
                binding.lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null) {
                    updateMenu.setVisible(true);
                }
            }
        } else {
            if (dots != null) {
                dots.setVisible(false);
                chaseModeMenu.setVisible(false);
                binding.lockFFL.setVisibility(View.GONE);
                binding.lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null) {
                    updateMenu.setVisible(false);
                }
            }
        }
        if (googleMap != null) {
            // MAP_TYPE is kept as a string with "5" as default. A non-numeric stored value makes
            // parseInt throw. This runs only once the map is ready.
            changeMapTypeBorder(Integer.parseInt(((BaseActivity) baseActivity).store.getString("MAP_TYPE", "5")));
        }
        if (mDashboard != null) {
            // The service starts only when the dashboard holds at least one device.
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0) {
                Log.i("xxx", "xxx startService on onResume");
                startService();
            }
        }
        // Needs appUpdateManager to exist already, which checkAppVersionUpdate ensures.
        newVersionHasDownloaded();

        baseActivity.generateFCMToken();
    }

    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;

    private void checkAppVersionUpdate() {
        // Manager, listener registration and info task are set up once. Later calls attach another
        // success listener to that first task instead of querying again.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(baseActivity);
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        }
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Prompts only when an update exists and the immediate update type is allowed.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    && appUpdateInfo.installStatus() != 4) {
                if (baseActivity.alertDialog != null) {
                    baseActivity.alertDialog.dismiss();
                }
                showSimpleDialog("Update Available", "There is a new version of Tracki available. It is recommended to update to the latest version.", "Update now", "", view -> {
                    ((BaseActivity) baseActivity).store.setBoolean("IS_DONE_SHOWING_UPDATE_PROMPT", true);
                    baseActivity.alertDialog.dismiss();
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                baseActivity,
                                1001);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }, null, null, true, false, true, false, false);
            }
            // An update that was already started is resumed without asking again.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && appUpdateInfo.installStatus() != 4) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            baseActivity,
                            1001);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }

            // A downloaded update is installed right away. Any open dialog is dismissed first.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED && appUpdateInfo.installStatus() != 4) {
                if (baseActivity.alertDialog != null) {
                    baseActivity.alertDialog.dismiss();
                }
                if (appUpdateManager != null)
                    appUpdateManager.completeUpdate();
            }
        });
    }

    private final InstallStateUpdatedListener installStateUpdatedListener;

    private void newVersionHasDownloaded() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // Resume an update that was already started
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, baseActivity, 1001);
                } catch (IntentSender.SendIntentException e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i("xxx", "xxx onDestroy");
        // Marks the fragment as paused before the map view and the fragment are torn down.
        IsOnPause = true;
        if (binding != null && binding.mapView != null)
            binding.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Ensures the "MapViewBundleKey" entry exists in the saved state before the map view
        // writes its own state.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        if (binding != null && binding.mapView != null)
            binding.mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        markerClick(marker, null);

        // Returning true consumes the click, so the map skips its default marker behaviour of
        // centring the camera and opening the info window.
        return true;
    }

    private void markerClick(Marker marker, MarkerClusterItem item) {

        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_select_device", "Main Map", "click", "Device icon, [1-opens the vertical sidebar where you see the functionalities icon and the last update time and address].[2-Changes the information in the header to include the device image, the device name, an update icon and three vertical dots],[3- A circle appears in the upper right of the map]");

        // Stop before any index lookup when the dashboard has no devices.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            return;
        }

        lock = false;
        hasMarkerSelected = true;
        click_marker = true;

        ((MainActivity) baseActivity).hideToolbarLogo(true);

        // The marker tag holds the device's position in the dashboard list and a cluster item's
        // index overrides it, so marker tagged 2 selects getDevices().get(2); with neither, the
        // first device is used. A non-Integer tag fails the cast.
        int index = 0;
        if (marker != null && marker.getTag() != null) {
            index = (int) marker.getTag();
        }
        if (item != null) {
            index = item.getIndex();
        }
        currentDeviceID = String.valueOf(mDashboard.getDevices().get(index).getDevice_id());
        ((BaseActivity) baseActivity).store.saveString("currentDeviceId", String.valueOf(mDashboard.getDevices().get(index).getDevice_id()));
        ((BaseActivity) baseActivity).store.saveString("currentDeviceName", mDashboard.getDevices().get(index).getDevice_name());
        ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", true);

        currentDevice = mDashboard.getDevices().get(index);

        // Expired or inactive devices open the plan renewal screen instead of the side menu.
        // getStatus() must be non-null here.
        if (mDashboard.getDevices().get(index).getStatus().equals("expired") || mDashboard.getDevices().get(index).getStatus().equals("inactive")) {
            NewPlanDesignFragment fragment = new NewPlanDesignFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_ID", String.valueOf(mDashboard.getDevices().get(index).getDevice_id()));
            bundle.putBoolean("RENEW_PLAN", true);
            fragment.setArguments(bundle);
            gotoFragment(fragment);
        } else {
            // The side menu opens on selection only when the zoom control is not visible.
            if (zoom_inIV.getVisibility() != View.VISIBLE) {
                side_menu_expand_LL.setVisibility(View.VISIBLE);
                showSideMenuLayoutItems();
            }

            // For a clustered-marker click this is called with a null marker.
            if (marker != null || isClickClusteredMarker) {
                setCurrentMarker(marker);
            }
        }

        // Runs after currentDeviceId was saved above, so the chase-mode key now names the newly
        // selected device, e.g. id 123 reads "CHASE_MODE_123".
        if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {

            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(true);
            }
        } else {
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(false);
            }
        }
    }
}
