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
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.utils.GoogleApisHandle;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
        GetMdashboard,
        GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();
    private List<Marker> main_markers = new ArrayList<>();

    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private double longitude, latitude;

    private TextView side_menu_expand_dateTV;
    private RelativeLayout side_menu_main_LL;
    private RelativeLayout side_menu_expand_LL;

    private MenuItem dots;
    private MenuItem updateMenu;
    private MenuItem chaseModeMenu;
    private LinearLayout viewOnGoogleMapLL;

    private LinearLayout fabLL;
    private ImageView fabIV;
    private Animation rotate_backward;
    private LinearLayout pushButton;

    private LinearLayout fencesViewLL, namesViewLL;
    private LinearLayout right_btn;
    /**
     * Index of the selected device in mDashboard's device list.
     */
    private Integer clickCount;
    private Integer i;
    private MarkerClusterItem selectedClusterMarker;
    private Marker myMarker;

    // Expand side menu TextViews
    private TextView lastspeedTV, lastspeedTV2, disTV, lastspeedTV3, addressTV, datedTV, datedTV2,
            connectionTV, battery_desc, battery_descS, battery_descSS;
    private ImageView batteryIV, side_menu_collapse_connection_type;
    private long currentDate = 0;
    private ClusterManager<MarkerClusterItem> mClusterManager;
    /**
     * When true, selectedClusterMarker rather than myMarker gives the selected position.
     */
    private boolean isClickClusteredMarker;

    private void getDeviceDetailsForSideMenu() {
        Log.i("xxx", "xxx getDeviceDetailsForSideMenu");
        right_btn.setVisibility(View.VISIBLE);

        fabIV.startAnimation(rotate_backward);
        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);

        viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        namesViewLL.setVisibility(View.VISIBLE);
        fencesViewLL.setVisibility(View.VISIBLE);

        side_menu_main_LL.setVisibility(View.VISIBLE);
        side_menu_expand_LL.setVisibility(View.VISIBLE);
        // Paired with stopProgressDialog at the end, which runs on both the detail and the "N/A"
        // path.
        this.baseActivity.startProgressDialog();

        getCurrentMarkerZoom();

        // Details are filled only for a tapped plain marker with an index or for a selected
        // cluster item; otherwise only the address reads "N/A".
        if ((myMarker != null && clickCount != null) || (isClickClusteredMarker && selectedClusterMarker != null)) {
            if (isClickClusteredMarker) {
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, selectedClusterMarker.getPosition().latitude, selectedClusterMarker.getPosition().longitude, addressTV, "             ");
            } else {
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, myMarker.getPosition().latitude, myMarker.getPosition().longitude, addressTV, "           ");
            }

            // clickCount must be a valid index into mDashboard's device list; every device lookup
            // in this block uses it.
            final double speed = this.baseActivity.convertToMph(this.mDashboard.getDevices().get(this.clickCount).getSpeed());
            // Truncated copy for the short label only, e.g. 12.9 shows as "12 Mph", while
            // lastspeedTV3 and lastspeedTV2 show the full double.
            final int s = (int) speed;
            // speed_unit true shows the raw getSpeed() value as Kph; false shows the converted mph
            // value.
            if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                lastspeedTV.setText(this.mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
                lastspeedTV3.setText(this.baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + this.mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
            } else {
                lastspeedTV.setText(s + " Mph");
                lastspeedTV3.setText(this.baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + speed + " Mph");
            }

            // The cluster selection takes precedence over myMarker, the same as in
            // getCurrentMarkerZoom.
            if (isClickClusteredMarker) {
                latitude = selectedClusterMarker.getPosition().latitude;
                longitude = selectedClusterMarker.getPosition().longitude;
            } else {
                latitude = myMarker.getPosition().latitude;
                longitude = myMarker.getPosition().longitude;
            }

            lastspeedTV2.setText(speed + "");
            // getTime() is read as seconds and turned into milliseconds for getDate; the long
            // literal keeps the product in long range, e.g. 1,700,000,000 s becomes
            // 1,700,000,000,000 ms, far past the int limit of 2,147,483,647.
            this.datedTV.setText("" + this.baseActivity.getDate(this.mDashboard.getDevices().get(this.clickCount).getTime() * 1000L, "hh:mma"));
            this.datedTV2.setText("" + this.baseActivity.getDate(this.mDashboard.getDevices().get(this.clickCount).getTime() * 1000L, "HH:mm"));
            this.side_menu_expand_dateTV.setText(String.format("%s %s", this.baseActivity.getResources().getString(R.string.last_updated_with_colon), this.baseActivity.getDate(this.mDashboard.getDevices().get(this.clickCount).getTime() * 1000L, "MMM dd, yyyy hh:mm a")));

            Device2 device = this.mDashboard.getDevices().get(this.clickCount);

            if (device != null && device.getBattery() != null) {
                this.batteryIV.setVisibility(View.VISIBLE);
                this.battery_desc.setText(device.getBattery() + "%");
                this.battery_descS.setText(device.getBattery() + "%");
                this.battery_descSS.setText(this.baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + device.getBattery() + "% " + this.baseActivity.getTimeAgo(this.mDashboard.getDevices().get(this.clickCount).getTime()));
                // Battery bands: 0–15 one bar, 16–25 red/white bar, 26–50 two bars, 51–75 three,
                // 76–100 four. A value below 0 or above 100 matches no band, so the icon is made
                // visible but keeps whatever image it showed before.
                if (device.getBattery() >= 0 && device.getBattery() <= 15) {

                    // APP_THEME 1 selects the "_black" icon variants; any other value uses the
                    // default ones.
                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                        this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                    } else {
                        this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                    }

                } else {
                    if (device.getBattery() > 15 && device.getBattery() <= 25) {

                        if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                            this.batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                        } else {
                            this.batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                        }
                    } else {
                        if (this.mDashboard.getDevices().get(this.clickCount).getBattery() > 25 && this.mDashboard.getDevices().get(clickCount).getBattery() <= 50) {
                            if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                                this.batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                            } else {
                                this.batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                            }

                        } else {
                            if (device.getBattery() > 50 && device.getBattery() <= 75) {

                                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                                    this.batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                                } else {
                                    this.batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                                }
                            } else {
                                if (device.getBattery() > 75 && device.getBattery() <= 100) {

                                    if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                                        this.batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
                                    } else {
                                        this.batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Missing battery data shows "N/A" with the lowest-bar icon.
                this.battery_desc.setText("N/A");
                this.battery_descS.setText("N/A");
                this.battery_descSS.setText("N/A");

                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            }

            // Location type picks the tracking label, icon and accuracy text; speed_unit also
            // switches that text between metric and imperial.
            if (device != null && !TextUtils.isEmpty(device.getLocation_type()) && device.getLocation_type().equalsIgnoreCase("GPS")) {
                connectionTV.setText(this.baseActivity.getResources().getString(R.string.gps_tracking));

                this.side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);

                if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                } else {
                    disTV.setText(this.baseActivity.getString(R.string.location_15_to_60feet));
                }

                // The stored "<id>LOCATION_DATE" defaults to -1 when never written, so it counts
                // as older than currentDate whenever currentDate is 0 or more; the dialog also
                // needs LOCATION_UPDATE to be true.
                if (((BaseActivity) baseActivity).store.getLong(device.getDevice_id() + "LOCATION_DATE", -1) < currentDate && ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
                    showLocationDialog(String.valueOf(device.getDevice_id()));
                }

            } else if (device != null && !TextUtils.isEmpty(device.getLocation_type()) && (device.getLocation_type().equalsIgnoreCase("wifi") || device.getLocation_type().equalsIgnoreCase("wi-fi"))) {
                connectionTV.setText(this.baseActivity.getResources().getString(R.string.wifi_tracking));

                this.side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);

                if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                } else {
                    disTV.setText(this.baseActivity.getString(R.string.location_60_to_300ft));
                }

                if (((BaseActivity) baseActivity).store.getLong(device.getDevice_id() + "LOCATION_DATE", -1) < currentDate && ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
                    showLocationDialog(String.valueOf(device.getDevice_id()));
                }
            } else {
                connectionTV.setText(this.baseActivity.getResources().getString(R.string.gsm_tracking));
                this.side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
                if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
                } else {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
                }

                // In the GSM branch at most one dialog appears: a "<id>GSM_DATE" older than
                // currentDate shows the GSM dialog in place of the location dialog, and a null
                // device shows neither.
                if (device == null || ((BaseActivity) baseActivity).store.getLong(device.getDevice_id() + "GSM_DATE", -1) >= currentDate) {
                    if (device != null && ((BaseActivity) baseActivity).store.getLong(device.getDevice_id() + "LOCATION_DATE", -1) < currentDate && ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
                        showLocationDialog(String.valueOf(device.getDevice_id()));
                    }
                } else {
                    Log.i("xxx", "xxx showGSMDialog");
                    showGSMDialog(String.valueOf(device.getDevice_id()));
                }
            }
        } else {
            addressTV.setText("N/A");
        }
        this.baseActivity.stopProgressDialog();
    }

    private void getCurrentMarkerZoom() {
        ((MainActivity) baseActivity).setCrossToolbarLocDEV2(this.mDashboard.getDevices().get(this.clickCount));
        if (myMarker != null) {
            // Recentres on the marker while keeping the current zoom, animated over 1000 ms.
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude), this.googleMap.getCameraPosition().zoom), 1000, null);
        }
        if (isClickClusteredMarker && selectedClusterMarker != null) {
            latitude = selectedClusterMarker.getPosition().latitude;
            longitude = selectedClusterMarker.getPosition().longitude;
        } else {
            if (myMarker != null) {
                latitude = myMarker.getPosition().latitude;
                longitude = myMarker.getPosition().longitude;
            }
        }

        // dots is non-null only after the menu exists; then notifications are filtered to this one
        // device and its id is saved, otherwise all notifications are shown.
        if (this.dots != null) {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", true);
            ((BaseActivity) baseActivity).store.setBoolean("SHOW_ALL", false);
            this.dots.setVisible(true);

            if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
                // Chase mode is read for the stored currentDeviceId, not for the device at
                // clickCount.
                this.chaseModeMenu.setVisible(true);
            }

            if (this.updateMenu != null){
                this.updateMenu.setVisible(true);
            }

            ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", String.valueOf(this.mDashboard.getDevices().get(this.clickCount).getDevice_id()));
        } else {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
            ((BaseActivity) baseActivity).store.setBoolean("SHOW_ALL", true);
        }
    }

    private void setMarkerAgain() {
        // Lists are cleared before the null check, so stale markers go away even when no dashboard
        // is loaded.
        this.main_markers.clear();
        this.textView_markers.clear();
        this.clusterItems.clear();

        if (this.mDashboard != null && this.mDashboard.getDevices() != null) {

            // The clusterer is created lazily on the first marker refresh.
            if (this.mClusterManager == null) {
                setUpClusterer();
            }

            // Animation is off so a full rebuild replaces markers without transitions.
            this.mClusterManager.setAnimation(false);
            this.mClusterManager.clearItems();

            // A single device always gets index 0 and is shown at zoom 15; if it has no
            // coordinates nothing is added.
            if (this.mDashboard.getDevices().size() == 1) {
                List<Device2> mDevices = this.mDashboard.getDevices();
                Device2 device = mDevices.get(0);

                if (device.getLat() != null && device.getLng() != null) {
                    mDevices.get(0).setClickCount(0);
                    mDevices.get(0).setMainMarker_count(0);

                    // Falls back to the device id as the label when the name is null or empty.
                    String name = (device.getDevice_name() == null || device.getDevice_name().isEmpty() || device.getDevice_name().equals("")) ? String.valueOf(device.getDevice_id()) : device.getDevice_name();
                    final MarkerClusterItem offsetItem = new MarkerClusterItem(device.getLat(), device.getLng(), name, name, 0, device.getStatus(), device.getIcon_url());
                    this.clusterItems.add(offsetItem);
                    this.mClusterManager.addItem(offsetItem);
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLat(), device.getLng()), 15F));
                }
            } else {
                int main_mCount = 0;

                for (int i = 0; i < this.mDashboard.getDevices().size(); i++) {
                    List<Device2> mDevices = this.mDashboard.getDevices();
                    if (mDevices.get(i).getLng() != null && mDevices.get(i).getLat() != null) {

                        // clickCount holds the list index and MainMarker_count a running count of
                        // located devices only, e.g. [A located, B missing, C located] gives
                        // clickCounts 0 and 2 and main counts 0 and 1.
                        mDevices.get(i).setClickCount(i);
                        mDevices.get(i).setMainMarker_count(main_mCount);
                        main_mCount += 1;
                    }

                    Device2 device = mDevices.get(i);
                    String name = (device.getDevice_name() == null || device.getDevice_name().isEmpty() || device.getDevice_name().equals("")) ? String.valueOf(device.getDevice_id()) : device.getDevice_name();
                    final MarkerClusterItem offsetItem;
                    if (device.getLat() != null) {
                        offsetItem = new MarkerClusterItem(device.getLat(), device.getLng(), name, name, i, device.getStatus(), device.getIcon_url());
                        this.clusterItems.add(offsetItem);
                        this.mClusterManager.addItem(offsetItem);
                        // The camera moves for each located device, so it ends centred on the last
                        // one in the list.
                        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLat(), device.getLng()), 15F));
                    }
                }

            }
            // Items added to the ClusterManager are not drawn until cluster() runs.
            this.mClusterManager.cluster();
        }
    }
}
