package com.obvoza.android.fragment;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.GoogleApisHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener,
        ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private GoogleMap googleMap;
    private Marker myMarker;
    public static Device2 currentDevice;
    private Integer i;
    private ImageView pushButtonIV, side_menu_collapse_connection_type, dateIV, addressIV;
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;
    private LinearLayout pushButton, dateFFL, addressLL;
    private boolean lock;
    private TextView datedTV2, connectionTV, addressTV, disTV;
    private TextView lastspeedTV;
    private TextView battery_desc;
    private TextView battery_descS;
    private TextView battery_descSS;
    private ImageView batteryIV;
    private boolean hasMarkerSelected;
    private double latitude, longitude;
    private String currentDeviceID;
    private TextView lastspeedTV2;
    private TextView lastspeedTV3;
    private ValueAnimator anim, anim2;
    private TextView side_menu_expand_dateTV;
    private boolean isClickClusteredMarker;
    private boolean click_marker;
    private long currentDate = 0;
    private Animation rotate_backward;
    private EventsResponse eventsResponse;
    private List<Marker> main_markers = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();
    private Integer clickCount;
    private Integer zones_num;
    private MenuItem dots, chaseModeMenu, updateMenu;
    private Dashboard2 mDashboard;


    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.i("xxx", "xxx onMapReady");

        this.googleMap = googleMap;
        setUpClusterer();

        // Tapping the map clears the selection and the notification filter, then hides the side
        // menus.
        googleMap.setOnMapClickListener((lng)->{
            hasMarkerSelected = false;
            isClickClusteredMarker = false;
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
            HideSideMenuLayoutItems();
            hideSideMenuLayout();
            hideSideMenuLayoutOthers();
            Log.i("xxx", "xxx " + new Gson().toJson(lng));
        });

        googleMap.setTrafficEnabled(false);

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Move the my-location button to the bottom right corner of the map
        try {
            // If no view carries this tag, the result is null and getParent throws. The outer
            // catch lets the rest of map setup continue.
            View mapView = ((FragmentHomeFragment2Binding)binding).mapView.findViewWithTag("GoogleMapMyLocationButton");

            final ViewGroup parent = (ViewGroup) mapView.getParent();
            // Deferred with post so the layout pass has run and getHeight() returns the measured
            // size. Read earlier, the height is 0 and the button would collapse.
            parent.post(new Runnable() {

                @Override

                public void run() {

                    try {

                        Resources r = getResources();
                        // 55 dp and 15 dp are converted to pixels for the current density. At a
                        // density of 2.0 this gives 110 px and 30 px. The cast truncates any
                        // fraction.
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                55, r.getDisplayMetrics());

                        int px3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                15, r.getDisplayMetrics());

                        // The view is picked by its position among the parent's children. A
                        // different child order throws or moves another view, and the catch below
                        // absorbs either outcome.
                        View myLocationButton = parent.getChildAt(4);

                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(myLocationButton.getHeight(), myLocationButton.getHeight());

                        // A rule value of 0 removes the left and top anchors, so only the right
                        // and bottom anchors apply.
                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        // Sets a 15 dp gap from the right edge and a 55 dp gap from the bottom
                        // edge.
                        rlp.setMargins(0, 0, px3 /*right*/, px);
                        myLocationButton.setLayoutParams(rlp);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {

            e.printStackTrace();
        }

        // A stored MAP_TYPE that is not numeric makes parseInt throw. This call sits outside the
        // try blocks.
        changeMapTypeBorder(Integer.parseInt(((BaseActivity) baseActivity).store.getString("MAP_TYPE", "5")));

        // Alert notifications are fetched off the main thread. The isAdded/isDetached check skips
        // the fetch once the fragment has left its activity.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || isDetached()) {
                    return;
                }
                getAlertNotifications();
            }
        });
        // myMarker is only set by an earlier device selection, so a recreated map restores that
        // single-device view. Otherwise the all-trackers view is built from scratch.
        if (myMarker != null) {
            zones_num = null;
            // The marker carries the click count, which indexes the dashboard device list.
            myMarker.setTag(clickCount);

            ((MainActivity) baseActivity).hideToolbarLogo(true);

            showMarkers();

            setCurrentMarker(myMarker);

            if (myMarker != null && myMarker.getPosition() != null) {

                // Zoom level 16 is also used when a device is selected.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude), 16));
            }
        } else {
            if (isAdded())
                ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.all_tracker_title), true);

            // With exactly one device, the logo is hidden as in the single-device view.
            if (mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() == 1) {
                ((MainActivity) baseActivity).hideToolbarLogo(true);
            } else {
                ((MainActivity) baseActivity).hideToolbarLogo(false);
            }

            // Markers from a previous map are dropped so they are not picked as myMarker again.
            main_markers.clear();
            textView_markers.clear();

            startService();

        }

    }

    /**
     * Fills the side panel for one device: address, speed, date, battery, connection type and
     * accuracy. It also opens the location or GSM dialogs and shows the full side menu. Zones are
     * loaded only when fromMarker is true.
     */
    public void showBriefDeviceDescDEV(Device2 mDashboardTemp, boolean fromMarker) {

        Log.i("xxx", "xxx showBriefDeviceDescDEV");

        ((MainActivity) baseActivity).hideToolbarLogo(true);

        lock = false;
        // This reads currentDeviceId before the save below replaces it, so it checks the chase
        // mode flag of the previously selected device. The same check further down runs after the
        // save and sees the new device.
        if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(true);
            }
        } else {
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(false);
            }
        }

        ((FragmentHomeFragment2Binding)binding).lockFFL2.setVisibility(View.GONE);

        currentDeviceID = String.valueOf(mDashboardTemp.getDevice_id());

        ((BaseActivity) baseActivity).store.saveString("currentDeviceId", String.valueOf(mDashboardTemp.getDevice_id()));
        // A null click count becomes 0 so that the index comparisons below never unbox null.
        clickCount = mDashboardTemp.getClickCount();
        if (clickCount == null) {
            clickCount = 0;
        }
        click_marker = true;

        // A marker count at or past the end of the list falls back to the first marker.
        if (main_markers.size() > 0) {
            if (mDashboardTemp.getMainMarker_count() >= main_markers.size()) {
                myMarker = main_markers.get(0);
            } else {
                myMarker = main_markers.get(mDashboardTemp.getMainMarker_count());
            }
        }

        // The passed device is replaced by the dashboard entry with the same id, so fresh values
        // are shown. If several entries match, the last one wins. currentDevice is static and
        // shared across instances.
        if (googleMap != null && mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0) {
            for (Device2 d : mDashboard.getDevices()) {
                if (mDashboardTemp.getDevice_id().equals(d.getDevice_id())) {
                    currentDevice = d;
                    mDashboardTemp = d;
                }
            }
        }


        // Every use of getDevices().get(clickCount) below depends on this bounds check. Speed,
        // coordinates and the LOCATION_DATE keys come from the device at index clickCount.
        // Battery, time and location type come from mDashboardTemp.
        if (googleMap != null && mDashboard != null && mDashboard.getDevices() != null && clickCount < mDashboard.getDevices().size() && mDashboard.getDevices().size() > 0
                && mDashboard.getDevices().get(clickCount) != null) {

            ((MainActivity) baseActivity).setCrossToolbarDEV(mDashboardTemp);

            if (anim2 != null && anim != null && eventsResponse != null) {
                baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
            }
            setMarkerAgain();

            if (mDashboardTemp.getLat() != null && mDashboardTemp.getLng() != null) {

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboardTemp.getLat(), mDashboardTemp.getLng()), 16));

                GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, mDashboardTemp.getLat(), mDashboardTemp.getLng(), addressTV, "                    ");
            }
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 && clickCount < mDashboard.getDevices().size()
                    && mDashboard.getDevices().get(clickCount) != null) {
                // Missing coordinates are stored as 0.0.
                latitude = mDashboard.getDevices().get(clickCount).getLat() != null ? mDashboard.getDevices().get(clickCount).getLat() : 0.0;
                longitude = mDashboard.getDevices().get(clickCount).getLng() != null ? mDashboard.getDevices().get(clickCount).getLng() : 0.0;
            }

            // The raw speed is shown with the Kph label, so it is treated as kph. lastspeedTV2
            // always shows the mph value.
            double mphLastSpeed = baseActivity.convertToMph(mDashboard.getDevices().get(clickCount).getSpeed());
            if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                lastspeedTV.setText(mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
            } else { //miles
                lastspeedTV.setText(mphLastSpeed + " Mph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mphLastSpeed + " Mph");
            }
            lastspeedTV2.setText(mphLastSpeed + "");
            // Time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic, so
            // an int seconds value cannot overflow.
            datedTV2.setText(baseActivity.getDate(mDashboardTemp.getTime() * 1000L, "HH:mm"));
            side_menu_expand_dateTV.setText(String.format("%s %s", baseActivity.getResources().getString(R.string.last_updated_with_colon), baseActivity.getDate(mDashboardTemp.getTime() * 1000L, "MMM dd, yyyy hh:mm a")));
            if (mDashboardTemp.getBattery() != null) {
                batteryIV.setVisibility(View.VISIBLE);
                battery_desc.setText(mDashboardTemp.getBattery() + "%");
                battery_descS.setText(mDashboardTemp.getBattery() + "%");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + mDashboardTemp.getBattery() + "% " + baseActivity.getTimeAgo(mDashboard.getDevices().get(clickCount).getTime(), baseActivity));
                if (mDashboardTemp.getBattery() == null) {
                    battery_desc.setText("N/A");
                    battery_descS.setText("N/A");
                    battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + "N/A");
                }
                // Battery buckets are one bar up to 15, then up to 25, 50, 75 and 100. Any value
                // outside the listed ranges falls to the last branch.
                if (mDashboardTemp.getBattery() >= 0 && mDashboardTemp.getBattery() <= 15) {

                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                } else if (mDashboardTemp.getBattery() > 16 && mDashboardTemp.getBattery() <= 25) {

                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                } else if (mDashboardTemp.getBattery() > 25 && mDashboardTemp.getBattery() <= 50) {

                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                } else if (mDashboardTemp.getBattery() > 50 && mDashboardTemp.getBattery() <= 75) {

                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                } else if (mDashboardTemp.getBattery() > 75 && mDashboardTemp.getBattery() <= 100) {

                    // This level has a single icon, whatever the theme.
                    batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                } else {
                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                }
            } else {
                battery_desc.setText("N/A");
                battery_descS.setText("N/A");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + "N/A");

                batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
            }

            if (fromMarker)
                getAsignZone(String.valueOf(mDashboardTemp.getDevice_id()));

            if (mDashboardTemp.getLocation_type() != null && mDashboardTemp.getLocation_type().equalsIgnoreCase("GPS")) {

                connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));

                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);

                if(((BaseActivity) baseActivity).store.getBoolean("speed_unit"))
                    disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                else
                    disTV.setText(baseActivity.getString(R.string.location_15_to_60feet));

                // A device with no stored LOCATION_DATE reads as -1. With currentDate at its
                // initial 0, -1 < 0 holds, so the dialog shows if LOCATION_UPDATE is on.
                if (((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate && ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false))
                    showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
            } else {
                // Both "wifi" and "wi-fi" are accepted, with case ignored.
                if ((mDashboardTemp.getLocation_type() != null && mDashboardTemp.getLocation_type().equalsIgnoreCase("wifi")) || (mDashboardTemp.getLocation_type() != null && mDashboardTemp.getLocation_type().equalsIgnoreCase("wi-fi"))) {
                    connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
                    side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);

                    if(((BaseActivity) baseActivity).store.getBoolean("speed_unit"))
                        disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                    else
                        disTV.setText(baseActivity.getString(R.string.location_60_to_300ft));

                    if (((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate && ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false))
                        showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                } else {
                    // Any type other than GPS or Wi-Fi, including null, gets the GSM labels.
                    connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
                    side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);

                    if(((BaseActivity) baseActivity).store.getBoolean("speed_unit"))
                        disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
                    else
                        disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));

                    // The GSM dialog takes precedence. The location dialog is only considered when
                    // the GSM one is not shown.
                    if (((BaseActivity) baseActivity).store.getLong(mDashboardTemp.getDevice_id() + "GSM_DATE", -1) < currentDate) {
                        Log.i("yyy", "yyy showGSMDialog");
                        showGSMDialog(String.valueOf(mDashboardTemp.getDevice_id()));
                    } else if (((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate && ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false))
                        showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                    if (mDashboardTemp.getLocation_type() != null && mDashboardTemp.getLocation_type().equalsIgnoreCase("gsm")) {
                        // The 10-second snackbar appears only for the exact type "gsm", not for
                        // other fallbacks.
                        baseActivity.showSnackBarWithCloseButton(baseActivity.getString(R.string.gms_no_gps_location_message), 10000);
                    }
                }
            }
        } else {
            addressTV.setText("N/A");
        }
        // The full side menu needs the menu to be inflated (dots) and a dashboard. Without them,
        // the notification filter is switched off.
        if (dots != null && clickCount != null && mDashboard != null) {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", true);
            side_menu_main_LL.setVisibility(View.VISIBLE);
            side_menu_expand_LL.setVisibility(View.VISIBLE);
            hideSideMenuLayout();
            ((FragmentHomeFragment2Binding)binding).rightBtn.setVisibility(View.VISIBLE);
            ((FragmentHomeFragment2Binding)binding).fabIV.startAnimation(rotate_backward);
            ((FragmentHomeFragment2Binding)binding).fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
            ((FragmentHomeFragment2Binding)binding).fabLL.setVisibility(View.GONE);
            pushButton.setVisibility(View.VISIBLE);
            ((FragmentHomeFragment2Binding)binding).viewOnGoogleMapLL.setVisibility(View.VISIBLE);
            ((FragmentHomeFragment2Binding)binding).namesViewLL.setVisibility(View.VISIBLE);
            ((FragmentHomeFragment2Binding)binding).fencesViewLL.setVisibility(View.VISIBLE);
            pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
            dots.setVisible(true);
            addressTV.setVisibility(View.VISIBLE);
            side_menu_expand_dateTV.setVisibility(View.VISIBLE);
            dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
            dateFFL.invalidate();
            addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
            addressLL.invalidate();
            addressIV.setRotation(180);
            dateIV.setRotation(180);
            if (updateMenu != null) {
                updateMenu.setVisible(true);
            }

            // This reads the id just saved, so it applies to the newly selected device.
            if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
                chaseModeMenu.setVisible(true);
            }

            // The notification device id is saved only when clickCount indexes a real device.
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 && clickCount < mDashboard.getDevices().size())
                ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        } else {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
        }
    }
}
