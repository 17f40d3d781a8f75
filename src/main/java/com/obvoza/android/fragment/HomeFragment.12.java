package com.obvoza.android.fragment;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.LastLocationModel2;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private GoogleMap googleMap;

    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private ClusterManager<MarkerClusterItem> mClusterManager;

    public static Device2 currentDevice;

    private MenuItem dots, updateMenu, chaseModeMenu;
    private Dashboard2 mDashboard;
    private CardView historyDescL;

    private List<Marker> main_markers = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();

    private Marker myMarker;
    private boolean click_marker;

    //<editor-fold desc="zone">
    private EventsResponse eventsResponse;
    private List<GeoZone> linkedZones;
    private List<GroundOverlay> groundOverlayList = new ArrayList<>();
    private Integer zones_num;
    private boolean showGroundOverlays = true;
    private ArrayList<Device2> alertDeviceList = new ArrayList<Device2>();

    //</editor-fold>
    private Animation rotate_backward;
    private Animation fab_close;
    private ValueAnimator anim;
    private ValueAnimator anim2;
    private LinearLayout pushButton;
    private ImageView pushButtonIV;
    private ImageView addressIV;
    private TextView addressTV;
    private ImageView dateIV;
    private TextView disTV;
    private TextView lastspeedTV3;
    private TextView battery_descSS;
    private ImageView side_menu_collapse_zoom;
    private TextView side_menu_expand_dateTV;
    private RelativeLayout side_menu_main_LL;
    private String currentDeviceID;
    private Integer clickCount;
    private Integer i;
    private boolean runLeicaStatusAPI, runSomitomoStatusAPI;
    private boolean isFocusingOnPhoneLocation;
    private boolean hasMarkerSelected;
    private boolean isClickClusteredMarker;
    private boolean oneOrMoreDevicesHasGSMLocation;
    private ArrayList<Circle> gsmCircles;

    private void updateMarkers(final List<Device2> dashboard) {
        Log.i("xxx", "xxx updateMarkers");
        if (mClusterManager == null) {
            setUpClusterer();
        }

        if (mClusterManager == null) return;
        mClusterManager.clearItems();
        mClusterManager.setAnimation(false);

        // Markers are rebuilt only when the incoming list has as many entries as mDashboard's
        // device list. This keeps an index i in one list pointing at the same slot in the other,
        // which the clickCount fallback below relies on.
        if (dashboard != null && mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 && mDashboard.getDevices().size() == dashboard.size()) {

            if (dashboard.size() == 1 && dashboard.get(0).getLng() != null) {
                // A single device whose last fix is GSM returns here. The items were already
                // cleared, and cluster() and the GSM circle pass below are both skipped.
                if (dashboard.get(0).lastLocationIsGSM) return;

                setUpdateLactionData((dashboard.get(0)), false);

                if (myMarker != null || (main_markers.size() == 1)) {
                    if (!isFocusingOnPhoneLocation && hasMarkerSelected) {
                        // Recentres on the device but keeps the current zoom level, animating over
                        // 1000 ms.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(dashboard.get(0).getLat(), dashboard.get(0).getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                    }
                }

                final Device2 d = dashboard.get(0);

                MarkerClusterItem offsetItem = new MarkerClusterItem(d, baseActivity.parseUpdatedTime(d.getTime(), true), 0);
                mClusterManager.addItem(offsetItem);
                // The empty default keeps equals() from running on null when no device id has been
                // stored.
                String deviceId = ((BaseActivity) baseActivity).store.getString("currentDeviceId", "");
                if (deviceId.equals(String.valueOf(d.getDevice_id()))) {
                    currentDevice = d;
                }

            } else {
                for (int i = 0; i < dashboard.size(); i++) {
                    final Device2 d = dashboard.get(i);

                    // The first match is by the remembered device id. It needs a longitude,
                    // because the camera and the info panel use the coordinates.
                    if (!TextUtils.isEmpty(currentDeviceID) && currentDeviceID.equalsIgnoreCase(String.valueOf(d.getDevice_id())) && d.getLng() != null) {
                        clickCount = i;
                        setUpdateLactionData(d, false);
                        if (!isFocusingOnPhoneLocation && hasMarkerSelected || isClickClusteredMarker) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d.getLat(), d.getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                        }
                    } else if (!TextUtils.isEmpty(currentDeviceID)) {
                        // Fallback when the id did not match: the slot saved in clickCount is
                        // checked in mDashboard. If that slot still holds this device id, the
                        // selection follows the device to its new index i.
                        if (clickCount != null && clickCount < mDashboard.getDevices().size() && mDashboard.getDevices().get(clickCount).getDevice_id().equals(d.getDevice_id()) && mDashboard.getDevices().get(clickCount).getLng() != null) {
                            clickCount = i;
                            setUpdateLactionData(d, false);
                            if (!isFocusingOnPhoneLocation && hasMarkerSelected || isClickClusteredMarker) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d.getLat(), d.getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                            }
                        }
                    }

                    // Once currentDevice is set, only that device gets a cluster item. The check
                    // uses reference comparison, so only the same Device2 instance passes, not an
                    // equal copy.
                    if (currentDevice != null) {
                        if (d != currentDevice) continue;
                    }

                    if (d != null && d.getLng() != null) {
                        MarkerClusterItem offsetItem = new MarkerClusterItem(d, baseActivity.parseUpdatedTime(d.getTime(), true), i);
                        mClusterManager.addItem(offsetItem);
                    }
                    // currentDevice is assigned after the filter above, so a device picked up here
                    // only filters later iterations and later calls.
                    if (d != null) {
                        String deviceId = ((BaseActivity) baseActivity).store.getString("currentDeviceId", "");
                        if (deviceId.equals(String.valueOf(d.getDevice_id()))) {
                            currentDevice = d;
                        }
                    }
                }
            }


            mClusterManager.cluster();

        }

        if (mDashboard != null && mDashboard.getDevices() != null) {
            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                Device2 device = mDashboard.getDevices().get(i);
                // A device counts as GSM-only unless one of its last_locations is "gps" or "wifi".
                // Only GSM-only devices get a circle, and the check ignores case.
                if (device != null && device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("GSM")) {
                    oneOrMoreDevicesHasGSMLocation = true;
                    boolean hasGPSLocation = false;
                    for (LastLocationModel2 lastLocationModel2 : device.last_locations) {
                        if (lastLocationModel2.type.equalsIgnoreCase("gps") || lastLocationModel2.type.equalsIgnoreCase("wifi")) {
                            hasGPSLocation = true;
                            break;
                        }
                    }
                    // only GSM-located devices get an accuracy circle
                    if (!hasGPSLocation) {
                        gsmCircles.add( baseActivity.addCircleOnMarker(new LatLng(device.getLat(), device.getLng()),googleMap));
                    }
                }
            }
        }

    }


    private void getAsignZone(final String device_id) {
        baseActivity.startProgressDialog();

        // Overlays from an earlier zone request are taken off the map before the new request
        // starts. createZone then clears the list.
        for (int i = 0; i < groundOverlayList.size(); i++) {
            GroundOverlay groundOverlay = groundOverlayList.get(i);
            groundOverlay.remove();
        }
        try {
            List<Integer> deviceIds = new ArrayList<>();
            // A non-numeric id throws NumberFormatException here. The outer catch stops the
            // progress dialog.
            deviceIds.add(Integer.parseInt(device_id));
            Log.i("xxx", "xxx getAsignZone " + new Gson().toJson(deviceIds));
            Call<JsonArray> call = ((BaseActivity) baseActivity).retrofitClient.getAssignZone(((BaseActivity) baseActivity).store.getString("access_token"),
                    ((BaseActivity) baseActivity).store.getString("accountId"), 5, 1, deviceIds);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    try {
                        // Both 200 and 201 count as success. Only the first element of the
                        // response array is read, and only its "geozones" array.
                        if (response.code() == 201 || response.code() == 200) {
                            linkedZones.clear();
                            if (response.body() != null) {
                                JsonObject jsonObjects = response.body().get(0).getAsJsonObject();
                                JsonArray jsonArray1 = jsonObjects.getAsJsonArray("geozones");
                                // An empty zone list leaves fencesViewLL as it was and adds no
                                // overlays.
                                if (jsonArray1.size() > 0) {
                                    for (int i = 0; i < jsonArray1.size(); i++) {
                                        Gson gson = new Gson();
                                        GeoZone linkedZonesModel = gson.fromJson(jsonArray1.get(i), GeoZone.class);
                                        linkedZones.add(linkedZonesModel);

                                    }
                                    createZone();
                                }
                            } else {
                                binding.fencesViewLL.setVisibility(View.GONE);
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();

                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));

                            // A 401 shows the not-authorised message and calls
                            // setNotificationToken(false). The progress dialog is stopped again
                            // below, which is harmless.
                            baseActivity.setNotificationToken(false);
                        }
                        baseActivity.stopProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {

                    baseActivity.stopProgressDialog();
                    // The retry action re-runs the whole request with the same device id, which
                    // also removes the overlays again first.
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            getAsignZone(device_id);
                        }
                    });


                }

            });

        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    private void createZone() {
        try {
            binding.fencesViewLL.setVisibility(View.VISIBLE);

            groundOverlayList.clear();
            for (int i = 0; i < linkedZones.size(); i++) {
                // A zone is drawn only when all four corner coordinates are non-zero. Zero is
                // treated as "not set", so a zone touching the equator or the prime meridian is
                // skipped.
                if (linkedZones.get(i).preferences.vertices.northeast.lat != 0 && linkedZones.get(i).preferences.vertices.northeast.lng != 0
                        && linkedZones.get(i).preferences.vertices.southwest.lat != 0 && linkedZones.get(i).preferences.vertices.southwest.lng != 0) {

                    LatLng northeast = new LatLng(linkedZones.get(i).preferences.vertices.northeast.lat, linkedZones.get(i).preferences.vertices.northeast.lng);
                    LatLng southwest = new LatLng(linkedZones.get(i).preferences.vertices.southwest.lat, linkedZones.get(i).preferences.vertices.southwest.lng);
                    // Cleared as soon as at least one zone has usable corners.
                    showGroundOverlays = false;
                    try {
                        LatLngBounds newarkBounds = new LatLngBounds(
                                southwest,
                                northeast); //north east

                        GroundOverlayOptions newarkMap = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(newarkBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(newarkMap));
                    } catch (IllegalArgumentException e) {
                        // southwest lies north of northeast: swap the latitudes
                        LatLng ne1 = new LatLng(northeast.latitude, southwest.longitude);
                        LatLng ne2 = new LatLng(southwest.latitude, northeast.longitude);
                        // Example: southwest (10, 20) and northeast (5, 30) become southwest (5,
                        // 20) and northeast (10, 30). The longitudes keep their places.
                        LatLngBounds newarkBounds = new LatLngBounds(
                                ne1,
                                ne2);

                        GroundOverlayOptions newarkMap = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(newarkBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(newarkMap));
                    }
                }

            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new bitmap on every call, at the drawable's intrinsic size with 4 bytes per pixel.
     * For example, 100×100 px takes 40,000 bytes.
     */
    private static Bitmap getBitmapFromVectorDrawable(BaseActivity context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_green);


        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * method to clear map from shown history
     */
    public void clearMapFromShownHistory() {
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        side_menu_main_LL.setVisibility(View.GONE);
        ((BaseActivity) baseActivity).store.setBoolean("isHistoryAvailable", false);
        baseActivity.historyInfo.getHistoryMarkers().clear();
        historyDescL.setVisibility(View.GONE);
    }

    public void showMarkers() {
        binding.lockFFL.setVisibility(View.GONE);
        binding.lockFFL2.setVisibility(View.GONE);
        runLeicaStatusAPI = runSomitomoStatusAPI = false;
        // With SHOW_ALL set, the notification filter is dropped and myMarker is cleared. This
        // forces the all-devices branch below, including the fit-to-bounds camera move.
        if (((BaseActivity) baseActivity).store.getBoolean("SHOW_ALL")) {
            ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
            myMarker = null;
            ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", "-1");
        }
        click_marker = false;
        zones_num = null;
        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
        // With no selected marker, all single-device controls and menu items are hidden. The
        // overflow menu stays visible only when exactly one device exists.
        if (myMarker == null) {

            binding.rightBtn.setVisibility(View.GONE);
            binding.fabIV.startAnimation(rotate_backward);
            binding.fabIV.clearAnimation();
            binding.streetViewLL.startAnimation(fab_close);
            binding.directionViewLL.startAnimation(fab_close);
            pushButton.setVisibility(View.GONE);
            binding.streetViewLL.setVisibility(View.GONE);
            binding.namesViewLL.setVisibility(View.GONE);
            binding.fencesViewLL.setVisibility(View.GONE);
            binding.directionViewLL.setVisibility(View.GONE);
            if (side_menu_main_LL != null)
                side_menu_main_LL.setVisibility(View.GONE);
            if (dots != null) {
                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() == 1) {
                    if (dots != null)
                        dots.setVisible(true);
                } else {
                    if (dots != null)
                        dots.setVisible(false);
                }
                if (chaseModeMenu != null)
                    chaseModeMenu.setVisible(false);
                if (updateMenu != null)
                    updateMenu.setVisible(false);

                binding.lockFFL.setVisibility(View.GONE);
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
        // Marker lists are emptied here because the cluster items are rebuilt from mDashboard
        // below.
        main_markers.clear();
        textView_markers.clear();
        hideSideMenuLayout();
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        if (anim2 != null && anim != null && eventsResponse != null) {
            baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
        }

        if (mDashboard == null || mDashboard.getDevices() == null) {
            mClusterManager.cluster();
            return;
        }

        if (mClusterManager == null) {
            setUpClusterer();
        }
        if (mClusterManager == null) return;
        mClusterManager.setAnimation(false);

        mClusterManager.clearItems();
        clusterItems.clear();

        // A single device is shown at fixed zoom 16 rather than fitted to bounds, since bounds of
        // one point have no extent.
        if (mDashboard.getDevices().size() == 1) {
            List<Device2> devices = mDashboard.getDevices();

            mDashboard.getDevices().get(0).setClickCount(0);
            mDashboard.getDevices().get(0).setMainMarker_count(0);
            devices.get(0).setClickCount(0);
            if (devices.get(0).getLat() != null && devices.get(0).getLng() != null) {

                MarkerClusterItem offsetItem = new MarkerClusterItem(devices.get(0), baseActivity.parseUpdatedTime(devices.get(0).getTime(), true), 0);
                clusterItems.add(offsetItem);
                mClusterManager.addItem(offsetItem);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), 16f));
                ((MainActivity) baseActivity).setCrossToolbarDEV(devices.get(0));
            }
        } else {

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int mainMarker_counter = 0;
            for (int n = 0; n < mDashboard.getDevices().size(); n++) {
                // Latitude or longitude equal to 0 is treated as "no fix", and such devices get no
                // marker.
                if (mDashboard.devices == null || mDashboard.devices.get(n).getLat() == null || mDashboard.devices.get(n).getLng() == null || mDashboard.devices.get(n).getLat() == 0 || mDashboard.devices.get(n).getLng() == 0)
                    continue;
                List<Device2> devices = mDashboard.getDevices();
                alertDeviceList.addAll(mDashboard.getDevices());


                // ClickCount is the index in the full device list. MainMarker_count counts only
                // devices with a position. Example: [A without fix, B, C] gives B ClickCount 1 and
                // MainMarker_count 0.
                devices.get(n).setClickCount(n);
                mDashboard.getDevices().get(n).setClickCount(n);
                devices.get(n).setMainMarker_count(mainMarker_counter);

                mainMarker_counter++;



                // As in updateMarkers, a set currentDevice limits markers to that exact instance.
                // The counters above are still assigned for every located device.
                if (currentDevice != null) {
                    if (devices.get(n) != currentDevice) continue;
                }

                MarkerClusterItem offsetItem = new MarkerClusterItem(devices.get(n), baseActivity.parseUpdatedTime(devices.get(n).getTime(), true), n);
                clusterItems.add(offsetItem);
                mClusterManager.addItem(offsetItem);
                builder.include(new LatLng(devices.get(n).getLat(), devices.get(n).getLng()));
                if (myMarker == null) {
                    // Each iteration replaces the previous map-loaded callback, so only one runs.
                    // It builds from the shared builder, which by then holds every included point.
                    // The callback is set only after include(), so build() always has at least one
                    // point.
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            final LatLngBounds bounds = builder.build();

                            // The callback can fire after the fragment has left its activity.
                            // Reading resources then would fail.
                            if (isAdded() && !isDetached()) {
                                int screenWidth = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                int screenHeight = baseActivity.getResources().getDisplayMetrics().heightPixels;

                                final CameraUpdate cameraUpdate;
                                // Padding is 40% of the shorter screen side. For example,
                                // 1080×2220 px gives 432 px on each edge.
                                int desiredPadding = (int) (Math.min(screenWidth, screenHeight) * 0.4);
                                // The explicit width and height make the update usable even if the
                                // map view has not been measured yet.
                                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenHeight, desiredPadding);
                                googleMap.animateCamera(cameraUpdate);
                            }
                        }
                    });
                }
            }
        }
        mClusterManager.cluster();
    }


    private void getCurrentMarkerZoom(final Device2 obj2) {
        // Runs after 300 ms on the current thread's looper. The fragment state may change in
        // between, so myMarker and googleMap are re-checked inside.
        new Handler().postDelayed(() -> {

            if (obj2 != null && myMarker != null) {

                // The existing marker is moved only when main markers exist. The camera and data
                // panel update regardless.
                if (main_markers.size() > 0) {
                    myMarker.setPosition(new LatLng(obj2.getLat(), obj2.getLng()));

                }
                if (googleMap == null) return;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(obj2.getLat(), obj2.getLng()), 16f));

                setUpdateLactionData(obj2, true);
            }

        }, 300);

    }

}
