package com.obvoza.android.fragment;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.Interface.PopupListMarkerClickListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.PopupMarkerAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.APIv3EventRequest;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.MarkerRenderer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard,
        GetSingleGPSListener,
        ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    /**
     * Switches the map to the all-trackers view: collapses the side menu, clears the
     * single-tracker selection and redraws every marker.
     */
    private void clickViewAll() {
        //Hide Circler if needed
        clearGSMCirclers();

        if (fabIV != null) {
            fabIV.startAnimation(rotate_backward);
            fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        }

        fabLL.setVisibility(View.GONE);
        lockFFL.setVisibility(View.GONE);
        lockFFL2.setVisibility(View.GONE);
        runLeicaStatusAPI = false;
        runSomitomoStatusAPI = false;

        if (isAdded()) {
            ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.all_tracker_title), true);
        }

        if (mDashboard.getDevices().size() == 1) {
            if (dots != null)
                dots.setVisible(true);
            ((MainActivity) baseActivity).hideToolbarLogo(true);
        } else {
            if (dots != null)
                dots.setVisible(false);
            ((MainActivity) baseActivity).hideToolbarLogo(false);
        }


        ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
        ((BaseActivity) baseActivity).store.setBoolean("SHOW_ALL", true);
        ((BaseActivity) baseActivity).store.saveString("DeviceId_Notification", "-1");

        ((BaseActivity) baseActivity).store.saveString("currentDeviceId", "-1");

        // Cleared before showMarkers() so no marker stays treated as the selected one.
        myMarker = null;

        if (updateMenu != null)
            updateMenu.setVisible(false);

        if (chaseModeMenu != null)
            chaseModeMenu.setVisible(false);

        if (dots != null)
            dots.setVisible(false);

        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);

        // A null device list also falls through to the add-tracker message.
        if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
            showSnackBarH(baseActivity.getResources().getString(R.string.show_where_tracker_is_or_show_all_trackers_on_the_account));
        } else {
            showSnackBarH("Please add tracker to view on map!");
        }

        // The side menu is only collapsed when its push button is showing; otherwise it is assumed
        // to be closed already.
        if (pushButton.getVisibility() == View.VISIBLE) {
            side_menu_main_LL.setVisibility(View.GONE);
            addressTV.setVisibility(View.GONE);
            disTV.setVisibility(View.GONE);
            side_menu_expand_dateTV.setVisibility(View.GONE);
            addressIV.setRotation(0);
            dateIV.setRotation(0);
            battery_descSS.setVisibility(View.GONE);
            lastspeedTV3.setVisibility(View.GONE);
            lastspeedIV.setRotation(0);
            connectionIV.setRotation(0);
            side_menu_expand_LL.setVisibility(View.GONE);
            right_btn.setVisibility(View.GONE);
            fabIV.startAnimation(rotate_backward);
            fabIV.clearAnimation();
            streetViewLL.startAnimation(fab_close);
            directionViewLL.startAnimation(fab_close);
            pushButton.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);
            namesViewLL.setVisibility(View.GONE);
            fencesViewLL.setVisibility(View.GONE);
            pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
            battery_descIV.setRotation(0);
        }
        showMarkers();
        if (map_details.getVisibility() == View.VISIBLE)
            map_details.setVisibility(View.GONE);
    }

    private void checkIfAccountHasImportantInfo() {
        // Once DONE_SHOWING_LACKING_INFO is true the method returns at once on every later call.
        final Boolean import_info_warning_insert = ((BaseActivity) getBaseActivity()).store.getBoolean("DONE_SHOWING_LACKING_INFO", false);
        if (import_info_warning_insert) return;

        if (mUser != null) {
            final StringBuilder alertMsg = new StringBuilder();
            alertMsg.append("In order to serve you better, please update your account information.\n\n");
            // The lacking-field checks have no effect on the message
            if (mUser.getPreferences() != null)
                TextUtils.isEmpty(mUser.getPreferences().getFirst_name());
            if (mUser.getPreferences() != null)
                TextUtils.isEmpty(mUser.getPreferences().getLast_name());
            TextUtils.isEmpty(mUser.getEmail());
        }
    }

    /**
     * Removes both circles of every model from the map, but the list itself keeps its entries.
     */
    private void removeCircleAnimations() {
        for (CircleMarkerAnimationModel animationModel : alertMarkerCircleAnimations) {
            if (animationModel.circle1 != null)
                animationModel.circle1.remove();
            if (animationModel.circle2 != null)
                animationModel.circle2.remove();
        }
    }

    /**
     * Marks only the current event as read and sets its priority to none; eventsResponse must be
     * non-null here.
     */
    private void hitClearAlert() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(eventsResponse.getId());

        APIv3EventRequest eventRequest = new APIv3EventRequest();
        eventRequest.setEventIds(ids);
        eventRequest.setPriorityNone();
        eventRequest.setRead(true);

        Call<Void> call3 = ((BaseActivity) baseActivity).retrofitClient.updateMultiNotification(
                ((BaseActivity) baseActivity).store.getString("access_token"),
                ((BaseActivity) baseActivity).store.getString("accountId"),
                eventRequest
        );
        call3.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call2, Response<Void> response) {

                // Only 200 counts as success; other codes besides 401, and network failures, leave
                // the banner and its animation as they are.
                if (response.code() == 200) {
                    // The response can arrive after the fragment's views are gone, so the banner
                    // is checked before use.
                    if (notificationLL == null)
                        return;
                    notificationLL.setVisibility(View.GONE);
                    notification_redV.setVisibility(View.GONE);
                    if (timer != null)
                        timer.cancel();

                    // The animators and the current event are reset only when both animators
                    // exist.
                    if (anim2 != null && anim != null) {
                        anim2.cancel();
                        anim.cancel();
                        anim = null;
                        anim2 = null;
                        eventsResponse = null;
                    }
                    // Fetches alerts again so the next pending one, if any, can be shown.
                    getAlertNotifications();
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {

            }
        });
    }

    /**
     * Does nothing until the map is ready; after that all marker clicks go through the cluster
     * manager.
     */
    private void setUpClusterer() {
        if (googleMap == null)
            return;

        // Initialize the manager with the context and the map.
        mClusterManager = new ClusterManager<>(baseActivity, googleMap);

        markerRenderer = new MarkerRenderer(
                baseActivity,
                googleMap,
                mClusterManager,
                () -> {

                }
        );

        final NonHierarchicalDistanceBasedAlgorithm<MarkerClusterItem> nhAlgorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        // Smaller than the library default of 100, so only markers very close together on screen
        // are merged into a cluster.
        nhAlgorithm.setMaxDistanceBetweenClusteredItems(20);

        mClusterManager.setAlgorithm(nhAlgorithm);
        mClusterManager.setRenderer(markerRenderer);
        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        googleMap.setOnCameraIdleListener(mClusterManager);
        // Marker clicks reach the cluster callbacks below rather than this fragment's own
        // onMarkerClick.
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);
        // Cluster animation is turned on only by user gestures; moves made in code never turn it
        // on or off.
        googleMap.setOnCameraMoveStartedListener(reason -> {

            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                mClusterManager.setAnimation(true);
        });

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);
    }

    @Override
    public boolean onClusterClick(Cluster<MarkerClusterItem> clust) {
        // Tells later code that the selection came from a cluster tap, not a single marker.
        isClickClusteredMarker = true;
        ArrayList<MarkerClusterItem> markerClusterItems = new ArrayList<>();
        final LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MarkerClusterItem item : clust.getItems()) {
            builder.include(item.getPosition());
            markerClusterItems.add(item);
        }

        showMarkersInTheCluster(builder.build(), markerClusterItems);

        // Returning true consumes the click, so the map does not apply its default camera move or
        // info window.
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MarkerClusterItem> clust) {

    }

    @Override
    public boolean onClusterItemClick(MarkerClusterItem item) {

        Log.i("xxx","xxx onClusterItemClick");

        // The cluster flag is reset, since this tap selects one marker.
        isClickClusteredMarker = false;

        selectedClusterMarker = item;

        myMarker = markerRenderer.getMarker(selectedClusterMarker);

        myMarker.setTag(item.getIndex());

        markerClick(myMarker, item);

        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(MarkerClusterItem myItem) {
        Log.i("xxx","xxx onClusterItemInfoWindowClick");
    }

    /**
     * Shows a list dialog of the markers in a tapped cluster, paired with the devices whose name
     * or id equals each marker's title.
     */
    private void showMarkersInTheCluster(LatLngBounds builder, ArrayList<MarkerClusterItem> markers) {
        ArrayList<Device2> devicesToShow = new ArrayList<>();
        for (final MarkerClusterItem markerClusterItem : markers) {
            for (Device2 d : mDashboard.getDevices()) {
                // An item with a null title matches no device; an item matching several devices
                // adds each of them.
                if (markerClusterItem.getTitle() != null && (markerClusterItem.getTitle().equals(d.getDevice_name()) || markerClusterItem.getTitle().equalsIgnoreCase(String.valueOf(d.getDevice_id())))) {
                    devicesToShow.add(d);
                }
            }
        }

        // Choosing a row marks the item selected and re-clusters so the renderer redraws it, then
        // selects it with no marker object.
        PopupListMarkerClickListener popupListMarkerClickListener = markerClusterItem -> {
            markerClusterItem.isSelected = true;
            mClusterManager.updateItem(markerClusterItem);
            mClusterManager.cluster();
            selectedClusterMarker = markerClusterItem;
            clickCount = markerClusterItem.getIndex();
            markerClick(null, selectedClusterMarker);
            popupMarkersDialog.dismiss();
        };

        // A second cluster tap while the list is open is ignored, and the listener built above is
        // dropped.
        if (popupMarkersDialog != null && popupMarkersDialog.isShowing()) return;


        popupMarkersDialog = new Dialog(baseActivity);
        popupMarkersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupMarkersDialog.setContentView(R.layout.popup_markers_list_dialog);
        // Throws if the dialog has no window; the transparent background lets the layout draw its
        // own shape.
        Objects.requireNonNull(popupMarkersDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerView = popupMarkersDialog.findViewById(R.id
                .recyclerView_markers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PopupMarkerAdapter adapter = new PopupMarkerAdapter(baseActivity, markers, popupListMarkerClickListener, devicesToShow);
        recyclerView.setAdapter(adapter);
        popupMarkersDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        final DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int displayWidth = metrics.widthPixels;
        // Dialog covers 90% of the screen width
        final int dialogWindowWidth = (int) (displayWidth * 0.9);
        popupMarkersDialog.getWindow().setLayout(dialogWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMarkersDialog.show();

        final ImageView closeIV = popupMarkersDialog.findViewById(R.id.closeIV);
        // The close button is looked up after show(), once the content view is in place.
        closeIV.setOnClickListener(view -> popupMarkersDialog.dismiss());

    }

    private LinearLayout lockFFL, lockFFL2, map_details, namesViewLL, fencesViewLL, streetViewLL, directionViewLL, pushButton;
    private ImageView fabIV, pushButtonIV, dateIV, addressIV, lastspeedIV, connectionIV, side_menu_collapse_zoom, battery_descIV;
    private TextView addressTV, side_menu_expand_dateTV, disTV, battery_descSS, lastspeedTV3;
    private Animation rotate_backward, fab_close;
    private ConstraintLayout notificationLL;
    private View notification_redV;
    private EventsResponse eventsResponse;
    private RelativeLayout side_menu_expand_LL, side_menu_main_LL;
    private LinearLayout right_btn;
    private ValueAnimator anim, anim2;
    private Timer timer;
    private Integer i, clickCount;
    private LinearLayout fabLL;
    private boolean runSomitomoStatusAPI, runLeicaStatusAPI;
    private ClusterManager<MarkerClusterItem> mClusterManager;
    private boolean isClickClusteredMarker;
    private Dialog popupMarkersDialog;
    private MarkerRenderer markerRenderer;
    private MarkerClusterItem selectedClusterMarker;
    private GoogleMap googleMap;
    private Dashboard2 mDashboard;
    private User mUser;

    private MenuItem updateMenu, dots, chaseModeMenu;
    private Marker myMarker;
    private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();

    private interface FetchingLastLocationListener {
        void onFinished();

        void onFailed();
    }

    @Override
    public void getBitmap(Bitmap bitmap) {

    }
}
