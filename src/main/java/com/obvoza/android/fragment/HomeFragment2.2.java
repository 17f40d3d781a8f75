package com.obvoza.android.fragment;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.libraries.places.api.Places;
import com.google.maps.android.clustering.ClusterManager;
import com.pushwoosh.inapp.PushwooshInApp;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.customUi.snackbar.ScrollTextView;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.MarkerClusterItem;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * This is the home map screen. It receives map, marker and cluster callbacks, and it is the single
 * click handler for nearly every control wired up in onViewCreated. Because of that, view clicks
 * are told apart by id in one place.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private MapView mapView;
    private String currentDeviceId;
    private String currentDeviceName;
    private String accountId;
    private Dashboard2 mDashboard;
    private View notification_redV;
    private LinearLayout right_btn;
    private LinearLayout mapColorLL, satelliteLL, terrainLL, hybridLL, trafficLL, lockFFL, lockFFL2;
    private RelativeLayout lockDialog, speakerLL2, lockLL, aeroplaneLL2;
    private TextView lockTV, speakerTV, aeroplaneTV, clearTV, timeTV, directionTV, streetViewTV, notificationSpeedTV;
    private ConstraintLayout notificationLL;
    private int page;
    private ArrayList<HistoryMarker> historyMarkers;
    private ImageView speakerIV, aeroplaneIV, lockIV, currentLocationIV, pushButtonIV,
            speakerAlertIV, aeroplaneAlertIV, lockAlertIV, datedIV, batteryIV, connectionIV, lastspeedIV, addressIV, battery_descIV, dateIV,
            side_menu_collapse_zone, side_menu_collapse_speed, side_menu_collapse_settings, side_menu_collapse_zoom, side_menu_collapse_connection_type,
            side_menu_collapse_address, side_menu_collapse_beep, side_menu_collapse_share, side_menu_collapse_history;
    private TextView title, descTV, datedTV, fencesTV, namesTV, addressTV, datedTV2, battery_desc, battery_descS, battery_descSS,
            lastspeedTV, lastspeedTV2, lastspeedTV3, connectionTV, disTV;
    private Button okayBT;
    private LinearLayout batteryLL, dirctionViewwLL2, fencesViewLL, namesViewLL, viewOnGoogleMapLL, streetViewLL, directionViewLL, zoneFFL, pushButton,
            dateFFL, beepFFL, shareFFL, connectionFFL, batteryFFL, lastSpeedLL, speedFFL, addressLL, battery_descLL, deviceSettingsLL,
            side_menu_expand_addressLL, side_menu_expand_datedLL, side_menu_expand_wifiLL, side_menu_collapse_speedLL, side_menu_collapse_date_time;
    private TextView side_menu_expand_zoneTV, side_menu_expand_dateTV, side_menu_expand_beepTV, side_menu_expand_shareTV, side_menu_expand_pushTV,
            side_menu_expand_historyTV, side_menu_expand_settingsTV, side_menu_expand_zoomTV;
    private DeviceDetails deviceDetails;
    /**
     * This value chooses which side-menu layout is used: 1 is small, 3 is large, and anything else
     * uses the default container.
     */
    private int towerState;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    private LinearLayout defaultLL, fabLL, zoom_inIV, map_details;
    private ImageView fabIV;
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;

    private LinearLayout viewTrackerHistory, notificationSpeedLL, linearLayout_notifCenterDetails, linearLayout_notifTime;
    private ValueAnimator anim;
    private ScrollTextView scrollTextView_snackbar;
    private long currentDate = 0L;
    private Integer i;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("xxx","xxx onViewCreated");
        // The screen name is logged on each view creation, so returning to this screen logs it
        // again.
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        String apiKey = baseActivity.getResources().getString(R.string.map_api_key);
        // The Places SDK must be initialized before any Places client is used. It is given the key
        // from the map_api_key resource.
        Places.initialize(baseActivity, apiKey);
        // Any progress dialog still shown by the activity is closed once this screen's view
        // exists.
        baseActivity.stopProgressDialog();

        mapView = view.findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded before the map is used, so onCreate must come
        // before getMapAsync. The map is delivered later to onMapReady on this fragment.
        mapView.onCreate(savedInstanceState);
        if (mapView != null) {
            mapView.getMapAsync(this);
        }
        // The activity's shared device details and dashboard are replaced every time this view is
        // created. Anything stored there earlier is dropped.
        baseActivity.deviceDetails = new DeviceDetails();
        baseActivity.mDashboard2 = new Dashboard2();
        // The event is posted every time this view is created, not only on the first launch.
        PushwooshInApp.getInstance().postEvent("Install App & First Open");
        // The stored value is a string that gets parsed here. A value that is not an integer makes
        // parseInt throw and aborts view creation. When nothing is stored, the default "3" selects
        // the large side menu.
        towerState = Integer.parseInt(((BaseActivity) baseActivity).store.getString("TOWER_STATE", "3"));
        // the side menu layout depends on the stored tower state
        switch (towerState) {
            // Only 1 and 3 have dedicated layouts. Any other parsed value, for example 0 or 2,
            // falls through to side_menu_main_LL.
            case 1:
                side_menu_main_LL = view.findViewById(R.id.side_menu_small);
                break;
            case 3:
                side_menu_main_LL = view.findViewById(R.id.side_menu_large);
                break;
            default:
                side_menu_main_LL = view.findViewById(R.id.side_menu_main_LL);
                break;
        }

        // Every side-menu lookup below is scoped to the container picked by the switch, so all
        // three layouts must define each of these ids. If one is missing, findViewById returns
        // null and the setOnClickListener calls further down throw a NullPointerException.
        side_menu_expand_LL = side_menu_main_LL.findViewById(R.id.side_menu_expand_LL);

        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);

        side_menu_collapse_settings = side_menu_main_LL.findViewById(R.id.side_menu_collapse_settings);
        side_menu_collapse_zone = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zone);
        side_menu_collapse_history = side_menu_main_LL.findViewById(R.id.side_menu_collapse_history);
        side_menu_expand_zoomTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoomTV);
        side_menu_expand_beepTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_beepTV);
        zoneFFL = side_menu_main_LL.findViewById(R.id.zoneFFL);
        battery_desc = side_menu_main_LL.findViewById(R.id.battery_desc);
        battery_descS = side_menu_main_LL.findViewById(R.id.battery_descS);
        addressTV = side_menu_main_LL.findViewById(R.id.addressTV);
        // A TextView only runs a marquee while it is selected. This line is what lets a long
        // address scroll when the layout uses marquee ellipsizing.
        addressTV.setSelected(true);
        lastSpeedLL = side_menu_main_LL.findViewById(R.id.lastSpeedLL);
        speedFFL = side_menu_main_LL.findViewById(R.id.speedFFL);
        datedTV = side_menu_main_LL.findViewById(R.id.datedTV);
        addressLL = side_menu_main_LL.findViewById(R.id.addressLL);
        datedTV2 = side_menu_main_LL.findViewById(R.id.datedTV2);
        connectionTV = side_menu_main_LL.findViewById(R.id.connectionTV);
        battery_descIV = side_menu_main_LL.findViewById(R.id.battery_descIV);
        datedIV = side_menu_main_LL.findViewById(R.id.datedIV);
        battery_descSS = side_menu_main_LL.findViewById(R.id.battery_descSS);
        battery_descLL = side_menu_main_LL.findViewById(R.id.battery_descLL);
        disTV = side_menu_main_LL.findViewById(R.id.disTV);
        lastspeedTV = side_menu_main_LL.findViewById(R.id.lastspeedTV);
        lastspeedTV3 = side_menu_main_LL.findViewById(R.id.lastspeedTV3);
        lastspeedIV = side_menu_main_LL.findViewById(R.id.lastspeedIV);
        lastspeedTV2 = side_menu_main_LL.findViewById(R.id.lastspeedTV2);
        batteryLL = side_menu_main_LL.findViewById(R.id.batteryLL);
        side_menu_collapse_beep = side_menu_main_LL.findViewById(R.id.side_menu_collapse_beep);
        shareFFL = side_menu_main_LL.findViewById(R.id.shareFFL);
        connectionFFL = side_menu_main_LL.findViewById(R.id.connectionFFL);
        dateFFL = side_menu_main_LL.findViewById(R.id.dateFFL);
        side_menu_expand_addressLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_addressLL);
        beepFFL = side_menu_main_LL.findViewById(R.id.beepFFL);
        batteryFFL = side_menu_main_LL.findViewById(R.id.batteryFFL);
        batteryIV = side_menu_main_LL.findViewById(R.id.batteryIV);
        side_menu_collapse_speedLL = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speedLL);
        side_menu_expand_pushTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_pushTV);
        pushButton = side_menu_main_LL.findViewById(R.id.pushButton);
        side_menu_expand_settingsTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_settingsTV);
        viewTrackerHistory = side_menu_main_LL.findViewById(R.id.viewTrackerHistory);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        side_menu_expand_historyTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_historyTV);
        side_menu_expand_shareTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_shareTV);
        side_menu_collapse_share = side_menu_main_LL.findViewById(R.id.side_menu_collapse_share);
        side_menu_expand_zoneTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoneTV);
        side_menu_expand_dateTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_dateTV);
        side_menu_collapse_speed = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speed);
        side_menu_collapse_date_time = side_menu_main_LL.findViewById(R.id.side_menu_collapse_date_time);
        side_menu_collapse_connection_type = side_menu_main_LL.findViewById(R.id.side_menu_collapse_connection_type);
        side_menu_expand_datedLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_datedLL);
        pushButtonIV = side_menu_main_LL.findViewById(R.id.pushButtonIV);
        side_menu_expand_wifiLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_wifiLL);
        side_menu_collapse_address = side_menu_main_LL.findViewById(R.id.side_menu_collapse_address);
        deviceSettingsLL = side_menu_main_LL.findViewById(R.id.deviceSettingsLL);
        connectionIV = side_menu_main_LL.findViewById(R.id.connectionIV);
        dateIV = side_menu_main_LL.findViewById(R.id.dateIV);
        side_menu_collapse_zoom = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zoom);
        addressIV = side_menu_main_LL.findViewById(R.id.addressIV);

        pushButton.setOnClickListener(this);
        side_menu_collapse_speedLL.setOnClickListener(this);
        // This view is found on the fragment root, not inside the selected side menu, so it exists
        // whichever menu layout is chosen.
        LinearLayout viewAllTrackersLL = view.findViewById(R.id.viewAllTrackersLL);
        viewAllTrackersLL.setOnClickListener(this);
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

        // From here on, lookups use the fragment root instead of the side menu, so these ids live
        // outside the three side-menu containers.
        notificationSpeedTV = view.findViewById(R.id.notificationSpeedTV);
        satelliteLL = view.findViewById(R.id.satelliteLL);
        terrainLL = view.findViewById(R.id.terrainLL);
        deviceSettingsLL.setOnClickListener(this);
        terrainLL.setOnClickListener(this);
        mapColorLL = view.findViewById(R.id.mapColorLL);
        mapColorLL.setOnClickListener(this);
        trafficLL = view.findViewById(R.id.trafficLL);
        trafficLL.setOnClickListener(this);
        LinearLayout storeLL = view.findViewById(R.id.storeLL);
        LinearLayout alertsLL = view.findViewById(R.id.alertsLL);
        notification_redV = view.findViewById(R.id.notification_redV);
        LinearLayout switchViewFFL = view.findViewById(R.id.switchViewFFL);
        LinearLayout imHereLL = view.findViewById(R.id.imHereLL);
        ImageView im_hereTxt_stButton = view.findViewById(R.id.updateLocationFab);
        TextView updateLocationTV = view.findViewById(R.id.updateLocationTV);
        LinearLayout mapFFL = view.findViewById(R.id.mapFFL);
        ImageView mapFFI = view.findViewById(R.id.mapFFI);
        LinearLayout streetFFL = view.findViewById(R.id.streetFFL);
        LinearLayout hybridFFL = view.findViewById(R.id.hybridFFL);
        LinearLayout satelliteFFL = view.findViewById(R.id.satelliteFFL);

        clearTV = view.findViewById(R.id.clearTV);
        descTV = view.findViewById(R.id.descTV);
        title = view.findViewById(R.id.title);
        // LinkMovementMethod makes link spans in the title respond to taps. Without it, links in
        // the title render but do nothing.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        timeTV = view.findViewById(R.id.timeTV);
        // Paging starts at 1, and the history marker list starts empty each time the view is
        // created.
        page = 1;
        historyMarkers = new ArrayList<>();

        accountId = ((BaseActivity) baseActivity).store.getString("accountId");
        currentDeviceId = ((BaseActivity) baseActivity).store.getString("currentDeviceId");
        currentDeviceName = ((BaseActivity) baseActivity).store.getString("currentDeviceName");
        // Unlike the activity's mDashboard2, this field keeps an existing instance and is only
        // created when it is still null.
        if (mDashboard == null) {
            mDashboard = new Dashboard2();
        }

        // This records the moment the view was created, in milliseconds since the epoch. Before
        // the first call it stays 0.
        currentDate = System.currentTimeMillis();

        Long currentAllTime = System.currentTimeMillis();

        // The four animations are loaded once per view creation and reused for the floating button
        // open, close and rotate transitions.
        fab_open = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_backward);
        ImageView viewAllTrackersIV = view.findViewById(R.id.viewAllTrackersIV);
        TextView viewAllTrackersTV = view.findViewById(R.id.viewAllTrackersTV);
        defaultLL = view.findViewById(R.id.defaultLL);
        fencesViewLL = view.findViewById(R.id.fencesViewLL);
        fencesViewLL.setOnClickListener(this);
        namesViewLL = view.findViewById(R.id.namesViewLL);
        namesViewLL.setOnClickListener(this);
        fabIV = view.findViewById(R.id.fabIV);
        right_btn = view.findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
        fabLL = view.findViewById(R.id.fabLL);
        map_details = view.findViewById(R.id.map_details);
        fencesTV = view.findViewById(R.id.fencesTV);
        namesTV = view.findViewById(R.id.namesTV);
        directionTV = view.findViewById(R.id.directionTV);
        lockFFL = view.findViewById(R.id.lockFFL);
        lockFFL.setOnClickListener(this);
        notificationLL = view.findViewById(R.id.notificationLL);
        dirctionViewwLL2 = view.findViewById(R.id.dirctionViewwLL2);
        RelativeLayout bottom_nav = view.findViewById(R.id.bottom_nav);
        speakerAlertIV = view.findViewById(R.id.speakerAlertIV);
        aeroplaneAlertIV = view.findViewById(R.id.aeroplaneAlertIV);
        LinearLayout speakerLL = view.findViewById(R.id.speakerLL);
        speakerLL.setOnClickListener(this);
        speakerLL2 = view.findViewById(R.id.speakerLL2);
        LinearLayout lockLocationLL = view.findViewById(R.id.lockLocationLL);
        lockLocationLL.setOnClickListener(this);
        LinearLayout aeroplaneLL = view.findViewById(R.id.aeroplaneLL);
        aeroplaneLL.setOnClickListener(this);
        aeroplaneLL2 = view.findViewById(R.id.aeroplaneLL2);

        streetViewTV = view.findViewById(R.id.streetViewTV);
        lockDialog = view.findViewById(R.id.lockDialog);
        speakerTV = view.findViewById(R.id.speakerTV);
        aeroplaneTV = view.findViewById(R.id.aeroplaneTV);


        okayBT = view.findViewById(R.id.okayBT);
        okayBT.setOnClickListener(this);

        lockTV = view.findViewById(R.id.lockTV);
        speakerIV = view.findViewById(R.id.speakerIV);
        aeroplaneIV = view.findViewById(R.id.aeroplaneIV);
        lockIV = view.findViewById(R.id.lockIV);
        lockAlertIV = view.findViewById(R.id.lockAlertIV);
        lockLL = view.findViewById(R.id.lockLL);
        lockLL.setOnClickListener(this);
        lockFFL2 = view.findViewById(R.id.lockFFL2);
        ImageView close_lockDailotIV = view.findViewById(R.id.side_menu_collapse_lock);
        close_lockDailotIV.setOnClickListener(this);
        viewOnGoogleMapLL = view.findViewById(R.id.viewOnGoogleMapLL);
        streetViewLL = view.findViewById(R.id.streetViewLL);
        directionViewLL = view.findViewById(R.id.directionViewLL);
        directionViewLL.setOnClickListener(this);
        LinearLayout closeExpandLLIV = view.findViewById(R.id.closeExpandLLIV);
        LinearLayout imageView10 = view.findViewById(R.id.closeExpandLLIV); //  map expanding layout empty LL button
        imageView10.setOnClickListener(this);
        currentLocationIV = view.findViewById(R.id.currentLocationIV);
        currentLocationIV.setOnClickListener(this);
        hybridLL = view.findViewById(R.id.hybridLL);
        // battery_descLL comes from the selected side menu, so it is only non-null when that
        // layout contains the id.
        battery_descLL.setOnClickListener(this);

        batteryLL.setOnClickListener(this);
        lastSpeedLL.setOnClickListener(this);

        ImageView closeMapDetailsIV = view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);

        linearLayout_notifTime = view.findViewById(R.id.linearLayout_notifTime);
        linearLayout_notifCenterDetails = view.findViewById(R.id.linearLayout_notifCenterDetails);

        notificationSpeedLL = view.findViewById(R.id.notificationSpeedLL);

        viewTrackerHistory.setOnClickListener(this);
        viewAllTrackersIV.setOnClickListener(this);
        viewAllTrackersTV.setOnClickListener(this);
        imHereLL.setOnClickListener(this);
        im_hereTxt_stButton.setOnClickListener(this);
        updateLocationTV.setOnClickListener(this);
        clearTV.setOnClickListener(this);
        alertsLL.setOnClickListener(this);
        dateFFL.setOnClickListener(this);
        addressLL.setOnClickListener(this);
        mapFFL.setOnClickListener(this);
        zoom_inIV.setOnClickListener(this);
        storeLL.setOnClickListener(this);
        streetFFL.setOnClickListener(this);
        hybridFFL.setOnClickListener(this);
        satelliteFFL.setOnClickListener(this);
        zoneFFL.setOnClickListener(this);
        streetViewLL.setOnClickListener(this);
        viewOnGoogleMapLL.setOnClickListener(this);
        shareFFL.setOnClickListener(this);
        beepFFL.setOnClickListener(this);
        switchViewFFL.setOnClickListener(this);

        createRandonMarkerImages();

        // getUserDetails runs on a background thread, so it must not touch views directly. Its
        // work can finish before or after the calls that follow, so nothing after this line may
        // rely on its result.
        Executors.newSingleThreadExecutor().execute(() -> getUserDetails());

        checkConnectionOnNewlyAddedDevice();
        // This field is assigned only here, after checkConnectionOnNewlyAddedDevice has run.
        // Anything that method does synchronously still sees the value the field held before this
        // line.
        scrollTextView_snackbar = view.findViewById(R.id.scrollTextView_snackbar);

        checkAppVersionUpdate();
    }


}
