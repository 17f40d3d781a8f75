package com.obvoza.android.fragment;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.StreetViewActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Home map screen. It plots the dashboard's devices as clustered markers, handles marker, cluster
 * and info-window clicks, and drives the sidebar, map-type popup and options popup from one
 * onClick.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private LinearLayout streetViewLL, terrainLL, trafficLL, fabLL,
            viewOnGoogleMapLL, zoneFFL, deviceSettingsLL, shareFFL, batteryFFL, lastSpeedLL, mapColorLL;
    private RelativeLayout lockLL, aeroplaneLL2, speakerLL2;
    private LinearLayout beepFFL, viewTrackerHistory, directionViewLL, dateFFL, lockFFL, lockFFL2, speedFFL, pushButton, zoom_inIV;
    private LinearLayout namesViewLL, fencesViewLL, right_btn, addressLL, batteryLL, battery_descLL;
    private LinearLayout side_menu_expand_datedLL, side_menu_expand_wifiLL, map_details, side_menu_collapse_date_time, side_menu_collapse_speedLL;
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;
    private ImageView
            side_menu_collapse_zoom, side_menu_collapse_settings, side_menu_collapse_history, side_menu_collapse_beep, side_menu_collapse_share,
            side_menu_collapse_speed, side_menu_collapse_connection_type, side_menu_collapse_zone,
            side_menu_collapse_address, battery_descIV, pushButtonIV, lastspeedIV, dateIV, connectionIV, addressIV;
    private TextView side_menu_expand_zoomTV, side_menu_expand_pushTV,
            side_menu_expand_dateTV, lastspeedTV3, disTV, addressTV, selectLET;
    private TextView battery_descSS;
    private boolean mapColor, terrainBoolean, satelliteBoolean;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward;
    /**
     * clickCount is the index into mDashboard.getDevices() of the device the sidebar acts on.
     * zoom_in and traffic_int hold 0 or 1 as toggle states. Because they are boxed, comparisons
     * with 0 unbox them.
     */
    private Integer i, zoom_in, traffic_int, clickCount;
    //List to hold the cluster items
    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private double latitude, longitude;
    private ClusterManager<MarkerClusterItem> mClusterManager;
    /**
     * main_markers and textView_markers are cleared along with clusterItems whenever the device
     * markers are rebuilt.
     */
    private List<Marker> main_markers = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();
    /**
     * These are the fence overlays drawn on the map. Each one is removed from the map when fences
     * are hidden.
     */
    private List<GroundOverlay> groundOverlayList = new ArrayList<>();

    /**
     * When true, the next tap on the fences view draws the fences. After it draws them the flag
     * becomes false, so the following tap removes them.
     */
    private boolean showGroundOverlays = true;

    private boolean showMarkerTextView = true;
    private ImageView fabIV, currentLocationIV;
    private TextView clearTV;
    private Button okayBT;
    private RelativeLayout lockDialog;
    private LinearLayout connectionFFL;

    private CardView historyDescL;
    private TextView aeroplaneTV, speakerTV, lockTV;
    private View notification_redV;

    private EventsResponse eventsResponse;
    private ArrayList<Device2> alertDeviceList = new ArrayList<>();
    private AnimatorSet set;
    private ImageView speakerIV, aeroplaneIV, lockIV;
    private Marker myMarker;
    private ValueAnimator anim;
    private int AUTOCOMPLETE_REQUEST_CODE;

    private Handler mDeviceFocusHandler;
    private boolean isFocusingOnPhoneLocation;


    /**
     * This is the single click dispatcher for every view on the screen, chosen by view id.
     * super.onClick runs first so the base fragment can handle its shared views. The whole switch
     * sits in a catch-all, so any exception is printed and that click is dropped rather than
     * ending the activity. This includes a bad device index, a null unboxed Integer or a failed
     * cast.
     */
    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.fencesViewLL:
                    // Showing fences fetches the zones for the device id kept under
                    // "currentDeviceId". Hiding removes each overlay from the map but leaves the
                    // list itself unchanged.
                    if (showGroundOverlays) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_fences", "Main Map Options Popup Icons",
                                "click", "Show Fences. Shows the fences that are linked to the device on the Main Map", "");
                        showGroundOverlays = false;
                        getAsignZone(((BaseActivity) baseActivity).store.getString("currentDeviceId"));
                    } else {
                        showGroundOverlays = true;
                        for (int i = 0; i < groundOverlayList.size(); i++) {
                            groundOverlayList.get(i).remove();
                        }
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_fences", "Main Map Options Popup Icons",
                                "click", "Show Fences. If it was previously enabled, it will hide the fences linked to the device on the Main Map", "");
                    }
                    break;

                case R.id.beepFFL:
                    showBeepDialog();
                    break;

                case R.id.namesViewLL:
                    if (showMarkerTextView) {
                        showMarkerTextView = false;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_device_name", "Main Map Options Popup Icons",
                                "click", "Device Name. If name was previously hidden, it will show the device names under the device icons", "");

                    } else {
                        showMarkerTextView = true;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_device_name", "Main Map Options Popup Icons",
                                "click", "Device Name. Since the name is shown by default, it will hide the device names under the device icons", "");
                    }
                    // The device-name flag is fixed into each MarkerClusterItem when it is built,
                    // so changing it means clearing and rebuilding every item. The cluster manager
                    // is created on first use if the map has not set it up yet. Animation is
                    // turned off so the rebuilt markers appear without a transition.
                    if (mClusterManager == null) setUpClusterer();
                    mClusterManager.setAnimation(false);
                    // The cluster manager, the marker lists and clusterItems are cleared together
                    // so they stay in step when the items are added again below.
                    mClusterManager.clearItems();
                    main_markers.clear();
                    textView_markers.clear();
                    clusterItems.clear();

                    if ((mDashboard != null) && (mDashboard.getDevices() != null)) {
                        // With exactly one device there is no zero-coordinate check. The item
                        // always gets index 0, and the camera moves at once to zoom 15 on that
                        // device instead of fitting bounds.
                        if (mDashboard.getDevices().size() == 1) {
                            List<Device2> newList = mDashboard.getDevices();
                            mDashboard.getDevices().get(0).setClickCount(0);
                            mDashboard.getDevices().get(0).setMainMarker_count(0);
                            newList.get(0).setClickCount(0);
                            String fieldname;
                            // An empty or null device name falls back to the numeric device id as
                            // the marker title.
                            if (newList.get(0).getDevice_name() == null || newList.get(0).getDevice_name().equals(""))
                                fieldname = String.valueOf(newList.get(0).getDevice_id());
                            else fieldname = newList.get(0).getDevice_name();

                            if (newList.get(0).getLat() != null && newList.get(0).getLng() != null) {
                                MarkerClusterItem offsetItem = new MarkerClusterItem(newList.get(0).getLat(), newList.get(0).getLng(), fieldname, fieldname, 0,
                                        newList.get(0).getStatus(), newList.get(0).getIcon_url(), showMarkerTextView);
                                clusterItems.add(offsetItem);
                                mClusterManager.addItem(offsetItem);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(newList.get(0).getLat(), newList.get(0).getLng()), 15));
                                ((MainActivity) baseActivity).setCrossToolbarLocDEV2(newList.get(0));
                            }
                        } else {
                            // With two or more devices, a device is plotted only if it has both
                            // coordinates and neither is exactly 0, so 0 counts as "no fix".
                            // setClickCount(i) keeps the device's index in the full list, while
                            // setMainMarker_count(count) numbers only the plotted devices. For
                            // example, with devices [A at 0,0; B; C], B gets clickCount 1 and
                            // marker count 0, and C gets clickCount 2 and marker count 1.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            int count = 0;
                            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                                if ((mDashboard.devices != null)
                                        && (mDashboard.devices.get(i).getLat() != null)
                                        && (mDashboard.devices.get(i).getLng() != null)
                                        && (mDashboard.devices.get(i).getLat() != 0)
                                        && (mDashboard.devices.get(i).getLng() != 0)) {
                                    List<Device2> newList = mDashboard.getDevices();
                                    alertDeviceList.addAll(mDashboard.getDevices());
                                    newList.get(i).setClickCount(i);
                                    mDashboard.getDevices().get(i).setClickCount(i);
                                    newList.get(i).setMainMarker_count(count);
                                    count++;

                                    String fieldname;
                                    if (newList.get(i).getDevice_name() == null || newList.get(i).getDevice_name().equals(""))
                                        fieldname = String.valueOf(newList.get(i).getDevice_id());
                                    else fieldname = newList.get(i).getDevice_name();
                                    MarkerClusterItem offsetItem = new MarkerClusterItem(newList.get(i).getLat(), newList.get(i).getLng(), fieldname, fieldname, i,
                                            newList.get(i).getStatus(), newList.get(i).getIcon_url(), showMarkerTextView);
                                    clusterItems.add(offsetItem);
                                    mClusterManager.addItem(offsetItem);
                                    builder.include(new LatLng(newList.get(i).getLat(), newList.get(i).getLng()));
                                    // The bounds fit waits for the map-loaded callback because
                                    // newLatLngBounds needs a laid-out map. build() runs inside
                                    // the callback after the loop has finished, so the shared
                                    // builder already holds every included point. A later
                                    // registration replaces an earlier one, so one fit covers all
                                    // plotted devices. It is skipped whenever myMarker is set.
                                    if (myMarker == null) {
                                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                            @Override
                                            public void onMapLoaded() {
                                                LatLngBounds bounds = builder.build();
                                                // Worked example: on a 1080 x 2220 px screen, size =
                                                // min(1080, 2220) * 0.4 = 432 px of padding on each
                                                // side. Width and height are passed explicitly so
                                                // the bounds update does not depend on the map
                                                // view's own measured size.
                                                final int size = (int) (Math.min(baseActivity.getResources().getDisplayMetrics().widthPixels,
                                                        baseActivity.getResources().getDisplayMetrics().heightPixels) * 0.4); // padding: 40% of the smaller screen side
                                                int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                                int height = baseActivity.getResources().getDisplayMetrics().heightPixels;

                                                CameraUpdate cu1 = CameraUpdateFactory.newLatLngBounds(
                                                        bounds, width, height, size);
                                                googleMap.animateCamera(cu1);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // cluster() must run after items are cleared and added, or the map keeps
                    // showing the old markers.
                    mClusterManager.cluster();
                    break;

                case R.id.clearTV:
                    hitClearAlert();
                    break;

                // The aeroplane, speaker and lock rows share one pattern. They show a spinning
                // "processing" state first, then request the status with mode 3 (aeroplane), 2
                // (speaker) or 1 (lock) for the device at clickCount. Each feature flag is tested
                // separately, so a device with both flags triggers both requests.
                case R.id.aeroplaneLL:
                    Animation myAnim = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
                    aeroplaneIV.setImageResource(R.drawable.ic_processing_red);
                    aeroplaneIV.startAnimation(myAnim);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.processing));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica())
                        getLeicaStatus2(3);
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo())
                        getSomitomoStatus2(3);
                    break;
                case R.id.speakerLL:
                    Animation myAnim1 = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
                    speakerIV.setImageResource(R.drawable.ic_processing_red);
                    speakerIV.startAnimation(myAnim1);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.processing));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica())
                        getLeicaStatus2(2);
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo())
                        getSomitomoStatus2(2);

                    break;
                case R.id.lockLL:


                    Animation myAnim2 = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
                    lockIV.setImageResource(R.drawable.ic_processing_red);
                    lockIV.startAnimation(myAnim2);
                    lockTV.setText(baseActivity.getResources().getString(R.string.processing));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica())
                        getLeicaStatus2(1);
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo())
                        getSomitomoStatus2(1);

                    break;
                // This restores the collapsed lock row and hides the lock dialog if it is open.
                case R.id.closeExpandLLIV:
                    lockFFL.setVisibility(View.VISIBLE);
                    lockFFL2.setVisibility(View.GONE);
                    if (lockDialog.getVisibility() == View.VISIBLE)
                        lockDialog.setVisibility(View.GONE);
                    break;
                case R.id.okayBT:
                    lockDialog.setVisibility(View.GONE);
                    break;
                case R.id.deviceSettingsLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_device_settings", "Main Map Sidebar",
                            "click", "Settings. Go to “Device Settings” screen", "");
                    gotoDeviceSettingFragment();
                    break;

                case R.id.shareFFL:
                    getShareItemInfo();
                    break;

                case R.id.batteryLL:
                case R.id.battery_descLL:
                    // For the battery, speed, date and connection rows, the visibility of the
                    // detail text is the toggle state. Expanding turns the arrow 180 degrees and
                    // switches to the green right-corner background, and collapsing reverses both.
                    if (battery_descSS.getVisibility() == View.GONE) {
                        battery_descSS.setVisibility(View.VISIBLE);
                        battery_descIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_battery_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Battery level (Available only after Main_Sidebar_expand2). Will expand the battery label to give further information", "");
                        batteryFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_battery_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Battery level (Available only after Expand_battery_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        battery_descSS.setVisibility(View.GONE);
                        battery_descIV.setRotation(0f);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.viewAllTrackersIV:
                case R.id.viewAllTrackersLL:
                case R.id.viewAllTrackersTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_view_all_tracker", "Main Map",
                            "View all and icon. Zooms out to include all the devices", "");
                    clickViewAll();
                    break;

                case R.id.lastSpeedLL:
                    if (lastspeedTV3.getVisibility() == View.GONE) {
                        lastspeedTV3.setVisibility(View.VISIBLE);
                        lastspeedIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Speed (Available only after Main_Sidebar_expand2). Will expand the Speed label to give further information", "");
                        speedFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        lastspeedTV3.setVisibility(View.GONE);
                        lastspeedIV.setRotation(0f);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Speed level (Available only after Expand_Speed_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                // The sidebar's collapsed speed icon runs the same toggle as the expanded speed
                // row, so both views stay in one state.
                case R.id.side_menu_collapse_speed:
                case R.id.side_menu_collapse_speedLL:
                    if (lastspeedTV3.getVisibility() == View.GONE) {
                        lastspeedTV3.setVisibility(View.VISIBLE);
                        lastspeedIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Speed (Available only after Main_Sidebar_expand2). Will expand the Speed label to give further information", "");
                        speedFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        lastspeedTV3.setVisibility(View.GONE);
                        lastspeedIV.setRotation(0f);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Speed level (Available only after Expand_Speed_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;

                case R.id.side_menu_expand_datedLL:
                case R.id.side_menu_collapse_date_time:
                    if (side_menu_expand_dateTV.getVisibility() == View.GONE) {
                        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
                        dateIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_time_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Time (Available only after Main_Sidebar_expand2). Will expand the Date and Time label to give further information", "");
                        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        dateIV.setRotation(0f);
                        side_menu_expand_dateTV.setVisibility(View.GONE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_time_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Time (Available only after Expand_Time_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;

                case R.id.side_menu_collapse_connection_type:
                case R.id.side_menu_expand_wifiLL:
                    if (disTV.getVisibility() == View.GONE) {
                        disTV.setVisibility(View.VISIBLE);
                        connectionIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_tracking_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Tracking type (Available only after Main_Sidebar_expand2). Will expand the Tracking type label to give further information", "");
                        connectionFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        connectionIV.setRotation(0f);
                        disTV.setVisibility(View.GONE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_tracking_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Tracking type (Available only after Expand_tracking_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;

                case R.id.addressLL:
                case R.id.side_menu_collapse_address:
                    // Opening or closing the address row also closes the map-type popup. Here the
                    // visible check comes first, and the address row uses the bottom-row
                    // background when collapsed.
                    if (map_details.getVisibility() == View.VISIBLE) {
                        map_details.setVisibility(View.GONE);
                    }
                    if (addressTV.getVisibility() == View.VISIBLE) {
                        addressTV.setVisibility(View.GONE);
                        addressIV.setRotation(0f);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_address_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Address (Available only after Main_Sidebar_expand2). Will expand the Address information label to give further information", "", null);
                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                    } else {
                        addressIV.setRotation(180);
                        addressTV.setVisibility(View.VISIBLE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_address_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Address (Available only after Expand_Address_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    }
                    break;
                case R.id.alertsLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_alerts", "Main Map",
                            "Alert icon, go to “Notification ” screen", "");
                    ((MainActivity) baseActivity).hideToolbar();
                    notification_redV.setVisibility(View.GONE);
                    // Alerts are cleared only after an events response has been received.
                    if (eventsResponse != null) hitClearAlert();
                    ArrayList<Device2> newList;
                    // The cast requires getDevices() to return an ArrayList, because
                    // putParcelableArrayList needs one. Otherwise the cast throws and the
                    // catch-all drops the click.
                    newList = (ArrayList<Device2>) mDashboard.getDevices();
                    NHFragment fragment = new NHFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("LOCATION_LIST", newList);
                    ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", ((BaseActivity) baseActivity).store.getString("currentDeviceId"));
                    bundle.putString("currentDeviceId", ((BaseActivity) baseActivity).store.getString("currentDeviceId"));
                    fragment.setArguments(bundle);
                    gotoFragmentWithStack(fragment);
                    break;

                case R.id.viewTrackerHistory:
                case R.id.side_menu_collapse_history:
                    // History does nothing until a device has been selected. While the
                    // "LOCATION_UPDATE" flag is set, an alert is shown instead of opening history.
                    if (clickCount != null) {
                        if (((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE")) {
                            showAlert("location");
                        } else {
                            if ((mDashboard.getDevices().get(clickCount).getDevice_name() != null)
                                    && !mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase(""))
                                ((BaseActivity) baseActivity).store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());
                            else
                                ((BaseActivity) baseActivity).store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_history_reports", "Main Map Sidebar",
                                    "click", "History. Go to “Device History Reports” screen", "");
                            ViewHistoryFragment mApFragment = new ViewHistoryFragment();
                            ArrayList<Device2> newList1;
                            newList1 = (ArrayList<Device2>) mDashboard.getDevices();
                            bundle = new Bundle();
                            bundle.putParcelableArrayList("LOCATION_LIST", newList1);
                            mApFragment.setArguments(bundle);
                            // The selected device is also stored on the activity, so the history
                            // screen and the toolbar refer to the same device.
                            baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                            if (mDashboard.getDevices().get(clickCount) != null)
                                ((MainActivity) baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                            gotoFragmentWithStack(mApFragment);
                        }
                    }
                    break;

                case R.id.side_menu_collapse_share:
                    getShareItemInfo();
                    break;

                case R.id.side_menu_collapse_settings:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_device_settings", "Main Map Sidebar",
                            "click", "Settings. Go to “Device Settings” screen", "");
                    gotoDeviceSettingFragment();
                    break;

                case R.id.side_menu_collapse_beep:
                    showBeepDialog();
                    break;

                case R.id.lockFFL:
                case R.id.side_menu_collapse_lock:
                    lockFFL.setVisibility(View.GONE);
                    lockFFL2.setVisibility(View.VISIBLE);
                    break;

                case R.id.right_btn:
                    // The visibility of fabLL is the open or closed state of the options popup.
                    // The icon swaps between the add and apps images to match.
                    if (fabLL.getVisibility() == View.GONE) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_main_map_options", "Main Map",
                                "click", "Icon with the 9 squares, Opens the “Main Map Option Popup Icons” screen", "");
                        fabIV.startAnimation(rotate_forward);
                        streetViewLL.startAnimation(fab_open);
                        directionViewLL.startAnimation(fab_open);
                        fabIV.setImageResource(R.drawable.ic_add);
                        fabLL.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_options", "Main Map Options Popup Icons",
                                "click", "Circled X. Closes the “Main Map Options Popup Icons” screen", "");
                        fabIV.startAnimation(rotate_backward);
                        fabIV.clearAnimation();
                        streetViewLL.startAnimation(fab_close);
                        directionViewLL.startAnimation(fab_close);
                        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                        fabLL.setVisibility(View.GONE);
                    }
                    break;

                case R.id.side_menu_expand_pushTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_sidebar",
                            "Main Map Sidebar", "click",
                            "Double Arrows pointing left and Close. (Is available only after Main_Sidebar_expand2 action). Will close the sidebar, leaving only the top Double Arrows", "");

                    // Closing the expanded sidebar collapses every detail label and resets every
                    // arrow rotation, so reopening starts from the plain layout.
                    HideSideMenuLayoutItems();
                    addressTV.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);
                    addressIV.setRotation(0f);
                    dateIV.setRotation(0f);
                    disTV.setVisibility(View.GONE);
                    lastspeedTV3.setVisibility(View.GONE);
                    lastspeedIV.setRotation(0f);
                    hideSideMenuLayout();
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                    connectionIV.setRotation(0f);
                    battery_descIV.setRotation(0f);
                    battery_descSS.setVisibility(View.GONE);
                    break;
                // The push button cycles through three states. From collapsed (zoom icon hidden)
                // it shows the icons only and resets every row background. From icons without
                // labels it adds the labels. From the labelled state it collapses everything.
                case R.id.pushButton:
                    side_menu_main_LL.setVisibility(View.VISIBLE);
                    if (zoom_inIV.getVisibility() != View.VISIBLE) {
                        side_menu_expand_LL.setVisibility(View.VISIBLE);
                        showSideMenuLayoutItems();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                        hideSideMenuLayout();
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand1", "Main Map Sidebar",
                                "click", "Double Arrows (when only double arrows is showing while the rest is hidden). Will expand the side bar to show the following icons: Zoom In, Settings, History, Beep, Share, Geo Fence, Battery, Speed, Tracking Type, Last Updated Time, Last location)", "");
                    } else if (zoom_inIV.getVisibility() == View.VISIBLE && side_menu_expand_zoomTV.getVisibility() != View.VISIBLE) {
                        showSideMenuLayout();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand2", "Main Map Sidebar",
                                "click", "Double Arrows (when only the icons are visible). Will expend the sidebar to show the following icons and their name: Zoom In, Settings, History, Beep, Share, Geo Fence, {Last Battery %}, {Last Recorded Speed + Speed Unit}, Tracking, {Last update time}, Address). Moreover, double arrows icon will appear beside the following icons: Battery, Speed, Tracking, Time and Address)", "");
                    } else {
                        HideSideMenuLayoutItems();
                        hideSideMenuLayout();
                        hideSideMenuLayoutOthers();
                    }
                    break;
                case R.id.mapFFL:
                    if (map_details.getVisibility() == View.GONE) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_map_type", "Main Map",
                                "Map type and icon. Opens “Main Map Type Popup” screen", "");
                        map_details.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_type", "Main Map Type Popup",
                                "click", "Map Type and icon. Closes the “Main Map Type Popup” Screen if opened", "");
                        map_details.setVisibility(View.GONE);
                    }
                    break;
                // Street view opens at the fragment's stored latitude and longitude, passed as
                // double extras "LAT" and "LNG".
                case R.id.streetViewLL:
                    Map<String, String> params = new HashMap<>();

                    params.put("lat", latitude + "");
                    params.put("lng", longitude + "");
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_street_view", "Main Map Options Popup Icons",
                            "click", "Street View. Opens “Main Map Street View” screen", "");
                    Intent intent = new Intent(baseActivity, StreetViewActivity.class);
                    intent.putExtra("LAT", latitude);
                    intent.putExtra("LNG", longitude);
                    startActivity(intent);
                    break;
                case R.id.directionViewLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_get_direction",
                            "Main Map Options Popup Icons", "click", "Direction and icon. Opens “Get directions Popup” screen", "");
                    directionDialog();
                    break;
                case R.id.storeLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_store", "Main Map",
                            "Store with icon go to https://shop.example/collections/gps-trackers", "");
                    intent = new Intent(baseActivity, WebViewActivity.class);
                    intent.putExtra("URL", "https://shop.example/collections/gps-trackers");
                    startActivity(intent);
                    break;
                // Map types are passed to changeMapTypeBorder as 1 (white), 2 (satellite), 3
                // (terrain), 4 (map colour) and 5 (hybrid). The flags are set so that only one of
                // mapColor and terrainBoolean is true at a time, and satelliteBoolean is true for
                // both satellite and hybrid.
                case R.id.streetFFL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_white_map",
                            "Main Map Type Popup", "White Map and shows White Map plugin on Main Map", "");
                    mapColor = false;
                    satelliteBoolean = false;
                    terrainBoolean = false;
                    changeMapTypeBorder(1);
                    break;
                case R.id.satelliteFFL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_satellite",
                            "Main Map Type Popup", "click", "Satellite and shows Satellite plugin on Main Map", "");
                    mapColor = false;
                    terrainBoolean = false;
                    satelliteBoolean = true;
                    changeMapTypeBorder(2);
                    break;

                case R.id.terrainLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_terrain",
                            "Main Map Type Popup", "Terrain and shows Terrain plugin on Main Map", "");
                    mapColor = false;
                    terrainBoolean = true;
                    satelliteBoolean = false;
                    changeMapTypeBorder(3);
                    break;
                case R.id.mapColorLL:
                    mapColor = true;
                    terrainBoolean = false;
                    satelliteBoolean = false;
                    changeMapTypeBorder(4);
                    break;

                case R.id.hybridFFL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_hybrid",
                            "Main Map Type Popup", "click", "Hybrid and shows Hybrid plugin on Main Map", "");
                    mapColor = false;
                    terrainBoolean = false;
                    satelliteBoolean = true;
                    changeMapTypeBorder(5);
                    break;

                case R.id.trafficLL:
                    // traffic_int 0 means traffic is off. A background resource of 0 removes the
                    // highlight.
                    if (traffic_int == 0) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_on",
                                "Main Map Type Popup", "click", "Traffic and Traffic plugins adds to the selected Main Map Type", "");
                        traffic_int = 1;
                        googleMap.setTrafficEnabled(true);
                        trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_off",
                                "Main Map Type Popup", "click", "Traffic and Traffic plugins is removed fom the selected Main Map Type", "");
                        traffic_int = 0;
                        googleMap.setTrafficEnabled(false);
                        trafficLL.setBackgroundResource(0);
                    }
                    break;

                case R.id.closeMapDetailsIV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_map_type_popup",
                            "Main Map Type Popup", "X and closes Map Type Popup", "");
                    map_details.setVisibility(View.GONE);
                    break;

                case R.id.close_history_dialog:
                    historyDescL.setVisibility(View.GONE);
                    break;

                case R.id.side_menu_collapse_zoom:
                case R.id.zoom_inIV:
                    // zoom_in 0 means the next tap zooms in to level 20 and relabels the control
                    // "Zoom out". 1 means it returns to level 15. The 300 ms delay lets the label
                    // and icon change before the camera moves. The runnables read clickCount when
                    // they run, not when the tap happens.
                    if (zoom_in == 0) {
                        zoom_in = 1;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_out", "Main Map Sidebar",
                                "click", "Zoom out. Will trigger a zoom-out from the selected device", "");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_out_icon_3);
                        side_menu_expand_zoomTV.setText("Zoom out");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if ((mDashboard.getDevices() != null) && (mDashboard.getDevices().size() != 0)
                                        && (googleMap != null) && (mDashboard.getDevices().get(clickCount).getLat() != null)
                                        && (mDashboard.getDevices().get(clickCount).getLng() != null)) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                            new LatLng(mDashboard.getDevices().get(clickCount).getLat(),
                                                    mDashboard.getDevices().get(clickCount).getLng()),
                                            20));
                                }
                            }
                        }, 300);

                    } else {
                        zoom_in = 0;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_in", "Main Map Sidebar",
                                "click", "Zoom In. Will trigger a zoom into the selected device", "");
                        side_menu_expand_zoomTV.setText("Zoom in");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if ((mDashboard != null) && (mDashboard.getDevices() != null)
                                        && (mDashboard.getDevices().size() > 0) && (clickCount < mDashboard.getDevices().size())
                                        && (mDashboard.getDevices().get(clickCount).getLat() != null)
                                        && (mDashboard.getDevices().get(clickCount).getLng() != null)) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                            new LatLng(mDashboard.getDevices().get(clickCount).getLat(),
                                                    mDashboard.getDevices().get(clickCount).getLng()),
                                            15));
                                }
                            }
                        }, 300);

                    }
                    break;
                // Both this icon and the lock-location row play the flip animation on the
                // current-location icon and then refresh the marker.
                case R.id.currentLocationIV:
                    set = (AnimatorSet) AnimatorInflater.loadAnimator(baseActivity, R.animator.flip);
                    set.setTarget(currentLocationIV);
                    set.start();
                    updateMarker();
                    break;
                case R.id.imHereLL:
                case R.id.updateLocationFab:
                case R.id.updateLocationTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "show_my_location",
                            "Main Map", "I’m here with icon. Shows the location of the phone on the map (if enabled)", "");
                    isFocusingOnPhoneLocation = true;
                    getCurrentLocation();
                    // The flag stays true for 6000 ms after each tap. Each tap posts its own
                    // reset, so tapping at 0 s and again at 4 s clears the flag at 6 s, only 2 s
                    // after the second tap.
                    mDeviceFocusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFocusingOnPhoneLocation = false;
                        }
                    }, 6000);
                    break;
                case R.id.lockLocationLL:
                    set = (AnimatorSet) AnimatorInflater.loadAnimator(baseActivity, R.animator.flip);
                    set.setTarget(currentLocationIV);
                    set.start();
                    updateMarker();

                    break;
                case R.id.zoneFFL:
                case R.id.side_menu_collapse_zone:
                    gotoZoneScreen();

                    break;
                case R.id.viewOnGoogleMapLL:
                    try {
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + String.format(Locale.US, "%f,%f", latitude, longitude));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Pinning the package sends the intent only to the Maps app. If that app
                        // is absent, startActivity throws ActivityNotFoundException, and the catch
                        // below shows the install message instead.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    } catch (Exception es) {
                        try {
                            showMessage(getString(R.string.please_install_google_app));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                case R.id.selectLET:
                    // Set the fields to specify which types of place data to
                    // return after the user has made a selection.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent1 = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.OVERLAY, fields).build(baseActivity);
                    startActivityForResult(intent1, AUTOCOMPLETE_REQUEST_CODE);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
