/*
 * Plays back a recorded trip on a Google map, reading the trip summary from
 * baseActivity.historyTripObject and the recorded points from baseActivity.historyInfo. When the
 * map is ready it restores the saved map type, draws one icon per recorded point, fits the camera
 * around them, and asks GoogleApisHandle for a route from the first to the last point through
 * selected waypoints. The route arrives through onPolyLineReceived into points, and the play
 * button runs a CountDownTimer over that list that moves one marker and the camera one point per
 * tick while the seek bar follows. The index i, currentForLoopIndex and playState are shared by
 * click handling and the timer callbacks, so pausing and playing again continue from the last
 * point shown. Map type, zoom, traffic and speed buttons change fields or map settings that later
 * ticks read.
 */
package com.obvoza.android.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.UserLatLng;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.LatLngInterpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements the map-ready, marker-click, click and route-received callbacks itself, so every
 * event lands on this one object and works on the same fields.
 */
public class HistoryReplayFragment extends BaseFragment
        implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener,
        View.OnClickListener, GoogleApisHandle.OnPolyLineReceived {

    private View stopV;
    private ImageView startIV, endIV, closeMapDetailsIV;
    private CardView historyDescL;
    private LinearLayout fastForwardLL, slowForwardLL, hybridLL, satelliteLL, defaultLL, terrainLL, mapColorLL,
            streetView, mapType, hybridFFL, streetFFL, satelliteFFL, plusLL, minusLL, trafficLL, map_details;
    TextView startAddress, endAddress, dateTV, replayTripTV, viewStreetViewIV, viewTripOnMapTV, avgSpeed, distanceTV, durationTV, startDate, endDate,
            streetViewTV;

    private SeekBar seekBar;

    /**
     * Index the next play starts from: 1 before the first play, so that play begins at the second
     * route point; each tick sets it to the index it shows, and a finished replay sets it to 0.
     */
    private int currentForLoopIndex = 1;
    private int currentForLoopLastIndex;
    private double currentLat, currentLng;
    /**
     * i is the route index the next tick will show; onClick, startTimmer and both timer callbacks
     * all read or change it.
     */
    private int i, playState = 0; // playState has used to check if user clicked on start replay or stop
    /**
     * 1 while the traffic layer is on, 0 otherwise; every map type switch reads it to keep the
     * traffic button's highlight.
     */
    private int traffic_int = 0;
    private boolean stopLoop = false;
    /**
     * Route points handed over by onPolyLineReceived; replay walks this list, not the recorded
     * markers. While it is still empty, a play ends at its first tick with the finished message.
     */
    private ArrayList<LatLng> points = new ArrayList<>();
    /**
     * Rebuilt on every onMapReady from the recorded markers and sent with the route request.
     */
    private ArrayList<LatLng> wayPoints = new ArrayList<>();

    private Map<HistoryMarker, Marker> shownArrowMarkers = new LinkedHashMap<>();
    /**
     * Recorded point to the options its marker was drawn with; LinkedHashMap keeps drawing order
     * when iterated.
     */
    private Map<HistoryMarker, MarkerOptions> shownHistoryMarkers = new LinkedHashMap<>();

    private Polyline shownHistoryPolyline;
    private boolean darkTheme = true, mapColor = false, mapNameBoolean = false, satelliteBoolean = false, terrainBoolean = false;
    private GoogleMap googleMap;

    private MapView mapView;
    /**
     * The single moving replay marker; null before the first tick and again after the view is
     * destroyed.
     */
    private Marker mymarker = null;

    /**
     * Camera zoom every tick applies; plus and minus change it by 3, so 16 becomes 19 or 13.
     */
    private int zoomInt = 16;
    private CountDownTimer countDownTimer;
    /**
     * Tick interval in milliseconds, also passed to the marker move in showMarker. The speed
     * buttons step it between 500 and 5500; a new value changes the tick rate only when
     * startTimmer next builds a timer.
     */
    private long countDownInterval = 500;
    /**
     * Number of 2000 ms steps the current timer is built for; see startTimmer.
     */
    private long timmerLimit = 0;


    @Override
    protected void initDataBinding() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_history_map2, container, false);
    }


    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        mapView = view.findViewById(R.id.mapView);
        // MapView needs its host's lifecycle calls forwarded, with onCreate and the saved state
        // first; getMapAsync then delivers onMapReady later on the main thread.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mapView.onResume();


        historyDescL = view.findViewById(R.id.historyDescL);
        streetView = view.findViewById(R.id.streetView);
        streetView.setOnClickListener(this);
        hybridLL = view.findViewById(R.id.hybridLL);
        streetViewTV = view.findViewById(R.id.streetViewTV);
        defaultLL = view.findViewById(R.id.defaultLL);
        satelliteLL = view.findViewById(R.id.satelliteLL);

        stopV = view.findViewById(R.id.stopV);
        stopV.setOnClickListener(this);

        dateTV = view.findViewById(R.id.dateTV);
        mapType = view.findViewById(R.id.mapType);
        mapType.setOnClickListener(this);

        startDate = view.findViewById(R.id.startDate);

        map_details = view.findViewById(R.id.map_details);
        map_details.setOnClickListener(this);

        startAddress = view.findViewById(R.id.startAddress);

        streetFFL = view.findViewById(R.id.streetFFL);
        streetFFL.setOnClickListener(this);
        durationTV = view.findViewById(R.id.durationTV);

        seekBar = view.findViewById(R.id.seekBar);

        hybridFFL = view.findViewById(R.id.hybridFFL);
        hybridFFL.setOnClickListener(this);
        fastForwardLL = view.findViewById(R.id.fastForwardLL);
        fastForwardLL.setOnClickListener(this);
        slowForwardLL = view.findViewById(R.id.slowForwardLL);
        slowForwardLL.setOnClickListener(this);
        satelliteFFL = view.findViewById(R.id.satelliteFFL);
        satelliteFFL.setOnClickListener(this);
        mapColorLL = view.findViewById(R.id.mapColorLL);
        mapColorLL.setOnClickListener(this);
        trafficLL = view.findViewById(R.id.trafficLL);
        trafficLL.setOnClickListener(this);
        terrainLL = view.findViewById(R.id.terrainLL);
        terrainLL.setOnClickListener(this);
        closeMapDetailsIV = view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);
        distanceTV = view.findViewById(R.id.distanceTV);

        endDate = view.findViewById(R.id.endDate);

        avgSpeed = view.findViewById(R.id.avgSpeed);
        plusLL = view.findViewById(R.id.plusLL);
        plusLL.setOnClickListener(this);
        minusLL = view.findViewById(R.id.minusLL);
        minusLL.setOnClickListener(this);
        endAddress = view.findViewById(R.id.endAddress);
        endIV = view.findViewById(R.id.endIV);
        startIV = view.findViewById(R.id.startIV);

        // Summary fields are filled only when a trip object exists; the times below also index the
        // first and last of historyInfo's markers, so they expect a non-empty marker list here.
        if (baseActivity.historyTripObject != null) {

            avgSpeed.setText(baseActivity.historyTripObject.getAvgSpeed());

            // Distance arrives as a string in metres: 1500 shows as 1.50 Km and 999 as 999.00 m.
            // String.format uses the default locale, so the decimal separator may be a comma.
            double totalDistance = Double.valueOf(baseActivity.historyTripObject.getDistance());
            if (totalDistance > 999.0) {
                distanceTV.setText(String.format("%.2f", totalDistance / 1000.0) + " Km");
            } else {
                distanceTV.setText(String.format("%.2f", totalDistance) + " m");
            }

            durationTV.setText(baseActivity.historyTripObject.getDuration());

            // Fill in trip information
            startAddress.setSelected(true);
            endAddress.setSelected(true);
            startAddress.setText(" - " + baseActivity.historyTripObject.getStartAddress());
            endAddress.setText(" - " + baseActivity.historyTripObject.getEndAddress());

            // Marker times are in seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic before formatting as a 12-hour clock time.
            String sDate = baseActivity.getDate(baseActivity.historyInfo.getHistoryMarkers().get(0).getTime() * 1000L, "hh:mm a");

            String endDate = baseActivity.getDate(baseActivity.historyInfo.getHistoryMarkers().get(baseActivity.historyInfo.getHistoryMarkers().size() - 1).getTime() * 1000L, "hh:mm a");

            // Registers for the route that onMapReady requests later; onPolyLineReceived stores it
            // in points.
            GoogleApisHandle.with(baseActivity).setPolyLineReceivedListener(this);

            startDate.setText(sDate);
            // The local endDate above hides the field of the same name, so the field needs this.
            this.endDate.setText(endDate);

        }


    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwarded to the MapView as its lifecycle requires; onViewCreated also resumes it once
        // right after creating it.
        mapView.onResume();
        ((MainActivity) baseActivity).showToolbar();
    }

    @Override
    public void onDestroyView() {
        // The map goes with the view, so the next play adds a new marker on the new map.
        mymarker = null;
        mapView.onDestroy();
        super.onDestroyView();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Restores the saved map type, 5 (hybrid) when none is stored, before anything is drawn;
        // the stored string must parse as an integer.
        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
        googleMap.setOnMarkerClickListener(this);

        // Drawing and the two end icons need at least one recorded marker.
        if (baseActivity.historyInfo != null && baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            drawHistoryMarkers(baseActivity.historyInfo.getHistoryMarkers());

            String date = baseActivity.getDate(baseActivity.historyInfo.getHistoryMarkers().get(0).getTime() * 1000L, "EEEE - MMM dd, yyyy");

            dateTV.setText(date);

            // endIV reflects the first recorded marker: stop icon at speed 0, over-speed icon only
            // when the speed exceeds SPEED_LIMIT (default 500) and SPEED_ALERT is on, plain icon
            // otherwise.
            if (baseActivity.historyInfo.getHistoryMarkers().get(0).getSpeed() == 0) {
                endIV.setImageResource(R.drawable.stop_marker);
            }
            else {
                if (baseActivity.historyInfo.getHistoryMarkers().get(0).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500")) && baseActivity.store.getBoolean("SPEED_ALERT")) {
                    endIV.setImageResource(R.drawable.history_marker);
                } else
                    endIV.setImageResource(R.drawable.markers);
            }

            // startIV reflects the last recorded marker with the same icons, but its over-speed
            // check does not read SPEED_ALERT.
            if (baseActivity.historyInfo.getHistoryMarkers().get(baseActivity.historyInfo.getHistoryMarkers().size() - 1).getSpeed() == 0) {
                startIV.setImageResource(R.drawable.stop_marker);
            }
            else {
                if (baseActivity.historyInfo.getHistoryMarkers().get(baseActivity.historyInfo.getHistoryMarkers().size() - 1).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500"))) {
                    startIV.setImageResource(R.drawable.history_marker);
                } else
                    startIV.setImageResource(R.drawable.markers);
            }

        }


        if (baseActivity.historyInfo != null) {

            // Cleared first because onMapReady runs again for each new view's map, and the field
            // would otherwise collect a second set.
            wayPoints.clear();
            // With fewer than 25 markers every inner marker is a waypoint: 10 markers give indices
            // 1 to 8, 8 waypoints. With 25 or more, indices 1 to 9 plus the last eleven are used:
            // 30 markers give 1 to 9 and 19 to 29, 20 waypoints, the last being the destination
            // itself.
            if (baseActivity.historyInfo.getHistoryMarkers().size() < 25) {

                for (int i = 1; i < baseActivity.historyInfo.getHistoryMarkers().size() - 1; i++) {
                    LatLng latLng = new LatLng(baseActivity.historyInfo.getHistoryMarkers().get(i).getLat(), baseActivity.historyInfo.getHistoryMarkers().get(i).getLng());
                    wayPoints.add(latLng);
                }
            } else if (baseActivity.historyInfo.getHistoryMarkers().size() >= 25) {
                for (int i = 1; i < 10; i++) {
                    LatLng latLng = new LatLng(baseActivity.historyInfo.getHistoryMarkers().get(i).getLat(), baseActivity.historyInfo.getHistoryMarkers().get(i).getLng());
                    wayPoints.add(latLng);
                }

                for (int i = baseActivity.historyInfo.getHistoryMarkers().size() - 11; i < baseActivity.historyInfo.getHistoryMarkers().size(); i++) {

                    LatLng latLng = new LatLng(baseActivity.historyInfo.getHistoryMarkers().get(i).getLat(), baseActivity.historyInfo.getHistoryMarkers().get(i).getLng());
                    wayPoints.add(latLng);
                }

            }

            // Asks for a route from the first to the last recorded marker through the waypoints;
            // nothing is returned here, and replay uses whatever onPolyLineReceived later stores.
            GoogleApisHandle.with(baseActivity).getDirectionsUrl(new LatLng(baseActivity.historyInfo.getHistoryMarkers().get(0).getLat(), baseActivity.historyInfo.getHistoryMarkers().get(0).getLng()), new LatLng(baseActivity.historyInfo.getHistoryMarkers().get(baseActivity.historyInfo.getHistoryMarkers().size() - 1).getLat(), baseActivity.historyInfo.getHistoryMarkers().get(baseActivity.historyInfo.getHistoryMarkers().size() - 1).getLng()), googleMap, wayPoints);

        }
    }


    /**
     * The first call adds a default marker at the point; later calls pass the move to
     * MarkerAnimation.animateMarkerToGB with a spherical interpolator and countDownInterval
     * instead of placing the marker directly.
     */
    private void showMarker(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        if (mymarker == null) {
            mymarker = googleMap.addMarker(new
                    MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker()).position(latLng));
        } else {
            MarkerAnimation.animateMarkerToGB(mymarker, latLng, new LatLngInterpolator.Spherical(), countDownInterval);
        }
    }


    /**
     * Despite the name it uses moveCamera, which jumps without animating, at zoomInt and a 20
     * degree tilt; as each tick calls it, zoom changes show from the next tick.
     */
    private void animateCamera(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng).zoom(zoomInt).tilt(20).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view with the stored fields; a view with no branch gets
        // only the base class handling.
        super.onClick(v);

        if (v == streetView) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Go to StreetView");

            ((MainActivity) baseActivity).hideToolbar();
            // The toolbar is hidden before street view opens; onResume shows it again when this
            // fragment returns.
            gotoFragmentWithStack(new TripStreetViewActivity2());

        } else if (v == stopV) {

            // playState is 0 while idle or paused and 1 while playing; the button icon follows it.
            if (playState == 0) {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Play Trip replay");

                playState = 1;

                stopV.setBackgroundResource(R.drawable.ic_pause_circle);

                // Playing again starts at the last index a tick showed, so that point is shown
                // once more: index 1 on the very first play, 0 after a finished replay.
                i = currentForLoopIndex;
                startTimmer();

            } else {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Stop Trip replay");

                stopV.setBackgroundResource(R.drawable.ic_play_circle);

                // Cancelling keeps i and currentForLoopIndex, so the next play carries on from
                // here.
                countDownTimer.cancel();
                playState = 0;

            }
        } else if (v == plusLL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Zoom in");
            // Only read when the camera next moves, which is the next tick.
            zoomInt += 3;
        } else if (v == minusLL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Zoon out");
            zoomInt -= 3;
        } else if (v == mapType) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Show Map Type");

            // Toggles the map type panel; closeMapDetailsIV only hides it.
            if (map_details.getVisibility() != View.VISIBLE) {
                map_details.setVisibility(View.VISIBLE);
            } else {
                map_details.setVisibility(View.GONE);
            }
        } else if (v == streetFFL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Change map type to Street");

            // The flags record which kind of map is active; changeMapTypeBorder applies the type,
            // saves it and moves the highlight.
            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = false;
            changeMapTypeBorder(1);
        } else if (v == terrainLL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Change map type to TerrainView");

            mapColor = false;
            satelliteBoolean = false;
            terrainBoolean = true;
            changeMapTypeBorder(3);
        } else if (v == satelliteFFL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Change map type to SatelliteView");

            mapColor = false;
            satelliteBoolean = true;
            terrainBoolean = false;
            changeMapTypeBorder(2);
        } else if (v == hybridFFL) {

            FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Change map type to HybridView");

            // Hybrid counts as satellite imagery for the flags, as the satellite branch does.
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
            // Each click flips the traffic layer and its button highlight together, with
            // traffic_int remembering the state.
            if (traffic_int == 0) {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Enable traffic view");

                traffic_int = 1;
                googleMap.setTrafficEnabled(true);
                trafficLL.setBackgroundResource(R.drawable.white_button_bg);
            } else {

                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics, getClass(), "Click","Disable traffic view");

                traffic_int = 0;
                googleMap.setTrafficEnabled(false);
                trafficLL.setBackgroundResource(0);
            }
        } else if (v == closeMapDetailsIV) {
            map_details.setVisibility(View.GONE);
        } else if (v == fastForwardLL) {

            // Shortens the interval to speed up: from 5500 it goes 4500, 3500, 2500, 1500, then
            // 500, where the first line no longer applies. A value of exactly 2000 would become
            // 1000 on the first line and 500 on the second.
            countDownInterval = countDownInterval > 1000 ? countDownInterval - 1000 : countDownInterval;
            countDownInterval = countDownInterval == 1000 ? countDownInterval - 500 : countDownInterval;


        } else if (v == slowForwardLL) {

            // Lengthens the interval to slow down: from 500 it goes 1500, 2500, 3500, 4500 and
            // 5500, after which it no longer grows.
            countDownInterval = countDownInterval < 5000 ? countDownInterval + 1000 : countDownInterval;
            countDownInterval = countDownInterval == 500 ? countDownInterval + 500 : countDownInterval;


        }
    }

    /**
     * Builds and starts one CountDownTimer lasting timmerLimit times 2000 ms and ticking every
     * countDownInterval ms, so with i = 40 at 500 ms it lasts 80000 ms, about 160 ticks. Each tick
     * shows one point; playback either runs out of points inside onTick or, if time runs out
     * first, onFinish chains another timer from the current i.
     */
    private void startTimmer() {

        // Max is the route length and progress is set to i after each increment, so the bar is
        // full once the last point is shown.
        seekBar.setMax(points.size());

        // At i = 0 the length comes from the recorded marker count instead of the current index.
        if (i > 0) {
            timmerLimit = i;
        } else {
            timmerLimit = baseActivity.historyInfo.getHistoryMarkers().size();
        }

        // 2000 ms per step
        countDownTimer = new CountDownTimer(timmerLimit * 2000, countDownInterval) { // adjust the milli seconds here

            @Override
            public void onTick(long millisUntilFinished) {

                // Shows points[i] while i is in range; otherwise the timer stops itself and resets
                // the replay state.
                if (points != null && points.size() > 0 && i < points.size()) {

                    currentLat = points.get(0).latitude;
                    currentLng = points.get(0).longitude;
                    currentForLoopLastIndex = points.size();

                    // onDestroyView drops the marker reference, so a fresh marker is placed at the
                    // first point on a new map.
                    if (mymarker == null) {
                        // A new map after onDestroyView has no replay marker, so one is put at the
                        // first route point before moving it.
                        LatLng latLng = new LatLng(points.get(0).latitude, points.get(0).longitude);

                        mymarker = googleMap.addMarker(new
                                MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker()).position(latLng));
                    }

                    currentLat = points.get(i).latitude;
                    currentLng = points.get(i).longitude;
                    // Remembers the index shown now; pausing and playing again show it once more.
                    currentForLoopIndex = i;

                    animateCamera(points.get(i).latitude, points.get(i).longitude);
                    showMarker(points.get(i).latitude, points.get(i).longitude);

                    // i advances after drawing, so progress equals the count of points shown when
                    // counting from index 0.
                    i++;
                    seekBar.setProgress(i);
                } else {
                    // Reached once i passes the end or the list is empty: the timer cancels
                    // itself, state returns to idle with currentForLoopIndex 0 so the next play
                    // starts at the beginning, and the play icon is restored.
                    countDownTimer.cancel();
                    countDownTimer = null;

                    i = 0;
                    playState = 0;
                    seekBar.setProgress(points.size());
                    currentForLoopIndex = 0;
                    stopV.setBackgroundResource(R.drawable.ic_play_circle);

                    // With an empty route only state is reset and the message shown.
                    if (points != null && points.size() > 0) {
                        animateCamera(points.get(0).latitude, points.get(0).longitude);
                        showMarker(points.get(0).latitude, points.get(0).longitude);
                    }

                    showMessage("Trip replay finished!");
                }
            }

            @Override
            public void onFinish() {
                // With the field null, onPause skips cancelling a timer that has already ended.
                countDownTimer = null;
                // Chains a new timer while at least one point remains; otherwise it reports the
                // end. points.get(0) here expects a non-empty route.
                if (i < points.size()) {
                    startTimmer();
                } else {
                    i = 0;
                    playState = 0;
                    seekBar.setProgress(points.size());
                    currentForLoopIndex = 0;
                    stopV.setBackgroundResource(R.drawable.ic_play_circle);

                    animateCamera(points.get(0).latitude, points.get(0).longitude);
                    showMarker(points.get(0).latitude, points.get(0).longitude);
                    showMessage("Trip replay finished!");
                }

            }
        }.start();
    }

    @Override
    public void onPause() {
        // Stops ticking while the fragment is hidden; i and currentForLoopIndex keep their values.
        super.onPause();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Forwarded to the MapView as its lifecycle requires.
        mapView.onPause();

    }

    // change map type and color and show correct border based on the map type
    private void changeMapTypeBorder(int maptype) {
        // 1 is street, 2 satellite, 3 terrain, 4 custom color and 5 hybrid. The choice is saved as
        // MAP_TYPE so onMapReady restores it, and only the matching option gets the highlight.
        // Street, satellite, terrain and hybrid load the standard style or the one without names
        // depending on mapNameBoolean; 4 loads the dark pair.
        switch (maptype) {
            case 1: // street map
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.Black));
                // loadRawResourceStyle throws Resources.NotFoundException for a missing raw
                // resource, which is logged so the type still changes; setMapStyle returns false
                // when the style cannot be parsed.
                try {
                    mapColorLL.setBackgroundResource(0);
                    boolean success;
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                    } else {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    }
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
                // The traffic button keeps its highlight whenever traffic_int is 1, whatever map
                // type is chosen.
                trafficLL.setBackgroundResource(traffic_int == 1 ? R.drawable.white_button_bg : 0);
                break;
            case 2: // satellite
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                // Label text turns white over imagery and the dark style and black over street and
                // terrain.
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));

                boolean success;
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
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
            case 3: // terrain
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                // Terrain sets its style in a single call, and a Resources.NotFoundException from
                // it is not caught here, so it reaches the caller.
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
            case 4: // custom color style
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                try {
                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    // This assigns the success declared in case 2; a switch body is one scope, and
                    // both branches assign it before it is read, so moving that declaration would
                    // break this case and case 5.
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode));
                    } else {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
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
            case 5: // hybrid map type
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                streetViewTV.setTextColor(baseActivity.getResources().getColor(R.color.White));
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                }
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
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes marker taps, so the map neither opens an info window nor moves
        // the camera to the tapped marker.
        return true;
    }


    /**
     * Adds one marker per recorded point, titled with the point's index, and fits the camera
     * around all of them.
     */
    private void drawHistoryMarkers(ArrayList<HistoryMarker> historyMarkers) {
        LatLngBounds.Builder focusAreaBuilder = new LatLngBounds.Builder();

        PolylineOptions polylineOptions = new PolylineOptions().width(3.5f).color(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorPrimary, null));

        for (int i = 0; i < historyMarkers.size(); i++) {
            HistoryMarker history = historyMarkers.get(i);

            // Speed 0 takes priority and gets the stop icon; above SPEED_LIMIT (default 500) the
            // over-speed icon; otherwise the plain one. SPEED_ALERT is not read here.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.markers);
            if (historyMarkers.get(i).getSpeed() == 0) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.stop_marker);
            } else {
                if (historyMarkers.get(i).getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500")))
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.history_marker);
            }

            LatLng latLng = convertUserPosToLatLng(history.getPosition());

            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(icon)
                    .position(latLng)
                    .title(String.valueOf(i));

            googleMap.addMarker(markerOptions);
            // Keeps the options, not the Marker that addMarker returns, keyed by the recorded
            // point; a key equal to an earlier one replaces that entry.
            shownHistoryMarkers.put(history, markerOptions);

            focusAreaBuilder.include(latLng);
            polylineOptions.add(latLng);

        }

        // animate to request area
        if (baseActivity.historyInfo.getHistoryMarkers().size() > 0) {
            // build() needs at least one included point, which the size check above guarantees for
            // the list drawn here.
            LatLngBounds currentFocusLatLngBounds = focusAreaBuilder.build();
            int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
            int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
            // Padding is 40 percent of the shorter screen side: a 1080 by 2340 screen gives 432 px
            // on each edge, leaving the middle 216 px of the width for the trip.
            int padding = (int) (Math.min(width, height) * 0.4);
            CameraUpdate focusArea = CameraUpdateFactory.newLatLngBounds(currentFocusLatLngBounds, width, height, padding);
            googleMap.animateCamera(focusArea);
        }

        // The trip description card appears only after the markers are drawn.
        historyDescL.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null for a missing position instead of throwing.
     */
    private LatLng convertUserPosToLatLng(UserLatLng userLatLng) {
        if (userLatLng == null) {
            return null;
        }
        return new LatLng(userLatLng.getLatitude(), userLatLng.getLongitude());
    }

    @Override
    public void onPolyLineReceived(LatLng origin, LatLng destination, GoogleMap mMap, ArrayList<LatLng> point) {
        // Stores the received list itself as the replay path; a replay already running reads the
        // new list from its next tick.
        this.points = point;
    }
}
