package com.obvoza.android.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.StreetViewActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.presenter.SettingDataListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Main map screen. One onClick dispatches every button on the map, the sidebar, the popups and the
 * lock panel. The map, marker, cluster, dashboard and GPS callbacks come from the interfaces
 * listed here.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    /**
     * This is static, so it is shared by every instance of the fragment. When it is non-null, the
     * multi-device rebuild below shows only this device.
     */
    public static Device2 currentDevice;
    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private Handler mDeviceFocusHandler;

    private ClusterManager<MarkerClusterItem> mClusterManager;
    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private List<Marker> main_markers = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();

    private double latitude, longitude;
    private Marker myMarker;

    private RelativeLayout side_menu_main_LL;
    private LinearLayout zoom_inIV;
    private ImageView connectionIV, pushButtonIV;
    private ImageView side_menu_collapse_zoom, side_menu_collapse_settings, side_menu_collapse_history, side_menu_collapse_zone, side_menu_collapse_beep, side_menu_collapse_share, side_menu_collapse_speed, side_menu_collapse_connection_type, side_menu_collapse_address;

    private Animation fab_open, fab_close, rotate_forward, rotate_backward;

    private LinearLayout deviceSettingsLL, viewTrackerHistory, shareFFL, beepFFL, zoneFFL;
    private LinearLayout side_menu_collapse_speedLL, side_menu_collapse_date_time;

    private LinearLayout batteryFFL, batteryLL, speedFFL, dateFFL, connectionFFL, addressLL, battery_descLL;
    private ImageView dateIV, addressIV, battery_descIV;

    /**
     * clickCount indexes mDashboard.getDevices(), and null means no device is selected.
     * traffic_int and zoom_in are 0/1 toggles compared after unboxing, so they must hold a value
     * before their cases run. A null ends the click in the outer catch.
     */
    private Integer i, clickCount, traffic_int, zoom_in;

    private RelativeLayout side_menu_expand_LL;
    private TextView side_menu_expand_pushTV, side_menu_expand_zoomTV;
    private LinearLayout pushButton;
    private TextView side_menu_expand_dateTV, addressTV, disTV, battery_descSS, lastspeedTV3;

    private LinearLayout side_menu_expand_datedLL, side_menu_expand_wifiLL, lastSpeedLL;
    private CardView historyDescL;
    private ImageView lastspeedIV;

    private EventsResponse eventsResponse;

    /**
     * This is true while fences are hidden, meaning the next click shows them. It flips to false
     * once they are requested.
     */
    private boolean showGroundOverlays = true;
    private List<GroundOverlay> groundOverlayList = new ArrayList<>();

    private boolean isFocusingOnPhoneLocation;
    private ArrayList<Device2> alertDeviceList = new ArrayList<>();
    private ValueAnimator anim;

    /**
     * Map type flags. Hybrid also sets satelliteBoolean, and mapColor is set only by the
     * map-colour option.
     */
    private boolean mapColor;
    private boolean satelliteBoolean;
    private boolean terrainBoolean;
    /**
     * onActivityResult has to compare against this same value to pick up the place chosen in
     * autocomplete.
     */
    private int AUTOCOMPLETE_REQUEST_CODE;

    private AnimatorSet set;

    /**
     * Every branch runs inside one try. Any exception thrown synchronously is printed and the
     * click is dropped, but work posted for later is not covered.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.lockLocationLL:
                case R.id.currentLocationIV:
                    // The flip animation is loaded fresh on every click and kept in set before the
                    // marker is refreshed.
                    set = (AnimatorSet) AnimatorInflater.loadAnimator(baseActivity, R.animator.flip);
                    set.setTarget(binding.currentLocationIV);
                    set.start();
                    updateMarker();
                    break;
                case R.id.right_btn:
                    // The panel's visibility is the only open/closed state. GONE means the next
                    // click opens it.
                    if (binding.fabLL.getVisibility() == View.GONE) {

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_main_map_options", "Main Map", "click", "Icon with the 9 squares, Opens the \u201cMain Map Option Popup Icons\u201d screen", "");

                        binding.fabIV.startAnimation(rotate_forward);
                        binding.streetViewLL.startAnimation(fab_open);
                        binding.directionViewLL.startAnimation(fab_open);
                        binding.fabIV.setImageResource(R.drawable.ic_add);
                        binding.fabLL.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_options", "Main Map Options Popup Icons", "click", "Circled X. Closes the \u201cMain Map Options Popup Icons\u201d screen", "");
                        binding.fabIV.startAnimation(rotate_backward);
                        // Clearing the animation right after starting it stops the backward
                        // rotation at once, so the icon snaps back instead of turning.
                        binding.fabIV.clearAnimation();
                        binding.streetViewLL.startAnimation(fab_close);
                        binding.directionViewLL.startAnimation(fab_close);
                        binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                        binding.fabLL.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mapFFL:
                    if (binding.mapDetails.getVisibility() == View.GONE) {

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_map_type", "Main Map", "Map type and icon. Opens \u201cMain Map Type Popup\u201d screen", "");

                        binding.mapDetails.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_type", "Main Map Type Popup", "click", "Map Type and icon. Closes the \u201cMain Map Type Popup\u201d Screen if opened", "");
                        binding.mapDetails.setVisibility(View.GONE);
                    }
                    break;
                case R.id.closeMapDetailsIV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_map_type_popup", "Main Map Type Popup", "X and closes Map Type Popup", "");
                    binding.mapDetails.setVisibility(View.GONE);
                    break;
                case R.id.close_history_dialog:
                    historyDescL.setVisibility(View.GONE);
                    break;
                case R.id.shareFFL:
                case R.id.side_menu_collapse_share:
                    getShareItemInfo();
                    break;
                case R.id.deviceSettingsLL:
                case R.id.side_menu_collapse_settings:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_device_settings", "Main Map Sidebar", "click", "Settings. Go to \u201cDevice Settings\u201d screen", "");
                    gotoDeviceSettingFragment();
                    break;
                case R.id.batteryLL:
                case R.id.battery_descLL:
                    // The label's visibility is the state. The arrow turns 180 degrees and the
                    // green background marks the expanded form.
                    if (battery_descSS.getVisibility() == View.GONE) {
                        battery_descSS.setVisibility(View.VISIBLE);
                        battery_descIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_battery_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Battery level (Available only after Main_Sidebar_expand2). Will expand the battery label to give further information", "");

                        batteryFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_battery_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Battery level (Available only after Expand_battery_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");

                        battery_descSS.setVisibility(View.GONE);
                        battery_descIV.setRotation(0);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.beepFFL:
                case R.id.side_menu_collapse_beep:
                    showBeepDialog();
                    break;
                case R.id.viewTrackerHistory:
                case R.id.side_menu_collapse_history:

                    // With no device selected, the click does nothing.
                    if (clickCount != null) {

                        // clickCount is read again inside the callback, so the callback uses
                        // whichever device is selected when the answer arrives, not when the click
                        // happened.
                        getDeviceSettings(String.valueOf(mDashboard.getDevices().get(clickCount).getSettings_id()), new SettingDataListener() {
                            @Override
                            public void onSuccess(SettingData settingData) {

                                // History opens only for a device whose tracking sample rate is
                                // positive. Otherwise the progress dialog is stopped and the
                                // "location" alert is shown instead.
                                if (settingData.preferences.trackingMode.sampleRate > 0) {

                                    // The stored name falls back to the numeric device id as text
                                    // when the name is null or empty.
                                    if (mDashboard.getDevices().get(clickCount).getDevice_name() != null && !mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase("")) {
                                        ((BaseActivity) baseActivity).store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());

                                    } else
                                        ((BaseActivity) baseActivity).store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_history_reports", "Main Map Sidebar", "click", "History. Go to \u201cDevice History Reports\u201d screen", "");

                                    ViewHistoryFragment fragment = new ViewHistoryFragment();
                                    // This runs later, when the settings lookup answers, so the
                                    // try around the switch in onClick does not catch exceptions
                                    // raised here. The cast needs getDevices() to return an
                                    // ArrayList instance.
                                    ArrayList<Device2> locationArrayList = (ArrayList<Device2>) mDashboard.getDevices();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("LOCATION_LIST", locationArrayList);
                                    fragment.setArguments(bundle);

                                    baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                                    if (mDashboard.getDevices().get(clickCount) != null) {
                                        ((MainActivity) baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                                    }
                                    gotoFragmentWithStack(fragment);
                                } else {
                                    baseActivity.stopProgressDialog();
                                    showAlert("location");
                                }
                            }

                            // A failed settings lookup gives no feedback here.
                            @Override
                            public void onFailed() {

                            }
                        });

                    }
                    break;
                case R.id.directionViewLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_get_direction", "Main Map Options Popup Icons", "click", "Direction and icon. Opens \u201cGet directions Popup\u201d screen", "");
                    break;
                case R.id.fencesViewLL:
                    if (showGroundOverlays) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_fences", "Main Map Options Popup Icons", "click", "Show Fences. Shows the fences that are linked to the device on the Main Map", "");

                        showGroundOverlays = false;
                        binding.fencesViewLL.setBackgroundResource(R.drawable.circle_bg);
                        // The fences loaded are those of the device id last stored as
                        // currentDeviceId.
                        getAsignZone(((BaseActivity) baseActivity).store.getString("currentDeviceId"));
                    } else {
                        showGroundOverlays = true;
                        binding.fencesViewLL.setBackgroundResource(R.drawable.circle_bg_selected);
                        // Hiding takes every overlay off the map.
                        for (int i = 0; i < groundOverlayList.size(); i++) {
                            GroundOverlay overlay = groundOverlayList.get(i);
                            overlay.remove();
                        }

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_fences", "Main Map Options Popup Icons", "click", "Show Fences. If it was previously enabled, it will hide the fences linked to the device on the Main Map", "");
                    }
                    break;
                case R.id.namesViewLL: {
                    // Device names are shown by default. The preference is flipped first, because
                    // the rebuild below reads it again for every item.
                    if (((BaseActivity) baseActivity).store.getBoolean("IS_SHOW_DEVICE_NAME", true)) {
                        ((BaseActivity) baseActivity).store.setBoolean("IS_SHOW_DEVICE_NAME", false);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_device_name", "Main Map Options Popup Icons", "click", "Device Name. If name was previously hidden, it will show the device names under the device icons", "");
                        binding.namesViewLL.setBackgroundResource(R.drawable.circle_bg);
                    } else {
                        ((BaseActivity) baseActivity).store.setBoolean("IS_SHOW_DEVICE_NAME", true);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_device_name", "Main Map Options Popup Icons", "click", "Device Name. Since the name is shown by default, it will hide the device names under the device icons", "");
                        binding.namesViewLL.setBackgroundResource(R.drawable.circle_bg_selected);
                    }
                    // The cluster manager is created on first use, so this toggle also works
                    // before the map set-up has built one.
                    if (mClusterManager == null) {
                        setUpClusterer();
                    }
                    // Animation is turned off so the full rebuild redraws at once instead of
                    // animating every marker in again.
                    mClusterManager.setAnimation(false);
                    mClusterManager.clearItems();
                    main_markers.clear();
                    textView_markers.clear();
                    clusterItems.clear();
                    // With no dashboard or no device list, the clear above leaves the map empty
                    // and cluster() just redraws nothing.
                    if (mDashboard != null && mDashboard.getDevices() != null) {
                        // A single device skips the 0,0 filter and the bounds fit. It is centred
                        // at zoom 16 and set as the toolbar device.
                        if (mDashboard.getDevices().size() == 1) {
                            List<Device2> devices = mDashboard.getDevices();
                            devices.get(0).setClickCount(0);
                            devices.get(0).setMainMarker_count(0);
                            if (devices.get(0).getLat() != null && devices.get(0).getLng() != null) {
                                MarkerClusterItem item = new MarkerClusterItem(devices.get(0), baseActivity.parseUpdatedTime(devices.get(0).getTime(), true), 0, ((BaseActivity) baseActivity).store.getBoolean("IS_SHOW_DEVICE_NAME", true));
                                clusterItems.add(item);
                                mClusterManager.addItem(item);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), 16.0f));
                                ((MainActivity) baseActivity).setCrossToolbarDEV(devices.get(0));
                            }
                        } else {
                            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            // Counts only the devices that have a usable position
                            int mainMarkerCount = 0;
                            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                                // A device is skipped when either coordinate is null or exactly
                                // 0.0, so a fix reported at 0,0 never gets a marker here.
                                if (mDashboard.devices != null && mDashboard.devices.get(i).getLat() != null && mDashboard.devices.get(i).getLng() != null
                                        && mDashboard.devices.get(i).getLat() != 0.0 && mDashboard.devices.get(i).getLng() != 0.0) {
                                    List<Device2> devices = mDashboard.getDevices();
                                    alertDeviceList.addAll(mDashboard.getDevices());
                                    // clickCount is the device's index in the full list, while
                                    // mainMarker_count counts only positioned devices. For [A
                                    // without position, B, C], B gets 1 and 0, and C gets 2 and 1.
                                    devices.get(i).setClickCount(i);
                                    devices.get(i).setMainMarker_count(mainMarkerCount);
                                    mainMarkerCount++;
                                    // When currentDevice is set, only that same object (compared
                                    // by reference) gets a marker. The counters still advance for
                                    // every positioned device, so the indices stay the same
                                    // whichever device is shown.
                                    if (currentDevice == null || devices.get(i) == currentDevice) {
                                        MarkerClusterItem item = new MarkerClusterItem(devices.get(i), baseActivity.parseUpdatedTime(devices.get(i).getTime(), true), i, ((BaseActivity) baseActivity).store.getBoolean("IS_SHOW_DEVICE_NAME", true));
                                        clusterItems.add(item);
                                        mClusterManager.addItem(item);
                                        builder.include(new LatLng(devices.get(i).getLat(), devices.get(i).getLng()));
                                        // The camera fit waits until the map has loaded, and only
                                        // while no phone marker exists. Each positioned device
                                        // registers this callback again and replaces the one
                                        // before. The builder is shared, so whichever callback
                                        // runs sees every point included so far.
                                        if (myMarker == null) {
                                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                                @Override
                                                public void onMapLoaded() {
                                                    LatLngBounds bounds = builder.build();
                                                    int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                                    int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                                                    // The padding is 40% of the shorter screen side. On
                                                    // a 1080x2340 screen that is 432 px on each edge,
                                                    // which keeps markers and their labels away from the
                                                    // sidebar and the screen edges.
                                                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (Math.min(width, height) * 0.4));
                                                    googleMap.animateCamera(update);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // cluster() has to run after clearItems/addItem, or the map keeps showing the
                    // old markers.
                    mClusterManager.cluster();
                    break;
                }
                case R.id.streetViewLL:
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("lat", "" + latitude);
                    hashMap.put("lng", "" + longitude);

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_street_view", "Main Map Options Popup Icons", "click", "Street View. Opens \u201cMain Map Street View\u201d screen", "");

                    Intent intent = new Intent(baseActivity, StreetViewActivity.class);
                    // The extras are doubles taken from the latitude/longitude fields, not from
                    // the selected device.
                    intent.putExtra("LAT", latitude);
                    intent.putExtra("LNG", longitude);
                    startActivity(intent);
                    break;

                case R.id.mapColorLL:
                    mapColor = true;
                    satelliteBoolean = false;
                    terrainBoolean = false;
                    // Map type codes passed on: 1 street, 2 satellite, 3 terrain, 4 map colour, 5
                    // hybrid.
                    changeMapTypeBorder(4);
                    break;
                case R.id.streetFFL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_white_map", "Main Map Type Popup", "White Map and shows White Map plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = false;
                    terrainBoolean = false;
                    changeMapTypeBorder(1);
                    break;

                case R.id.satelliteFFL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_satellite", "Main Map Type Popup", "click", "Satellite and shows Satellite plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = true;
                    terrainBoolean = false;
                    changeMapTypeBorder(2);
                    break;
                case R.id.terrainLL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_terrain", "Main Map Type Popup", "Terrain and shows Terrain plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = false;
                    terrainBoolean = true;
                    changeMapTypeBorder(3);
                    break;

                case R.id.hybridFFL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_hybrid", "Main Map Type Popup", "click", "Hybrid and shows Hybrid plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = true;
                    terrainBoolean = false;
                    changeMapTypeBorder(5);
                    break;
                case R.id.trafficLL:
                    // 0 means traffic is off. The button background shows the on state.
                    if (traffic_int == 0) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_on", "Main Map Type Popup", "click", "Traffic and Traffic plugins adds to the selected Main Map Type", "");
                        traffic_int = 1;
                        googleMap.setTrafficEnabled(true);
                        binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_off", "Main Map Type Popup", "click", "Traffic and Traffic plugins is removed fom the selected Main Map Type", "");
                        traffic_int = 0;
                        googleMap.setTrafficEnabled(false);
                        binding.trafficLL.setBackgroundResource(0);
                    }
                    break;
                case R.id.selectLET:
                    // Only these three place fields are requested, so only they are filled in the
                    // result.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                    Intent autocompleteIntent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(baseActivity);
                    startActivityForResult(autocompleteIntent, AUTOCOMPLETE_REQUEST_CODE);
                    break;
                case R.id.storeLL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_store", "Main Map", "Store with icon go to https://store.example/collections/gps-trackers", "");

                    Intent intentStore = new Intent(baseActivity, WebViewActivity.class);
                    intentStore.putExtra("URL", "https://store.example/collections/gps-trackers");
                    startActivity(intentStore);
                    break;
                case R.id.viewOnGoogleMapLL:
                    try {
                        // Locale.US keeps '.' as the decimal mark. In a comma locale, %f would
                        // turn 51.5 into "51,500000", and that comma would break the lat,lng pair
                        // in cbll.
                        Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f", latitude, longitude));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Pinning the package makes startActivity throw when that app is missing.
                        // The catch turns this into the install message rather than opening
                        // another handler.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    } catch (Exception e) {
                        try {
                            showMessage(getString(R.string.please_install_google_app));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case R.id.zoom_inIV:

                    // 0 means the next click zooms close, to level 20. The icon and text then
                    // switch to the zoom-out form, and the event is named after the button now
                    // shown. The move is delayed 300 ms.
                    if (zoom_in == 0) {
                        zoom_in = 1;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_out", "Main Map Sidebar", "click", "Zoom out. Will trigger a zoom-out from the selected device", "");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_out_icon_3);
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_out));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                                    if (googleMap != null && mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null) {
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 20.0f));
                                    }
                                }
                            }
                        }, 300);

                    } else {
                        // Zooming back uses level 16, the same level used when a single device is
                        // centred.
                        zoom_in = 0;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_in", "Main Map Sidebar", "click", "Zoom In. Will trigger a zoom into the selected device", "");
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_in));
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard != null) {
                                    if (mDashboard.getDevices() != null) {
                                        if (mDashboard.getDevices().size() > 0) {
                                            // Guards against a selection index past the end of a
                                            // list that has shrunk since it was chosen.
                                            if (clickCount < mDashboard.getDevices().size()) {

                                                if (mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null)
                                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 16.0f));
                                            }
                                        }
                                    }
                                }
                            }
                        }, 300);

                    }
                    break;
                // Closing the sidebar also collapses every expanded label and resets each arrow,
                // so reopening it starts from the collapsed form.
                case R.id.side_menu_expand_pushTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_sidebar", "Main Map Sidebar", "click", "Double Arrows pointing left and Close. (Is available only after Main_Sidebar_expand2 action). Will close the sidebar, leaving only the top Double Arrows", "");
                    HideSideMenuLayoutItems();
                    addressTV.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);
                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    disTV.setVisibility(View.GONE);
                    lastspeedTV3.setVisibility(View.GONE);
                    lastspeedIV.setRotation(0.0f);
                    hideSideMenuLayout();
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                    connectionIV.setRotation(0);
                    battery_descIV.setRotation(0);
                    battery_descSS.setVisibility(View.GONE);
                    break;
                case R.id.imHereLL:
                case R.id.updateLocationFab:
                case R.id.updateLocationTV:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "show_my_location", "Main Map", "I\u2019m here with icon. Shows the location of the phone on the map (if enabled)", "");

                    isFocusingOnPhoneLocation = true;
                    getCurrentLocation();

                    // Keep the camera on the phone's location for a short while
                    mDeviceFocusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFocusingOnPhoneLocation = false;
                        }
                    }, 6000);
                    break;
                // The sidebar has three states: hidden, icons only, and icons with names.
                // zoom_inIV shows whether the icons are visible and side_menu_expand_zoomTV
                // whether the names are. Any other combination collapses everything.
                case R.id.pushButton:
                    side_menu_main_LL.setVisibility(View.VISIBLE);
                    if (zoom_inIV.getVisibility() != View.VISIBLE) {
                        side_menu_expand_LL.setVisibility(View.VISIBLE);
                        showSideMenuLayoutItems();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                        hideSideMenuLayout();
                        // The row backgrounds are reset here, because a label left expanded before
                        // the menu was hidden would otherwise keep its green background.
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand1", "Main Map Sidebar", "click", "Double Arrows (when only double arrows is showing while the rest is hidden). Will expand the side bar to show the following icons: Zoom In, Settings, History, Beep, Share, Geo Fence, Battery, Speed, Tracking Type, Last Updated Time, Last location)", "");
                    } else if (zoom_inIV.getVisibility() == View.VISIBLE && side_menu_expand_zoomTV.getVisibility() != View.VISIBLE) {
                        showSideMenuLayout();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand2", "Main Map Sidebar", "click", "Double Arrows (when only the icons are visible). Will expend the sidebar to show the following icons and their name: Zoom In, Settings, History, Beep, Share, Geo Fence, {Last Battery %}, {Last Recorded Speed + Speed Unit}, Tracking, {Last update time}, Address). Moreover, double arrows icon will appear beside the following icons: Battery, Speed, Tracking, Time and Address)", "");
                    } else {
                        HideSideMenuLayoutItems();
                        hideSideMenuLayout();
                        hideSideMenuLayoutOthers();
                    }
                    break;
                case R.id.addressLL:
                case R.id.side_menu_collapse_address:

                    // Opening the address label closes the map type popup first so the two do not
                    // overlap.
                    if (binding.mapDetails.getVisibility() == View.VISIBLE) {
                        binding.mapDetails.setVisibility(View.GONE);
                    }
                    // The address text's visibility is the state here, as with the other labels.
                    if (addressTV.getVisibility() == View.VISIBLE) {
                        addressTV.setVisibility(View.GONE);
                        addressIV.setRotation(0);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_address_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Address (Available only after Main_Sidebar_expand2). Will expand the Address information label to give further information", "", null);

                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                    } else {
                        addressIV.setRotation(180);
                        addressTV.setVisibility(View.VISIBLE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_address_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Address (Available only after Expand_Address_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    }
                    break;
                // Same toggle as zoom_inIV and it shares zoom_in, so both buttons stay in step.
                // Change the two together.
                case R.id.side_menu_collapse_zoom:
                    if (zoom_in == 0) {
                        zoom_in = 1;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_out", "Main Map Sidebar", "click", "Zoom out. Will trigger a zoom-out from the selected device", "");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_out_icon_3);
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_out));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                                    if (googleMap != null && mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null) {
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 20.0f));
                                    }
                                }
                            }
                        }, 300);

                    } else {
                        zoom_in = 0;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_in", "Main Map Sidebar", "click", "Zoom In. Will trigger a zoom into the selected device", "");
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_in));
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard != null) {
                                    if (mDashboard.getDevices() != null) {
                                        if (mDashboard.getDevices().size() > 0) {
                                            if (clickCount < mDashboard.getDevices().size()) {

                                                if (mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null)
                                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 16.0f));
                                            }
                                        }
                                    }
                                }
                            }
                        }, 300);

                    }
                    break;
                case R.id.lastSpeedLL:
                case R.id.side_menu_collapse_speedLL:
                case R.id.side_menu_collapse_speed:
                    if (lastspeedTV3.getVisibility() == View.GONE) {
                        lastspeedTV3.setVisibility(View.VISIBLE);
                        lastspeedIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_speed_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Speed (Available only after Main_Sidebar_expand2). Will expand the Speed label to give further information", "");
                        speedFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        lastspeedTV3.setVisibility(View.GONE);
                        lastspeedIV.setRotation(0);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_speed_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Speed level (Available only after Expand_Speed_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }

                    break;
                // Tracking-type label toggle, driven by the visibility of disTV.
                case R.id.side_menu_collapse_connection_type:
                case R.id.side_menu_expand_wifiLL:
                    if (disTV.getVisibility() == View.GONE) {
                        disTV.setVisibility(View.VISIBLE);
                        connectionIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_tracking_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Tracking type (Available only after Main_Sidebar_expand2). Will expand the Tracking type label to give further information", "");
                        connectionFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        connectionIV.setRotation(0);
                        disTV.setVisibility(View.GONE);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_tracking_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Tracking type (Available only after Expand_tracking_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                // Date label toggle, driven by the visibility of side_menu_expand_dateTV.
                case R.id.side_menu_collapse_date_time:
                case R.id.side_menu_expand_datedLL:
                    if (side_menu_expand_dateTV.getVisibility() == View.GONE) {
                        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
                        dateIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_time_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Time (Available only after Main_Sidebar_expand2). Will expand the Date and Time label to give further information", "");
                        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        dateIV.setRotation(0);
                        side_menu_expand_dateTV.setVisibility(View.GONE);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_time_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Time (Available only after Expand_Time_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.zoneFFL:
                case R.id.side_menu_collapse_zone:

                    gotoZoneScreen();
                    break;
                case R.id.clearTV:
                    hitClearAlert();
                    break;
                case R.id.okayBT:
                    binding.lockDialog.setVisibility(View.GONE);
                    break;

                // lockFFL and lockFFL2 are two forms of one panel. Exactly one of them is visible
                // after any of these clicks.
                case R.id.lockFFL:
                    binding.lockFFL.setVisibility(View.GONE);
                    binding.lockFFL2.setVisibility(View.VISIBLE);
                    break;
                case R.id.side_menu_collapse_lock:
                    binding.lockFFL.setVisibility(View.GONE);
                    binding.lockFFL2.setVisibility(View.VISIBLE);
                    break;
                // Collapsing the lock panel also hides its dialog, so the dialog cannot stay on
                // screen without its panel.
                case R.id.closeExpandLLIV:
                    binding.lockFFL.setVisibility(View.VISIBLE);
                    binding.lockFFL2.setVisibility(View.GONE);
                    if (binding.lockDialog.getVisibility() == View.VISIBLE)
                        binding.lockDialog.setVisibility(View.GONE);
                    break;
                // The icon shows a spinning processing state before the request. The status code
                // is 2 here, 3 for aeroplane and 1 for lock. A device with both feature flags
                // sends both requests.
                case R.id.speakerLL:

                    Animation animationz = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(),
                            R.anim.circular_anim);
                    binding.speakerIV.setImageResource(R.drawable.ic_processing_red);
                    binding.speakerIV.startAnimation(animationz);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.processing));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    // clickCount must point at a device here. Without a selection, the lookup ends
                    // the click in the outer catch after the spinner has already started.
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica()) {
                        getLeicaStatus2(2);
                    }
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo()) {
                        getSomitomoStatus2(2);
                    }

                    break;
                case R.id.aeroplaneLL:

                    Animation animationx = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(),
                            R.anim.circular_anim);
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_processing_red);
                    binding.aeroplaneIV.startAnimation(animationx);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.processing));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica()) {
                        getLeicaStatus2(3);
                    }
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo()) {
                        getSomitomoStatus2(3);
                    }
                    break;
                case R.id.lockLL:

                    Animation animationy = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(),
                            R.anim.circular_anim);
                    binding.lockIV.setImageResource(R.drawable.ic_processing_red);
                    binding.lockIV.startAnimation(animationy);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.processing));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica()) {
                        getLeicaStatus2(1);
                    }
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo()) {
                        getSomitomoStatus2(1);
                    }
                    break;
                case R.id.alertsLL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_alerts", "Main Map", "Alert icon, go to \u201cNotification \u201d screen", "");

                    ((MainActivity) baseActivity).hideToolbar();
                    binding.notificationRedV.setVisibility(View.GONE);
                    // Alerts are cleared only once an events response has been loaded.
                    if (eventsResponse != null) {
                        hitClearAlert();
                    }

                    // The full device list is passed, not only the selected device. The cast needs
                    // an ArrayList instance.
                    ArrayList<Device2> devices = (ArrayList<Device2>) mDashboard.getDevices();
                    NHFragment fragment = new NHFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("LOCATION_LIST", devices);

                    ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", ((BaseActivity) baseActivity).store.getString("currentDeviceId"));
                    bundle.putString("currentDeviceId", ((BaseActivity) baseActivity).store.getString("currentDeviceId"));

                    fragment.setArguments(bundle);

                    gotoFragmentWithStack(fragment);
                    break;
                case R.id.viewAllTrackersTV:
                case R.id.viewAllTrackersIV:
                case R.id.viewAllTrackersLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_view_all_tracker", "Main Map", "View all and icon. Zooms out to include all the devices", "");
                    clickViewAll();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
