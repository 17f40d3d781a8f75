/*
 * Shows one location on a Google Map inside a fragment. The coordinates arrive as "LAT" and "LNG"
 * string arguments, and the MapView is driven by the fragment lifecycle. Once the map is ready,
 * the camera centres on the point with a single marker, and the map presentation stored under
 * "MAP_TYPE" is restored. A panel of buttons switches between five presentations through
 * changeMapTypeBorder, which also saves the choice and moves the button highlight; traffic is a
 * separate toggle. A street view button opens StreetViewActivity for the same point.
 */
package com.obvoza.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.activity.StreetViewActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.ClusterIcon;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.HistoryMarker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ShowMarkerMapFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, View.OnClickListener {

    /**
     * Needs every lifecycle event forwarded to it (onCreate, onResume, onPause, onDestroy,
     * onLowMemory) to render and release the map.
     */
    private MapView mapView;
    private Device2 loc;
    private ImageView close_history_dialog;
    private ImageView previousIV;
    private ImageView nextIV;
    private CardView historyDescL;
    /**
     * Null until onMapReady runs; changeMapTypeBorder and the traffic toggle return early while it
     * is null.
     */
    private GoogleMap googleMap;
    private ClusterManager<ClusterIcon> clusterManager;
    private LinearLayout llDialog;
    TextView hdeviceName;
    private CircleImageView hdeviceImage;
    TextView hAddressTv;
    private ImageView hbatteryIV;
    TextView battery_desc2;
    TextView connectionTV2;
    TextView lat, stoppedOnTV;
    TextView lon;
    TextView hdateTV;
    TextView speedTV;
    TextView stoppedDurationTV;
    TextView location_approx;
    TextView startedOnTV;
    TextView fromDate;
    TextView toDate;

    private Marker defaultMarker;
    private LinearLayout satelliteLL;
    private LinearLayout terrainLL;
    private LinearLayout defaultLL;
    private LinearLayout hybridLL;
    private LinearLayout mapColorLL;
    private LinearLayout trafficLL;


    private LinearLayout startStopLL;


    private LinearLayout stoppedLL;


    private LinearLayout mapType;
    TextView streetViewTV;

    private ImageView closeMapDetailsIV;
    private LinearLayout map_details;


    /**
     * 0 means traffic off and 1 means on. onClick flips it, and each map-type case reads it so
     * that switching presentation keeps the traffic button's highlight in step with the layer.
     */
    private int traffic_int = 0;

    private HistoryMarker historyMarker = null;
    private HistoryMarker nexthistoryMarker = null;
    private HistoryMarker previoushistoryMarker = null;


    private boolean click_marker = false;

    private boolean darkTheme = true;
    /**
     * mapColor, satelliteBoolean and terrainBoolean are written by onClick for each map-type
     * button; changeMapTypeBorder does not read them.
     */
    private boolean mapColor = false;
    /**
     * Read by changeMapTypeBorder to choose between the standard style resources and the
     * remove_names variants.
     */
    private boolean mapNameBoolean = false;
    private boolean satelliteBoolean = false;
    private boolean terrainBoolean = false;


    private LinearLayout roadNamelinearLayout;
    private LinearLayout latlongLinearLayout;
    private LinearLayout streetViewLL;
    private LinearLayout hdeviceNameL;
    private LinearLayout fromToLinearLayout;


    private Marker previousDefaultMarker;


    private String defaultMarkerTitle="";


    private Map<HistoryMarker, Marker> shownArrowMarkers = new LinkedHashMap<>();

    private Map<HistoryMarker, MarkerOptions> shownHistoryMarkers = new LinkedHashMap<>();

    private Polyline shownHistoryPolyline;

    private ArrayList<HistoryMarker> historyMarkerArrayList = new ArrayList<>();


    private LinearLayout hybridFFL;
    private LinearLayout streetFFL;
    private LinearLayout satelliteFFL;
    private LinearLayout speedTVLL;

    /**
     * Parsed once in onViewCreated and reused for the camera, the marker and the street view
     * intent.
     */
    private double latitude;
    private double longitude;

    public ShowMarkerMapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_map, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Both arguments must be decimal strings; "45.81" parses to 45.81. Malformed text throws
        // NumberFormatException, and a missing key passes null, which parseDouble rejects with
        // NullPointerException.
        latitude = Double.parseDouble(getArguments().getString("LAT"));
        longitude = Double.parseDouble(getArguments().getString("LNG"));


        //Initialize Views
        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView must get onCreate with the saved state before getMapAsync or any other
        // lifecycle call.
        mapView.onCreate(savedInstanceState);
        streetFFL = (LinearLayout) view.findViewById(R.id.streetFFL);
        streetFFL.setOnClickListener(this);


        // onMapReady receives the GoogleMap through this callback and does all map setup there.
        mapView.getMapAsync(this);
        // Starts the map right away; onResume forwards the same call again whenever the fragment
        // resumes.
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

        close_history_dialog.setOnClickListener(view1 -> {
            historyDescL.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);

        });


        startStopLL = (LinearLayout) view.findViewById(R.id.startStopLL);


        previousIV = view.findViewById(R.id.previousIV);
        nextIV = view.findViewById(R.id.nextIV);
        previousIV.setOnClickListener(this);
        nextIV.setOnClickListener(this);


        streetViewLL.setOnClickListener(this);
        streetViewLL.setVisibility(View.VISIBLE);


    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Pauses the map before the fragment's own pause, the reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed with the fragment's view, not in onDestroy, so a recreated view
        // gets a fresh MapView through onViewCreated.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Guarded because this callback can arrive when no view, and so no MapView, exists.
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        // Restores the saved presentation. The default "5" means hybrid on the first run, and a
        // stored value that is not an integer makes parseInt throw. This runs after googleMap is
        // set, so the null guard in changeMapTypeBorder passes.
        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
        this.googleMap.setOnMarkerClickListener(this);
        historyDescL.setVisibility(View.GONE);
        // moveCamera jumps without animation; zoom 16 frames the street around the point.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16f));

        // Anchor (0.5, 0.5) centres the icon on the coordinate instead of the default
        // bottom-centre anchor.
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0.5F, 0.5F));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the click, so the map's default reaction (info window and camera
        // move to the marker) does not happen.
        return true;
    }


    // mapType is the app's own selector code (1-5), persisted as "MAP_TYPE"
    private void changeMapTypeBorder(int mapType) {
        // Clicks before the map is ready do nothing: no type change, no saved value and no
        // highlight change.
        if (googleMap == null) return;


        // Codes 1 to 3 equal GoogleMap.MAP_TYPE_NORMAL, MAP_TYPE_SATELLITE and MAP_TYPE_TERRAIN.
        // Code 4 is not MAP_TYPE_HYBRID (also 4) but the dark-styled normal map, and hybrid is 5.
        // Any other value, such as 0 or 6, matches no case and leaves the map, the highlights and
        // the stored value unchanged.
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                try {
                    // Clears the dark-style highlight before styling; the highlight block below
                    // clears it again.
                    mapColorLL.setBackgroundResource(0);
                    boolean success;
                    // setMapStyle returns false when the JSON cannot be parsed; that is logged,
                    // not thrown. A missing raw resource throws NotFoundException, which is caught
                    // below.
                    if (!mapNameBoolean)
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    else {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                    }
                    mapView.invalidate();
                    if (!success) Log.e("STYLING_ERROR", "Style parsing failed.");

                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }

                mapView.invalidate();

                // Stored as a string so that onMapReady can parse it back into the same case code.
                baseActivity.store.saveString("MAP_TYPE", "1");
                // Exactly one of the five map-type buttons carries the highlight. The traffic
                // highlight follows traffic_int, as the layer stays on across map types.
                defaultLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;

            //Satellite
            case GoogleMap.MAP_TYPE_SATELLITE:
                // The style applies to the labels and roads drawn over the imagery, so the names
                // toggle still matters here.
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // White text for the street view label over dark imagery; the normal and terrain
                // cases use black.
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                boolean success;
                if (!mapNameBoolean)
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                else {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                }
                mapView.invalidate();
                if (!success) Log.e("STYLING_ERROR", "Style parsing failed.");
                baseActivity.store.saveString("MAP_TYPE", "2");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(R.drawable.white_button_bg);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;

            //Terrain
            case GoogleMap.MAP_TYPE_TERRAIN:
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                // Same choice of style resource as the other cases, written as one conditional
                // expression.
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                mapView.invalidate();
                baseActivity.store.saveString("MAP_TYPE", "3");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                terrainLL.setBackgroundResource(R.drawable.white_button_bg);
                break;

            //Dark styled normal map
            case 4:
                // Dark mode is a normal map with a dark style. style_json or
                // style_json_remove_names_dark_mode replaces the standard resources used by the
                // other cases.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                try {

                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    boolean successD;
                    if (!mapNameBoolean)
                        successD = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                    else {
                        successD = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode));
                    }
                    if (!successD)
                        Log.e("STYLING_ERROR", "Style parsing failed.");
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

            //Hybrid
            case 5:
                // Last case, so leaving it needs no break.
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                boolean success2;
                if (!mapNameBoolean)
                    success2 = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                else {
                    success2 = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                }
                mapView.invalidate();
                if (!success2) Log.e("STYLING_ERROR", "Style parsing failed.");
                baseActivity.store.saveString("MAP_TYPE", "5");
                defaultLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);

        }

    }


    @Override
    public void onClick(View view) {
        // BaseFragment's onClick runs first for every click before the branches below.
        super.onClick(view);

        // Views are compared by identity, so each branch matches only the exact view stored in
        // that field.
        if (view == streetViewLL) {
            Intent intent = new Intent(baseActivity, StreetViewActivity.class);
            // Sent as doubles, unlike the string arguments this fragment received.
            intent.putExtra("LAT", latitude);
            intent.putExtra("LNG", longitude);
            startActivity(intent);
        } else if (view == mapType) {
            // The map-type button toggles the options panel; closeMapDetailsIV only hides it.
            if (map_details.getVisibility() != View.VISIBLE) {
                map_details.setVisibility(View.VISIBLE);
            } else map_details.setVisibility(View.GONE);

        } else if (view == streetFFL) {

            // The FFL views are the click targets for normal, satellite and hybrid, while
            // defaultLL, satelliteLL and hybridLL carry the highlight. terrainLL and mapColorLL
            // are both target and highlight.
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(GoogleMap.MAP_TYPE_NORMAL);

        } else if (view == terrainLL) {
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = true;
            changeMapTypeBorder(GoogleMap.MAP_TYPE_TERRAIN);

        } else if (view == satelliteFFL) {
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(GoogleMap.MAP_TYPE_SATELLITE);

        } else if (view == hybridFFL) {
            mapColor = false;
            // Hybrid sets the same flags as satellite; only the code passed to changeMapTypeBorder
            // (5 rather than 2) tells them apart.
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(5);

        } else if (view == mapColorLL) {
            mapColor = true;
            satelliteBoolean = false;
            terrainBoolean = false;
            // Code 4 selects the dark-styled normal map, not GoogleMap.MAP_TYPE_HYBRID.
            changeMapTypeBorder(4);

        } else if (view == trafficLL) {
            // Without a map, neither traffic_int nor the highlight changes, so the flag never
            // disagrees with the layer.
            if (googleMap == null) return;
            // Traffic is independent of the map type: changeMapTypeBorder leaves the layer on and
            // only redraws this button's highlight from traffic_int.
            if (traffic_int == 0) {
                traffic_int = 1;
                googleMap.setTrafficEnabled(true);
                trafficLL.setBackgroundResource(R.drawable.white_button_bg);
            } else {
                traffic_int = 0;
                googleMap.setTrafficEnabled(false);
                trafficLL.setBackgroundResource(0);
            }

        } else if (view == closeMapDetailsIV) {
            // Hides the panel without touching the map type or the traffic state.
            map_details.setVisibility(View.GONE);

        }


    }
}
