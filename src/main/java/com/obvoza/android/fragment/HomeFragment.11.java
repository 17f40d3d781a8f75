package com.obvoza.android.fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.GoogleApisHandle;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {
    // map dot action menu item
    private MenuItem dots, updateMenu, chaseModeMenu;
    // side menu
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL;
    private TextView disTV, battery_desc, battery_descS, battery_descSS, addressTV, connectionTV, lastspeedTV, lastspeedTV2, lastspeedTV3, datedTV, datedTV2;
    private ImageView batteryIV, dateIV, addressIV;
    private LinearLayout pushButton, dateFFL, batteryFFL, speedFFL, connectionFFL, addressLL;
    private TextView side_menu_expand_dateTV, side_menu_expand_pushTV;
    private Animation rotate_backward;
    /**
     * This is static, so it is shared by every instance. When it is non-null, setMarkerAgain shows
     * only this device.
     */
    public static Device2 currentDevice;
    private String currentDeviceID;
    // map
    private double latitude, longitude;
    /**
     * Stored per-device dates are compared against this value, and missing ones read -1.
     */
    private long currentDate = 0;
    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private Marker myMarker;

    private ImageView side_menu_collapse_connection_type;


    //clusters
    private ClusterManager<MarkerClusterItem> mClusterManager;
    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private MarkerClusterItem selectedClusterMarker;
    private List<Marker> main_markers=new ArrayList<>();
    private List<Marker> textView_markers=new ArrayList<>();

    /**
     * When true, the selection comes from selectedClusterMarker rather than myMarker.
     */
    private boolean isClickClusteredMarker;
    private Integer zones_num;
    private Integer clickCount;
    private Integer i;

    /**
     * This runs the selection UI even when marker is null. The UI reset happens before the early
     * return below, so the side menu is shown even when nothing is selected.
     */
    private void setCurrentMarker(Marker marker) {
        Log.i("xxx","xxx setCurrentMarker");
        myMarker = marker;
        onBoardingTip2();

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
        side_menu_expand_LL.setVisibility(View.VISIBLE);

        hideSideMenuLayout();
        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
        addressTV.setVisibility(View.VISIBLE);

        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
        battery_descSS.setVisibility(View.GONE);

        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);

        addressIV.setRotation(180);
        dateIV.setRotation(180);
        if (dots != null) {
            dots.setVisible(true);
        }
        // The chase-mode flag is keyed by "CHASE_MODE_" plus the stored currentDeviceId. A missing
        // flag reads false.
        if(((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"),false))
        {
            chaseModeMenu.setVisible(true);
        }

        if (updateMenu != null) {
            updateMenu.setVisible(true);
        }

        // The method stops here when there is neither a marker nor a cluster click, leaving the
        // device data untouched.
        if (marker==null && !isClickClusteredMarker) {
            return;
        }
        // index of the selected device, taken from the marker tag or the clicked cluster item
        clickCount=0;
        if(marker!=null){
            clickCount = (Integer) marker.getTag();
        }

        // A clicked cluster item's index overrides the marker tag.
        if(isClickClusteredMarker && selectedClusterMarker!=null){
            clickCount=selectedClusterMarker.getIndex();
        }

        binding.lockFFL2.setVisibility(View.GONE);


        //get current device id
        if (mDashboard != null && clickCount != null && mDashboard.getDevices()!=null && mDashboard.getDevices().size()>0) {

            // The device id is read at index zones_num, not clickCount, and it is left unchanged
            // when zones_num is null.
            if(zones_num!=null){
                if(mDashboard.getDevices().get(zones_num)!=null){
                    currentDeviceID = String.valueOf(mDashboard.getDevices().get(zones_num).getDevice_id());
                }
            }

            // This pans at the current zoom with no callback. The loop below then starts a zoom-16
            // animation, which replaces the pan when a matching device has coordinates.
            getDeviceDetailsForSideMenu();
        } else {
            return;
        }

        // This finds the first device whose id equals the id at clickCount. clickCount must be a
        // valid index into the device list, or get() throws.
        for (int i = 0; i < mDashboard.getDevices().size(); i++) {
            Device2 currentDevice = mDashboard.getDevices().get(i);
            if (mDashboard.getDevices().get(clickCount).getDevice_id().equals(currentDevice.getDevice_id())) {
                ((MainActivity) baseActivity).setCrossToolbarDEV(mDashboard.getDevices().get(i));

                if (currentDevice.getLat()!=null && currentDevice.getLng()!=null){
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(currentDevice.getLat(),
                                            currentDevice.getLng()),
                                    16.0F),
                            1000, new GoogleMap.CancelableCallback() {
                                // The item is marked selected and reclustered only after the zoom
                                // finishes. If the animation is cancelled, the flag stays unset.
                                @Override
                                public void onFinish() {
                                    if(selectedClusterMarker!=null && mClusterManager!=null){
                                        selectedClusterMarker.isSelected=true;
                                        mClusterManager.updateItem(selectedClusterMarker);
                                        mClusterManager.cluster();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );
                }
                // The method returns after the first match even when that device has no
                // coordinates, so the camera does not move.
                return;
            }

        }
    }


    /**
     * This fills the side menu for the device at clickCount. It needs mDashboard with devices and
     * a valid clickCount, which setCurrentMarker checks before calling it.
     */
    private void getDeviceDetailsForSideMenu() {
        Log.i("xxx","xxx getDeviceDetailsForSideMenu");

        binding.rightBtn.setVisibility(View.VISIBLE);
        binding.fabIV.startAnimation(rotate_backward);
        binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        binding.fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);
        binding.viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        binding.namesViewLL.setVisibility(View.VISIBLE);
        binding.fencesViewLL.setVisibility(View.VISIBLE);
        side_menu_main_LL.setVisibility(View.VISIBLE);
        side_menu_expand_LL.setVisibility(View.VISIBLE);
        
        // The progress dialog wraps the whole update and is stopped on both branches below.
        baseActivity.startProgressDialog();

        getCurrentMarkerZoom();

        // A clicked cluster item is enough on its own; a plain marker also needs clickCount.
        if ((myMarker != null && clickCount != null) || (isClickClusteredMarker && selectedClusterMarker !=null)){

            if(isClickClusteredMarker){
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity,
                        selectedClusterMarker.getPosition().latitude,
                        selectedClusterMarker.getPosition().longitude,
                        addressTV, "             ");
            }else{
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity,
                        myMarker.getPosition().latitude,
                        myMarker.getPosition().longitude,
                        addressTV, "           ");
            }

            // The cast to int truncates, so 12.9 becomes "12 Mph" in the short label, while the
            // long label shows "12.9 Mph". When speed_unit is true, the raw value is shown as Kph.
            double cSpeed = baseActivity.convertToMph(mDashboard.getDevices().get(clickCount).getSpeed());
            int convertedSpeed = (int) cSpeed;
            if(((BaseActivity) baseActivity).store.getBoolean("speed_unit")){
                lastspeedTV.setText(mDashboard.getDevices().get(clickCount).getSpeed()+" Kph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");

            }else{
                lastspeedTV.setText(convertedSpeed+" Mph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + cSpeed + " Mph");
            }

            if(isClickClusteredMarker){
                latitude = selectedClusterMarker.getPosition().latitude;
                longitude = selectedClusterMarker.getPosition().longitude;

            }else{
                latitude = myMarker.getPosition().latitude;
                longitude = myMarker.getPosition().longitude;
            }


            lastspeedTV2.setText(cSpeed + "");
            // getTime is in seconds, and 1000L forces long multiplication. In int arithmetic, any
            // value above 2,147,483 seconds would overflow. getTimeAgo below receives the raw
            // seconds.
            datedTV.setText(baseActivity.getDate(mDashboard.getDevices().get(clickCount).getTime() * 1000L, "hh:mma")+"");
            datedTV2.setText(baseActivity.getDate(mDashboard.getDevices().get(clickCount).getTime() * 1000L, "HH:mm")+"");
            side_menu_expand_dateTV.setText(String.format("%s %s",
                    baseActivity.getResources().getString(R.string.last_updated_with_colon),
                    baseActivity.getDate(mDashboard.getDevices().get(clickCount).getTime() * 1000L, "MMM dd, yyyy hh:mm a")));

            Device2 currentDevice = mDashboard.getDevices().get(clickCount);


            if (currentDevice != null && currentDevice.getBattery() != null) {
                batteryIV.setVisibility(View.VISIBLE);

                battery_desc.setText(currentDevice.getBattery() + "%");
                battery_descS.setText(currentDevice.getBattery() + "%");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + currentDevice.getBattery() + "% "
                        + baseActivity.getTimeAgo(mDashboard.getDevices().get(clickCount).getTime(), baseActivity));

                // Icon buckets are 0–15, 16–25, 26–50, 51–75 and 76–100. Any value outside 0–100
                // leaves the icon from the previous device. APP_THEME 1 selects the black
                // variants.
                if (currentDevice.getBattery() >= 0 && currentDevice.getBattery() <= 15) {
                    if(((BaseActivity) baseActivity).store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                    }
                } else if (currentDevice.getBattery() > 15 && currentDevice.getBattery() <= 25) {
                    if(((BaseActivity) baseActivity).store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                    }
                } else if (mDashboard.getDevices().get(clickCount).getBattery() > 25 && mDashboard.getDevices().get(clickCount).getBattery() <= 50) {
                    if(((BaseActivity) baseActivity).store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                    }
                } else if (currentDevice.getBattery() > 50 && currentDevice.getBattery() <= 75) {
                    if(((BaseActivity) baseActivity).store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                    }
                } else if (currentDevice.getBattery() > 75 && currentDevice.getBattery() <= 100) {
                    if(((BaseActivity) baseActivity).store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                    }
                }
            } else {
                // A null battery shows N/A with the lowest-bar icon, and batteryIV visibility is
                // left as it was.
                battery_desc.setText("N/A");
                battery_descS.setText("N/A");
                battery_descSS.setText("N/A");
                if(((BaseActivity) baseActivity).store.getInt("APP_THEME")==1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                }else{
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            }

            // The location type is matched case-insensitively: "GPS", then "wifi" or "wi-fi".
            // Anything else, including null or empty, falls through to GSM.
            if (currentDevice!=null && !TextUtils.isEmpty(currentDevice.getLocation_type()) && currentDevice.getLocation_type().equalsIgnoreCase("GPS")) {
                connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);

                // speed_unit true selects the metric accuracy text, and false selects the imperial
                // text.
                if(((BaseActivity) baseActivity).store.getBoolean("speed_unit")){
                    disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                }else{
                    disTV.setText(baseActivity.getString(R.string.location_15_to_60feet));
                }

                // A device with no stored LOCATION_DATE reads -1, which is below the initial
                // currentDate of 0. The dialog is then offered whenever LOCATION_UPDATE is true.
                if (((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate) {
                    if (((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
                        showLocationDialog(String.valueOf(currentDevice.getDevice_id()));
                    }
                }
            } else if (currentDevice!=null && !TextUtils.isEmpty(currentDevice.getLocation_type()) && (currentDevice.getLocation_type().equalsIgnoreCase("wifi") || currentDevice.getLocation_type().equalsIgnoreCase("wi-fi"))) {
                connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
                side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);

                if(((BaseActivity) baseActivity).store.getBoolean("speed_unit")){
                    disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                }else{
                    disTV.setText(baseActivity.getString(R.string.location_60_to_300ft));
                }

                if (((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate) {
                    if (((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
                        showLocationDialog(String.valueOf(currentDevice.getDevice_id()));
                    }
                }
            } else {

                connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
                side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
                if(((BaseActivity) baseActivity).store.getBoolean("speed_unit")){
                    disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
                }else{
                    disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
                }


                // The GSM dialog takes precedence, so the location dialog is only considered when
                // the GSM date is not older than currentDate.
                if (currentDevice!=null && ((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "GSM_DATE", -1) < currentDate) {
                    Log.i("xxx","xxx showGSMDialog");
                    showGSMDialog(String.valueOf(currentDevice.getDevice_id()));
                } else {
                    if (currentDevice!=null && ((BaseActivity) baseActivity).store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate) {
                        if (((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
                            showLocationDialog(String.valueOf(currentDevice.getDevice_id()));
                        }
                    }
                }
            }

        } else {
            // Only the address is reset, so the other side-menu fields keep the previous device's
            // values.
            addressTV.setText("N/A");
        }
        baseActivity.stopProgressDialog();
    }

    /**
     * This pans to the plain marker and keeps the current zoom. It uses clickCount before any null
     * check, so it relies on the caller's validation.
     */
    private void getCurrentMarkerZoom() {
        ((MainActivity) baseActivity).setCrossToolbarDEV(mDashboard.getDevices().get(clickCount));
        if (myMarker != null) {
            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            new LatLng(myMarker.getPosition().latitude,
                                    myMarker.getPosition().longitude),
                            googleMap.getCameraPosition().zoom), 1000, null);
        }


        // The clicked cluster item's position wins over myMarker.
        if(isClickClusteredMarker && selectedClusterMarker !=null){
            latitude = selectedClusterMarker.getPosition().latitude;
            longitude = selectedClusterMarker.getPosition().longitude;
        }else if(myMarker!=null){
            latitude = myMarker.getPosition().latitude;
            longitude = myMarker.getPosition().longitude;
        }

        // The notification filter prefs follow whether the menu exists. With the menu,
        // notifications are filtered to this device; without it, all are shown.
        if (dots != null) {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", true);
            ((BaseActivity) baseActivity).store.setBoolean("SHOW_ALL", false);
            dots.setVisible(true);
            if(((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"),false))
            {
                chaseModeMenu.setVisible(true);
            }

            if (updateMenu != null) {
                updateMenu.setVisible(true);
            }
            ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        } else {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
            ((BaseActivity) baseActivity).store.setBoolean("SHOW_ALL", true);
        }
    }

    /**
     * This rebuilds the cluster items from mDashboard. The three lists are cleared even when
     * mDashboard is null, leaving the map empty of items.
     */
    private void setMarkerAgain() {
        main_markers.clear();
        textView_markers.clear();
        clusterItems.clear();
        if (mDashboard!=null && mDashboard.getDevices()!=null) {

            // mClusterManager is dereferenced right after, so setUpClusterer must leave it set.
            if(mClusterManager==null)
            {
                setUpClusterer();
            }
            // Animation is off so the rebuilt items appear immediately.
            mClusterManager.setAnimation(false);
            // Items are cleared first so repeated rebuilds do not add duplicates.
            mClusterManager.clearItems();
            // A single device is always index 0 and is shown only if it has both coordinates.
            if (mDashboard.getDevices().size() == 1) {
                List<Device2> currentDevice = mDashboard.getDevices();
                if (currentDevice.get(0).getLat()!=null && currentDevice.get(0).getLng()!=null){

                    currentDevice.get(0).setClickCount(0);
                    currentDevice.get(0).setMainMarker_count(0);
                    MarkerClusterItem clickedClusterClusterItem = new MarkerClusterItem(currentDevice.get(0), baseActivity.parseUpdatedTime(currentDevice.get(0).getTime(),true), 0);
                    clusterItems.add(clickedClusterClusterItem);
                    mClusterManager.addItem(clickedClusterClusterItem);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentDevice.get(0).getLat(),
                                    currentDevice.get(0).getLng()),
                            16.0F));
                }

            } else {
                // mainMarker_count counts only devices that have coordinates, while clickCount is
                // the index in the full list. For devices [A without position, B, C], B gets
                // clickCount 1 and marker count 0, and C gets clickCount 2 and marker count 1.
                int markerCount=0;
                List<Device2> currentDevice = mDashboard.getDevices();
                for (int i = 0; i < currentDevice.size(); i++) {
                    Device2 currentDevice1 = currentDevice.get(i);

                    if (currentDevice.get(i).getLng()!=null && currentDevice.get(i).getLat()!=null){

                        currentDevice.get(i).setClickCount(i);
                        currentDevice.get(i).setMainMarker_count(markerCount);
                        markerCount++;
                    }
                    // When the static currentDevice is set, only that exact object (compared by
                    // reference) gets a cluster item; when it is null, every located device does.
                    // The HomeFragment qualifier is needed because the local list shadows the
                    // static field.
                    if (HomeFragment.currentDevice == null || currentDevice1 == HomeFragment.currentDevice) {
                        Device2 clickedClusterItem = currentDevice.get(i);

                        if (clickedClusterItem.getLat() != null ) {
                            MarkerClusterItem clickedClusterClusterItem = new MarkerClusterItem(clickedClusterItem, baseActivity.parseUpdatedTime(clickedClusterItem.getTime(),true), i);
                            clusterItems.add(clickedClusterClusterItem);
                            mClusterManager.addItem(clickedClusterClusterItem);
                            // The camera jumps without animation to each item as it is added, so
                            // it ends on the last one added.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(clickedClusterItem.getLat(),
                                            clickedClusterItem.getLng()),
                                    16.0F));
                        }
                    }
                }
            }
            // Added or cleared items are not redrawn until cluster() runs.
            mClusterManager.cluster();
        }
    }

}
