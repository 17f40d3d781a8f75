package com.obvoza.android.fragment;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.PopupMarkerAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.APIv3EventRequest;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.presenter.PopupListMarkerClickListener;
import com.obvoza.android.utils.MarkerRenderer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen that shows the account's devices as clustered markers. It handles taps on clusters
 * and on single markers, and the alert banner.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private GoogleMap googleMap;

    private MenuItem dots;
    private MenuItem updateMenu;
    private MenuItem chaseModeMenu;

    private Marker myMarker;
    private User mUser;
    public static Device2 currentDevice;
    private Dialog addDeviceDialog;
    private Dashboard2 mDashboard;

    private Timer timer;

    private ValueAnimator anim, anim2;

    private Animation rotate_backward;

    private TextView side_menu_expand_dateTV, addressTV, disTV, battery_descSS, lastspeedTV3;

    private Animation fab_close;
    private ImageView battery_descIV, dateIV, addressIV, connectionIV, lastspeedIV, pushButtonIV;

    private RelativeLayout side_menu_expand_LL, side_menu_main_LL;

    private ClusterManager<MarkerClusterItem> mClusterManager;
    private MarkerRenderer markerRenderer;
    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private MarkerClusterItem selectedClusterMarker;
    private Dialog popupMarkersDialog;

    private Integer clickCount;
    private Integer i;
    private boolean runSomitomoStatusAPI;
    private boolean runLeicaStatusAPI;
    private boolean isClickClusteredMarker;

    private ImageView side_menu_collapse_zoom;
    private LinearLayout pushButton;
    private EventsResponse eventsResponse;
    private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();


    /**
     * Marks the current alert event as read with no priority. eventsResponse must be set before
     * this is called, because its id is read without a null check.
     */
    private void hitClearAlert() {
        ArrayList<Integer> targetIds = new ArrayList<>();
        targetIds.add(eventsResponse.getId());

        APIv3EventRequest request = new APIv3EventRequest();
        request.setEventIds(targetIds);
        request.setPriorityNone();
        request.setRead(true);

        Call<Void> updateNotification;
        updateNotification = ((BaseActivity) baseActivity).retrofitClient.updateMultiNotification(
                ((BaseActivity) baseActivity).store.getString("access_token"),
                ((BaseActivity) baseActivity).store.getString("accountId"),
                request
        );

        updateNotification.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Only 200 clears the banner. A 401 takes its own branch, and any other code or a
                // network failure leaves the banner and animations as they are.
                if (response.code() == 200) {

                    // The reply arrives asynchronously. When the notification row is absent,
                    // nothing below runs, not even the timer cancel.
                    if (binding.notificationLL == null) {
                        return;
                    }
                    binding.notificationLL.setVisibility(View.GONE);
                    binding.notificationRedV.setVisibility(View.GONE);
                    if (timer != null) {
                        timer.cancel();
                    }

                    // The two animators are cancelled and dropped as a pair. eventsResponse is
                    // cleared only in this same branch.
                    if (anim2 != null && anim != null) {
                        anim2.cancel();
                        anim.cancel();
                        anim = null;
                        anim2 = null;
                        eventsResponse = null;
                    }
                    // Requests alerts again once this one has been marked read.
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
     * Removes both pulse circles of every alert from the map. Either circle may be null. The list
     * keeps its entries, so a later pass calls remove() on the same circle objects again.
     */
    private void removeCircleAnimations() {
        for (CircleMarkerAnimationModel circleAnimation : alertMarkerCircleAnimations) {
            if (circleAnimation.circle1 != null)
                circleAnimation.circle1.remove();

            if (circleAnimation.circle2 != null)
                circleAnimation.circle2.remove();
        }
    }

    /**
     * Does nothing until the map exists. Calling it again replaces the cluster manager and the
     * renderer.
     */
    private void setUpClusterer() {
        if (googleMap == null) {
            return;
        }

        mClusterManager = new ClusterManager<>(baseActivity, googleMap);
        markerRenderer = new MarkerRenderer(baseActivity, googleMap, mClusterManager, () -> {
        }, Glide.with(this));

        NonHierarchicalDistanceBasedAlgorithm<MarkerClusterItem> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        // Items closer together than this distance are merged into one cluster. A larger value
        // merges more markers.
        algorithm.setMaxDistanceBetweenClusteredItems(20);
        mClusterManager.setAlgorithm(algorithm);
        mClusterManager.setRenderer(markerRenderer);

        // The map's camera-idle, marker-click and info-window listeners must point at the cluster
        // manager. Otherwise re-clustering does not happen and the four cluster callbacks below
        // never fire.
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);
        // Cluster animation is switched on by the first user gesture and is never switched off
        // here.
        googleMap.setOnCameraMoveStartedListener(reason -> {
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                mClusterManager.setAnimation(true);
            }
        });

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

    }

    /**
     * Opens a list of the cluster's devices instead of zooming in. Returning true consumes the
     * tap, so the map's default marker handling does not run.
     */
    @Override
    public boolean onClusterClick(Cluster<MarkerClusterItem> cluster) {

        isClickClusteredMarker = true;

        ArrayList<MarkerClusterItem> items = new ArrayList<>();

        // build() needs at least one included position. A cluster always carries at least one
        // item.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (MarkerClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
            items.add(item);
        }

        showMarkersInTheCluster(builder.build(), items);
        return true;
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<MarkerClusterItem> cluster) {

    }

    /**
     * Single-marker tap. The item's index is stored as the marker tag before markerClick reads it.
     * Returning true consumes the tap.
     */
    @Override
    public boolean onClusterItemClick(MarkerClusterItem item) {
        Log.i("xxx", "xxx onClusterItemClick");

        isClickClusteredMarker = false;
        selectedClusterMarker = item;

        myMarker = markerRenderer.getMarker(item);
        myMarker.setTag(item.getIndex());
        markerClick(myMarker, item);
        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(MarkerClusterItem item) {
        Log.i("xxx", "xxx onClusterItemInfoWindowClick");
    }

    /**
     * Matches each item's title against device names (case-sensitive) and device ids
     * (case-insensitive). Items with a null title match nothing. A device that matches more than
     * one item is added once per match.
     */
    private void showMarkersInTheCluster(LatLngBounds clusterBounds, ArrayList<MarkerClusterItem> itemsInsideCluster) {
        //   Find Devices using the items in cluster

        ArrayList<Device2> devicesInsideCluster = new ArrayList<>();

        for (MarkerClusterItem marker : itemsInsideCluster) {
            for (Device2 device : mDashboard.getDevices()) {

                if (marker.getTitle() != null) {
                    if (marker.getTitle().equals(device.getDevice_name()) ||
                            marker.getTitle().equalsIgnoreCase(String.valueOf(device.getDevice_id()))) {
                        devicesInsideCluster.add(device);
                    }
                }
            }
        }

        // Picking a row marks that item selected, stores its index in clickCount and runs
        // markerClick without a Marker. Then updateItem and cluster() make the renderer redraw the
        // marker in its new state.
        PopupListMarkerClickListener clickListener = markerClusterItem -> {
            markerClusterItem.isSelected = true;
            selectedClusterMarker = markerClusterItem;
            clickCount = markerClusterItem.getIndex();

            markerClick(null, markerClusterItem);
            mClusterManager.updateItem(markerClusterItem);
            mClusterManager.cluster();
            popupMarkersDialog.dismiss();
        };

        // Only one popup is shown at a time. A cluster tap while the popup is open is ignored.
        if (popupMarkersDialog != null && popupMarkersDialog.isShowing()) {
            return;
        }
        popupMarkersDialog = new Dialog(baseActivity);
        popupMarkersDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popupMarkersDialog.setContentView(R.layout.popup_markers_list_dialog);
        Objects.requireNonNull(popupMarkersDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RecyclerView recyclerViewMarkers = popupMarkersDialog.findViewById(R.id.recyclerView_markers);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);

        recyclerViewMarkers.setLayoutManager(layoutManager);

        PopupMarkerAdapter adapter = new PopupMarkerAdapter(baseActivity, itemsInsideCluster, clickListener, devicesInsideCluster);
        recyclerViewMarkers.setAdapter(adapter);

        popupMarkersDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog is 90% of the screen width. For example, a 1080 px wide display gives 972 px.
        int width = (int) (displayMetrics.widthPixels * 0.9);
        popupMarkersDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupMarkersDialog.show();

        // The close button is looked up after show(). The content view was set earlier, so
        // findViewById already resolves it.
        ImageView ivClose = popupMarkersDialog.findViewById(R.id.closeIV);
        ivClose.setOnClickListener(view -> popupMarkersDialog.dismiss());
    }

    /**
     * Returns the screen to the all-devices view. It clears the selected device, hides the
     * per-device menus and panels, and redraws every marker.
     */
    private void clickViewAll() {

        clearGSMCirclers();

        if (((FragmentHomeFragment2Binding) binding).fabIV != null) {
            ((FragmentHomeFragment2Binding) binding).fabIV.startAnimation(rotate_backward);
            ((FragmentHomeFragment2Binding) binding).fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        }
        ((FragmentHomeFragment2Binding) binding).fabLL.setVisibility(View.GONE);
        ((FragmentHomeFragment2Binding) binding).lockFFL.setVisibility(View.GONE);
        ((FragmentHomeFragment2Binding) binding).lockFFL2.setVisibility(View.GONE);

        // Stops both status polls that belong to a single selected device.
        runLeicaStatusAPI = false;
        runSomitomoStatusAPI = false;

        if (isAdded())
            ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.all_tracker_title), true);

        // With exactly one device the dots menu is shown. It is hidden again further down.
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
        // A null marker and device, together with the stored "-1" ids, are how the rest of the
        // screen recognises that no device is selected.
        myMarker = null;
        currentDevice = null;
        if (updateMenu != null)
            updateMenu.setVisible(false);
        if (chaseModeMenu != null)
            chaseModeMenu.setVisible(false);
        if (dots != null)
            dots.setVisible(false);

        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);

        // With no devices the user is sent to the add-device dialog instead of the hint.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            showSnackBarH("Please add tracker to view on map!");
            addDeviceDialog();
        } else {
            showSnackBarH(baseActivity.getResources().getString(R.string.show_where_tracker_is_or_show_all_trackers_on_the_account));
        }

        // The side panel is collapsed only while it is open, which is signalled by pushButton
        // being visible. Its rows and arrow rotations are reset so that it reopens in its folded
        // state.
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
            ((FragmentHomeFragment2Binding) binding).rightBtn.setVisibility(View.GONE);
            ((FragmentHomeFragment2Binding) binding).fabIV.startAnimation(rotate_backward);
            ((FragmentHomeFragment2Binding) binding).fabIV.clearAnimation();
            ((FragmentHomeFragment2Binding) binding).streetViewLL.startAnimation(fab_close);
            ((FragmentHomeFragment2Binding) binding).directionViewLL.startAnimation(fab_close);
            pushButton.setVisibility(View.GONE);
            ((FragmentHomeFragment2Binding) binding).streetViewLL.setVisibility(View.GONE);
            ((FragmentHomeFragment2Binding) binding).namesViewLL.setVisibility(View.GONE);
            ((FragmentHomeFragment2Binding) binding).fencesViewLL.setVisibility(View.GONE);
            pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
            battery_descIV.setRotation(0);
        }
        // Runs after the selection state above has been reset, so that markers are drawn for all
        // devices.
        showMarkers();

        //  Last lines of viewing all map
        if (((FragmentHomeFragment2Binding) binding).mapDetails.getVisibility() == View.VISIBLE)
            ((FragmentHomeFragment2Binding) binding).mapDetails.setVisibility(View.GONE);
    }

    @Override
    protected void initFragmentImpl() {

    }

    private void checkIfAccountHasImportantInfo() {
        if (((BaseActivity) getBaseActivity()).store.getBoolean("DONE_SHOWING_LACKING_INFO", false))
            return;
        if (mUser != null) {
            if (mUser.getPreferences() != null)
                TextUtils.isEmpty(mUser.getPreferences().getFirst_name());
            if (mUser.getPreferences() != null)
                TextUtils.isEmpty(mUser.getPreferences().getLast_name());
            TextUtils.isEmpty(mUser.getEmail());
        }
    }

    /**
     * Copies the trimmed address text. The confirmation snackbar is shown even when the clipboard
     * service is null and nothing was copied.
     */
    private void copyDeviceCurrentAddress() {
        ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(baseActivity.getString(R.string.label_device_address), addressTV.getText().toString().trim());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
        baseActivity.showSnackBar(baseActivity.getString(R.string.address_copied), Toast.LENGTH_SHORT);
    }

    @Override
    public void getBitmap(Bitmap bitmap) {

    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_home_fragment2;
    }

    @Override
    protected void initDataBinding() {

    }
}
