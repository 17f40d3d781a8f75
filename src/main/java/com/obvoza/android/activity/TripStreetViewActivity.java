/*
 * Shows a recorded trip as a list of history points, a Google map and a Street View still image
 * for the selected point. onViewCreated takes the first point's coordinates from
 * baseActivity.historyInfo, starts loading the map, requests the image through Picasso and fills
 * the list. onMapReady keeps the map, restores the map type saved under the store key "MAP_TYPE"
 * (default "5", hybrid) and moves the camera to the point. onDateClick moves a single reused
 * marker, reloads the image and animates the camera. Each map-type button goes through
 * changeMapTypeBorder, which sets the type and style, saves the choice, highlights one button and
 * turns traffic off. googleMap stays null until onMapReady, so code that runs earlier checks it
 * before use.
 */
package com.obvoza.android.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.adapters.TripStreetAdapter;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.fragment.TripStreetViewFragment;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.presenter.TripStreetViewInterface;

import java.util.ArrayList;

public class TripStreetViewActivity extends BaseFragment implements View.OnClickListener, TripStreetViewInterface, OnMapReadyCallback {




    private LinearLayout mapColorLL;
    private RelativeLayout rl;
    private LinearLayout terrainLL;

    private ImageView streetViewPanoramaFragment;
    private LinearLayout mapViewLL;
    private LinearLayout hybridFFL;
    private LinearLayout satelliteFFL;
    private LinearLayout streetFFL;
    private LinearLayout hybridLL;
    private LinearLayout satelliteLL;
    private LinearLayout defaultLL;
    private LinearLayout map_details;
    private LinearLayout streetView;
    private LinearLayout trafficLL;
    private LinearLayout mapType;
    private ImageView closeMapDetailsIV;
    /**
     * Coordinates of the point currently shown. They stay 0.0 until history or a list tap sets
     * them, and they feed both the image URL and the camera target.
     */
    private double lat, lng;
    /**
     * Set only in onMapReady, and null before that.
     */
    private GoogleMap googleMap;
    private RecyclerView recyclerView;
    private TripStreetAdapter tripStreetAdapter;
    private View previousV, nextV;
    private MapView mapView;
    private ImageView backIV;
    /**
     * 0 when traffic is off, 1 when on. Toggled by trafficLL and reset by changeMapTypeBorder.
     */
    private int traffic_int = 0;
    /**
     * The one marker on the map. onPause sets it back to null, so the next onDateClick clears the
     * map and adds a fresh marker instead of moving the old one.
     */
    private Marker mymarker = null;
    private LinearLayout streetViewFragmentLL;
    private TextView streetViewTV;
    private TextView noTV;
    private boolean darkTheme = true;
    private boolean mapColor = false;
    /**
     * When true, the map types pick the style variants without place names; when false, they pick
     * the standard or dark style.
     */
    private boolean mapNameBoolean = false;
    private boolean satelliteBoolean = false;
    private boolean terrainBoolean = false;

    /**
     * Starts as an empty list so the adapter always gets a list. It is replaced by the list from
     * historyInfo when that list has entries.
     */
    private ArrayList<HistoryMarker> historyMarkers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_trip_street_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl = (RelativeLayout) view.findViewById(R.id.rl);

        // Theme values 1 and 4 both give teleAlpha. Any other value, including the default 0,
        // falls through to greenAlpha.
        if (baseActivity.store.getInt("APP_THEME", 0) == 1) {
            rl.setBackgroundResource(R.color.teleAlpha);
        } else if (baseActivity.store.getInt("APP_THEME", 0) == 2) {
            rl.setBackgroundResource(R.color.blueAlpha);
        } else if (baseActivity.store.getInt("APP_THEME", 0) == 3) {
            rl.setBackgroundResource(R.color.leicaAlpha);
        } else if (baseActivity.store.getInt("APP_THEME", 0) == 4) {
            rl.setBackgroundResource(R.color.teleAlpha);
        } else if (baseActivity.store.getInt("APP_THEME", 0) == 5) {
            rl.setBackgroundResource(R.color.jungleGreenAlpha);
        } else {
            rl.setBackgroundResource(R.color.greenAlpha);
        }

        // Firebase Analytics...
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        streetViewPanoramaFragment = (ImageView) view.findViewById(R.id.streetviewpanorama);

        mapView =  (MapView) view.findViewById(R.id.mapView);
        // A MapView needs its onCreate before getMapAsync. onResume is also called here directly,
        // and this fragment's own lifecycle callbacks forward to the map view.
        mapView.onCreate(savedInstanceState);

        // onMapReady fires later, so code between here and that callback must not rely on
        // googleMap.
        mapView.getMapAsync(this);
        mapView.onResume();

        // Runs only when history exists and has at least one point. Otherwise lat and lng keep
        // their current values, 0.0 on first creation, and the image below is requested for those.
        if (baseActivity.historyInfo != null && baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            lat = baseActivity.historyInfo.getHistoryMarkers().get(0).getLat();
            lng = baseActivity.historyInfo.getHistoryMarkers().get(0).getLng();
            historyMarkers = baseActivity.historyInfo.getHistoryMarkers();

        }

        backIV = (ImageView) view.findViewById(R.id.backIV);
// map type views
        streetFFL = (LinearLayout) view.findViewById(R.id.streetFFL);
        streetFFL.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        nextV = (View) view.findViewById(R.id.nextV);
        previousV = (View) view.findViewById(R.id.previousV);
        streetViewTV = (TextView) view.findViewById(R.id.streetViewTV);
        noTV = (TextView) view.findViewById(R.id.noTV);


        backIV.setOnClickListener(this);
        nextV.setOnClickListener(this);
        previousV.setOnClickListener(this);


        hybridLL = (LinearLayout) view.findViewById(R.id.hybridLL);
        map_details = (LinearLayout) view.findViewById(R.id.map_details);
        map_details.setOnClickListener(this);
        hybridFFL =  (LinearLayout) view.findViewById(R.id.hybridFFL);
        hybridFFL.setOnClickListener(this);
        satelliteFFL =  (LinearLayout) view.findViewById(R.id.satelliteFFL);
        satelliteFFL.setOnClickListener(this);
        mapColorLL = (LinearLayout) view.findViewById(R.id.mapColorLL);
        mapColorLL.setOnClickListener(this);
        trafficLL = (LinearLayout) view.findViewById(R.id.trafficLL);
        trafficLL.setOnClickListener(this);
        terrainLL =  (LinearLayout) view.findViewById(R.id.terrainLL);
        terrainLL.setOnClickListener(this);
        streetView = (LinearLayout) view.findViewById(R.id.streetView);
        streetView.setOnClickListener(this);
        closeMapDetailsIV = (ImageView) view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);
        defaultLL = (LinearLayout) view.findViewById(R.id.defaultLL);
        satelliteLL = (LinearLayout) view.findViewById(R.id.satelliteLL);
        mapType = (LinearLayout) view.findViewById(R.id.mapType);
        mapType.setOnClickListener(this);




        // The "no image" text is shown up front and is hidden only by a successful load. Both
        // callbacks stop the progress dialog started next.
        noTV.setVisibility(View.VISIBLE);
        baseActivity.startProgressDialog();
        Picasso.get()
                .load("https://maps.googleapis.com/maps/api/streetview?size=400x640&location=" + lat + "," + lng +
                        "&fov=80&heading=70&pitch=0&key=YOUR_GOOGLE_MAPS_API_KEY")
                .into(streetViewPanoramaFragment, new Callback() {
                    @Override
                    public void onSuccess() {
                        baseActivity.stopProgressDialog();
                        noTV.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        baseActivity.stopProgressDialog();
                        noTV.setVisibility(View.VISIBLE);
                    }
                });

        streetViewPanoramaFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Firebase Analytics...
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Panorama");
                // Tapping the image toggles the list between visible and GONE.
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Built last, after historyMarkers may have been replaced by the trip's points above.
        setUpRecyclerView();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed before the fragment's own view teardown.
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
        // Dropping the reference makes the next onDateClick rebuild the marker on a cleared map.
        mymarker = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Guarded because this callback can arrive when the map view was never set up.
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, and only the first matching
        // branch runs.
        if (v == backIV){
            baseActivity.onBackPressed();
        }
        else if (v == mapType) {
            // Firebase Analytics...
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Map Type");
            if (map_details.getVisibility() != View.VISIBLE) {
                map_details.setVisibility(View.VISIBLE);
            } else {
                map_details.setVisibility(View.GONE);
            }
        }
        else if (v == streetFFL) {
            // Firebase Analytics...
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "StreetView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = false;
            // Each map-type button passes its own code to changeMapTypeBorder: 1 normal, 2
            // satellite, 3 terrain, 4 dark normal, 5 hybrid. That code is also the value saved
            // under MAP_TYPE.
            changeMapTypeBorder(1);
        }
        else if (v == terrainLL) {
            // Firebase Analytics...
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "TerrainView");
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = true;
            changeMapTypeBorder(3);
        }
        else if (v == satelliteFFL) {
            // Firebase Analytics...
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "SatelliteView");
            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(2);
        }
        else if (v == hybridFFL) {
            // Firebase Analytics...
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "HybridView");
            mapColor = false;
            // Hybrid sets the same flags as satellite; only the code passed differs.
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(5);
        }
        else if (v == mapColorLL) {
            mapColor = true;
            satelliteBoolean = false;
            terrainBoolean = false;
            // This branch logs no analytics event, unlike the other type buttons.
            changeMapTypeBorder(4);
        }
        else if (v == trafficLL && googleMap != null) {
            // Needs googleMap from onMapReady. Before that, the tap is ignored.
            if (traffic_int == 0) {
                // Firebase Analytics...
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Enable Map Traffic");
                traffic_int = 1;
                googleMap.setTrafficEnabled(true);
                trafficLL.setBackgroundResource(R.drawable.white_button_bg);
            } else {
                // Firebase Analytics...
                FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Disable Map Traffic");
                traffic_int = 0;
                googleMap.setTrafficEnabled(false);
                trafficLL.setBackgroundResource(0);
            }
        }
        else if (v == closeMapDetailsIV) {
            map_details.setVisibility(View.GONE);
        }
        else if (v == streetView) {
            // Firebase Analytics...
            FirebaseAnalyticsEventLogProvider.logEventString(mFirebaseAnalytics, this.getClass(), "Click", "Go to StreetView");
            // Opens TripStreetViewFragment through gotoFragmentWithStack.
            gotoFragmentWithStack(new TripStreetViewFragment());
        }


    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }


    private void setUpRecyclerView() {
        // Vertical, top-to-bottom list of the trip's points.
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false));

        // This fragment is passed in as the TripStreetViewInterface, whose onDateClick is
        // implemented below.
        tripStreetAdapter = new TripStreetAdapter(baseActivity, historyMarkers, this);
        recyclerView.setAdapter(tripStreetAdapter);
    }

    @Override
    public void onDateClick(double latitude, double longitude) {
        // Stored first so the image URL and the camera below use the same point.
        this.lat = latitude;
        this.lng = longitude;


        LatLng markerLocation = new LatLng(latitude, longitude);
        // With no marker yet, the whole map is cleared before one marker is added. If the map is
        // not ready and no marker exists, no marker is placed, but the image still loads.
        if (mymarker == null && googleMap != null) {
            googleMap.clear();
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(markerLocation);
            mymarker = googleMap.addMarker(markerOptions);
        } else if (mymarker != null)
            mymarker.setPosition(markerLocation);


        // Same request and callbacks as in onViewCreated, but for the tapped point.
        baseActivity.startProgressDialog();
        Picasso.get()
                .load("https://maps.googleapis.com/maps/api/streetview?size=400x640&location=" + latitude + "," + longitude +
                        "&fov=80&heading=70&pitch=0&key=YOUR_GOOGLE_MAPS_API_KEY")
                .into(streetViewPanoramaFragment, new Callback() {
                    @Override
                    public void onSuccess() {
                        baseActivity.stopProgressDialog();
                        noTV.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        baseActivity.stopProgressDialog();
                        noTV.setVisibility(View.VISIBLE);
                    }
                });


        LatLng googleMapLatLng = new LatLng(latitude, longitude);



        // Zoom 18 and tilt 20, the same values onMapReady uses, so a list tap frames the point the
        // same way the first view does.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(googleMapLatLng).zoom(18.0f).tilt(20f).build();
        if (googleMap != null)
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {

        this.googleMap = googleMap;
        // Hides the map toolbar and the compass.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);

        // The type is saved as a string and parsed back here, so the stored value must be numeric
        // or parseInt throws NumberFormatException. It runs before the camera move, and this is
        // the first call made with googleMap set.
        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));


        // Uses the first history point, or 0,0 when there was none.
        LatLng latLng = new LatLng(lat, lng);
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(18.0f).tilt(20f).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    /**
     * Dereferences googleMap, so it must run after onMapReady. Every call shows the map, hides the
     * still image and shows the Street View button, whatever the type. A code outside 1 to 5 skips
     * the switch but still turns traffic off.
     */
    private void changeMapTypeBorder(int mapType) {


        mapView.setVisibility(View.VISIBLE);
        streetViewPanoramaFragment.setVisibility(View.GONE);
        streetView.setVisibility(View.VISIBLE);
        boolean success = false;
        switch (mapType) {
            case 1:
                // Code 1 is the plain road map, with black Street View text on the light map.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                try {
                    mapColorLL.setBackgroundResource(0);
                    // setMapStyle returns false when the style JSON fails to parse, which is what
                    // is logged below. loadRawResourceStyle throws Resources.NotFoundException
                    // when the raw resource is missing, which the catch logs instead of crashing.
                    success = mapNameBoolean ?
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names)) :
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));

                    mapView.invalidate();
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                mapView.invalidate();
                // Saving here is what onMapReady reads the next time the map opens.
                baseActivity.store.saveString("MAP_TYPE", "1");
                // Exactly one type button gets the white highlight. The traffic button is cleared
                // too, because traffic is turned off at the end of this method.
                defaultLL.setBackgroundResource(R.drawable.white_button_bg);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(0);
                break;
            case 2:
                // Code 2 is satellite imagery, with white Street View text over the darker
                // imagery.
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                success = mapNameBoolean ?
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names)) :
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));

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
                trafficLL.setBackgroundResource(0);
                break;
            case 3:
                // Terrain applies the standard style, so a dark style from the previous type does
                // not remain.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));

                mapView.invalidate();
                baseActivity.store.saveString("MAP_TYPE", "3");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                trafficLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(R.drawable.white_button_bg);
                break;
            case 4:
                // Code 4 is the normal map with a dark style, so the Street View text turns white.
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    // The dark style files are used here, the variant without names when
                    // mapNameBoolean is true.
                    success = mapNameBoolean ?
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode)) :
                            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));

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
                trafficLL.setBackgroundResource(0);
                break;
            case 5:
                // Code 5 is hybrid, satellite imagery with roads and labels, and it is the default
                // when nothing is saved.
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                success = mapNameBoolean ?
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names)) :
                        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));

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
                trafficLL.setBackgroundResource(0);
                break;
        }
        // Traffic is reset after every type change, matching the cleared traffic button, so the
        // next traffic tap turns it on.
        traffic_int = 0;
        googleMap.setTrafficEnabled(false);

    }
}
