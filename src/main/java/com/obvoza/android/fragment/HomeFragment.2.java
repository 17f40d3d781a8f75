package com.obvoza.android.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.libraries.places.api.Places;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executors;

/**
 * Home map screen. It handles marker taps, map readiness, dashboard and single-GPS results, image
 * loading, and clicks on clusters, cluster items and their info windows.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem>{
    private Dashboard2 mDashboard;
    private int page;
    private String accountId;
    private long currentDate = 0;
    //MAP UI
    private ArrayList<HistoryMarker> historyMarkers;

    private boolean DEVICE_POWERING_DONE;
    private String currentDeviceId;
    private String currentDeviceName;
    private int towerState;

    //SIDE MENU
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;
    private LinearLayout zoom_inIV, side_menu_collapse_date_time, deviceSettingsLL, side_menu_expand_datedLL,lastSpeedLL,speedFFL,battery_descLL,batteryLL,
            side_menu_expand_addressLL,side_menu_collapse_speedLL,side_menu_expand_wifiLL, addressLL,pushButton,dateFFL,zoneFFL, shareFFL,beepFFL,viewTrackerHistory,
            connectionFFL,batteryFFL;
    private TextView side_menu_expand_zoomTV,side_menu_expand_beepTV ,side_menu_expand_settingsTV,battery_descSS,lastspeedTV3,lastspeedTV2,lastspeedTV,battery_descS,battery_desc,
            side_menu_expand_pushTV,side_menu_expand_dateTV,side_menu_expand_zoneTV,side_menu_expand_shareTV,disTV,side_menu_expand_historyTV,addressTV,datedTV,datedTV2,
            connectionTV;

    private ImageView addressIV,side_menu_collapse_zoom,side_menu_collapse_settings,side_menu_collapse_speed,pushButtonIV
            ,side_menu_collapse_connection_type,side_menu_collapse_beep,side_menu_collapse_history,side_menu_collapse_share
            ,side_menu_collapse_zone,side_menu_collapse_address,connectionIV,batteryIV,dateIV,battery_descIV,lastspeedIV,datedIV;

    private Animation rotate_forward, rotate_backward,fab_open, fab_close;


    /**
     * Sets up the home screen in this order: toolbar and analytics, Places, the map, then a reset
     * of shared state, side-menu selection and view lookups, listeners, saved ids, animations and
     * marker images, and finally the background and timed checks.
     */
    @Override
    protected void initFragmentImpl(Bundle savedInstanceState) {

        ((MainActivity) baseActivity).setToolbarMipmapLogo();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());

        String apiKey = baseActivity.getResources().getString(R.string.map_api_key);
        // Places must be initialized with the key before any Places client is created.
        Places.initialize(baseActivity,apiKey);

        baseActivity.stopProgressDialog();
        if (savedInstanceState != null) {
            savedInstanceState.getBundle("MapViewBundleKey");
        }
        // The MapView must receive onCreate before getMapAsync. onMapReady on this fragment is
        // called later, once the map is available.
        if (binding != null && binding.mapView != null) {
            binding.mapView.onCreate(savedInstanceState);
            binding.mapView.getMapAsync(this);
        }


        // Fresh DeviceDetails and Dashboard2 objects replace the activity's shared ones each time
        // this fragment initializes, so values from an earlier screen are not reused.
        baseActivity.deviceDetails = new DeviceDetails();
        baseActivity.mDashboard2 = new Dashboard2();

        // The stored TOWER_STATE picks which side-menu layout is used: 1 gives the small one, 3
        // (also the default when nothing is stored) gives the large one, and any other number
        // gives the main one. A stored value that is not an integer makes parseInt throw
        // NumberFormatException.
        towerState = Integer.parseInt(((BaseActivity) baseActivity).store.getString("TOWER_STATE", "3"));
        switch (towerState) {
            case 1:
                side_menu_main_LL = binding.sideMenuSmall.findViewById(R.id.side_menu_small);
                break;
            case 3:
                side_menu_main_LL = binding.sideMenuLarge.findViewById(R.id.side_menu_large);
                break;
            default:
                side_menu_main_LL = binding.sideMenuMainLL.findViewById(R.id.side_menu_main_LL);
                break;
        }

        // Every lookup below searches inside the side-menu layout chosen above, so they must run
        // after that switch. If an id is absent from the chosen layout, findViewById returns null
        // and the setOnClickListener calls further down throw.
        side_menu_expand_LL = side_menu_main_LL.findViewById(R.id.side_menu_expand_LL);
        side_menu_expand_shareTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_shareTV);
        side_menu_collapse_speed = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speed);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        side_menu_expand_dateTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_dateTV);
        side_menu_collapse_address = side_menu_main_LL.findViewById(R.id.side_menu_collapse_address);
        side_menu_collapse_connection_type = side_menu_main_LL.findViewById(R.id.side_menu_collapse_connection_type);
        side_menu_collapse_settings = side_menu_main_LL.findViewById(R.id.side_menu_collapse_settings);
        side_menu_collapse_zone = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zone);
        side_menu_collapse_history = side_menu_main_LL.findViewById(R.id.side_menu_collapse_history);
        connectionTV = side_menu_main_LL.findViewById(R.id.connectionTV);
        disTV = side_menu_main_LL.findViewById(R.id.disTV);
        datedTV2 = side_menu_main_LL.findViewById(R.id.datedTV2);
        addressTV = side_menu_main_LL.findViewById(R.id.addressTV);
        addressIV = side_menu_main_LL.findViewById(R.id.addressIV);
        addressLL = side_menu_main_LL.findViewById(R.id.addressLL);
        side_menu_collapse_speedLL = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speedLL);
        shareFFL = side_menu_main_LL.findViewById(R.id.shareFFL);
        side_menu_collapse_beep = side_menu_main_LL.findViewById(R.id.side_menu_collapse_beep);
        zoneFFL = side_menu_main_LL.findViewById(R.id.zoneFFL);
        viewTrackerHistory = side_menu_main_LL.findViewById(R.id.viewTrackerHistory);
        side_menu_collapse_share = side_menu_main_LL.findViewById(R.id.side_menu_collapse_share);
        dateFFL = side_menu_main_LL.findViewById(R.id.dateFFL);
        datedTV = side_menu_main_LL.findViewById(R.id.datedTV);
        speedFFL = side_menu_main_LL.findViewById(R.id.speedFFL);
        connectionFFL = side_menu_main_LL.findViewById(R.id.connectionFFL);
        pushButton = side_menu_main_LL.findViewById(R.id.pushButton);
        pushButtonIV = side_menu_main_LL.findViewById(R.id.pushButtonIV);
        batteryLL = side_menu_main_LL.findViewById(R.id.batteryLL);
        batteryLL = side_menu_main_LL.findViewById(R.id.batteryLL);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        deviceSettingsLL = side_menu_main_LL.findViewById(R.id.deviceSettingsLL);
        lastSpeedLL = side_menu_main_LL.findViewById(R.id.lastSpeedLL);
        batteryIV = side_menu_main_LL.findViewById(R.id.batteryIV);
        side_menu_expand_shareTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_shareTV);
        battery_desc = side_menu_main_LL.findViewById(R.id.battery_desc);
        battery_descS = side_menu_main_LL.findViewById(R.id.battery_descS);
        battery_descIV = side_menu_main_LL.findViewById(R.id.battery_descIV);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        lastspeedTV = side_menu_main_LL.findViewById(R.id.lastspeedTV);
        lastspeedTV3 = side_menu_main_LL.findViewById(R.id.lastspeedTV3);
        lastspeedTV2 = side_menu_main_LL.findViewById(R.id.lastspeedTV2);
        lastspeedIV = side_menu_main_LL.findViewById(R.id.lastspeedIV);
        side_menu_expand_beepTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_beepTV);
        datedIV = side_menu_main_LL.findViewById(R.id.datedIV);
        side_menu_expand_settingsTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_settingsTV);
        datedTV2 = side_menu_main_LL.findViewById(R.id.datedTV2);
        addressTV = side_menu_main_LL.findViewById(R.id.addressTV);
        side_menu_collapse_zoom = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zoom);
        batteryFFL = side_menu_main_LL.findViewById(R.id.batteryFFL);
        side_menu_expand_pushTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_pushTV);
        dateIV = side_menu_main_LL.findViewById(R.id.dateIV);
        connectionIV = side_menu_main_LL.findViewById(R.id.connectionIV);
        battery_descLL = side_menu_main_LL.findViewById(R.id.battery_descLL);
        side_menu_expand_zoomTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoomTV);
        zoneFFL = side_menu_main_LL.findViewById(R.id.zoneFFL);
        side_menu_expand_wifiLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_wifiLL);
        battery_descSS = side_menu_main_LL.findViewById(R.id.battery_descSS);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        shareFFL = side_menu_main_LL.findViewById(R.id.shareFFL);
        side_menu_expand_wifiLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_wifiLL);
        connectionFFL = side_menu_main_LL.findViewById(R.id.connectionFFL);
        side_menu_expand_zoneTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoneTV);
        side_menu_expand_historyTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_historyTV);
        beepFFL = side_menu_main_LL.findViewById(R.id.beepFFL);
        side_menu_collapse_date_time = side_menu_main_LL.findViewById(R.id.side_menu_collapse_date_time);
        side_menu_expand_addressLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_addressLL);
        side_menu_expand_datedLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_datedLL);
        addressLL = side_menu_main_LL.findViewById(R.id.addressLL);

        // All these views send their clicks to this fragment, so each one must have been found
        // above.
        pushButton.setOnClickListener(this);
        side_menu_collapse_speedLL.setOnClickListener(this);
        binding.viewAllTrackersLL.setOnClickListener(this);
        side_menu_collapse_zoom.setOnClickListener(this);
        side_menu_collapse_settings.setOnClickListener(this);
        side_menu_collapse_history.setOnClickListener(this);
        side_menu_collapse_speed.setOnClickListener(this);
        side_menu_collapse_connection_type.setOnClickListener(this);
        side_menu_collapse_date_time.setOnClickListener(this);
        side_menu_collapse_beep.setOnClickListener(this);
        side_menu_collapse_share.setOnClickListener(this);
        side_menu_collapse_zone.setOnClickListener(this);
        side_menu_collapse_address.setOnClickListener(this);
        side_menu_expand_pushTV.setOnClickListener(this);
        side_menu_expand_datedLL.setOnClickListener(this);
        side_menu_expand_wifiLL.setOnClickListener(this);
        deviceSettingsLL.setOnClickListener(this);
        binding.terrainLL.setOnClickListener(this);
        binding.mapColorLL.setOnClickListener(this);
        binding.trafficLL.setOnClickListener(this);
        // Makes links in the title text respond to taps.
        binding.title.setMovementMethod(LinkMovementMethod.getInstance());

        // Selecting the view lets a marquee-ellipsized address scroll.
        addressTV.setSelected(true);
        // A long press copies the current address. Returning true consumes the event, so the
        // view's regular click does not also fire.
        addressTV.setOnLongClickListener(view -> {
            copyDeviceCurrentAddress();
            return true;
        });

        // Paging starts at 1.
        page = 1;

        historyMarkers = new ArrayList<>();
        accountId = ((BaseActivity) baseActivity).store.getString("accountId");
        currentDeviceId = ((BaseActivity) baseActivity).store.getString("currentDeviceId");
        currentDeviceName = ((BaseActivity) baseActivity).store.getString("currentDeviceName");

        // An existing dashboard is kept, and a new one is made only when none is set.
        if (mDashboard == null)
            mDashboard = new Dashboard2();

        // Wall-clock time in milliseconds since the epoch, taken once at setup.
        currentDate = System.currentTimeMillis();

        fab_open = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_backward);

        binding.fencesViewLL.setOnClickListener(this);
        binding.namesViewLL.setOnClickListener(this);
        binding.rightBtn.setOnClickListener(this);
        binding.lockFFL.setOnClickListener(this);
        binding.speakerLL.setOnClickListener(this);
        binding.lockLocationLL.setOnClickListener(this);
        binding.aeroplaneLL.setOnClickListener(this);
        binding.okayBT.setOnClickListener(this);
        binding.lockLL.setOnClickListener(this);
        binding.sideMenuCollapseLock.setOnClickListener(this);
        binding.directionViewLL.setOnClickListener(this);
        binding.closeExpandLLIV.setOnClickListener(this);
        binding.currentLocationIV.setOnClickListener(this);
        battery_descLL.setOnClickListener(this);
        batteryLL.setOnClickListener(this);
        lastSpeedLL.setOnClickListener(this);
        binding.closeMapDetailsIV.setOnClickListener(this);
        viewTrackerHistory.setOnClickListener(this);
        binding.viewAllTrackersIV.setOnClickListener(this);
        binding.viewAllTrackersTV.setOnClickListener(this);
        binding.imHereLL.setOnClickListener(this);
        binding.updateLocationFab.setOnClickListener(this);
        binding.updateLocationTV.setOnClickListener(this);
        binding.clearTV.setOnClickListener(this);
        binding.alertsLL.setOnClickListener(this);
        dateFFL.setOnClickListener(this);
        addressLL.setOnClickListener(this);
        binding.mapFFL.setOnClickListener(this);
        zoom_inIV.setOnClickListener(this);
        binding.storeLL.setOnClickListener(this);
        binding.streetFFL.setOnClickListener(this);
        binding.hybridFFL.setOnClickListener(this);
        binding.satelliteFFL.setOnClickListener(this);
        zoneFFL.setOnClickListener(this);
        binding.streetViewLL.setOnClickListener(this);
        binding.viewOnGoogleMapLL.setOnClickListener(this);
        shareFFL.setOnClickListener(this);
        beepFFL.setOnClickListener(this);
        binding.switchViewFFL.setOnClickListener(this);

        createRandonMarkerImages();

        // getUserDetails runs on a new background thread, so it can finish after the checks below
        // have started. Nothing here waits for it.
        Executors.newSingleThreadExecutor().execute(this::getUserDetails);
        checkConnectionOnNewlyAddedDevice();
        checkAppVersionUpdate();
    }

    /**
     * Waits up to 30 seconds for a newly added device to finish powering up. If it has not, a
     * troubleshooting dialog is shown.
     */
    private void checkConnectionOnNewlyAddedDevice(){
        // This runs for 30000 ms and ticks every 1000 ms, so there are about 30 ticks. A cancel()
        // from onTick stops the timer, and onFinish then never runs.
        new  CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Stops waiting early once powering has finished or no device is recorded as
                // powering up, so the troubleshooting dialog cannot appear.
                if(DEVICE_POWERING_DONE || TextUtils.isEmpty(((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP"))) {
                    this.cancel();
                }
            }

            public void onFinish() {
                // These conditions are checked again because the flag or stored id can change
                // after the last tick. The dialog appears only if a new device is still marked as
                // powering up, has a non-empty id, and has not finished.
                if(((BaseActivity) baseActivity).store.getBoolean("IS_NEW_DEVICE_POWERING_UP") && !TextUtils.isEmpty(((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP")) && !DEVICE_POWERING_DONE) {
                    // === start device troubleshooting dialog here ===
                    showNewDeviceTroubleshootAlertDialog("Still not connecting?", "Try these steps:\n1. Remove the battery cover.\n2. Remove the battery for 15 seconds, and replace.\n3. Turn the Device on, wait 30 seconds.\n4. Press and Hold the SOS for 4 seconds until you see a light blink.\n5. Try to connect again.");
                }
            }

        }.start();
    }

    /**
     * LinkedHashMap keeps insertion order, so iteration yields the six pairs in the order they are
     * put. Each key is a marker image and its value is the matching colour image. Putting an
     * existing key again replaces its value but keeps its original position.
     */
    private LinkedHashMap<Integer, Integer> randomImages;
    /**
     * Must run before anything reads randomImages, which stays null until this fills it.
     */
    private void createRandonMarkerImages() {
        randomImages = new LinkedHashMap<>();
        randomImages.put(R.mipmap.yellow_marker, R.mipmap.yellow);
        randomImages.put(R.mipmap.green_marker, R.mipmap.green);
        randomImages.put(R.mipmap.purple_marker, R.mipmap.purple);
        randomImages.put(R.mipmap.sea_green_marker, R.mipmap.sea_green);
        randomImages.put(R.mipmap.orange_marker, R.mipmap.orange);
        randomImages.put(R.mipmap.violet_marker, R.mipmap.violet);
    }
}
