/*
 * Shows one tracked device on a Google map and, while a ten-minute countdown runs, draws its path
 * as new positions arrive. The device passed in the arguments becomes the first path point. Once
 * the map is ready, it also gets a start marker and the camera, and a delayed WorkManager request
 * is queued. Each device list given to getDevicesList is filtered to that device. A changed
 * position adds a marker, a dotted segment from the previous point and a heading arrow, and then
 * another request is queued. The play control starts or pauses the countdown, and leaving the
 * screen pauses it.
 */
package com.obvoza.android.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.LatLngInterpolator;
import com.obvoza.android.utils.MyWorker;
import com.obvoza.android.utils.SphericalUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the map-ready callback and as the receiver of device lists; updateMarkers draws on
 * googleMap, so it needs onMapReady to have stored the map.
 */
public class ChaseFragment extends BaseFragment implements OnMapReadyCallback, GetMdashboard {
    private Button bt_play_stop;
    private View stopV;
    /**
     * True while the countdown runs; updateMarkers ignores every position while it is false.
     */
    private boolean is_play = false;
    private TextView timerTV;
    /**
     * Remaining countdown time in ms; onTick keeps it current so a paused run resumes where it
     * stopped, and onFinish resets it to 600000 (10 minutes).
     */
    private long millisecond;
    private CountDownTimer cdt;
    private MapView mapView;
    private GoogleMap googleMap;

    private Device2 device2;
    /**
     * Path positions in arrival order, seeded with the device's starting location; updateMarkers
     * and redrawLine read the last one or two entries, so the list must not be empty.
     */
    private ArrayList<LatLng> points;
    private UUID oneTimeWorkid;
    private GetUpdateLoction getUpdateLoction;

    /**
     * Latest road marker, created by updateMarkers and animated to the segment end by redrawLine.
     */
    private Marker marker;
    private BitmapDescriptor directionIcon;
    private BitmapDescriptor roadMarker;
    private BitmapDescriptor history_point;
    /**
     * True until the first segment is drawn, which starts from points[0] instead of the previous
     * point.
     */
    private boolean is_first = true;
    /**
     * Dotted stroke: dots separated by 5-pixel gaps, applied to every path segment.
     */
    private List<PatternItem> pattern = Arrays.asList(new Dot(), new Gap(5f));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setTitleToolBar("Chase Mode", false);
        return inflater.inflate(R.layout.fragment_chase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        stopV = view.findViewById(R.id.stopV);
        bt_play_stop = view.findViewById(R.id.bt_play_stop);
        timerTV = view.findViewById(R.id.timerTV);
        points = new ArrayList<>();
        mapView = (MapView) view.findViewById(R.id.mapView);
        // MapView needs its host to forward lifecycle calls; onCreate has to come before
        // getMapAsync, which later calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mapView.onResume();
        stopV.setOnClickListener(this);
        bt_play_stop.setOnClickListener(this);
        // Countdown length of 600000 ms, i.e. 10 minutes.
        millisecond = 600000;
        directionIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.direction_arrow);
        roadMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.moving_marker);
        history_point = BitmapDescriptorFactory.fromResource(R.drawable.history_point);

        if (getArguments() != null){
            // The device_detail parcel supplies the tracked device; its location becomes the seed
            // path point that the first segment starts from.
            device2 = getArguments().getParcelable("device_detail");
            if (device2 != null){
                points.add(new LatLng(device2.getLat(), device2.getLng()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The round icon and the button share one toggle: the first press starts or resumes the
        // countdown, the next press pauses it.
        if (v.getId() == R.id.stopV || v.getId() == R.id.bt_play_stop) {
            if (!is_play) {
                startCountDownTime();
                is_play = true;
                stopV.setBackgroundResource(R.drawable.ic_pause_circle_green);
                bt_play_stop.setText(getString(R.string.pause_chase_mode));

            } else {
                // Only pausing is logged to analytics.
                FirebaseAnalyticsEventLogProvider.logEventString(baseActivity.mFirebaseAnalytics,getClass(),"Click","Stop Chase");
                stopTracker();
            }
        }
    }

    /**
     * Cancels the countdown and restores the play state while keeping millisecond, so the next
     * start resumes; cdt has to exist, which holds after any start because is_play only becomes
     * true once startCountDownTime has run.
     */
    private void stopTracker() {
        cdt.cancel();
        is_play = false;
        stopV.setBackgroundResource(R.drawable.ic_play_circle_green);
        bt_play_stop.setText(getString(R.string.start_chase_mode));
    }

    private void startCountDownTime() {

        // Ticks every second from the current millisecond value, so a resumed run continues the
        // old count.
        cdt = new CountDownTimer(millisecond, 1000) {
            public void onTick(long millisUntilFinished) {
                millisecond = millisUntilFinished;
                // Shows minutes and seconds: 125000 ms gives 2 minutes and 125 % 60 = 5 seconds,
                // displayed as "02 : 05 ".
                timerTV.setText(String.format(Locale.getDefault(), "%02d : %02d ", (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60));
            }

            // When time runs out, the state returns to idle with a full 10 minutes ready; is_play
            // false also stops path updates.
            public void onFinish() {
                is_play = false;
                cdt.cancel();
                millisecond = 600000;
                timerTV.setText(String.format(Locale.getDefault(), "%02d : %02d ", 0, 0));
                stopV.setBackgroundResource(R.drawable.ic_play_circle_green);
                bt_play_stop.setText(getString(R.string.start_chase_mode));
            }
        }.start();

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    protected void initDataBinding() {

    }

    private boolean mapNameBoolean=false;
    /**
     * Stores the map, places the start marker, zooms to level 16 on the device, queues the first
     * update request and applies the saved map type (default 5, hybrid); device2 must have been
     * set from the arguments.
     */
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        createMarker(device2.getLat(), device2.getLng(), device2.getDevice_name(), 0, device2.getIcon_url() , device2.getLocation_type(),device2.getStatus(), device2.getDevice_name(), device2.getDevice_id());
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 16));

        startService();
        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null)
            mapView.onResume();
        // The map arrives asynchronously, so the saved map type is reapplied only once it exists,
        // picking up a change made while the screen was away.
        if(googleMap!=null)
            changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE","5")));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses a countdown that has been started, keeping the remaining time.
        if (cdt != null)
            stopTracker();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null)
            mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null)
            mapView.onLowMemory();
    }
    /**
     * Builds the location helper once, then queues a one-time MyWorker run after 5 seconds with
     * the values from createInputData; the request id is kept in oneTimeWorkid. Failures are
     * printed, not rethrown.
     */
    private void startService() {
        try {
            if (getUpdateLoction == null){
                getUpdateLoction = new GetUpdateLoction(baseActivity, this, false,false);
            }
            OneTimeWorkRequest mRequest = null;
            // The Duration overload needs API 26, so older devices use the value-and-unit form
            // with the same 5-second delay.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mRequest =  new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(Duration.ofSeconds(5))
                        .setInputData(createInputData())
                        .build();
            } else {
                mRequest =  new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(5, TimeUnit.SECONDS)
                        .setInputData(createInputData())
                        .build();
            }

            oneTimeWorkid = mRequest.getId();
            WorkManager workManager = WorkManager.getInstance(baseActivity);
            workManager.enqueue(mRequest);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Data createInputData() {
        // Hands the stored access token and account id to the worker under the keys accessToken
        // and ACCOUNT_ID.
        return new Data.Builder()
                .putString("accessToken", baseActivity.store.getString("access_token"))
                .putString("ACCOUNT_ID", baseActivity.store.getString("accountId"))
                .build();
    }

    /**
     * Picks a marker layout: GSM gets the red layout, others the default, and expired overrides
     * both with the renew layout. The label shows the name, or the id when the name is empty, or
     * Renew when expired. The marker added to the map uses the start-marker drawable and the
     * title, centred on the point.
     */
    private void createMarker(double latitude, double longitude, String title, int resourceID, String icon_url,String tag,String status, String device_name,int device_id) {
        View marker = null;

        if (tag.equalsIgnoreCase("GSM")){
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout_red, null);
        } else {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
        }

        if(status.equals("expired")){
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_renew_marker_layout_red, null);
        }
        TextView numTxt = (TextView) marker.findViewById(R.id.text);
        if (device_name != null && !device_name.equals("")){
            numTxt.setText(device_name);
        } else {
            numTxt.setText(String.valueOf(device_id));
        }

        if(status.equals("expired")){
            numTxt.setText("Renew");
        }

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.startmarker);
        CircleImageView userIV = (CircleImageView) marker.findViewById(R.id.userIV);
        googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                .anchor(0.5f, 0.5f)
                .icon(bitmapDescriptor).title(title));
    }

    /**
     * Lays the view out at full screen size and draws it into an ARGB_8888 bitmap of its measured
     * size.
     */
    private Bitmap createDrawableFromView(View view) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(50,50));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean isLeica) {

    }

    @Override
    public void getDevicesList(List<Device2> dashboardList) {
        // Each delivered list updates the path and then queues another delayed request, so updates
        // repeat for as long as lists arrive.
        updateMarkers(dashboardList);
        try {
            startService();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateMarkers(List<Device2> dashboardList) {
        for (int i = 0; i < dashboardList.size(); i++) {
            final Device2 device = dashboardList.get(i);
            // Only the tracked device counts, and only while the countdown runs; the loop stops at
            // the first match.
            if (device.getDevice_id().equals(device2.getDevice_id()) && is_play){
                LatLng bestPosition = new LatLng(device.getLat(), device.getLng());
                // A point is added only when latitude or longitude differs from the last one.
                // For example, last (10.0, 20.0) and new (10.0, 20.0) is skipped.
                if (device.getLat() != points.get(points.size()-1).latitude || device.getLng() != points.get(points.size()-1).longitude) {
                    marker = googleMap.addMarker(new MarkerOptions()
                                    .position(bestPosition)
                                    .icon(roadMarker));
                    // Appended after the marker is made so redrawLine sees the new point as the
                    // last entry.
                    points.add(bestPosition);
                    redrawLine();
                }
                break;
            }
        }
    }

    private void redrawLine(){

        // Each new position gets its own two-point geodesic polyline rather than a rebuild of the
        // whole path.
        PolylineOptions options = new PolylineOptions().width(5)
                .color(Color.BLUE)
                .geodesic(true);

        // The first segment starts at the initial point; later ones start at the previous point, marked as history
        if (points.size() > 0 && is_first){
            is_first = false;
            options.add(points.get(0));
        } else {
            // Needs at least two points, which holds because updateMarkers appends before calling
            // and the list starts with the seed point.
            googleMap.addMarker(new MarkerOptions().position(points.get(points.size()-2)).icon(history_point));
            options.add(points.get(points.size()-2));
        }
        LatLng end = points.get(points.size()-1);

        options.add(end);

        googleMap.addPolyline(options).setPattern(pattern);
        MarkerAnimation.animateMarkerToGB(marker, end, new LatLngInterpolator.Spherical(), 0);

        // A heading arrow is added only when the last two points are apart; the heading is turned
        // by 180 degrees and the flat arrow sits at the point getPolylineCentroid returns, below
        // other markers (zIndex -5).
        if (SphericalUtil.computeAngleBetween2(points.get(points.size()-2), points.get(points.size()-1)) > 0){

            double brng = SphericalUtil.computeHeading2(points.get(points.size()-2), points.get(points.size()-1)) + 180;
            LatLng center = getPolylineCentroid(points.get(points.size()-2), points.get(points.size()-1));
            googleMap.addMarker(new MarkerOptions()
                    .position(center)
                    .rotation((float) brng)
                    .flat(true)
                    .zIndex(-5f)
                    .icon(directionIcon));
        }
    }

    /**
     * Maps the saved MAP_TYPE value to a map type and style: 1 normal, 2 satellite, 3 terrain, 4
     * normal with the style_json pair, 5 hybrid; any other value leaves the map unchanged.
     * mapNameBoolean picks the variant without place names.
     */
    private void changeMapTypeBorder(int mapType) {
        switch (mapType){
            case 1: // GoogleMap.MAP_TYPE_NORMAL
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    boolean styled;
                    if (mapNameBoolean){
                        styled = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_remove_names));
                    } else {
                        styled = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_standard));
                    }
                    mapView.invalidate();
                    // setMapStyle returns false when the style JSON can't be parsed; only cases 1
                    // and 4 check this and catch a missing resource.
                    if (!styled) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                mapView.invalidate();
                break;
            case 2: //GoogleMap.MAP_TYPE_SATELLITE
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                if (mapNameBoolean){
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_remove_names));
                } else {
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_standard));
                }
                mapView.invalidate();
                break;
            case 3: //GoogleMap.MAP_TYPE_TERRAIN
                // The standard style is set, so a dark style applied before does not stay.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                mapView.invalidate();
                break;
            case 4://GoogleMap.MAP_TYPE_NORMAL
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                boolean success;
                try {
                    if (mapNameBoolean){
                         success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_remove_names_dark_mode));
                    }
                    else {
                         success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json));
                    }
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }

                break;
            // Also the type used when no MAP_TYPE has been saved.
            case 5: // GoogleMap.MAP_TYPE_HYBRID
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                if (mapNameBoolean){
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_remove_names));
                } else {
                    googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,R.raw.style_json_standard));
                }
                mapView.invalidate();
                break;
            default:
                break;
        }
    }
}
