package com.obvoza.android.fragment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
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
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.LastLocationModel2;
import com.obvoza.android.model.MarkerClusterItem;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {
    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private List<Marker> main_markers = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();
    private List<GroundOverlay> groundOverlayList = new ArrayList<>();
    private boolean showGroundOverlays = true;
    private ArrayList<Device2> alertDeviceList = new ArrayList<>();

    private ClusterManager<MarkerClusterItem> mClusterManager;
    private MenuItem dots,chaseModeMenu, updateMenu;
    private Integer clickCount, zones_num;
    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private Marker myMarker;
    private boolean click_marker;
    private String currentDeviceID;

    private RelativeLayout side_menu_main_LL;
    private TextView disTV, lastspeedTV3, battery_descSS, side_menu_expand_dateTV, addressTV;
    private ImageView addressIV, dateIV;
    private ImageView fabIV, pushButtonIV, side_menu_collapse_zoom;
    private LinearLayout directionViewLL, fencesViewLL, lockFFL, lockFFL2, namesViewLL, pushButton, right_btn, streetViewLL;
    private Animation fab_close, rotate_backward;
    private CardView historyDescL;


    private List<GeoZone> linkedZones;

    private Integer i;
    private boolean runLeicaStatusAPI, runSomitomoStatusAPI, isFocusingOnPhoneLocation = false;
    private boolean hasMarkerSelected;

    private EventsResponse eventsResponse;
    private ValueAnimator anim, anim2;
    private boolean oneOrMoreDevicesHasGSMLocation;
    private boolean isClickClusteredMarker;
    private ArrayList<Circle> gsmCircles;

    /**
     * Rebuilds cluster items only when the given list has as many devices as the dashboard. Items
     * are cleared before that check, so on a size mismatch the map keeps no device markers until
     * the next call.
     */
    private void updateMarkers(List<Device2> devices, String deviceId) {
        Log.i("xxx","xxx updateMarkers");
        if (mClusterManager == null) {
            setUpClusterer();
        }

        // Checked again because setUpClusterer may leave the manager unset; returning here leaves
        // the map unchanged.
        if (mClusterManager == null) {
            return;
        }
        mClusterManager.clearItems();

        mClusterManager.setAnimation(false);
        if (devices != null && mDashboard != null && mDashboard.getDevices() != null &&
                mDashboard.getDevices().size() > 0 && mDashboard.getDevices().size() == devices.size()) {
            if (devices.size() == 1 && devices.get(0).getLng() != null) {
                // A single device whose last fix is GSM returns after the items were cleared. No
                // marker and no GSM circle are added in this call.
                if (devices.get(0).lastLocationIsGSM) return;
                setUpdateLactionData(devices.get(0), false);
                if (myMarker != null || main_markers.size() == 1) {
                    if (!isFocusingOnPhoneLocation && hasMarkerSelected) {
                        // Pans to the device but keeps the current zoom, over 1000 ms.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                    }
                }
                Device2 item = devices.get(0);
                String itemTitle;
                if (item != null && !TextUtils.isEmpty(item.getDevice_name())) {
                    itemTitle = item.getDevice_name();
                } else {
                    itemTitle = "" + item.getDevice_id();
                }
                MarkerClusterItem offsetItem = new MarkerClusterItem(item.getLat(), item.getLng(), itemTitle, itemTitle, 0, item.getStatus(), item.getIcon_url());
                mClusterManager.addItem(offsetItem);
            }else {
                for (int i = 0; i < devices.size(); i++) {
                    Device2 item = devices.get(i);
                    // the selected device is matched by its id or by the last clicked position
                    if ((!TextUtils.isEmpty(currentDeviceID) && currentDeviceID.equalsIgnoreCase(String.valueOf(item.getDevice_id()))) && item.getLng() != null
                            || (!TextUtils.isEmpty(currentDeviceID) && clickCount != null && clickCount < mDashboard.getDevices().size()
                            && mDashboard.getDevices().get(clickCount).getDevice_id().equals(item.getDevice_id())
                            && mDashboard.getDevices().get(clickCount).getLng() != null)) {
                        // clickCount is re-pointed to this device's index. Both lists have the
                        // same size here, so the index is valid in the dashboard list too.
                        clickCount = i;
                        setUpdateLactionData(item, false);
                        // A click on a clustered marker recenters even when no single marker is
                        // selected.
                        if ((!isFocusingOnPhoneLocation && hasMarkerSelected) || isClickClusteredMarker) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLat(), item.getLng()),
                                    googleMap.getCameraPosition().zoom), 1000, null);
                        }
                    }
                    if (item != null && item.getLng() != null) {
                        String itemTitle = "";
                        if (!TextUtils.isEmpty(item.getDevice_name().trim())) {
                            itemTitle = item.getDevice_name();
                        } else {
                            itemTitle = "" + item.getDevice_id();
                        }
                        // The list index is stored in the item so a tapped cluster item maps back
                        // to its device. The single-device branch always uses 0.
                        MarkerClusterItem offsetItem = new MarkerClusterItem(item.getLat(), item.getLng(), itemTitle, itemTitle, i, item.getStatus(), item.getIcon_url());
                        mClusterManager.addItem(offsetItem);
                    }
                }
            }
            mClusterManager.cluster();
        }

        // Draws an accuracy circle for every GSM-located device that has no gps or wifi entry in
        // last_locations. A GSM device with an empty last_locations also gets a circle. Circles
        // collect in gsmCircles and are not removed here.
        if(mDashboard != null && mDashboard.getDevices() != null) {
            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                Device2 item = mDashboard.getDevices().get(i);
                if (item != null && item.getLocation_type()!= null && item.getLocation_type().equalsIgnoreCase("GSM")) {
                    oneOrMoreDevicesHasGSMLocation = true;
                    boolean hasGpsOrWifi = false;
                    for (LastLocationModel2 lastLocation : item.last_locations) {
                        if (lastLocation.type.equalsIgnoreCase("gps") || lastLocation.type.equalsIgnoreCase("wifi")) {
                            hasGpsOrWifi = true;
                            break;
                        }
                    }
                    if (!hasGpsOrWifi) {
                        Circle circle = baseActivity.addCircleOnMarker(new LatLng(item.getLat(), item.getLng()), googleMap);
                        this.gsmCircles.add(circle);
                    }
                }
            }
        }
    }

    public void clearMapFromShownHistory(){
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        side_menu_main_LL.setVisibility(View.GONE);
        ((BaseActivity) baseActivity).store.setBoolean("isHistoryAvailable", false);
        baseActivity.historyInfo.getHistoryMarkers().clear();
        historyDescL.setVisibility(View.GONE);
    }
    /**
     * Old zone overlays are taken off the map before the request, so after a failure no zones are
     * shown. A non-numeric id fails in parseInt, and the outer catch closes the progress dialog.
     */
    private void getAsignZone(final String device_id) {
        baseActivity.startProgressDialog();
        for (int i = 0; i< groundOverlayList.size(); i++){
            groundOverlayList.get(i).remove();
        }
        try {
            List<Integer> list = new ArrayList<Integer>();
            list.add(Integer.parseInt(device_id));
            Log.i("xxx", "xxx getAsignZone " + new Gson().toJson(list));
            ((BaseActivity) baseActivity).retrofitClient.getAssignZone(((BaseActivity) baseActivity).store.getString("access_token"), ((BaseActivity) baseActivity).store.getString("accountId"), 5, 1, list).
                    enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            try {
                                if (response.code() == 201 || response.code() == 200) {
                                    // The zone list is replaced only on a 200 or 201 reply. Other
                                    // codes keep the previous zones.
                                    linkedZones.clear();
                                    JsonArray assigned = null;
                                    if (response.body() != null) {
                                        // Only the first object of the reply array is read.
                                        JsonObject jsonObject = response.body().get(0).getAsJsonObject();
                                        assigned = jsonObject.getAsJsonArray("geozones");
                                        // With zero geozones createZone is not called, and the
                                        // fences button keeps its current visibility.
                                        if (assigned.size()>0) {
                                            for (int z = 0; z < assigned.size(); z++) {
                                                GeoZone zone = new Gson().fromJson(assigned.get(z), GeoZone.class);
                                                linkedZones.add(zone);
                                            }
                                            createZone();
                                        }
                                    } else {
                                        fencesViewLL.setVisibility(View.GONE);
                                    }
                                }else if(response.code() == 401) {
                                    baseActivity.stopProgressDialog();
                                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                    baseActivity.setNotificationToken(false);
                                }
                                // Reached for every response code, so the dialog closes unless the
                                // parsing above throws.
                                baseActivity.stopProgressDialog();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseActivity.DismissServerSnackBar();
                                    // Retry sends the same request for the same device id.
                                    getAsignZone(device_id);
                                }
                            });
                        }
                    });
        }catch (Exception e){
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    //Create a green ground overlay for each linked zone
    private void createZone(){
        try {
            fencesViewLL.setVisibility(View.VISIBLE);
            groundOverlayList.clear();
            // A zone is skipped if any of its four corner coordinates is exactly 0.0.
            for (int i = 0; i < linkedZones.size(); i++) {
                if (linkedZones.get(i).preferences.vertices.northeast.lat != 0.0 && linkedZones.get(i).preferences.vertices.northeast.lng != 0.0 &&
                        linkedZones.get(i).preferences.vertices.southwest.lat != 0.0 && linkedZones.get(i).preferences.vertices.southwest.lng != 0.0) {
                    LatLng geoZoneNorthEast = new LatLng(linkedZones.get(i).preferences.vertices.northeast.lat, linkedZones.get(i).preferences.vertices.northeast.lng);
                    LatLng geoZoneSouthWest = new LatLng(linkedZones.get(i).preferences.vertices.southwest.lat, linkedZones.get(i).preferences.vertices.southwest.lng);
                    // Set to false as soon as one zone has valid corners.
                    showGroundOverlays = false;
                    try {
                        // LatLngBounds throws IllegalArgumentException when the southwest latitude
                        // is above the northeast one.
                        LatLngBounds newarkBounds = new LatLngBounds(geoZoneSouthWest, geoZoneNorthEast);
                        GroundOverlayOptions newarkMap = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(newarkBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(newarkMap));
                    } catch (IllegalArgumentException ex) {
                        // Swaps the latitudes and keeps the longitudes. Example: northeast lat 10
                        // and southwest lat 20 become bounds from lat 10 to lat 20.
                        LatLng corner1 = new LatLng(geoZoneNorthEast.latitude, geoZoneSouthWest.longitude);
                        LatLng corner2= new LatLng(geoZoneSouthWest.latitude, geoZoneNorthEast.longitude);
                        LatLngBounds newarkBounds = new LatLngBounds(corner1, corner2);
                        GroundOverlayOptions newarkMap = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(newarkBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(newarkMap));
                    }
                }
            }
        }catch (OutOfMemoryError | Exception error){
            error.printStackTrace();
        }
    }
    /**
     * Renders the zone drawable at its intrinsic size into a new ARGB_8888 bitmap on every call,
     * once per zone.
     */
    private static Bitmap getBitmapFromVectorDrawable(BaseActivity context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_green);
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Clears the single-device selection state and panels, then redraws every device with a
     * position and fits the camera to them.
     */
    public void showMarkers() {
        lockFFL.setVisibility(View.GONE);
        lockFFL2.setVisibility(View.GONE);
        runLeicaStatusAPI = false;
        runSomitomoStatusAPI = false;

        // In show-all mode the notification filter and the selected marker are reset, so the
        // myMarker == null block below always runs.
        if (((BaseActivity) baseActivity).store.getBoolean("SHOW_ALL")) {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
            myMarker = null;
            ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", "-1");
        }

        click_marker = false;
        zones_num = null;
        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);

        if (myMarker == null) {
            right_btn.setVisibility(View.GONE);
            fabIV.startAnimation(rotate_backward);
            fabIV.clearAnimation();
            streetViewLL.startAnimation(fab_close);
            directionViewLL.startAnimation(fab_close);

            pushButton.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);
            namesViewLL.setVisibility(View.GONE);
            fencesViewLL.setVisibility(View.GONE);
            directionViewLL.setVisibility(View.GONE);

            if (side_menu_main_LL != null)
                side_menu_main_LL.setVisibility(View.GONE);
            if (dots != null) {
                    // The dots menu is shown only when the dashboard has exactly one device.
                    if (mDashboard.getDevices().size() == 1) {
                        if (dots != null)
                            dots.setVisible(true);
                    } else {
                        if (dots != null)
                            dots.setVisible(false);
                    }

                    if (chaseModeMenu != null) {
                        chaseModeMenu.setVisible(false);
                    }
                    if (updateMenu != null) {
                        updateMenu.setVisible(false);
                    }

                    lockFFL.setVisibility(View.GONE);
                    ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
            }
        }
        disTV.setVisibility(View.GONE);
        lastspeedTV3.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        addressTV.setVisibility(View.GONE);

        addressIV.setRotation(0f);
        dateIV.setRotation(0f);

        main_markers.clear();
        textView_markers.clear();

        hideSideMenuLayout();

        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        // The circular animation restarts only when both animators and an events response exist.
        if (anim2 != null && anim != null && eventsResponse != null)
            baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
        if (mDashboard != null && mDashboard.getDevices() != null) {

            if (mClusterManager == null) {
                setUpClusterer();
            }

            if (mClusterManager == null) {
                return;
            }

            mClusterManager.setAnimation(false);
            mClusterManager.clearItems();
            clusterItems.clear();
            List<Device2> gpsData = null;

            // With one device the camera jumps straight to zoom 15 without waiting for the map to
            // load or fitting bounds.
            if (mDashboard.getDevices().size() == 1) {
                gpsData = mDashboard.getDevices();
                this.mDashboard.getDevices().get(0).setClickCount(0);
                this.mDashboard.getDevices().get(0).setMainMarker_count(0);

                gpsData.get(0).setClickCount(0);
                String s = gpsData.get(0).getDevice_name() != null && !gpsData.get(0).getDevice_name().equals("") ? gpsData.get(0).getDevice_name() : String.valueOf(gpsData.get(0).getDevice_id());

                if (gpsData.get(0).getLat() != null && gpsData.get(0).getLng() != null) {
                    MarkerClusterItem offsetItem = new MarkerClusterItem(gpsData.get(0).getLat(), gpsData.get(0).getLng(), s, s, 0, gpsData.get(0).getStatus(), gpsData.get(0).getIcon_url());
                    clusterItems.add(offsetItem);
                    mClusterManager.addItem(offsetItem);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsData.get(0).getLat(), gpsData.get(0).getLng()), 15));
                    ((MainActivity) baseActivity).setCrossToolbarLocDEV2(gpsData.get(0));
                }
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                int counter = 0;
                for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                    // Devices with a null or exactly 0 latitude or longitude are left out of the
                    // markers and the bounds.
                    if (mDashboard.devices != null && mDashboard.devices.get(i).getLat() != null && mDashboard.devices.get(i).getLng() != null && mDashboard.devices.get(i).getLat() != 0 && mDashboard.devices.get(i).getLng() != 0) {
                        gpsData = mDashboard.getDevices();

                        alertDeviceList.addAll(mDashboard.getDevices());
                        gpsData.get(i).setClickCount(i);
                        mDashboard.getDevices().get(i).setClickCount(i);
                        // clickCount is the dashboard index, while MainMarker_count counts only
                        // included devices. For [A at 0,0, B, C], B gets 1 and 0, and C gets 2 and
                        // 1.
                        gpsData.get(i).setMainMarker_count(counter);
                        counter++;
                        String s = gpsData.get(i).getDevice_name() != null && !gpsData.get(i).getDevice_name().equals("") ? gpsData.get(i).getDevice_name() : String.valueOf(gpsData.get(i).getDevice_id());
                        MarkerClusterItem offsetItem;
                        offsetItem = new MarkerClusterItem(gpsData.get(i).getLat(), gpsData.get(i).getLng(), s, s, i, gpsData.get(i).getStatus(), gpsData.get(i).getIcon_url());
                        clusterItems.add(offsetItem);
                        mClusterManager.addItem(offsetItem);

                        builder.include(new LatLng(gpsData.get(i).getLat(), gpsData.get(i).getLng()));
                        if (myMarker == null) {
                            // Each included device registers the callback again, and only the last
                            // one stays. It builds the bounds at load time, when the builder holds
                            // every included device. If no device is included, no callback is set
                            // and build() is never called on an empty builder.
                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    LatLngBounds bounds = builder.build();
                                    // The map can finish loading after the fragment is gone.
                                    // Resources and the camera are used only while it is attached.
                                    if (isAdded() && !isDetached()) {
                                        int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                        int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                                        // Padding is 40% of the shorter screen side. For example,
                                        // 1080 x 2340 px gives 432 px.
                                        int padding = (int) (Math.min(width, height) * 0.40);
                                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                                        googleMap.animateCamera(cu);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        // Clustering runs even when there is no dashboard data, so markers cleared earlier are
        // also removed from the map.
        if (mClusterManager != null) {
            mClusterManager.cluster();
        }
    }
}
