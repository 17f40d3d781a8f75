/*
 * Draws a tracked device's recorded location history on a Google Map and shows details for a
 * chosen point in a card. The map arrives asynchronously: onMapReady restores the saved map type.
 * When the hosting activity holds history points, it builds a ClusterManager with HistoryRenderer
 * and then calls drawHistoryMarkers. That method adds every point as a cluster item titled with
 * its index, draws a polyline and direction arrows through the points in order, and fits the
 * camera to them. A tap on a single point runs onClusterItemClick, which fills the card and
 * rebuilds the ordered list that the next and previous buttons walk through by matching
 * defaultMarkerTitle. onClick sends the map-type buttons to changeMapTypeBorder, which saves the
 * choice under "MAP_TYPE".
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ClusterIcon;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.UserLatLng;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.SphericalUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Serves as its own map, click and cluster listener. The map's marker listener points at this
 * class only until onMapReady hands marker clicks to the cluster manager, which then calls back
 * into the cluster methods below.
 */
public class HistoryMapFragmentSnapxxx extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, View.OnClickListener, ClusterManager.OnClusterClickListener<ClusterIcon>,
        ClusterManager.OnClusterInfoWindowClickListener<ClusterIcon>, ClusterManager.OnClusterItemClickListener<ClusterIcon>,
        ClusterManager.OnClusterItemInfoWindowClickListener<ClusterIcon> {
    TextView battery_desc2;
    private CardView historyDescL;
    TextView speedTV;
    TextView stoppedOnTV;
    private LinearLayout mapType, defaultLL, hybridLL, satelliteLL, latlongLinearLayout, terrainLL, trafficLL,
            streetViewLL, speedTVLL, hdeviceNameL, stoppedLL, streetFFL, map_details, mapColorLL, fromToLinearLayout,
            hybridFFL, satelliteFFL, startStopLL, roadNamelinearLayout;
    private ImageView hbatteryIV, nextIV, previousIV,
            close_history_dialog, closeMapDetailsIV;
    /**
     * Traffic layer switch, 0 for off and 1 for on, flipped by the traffic button.
     * changeMapTypeBorder reads it so the traffic button keeps its highlight when the map type
     * changes.
     */
    private int traffic_int = 0;
    private Marker defaultMarker;
    /**
     * Position of the currently selected history point, set by the three selection methods and
     * read when building the Street View link; it stays 0.0 until a point is chosen.
     */
    private double latitude, longitude;
    private GoogleMap googleMap;
    private Device2 loc;
    TextView lat, lon;
    TextView hdateTV;
    TextView connectionTV2;
    TextView hAddressTv;
    TextView streetViewTV;
    private MapView mapView;
    /**
     * historyMarker is the point shown in the card and nexthistoryMarker is the one recorded after
     * it. The gap between their timestamps gives the stop duration, and the later time fills the
     * "started on" label.
     */
    private HistoryMarker historyMarker = null, nexthistoryMarker = null, previoushistoryMarker = null;
    private boolean click_marker = false;
    private boolean darkTheme = true;
    /**
     * mapNameBoolean makes changeMapTypeBorder load the style resources without place names when
     * true.
     */
    private boolean mapColor = false, mapNameBoolean = false;
    private boolean satelliteBoolean = false;
    private boolean terrainBoolean = false;
    private Marker previousDefaultMarker;
    TextView startedOnTV, fromDate, toDate;
    TextView stoppedDurationTV;
    TextView hdeviceName;
    TextView location_approx;
    /**
     * Title of the selected point, which is its index in the drawn list as a string ("0", "1",
     * ...). Next and previous navigation find the current position by comparing it with each
     * point's title. While it is empty nothing matches, so those buttons change nothing.
     */
    private String defaultMarkerTitle = "";
    private CircleImageView hdeviceImage;
    private Polyline shownHistoryPolyline;
    /**
     * Arrow marker drawn on the segment that ends at each point, keyed by that point; the first
     * point and any point with no distance from its predecessor have no entry.
     */
    private Map<HistoryMarker, Marker> shownArrowMarkers = new LinkedHashMap<>();
    /**
     * Each drawn point mapped to options whose title is its index string. Insertion order follows
     * the drawing order, and onClusterItemClick relies on it to find the point that follows the
     * clicked one by iteration.
     */
    private Map<HistoryMarker, MarkerOptions> shownHistoryMarkers = new LinkedHashMap<>();
    /**
     * Ordered copy of the drawn points, rebuilt on every point click from shownHistoryMarkers; the
     * next and previous methods index into it.
     */
    private ArrayList<HistoryMarker> historyMarkerArrayList = new ArrayList<>();
    private ClusterManager<ClusterIcon> mClusterManager;
    /**
     * Kept so onClusterItemClick can ask it for the map marker that currently represents a cluster
     * item.
     */
    private HistoryMapFragmentSnapxxx.HistoryRenderer historyRenderer;
    /**
     * Last camera zoom, updated on every camera change. HistoryRenderer groups points only while
     * this stays below 20; the starting value of 10 allows grouping before the first camera
     * change.
     */
    public float shouldCluster_zoom = 10f;

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    protected void initDataBinding() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_map, container, false);
    }

    /**
     * Binds every view and click listener and starts loading the map; the map-dependent work waits
     * for onMapReady.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        mapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs the saved state forwarded to onCreate before getMapAsync, because the view
        // follows the hosting component's lifecycle only through these explicit calls.
        mapView.onCreate(savedInstanceState);
        streetFFL = (LinearLayout) view.findViewById(R.id.streetFFL);
        streetFFL.setOnClickListener(this);
        // onMapReady runs later, once the map is available, so nothing in this method may touch
        // googleMap.
        mapView.getMapAsync(this);
        // Resumes the map at once so it renders while the view is set up; onResume below forwards
        // the call again on later resumes.
        mapView.onResume();
        historyDescL = (CardView) view.findViewById(R.id.historyDescL);
        mapType = (LinearLayout) view.findViewById(R.id.mapType);
        mapType.setOnClickListener(this);
        hybridLL = (LinearLayout) view.findViewById(R.id.hybridLL);
        defaultLL = (LinearLayout) view.findViewById(R.id.defaultLL);
        satelliteLL = (LinearLayout) view.findViewById(R.id.satelliteLL);
        streetViewTV = (TextView) view.findViewById(R.id.streetViewTV);
        map_details = (LinearLayout) view.findViewById(R.id.map_details);
        map_details.setOnClickListener(this);
        hdeviceNameL = (LinearLayout) view.findViewById(R.id.hdeviceNameL);
        streetViewLL = (LinearLayout) view.findViewById(R.id.streetViewLL);
        hdeviceName = (TextView) view.findViewById(R.id.hdeviceName);
        hybridFFL = (LinearLayout) view.findViewById(R.id.hybridFFL);
        hybridFFL.setOnClickListener(this);
        satelliteFFL = (LinearLayout) view.findViewById(R.id.satelliteFFL);
        satelliteFFL.setOnClickListener(this);
        mapColorLL = (LinearLayout) view.findViewById(R.id.mapColorLL);
        trafficLL = (LinearLayout) view.findViewById(R.id.trafficLL);
        terrainLL = (LinearLayout) view.findViewById(R.id.terrainLL);
        mapColorLL.setOnClickListener(this);
        trafficLL.setOnClickListener(this);
        terrainLL.setOnClickListener(this);
        closeMapDetailsIV = (ImageView) view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);
        connectionTV2 = (TextView) view.findViewById(R.id.connectionTV2);
        startedOnTV = (TextView) view.findViewById(R.id.startedOnTV);
        stoppedDurationTV = (TextView) view.findViewById(R.id.stoppedDurationTV);
        stoppedLL = (LinearLayout) view.findViewById(R.id.stoppedLL);
        battery_desc2 = (TextView) view.findViewById(R.id.battery_desc2);
        speedTVLL = (LinearLayout) view.findViewById(R.id.speedTVLL);
        hbatteryIV = (ImageView) view.findViewById(R.id.hbatteryIV);
        lat = (TextView) view.findViewById(R.id.lat);
        lon = (TextView) view.findViewById(R.id.lon);
        roadNamelinearLayout = view.findViewById(R.id.roadNamelinearLayout);
        hdateTV = (TextView) view.findViewById(R.id.hdateTV);
        speedTV = (TextView) view.findViewById(R.id.speedTV);
        hAddressTv = (TextView) view.findViewById(R.id.hAddressTv);
        latlongLinearLayout = (LinearLayout) view.findViewById(R.id.latlongLinearLayout);
        location_approx = (TextView) view.findViewById(R.id.location_approx);
        fromToLinearLayout = view.findViewById(R.id.fromToLinearLayout);
        fromDate = view.findViewById(R.id.fromDate);
        toDate = view.findViewById(R.id.toDate);
        close_history_dialog = view.findViewById(R.id.close_history_dialog);
        hdeviceImage = view.findViewById(R.id.hdeviceImage);
        stoppedOnTV = (TextView) view.findViewById(R.id.stoppedOnTV);

        // Hides the detail card and the Street View button only; the selection in
        // defaultMarkerTitle and the position fields stay as they were.
        close_history_dialog.setOnClickListener(v -> {
            historyDescL.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);
        });

        startStopLL = view.findViewById(R.id.startStopLL);
        previousIV = view.findViewById(R.id.previousIV);
        nextIV = view.findViewById(R.id.nextIV);
        previousIV.setOnClickListener(this);
        nextIV.setOnClickListener(this);
        streetViewLL.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // mapView is assigned only in onViewCreated, so the null check covers lifecycle calls that
        // come before the view exists; onPause and onDestroyView guard the same way.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Takes the ready map, restores the saved type and, if history points exist, sets up
     * clustering before drawing them. It also adds a marker for the device's current position when
     * coordinates are known.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        // The stored code defaults to "5" (hybrid). A code outside 1 to 5 matches no case, so the
        // map keeps its default type, and a stored value that is not an integer makes parseInt
        // throw.
        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
        // This listener handles marker clicks only when there is no history, because the history
        // branch below replaces it with the cluster manager.
        this.googleMap.setOnMarkerClickListener(this);
        // Clustering is set up only for a non-empty history, so mClusterManager stays null
        // otherwise. drawHistoryMarkers must not run without it.
        if (baseActivity.historyInfo != null && baseActivity.historyInfo.getHistoryMarkers().size() > 0) {

            mClusterManager = new ClusterManager<>(baseActivity, googleMap);
            // The cluster manager re-clusters when the camera stops moving, so the grouping
            // follows every zoom or pan.
            googleMap.setOnCameraIdleListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);
            historyRenderer = new HistoryRenderer(baseActivity, googleMap, mClusterManager);
            NonHierarchicalDistanceBasedAlgorithm<ClusterIcon> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
            // Sets how close on screen points must be to merge into a cluster; smaller values give
            // more and smaller clusters.
            algorithm.setMaxDistanceBetweenClusteredItems(20);
            mClusterManager.setAlgorithm(algorithm);
            mClusterManager.setRenderer(historyRenderer);
            googleMap.setOnCameraIdleListener(mClusterManager);
            googleMap.setOnMarkerClickListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);
            // Records every zoom change so HistoryRenderer.shouldRenderAsCluster can stop grouping
            // once the camera is zoomed in to 20 or more.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    shouldCluster_zoom = cameraPosition.zoom;
                }
            });


            mClusterManager.setOnClusterClickListener(HistoryMapFragmentSnapxxx.this);
            mClusterManager.setOnClusterInfoWindowClickListener(HistoryMapFragmentSnapxxx.this);
            mClusterManager.setOnClusterItemClickListener(HistoryMapFragmentSnapxxx.this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(HistoryMapFragmentSnapxxx.this);

            // Called only after the cluster manager, renderer and listeners are in place, because
            // drawing adds items to the manager and then clusters them.
            drawHistoryMarkers(baseActivity.historyInfo.getHistoryMarkers());
        }

        // The device's latest known position is drawn as an ordinary marker with tag 0, outside
        // the cluster manager, so it is never grouped with history points.
        loc = baseActivity.locationsDEV;
        if (loc != null && loc.getLat() != null && loc.getLng() != null) {
            createMarker(loc.getLat(),
                    loc.getLng(), baseActivity.store.getString("currentDeviceName"),
                    0, loc.getIcon_url(), loc.getLocation_type());
        }

    }

    /**
     * Applies one of five map modes: 1 normal with the standard style, 2 satellite, 3 terrain, 4
     * normal with the style_json style (or its name-free dark-mode variant), 5 hybrid. Each mode
     * sets the type and style, colours the Street View label for the background and saves the code
     * under "MAP_TYPE" for the next onMapReady. It also highlights only the matching button, while
     * the traffic button's highlight follows traffic_int.
     */
    private void changeMapTypeBorder(int type) {
        switch (type) {
            case 1: {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                try {
                    mapColorLL.setBackgroundResource(0);
                    boolean isActive;
                    if (mapNameBoolean) {
                        // setMapStyle returns false when the style JSON cannot be parsed, so the
                        // result is logged rather than thrown.
                        isActive = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json_remove_names));
                    } else {
                        isActive = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json_standard));
                    }
                    mapView.invalidate();
                    if (!isActive) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                mapView.invalidate();
                baseActivity.store.saveString("MAP_TYPE", "1");
                defaultLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;
            }
            case 2: {
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // Imagery-based and dark modes use white Street View text, the light modes black,
                // so the label stays readable over the map.
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                boolean isActive;
                if (mapNameBoolean) {
                    isActive = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_remove_names));
                } else {
                    isActive = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_standard));
                }
                mapView.invalidate();
                if (!isActive) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "2");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(R.drawable.white_button_bg);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);

                break;
            }
            case 3: {
                // Terrain sets the standard style, so a dark style from an earlier choice does not
                // stay on the map.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                mapView.invalidate();
                baseActivity.store.saveString("MAP_TYPE", "3");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                terrainLL.setBackgroundResource(R.drawable.white_button_bg);
                break;
            }
            case 4: {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                try {
                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    boolean isActive ;
                    if (mapNameBoolean) {
                        isActive = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json_remove_names_dark_mode));
                    } else {
                        isActive = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json));
                    }
                    if (!isActive) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }

                baseActivity.store.saveString("MAP_TYPE", "4");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;
            }
            case 5: {
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                boolean isActive;
                if (mapNameBoolean) {
                    isActive = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_remove_names));
                } else {
                    isActive = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_standard));
                }
                mapView.invalidate();
                if (!isActive) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "5");
                defaultLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;
            }

        }
    }

    /**
     * Renders a custom marker view into a bitmap and places it at the given position. The marker
     * is redrawn after Picasso loads the device picture into the view. A "GSM" type (any case)
     * uses the red layout and only makes its text visible, while other types write the title into
     * the text, with a null title shown as "null". No marker is added when icon_url is null.
     */
    private void createMarker(double latitude, double longitude, String title, int tag, String icon_url, String type) {
        final View marker_root_view;
        if (type.equalsIgnoreCase("GSM")) {
            marker_root_view = ((LayoutInflater) baseActivity.getSystemService(baseActivity.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_marker_layout_red, null);
            ((TextView) marker_root_view.findViewById(R.id.text)).setVisibility(View.VISIBLE);
        } else {
            marker_root_view = ((LayoutInflater) baseActivity.getSystemService(baseActivity.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_marker_layout, null);
            ((TextView) marker_root_view.findViewById(R.id.text)).setText("" + title);
        }
        if (icon_url != null) {
            CircleImageView markerImage = (CircleImageView) marker_root_view.findViewById(R.id.userIV);
            // The anchor is centred horizontally and set at 0.7059 of the icon's height from its
            // top. The tag keeps the value passed in.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0.5f, 0.7059f).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker_root_view))).title(title));
            marker.setTag(tag);
            // On success the view now holds the loaded picture and is rendered again into a new
            // icon. On failure onError does nothing, so the marker keeps the icon drawn first.
            Picasso.get().load(icon_url).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(markerImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker_root_view)));
                        Picasso.get().load(icon_url).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(markerImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });

        }
    }

    /**
     * Renders a view that is not attached to any window into a bitmap sized to the view's own
     * measured size. The ARGB_8888 format keeps transparent areas around the layout transparent on
     * the map.
     */
    private Bitmap createDrawableFromView(View marker_root_view) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        marker_root_view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        // Plain pixel counts passed as measure specs carry the UNSPECIFIED mode, so the view
        // measures to the size its content wants rather than to the screen. The bitmap below uses
        // that measured size.
        marker_root_view.measure(displaymetrics.widthPixels, displaymetrics.heightPixels);
        marker_root_view.layout(0, 0, displaymetrics.widthPixels, displaymetrics.heightPixels);
        marker_root_view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(marker_root_view.getMeasuredWidth(), marker_root_view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        marker_root_view.draw(canvas);
        return bitmap;

    }

    /**
     * Consuming the click stops the default info window and camera move. It applies only while
     * this is the marker listener, before clustering takes over.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        return true;
    }

    /**
     * Dispatches by view identity. Map-type buttons reset the three mode flags and apply their
     * code through changeMapTypeBorder, and the traffic button flips traffic_int and the traffic
     * layer together.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == nextIV) {
            setNextMarkerValues();
        } else if (view == previousIV) {
            setPreviousMarkerValues();
        } else if (view == streetViewLL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "StreetView");
            try {
                // Locale.US keeps a dot as the decimal separator whatever the device locale, so
                // the Street View URI parses. The coordinates are those of the selected point, or
                // 0.0 before any selection.
                Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f", latitude, longitude));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limiting the intent to the Maps app makes startActivity throw when it is
                // missing; the catch turns that into a message asking the user to install it.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (Exception e) {
                showMessage(getString(R.string.please_install_google_app));
            }

        } else if (view == mapType) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Map Type");
            if (map_details.getVisibility() != View.VISIBLE) {
                map_details.setVisibility(View.VISIBLE);
            } else
                map_details.setVisibility(View.GONE);
        } else if (view == streetFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Change map to StreetView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(1);
        } else if (view == terrainLL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Change map to TerrainView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = true;
            changeMapTypeBorder(3);
        } else if (view == satelliteFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Change map to SatelliteView");
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(2);
        } else if (view == hybridFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Change map to HybridView");
            mapColor = false;
            // Hybrid sets the same flags as satellite; only the mode code passed on differs.
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(5);
        } else if (view == mapColorLL) {
            mapColor = true;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(4);
        } else if (view == trafficLL) {
            if (traffic_int == 0) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Change map to enable TrafficView");
                traffic_int = 1;
                googleMap.setTrafficEnabled(true);
                trafficLL.setBackgroundResource(R.drawable.white_button_bg);
            } else {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Change map to disable TrafficView");
                traffic_int = 0;
                googleMap.setTrafficEnabled(false);
                trafficLL.setBackgroundResource(0);

            }
        } else if (view == closeMapDetailsIV) {
            map_details.setVisibility(View.GONE);
        }

    }

    /**
     * Adds every history point to the cluster manager, records its index title in
     * shownHistoryMarkers, and builds the route polyline and direction arrows in list order. It
     * then fits the camera to all points and switches the card to summary mode with the date range
     * and device name. It needs mClusterManager to exist.
     */
    private void drawHistoryMarkers(ArrayList<HistoryMarker> historyMarkers) {
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        final PolylineOptions polylineOptions = new PolylineOptions().width(3.5f).color(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorPrimary, null));
        MarkerOptions markerOptions;
        Marker arrowMarker;
        LatLng p1;
        for (int i = 0; i < historyMarkers.size(); i++) {
            final HistoryMarker historyMarker = historyMarkers.get(i);

            // Each point with a type overwrites the accuracy label, so the last typed point in the
            // list decides the text. The "speed_unit" setting picks metres when true and feet
            // otherwise, and an unknown type clears the text.
            if (historyMarkers.get(i).getType() != null) {
                switch (historyMarkers.get(i).getType()) {
                    case "gps":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                        } else
                            location_approx.setText(baseActivity.getString(R.string.location_15_to_60feet));

                        break;
                    case "gsm":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_50_1000m));
                        } else
                            location_approx.setText(baseActivity.getString(R.string.location_160_to_3200ft));
                        break;
                    case "wifi":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                        } else
                            location_approx.setText(baseActivity.getString(R.string.location_60_to_300ft));
                        break;
                    default:
                        location_approx.setText("");
                        break;
                }
            }
            BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.markers);
            int speed_limit;
            // The limit defaults to 500, and an empty stored string also falls back to 500. A
            // non-numeric value makes parseInt throw. For example, with a limit of "80", a speed
            // of 95 and SPEED_ALERT on, the point gets history_marker.
            if (!TextUtils.isEmpty(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
                speed_limit = Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"));
            } else {
                speed_limit = 500;
            }
            // A speed of exactly 0 always gives the stop icon, whether or not the speed alert is
            // on; the speed-limit check runs only for moving points.
            if (historyMarkers.get(i).getSpeed() == 0) {
                markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.stop_marker);
            } else if (historyMarkers.get(i).getSpeed() > speed_limit && baseActivity.store.getBoolean("SPEED_ALERT")) {
                markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.history_marker);
            }

            LatLng latlngPoint = convertUserPosToLatLng(historyMarker.getPosition());

            // The index string is the only link between a rendered marker and its point. The
            // renderer copies it into the marker title, and onClusterItemClick matches that title
            // against the same string stored in shownHistoryMarkers.
            ClusterIcon offsetItem = new ClusterIcon(latlngPoint, markerIcon, String.valueOf(i));
            mClusterManager.addItem(offsetItem);

            markerOptions = new MarkerOptions().position(latlngPoint).title(String.valueOf(i));
            shownHistoryMarkers.put(historyMarker, markerOptions);


            bounds.include(latlngPoint);
            polylineOptions.add(latlngPoint);

            // Arrows need a predecessor, so the first point gets none. Consecutive points with
            // zero distance between them are skipped too, since they have no direction of travel.
            if (i > 0) {
                BitmapDescriptor arrowIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_arrow);
                HistoryMarker previousMarker = historyMarkers.get(i - 1);
                if (SphericalUtil.computeDistanceBetween(previousMarker.getPosition(), historyMarker.getPosition()) > 0) {
                    // The heading from the previous point to this one is offset by 180 degrees to
                    // rotate the arrow icon; a heading of 90 gives a rotation of 270.
                    double angle = 180 + SphericalUtil.computeHeading(previousMarker.getPosition(), historyMarker.getPosition());
                    p1 = new LatLng(historyMarker.getPosition().latitude, historyMarker.getPosition().longitude);
                    LatLng p2 = new LatLng(historyMarkers.get(i - 1).getPosition().latitude, historyMarkers.get(i - 1).getPosition().longitude);
                    LatLng centroid = getPolylineCentroid(p1, p2);
                    // flat makes the rotation relative to the map, so the arrow turns with it. The
                    // negative z-index draws arrows beneath the point markers, and the arrow sits
                    // where getPolylineCentroid places it between the segment's two ends.
                    arrowMarker = googleMap.addMarker(new MarkerOptions().position(centroid).rotation((float) angle).flat(true).zIndex(-5f).icon(arrowIcon));
                    shownArrowMarkers.put(historyMarker, arrowMarker);
                }
            }
        }
        // Clustering runs once after all items are added, so the markers are computed and drawn in
        // a single pass.
        mClusterManager.cluster();

        shownHistoryPolyline = googleMap.addPolyline(polylineOptions);


        // bounds.build() throws when no point was included, so fitting happens only for a
        // non-empty history.
        if (baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            LatLngBounds latLngBounds = bounds.build();
            int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
            int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
            // Padding is 40% of the shorter screen side, applied on each edge. On a 1080 by 2340
            // screen the padding is 432 px, leaving a 216 px wide area for the route. Passing the
            // size explicitly lets the update work before the map has been laid out.
            int padding = (int) (Math.min(width, height) * 0.4);
            final CameraUpdate cuBounds = CameraUpdateFactory.newLatLngBounds(latLngBounds, width, height, padding);

            googleMap.animateCamera(cuBounds);
        }
        // Summary mode shows the date range and start/stop area and hides the Street View button,
        // road name row and close button, which point mode later shows.
        historyDescL.setVisibility(View.VISIBLE);
        fromToLinearLayout.setVisibility(View.VISIBLE);
        streetViewLL.setVisibility(View.GONE);
        roadNamelinearLayout.setVisibility(View.GONE);
        startStopLL.setVisibility(View.VISIBLE);
        close_history_dialog.setVisibility(View.GONE);

        fromDate.setText(baseActivity.getString(R.string.from_with_colon) + " \n" + baseActivity.historyInfo.getDateFrom());
        toDate.setText(baseActivity.getString(R.string.to_with_colon) + " \n" + baseActivity.historyInfo.getDateTo());
        // Without a device list the method stops here and the device name label keeps its layout
        // text.
        List<Device2> devices = baseActivity.mDashboard2.getDevices();
        if (devices == null) {
            return;
        } else {
            // The battery views are made visible for every device in the list, matched or not. The
            // device whose id, compared as a string, equals the history's id gives the title,
            // falling back to the numeric id when the name is null or empty.
            for (int i = 0; i < devices.size(); i++) {
                battery_desc2.setVisibility(View.VISIBLE);
                hbatteryIV.setVisibility(View.VISIBLE);
                if (baseActivity.historyInfo.getDevice_id().equals(String.valueOf(devices.get(i).getDevice_id()))) {
                    if (devices.get(i).getDevice_name() != null && !devices.get(i).getDevice_name().equals("")) {

                        hdeviceName.setText(devices.get(i).getDevice_name() + " " + baseActivity.getString(R.string.history));
                    } else
                        hdeviceName.setText(devices.get(i).getDevice_id() + " " + baseActivity.getString(R.string.history));
                }
            }
        }

    }

    /**
     * A null position gives a null LatLng; otherwise it copies the two coordinates.
     */
    private LatLng convertUserPosToLatLng(UserLatLng position) {
        if (position == null) {
            return null;
        }
        return new LatLng(position.getLatitude(), position.getLongitude());
    }

    //next marker info
    public void setNextMarkerValues() {
        historyMarker = null;
        nexthistoryMarker = null;
        for (int i = 0; i < historyMarkerArrayList.size(); i++) {
            if (defaultMarkerTitle.equals(historyMarkerArrayList.get(i).getTitle())) {
                if (i + 1 < historyMarkerArrayList.size()) {
                    historyMarker = historyMarkerArrayList.get(i + 1);
                }
                if (i + 2 < historyMarkerArrayList.size()) {
                    nexthistoryMarker = historyMarkerArrayList.get(i + 2);
                }
            }
        }
        if (historyMarker != null) {
            // Storing the new title makes the next press continue from this point; the position
            // fields feed the Street View button.
            defaultMarkerTitle = historyMarker.getTitle();
            latitude = historyMarker.getLat();
            longitude = historyMarker.getLng();
            String startedOnTime = "N/A";
            // Timestamps are in seconds and are multiplied by 1000 to get the milliseconds getDate
            // expects.
            String startedDate = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");

            long mills = 0;
            if (nexthistoryMarker != null) {
                startedOnTime = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                mills = (nexthistoryMarker.getTime() * 1000L) - (historyMarker.getTime() * 1000L);
            }

            // Breaks the gap into days, hours, minutes and seconds by subtracting each whole unit
            // in turn. A gap of 93784 s gives 1 day, 2 h, 3 min and 4 s, shown as "01d 02:03:04".
            // With no following point the gap stays 0 and the row reads "00d 00:00:00".
            long days = TimeUnit.MILLISECONDS.toDays(mills);
            mills -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(mills);
            mills -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
            mills -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mills);

            // hAddressTv is handed to decodeAddressFromLatLng, which writes the address for these
            // coordinates into it.
            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);
            // The first text is replaced by the branch below: "wifi" and "wi-fi" in any case show
            // "Wi-Fi", a null type shows only the label, and any other type is shown in upper
            // case.
            connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            if (historyMarker.getType() == null) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon));
            } else if (historyMarker.getType().equalsIgnoreCase("wifi") || historyMarker.getType().equalsIgnoreCase("wi-fi")) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " Wi-Fi");
            } else if (historyMarker.getType().equalsIgnoreCase("GPS")) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
            } else
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
            // A battery of 0 hides both battery views. Values 1 to 25 show one bar, up to 50 two,
            // up to 75 three, and up to 100 four. A value outside 1 to 100 shows its text but
            // keeps whichever bar icon was set before.
            if (historyMarker.battery != 0) {
                battery_desc2.setVisibility(View.VISIBLE);
                hbatteryIV.setVisibility(View.VISIBLE);
                battery_desc2.setText(historyMarker.battery + "%");
                if (historyMarker.getBattery() >= 0 && historyMarker.getBattery() <= 25) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                } else if (historyMarker.battery > 25 && historyMarker.battery <= 50) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                } else if (historyMarker.battery > 50 && historyMarker.battery <= 75) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                } else if (historyMarker.battery > 75 && historyMarker.battery <= 100) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }
            } else {
                battery_desc2.setVisibility(View.GONE);
                hbatteryIV.setVisibility(View.GONE);
            }
            hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + startedDate);

            // When either coordinate is exactly 0, the latitude, longitude, speed and stop rows
            // keep the previous point's values.
            if ((historyMarker.getLat() != 0) && (historyMarker.getLng() != 0)) {
                lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                // A stopped point shows when it stopped (its own time), when movement resumed (the
                // following point's time or "N/A") and how long that took. A moving point shows
                // its speed, labelled Kph when "speed_unit" is true and Mph otherwise.
                if (historyMarker.getSpeed() == 0) {
                    stoppedLL.setVisibility(View.VISIBLE);
                    speedTVLL.setVisibility(View.INVISIBLE);
                    stoppedOnTV.setText(startedDate);
                    startedOnTV.setText(startedOnTime);

                    stoppedDurationTV.setText(String.format("%02d", days) + "d " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                } else {
                    stoppedLL.setVisibility(View.GONE);
                    speedTVLL.setVisibility(View.VISIBLE);
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        speedTV.setText(historyMarker.getSpeed() + " Kph");
                    } else
                        speedTV.setText(historyMarker.getSpeed() + " Mph");
                }
            }
            // Zooms to street level, 16, on the newly selected point, which the card alone does
            // not do.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(historyMarker.getLat(), historyMarker.getLng()), 16.0f));

        }

    }

    //previous marker info
    public void setPreviousMarkerValues() {
        historyMarker = null;
        for (int i = 0; i < historyMarkerArrayList.size(); i++) {
            if (defaultMarkerTitle.equals(historyMarkerArrayList.get(i).getTitle())) {
                if (i - 1 >= 0) {
                    historyMarker = historyMarkerArrayList.get(i - 1);
                }
                // Set whenever a title matches, even at index 0 where no earlier point exists; the
                // card is then left unchanged because historyMarker stays null.
                nexthistoryMarker = historyMarkerArrayList.get(i);
            }
        }

        if (historyMarker != null) {
            defaultMarkerTitle = historyMarker.getTitle();
            latitude = historyMarker.getLat();
            longitude = historyMarker.getLng();
            String startedOnTime = "N/A";
            String startedDate = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");

            long mills = 0;
            if (nexthistoryMarker != null) {
                startedOnTime = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                mills = (nexthistoryMarker.getTime() * 1000L) - (historyMarker.getTime() * 1000L);
            }

            // Same breakdown as in setNextMarkerValues, here for the gap between the earlier point
            // and the one selected before it.
            long days = TimeUnit.MILLISECONDS.toDays(mills);
            mills -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(mills);
            mills -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
            mills -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(mills);

            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);
            connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            if (historyMarker.getType() == null) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon));
            } else if (historyMarker.getType().equalsIgnoreCase("wifi") || historyMarker.getType().equalsIgnoreCase("wi-fi")) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " Wi-Fi");
            } else if (historyMarker.getType().equalsIgnoreCase("GPS")) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
            } else
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
            if (historyMarker.battery != 0) {
                battery_desc2.setVisibility(View.VISIBLE);
                hbatteryIV.setVisibility(View.VISIBLE);
                battery_desc2.setText(historyMarker.battery + "%");
                if (historyMarker.getBattery() >= 0 && historyMarker.getBattery() <= 25) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                } else if (historyMarker.battery > 25 && historyMarker.battery <= 50) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                } else if (historyMarker.battery > 50 && historyMarker.battery <= 75) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                } else if (historyMarker.battery > 75 && historyMarker.battery <= 100) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }
            } else {
                battery_desc2.setVisibility(View.GONE);
                hbatteryIV.setVisibility(View.GONE);
            }

            hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + startedDate);
            if ((historyMarker.getLat() != 0) && (historyMarker.getLng() != 0)) {
                lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                if (historyMarker.getSpeed() == 0) {
                    stoppedLL.setVisibility(View.VISIBLE);
                    speedTVLL.setVisibility(View.INVISIBLE);
                    stoppedOnTV.setText(startedDate);
                    startedOnTV.setText(startedOnTime);

                    stoppedDurationTV.setText(String.format("%02d", days) + "d " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                } else {
                    stoppedLL.setVisibility(View.GONE);
                    speedTVLL.setVisibility(View.VISIBLE);
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        speedTV.setText(historyMarker.getSpeed() + " Kph");
                    } else
                        speedTV.setText(historyMarker.getSpeed() + " Mph");
                }
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(historyMarker.getLat(), historyMarker.getLng()), 16.0f));

        }
    }

    /**
     * Zooms to fit every point in the tapped cluster with 100 px padding. Returning true stops the
     * cluster manager's default handling.
     */
    @Override
    public boolean onClusterClick(Cluster<ClusterIcon> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterIcon item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();
        // A bounds update without an explicit size throws when the map has no size yet, so that
        // failure is printed instead of crashing the tap.
        try {
            // Animate camera to the bounds
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<ClusterIcon> cluster) {

    }

    /**
     * Shows one tapped point in the card in point mode. It copies each point's index title onto
     * the point and rebuilds the ordered navigation list, then finds the tapped point and the one
     * after it by scanning shownHistoryMarkers in drawing order. Returning false lets the map's
     * default marker-click handling run.
     */
    @Override
    public boolean onClusterItemClick(ClusterIcon item) {
        // The renderer gave this marker the item's index title in onBeforeClusterItemRendered,
        // which is how it is matched to a point below.
        Marker marker = historyRenderer.getMarker(item);
        if (marker.getTitle() != null) {
            defaultMarker = marker;
            defaultMarkerTitle = marker.getTitle();
            previousDefaultMarker = marker;
            fromToLinearLayout.setVisibility(View.GONE);
            historyDescL.setVisibility(View.VISIBLE);
            streetViewLL.setVisibility(View.VISIBLE);
            previousIV.setVisibility(View.VISIBLE);
            nextIV.setVisibility(View.VISIBLE);
            startStopLL.setVisibility(View.GONE);
            roadNamelinearLayout.setVisibility(View.VISIBLE);
            close_history_dialog.setVisibility(View.VISIBLE);
            hdeviceImage.setVisibility(View.VISIBLE);
            String startedOnTime = "N/A";
            long mills = 0;
            // The list is rebuilt on every tap so next and previous navigation always follows the
            // current drawing order and carries the index titles.
            historyMarkerArrayList.clear();
            for (Map.Entry<HistoryMarker, MarkerOptions> entry : shownHistoryMarkers.entrySet()) {
                HistoryMarker historyMarker = entry.getKey();
                historyMarker.setTitle(entry.getValue().getTitle());
                historyMarkerArrayList.add(historyMarker);
            }

            boolean isFound = false;
            nexthistoryMarker = null;
            // Once the tapped point is found, the next loop pass records the following entry and
            // stops. The last point therefore has no next point and a zero duration.
            for (Map.Entry<HistoryMarker, MarkerOptions> entry : shownHistoryMarkers.entrySet()) {
                //To get the next entry
                if (isFound) {
                    nexthistoryMarker = entry.getKey();
                    break;
                }
                if (marker.getTitle().equals(entry.getValue().getTitle())) {
                    historyMarker = entry.getKey();
                    isFound = true;
                }

            }
            if (historyMarker != null) {
                latitude = historyMarker.getLat();
                longitude = historyMarker.getLng();
                String startedDate = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");


                if (nexthistoryMarker != null) {
                    startedOnTime = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                    mills = (nexthistoryMarker.getTime() * 1000L) - (historyMarker.getTime() * 1000L);
                }

                // Same breakdown and card fill-in as in setNextMarkerValues, but without moving
                // the camera.
                long days = TimeUnit.MILLISECONDS.toDays(mills);
                mills -= TimeUnit.DAYS.toMillis(days);
                long hours = TimeUnit.MILLISECONDS.toHours(mills);
                mills -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(mills);
                mills -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(mills);
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
                if (historyMarker.getType() == null) {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon));
                } else if (historyMarker.getType().equalsIgnoreCase("wifi") || historyMarker.getType().equalsIgnoreCase("wi-fi")) {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " Wi-Fi");
                } else if (historyMarker.getType().equalsIgnoreCase("gps")) {
                    connectionTV2.setText("Tracking type: " + historyMarker.getType().toUpperCase());
                } else
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
                if (historyMarker.battery != 0) {
                    battery_desc2.setVisibility(View.VISIBLE);
                    hbatteryIV.setVisibility(View.VISIBLE);
                    battery_desc2.setText(historyMarker.battery + "%");
                    if (historyMarker.getBattery() >= 0 && historyMarker.getBattery() <= 25) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                    } else if (historyMarker.battery > 25 && historyMarker.battery <= 50) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                    } else if (historyMarker.battery > 50 && historyMarker.battery <= 75) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                    } else if (historyMarker.battery > 75 && historyMarker.battery <= 100) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                    }
                } else {
                    battery_desc2.setVisibility(View.GONE);
                    hbatteryIV.setVisibility(View.GONE);
                }
                hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + startedDate);
                if ((historyMarker.getLat() != 0) && (historyMarker.getLng() != 0)) {
                    lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                    lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                    if (historyMarker.getSpeed() == 0) {
                        stoppedLL.setVisibility(View.VISIBLE);
                        speedTVLL.setVisibility(View.INVISIBLE);
                        stoppedOnTV.setText(startedDate);
                        startedOnTV.setText(startedOnTime);

                        stoppedDurationTV.setText(String.format("%02d", days) + "d " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                    } else {
                        stoppedLL.setVisibility(View.GONE);
                        speedTVLL.setVisibility(View.VISIBLE);
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            speedTV.setText(historyMarker.getSpeed() + " Kph");
                        } else
                            speedTV.setText(historyMarker.getSpeed() + " Mph");
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterIcon item) {

    }

    /**
     * Draws single points with their own precomputed icons and groups of points as one generated
     * icon showing the group size. Grouping depends on the outer fragment's current zoom.
     */
    private class HistoryRenderer extends DefaultClusterRenderer<ClusterIcon> {
        private final TextView mCountView;
        IconGenerator mIconGenerator;
        private GoogleMap googleMap;

        HistoryRenderer(BaseActivity context, GoogleMap map, ClusterManager<ClusterIcon> clusterManager) {
            super(context, map, clusterManager);
            googleMap = map;
            View multiProfile = context.getLayoutInflater().inflate(R.layout.custom_cluster_layout, null);
            // One shared content view produces every cluster icon, so its count text must be set
            // immediately before each makeIcon call. The transparent background leaves only the
            // layout visible.
            mIconGenerator = new IconGenerator(context.getApplicationContext());
            mCountView = multiProfile.findViewById(R.id.countTV);
            mIconGenerator.setContentView(multiProfile);
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            mIconGenerator.setBackground(colorDrawable);
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterIcon clusterIcon, MarkerOptions markerOptions) {
            // The index title set here is what onClusterItemClick uses to find the matching point;
            // the icon is the stop, speed or default one chosen in drawHistoryMarkers.
            markerOptions.title(clusterIcon.getTitle())
                    .icon(clusterIcon.getMarkerIcon());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterIcon> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getClusterIcon(cluster));
        }

        /**
         * Redraws the icon when an existing cluster changes, so the count stays current.
         */
        @Override
        protected void onClusterUpdated(Cluster<ClusterIcon> cluster, Marker marker) {
            marker.setIcon(getClusterIcon(cluster));
        }

        private BitmapDescriptor getClusterIcon(Cluster<ClusterIcon> cluster) {
            int count = 0;
            for (ClusterIcon it : cluster.getItems()) {
                if (count == 4) {
                    break;
                }
                count++;
            }
            // The count shows the cluster size followed by "+", so a seven-point cluster reads
            // "7+".
            mCountView.setText(cluster.getSize() + "+");
            // Draw a single View
            return BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());
        }

        /**
         * Groups only clusters of two or more points, and only while the last recorded zoom is
         * below 20. From zoom 20 upward every point is drawn on its own.
         */
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster){
            if(shouldCluster_zoom < 20 && cluster.getSize() > 1)
                return true;
            else
                return false;
        }
    }

}
