/*
 * Shows a notification's location history on an embedded Google map, along with the current
 * position of one device. onViewCreated forwards the lifecycle to the MapView, asks for the map
 * and finds the panel views. onMapReady then reads the history and device location that the host
 * activity holds. When the history has points, it sets up a ClusterManager with HistoryRenderer
 * and drawHistoryMarkers adds clustered points, direction arrows, a connecting polyline and the
 * summary panel. The zoom level written by the camera listener is read by the renderer to decide
 * whether points are grouped.
 */
package com.obvoza.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.ClusterIcon;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.NotiHistoryModel;
import com.obvoza.android.model.UserLatLng;
import com.obvoza.android.utils.SphericalUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationMapFragment extends BaseFragment implements
        OnMapReadyCallback,
        GoogleMap.OnMarkerClickListener,
        ClusterManager.OnClusterClickListener<ClusterIcon>,
        ClusterManager.OnClusterInfoWindowClickListener<ClusterIcon>,
        ClusterManager.OnClusterItemClickListener<ClusterIcon>,
        ClusterManager.OnClusterItemInfoWindowClickListener<ClusterIcon> {


    private GoogleMap googleMap;
    private MapView mapView;
    /**
     * Only written here and never read in this class.
     */
    private boolean click_marker = false;
    private CardView historyDescL;
    private LinearLayout hdeviceNameL,startStopLL,stoppedLL, speedTVLL, latlongLinearLayout, roadNamelinearLayout,fromToLinearLayout;
    TextView hdeviceName,connectionTV2,stoppedDurationTV,startedOnTV, battery_desc2,stoppedOnTV,
             hdateTV,speedTV,hAddressTv, lat,lon,location_approx,fromDate, toDate;
    private CircleImageView hdeviceImage ;
    private ImageView hbatteryIV,close_history_dialog;
    /**
     * Arrow markers keyed by the history point they lead to, kept in insertion order.
     */
    private Map<NotiHistoryModel, Marker> shownArrowMarkers=new LinkedHashMap<>();
    /**
     * Marker options for each history point, keyed by its model and kept in insertion order.
     */
    private Map<NotiHistoryModel, MarkerOptions> shownHistoryMarkers=new LinkedHashMap<>();
    private Polyline shownHistoryPolyline;
    private Device2 loc;
    /**
     * Last camera zoom, updated in onCameraChange and read by
     * HistoryRenderer.shouldRenderAsCluster; it starts at 10, so grouping is allowed before the
     * camera first moves.
     */
    public float shouldCluster_zoom = 10;
    private ClusterManager<ClusterIcon> clusterManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_notification_map, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());

        // Initialize views

        mapView = view.findViewById(R.id.mapView);


        // MapView needs onCreate before getMapAsync, and onResume so the map draws while the
        // fragment is already on screen.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        mapView.onResume();

        historyDescL = view.findViewById(R.id.historyDescL);
        hdeviceNameL = view.findViewById(R.id.hdeviceNameL);
        hdeviceName = view.findViewById(R.id.hdeviceName);
        startStopLL = view.findViewById(R.id.startStopLL);
        connectionTV2 = view.findViewById(R.id.connectionTV2);
        startedOnTV = view.findViewById(R.id.startedOnTV);
        stoppedDurationTV = view.findViewById(R.id.stoppedDurationTV);
        stoppedLL = view.findViewById(R.id.stoppedLL);
        battery_desc2 = view.findViewById(R.id.battery_desc2);
        speedTVLL = view.findViewById(R.id.speedTVLL);
        hbatteryIV = view.findViewById(R.id.hbatteryIV);
        lat = view.findViewById(R.id.lat);
        lon = view.findViewById(R.id.lon);
        roadNamelinearLayout = view.findViewById(R.id.roadNamelinearLayout);
        hdateTV = view.findViewById(R.id.hdateTV);
        speedTV = view.findViewById(R.id.speedTV);
        hAddressTv = view.findViewById(R.id.hAddressTv);
        latlongLinearLayout = view.findViewById(R.id.latlongLinearLayout);
        location_approx = view.findViewById(R.id.location_approx);
        fromToLinearLayout = view.findViewById(R.id.fromToLinearLayout);
        fromDate = view.findViewById(R.id.fromDate);
        toDate = view.findViewById(R.id.toDate);
        close_history_dialog = view.findViewById(R.id.close_history_dialog);
        hdeviceImage = view.findViewById(R.id.hdeviceImage);
        stoppedOnTV = view.findViewById(R.id.stoppedOnTV);


        // Hides the history summary card. drawHistoryMarkers hides this button, so the card stays
        // until the view is rebuilt.
        close_history_dialog.setOnClickListener(view1 -> {
            historyDescL.setVisibility(View.GONE);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // The field is cleared so that onResume and onPause skip a map that has already been
        // destroyed.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // This listener only stays in place when there is no history; the cluster manager replaces
        // it below.
        googleMap.setOnMarkerClickListener(this);

        // The cluster manager is only built when there is at least one history point.
        // drawHistoryMarkers uses it, so it must only be called from inside this branch.
        if(baseActivity.notiHistoryModelInfo!=null ) {
            if(baseActivity.notiHistoryModelInfo.getNotiHistoryModels().size() >0 ) {

                clusterManager = new ClusterManager<>(baseActivity, googleMap);
                googleMap.setOnCameraIdleListener(clusterManager);
                googleMap.setOnInfoWindowClickListener(clusterManager);

                // Point the map's listeners at the listeners implemented by the cluster
                // manager.

                NonHierarchicalDistanceBasedAlgorithm<ClusterIcon> hd = new NonHierarchicalDistanceBasedAlgorithm<>();
                // Items that lie within this distance of each other are merged by the
                // non-hierarchical algorithm.
                hd.setMaxDistanceBetweenClusteredItems(20);

                clusterManager.setAlgorithm(hd);
                // The renderer needs the finished manager, so it is attached after the algorithm.
                clusterManager.setRenderer(new HistoryRenderer(baseActivity, googleMap, clusterManager));
                googleMap.setOnCameraIdleListener(clusterManager);
                googleMap.setOnMarkerClickListener(clusterManager);
                googleMap.setOnInfoWindowClickListener(clusterManager);

                googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        // Each camera move stores the new zoom, which decides on the next render
                        // whether groups are drawn as clusters.
                        shouldCluster_zoom = cameraPosition.zoom;
                    }
                });

                clusterManager.setOnClusterClickListener(this);
                clusterManager.setOnClusterInfoWindowClickListener(this);
                clusterManager.setOnClusterItemClickListener(this);
                clusterManager.setOnClusterItemInfoWindowClickListener(this);

                drawHistoryMarkers(baseActivity.notiHistoryModelInfo.getNotiHistoryModels());


            }
        }

        // The device marker is drawn with or without history, once both coordinates are present;
        // its marker tag is 0.
        loc = baseActivity.locationsDEV;

        if (loc != null) {
            if (loc.getLat() != null && loc.getLng() != null) {

                createMarker(loc.getLat(), loc.getLng(),baseActivity.store.getString("currentDeviceName"), 0, loc.getIcon_url(),loc.getLocation_type());
            }
        }
    }

    /**
     * Builds a custom marker icon for the device and adds it at the given position. A location
     * type of "GSM" picks the red layout. If deviceRoundImage is null, no marker is added.
     */
    private void createMarker(double latitude, double longitude, String title, int i, String deviceRoundImage, String locationType) {

        View marker = null;

        if (locationType.equalsIgnoreCase("GSM")) {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout_red, null);
        } else {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);

        }


        if (deviceRoundImage != null) {

            CircleImageView markerImage = marker.findViewById(R.id.userIV);
            View finalMarker = marker;

            // The marker is added first with the placeholder image, so it shows up right away.
            final Marker m = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(finalMarker)))
                    .title(title));
            m.setTag(i);

            // Picasso loads into the inflated view asynchronously; the bitmap taken above does not
            // change by itself, so the callback renders the view again.
            Picasso.get().load(deviceRoundImage).error(R.drawable.ic_device_small).placeholder(R.drawable.ic_device_small).into(markerImage, new Callback() {
                @Override
                public void onSuccess() {
                    // Redraw the marker icon now that the device image is loaded
                    try {
                        // Takes a new snapshot of the view, now holding the loaded image, and
                        // swaps it in as the marker icon.
                        m.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(finalMarker)));
                        Picasso.get().load(deviceRoundImage).error(R.drawable.ic_device_small).placeholder(R.drawable.ic_device_small).into(markerImage);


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


    @Override
    protected void initDataBinding() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    /**
     * Draws a detached view into an ARGB_8888 bitmap that is measured and laid out against the
     * screen size. The bitmap takes the view's measured width and height.
     */
    private Bitmap createDrawableFromView(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        // A Bitmap needs a non-zero width and height, so the view has to measure to a real size
        // here.
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

        /**
         * For every history point, in list order, this adds a cluster item titled with its index,
         * stores its marker options, extends the camera bounds and appends it to the polyline.
         * Between two consecutive points at different positions it adds a rotated arrow marker.
         * After the loop it clusters, draws the line, fits the camera and fills the summary panel.
         */
        private void drawHistoryMarkers(ArrayList<NotiHistoryModel> locArray) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        PolylineOptions polylineOptions = new PolylineOptions()
                .width(3.5f)
                .color(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorPrimary, null));

        for (int i = 0; i < locArray.size(); i++) {
            NotiHistoryModel model = locArray.get(i);

            // Generate the icon for the cluster item
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.markers);

            // The result is null when the model has no position.
            LatLng position = convertUserPosToLatLng(model.getPosition());
            // The title is the point's list index, for example "3" for the fourth point.
            ClusterIcon clusterIcon = new ClusterIcon(position, bitmapDescriptor, String.valueOf(i));
            clusterManager.addItem(clusterIcon);


            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .title(String.valueOf(i));
            shownHistoryMarkers.put(model, markerOptions);

            builder.include(position);
            polylineOptions.add(position);

            // The first point has nothing before it, so arrows start at the second point.
            if (i > 0) {

                BitmapDescriptor carBitmapDescriptor =
                        BitmapDescriptorFactory.fromResource(R.drawable.ic_map_arrow);

                NotiHistoryModel prevPosModel = locArray.get(i - 1);

                // Points at the same spot get no arrow, because a zero-length step has no heading.
                if (SphericalUtil.computeDistanceBetween(prevPosModel.getPosition(), model.getPosition()) > 0) {
                    // Adds a half turn to the heading from the previous point to this one, so a
                    // heading of 90 gives a rotation of 270.
                    double bearingAngle = 180 + SphericalUtil.computeHeading(prevPosModel.getPosition(), model.getPosition());

                    LatLng centroid = getPolylineCentroid(
                            new LatLng(model.getPosition().latitude, model.getPosition().longitude),
                            new LatLng(locArray.get(i - 1).getPosition().latitude, locArray.get(i - 1).getPosition().longitude)
                    );

                    // Flat markers lie on the map plane and turn with it. The negative z-index
                    // puts the arrows under the other markers.
                    Marker arrowMarker = googleMap.addMarker(new MarkerOptions()
                            .position(centroid)
                            .rotation((float) bearingAngle)
                            .flat(true)
                            .zIndex(-5)
                            .icon(carBitmapDescriptor));

                    shownArrowMarkers.put(model, arrowMarker);

                }
            }
        }

        // Cluster the markers
        clusterManager.cluster();

        // Draw lines connecting the markers
        shownHistoryPolyline = googleMap.addPolyline(polylineOptions);

        // LatLngBounds.Builder.build fails when nothing was included, so the camera is only fitted
        // when there are points.
        if(baseActivity.notiHistoryModelInfo.getNotiHistoryModels().size() >0 ) {
                LatLngBounds bounds = builder.build();
                int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                // The padding is 40% of the shorter screen side, so a 1080 by 1920 screen gives
                // 432 px on each edge.
                int padding = (int) (Math.min(width, height) * 0.4); // 40% padding
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                googleMap.animateCamera(cu);
        }


        historyDescL.setVisibility(View.VISIBLE);
        fromToLinearLayout.setVisibility(View.VISIBLE);
        roadNamelinearLayout.setVisibility(View.GONE);
        startStopLL.setVisibility(View.VISIBLE);
        // The close button is hidden while the history summary is shown.
        close_history_dialog.setVisibility(View.GONE);

        fromDate.setText(baseActivity.getString(R.string.from_with_colon)+" "+baseActivity.notiHistoryModelInfo.getDateFrom());
        toDate.setText(baseActivity.getString(R.string.to_with_colon)+" "+baseActivity.notiHistoryModelInfo.getDateTo());
        List<Device2> deviceList=baseActivity.mDashboard2.getDevices();

        if(deviceList == null){
            return;
        }

        // The battery views are made visible on every pass, so any non-empty device list shows
        // them. Only the device whose id matches the history's device_id sets the title.
        for(int i=0; i<deviceList.size();i++){

            battery_desc2.setVisibility(View.VISIBLE);
            hbatteryIV.setVisibility(View.VISIBLE);
            if(baseActivity.notiHistoryModelInfo.getDevice_id().equals(String.valueOf(deviceList.get(i).getDevice_id()))){

                if(deviceList.get(i).getDevice_name() != null &&
                        !deviceList.get(i).getDevice_name().equals("")){
                    hdeviceName.setText(deviceList.get(i).getDevice_name()+" "+baseActivity.getString(R.string.history));
                }else{
                    hdeviceName.setText(deviceList.get(i).getDevice_id()+" "+baseActivity.getString(R.string.history));
                }

            }


        }
    }

    /**
     * Zooms the camera to the bounds of the clicked cluster's items with 100 px padding. Returning
     * true marks the click as handled.
     */
    @Override
    public boolean onClusterClick(Cluster<ClusterIcon> cluster) {

        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterIcon item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        // Get the LatLngBounds
        final LatLngBounds bounds = builder.build();

        //Animate camera to the bounds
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
    public boolean onClusterItemClick(ClusterIcon clusterItem) {
        // Returning false lets the map run its default handling for a single history point.
        return false;
    }

    @Override
    public void onClusterItemInfoWindowClick(ClusterIcon clusterItem) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning true marks the click as handled, so the map's default marker-click handling
        // does not run.
        return true;
    }

    /**
     * Draws history points with their own icons, and draws groups with one icon from a shared
     * inflated layout whose count text is rewritten before each render.
     */
    private class HistoryRenderer extends DefaultClusterRenderer<ClusterIcon> {
        private final TextView mCountView;
        IconGenerator mIconGenerator;

        HistoryRenderer(BaseActivity context, GoogleMap map, ClusterManager<ClusterIcon> clusterManager) {
            super(context, map, clusterManager);

            View multiProfile = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_cluster_layout, null);
            mIconGenerator = new IconGenerator(context.getApplicationContext());

            mCountView = multiProfile.findViewById(R.id.countTV);
            mIconGenerator.setContentView(multiProfile);

            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // A transparent background keeps the generator from drawing its own bubble behind the
            // layout.
            mIconGenerator.setBackground(colorDrawable);
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Groups are drawn as a cluster only when there are at least two items and the last
            // zoom is below 20, so at zoom 20 and above every point shows on its own.
            return shouldCluster_zoom < 20 && cluster.getSize() > 1;
        }

        @Override
        protected void onBeforeClusterItemRendered(ClusterIcon item, MarkerOptions markerOptions) {

            markerOptions.title(item.getTitle())
                    .icon(item.getMarkerIcon());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<ClusterIcon> cluster, MarkerOptions markerOptions) {
            markerOptions.icon(getClusterIcon(cluster));
        }

        @Override
        protected void onClusterUpdated(Cluster<ClusterIcon> cluster, Marker marker) {
            // The icon is rebuilt when a cluster's contents change, so the count stays current.
            marker.setIcon(getClusterIcon(cluster));
        }

        private BitmapDescriptor getClusterIcon(Cluster<ClusterIcon> cluster) {
            int i = 0;
            for (ClusterIcon clusterIcon : cluster.getItems()) {
                if (i == 4)
                    break;
                i++;

            }

            // The single count view is shared by every cluster, so its text has to be set right
            // before makeIcon; a cluster of 7 shows "7+".
            mCountView.setText(cluster.getSize() + "+");
            return BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon());
        }
    }

    private LatLng convertUserPosToLatLng(UserLatLng position) {
        if (position == null) {
            return null;
        }
        return new LatLng(position.getLatitude(), position.getLongitude());
    }
}
