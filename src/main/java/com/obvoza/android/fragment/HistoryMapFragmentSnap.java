/*
 * Shows a device's location history on a Google map, snapped to roads by an OSRM route request.
 * When the map is ready, snapOnRoad encodes the logged points and sends them to the routing
 * service. The reply is merged into one list of real logs and generated intersection points, which
 * drawHistoryMarkers turns into cluster items, direction arrows, camera bounds and a single
 * polyline. showMapPreview then fits the camera and fills the summary card. Tapping a rendered
 * point opens a detail card, and next and previous step through real points by the numeric titles
 * given while drawing.
 */
package com.obvoza.android.fragment;

import android.content.Context;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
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
import com.obvoza.android.model.osrm.Intersection;
import com.obvoza.android.model.osrm.Leg;
import com.obvoza.android.model.osrm.PointToPointResponse;
import com.obvoza.android.model.osrm.Route;
import com.obvoza.android.model.osrm.Step;
import com.obvoza.android.networking.APIOSRM;
import com.obvoza.android.networking.OSRMRetrofitClient;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.SphericalUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fragment is its own listener for map, marker, view and cluster events; one onClick handles
 * every registered view by comparing the clicked view's identity.
 */
public class HistoryMapFragmentSnap extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener,
        ClusterManager.OnClusterClickListener<ClusterIcon>,
        ClusterManager.OnClusterInfoWindowClickListener<ClusterIcon>,
        ClusterManager.OnClusterItemClickListener<ClusterIcon>,
        ClusterManager.OnClusterItemInfoWindowClickListener<ClusterIcon> {
    private ClusterManager<ClusterIcon> mClusterManager;
    /**
     * Starts at 10, is overwritten by the camera-change listener on every camera move, and is read
     * by HistoryRenderer.shouldRenderAsCluster.
     */
    public float shouldCluster_zoom = 10;
    private HistoryRenderer historyRenderer;
    /**
     * Traffic layer switch, 1 on and 0 off. changeMapTypeBorder reads it because each map-type
     * case resets every button background, and the traffic button must keep its highlight while
     * traffic is on.
     */
    private int traffic_int = 0;
    private MapView mapView;
    private GoogleMap googleMap;
    private ArrayList<HistoryMarker> mMarkers;
    /**
     * Coordinates of the point last shown in the detail card. The street view button opens at
     * these, so they are 0,0 until a point has been chosen.
     */
    private double latitude, longitude;
    private LinearLayout streetFFL, hybridFFL, satelliteFFL, mapColorLL, trafficLL, terrainLL, streetViewLL, map_details;
    private LinearLayout defaultLL;
    private LinearLayout hybridLL, satelliteLL;
    /**
     * The point shown in the detail card and its neighbours; the time from historyMarker to
     * nexthistoryMarker is shown as the stop duration.
     */
    private HistoryMarker historyMarker = null;
    private HistoryMarker nexthistoryMarker = null;
    private HistoryMarker previoushistoryMarker = null;
    private boolean click_marker = false;
    private LatLngBounds.Builder boundsBuilder;
    private boolean darkTheme = true;
    private boolean mapColor = false;
    private boolean mapNameBoolean = false;
    private boolean satelliteBoolean = false;
    private boolean terrainBoolean = false;
    private ImageView nextIV, previousIV, closeMapDetailsIV, hbatteryIV;
    /**
     * Title of the chosen cluster item, one of the numeric strings drawHistoryMarkers gives real
     * points. Next and previous search historyMarkerArrayList for this title; while it is empty no
     * numeric title matches, so both buttons do nothing.
     */
    private String defaultMarkerTitle = "";
    private Marker defaultMarker;
    private Marker previousDefaultMarker;
    private LinearLayout hdeviceNameL, mapType, startStopLL;
    private ImageView close_history_dialog;
    private CardView historyDescL;
    private CircleImageView hdeviceImage;
    private Device2 loc;
    private LinearLayout latlongLinearLayout, roadNamelinearLayout, fromToLinearLayout, speedTVLL, stoppedLL;
    TextView hdeviceName, lat, lon, stoppedOnTV, startedOnTV, stoppedDurationTV, speedTV, hAddressTv, connectionTV2, streetViewTV, battery_desc2;
    TextView hdateTV, location_approx, fromDate, toDate;
    private PointToPointResponse pointToPointResponse;
    /**
     * Arrow markers already on the map, keyed by the later point of each pair; the snap toggle
     * removes every one before redrawing.
     */
    private Map<HistoryMarker, Marker> shownArrowMarkers;
    /**
     * Real points mapped to marker options carrying their numeric title. A LinkedHashMap keeps
     * insertion order, which is drawing order, and showMarkerDetails depends on that order to find
     * the point after the tapped one.
     */
    private Map<HistoryMarker, MarkerOptions> shownHistoryMarkers;
    private Polyline shownHistoryPolyline;
    /**
     * Collects every drawn position, real and generated, in order; it is added to the map as one
     * polyline after the route reply or failure is handled, and showMapPreview skips the camera
     * move while it has no points.
     */
    private PolylineOptions polyOptions;
    /**
     * Real points in drawing order with their titles copied in; rebuilt each time a point's
     * details open, and searched by next and previous.
     */
    private ArrayList<HistoryMarker> historyMarkerArrayList = new ArrayList<>();
    private int index = 0;
    private APIOSRM apiosrm;
    /**
     * Merged list built from the route reply, or a copy of the raw logs when the request fails. It
     * stays null until one of those callbacks runs, and the snap toggle returns early while it is
     * null.
     */
    private ArrayList<HistoryMarker> mMarkersWithInterpolateds;
    private ToggleButton toggleButton_snapOnRoad;
    /**
     * Set by the snap toggle and handed to each drawHistoryMarkers call.
     */
    private boolean isIncludeInterpolatedPoints = false;

    public HistoryMapFragmentSnap() {
        // Linked maps are used so that iterating them follows the order in which points were
        // drawn.
        shownArrowMarkers = new LinkedHashMap<>();
        shownHistoryMarkers = new LinkedHashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView only works when the fragment's lifecycle is forwarded to it, so onCreate is
        // passed on before the map is requested; onResume here starts it without waiting for the
        // fragment's own onResume.
        mapView.onCreate(savedInstanceState);
        streetFFL = (LinearLayout) view.findViewById(R.id.streetFFL);
        streetFFL.setOnClickListener(this);
        mapView.getMapAsync(this);
        mapView.onResume();
        historyDescL = (CardView) view.findViewById(R.id.historyDescL);
        mapType = (LinearLayout) view.findViewById(R.id.mapType);
        mapType.setOnClickListener(this);

        hybridLL = (LinearLayout) view.findViewById(R.id.hybridLL);
        defaultLL = (LinearLayout) view.findViewById(R.id.defaultLL);
        satelliteLL = (LinearLayout) view.findViewById(R.id.satelliteLL);
        streetViewTV = view.findViewById(R.id.streetViewTV);

        map_details = (LinearLayout) view.findViewById(R.id.map_details);
        map_details.setOnClickListener(this);
        hdeviceNameL = (LinearLayout) view.findViewById(R.id.hdeviceNameL);
        streetViewLL = view.findViewById(R.id.streetViewLL);

        hdeviceName = (TextView) view.findViewById(R.id.hdeviceName);
        hybridFFL = (LinearLayout) view.findViewById(R.id.hybridFFL);
        hybridFFL.setOnClickListener(this);
        satelliteFFL = (LinearLayout) view.findViewById(R.id.satelliteFFL);
        satelliteFFL.setOnClickListener(this);
        mapColorLL = (LinearLayout) view.findViewById(R.id.mapColorLL);
        mapColorLL.setOnClickListener(this);
        trafficLL = (LinearLayout) view.findViewById(R.id.trafficLL);
        trafficLL.setOnClickListener(this);
        terrainLL = (LinearLayout) view.findViewById(R.id.terrainLL);
        terrainLL.setOnClickListener(this);
        closeMapDetailsIV = (ImageView) view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);
        connectionTV2 = (TextView) view.findViewById(R.id.connectionTV2);
        startedOnTV = view.findViewById(R.id.startedOnTV);
        stoppedDurationTV = (TextView) view.findViewById(R.id.stoppedDurationTV);
        stoppedLL = (LinearLayout) view.findViewById(R.id.stoppedLL);
        battery_desc2 = (TextView) view.findViewById(R.id.battery_desc2);
        speedTVLL = (LinearLayout) view.findViewById(R.id.speedTVLL);
        hbatteryIV = (ImageView) view.findViewById(R.id.hbatteryIV);
        lat = (TextView) view.findViewById(R.id.lat);
        lon = (TextView) view.findViewById(R.id.lon);
        roadNamelinearLayout = (LinearLayout) view.findViewById(R.id.roadNamelinearLayout);
        hdateTV = (TextView) view.findViewById(R.id.hdateTV);
        speedTV = (TextView) view.findViewById(R.id.speedTV);
        hAddressTv = (TextView) view.findViewById(R.id.hAddressTv);
        latlongLinearLayout = (LinearLayout) view.findViewById(R.id.latlongLinearLayout);
        location_approx = (TextView) view.findViewById(R.id.location_approx);
        fromToLinearLayout = (LinearLayout) view.findViewById(R.id.fromToLinearLayout);
        fromDate = (TextView) view.findViewById(R.id.fromDate);
        toDate = (TextView) view.findViewById(R.id.toDate);


        close_history_dialog = (ImageView) view.findViewById(R.id.close_history_dialog);
        hdeviceImage = (CircleImageView) view.findViewById(R.id.hdeviceImage);
        stoppedOnTV = (TextView) view.findViewById(R.id.stoppedOnTV);
        // Hides the detail card and the street view button together, leaving the map alone.
        close_history_dialog.setOnClickListener(v -> {
            historyDescL.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);
        });
        startStopLL = (LinearLayout) view.findViewById(R.id.startStopLL);
        previousIV = (ImageView) view.findViewById(R.id.previousIV);
        nextIV = (ImageView) view.findViewById(R.id.nextIV);
        previousIV.setOnClickListener(this);
        nextIV.setOnClickListener(this);
        streetViewLL.setOnClickListener(this);

        toggleButton_snapOnRoad = view.findViewById(R.id.toggleButton_snapOnRoad);
        toggleButton_snapOnRoad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isPressed) {
                // Clears the cluster items and the arrows and redraws from the merged real and
                // interpolated list, then regroups the items at once.
                isIncludeInterpolatedPoints = isPressed;
                // There is nothing to redraw until onMapReady has made the cluster manager and a
                // route callback has built the merged list.
                if (mClusterManager == null || mMarkersWithInterpolateds == null) {
                    return;
                }
                mClusterManager.clearItems();
                for (Marker arrow : shownArrowMarkers.values()) arrow.remove();
                shownArrowMarkers.clear();
                // Passes true so the cluster manager regroups at once, unlike the route callbacks,
                // which cluster after their own steps.
                drawHistoryMarkers(mMarkersWithInterpolateds, true, isIncludeInterpolatedPoints);
            }
        });

        // The history comes from the hosting activity; snapOnRoad and the failure fallback both
        // read this list.
        mMarkers = baseActivity.historyInfo.getHistoryMarkers();

        boundsBuilder = new LatLngBounds.Builder();

        // Retrofit interface for the routing service, built on the activity's client for that
        // service.
        apiosrm = OSRMRetrofitClient
                .with(baseActivity)
                .getClient("https://router.project-osrm.org")
                .create(APIOSRM.class);

        // A 3.5 px line in the primary color. drawHistoryMarkers appends to these options, so they
        // have to exist before any drawing starts.
        polyOptions = new PolylineOptions()
                .width(3.5f)
                .color(ResourcesCompat.getColor(this.baseActivity.getResources(), R.color.colorPrimary, null));
    }

    @Override
    protected void initDataBinding() {
    }

    @Override
    protected void initFragmentImpl() {
    }

    @Override
    public void onResume() {
        // Forwards resume to the MapView; the null check covers a call before onViewCreated
        // assigned it.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment itself, and destroyed in onDestroyView,
        // matching the forwarding the view requires.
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

    @Override
    public void onMapReady(final GoogleMap map) {
        googleMap = map;
        // Hides the map toolbar and compass; the fragment supplies its own map-type and street
        // view controls.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);

        // The saved map type is a string in the activity store. With none saved, "5" selects
        // hybrid; a non-numeric value would make parseInt throw here.
        int currentMapType = Integer.parseInt(baseActivity.store
                .getString("MAP_TYPE", "5"));

        changeMapTypeBorder(currentMapType);

        // This handler consumes every tap. It stays the map's marker listener only when there is
        // no history, because the branch below hands marker clicks to the cluster manager instead.
        googleMap.setOnMarkerClickListener(this);

        // With no history, no cluster manager is made, snapOnRoad never runs, and only the
        // current-device marker below can appear.
        if (baseActivity.historyInfo != null && baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            mClusterManager = new ClusterManager<ClusterIcon>(baseActivity, googleMap);

            googleMap.setOnCameraIdleListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);

            historyRenderer = new HistoryRenderer(baseActivity, googleMap, mClusterManager);
            NonHierarchicalDistanceBasedAlgorithm<ClusterIcon> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
            // Items closer than 80 of the algorithm's distance units join one cluster; the
            // renderer still decides per cluster whether to draw it grouped.
            algorithm.setMaxDistanceBetweenClusteredItems(80);
            mClusterManager.setAlgorithm(algorithm);

            mClusterManager.setRenderer(historyRenderer);

            googleMap.setOnCameraIdleListener(mClusterManager);
            googleMap.setOnMarkerClickListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);

            // Keeps shouldCluster_zoom in step with the camera so the renderer can read the zoom.
            googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    shouldCluster_zoom = cameraPosition.zoom;
                }
            });

            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            index = 0;
            // Starts the route request; all drawing waits for its reply or failure.
            snapOnRoad();
        }

        // Independently of history, the device's current location gets its own photo marker when
        // the activity holds one with both coordinates.
        loc = baseActivity.locationsDEV;
        if (loc != null && loc.getLat() != null && loc.getLng() != null) {
            createMarker(loc.getLat(), loc.getLng(), baseActivity.store.getString("currentDeviceName"), 0, loc.getIcon_url(), loc.getLocation_type());
        }

    }

    /**
     * Applies one of five map looks, saves its number under MAP_TYPE for the next opening and
     * highlights the matching button: 1 normal with the standard style, 2 satellite, 3 terrain, 4
     * normal with a dark style, 5 hybrid. mapNameBoolean picks the style without place names. Any
     * other number matches no case and changes nothing.
     */
    private void changeMapTypeBorder(int i) {
        switch (i) {
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                try {
                    mapColorLL.setBackgroundResource(0);
                    // setMapStyle returns false when the style JSON can't be parsed, which is only
                    // logged; a missing raw resource throws NotFoundException, caught below.
                    boolean success = mapNameBoolean ? googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            baseActivity, R.raw.style_json_remove_names))
                            : googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                            baseActivity, R.raw.style_json_standard));
                    mapView.invalidate();
                    if (!success) {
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
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // The street view label is set white over satellite, hybrid and dark looks and
                // black over the normal and terrain looks.
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                boolean success = mapNameBoolean ?
                        googleMap.setMapStyle(MapStyleOptions
                                .loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names))
                        : googleMap.setMapStyle(MapStyleOptions
                        .loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                mapView.invalidate();
                if (!success) {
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
            case 3:
                // Terrain sets the standard style, so a dark style from the previous type does not
                // stay in effect.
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
            case 4:
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    boolean success2 = mapNameBoolean
                            ? googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode))
                            : googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                    if (!success2) {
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
            case 5:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                success = mapNameBoolean ?
                        googleMap.setMapStyle(MapStyleOptions
                                .loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names))
                        : googleMap.setMapStyle(MapStyleOptions
                        .loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                mapView.invalidate();
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "5");
                defaultLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
        }
    }


    /**
     * Adds a photo marker built from an inflated layout drawn to a bitmap. A location type of GSM,
     * in any case, uses the red layout and leaves its text unset; any other type prints the title.
     * Nothing is added when icon is null, and location_type must not be null since it is compared
     * without a check.
     */
    private void createMarker(double latitude, double longitude, String title, int tag, String icon, String location_type) {
        final View view;
        if (location_type.equalsIgnoreCase("GSM")) {
            view = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout_red, null);
            TextView tv = view.findViewById(R.id.text);
            tv.setVisibility(View.VISIBLE);
        } else {
            view = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
            TextView tv = view.findViewById(R.id.text);
            tv.setText("" + title);
        }

        if (icon != null) {
            final CircleImageView markerImage = view.findViewById(R.id.userIV);

            // The anchor is centred horizontally and set at 0.7059 of the bitmap's height from its
            // top, so that point of the image sits on the coordinates.
            final Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.7059f)
                    .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(view)))
                    .title(title));

            marker.setTag(tag);
            // The first bitmap is captured before the photo arrives and shows the placeholder.
            // Once Picasso fills the image view, onSuccess captures the view again and swaps the
            // new bitmap into the marker; on error the marker keeps the first bitmap.
            Picasso.get().load(icon).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(markerImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    try {
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(view)));
                        Picasso.get().load(icon).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(markerImage);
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
     * Snapshots an off-screen view into a bitmap. The display size is passed straight to measure;
     * a raw pixel count has MeasureSpec's UNSPECIFIED mode bits, so the view measures at its own
     * preferred size, and the bitmap takes that measured size. Drawing onto a canvas over the new
     * ARGB_8888 bitmap copies the view's current content.
     */
    private Bitmap createDrawableFromView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == nextIV) {
            setNextMarkerValues();
        } else if (v == previousIV) {
            setPreviousMarkerValues();
        } else if (v == streetViewLL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "StreetView");

            try {
                // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so a
                // point at 48.8584, 2.2945 gives cbll=48.858400,2.294500. Setting the maps app
                // package makes startActivity throw when that app is absent, and the catch then
                // shows the install message.
                Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f", latitude, longitude));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (Exception e) {
                showMessage(getString(R.string.please_install_google_app));
            }
        } else if (v == mapType) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Map Type");
            // The map-type button only opens and closes the options panel; the options themselves
            // call changeMapTypeBorder.
            if (map_details.getVisibility() != View.VISIBLE) {
                map_details.setVisibility(View.VISIBLE);
            } else {
                map_details.setVisibility(View.GONE);
            }
        } else if (v == streetFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Change map to StreetView");
            // The mapColor, satelliteBoolean and terrainBoolean flags are recorded here, while the
            // visible look comes from the changeMapTypeBorder call.
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(1);
        } else if (v == terrainLL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Change map to TerrainView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = true;
            changeMapTypeBorder(3);
        } else if (v == satelliteFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Change map to SatelliteView");
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(2);
        } else if (v == hybridFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Change map to HybridView");
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(5);
        } else if (v == mapColorLL) {
            mapColor = true;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(4);
        } else if (v == trafficLL) {
            // Flips the traffic layer and its button highlight together; traffic_int keeps the
            // state that changeMapTypeBorder reads.
            if (traffic_int == 0) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Change map to enable TrafficView");
                traffic_int = 1;
                googleMap.setTrafficEnabled(true);
                trafficLL.setBackgroundResource(R.drawable.white_button_bg);
            } else {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click", "Change map to disable TrafficView");

                traffic_int = 0;
                googleMap.setTrafficEnabled(false);
                trafficLL.setBackgroundResource(0);
            }
        } else if (v == closeMapDetailsIV) {
            map_details.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Draws one history run. Real points become cluster items; every point, real or generated,
     * extends the bounds and the polyline and gets an arrow from the previous point. The route
     * callbacks pass false for checkClusterNeeds and cluster afterwards themselves.
     */
    private void drawHistoryMarkers(final ArrayList<HistoryMarker> mMarkers, boolean checkClusterNeeds, boolean isIncludeInterpolatedPoints) {
        // Counts real points only, so their titles run "0", "1", "2" in drawing order with
        // generated points skipped; showMarkerDetails and next/previous depend on this numbering.
        int markerTypeCounter = 0;
        for (int i = 0; i < mMarkers.size(); i++) {
            final HistoryMarker historyMarker = mMarkers.get(i);

            if (mMarkers.get(i).getType() != null) {

                // The accuracy text is set from each typed point in turn, so after the loop it
                // reflects the last point with a type. A true speed_unit setting picks the metric
                // strings; an unknown type clears the text.
                switch (mMarkers.get(i).getType()) {
                    case "gps":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                        } else {
                            location_approx.setText(baseActivity.getString(R.string.location_15_to_60feet));
                        }
                        break;
                    case "wifi":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                        } else {
                            location_approx.setText(baseActivity.getString(R.string.location_60_to_300ft));
                        }
                        break;
                    case "gsm":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_50_1000m));
                        } else {
                            location_approx.setText(baseActivity.getString(R.string.location_160_to_3200ft));
                        }
                        break;
                    default:
                        location_approx.setText("");

                }
            }

            // Default icon for a moving real point; stopped and speeding points replace it below.
            BitmapDescriptor bmpDescriptorMarker = BitmapDescriptorFactory.fromResource(R.drawable.markers);
            LatLng latLng = convertUserPosToLatLng(historyMarker.getPosition());
            // Only real (non-generated) points become cluster items
            if (!historyMarker.isGenerated) {
                // The speed limit comes from the store as text, with 500 when it is empty. Speed 0
                // gets the stop icon; above the limit, and only with SPEED_ALERT on, the alert
                // icon. With a limit of 80, a speed of 95 shows the alert icon only when alerts
                // are enabled.
                int speedLimit = !TextUtils.isEmpty(baseActivity.store.getString("SPEED_LIMIT", "500")) ?
                        Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500")) :
                        500;
                if (mMarkers.get(i).getSpeed() == 0) {
                    bmpDescriptorMarker = BitmapDescriptorFactory.fromResource(R.drawable.stop_marker);
                } else if (mMarkers.get(i).getSpeed() > speedLimit && baseActivity.store.getBoolean("SPEED_ALERT")) {
                    bmpDescriptorMarker = BitmapDescriptorFactory.fromResource(R.drawable.history_marker);
                }

                if (mMarkers.get(i).isGenerated) {
                    bmpDescriptorMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker);
                }
                // The counter becomes the item's title, which the renderer puts on its marker and
                // showMarkerDetails later matches.
                ClusterIcon offsetItem = new ClusterIcon(latLng, bmpDescriptorMarker, String.valueOf(markerTypeCounter));

                mClusterManager.addItem(offsetItem);
                // Kept alongside the cluster item so showMarkerDetails can pair a tapped title
                // with its point.
                final MarkerOptions marker = new MarkerOptions().visible(!historyMarker.isGenerated).position(latLng).title(String.valueOf(markerTypeCounter));
                shownHistoryMarkers.put(historyMarker, marker);
                markerTypeCounter++;
            }

            // Both real and generated points widen the camera bounds and extend the line, so the
            // route follows the snapped path even where no marker is shown.
            boundsBuilder.include(latLng);
            polyOptions.add(latLng);

            if (i > 0) {
                final BitmapDescriptor marker_arrow = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_arrow);
                HistoryMarker prevHistoryMarker = mMarkers.get(i - 1);
                // Two entries at one spot, such as a repeated log, are at zero distance and get no
                // arrow.
                double dist = SphericalUtil.computeDistanceBetween(prevHistoryMarker.getPosition(), historyMarker.getPosition());
                if (dist > 0) {
                    double bearing = SphericalUtil.computeHeading
                            (prevHistoryMarker.getPosition(), historyMarker.getPosition());
                    // The arrow icon is turned half a turn from the heading, so a heading of 90
                    // becomes a rotation of 270. flat keeps it lying on the map as the camera
                    // tilts, and zIndex -5 draws it under markers with the default z-index.
                    bearing = bearing + 180;
                    // Middle Arrow marker for polyline
                    LatLng position1 = new LatLng(historyMarker.getPosition().latitude, historyMarker.getPosition().longitude);
                    LatLng position2 = new LatLng(mMarkers.get(i - 1).getPosition().latitude, mMarkers.get(i - 1).getPosition().longitude);
                    LatLng polylineCentroid = getPolylineCentroid(position1, position2);
                    Marker arrowMarker = googleMap.addMarker(new MarkerOptions()
                            .position(polylineCentroid)
                            .rotation((float) bearing)
                            .flat(true)
                            .zIndex(-5)
                            .icon(marker_arrow));

                    // Keyed by the later point, so the toggle can find and remove every arrow in
                    // one pass.
                    shownArrowMarkers.put(historyMarker, arrowMarker);
                }
            }
        }
        // Route callbacks pass false and call cluster themselves after the polyline and other
        // steps.
        if (checkClusterNeeds) {
            mClusterManager.cluster();
        }
    }

    private LatLng convertUserPosToLatLng(UserLatLng position) {
        // A null position gives a null LatLng rather than throwing here.
        if (position == null) return null;
        return new LatLng(position.getLatitude(), position.getLongitude());
    }

    /**
     * Moves the card to the real point after the current title. The loop checks every entry
     * without stopping, so with a repeated title the last match decides. At the last point
     * historyMarker stays null and nothing changes; the point two places ahead, when present,
     * gives the stop's end time, and otherwise the end reads N/A with a zero duration.
     */
    public void setNextMarkerValues() {
        historyMarker = null;
        nexthistoryMarker = null;
        for (int i = 0; i < historyMarkerArrayList.size(); i++) {
            if (defaultMarkerTitle.equals(historyMarkerArrayList.get(i).getTitle())) {
                if ((i + 1) < historyMarkerArrayList.size()) {
                    historyMarker = historyMarkerArrayList.get(i + 1);
                }
                if ((i + 2) < historyMarkerArrayList.size()) {
                    nexthistoryMarker = historyMarkerArrayList.get(i + 2);
                }
            }
        }
        if (historyMarker != null) {
            defaultMarkerTitle = historyMarker.getTitle();
            latitude = historyMarker.getLat();
            longitude = historyMarker.getLng();
            String start_date = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
            String stopped_on = "N/A";
            long diff = 0;
            if (nexthistoryMarker != null) {
                stopped_on = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                // Point times are in seconds, so both are scaled to milliseconds before
                // subtracting.
                diff = nexthistoryMarker.getTime() * 1000L - historyMarker.getTime() * 1000L;
            }
            // Splits the gap into days, hours, minutes and seconds by taking each unit away in
            // turn: 93,784,000 ms gives 1 day, 2 h, 3 min and 4 s, shown as 01d 02:03:04.
            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
            diff -= TimeUnit.DAYS.toMillis(diffDays);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            diff -= TimeUnit.HOURS.toMillis(diffHours);
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            diff -= TimeUnit.MINUTES.toMillis(diffMinutes);
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);
            // The address for the point is looked up through GoogleApisHandle and written into
            // hAddressTv.
            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);
            connectionTV2.setText(
                    baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                            (historyMarker.getType() != null ?
                                    historyMarker.getType().toUpperCase() :
                                    ""));
            // wifi and wi-fi both read Wi-Fi; every other type, GPS included, reads uppercased,
            // and a null type leaves only the label.
            if ((historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("wifi"))
                    || ((historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("wi-fi")))) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + "Wi-Fi");
            } else if (historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("GPS")) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                        (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            } else {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                        (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            }
            // A battery of 0 hides the battery views. Levels 1 to 25 show one bar, up to 50 two,
            // up to 75 three and up to 100 four; a value outside 0 to 100 leaves the image from
            // the last point shown.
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
            hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + start_date);

            // A point with a latitude or longitude of exactly 0 leaves the coordinates, speed and
            // stop fields showing the previous point's values.
            if (historyMarker.getLat() != 0 && historyMarker.getLng() != 0) {
                lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                // Speed 0 counts as a stop: its own time is shown as stopped on and the next
                // point's time as started on. For a moving point the stored number is printed as
                // is, and speed_unit only chooses the Kph or Mph label.
                if (historyMarker.getSpeed() == 0) {
                    stoppedLL.setVisibility(View.VISIBLE);
                    speedTVLL.setVisibility(View.INVISIBLE);
                    stoppedOnTV.setText(start_date);
                    startedOnTV.setText(stopped_on);
                    stoppedDurationTV.setText(String.format("%02dd", diffDays) + " " + String.format("%02d", diffHours)
                            + ":" + String.format("%02d", diffMinutes) + ":" + String.format("%02d", diffSeconds));
                } else {
                    stoppedLL.setVisibility(View.GONE);
                    speedTVLL.setVisibility(View.VISIBLE);
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        speedTV.setText(historyMarker.getSpeed() + " Kph");
                    } else {
                        speedTV.setText(historyMarker.getSpeed() + " Mph");
                    }
                }
            }
            // Centres the camera on the chosen point at zoom level 16.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(historyMarker.getLat(), historyMarker.getLng()), 16));
        }
    }

    /**
     * Mirror of the next button: the point before the current title is shown, and the current
     * point becomes nexthistoryMarker, so the stop duration runs from the previous point to the
     * one being left. At the first point nothing is shown, though nexthistoryMarker is still set
     * to that first point.
     */
    public void setPreviousMarkerValues() {
        historyMarker = null;
        for (int i = 0; i < historyMarkerArrayList.size(); i++) {
            if (defaultMarkerTitle.equals(historyMarkerArrayList.get(i).getTitle())) {
                if (i - 1 >= 0) {
                    historyMarker = historyMarkerArrayList.get(i - 1);
                }
                nexthistoryMarker = historyMarkerArrayList.get(i);
            }
        }
        if (historyMarker != null) {
            defaultMarkerTitle = historyMarker.getTitle();
            latitude = historyMarker.getLat();
            longitude = historyMarker.getLng();

            String start_date = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");

            String stopped_on = "N/A";
            long diff = 0;
            if (nexthistoryMarker != null) {
                stopped_on = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                diff = nexthistoryMarker.getTime() * 1000L - historyMarker.getTime() * 1000L;
            }

            long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
            diff -= TimeUnit.DAYS.toMillis(diffDays);
            long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
            diff -= TimeUnit.HOURS.toMillis(diffHours);
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            diff -= TimeUnit.MINUTES.toMillis(diffMinutes);
            long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);

            connectionTV2.setText(
                    baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                            (historyMarker.getType() != null ?
                                    historyMarker.getType().toUpperCase() :
                                    ""));

            if ((historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("wifi"))
                    || ((historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("wi-fi")))) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + "Wi-Fi");
            } else if (historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("GPS")) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                        (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            } else {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                        (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            }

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

            hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + start_date);
            if (historyMarker.getLat() != 0 && historyMarker.getLng() != 0) {
                lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                if (historyMarker.getSpeed() == 0) {
                    stoppedLL.setVisibility(View.VISIBLE);
                    speedTVLL.setVisibility(View.INVISIBLE);
                    stoppedOnTV.setText(start_date);
                    startedOnTV.setText(stopped_on);
                    stoppedDurationTV.setText(String.format("%02dd", diffDays) + " " + String.format("%02d", diffHours)
                            + ":" + String.format("%02d", diffMinutes) + ":" + String.format("%02d", diffSeconds));
                } else {
                    stoppedLL.setVisibility(View.GONE);
                    speedTVLL.setVisibility(View.VISIBLE);
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        speedTV.setText(historyMarker.getSpeed() + " Kph");
                    } else {
                        speedTV.setText(historyMarker.getSpeed() + " Mph");
                    }
                }
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(historyMarker.getLat(), historyMarker.getLng()), 16));
        }
    }


    @Override
    public boolean onClusterClick(Cluster<ClusterIcon> cluster) {
        // Zooms to fit every item of the tapped cluster with 100 px padding. newLatLngBounds
        // throws when the map has not been laid out yet, and the catch only prints that. Returning
        // true stops the cluster manager's default handling.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterIcon item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();
        // Animate camera to the bounds
        try {
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<ClusterIcon> cluster) {

    }

    @Override
    public boolean onClusterItemClick(ClusterIcon clusterIcon) {
        // Finds the marker the renderer drew for this item and opens its details. Returning false
        // leaves the tap unconsumed, so the map's default marker handling still runs afterwards.
        Marker marker = historyRenderer.getMarker(clusterIcon);
        showMarkerDetails(marker);
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterIcon clusterIcon) {

    }

    /**
     * Draws single items with their own icon and title, and groups as a count badge made from a
     * layout by an IconGenerator.
     */
    private class HistoryRenderer extends DefaultClusterRenderer<ClusterIcon> {
        IconGenerator mIconGenerator;
        private final TextView mCountView;
        private GoogleMap googleMap;

        HistoryRenderer(BaseActivity context, GoogleMap map, ClusterManager<ClusterIcon> clusterManager) {
            super(context, map, clusterManager);
            googleMap = map;
            View multiProfile = context.getLayoutInflater().inflate(R.layout.custom_small_cluster_layout, null);
            mIconGenerator = new IconGenerator(context.getApplicationContext());
            mCountView = (TextView) multiProfile.findViewById(R.id.countTV);
            mIconGenerator.setContentView(multiProfile);
            // A transparent background replaces IconGenerator's default bubble, so only the
            // inflated layout shows.
            ColorDrawable background = new ColorDrawable(Color.TRANSPARENT);
            mIconGenerator.setBackground(background);
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterIcon item, MarkerOptions markerOptions) {
            // Single item: use its own title and icon.
            markerOptions.title(item.getTitle()).icon(item.getMarkerIcon());

        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterIcon> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getClusterIcon(cluster));
        }

        @Override
        protected void onClusterUpdated(Cluster<ClusterIcon> cluster, Marker marker) {
            // Always update the icon
            marker.setIcon(getClusterIcon(cluster));
        }

        private BitmapDescriptor getClusterIcon(Cluster<ClusterIcon> cluster) {
            int length = 0;
            for (ClusterIcon p : cluster.getItems()) {
                length++;
                if (length == 4) {
                    break;
                }
            }
            // The badge reads the cluster size followed by a plus, so a cluster of 7 shows 7+. The
            // one shared count view is rewritten on every call, so each bitmap is made right after
            // its text is set.
            mCountView.setText(cluster.getSize() + "+");
            Bitmap icon = mIconGenerator.makeIcon();
            return BitmapDescriptorFactory.fromBitmap(icon);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Zoom values the map reports stay well below 100, so any group of two or more items
            // draws as a cluster and single items draw alone.
            return shouldCluster_zoom < 100 && cluster.getSize() > 1;
        }
    }

    /**
     * Collects every logged point in order from its raw lat and lng fields and encodes them with
     * PolyUtil.encode in the encoded polyline format, which is the route request's input. With a
     * null or empty list no request is sent and nothing is drawn.
     */
    private void snapOnRoad() {
        if (mMarkers != null && mMarkers.size() > 0) {
            int numberOfPoints = mMarkers.size();
            List<LatLng> points = new ArrayList<LatLng>();
            for (int playback = 0; playback < numberOfPoints; playback++) {
                points.add(new LatLng(mMarkers.get(playback).lat, mMarkers.get(playback).lng));
            }
            interpolatePointToPoint(PolyUtil.encode(points));
        }
    }

    /**
     *  Make a call to OSRM endpoint to get prediction of snap points on roads
     */
    private void interpolatePointToPoint(String polyline) {
        // The progress dialog started here is stopped in both the response and failure callbacks.
        baseActivity.startProgressDialog();
        Call<PointToPointResponse> call = apiosrm.getStepsByPolyline(
                polyline,
                false,
                true);

        call.enqueue(new retrofit2.Callback<PointToPointResponse>() {
            @Override
            public void onResponse(Call<PointToPointResponse> call, Response<PointToPointResponse> response) {

                // An unsuccessful response or empty body skips building and drawing; the steps
                // after this block still run, but with no points the camera does not move.
                if (response.isSuccessful() && response.body() != null) {
                    int realLogsIndex = 0;

                    pointToPointResponse = response.body();
                    mMarkersWithInterpolateds = new ArrayList<>();

                    // A reply with no routes leaves the merged list empty, so nothing is drawn.
                    if (pointToPointResponse.routes.size() > 0) {
                        Route route = pointToPointResponse.routes.get(0);
                        Leg leg;
                        Step step;
                        // For each step, its real log, if any, is added first and then its
                        // intersections. With two legs of three steps each, leg 0 takes logs 0 and
                        // 1 from its first and last steps and leg 1 takes log 2 from its last, so
                        // the number of real entries is the leg count plus one.
                        for (int i = 0; i < route.legs.size(); i++) {
                            leg = route.legs.get(i);
                            for (int j = 0; j < leg.steps.size(); j++) {
                                step = leg.steps.get(j);

                                // A leg's first and last step stand for real logs. Each one taken
                                // adds the next entry of mMarkers in order; the stored entry keeps
                                // the device's own data and coordinates. OSRM locations are
                                // [longitude, latitude], so index 1 is the latitude.
                                if (j == 0 || j == (leg.steps.size() - 1)) {
                                    // First and Last step of the movement
                                    HistoryMarker marker = new HistoryMarker(
                                            step.maneuver.location.get(1),
                                            step.maneuver.location.get(0),
                                            false);
                                    // A leg's last step and the next leg's first step stand for the
                                    // same real log, so after the first leg only the last step
                                    // takes one; logs at one location are each still taken.
                                    if (i == 0 || j == (leg.steps.size() - 1)) {
                                        Log.i("xxx", "xxx Real GPS log " + (j + 1) + " realLogsIndex = " + realLogsIndex + " origMarkerSize " + mMarkers.size() + " stepsSize = " + leg.steps.size());
                                        HistoryMarker model = mMarkers.get(realLogsIndex);
                                        mMarkersWithInterpolateds.add(model);
                                        realLogsIndex++;
                                    }
                                }

                                // Every intersection of every step becomes a generated point,
                                // again with latitude at index 1 and longitude at index 0.
                                for (int k = 0; k < step.intersections.size(); k++) {
                                    Intersection intersection = step.intersections.get(k);
                                    HistoryMarker marker = new HistoryMarker(
                                            intersection.location.get(1),
                                            intersection.location.get(0),
                                            true);

                                    mMarkersWithInterpolateds.add(marker);

                                }
                            }
                        }
                    }
                    // Drawn without clustering; the single regroup follows below.
                    drawHistoryMarkers(mMarkersWithInterpolateds, false, isIncludeInterpolatedPoints);
                }
                baseActivity.stopProgressDialog();
                // Regroups once after drawing, then adds the accumulated line, whose end caps
                // showMapPreview sets.
                mClusterManager.cluster();
                shownHistoryPolyline = googleMap.addPolyline(polyOptions);

                showMapPreview();
            }

            @Override
            public void onFailure(Call<PointToPointResponse> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Falls back to the device logs as they are, so the map still shows the unsnapped
                // route, and the toggle can later redraw from this copy.
                mMarkersWithInterpolateds = new ArrayList<>(mMarkers);
                drawHistoryMarkers(mMarkersWithInterpolateds, false, isIncludeInterpolatedPoints);
                mClusterManager.cluster();
                shownHistoryPolyline = googleMap.addPolyline(polyOptions);
                showMapPreview();
                // Only shows a message when the error carries one.
                if (t.getLocalizedMessage() != null) {
                    showMessage(t.getLocalizedMessage());
                }
            }
            });
        }

    /**
     * Fits the camera to the drawn route and switches the card to its summary state with the from
     * and to dates of the history.
     */
    private void showMapPreview() {
        //Zoom to route
        if (!(baseActivity.historyInfo.getHistoryMarkers().size() <= 0) && !polyOptions.getPoints().isEmpty()) {
            final LatLngBounds bounds = boundsBuilder.build();
            int deviceWidth = baseActivity.getResources().getDisplayMetrics().widthPixels;
            int deviceHeight = baseActivity.getResources().getDisplayMetrics().heightPixels;
            // The padding is 40% of the smaller screen side; on a 1080 by 2340 screen that is 432
            // px, leaving the route in the central part of the map.
            int padding = (int) (Math.min(deviceWidth, deviceHeight) * 0.40); // offset from edges of the map 40% of screen
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, deviceWidth, deviceHeight, padding);
            googleMap.animateCamera(cu);
        }

        // The summary hides street view, road name and the close button, which only apply to a
        // single chosen point.
        historyDescL.setVisibility(View.VISIBLE);
        fromToLinearLayout.setVisibility(View.VISIBLE);
        streetViewLL.setVisibility(View.GONE);
        roadNamelinearLayout.setVisibility(View.GONE);
        startStopLL.setVisibility(View.VISIBLE);
        close_history_dialog.setVisibility(View.GONE);
        fromDate.setText(baseActivity.getString(R.string.from_with_colon) + " " +"\n"+ baseActivity.historyInfo.getDateFrom());
        toDate.setText(baseActivity.getString(R.string.to_with_colon) + " "+"\n" + baseActivity.historyInfo.getDateTo());

        // With no device list the method returns here, which also skips the start and end caps
        // further down.
        List<Device2> devices = baseActivity.mDashboard2.getDevices();
        if (devices == null) return;


        for (int i = 0; i < devices.size(); i++) {
            battery_desc2.setVisibility(View.VISIBLE);
            hbatteryIV.setVisibility(View.VISIBLE);

            // The history's device id is a string, so each device's numeric id is converted before
            // comparing. A device with an empty or missing name is titled by its id.
            if (baseActivity.historyInfo.getDevice_id().equals(String.valueOf(devices.get(i).getDevice_id()))) {
                if (devices.get(i).getDevice_name() != null && !devices.get(i).getDevice_name().equals("")) {
                    hdeviceName.setText(devices.get(i).getDevice_name() + " " + baseActivity.getString(R.string.history));
                } else {
                    hdeviceName.setText(devices.get(i).getDevice_id() + " " + baseActivity.getString(R.string.history));
                }
            }
        }

        // Puts a green cap at the line's start and an orange one at its end, both with a reference
        // width of 10.
        if (shownHistoryPolyline != null) {
            shownHistoryPolyline.setStartCap(new CustomCap(
                    BitmapDescriptorFactory.fromResource(R.mipmap.green_marker), 10));
            shownHistoryPolyline.setEndCap(new CustomCap(
                    BitmapDescriptorFactory.fromResource(R.mipmap.orange_marker), 10));
        }


    }

    /**
     * Marker is clicked
     */
    private void showMarkerDetails(final Marker marker) {
        // Opens the detail card for a tapped point. Markers without a title do nothing. The card
        // is switched from the summary state to the single-point state before the point is looked
        // up.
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

            // Rebuilds the list that next and previous search: each drawn real point gets its
            // marker title copied in, in drawing order.
            historyMarkerArrayList.clear();
            Set<Map.Entry<HistoryMarker, MarkerOptions>> entrySet = shownHistoryMarkers.entrySet();
            for (Map.Entry<HistoryMarker, MarkerOptions> entry : entrySet) {
                HistoryMarker value = entry.getKey();
                value.setTitle(entry.getValue().getTitle());
                historyMarkerArrayList.add(value);
            }

            // Find the clicked history marker and the one following it
            Boolean found = false;
            nexthistoryMarker = null;
            for (Map.Entry<HistoryMarker, MarkerOptions> entry : entrySet) {
                if (found) {
                    nexthistoryMarker = entry.getKey();
                    break;
                }

                if (marker.getTitle().equals(entry.getValue().getTitle())) {
                    historyMarker = entry.getKey();
                    found = true;
                }
            }
            // From here the card is filled as next and previous fill it: time, stop duration,
            // address, type, battery, coordinates and speed, without moving the camera.
            if (historyMarker != null) {
                latitude = historyMarker.getLat();
                longitude = historyMarker.getLng();

                String start_date = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                String stopped_on = "N/A";
                long diff = 0;
                if (nexthistoryMarker != null) {
                    stopped_on = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                    diff = nexthistoryMarker.getTime() * 1000L - historyMarker.getTime() * 1000L;
                }
                long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
                diff -= TimeUnit.DAYS.toMillis(diffDays);
                long diffHours = TimeUnit.MILLISECONDS.toHours(diff);
                diff -= TimeUnit.HOURS.toMillis(diffHours);
                long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                diff -= TimeUnit.MINUTES.toMillis(diffMinutes);
                long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity,historyMarker.getLat(), historyMarker.getLng(), hAddressTv);
                connectionTV2.setText(
                        baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                                (historyMarker.getType() != null ?
                                        historyMarker.getType().toUpperCase() :
                                        ""));
                if ((historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("wifi"))
                        || ((historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("wi-fi")))) {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + "Wi-Fi");
                } else if (historyMarker.getType() != null && historyMarker.getType().equalsIgnoreCase("gps")) {
                    connectionTV2.setText("Tracking type: " + historyMarker.getType().toUpperCase());
                } else {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " +
                            (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
                }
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
                hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + start_date);

                if (historyMarker.getLat() != 0 && historyMarker.getLng() != 0) {
                    lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                    lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                    if (historyMarker.getSpeed() == 0) {
                        stoppedLL.setVisibility(View.VISIBLE);
                        speedTVLL.setVisibility(View.INVISIBLE);
                        stoppedOnTV.setText(start_date);
                        startedOnTV.setText(stopped_on);
                        stoppedDurationTV.setText(String.format("%02dd", diffDays) + " " + String.format("%02d", diffHours)
                                + ":" + String.format("%02d", diffMinutes) + ":" + String.format("%02d", diffSeconds));
                    } else {
                        stoppedLL.setVisibility(View.GONE);
                        speedTVLL.setVisibility(View.VISIBLE);
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            speedTV.setText(historyMarker.getSpeed() + " Kph");
                        } else {
                            speedTV.setText(historyMarker.getSpeed() + " Mph");
                        }
                    }
                }

            }
        }
    }

    /**
     * Reports whether any marker in the list has exactly the same latitude and longitude as the
     * given one, using exact double equality; an empty list gives false.
     */
    private boolean checkIfMarkerExisted(ArrayList<HistoryMarker> historyMarkers, HistoryMarker markerToCompare) {
        for (HistoryMarker marker : historyMarkers) {
            if (marker.lat == markerToCompare.lat && marker.lng == markerToCompare.lng) {
                return true;
            }
        }
        return false;
    }
}
