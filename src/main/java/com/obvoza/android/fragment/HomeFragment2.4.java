package com.obvoza.android.fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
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
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.LastLocationModel;
import com.obvoza.android.model.MarkerClusterItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Main map screen: shows tracked devices as clustered markers, opens the side menu for a selected
 * device, and raises a notice when a device's latest fix is GSM-based.
 */
public class HomeFragment2 extends BaseFragment implements
        GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener,
        ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private MapView mapView;
    private ConstraintLayout notificationLL;

    private LinearLayout zoom_inIV;

    private RelativeLayout side_menu_expand_LL;

    private MenuItem chaseModeMenu;

    private Dashboard2 mDashboard;
    private List<Marker> main_markers = new ArrayList<Marker>();
    private List<Marker> textView_markers = new ArrayList<Marker>();
    /**
     * Static, so the selected device is shared across all instances of this fragment and outlives
     * any one of them.
     */
    public static Device2 currentDevice;
    private Marker myMarker;
    private GoogleMap googleMap;
    private Integer i;
    private boolean click_marker = false;
    private boolean lock = false;
    private String currentDeviceID;
    private Integer zones_num;

    private Integer clickCount;

    private double latitude;
    private double longitude;

    private boolean hasMarkerSelected, isClickClusteredMarker;

    private boolean hasSelectedGSMLocation, hasSelectedGSMLocationNotif, oneOrMoreDevicesHasGSMLocation;
    private boolean thirthySecondsInProgress;

    /**
     * Keyed by the device id as a string, as looked up in
     * checkIfSelectedDeviceHasGSMAsLastLocation.
     */
    private Map<String, ArrayList<LastLocationModel>> deviceLastLocationsMap;

    private Handler mHandlerGSMLocation;

    private void markerClick(Marker marker, MarkerClusterItem clusterItem) {

        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_select_device", "Main Map", "click",
                "Device icon, " +
                        "[1-opens the vertical sidebar where you see the functionalities icon and the last update time and address]." +
                        "[2-Changes the information in the header to include the device image, the device name, an update icon and three vertical dots]," +
                        "[3- A circle appears in the upper right of the map]");

        // With no devices there is nothing to select, so the selection state is left untouched.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            return;
        }

        lock = false;
        hasMarkerSelected = true;
        currentDeviceID = String.valueOf(mDashboard.getDevices().get(clusterItem.getIndex()));
        click_marker = true;

        ((MainActivity) baseActivity).hideToolbarLogo(true);

        // The marker's tag holds the device index; a cluster item's index takes precedence over
        // it.
        int tag = 0;
        if (marker != null && marker.getTag() != null)
            tag = (int) (marker.getTag());
        else
            tag = 0;

        if(clusterItem!=null){
            tag = clusterItem.getIndex();
        }

        ((BaseActivity) baseActivity).store.saveString("currentDeviceId", String.valueOf(mDashboard.getDevices().get(tag).getDevice_id()));
        ((BaseActivity) baseActivity).store.saveString("currentDeviceName", mDashboard.getDevices().get(tag).getDevice_name());
        ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", true);
        currentDevice = mDashboard.getDevices().get(tag);
        // Expired or inactive devices go to plan renewal instead of opening the side menu.
        if (mDashboard.getDevices().get(tag).getStatus().equals("expired") || mDashboard.getDevices().get(tag).getStatus().equals("inactive")) {
            SelectPlanFragmentNew spfn = new SelectPlanFragmentNew();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_ID", String.valueOf(mDashboard.getDevices().get(tag).getDevice_id()));
            bundle.putBoolean("RENEW_PLAN", true);
            spfn.setArguments(bundle);
            gotoFragment(spfn);
        } else {
            if (zoom_inIV.getVisibility() != View.VISIBLE) {
                side_menu_expand_LL.setVisibility(View.VISIBLE);
                showSideMenuLayoutItems();
            }
            if (marker != null || isClickClusteredMarker) {
                setCurrentMarker(marker);
            }
        }

        // The key is built from the device id saved just above, so the flag belongs to the device
        // just selected.
        if (((BaseActivity) baseActivity).store.getBoolean("CHASE_MODE_"+ ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false)) {
            if(chaseModeMenu != null) {
                chaseModeMenu.setVisible(true);
                return;
            }
        }

        if(chaseModeMenu != null)
            chaseModeMenu.setVisible(false);
    }

    private void checkIfSelectedDeviceHasGSMAsLastLocation(final Device2 device) {
        // While a thirty-second run is in progress for the device already selected, its GSM state
        // is kept rather than reset.
        if (thirthySecondsInProgress && String.valueOf(device.getDevice_id()).equals(((BaseActivity) baseActivity).store.getString("currentDeviceId", "")))
            return;

        hasSelectedGSMLocation = false;
        hasSelectedGSMLocationNotif = false;

        mHandlerGSMLocation.removeCallbacks(null);

        if (device == null) return;

        if (oneOrMoreDevicesHasGSMLocation) {
            notificationLL.setVisibility(View.GONE);
        }

        if (oneOrMoreDevicesHasGSMLocation) {
            // A device with no stored last locations cannot be checked and ends the method here.
            ArrayList<LastLocationModel> lastLocationList = deviceLastLocationsMap.get("" + device.getDevice_id().toString());

            if (lastLocationList == null) {
                if (device.getLocation_type().equalsIgnoreCase("GSM")) {
                    ((BaseActivity) baseActivity).store.getLong(device.getDevice_id() + "GSM_DATE", -1);
                }

                return;
            }

            boolean hasBLE = false, hasWHF = false, hasGSM = false;

            clearGSMCirclers();

            LastLocationModel gsmLocation = null;

            hasSelectedGSMLocation = true;

            // loc_type 1.0 marks GSM, 0.0 BLE and 2.0 WHF; any other value is ignored. If several
            // GSM entries exist, the last one wins.
            for (LastLocationModel last : lastLocationList) {
                if (last.loc_type == 1.0f) {
                    hasGSM = true;
                    gsmLocation = last;
                } else if (last.loc_type == 0.0f) {
                    hasBLE = true;
                } else if (last.loc_type == 2.0f) {
                    hasWHF = true;
                }
            }

            boolean hasType1 = hasBLE || hasWHF;

            // The notice is raised only when a GSM fix exists together with at least one BLE or
            // WHF fix.
            if (!hasGSM || !hasType1) {
                ((BaseActivity) baseActivity).store.getLong(device.getDevice_id() + "GSM_DATE", -1);

                return;
            }

            if (gsmLocation != null) {
                EventsResponse er = new EventsResponse();
                // A blank or whitespace-only device name falls back to the device id.
                er.setMessage(String.format("%s %s", getString(R.string.gsm_location_notification),
                        !TextUtils.isEmpty(device.getDevice_name().trim()) ? device.getDevice_name() : device.getDevice_id() + ""));
                er.setDevice_id(gsmLocation.device_id);
                er.setDevice_name(!TextUtils.isEmpty(device.getDevice_name().trim()) ? device.getDevice_name() : device.getDevice_id() + "");
                er.setAlarm_type("GSM");

                float lat = device.getLat().floatValue();
                float lng = device.getLng().floatValue();

                er.setLat(lat);
                er.setLng(lng);
                showNotification(er);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i("xxx", "xxx onMapReady");
        this.googleMap = googleMap;
        // The clusterer is set up as soon as the map is stored, before the listeners below and
        // before markers are shown.
        setUpClusterer();

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Suppress the map menu
                hasMarkerSelected = false;
                isClickClusteredMarker = false;
                ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
                HideSideMenuLayoutItems();
                hideSideMenuLayout();
                hideSideMenuLayoutOthers();
                Log.i("xxx", "xxx " + new Gson().toJson(latLng));
            }
        });

        googleMap.setTrafficEnabled(false);

        // Disable the map menu
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        //Move My Location button up than map toolbar
        try {
            // The button is found by its view tag, and its parent holds the map's built-in
            // controls.
            final ViewGroup parent = (ViewGroup) mapView.findViewWithTag("GoogleMapMyLocationButton").getParent();
            // Posted so the toolbar has been laid out and its height is known.
            parent.post(new Runnable() {
                public void run() {
                    try {
                        //Move My Location button up than map toolbar
                        Resources r = getResources();
                        int margin_bottom_1 = 55;
                        // Converts dp to pixels. For example, 55dp at density 2.0 gives 110px, and
                        // the cast truncates any fraction.
                        int margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_bottom_1, r.getDisplayMetrics());
                        int margin_right_1 = 15;
                        int margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_right_1, r.getDisplayMetrics());
                        // Child 4 of the parent is treated as the map toolbar. Any failure here is
                        // only logged, and the toolbar keeps its default place.
                        View mapToolbar = parent.getChildAt(4);
                        // Square, toolbar-height params anchored bottom-right. The left and top
                        // rules are cleared with 0.
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(mapToolbar.getHeight(), mapToolbar.getHeight());
                        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lps.setMargins(0, 0, margin_right, margin_bottom);
                        mapToolbar.setLayoutParams(lps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MAP_TYPE is stored as a string and parsed as an integer. "5" is used when nothing is
        // stored.
        changeMapTypeBorder(Integer.parseInt(((BaseActivity) baseActivity).store.getString("MAP_TYPE", "5")));

        // Alerts are fetched off the main thread. They are skipped if the fragment was removed
        // before the task runs.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment2.this.isAdded() && !HomeFragment2.this.isDetached()) {
                    getAlertNotifications();
                }
            }
        });

        // A marker remembered from before means a device was selected. The selection is restored
        // and the camera moves to it at zoom 15.
        if (myMarker != null) {
            zones_num = null;
            myMarker.setTag(clickCount);
            ((MainActivity) baseActivity).hideToolbarLogo(true);
            showMarkers();
            setCurrentMarker(myMarker);

            if (myMarker != null) {
                if (myMarker.getPosition() != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude), 15));
                }
            }

        } else {
            if (isAdded()) {
                ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.all_tracker_title), true);
            }
            // The logo is hidden only when the dashboard holds exactly one device.
            if (mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() == 1) {
                ((MainActivity) baseActivity).hideToolbarLogo(true);
            } else {
                ((MainActivity) baseActivity).hideToolbarLogo(false);
            }
            // Both marker lists are emptied before startService, so the overview starts without
            // earlier markers.
            main_markers.clear();
            textView_markers.clear();

            startService();
        }
    }

}
