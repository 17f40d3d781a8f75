/*
 * Shows a device's recorded location history on a Google map: each history point becomes a
 * clustered marker, the points are joined by a polyline with direction arrows between them, and
 * the camera is fitted to the whole track. Once the map is ready, onMapReady restores the saved
 * map type. When baseActivity holds history points, it also builds the ClusterManager with the
 * inner HistoryRenderer and calls drawHistoryMarkers. Each point's marker title is its index in
 * the list, and onClusterItemClick matches that title to fill the detail card and to rebuild
 * historyMarkerArrayList. setNextMarkerValues and setPreviousMarkerValues then step through that
 * list, starting from defaultMarkerTitle. The map-type buttons go through onClick to
 * changeMapTypeBorder, which saves the choice in baseActivity.store so the next onMapReady starts
 * with it.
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
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the map-ready callback, as the click handler for its own buttons and as all
 * four ClusterManager listeners; of those four, only the cluster click and cluster item click
 * listeners have bodies.
 */
public class HistoryMapFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener, View.OnClickListener,
        ClusterManager.OnClusterClickListener<ClusterIcon>,
        ClusterManager.OnClusterInfoWindowClickListener<ClusterIcon>, ClusterManager.OnClusterItemClickListener<ClusterIcon>,
        ClusterManager.OnClusterItemInfoWindowClickListener<ClusterIcon> {
    /**
     * Set to null in onDestroyView; each lifecycle forward checks for null, so none of them
     * reaches a destroyed view.
     */
    private MapView mapView;
    private GoogleMap googleMap;
    TextView lat, lon, streetViewTV, hdateTV, speedTV, connectionTV2, stoppedDurationTV, startedOnTV, stoppedOnTV, fromDate, toDate, hAddressTv;
    private Device2 loc;
    /**
     * Coordinates of the point shown in the detail card, which the Street View button opens; both
     * stay 0 until a point has been selected.
     */
    private double latitude, longitude;
    private LinearLayout streetViewLL, startStopLL, defaultLL, hybridLL, map_details, mapType, satelliteLL, mapColorLL, terrainLL, streetFFL, satelliteFFL, hybridFFL;
    private LinearLayout stoppedLL;
    private LinearLayout roadNamelinearLayout, fromToLinearLayout;
    private CardView historyDescL;
    TextView battery_desc2;
    private ImageView hbatteryIV, nextIV, previousIV, closeMapDetailsIV;
    private LinearLayout trafficLL;
    /**
     * 1 while the traffic layer is on and 0 while it is off; changeMapTypeBorder reads it so that
     * switching map type keeps the traffic button highlighted.
     */
    private int traffic_int = 0;
    private CircleImageView hdeviceImage;
    TextView hdeviceName, location_approx;
    private LinearLayout hdeviceNameL;
    private ImageView close_history_dialog;
    private LinearLayout speedTVLL, latlongLinearLayout;
    /**
     * The history point whose details the card currently shows.
     */
    private HistoryMarker historyMarker = null;
    /**
     * The point after historyMarker in track order; its time ends the interval shown for a stop,
     * and it is null when the selected point is the last one.
     */
    private HistoryMarker nexthistoryMarker = null;
    private HistoryMarker previoushistoryMarker = null;
    private boolean click_marker = false;
    private boolean darkTheme = true;
    private boolean mapColor = false;
    private boolean mapNameBoolean = false;
    private boolean satelliteBoolean = false;
    private boolean terrainBoolean = false;
    /**
     * Index title of the selected point; the step methods look it up in historyMarkerArrayList to
     * find where to move from.
     */
    private String defaultMarkerTitle = "";
    private Marker defaultMarker;
    private Marker previousDefaultMarker;

    /**
     * Arrow markers keyed by the later point of each segment; a point gets an entry only when its
     * segment from the previous point has non-zero length.
     */
    private Map<HistoryMarker, Marker> shownArrowMarkers = new LinkedHashMap<>();
    /**
     * Every history point paired with MarkerOptions titled by its index; LinkedHashMap keeps
     * insertion order, so iterating follows the track, which onClusterItemClick relies on to find
     * the point after a clicked one.
     */
    private Map<HistoryMarker, MarkerOptions> shownHistoryMarkers = new LinkedHashMap<>();
    private Polyline shownHistoryPolyline;
    private ClusterManager<ClusterIcon> mClusterManager;
    /**
     * Copy of shownHistoryMarkers' keys in the same order, rebuilt on every item click and read by
     * the next and previous buttons.
     */
    private ArrayList<HistoryMarker> historyMarkerArrayList = new ArrayList<>();
    /**
     * Latest camera zoom, updated by the camera change listener; HistoryRenderer groups points
     * into clusters only while this is below 20.
     */
    public float shouldCluster_zoom = 10f;
    private HistoryRenderer historyRenderer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Firebase analytics
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // The MapView needs onCreate with the saved state forwarded before the map is requested;
        // getMapAsync later delivers the map to onMapReady on this fragment.
        mapView = (MapView) view.findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        streetFFL = (LinearLayout) view.findViewById(R.id.streetFFL);
        streetFFL.setOnClickListener(this);
        mapView.getMapAsync(this);
        // The MapView draws only between the onResume and onPause it is given, so it is resumed
        // here as well as in each later onResume of the fragment.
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
        mapColorLL.setOnClickListener(this);
        trafficLL = (LinearLayout) view.findViewById(R.id.trafficLL);
        trafficLL.setOnClickListener(this);
        terrainLL = (LinearLayout) view.findViewById(R.id.terrainLL);
        terrainLL.setOnClickListener(this);
        closeMapDetailsIV = (ImageView) view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);
        //update history popup
        connectionTV2 = (TextView) view.findViewById(R.id.connectionTV2);
        startedOnTV = (TextView) view.findViewById(R.id.startedOnTV);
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
        // Hides the card and the Street View button together; drawHistoryMarkers hides this close
        // icon in the summary state, so it shows only while a single point is displayed.
        close_history_dialog.setOnClickListener(v -> {
            historyDescL.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);
        });
        startStopLL = (LinearLayout) view.findViewById(R.id.startStopLL);

        // The stepping buttons read historyMarkerArrayList, which is filled only after a point has
        // been clicked.
        previousIV = (ImageView) view.findViewById(R.id.previousIV);
        nextIV = (ImageView) view.findViewById(R.id.nextIV);
        previousIV.setOnClickListener(this);
        nextIV.setOnClickListener(this);
        streetViewLL.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume after onDestroyView has already destroyed and cleared the
        // MapView.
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
            // Destroying the MapView releases the map; clearing the field turns the later onPause
            // and onLowMemory forwards into no-ops.
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every later map call uses this field, so changeMapTypeBorder and the traffic toggle work
        // only once it has been set here.
        this.googleMap = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        // The type is stored as a string in baseActivity.store; the default "5" selects the hybrid
        // case of changeMapTypeBorder, which also highlights the matching button.
        int mapType = Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5"));
        changeMapTypeBorder(mapType);
        // The fragment's own onMarkerClick consumes taps; when history exists, the block below
        // hands marker taps to mClusterManager instead.
        googleMap.setOnMarkerClickListener(HistoryMapFragment.this);
        // Clustering and the track are set up only when history points exist. drawHistoryMarkers
        // adds items to mClusterManager, so it has to stay inside this block, after the manager is
        // built.
        if (baseActivity.historyInfo != null && baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            mClusterManager = new ClusterManager<>(baseActivity, googleMap);
            googleMap.setOnCameraIdleListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);
            historyRenderer = new HistoryRenderer(baseActivity, googleMap, mClusterManager);
            // Setting a maximum distance of 30, lower than the library default of 100, means fewer
            // nearby points merge into one cluster.
            NonHierarchicalDistanceBasedAlgorithm<ClusterIcon> algorithm =
                    new NonHierarchicalDistanceBasedAlgorithm<>();
            algorithm.setMaxDistanceBetweenClusteredItems(30);
            mClusterManager.setAlgorithm(algorithm);
            mClusterManager.setRenderer(historyRenderer);
            // The cluster manager receives camera-idle, marker and info-window events, so it
            // reclusters after each camera move and routes taps to the listeners set below.
            googleMap.setOnCameraIdleListener(mClusterManager);
            googleMap.setOnMarkerClickListener(mClusterManager);
            googleMap.setOnInfoWindowClickListener(mClusterManager);
            // Records each new zoom so that HistoryRenderer.shouldRenderAsCluster can compare it
            // with 20.
            this.googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    shouldCluster_zoom = cameraPosition.zoom;
                }
            });
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterInfoWindowClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            mClusterManager.setOnClusterItemInfoWindowClickListener(this);
            //add polyline
            drawHistoryMarkers(baseActivity.historyInfo.getHistoryMarkers());
        }
        // Adds a separate marker for the device's live location when both coordinates are known,
        // titled with the stored device name and tagged 0.
        loc = baseActivity.locationsDEV;
        if (loc != null && loc.getLat() != null && loc.getLng() != null) {
            createMarker(loc.getLat(), loc.getLng(), baseActivity.store.getString("currentDeviceName"), 0, loc.getIcon_url(), loc.getLocation_type());
        }

    }

    /**
     * Applies a map type and style, sets the Street View label color for contrast, saves the
     * choice for the next onMapReady, and highlights only the matching button. Case 3 sets the
     * standard style, so an earlier dark style does not stay on the terrain map.
     */
    private void changeMapTypeBorder(int newMapType) {
        // A value outside 1 to 5 matches no case, so nothing changes and nothing is saved.
        switch (newMapType) {
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                boolean success;
                try {
                    mapColorLL.setBackgroundResource(0);
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json_remove_names));
                    } else {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json_standard));
                    }
                    mapView.invalidate();
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                mapView.invalidate();
                // Saved as a string; onMapReady reads it back with Integer.parseInt.
                baseActivity.store.saveString("MAP_TYPE", "1");
                defaultLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                // The traffic highlight is redrawn from traffic_int, so switching the map type
                // does not clear it.
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;

            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_standard));
                }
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
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                // Terrain uses the same style choice as cases 1, 2 and 5; mapNameBoolean picks
                // between the remove_names style and the standard one.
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

            // Case 4 uses the same normal map type as case 1 and changes only the style, so the
            // white label and the color button highlight come with the restyled map.
            case 4:
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    // Customise the styling of the base map using a JSON object defined
                    // in a raw resource file.
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json_remove_names_dark_mode));
                    } else {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(
                                        baseActivity, R.raw.style_json));
                    }
                    if (!success) {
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
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(
                                    baseActivity, R.raw.style_json_standard));
                }
                mapView.invalidate();
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }

                baseActivity.store.saveString("MAP_TYPE", "5");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(R.drawable.white_button_bg);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;
        }
    }

    /**
     * Builds a marker image by inflating a layout, snapshotting it to a bitmap and adding it at
     * the given position. A location type of "GSM", matched ignoring case, uses the red layout
     * with its text view made visible but not set. Any other type uses the regular layout with the
     * title as its text. No marker is added when icon is null.
     */
    private void createMarker(double latitude, double longitude, String title, int tag, String icon, String locationType) {
        View marker;
        if (locationType.equalsIgnoreCase("GSM")) {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_marker_layout_red, null);
            TextView txt_name = (TextView) marker.findViewById(R.id.text);
            txt_name.setVisibility(View.VISIBLE);
        } else {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.custom_marker_layout, null);
            TextView txt_name = (TextView) marker.findViewById(R.id.text);
            txt_name.setText("" + title);
        }

        if (icon != null) {
            CircleImageView userIV = (CircleImageView) marker.findViewById(R.id.userIV);
            // This first icon is a snapshot taken before the remote image has loaded, so it shows
            // the layout as inflated.
            Marker mMarker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.7059f)
                    .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker)))
                    .title(title));
            mMarker.setTag(tag);
            // Picasso loads the icon URL into the off-screen userIV, using ic_device_small as the
            // placeholder and on error. On success the layout is snapshotted again and set on the
            // marker, because a marker shows only the bitmap it was given and does not follow
            // later changes to the view.
            Picasso.get().load(icon).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small)
                    .into(userIV, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                // Any exception while refreshing the icon is printed rather than
                                // thrown out of the callback.
                                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker)));
                                Picasso.get().load(icon).placeholder(R.drawable.ic_device_small).error(R.drawable.ic_device_small).into(userIV);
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

    // Method to create marker image from view
    private Bitmap createDrawableFromView(View view) {

        // Renders a view that is not attached to a window into a bitmap. The view is measured and
        // laid out using the display size from the window's metrics, then drawn into an ARGB_8888
        // bitmap of its measured width and height.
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

    //camera not move if tapped on marker
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so the map neither centres on the marker nor opens an
        // info window. This listener is active only when no history was loaded, because onMapReady
        // otherwise replaces it with mClusterManager.
        return true;
    }

    /**
     * Finds which button was clicked by comparing the view with the stored fields. The map-type
     * buttons set their mode flags and call changeMapTypeBorder, which switches the map and saves
     * the choice.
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
                // Locale.US keeps a dot as the decimal separator, so the coordinates read as
                // numbers in the Street View URI in every locale.
                Uri streetView = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f", latitude, longitude));
                Intent navigation = new Intent(Intent.ACTION_VIEW, streetView);
                // Limiting the intent to the Maps app package means startActivity throws when that
                // app is missing, and the catch then shows the install message.
                navigation.setPackage("com.google.android.apps.maps");
                startActivity(navigation);
            } catch (Exception e) {
                showMessage(getString(R.string.please_install_google_app));
            }
        } else if (view == mapType) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click", "Map Type");
            // The map-type button only shows or hides the options panel; the map changes when one
            // of the options inside it is tapped.
            if (map_details.getVisibility() != View.VISIBLE) {
                map_details.setVisibility(View.VISIBLE);
            } else {
                map_details.setVisibility(View.GONE);
            }
        } else if (view == streetFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click",
                    "Change map to StreetView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(1);
        } else if (view == terrainLL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click",
                    "Change map to TerrainView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = true;
            changeMapTypeBorder(3);
        } else if (view == satelliteFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click",
                    "Change map to SatelliteView");
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(2);
        } else if (view == hybridFFL) {
            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click",
                    "Change map to HybridView");
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(5);
        } else if (view == mapColorLL) {
            // The color button selects case 4: the normal map type restyled with style_json, or
            // with its remove_names variant.
            mapColor = true;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(4);
        } else if (view == trafficLL) {
            // traffic_int flips between 0 and 1 together with the map's traffic layer and the
            // button highlight; changeMapTypeBorder later redraws the highlight from the same
            // value.
            if (traffic_int == 0) {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click",
                        "Change map to enable TrafficView");
                traffic_int = 1;
                googleMap.setTrafficEnabled(true);
                trafficLL.setBackgroundResource(R.drawable.white_button_bg);
            } else {
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, this.getClass(), "Click",
                        "Change map to disable TrafficView");
                traffic_int = 0;
                googleMap.setTrafficEnabled(false);
                trafficLL.setBackgroundResource(0);
            }
        } else if (view == closeMapDetailsIV) {
            map_details.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the history points into the track in one pass. Each point is added to mClusterManager
     * with an icon chosen from its speed, recorded in shownHistoryMarkers under its index title,
     * included in the camera bounds and appended to the polyline. From the second point on, it
     * also gets an arrow in the middle of the segment from the previous point. After the loop it
     * clusters, draws the line, fits the camera and switches the card to the summary with the date
     * range and device name. mClusterManager must already exist.
     */
    private void drawHistoryMarkers(ArrayList<HistoryMarker> markers) {
        double diff;

        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // One polyline joins all points in list order, drawn 3.5 pixels wide in colorPrimary.
        PolylineOptions options = new PolylineOptions()
                .width(3.5f)
                .color(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorPrimary, null));
        BitmapDescriptor historyMarkerIcon;
        for (int i = 0; i < markers.size(); i++) {
            BitmapDescriptor arrowIcon;
            HistoryMarker marker = markers.get(i);
            // Every point with a non-null type overwrites the accuracy text, so the text ends up
            // describing the last typed point in the list. An unknown type clears it, and when
            // speed_unit is true the metre strings are used instead of the feet strings.
            if (markers.get(i).getType() != null) {
                switch (markers.get(i).getType()) {
                    case "gps":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                        } else {
                            location_approx.setText(baseActivity.getString(R.string.location_15_to_60feet));
                        }
                        break;
                    case "gsm":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_50_1000m));
                        } else {
                            location_approx.setText(baseActivity.getString(R.string.location_160_to_3200ft));
                        }
                        break;
                    case "wifi":
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            location_approx.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                        } else {
                            location_approx.setText(baseActivity.getString(R.string.location_60_to_300ft));
                        }
                        break;
                    default:
                        location_approx.setText("");
                        break;
                }
            }
            // The default icon; a stop, or speeding while the speed alert is on, replaces it
            // below.
            historyMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.markers);
            // An empty stored limit falls back to 500, and a missing key also gives 500 through
            // the getString default.
            int speedLimit =
                    (!TextUtils.isEmpty(baseActivity.store.getString("SPEED_LIMIT", "500"))) ?
                            Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500")) :
                            500; // Default speed limit is 500
            //If speed = 0 then it should be a stop marker
            if (markers.get(i).getSpeed() == 0) {
                // A speed of exactly 0 gets the stop icon; this branch comes first, so a stop is
                // never treated as speeding.
                historyMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.stop_marker);

            } else if (markers.get(i).getSpeed() > speedLimit) { // If speeding is found from history data

                // If "speed alert" is ON then show speeding markers on map
                if (baseActivity.store.getBoolean("SPEED_ALERT")) {
                    // With a limit of 80, a point at 95 gets history_marker only while SPEED_ALERT
                    // is on and otherwise keeps the default icon; a point at exactly 80 is not
                    // counted as speeding.
                    historyMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.history_marker);

                }

            }
            LatLng mPosition = convertUserPosToLatLng(marker.getPosition());
            // The index i passed as the ClusterIcon title is what HistoryRenderer puts on the
            // rendered marker and what onClusterItemClick later matches on.
            mClusterManager.addItem(new ClusterIcon(mPosition, historyMarkerIcon, String.valueOf(i)));
            MarkerOptions options1 = new MarkerOptions().position(mPosition)
                    .title(String.valueOf(i));
            // Putting a key that is already present replaces its options but keeps its first
            // position in iteration order.
            shownHistoryMarkers.put(marker, options1);
            bounds.include(mPosition);
            options.add(mPosition);//Polyline
            //Arrows
            if (i > 0) {
                // Arrows start at the second point because each one needs the previous point to
                // define its segment.
                arrowIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_arrow);
                HistoryMarker prevMarker = markers.get(i - 1);
                // check whether two marker positions are eligible to draw an arrow between them
                if (SphericalUtil.computeDistanceBetween(prevMarker.getPosition(), marker.getPosition()) > 0) {
                    // The rotation is the segment heading plus 180 degrees: a heading of 90 gives
                    // 270, and a heading of -45 gives 135.
                    diff = 180;
                    diff += SphericalUtil.computeHeading(prevMarker.getPosition(), marker.getPosition());
                    // The arrow is placed at getPolylineCentroid of the segment's two ends, passed
                    // with the later point first.
                    LatLng centroid = getPolylineCentroid(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), new LatLng(markers.get(i - 1).getPosition().latitude, markers.get(i - 1).getPosition().longitude));

                    // Arrows are plain map markers, not cluster items, so clustering never hides
                    // them; flat makes them turn with the map, and zIndex -5 draws them below
                    // other markers.
                    Marker marker1 = googleMap.addMarker(new MarkerOptions()
                            .position(centroid)
                            .rotation((float) diff)
                            .flat(true)
                            .zIndex(-5)
                            .icon(arrowIcon));
                    shownArrowMarkers.put(marker, marker1);
                }
            }
        }
        // A single cluster() call after all items are added renders the whole set at once.
        mClusterManager.cluster();

        shownHistoryPolyline = googleMap.addPolyline(options);
        // LatLngBounds.Builder.build throws when nothing has been included, so the camera is
        // fitted only when there are points.
        if (baseActivity.historyInfo.getHistoryMarkers().size() > 0) {

            LatLngBounds bound = bounds.build();
            int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
            int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
            // For a 1080 by 2340 pixel screen the padding is 1080 × 0.4 = 432 pixels on each side.
            int padding = (int) (Math.min(width, height) * 0.4); // offset from edges of the map 40% of screen
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bound, width, height, padding);
            googleMap.animateCamera(cu);
        }
        // Summary state of the card: the from and to dates and the start/stop row are shown, while
        // the Street View button, the road-name row and the close icon are hidden until a point is
        // clicked.
        historyDescL.setVisibility(View.VISIBLE);
        fromToLinearLayout.setVisibility(View.VISIBLE);
        streetViewLL.setVisibility(View.GONE);
        roadNamelinearLayout.setVisibility(View.GONE);
        startStopLL.setVisibility(View.VISIBLE);

        close_history_dialog.setVisibility(View.GONE);

        fromDate.setText(baseActivity.getString(R.string.from_with_colon) + " \n" + baseActivity.historyInfo.getDateFrom());
        toDate.setText(baseActivity.getString(R.string.to_with_colon) + " \n" + baseActivity.historyInfo.getDateTo());

        // A null device list returns early, after the card has already been set up. Otherwise each
        // device id, turned into a string, is compared with historyInfo's device id; a null or
        // empty name falls back to the id, and no match leaves hdeviceName unchanged.
        List<Device2> devices = baseActivity.mDashboard2.getDevices();
        if (devices == null) {
            return;
        }
        for (int j = 0; j < devices.size(); j++) {
            // These views are made visible on every pass whenever the list is non-empty; no
            // battery value is written here.
            battery_desc2.setVisibility(View.VISIBLE);
            hbatteryIV.setVisibility(View.VISIBLE);
            if (baseActivity.historyInfo.getDevice_id().equals(String.valueOf(devices.get(j).getDevice_id()))) {
                if ((devices.get(j).getDevice_name() != null) &&
                        (!devices.get(j).getDevice_name().equals(""))) {
                    hdeviceName.setText(devices.get(j).getDevice_name() + " " + baseActivity.getString(R.string.history));
                } else {
                    hdeviceName.setText(devices.get(j).getDevice_id() + " " + baseActivity.getString(R.string.history));
                }
            }
        }
    }

    /**
     * A null position gives null.
     */
    private LatLng convertUserPosToLatLng(UserLatLng p) {
        if (p == null) {
            return null;
        }
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    /**
     * Nothing to bind; all views are wired in onViewCreated and all map work happens in
     * onMapReady.
     */
    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    /**
     * Draws a single history point with the icon and index title stored in its ClusterIcon, and
     * draws a cluster as one generated bitmap showing its size. Whether a group is drawn as a
     * cluster depends on the outer fragment's shouldCluster_zoom.
     */
    private class HistoryRenderer extends DefaultClusterRenderer<ClusterIcon> {

        private GoogleMap googleMap;
        /**
         * One count view is shared by every cluster icon; its text is written just before each
         * makeIcon call, which snapshots it.
         */
        private final TextView mCountView;
        IconGenerator mIconGenerator;

        HistoryRenderer(BaseActivity context, GoogleMap map, ClusterManager<ClusterIcon> clusterManager) {
            super(context, map, clusterManager);
            this.googleMap = map;
            View multiProfile = context.getLayoutInflater().inflate(R.layout.custom_cluster_layout, null);
            //Cluster icon Generator
            mIconGenerator = new IconGenerator(context.getApplicationContext());
            mCountView = (TextView) multiProfile.findViewById(R.id.countTV);
            mIconGenerator.setContentView(multiProfile);
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // A transparent background replaces IconGenerator's default bubble, so only the
            // inflated cluster layout appears in the icon.
            mIconGenerator.setBackground(colorDrawable);

        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterIcon item, MarkerOptions markerOptions) {
            // Copying the title onto the rendered marker is what lets onClusterItemClick read a
            // point's index back from getMarker.
            markerOptions.title(item.getTitle()).icon(item.getMarkerIcon());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterIcon> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getClusterIcon(cluster));
        }

        @Override
        protected void onClusterUpdated(Cluster<ClusterIcon> cluster, Marker marker) {
            // Called when an already-drawn cluster changes, so its count is redrawn instead of
            // keeping the old bitmap.
            marker.setIcon(getClusterIcon(cluster));
        }

        private BitmapDescriptor getClusterIcon(Cluster<ClusterIcon> cluster) {
            int i = 0;
            for (ClusterIcon icon : cluster.getItems()) {
                if (i == 4) break;
                i++;
            }
            // A cluster of 7 items reads "7+"; the text has to be set before makeIcon because the
            // icon is a snapshot of the shared view.
            mCountView.setText(cluster.getSize() + "+");

            return BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());

        }
        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // At zoom 19.5, a group of 3 points is drawn as one cluster icon; at zoom 20 or more,
            // or for a group of one, each point is drawn on its own. The next and previous buttons
            // animate to zoom 20, which crosses this threshold.
            return shouldCluster_zoom < 20f && cluster.getSize() > 1;
        }
    }

    /**
     * Zooms the camera to the bounds of the cluster's items with 100 pixels of padding.
     */
    @Override
    public boolean onClusterClick(Cluster<ClusterIcon> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterIcon item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        final LatLngBounds bounds = builder.build();
        try {
            // The catch keeps a camera failure, such as the map not yet having a size, from
            // crashing the click.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true stops the default marker behaviour, so the bounds animation is the only
        // camera move.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<ClusterIcon> cluster) {
    }

    /**
     * Shows one point in the detail card. It gets the rendered marker for the item, switches the
     * card to the single-point layout and rebuilds historyMarkerArrayList from
     * shownHistoryMarkers. It then finds the clicked point and the one after it by the marker's
     * index title. defaultMarkerTitle, historyMarker and nexthistoryMarker are left for
     * setNextMarkerValues and setPreviousMarkerValues to continue from.
     */
    @Override
    public boolean onClusterItemClick(ClusterIcon item) {
        Marker marker = historyRenderer.getMarker(item);
        // A marker without a title cannot be matched to a point, so the card is left as it was.
        if (marker.getTitle() != null) {
            defaultMarker = marker;
            defaultMarkerTitle = defaultMarker.getTitle();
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
            Set<Map.Entry<HistoryMarker, MarkerOptions>> markerEntrySet = null;
            // Clearing first stops a repeated click from appending a second copy of the track.
            historyMarkerArrayList.clear();
            markerEntrySet = shownHistoryMarkers.entrySet();
            for (Map.Entry<HistoryMarker, MarkerOptions> entry : markerEntrySet) {
                HistoryMarker historyMarker = entry.getKey();
                // Copying each index title onto its HistoryMarker lets the step methods match
                // defaultMarkerTitle against the list alone.
                historyMarker.setTitle(entry.getValue().getTitle());
                historyMarkerArrayList.add(historyMarker);
            }
            boolean isFound = false;
            nexthistoryMarker = null;
            // Once the title matches, the loop reads one more entry as the following point and
            // stops. Clicking title "3" gives point 3 and point 4, while the last point leaves
            // nexthistoryMarker null.
            for (Map.Entry<HistoryMarker, MarkerOptions> entry : markerEntrySet) {
                if (!isFound) {
                    if (marker.getTitle().equals(entry.getValue().getTitle())) {
                        historyMarker = entry.getKey();
                        isFound = true;
                    }
                } else {
                    nexthistoryMarker = entry.getKey();
                    break;
                }
            }
            if (historyMarker != null) {
                latitude = historyMarker.getLat();
                longitude = historyMarker.getLng();
                String tripStartDate;
                String tripEndDate;
                long diffMs, diffDays, diffHrs, diffMin, diffSec;
                // Point times are multiplied by 1000 before use as milliseconds, and the start
                // date is formatted as "MMM dd,yyyy hh:mm a".
                tripStartDate = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                // With no following point, the end time reads "N/A" and the duration is 0, shown
                // as "00d 00:00:00".
                if (nexthistoryMarker != null) {
                    tripEndDate = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                    diffMs = (nexthistoryMarker.getTime() * 1000L) - (historyMarker.getTime() * 1000L);
                } else {
                    tripEndDate = "N/A";
                    diffMs = 0;
                }
                // The total is split from the largest unit down, subtracting each part before
                // taking the next. For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
                // second, shown as "01d 01:01:01".
                diffDays = TimeUnit.MILLISECONDS.toDays(diffMs);
                diffMs -= TimeUnit.DAYS.toMillis(diffDays);
                diffHrs = TimeUnit.MILLISECONDS.toHours(diffMs);
                diffMs -= TimeUnit.HOURS.toMillis(diffHrs);
                diffMin = TimeUnit.MILLISECONDS.toMinutes(diffMs);
                diffMs -= TimeUnit.MINUTES.toMillis(diffMin);
                diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMs);
                // decodeAddressFromLatLng is given hAddressTv, the view that shows the address for
                // this point.
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);

                // A null type shows the label alone. "wifi" and "wi-fi" both display as "Wi-Fi"; any
                // other type is shown upper-cased.
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
                if (historyMarker.getType() == null) {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon));
                } else if (!historyMarker.getType().equalsIgnoreCase("wifi") && !historyMarker.getType().equalsIgnoreCase("wi-fi")) {
                    if (historyMarker.getType().equalsIgnoreCase("gps")) {
                        connectionTV2.setText("Tracking type: " + historyMarker.getType().toUpperCase());
                    } else {
                        connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
                    }
                } else {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " Wi-Fi");
                }
                // A battery value of 0 hides the battery views; any other value is shown as a
                // percentage.
                if (historyMarker.battery != 0) {
                    battery_desc2.setVisibility(View.VISIBLE);
                    hbatteryIV.setVisibility(View.VISIBLE);
                    battery_desc2.setText(historyMarker.battery + "%");
                    // 0 to 25 shows one bar, 26 to 50 two, 51 to 75 three and 76 to 100 four; a
                    // value outside 0 to 100 leaves the previous icon in place.
                    if ((historyMarker.getBattery() >= 0) && (historyMarker.getBattery() <= 25)) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                    } else if ((historyMarker.battery > 25) && (historyMarker.battery <= 50)) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                    } else if ((historyMarker.battery > 50) && (historyMarker.battery <= 75)) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                    } else if ((historyMarker.battery > 75) && (historyMarker.battery <= 100)) {
                        hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                    }
                } else {
                    battery_desc2.setVisibility(View.GONE);
                    hbatteryIV.setVisibility(View.GONE);
                }
                hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + tripStartDate);
                // When either coordinate is exactly 0, this block is skipped, and the coordinate,
                // speed and stop views keep whatever they showed before.
                if (historyMarker.getLat() != 0 && historyMarker.getLng() != 0) {
                    lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                    lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                    // For a stop, "stopped on" is this point's time, "started on" is the next
                    // point's time, and the duration is the gap between the two.
                    if (historyMarker.getSpeed() == 0) {
                        stoppedLL.setVisibility(View.VISIBLE);
                        speedTVLL.setVisibility(View.INVISIBLE);
                        stoppedOnTV.setText(tripStartDate);
                        startedOnTV.setText(tripEndDate);
                        stoppedDurationTV.setText(String.format("%02d", diffDays) + "d " + String.format("%02d", diffHrs)
                                + ":" + String.format("%02d", diffMin) + ":" + String.format("%02d", diffSec));
                    } else {
                        stoppedLL.setVisibility(View.GONE);
                        speedTVLL.setVisibility(View.VISIBLE);
                        // The speed number is shown as recorded; only the unit label depends on
                        // speed_unit.
                        boolean speed_unit = baseActivity.store.getBoolean("speed_unit");
                        if (speed_unit) {
                            speedTV.setText(historyMarker.getSpeed() + " Kph");
                        } else {
                            speedTV.setText(historyMarker.getSpeed() + " Mph");
                        }
                    }
                }
            }
        }

        // Returning false lets the default marker tap behaviour run as well, so the map also
        // centres on the tapped marker.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterIcon item) {

    }

    /**
     * Moves the card one point forward from the point titled defaultMarkerTitle, fills the same
     * fields as onClusterItemClick and zooms the camera to the new point. At the last point, the
     * card and camera stay as they are but historyMarker and nexthistoryMarker are left null.
     * Before any click the list is empty, so the tap does nothing.
     */
    public void setNextMarkerValues() {

        historyMarker = null;
        nexthistoryMarker = null;
        for (int i = 0; i < historyMarkerArrayList.size(); i++) {
            // With 10 points and the selection at position 7, the new point is 8 and its end comes
            // from point 9. From position 8, the new point is 9 and its end reads "N/A". From
            // position 9, nothing is chosen.
            if (defaultMarkerTitle.equals(historyMarkerArrayList.get(i).getTitle())) {
                if (i + 1 < historyMarkerArrayList.size()) {
                    historyMarker = historyMarkerArrayList.get(i + 1);
                }
                // The point after the new selection becomes nexthistoryMarker.
                if (i + 2 < historyMarkerArrayList.size()) {
                    nexthistoryMarker = historyMarkerArrayList.get(i + 2);
                }
            }
        }
        if (historyMarker != null) {
            // The new title becomes the start for the next step in either direction.
            defaultMarkerTitle = historyMarker.getTitle();
            latitude = historyMarker.getLat();
            longitude = historyMarker.getLng();
            String tripStartDate;
            String tripEndDate;
            long diffMs, diffDays, diffHrs, diffMin, diffSec;
            tripStartDate = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
            if (nexthistoryMarker != null) {
                tripEndDate = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                diffMs = (nexthistoryMarker.getTime() * 1000L) - (historyMarker.getTime() * 1000L);
            } else {
                tripEndDate = "N/A";
                diffMs = 0;
            }
            diffDays = TimeUnit.MILLISECONDS.toDays(diffMs);
            diffMs -= TimeUnit.DAYS.toMillis(diffDays);
            diffHrs = TimeUnit.MILLISECONDS.toHours(diffMs);
            diffMs -= TimeUnit.HOURS.toMillis(diffHrs);
            diffMin = TimeUnit.MILLISECONDS.toMinutes(diffMs);
            diffMs -= TimeUnit.MINUTES.toMillis(diffMin);
            diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMs);
            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);

            // Same type labelling as in onClusterItemClick: a null type shows the label alone,
            // "wifi" and "wi-fi" show as "Wi-Fi", and anything else is upper-cased.
            connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            if (historyMarker.getType() == null) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon));
            } else if (!historyMarker.getType().equalsIgnoreCase("wifi") && !historyMarker.getType().equalsIgnoreCase("wi-fi")) {
                if (historyMarker.getType().equalsIgnoreCase("GPS")) {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
                } else {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
                }
            } else {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " Wi-Fi");
            }
            if (historyMarker.battery != 0) {
                battery_desc2.setVisibility(View.VISIBLE);
                hbatteryIV.setVisibility(View.VISIBLE);
                battery_desc2.setText(historyMarker.battery + "%");
                if ((historyMarker.getBattery() >= 0) && (historyMarker.getBattery() <= 25)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                } else if ((historyMarker.battery > 25) && (historyMarker.battery <= 50)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                } else if ((historyMarker.battery > 50) && (historyMarker.battery <= 75)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                } else if ((historyMarker.battery > 75) && (historyMarker.battery <= 100)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }
            } else {
                battery_desc2.setVisibility(View.GONE);
                hbatteryIV.setVisibility(View.GONE);
            }
            hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + tripStartDate);
            if (historyMarker.getLat() != 0 && historyMarker.getLng() != 0) {
                lon.setText(baseActivity.getResources().getString(R.string.lng) + " " + historyMarker.getLng());
                lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                if (historyMarker.getSpeed() == 0) {
                    stoppedLL.setVisibility(View.VISIBLE);
                    speedTVLL.setVisibility(View.INVISIBLE);
                    stoppedOnTV.setText(tripStartDate);
                    startedOnTV.setText(tripEndDate);
                    stoppedDurationTV.setText(String.format("%02d", diffDays) + "d " + String.format("%02d", diffHrs)
                            + ":" + String.format("%02d", diffMin) + ":" + String.format("%02d", diffSec));
                } else {
                    stoppedLL.setVisibility(View.GONE);
                    speedTVLL.setVisibility(View.VISIBLE);
                    boolean speed_unit = baseActivity.store.getBoolean("speed_unit");
                    if (speed_unit) {
                        speedTV.setText(historyMarker.getSpeed() + " Kph");
                    } else {
                        speedTV.setText(historyMarker.getSpeed() + " Mph");
                    }
                }
            }
            // Zoom 20 is where HistoryRenderer stops drawing clusters, so the newly selected point
            // gets its own marker.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(historyMarker.getLat(), historyMarker.getLng()), 20));
        }
    }

    /**
     * Moves the card one point back. The point being left becomes nexthistoryMarker, so the
     * earlier point's stop interval ends at the time of the point just shown. At the first
     * position, historyMarker is left null and the card stays as it is, but nexthistoryMarker is
     * still set to the current point.
     */
    public void setPreviousMarkerValues() {

        historyMarker = null;
        for (int i = 0; i < historyMarkerArrayList.size(); i++) {
            if (defaultMarkerTitle.equals(historyMarkerArrayList.get(i).getTitle())) {
                // From position 5 the card shows point 4, and its end time and duration come from
                // point 5.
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
            String tripStartDate;
            String tripEndDate;
            long diffMs, diffDays, diffHrs, diffMin, diffSec;
            tripStartDate = baseActivity.getDate(historyMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
            if (nexthistoryMarker != null) {
                tripEndDate = baseActivity.getDate(nexthistoryMarker.getTime() * 1000L, "MMM dd,yyyy hh:mm a");
                diffMs = (nexthistoryMarker.getTime() * 1000L) - (historyMarker.getTime() * 1000L);
            } else {
                tripEndDate = "N/A";
                diffMs = 0;
            }
            diffDays = TimeUnit.MILLISECONDS.toDays(diffMs);
            diffMs -= TimeUnit.DAYS.toMillis(diffDays);
            diffHrs = TimeUnit.MILLISECONDS.toHours(diffMs);
            diffMs -= TimeUnit.HOURS.toMillis(diffHrs);
            diffMin = TimeUnit.MILLISECONDS.toMinutes(diffMs);
            diffMs -= TimeUnit.MINUTES.toMillis(diffMin);
            diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMs);
            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, historyMarker.getLat(), historyMarker.getLng(), hAddressTv);

            connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + (historyMarker.getType() != null ? historyMarker.getType().toUpperCase() : ""));
            if (historyMarker.getType() == null) {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon));
            } else if (!historyMarker.getType().equalsIgnoreCase("wifi") && !historyMarker.getType().equalsIgnoreCase("wi-fi")) {
                if (historyMarker.getType().equalsIgnoreCase("GPS")) {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
                } else {
                    connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " " + historyMarker.getType().toUpperCase());
                }
            } else {
                connectionTV2.setText(baseActivity.getResources().getString(R.string.tracking_type_with_colon) + " Wi-Fi");
            }
            // The same battery rules as the other two fill paths apply: 0 hides the battery views,
            // and the bar icon follows the 25, 50, 75 and 100 bounds.
            if (historyMarker.battery != 0) {
                battery_desc2.setVisibility(View.VISIBLE);
                hbatteryIV.setVisibility(View.VISIBLE);
                battery_desc2.setText(historyMarker.battery + "%");
                if ((historyMarker.getBattery() >= 0) && (historyMarker.getBattery() <= 25)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                } else if ((historyMarker.battery > 25) && (historyMarker.battery <= 50)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                } else if ((historyMarker.battery > 50) && (historyMarker.battery <= 75)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                } else if ((historyMarker.battery > 75) && (historyMarker.battery <= 100)) {
                    hbatteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }
            } else {
                battery_desc2.setVisibility(View.GONE);
                hbatteryIV.setVisibility(View.GONE);
            }
            hdateTV.setText(baseActivity.getResources().getString(R.string.date_with_colon) + " " + tripStartDate);
            // As in the forward step, a coordinate of exactly 0 skips the coordinate, speed and
            // stop updates.
            if (historyMarker.getLat() != 0 && historyMarker.getLng() != 0) {
                lon.setText(baseActivity.getResources().getString(R.string.lng) + historyMarker.getLng());
                lat.setText(baseActivity.getResources().getString(R.string.lat) + historyMarker.getLat());
                if (historyMarker.getSpeed() == 0) {
                    stoppedLL.setVisibility(View.VISIBLE);
                    speedTVLL.setVisibility(View.INVISIBLE);
                    stoppedOnTV.setText(tripStartDate);
                    startedOnTV.setText(tripEndDate);
                    stoppedDurationTV.setText(String.format("%02d", diffDays) + "d " + String.format("%02d", diffHrs)
                            + ":" + String.format("%02d", diffMin) + ":" + String.format("%02d", diffSec));
                } else {
                    stoppedLL.setVisibility(View.GONE);
                    speedTVLL.setVisibility(View.VISIBLE);
                    boolean speed_unit = baseActivity.store.getBoolean("speed_unit");
                    if (speed_unit) {
                        speedTV.setText(historyMarker.getSpeed() + " Kph");
                    } else {
                        speedTV.setText(historyMarker.getSpeed() + " Mph");
                    }
                }
            }
            // Animates to the selected point at zoom 20, where its marker is drawn individually
            // rather than inside a cluster.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(historyMarker.getLat(), historyMarker.getLng()), 20));
        }
    }
}
