/*
 * Shows one tracked device on Google Maps in one of three layouts picked by the screen_type
 * argument: a single map, the same map with a heat-map overlay, or three stacked maps in a scroll
 * view. onViewCreated reads the device and layout, binds the views, creates every MapView and asks
 * only the active layout's maps for a GoogleMap, then starts a paged REST fetch of the last 250
 * hours of positions. Pages collect in historyMarkers until the loop ends, and sendHistoryData
 * then fits and decorates the single map, or in multi view hands a telemetry message to
 * multiViewMapMarkersUpdate. That method redraws the three maps from the shared historyMarkers and
 * arrayMultiViewData lists. Lifecycle calls are forwarded to whichever MapViews the layout uses,
 * and the chosen map type is saved to and reloaded from the activity's store.
 */
package com.obvoza.android.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;
import com.squareup.picasso.Picasso;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.MqqtDeviceDataReceived;
import com.obvoza.android.model.MqqtDeviceMeasurements;
import com.obvoza.android.utils.GetMultiViewData;
import com.obvoza.android.utils.GoogleApisHandle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.time.DayOfWeek;
import java.time.YearMonth;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the OnMapReadyCallback for the single and heat-map MapView and as the click listener for
 * every view wired in setupClickListener; the three multi-view maps report through their own
 * callback fields instead.
 */
public class DeviceViewFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    private MapView mapView;
    private MapView mapView_first;
    private MapView mapView_second;
    private MapView mapView_third;
    /**
     * Layout selector copied from the screen_type argument in onViewCreated, 0 when absent. It is
     * compared with the DeviceDifferentViewsFragment constants to decide which views are shown and
     * which MapViews are resumed, paused and drawn on.
     */
    private int SCREEN_TYPE = 0;
    private GoogleMap googleMap;
    private GoogleMap googleMapMV1;
    private GoogleMap googleMapMV2;
    private GoogleMap googleMapMV3;
    private CheckBox checkBox_toggleIncludeHistory;
    /**
     * Map type code understood by changeMapTypeBorder, 1 to 5. It starts at 5 and is replaced in
     * onResume by the stored MAP_TYPE string, parsed as an int.
     */
    private int mapType = 5;
    /**
     * Width of the history window in hours; getHistoryByInterval sets it to 250 before computing
     * the start time.
     */
    private int selectedHours = 0;
    /**
     * Next history page to request. getHistoryByInterval resets it to 1 and each non-empty page
     * adds one, so the empty-page branch can tell "nothing loaded at all" (still 1) from "all
     * pages loaded".
     */
    private int page = 1;
    /**
     * When true, changeMapTypeBorder loads the remove_names style resources instead of the
     * standard ones for every map type except hybrid-only choices.
     */
    private boolean mapNameBoolean = false;
    private boolean IsOnPause = true;
    /**
     * Mirrors checkBox_toggleIncludeHistory. multiViewMapMarkersUpdate reads it to decide whether
     * map 1 may start at the first history point and whether map 2 draws history markers or only
     * the stream route. Toggling it does not redraw; it takes effect on the next update.
     */
    private boolean includeHistory = false;
    /**
     * Open state of the right-side menu, flipped on each click of the close button and used to
     * pick the slide-up or slide-down animation.
     */
    private boolean isRightMenuOpened = false;
    /**
     * Current state sent by the phone locator button: true makes the next click send "off", false
     * makes it send "on".
     */
    private boolean remoteTogglePhoneLocator = true;
    /**
     * Gate for getDeviceHistory: set true when a fetch starts or a page arrives, set false once
     * paging ends, after which no further page request is sent.
     */
    private boolean isData_available;
    private String currentDeviceId = "";
    private String currentDeviceName = "";
    private String accountId = "";
    private HeatmapTileProvider heatmapTileProvider;
    private TileOverlay tileOverlay;
    /**
     * Device parcel from the device_data argument; when absent it stays null and every device
     * marker, zoom and address step is skipped.
     */
    private Device2 device2;
    /**
     * Shared point list. It is filled page by page from the REST history, gets the first
     * measurement of each stream message appended, and is read by both the single-map and the
     * multi-view drawing; Integer tags on map 2 markers are indices into it.
     */
    private ArrayList<HistoryMarker> historyMarkers = new ArrayList<>();
    /**
     * Every marker created by createMarker is appended here, across all maps.
     */
    private ArrayList<Marker> main_markers = new ArrayList<>();
    private ConstraintLayout constraintLayout_leftSideMenu;
    private LinearLayout constraintLayout_righSideMenu;
    private ScrollView scrollView_multiView;
    private LinearLayout fabLL, right_btn, viewOnGoogleMapLL, namesViewLL, fencesViewLL, linearLayout_multiViewMapSelector;
    private ImageView fabIV, imageViewDoubleArrow, imageView_selectMultiViewMap1, imageView_selectMultiViewMap2,
            imageView_selectMultiViewMap3, imageView_closeRighMenus;
    private TextView textView_geofence, textView_share, textView_beep, textView_history, textView_settings, textView_doubleArrowText, textView_deviceAddress, textView_pointType, textView_batteryPercent, textView_speedValue, textView_proximity;
    /**
     * Latest route polyline drawn on map 2; each redraw clears the map and stores the new one.
     */
    private Polyline shownHistoryPolyline;
    private CardView cardView_locationDetails;
    private View customMarkerLayout;
    private View customMarkerRedLayout;
    private View customMarkerRenewLayout;
    private GetMultiViewData getMultiViewData;
    private OneTimeWorkRequest oneTimeWorkRequest;
    private UUID oneTimeWorkid;
    /**
     * Absolute target angle for the close button. Adding 180 per click keeps the button turning
     * the same way, 180 then 360 then 540, instead of swinging back on alternate clicks.
     */
    private int animateRightMenuCLoseButtonRotateVal = 0;

    private final String serverUri = "wss://broker.example:8081";
    private String clientId = "client@example.com";
    private final String subscriptionTopic = "/tracker/%s/telemetry";
    private final String publishTopic = "##";
    private final String publishMessage = "Hello World!";
    private final String username = "mqtt_user";
    private final String password = "YOUR_MQTT_PASSWORD";

    private ObjectAnimator animateRightMenusConstraint, animatorRightMenuCloseButton;
    private Animation fab_open, fab_close, rotate_forward, rotate_backward, aniSlideUp, aniSlideDown;

    /**
     * Empty public constructor that the framework uses to re-create the fragment; all inputs
     * arrive through getArguments().
     */
    public DeviceViewFragment() {

    }

    @Override
    protected void initFragmentImpl() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_device_view, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are optional: without them device2 stays null and SCREEN_TYPE keeps 0, and the
        // layout visibility in setupViews follows from that value.
        if (getArguments() != null) {
            if (getArguments().getParcelable("device_data") != null) {
                device2 = getArguments().getParcelable("device_data");
            }
            SCREEN_TYPE = getArguments().getInt("screen_type", 0);
        }
        // Order matters here: SCREEN_TYPE must be read before setupViews, which sets visibility
        // from it, and setupViews must run before the onCreate calls, because it is what assigns
        // the four MapView fields.
        setupViews(view);
        // All four MapViews receive onCreate even when hidden, matching onDestroy, which forwards
        // to all four; only the active layout's maps request a GoogleMap below.
        mapView.onCreate(savedInstanceState);
        mapView_first.onCreate(savedInstanceState);
        mapView_second.onCreate(savedInstanceState);
        mapView_third.onCreate(savedInstanceState);

        // Single and heat-map layouts share the main MapView, whose map arrives in this fragment's
        // onMapReady and is kept in googleMap.
        if (SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP) {
            if (mapView != null)
                mapView.getMapAsync(DeviceViewFragment.this);
        }

        // Multi view gives each stacked map its own callback, which stores the map in
        // googleMapMV1, googleMapMV2 or googleMapMV3 and then draws the device marker.
        if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW) {
            if (mapView_first != null)
                mapView_first.getMapAsync(mapMVCallback1);
            if (mapView_second != null)
                mapView_second.getMapAsync(mapMVCallback2);
            if (mapView_third != null)
                mapView_third.getMapAsync(mapMVCallback3);
        }
        setupClickListener(view);
        // History loading starts without waiting for any map. On the single map, sendHistoryData
        // draws only if googleMap has already been set when the last page arrives; multi-view
        // drawing skips each map that is not ready yet.
        getHistoryByInterval();
        if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW) {
            initializeMqqt();
        }


    }

    @Override
    protected void initDataBinding() {

    }

    private void setupViews(View v) {

        mapView = v.findViewById(R.id.mapView);
        mapView_first = v.findViewById(R.id.mapView_first);
        mapView_second = v.findViewById(R.id.mapView_second);
        mapView_third = v.findViewById(R.id.mapView_third);
        checkBox_toggleIncludeHistory = v.findViewById(R.id.checkBox_toggleIncludeHistory);
        constraintLayout_leftSideMenu = v.findViewById(R.id.constraintLayout_leftSideMenu);
        constraintLayout_righSideMenu = v.findViewById(R.id.constraintLayout_righSideMenu);

        scrollView_multiView = v.findViewById(R.id.scrollView_multiView);

        fabLL = v.findViewById(R.id.fabLL);
        right_btn = v.findViewById(R.id.right_btn);

        fabIV = v.findViewById(R.id.fabIV);

        imageView_selectMultiViewMap1 = v.findViewById(R.id.imageView_selectMultiViewMap1);
        imageView_selectMultiViewMap2 = v.findViewById(R.id.imageView_selectMultiViewMap2);
        imageView_selectMultiViewMap3 = v.findViewById(R.id.imageView_selectMultiViewMap3);
        imageView_closeRighMenus = v.findViewById(R.id.imageView_closeRighMenus);

        viewOnGoogleMapLL = v.findViewById(R.id.viewOnGoogleMapLL);
        namesViewLL = v.findViewById(R.id.namesViewLL);
        fencesViewLL = v.findViewById(R.id.fencesViewLL);
        linearLayout_multiViewMapSelector = v.findViewById(R.id.linearLayout_multiViewMapSelector);

        verticalRangeSeekbar_timeRange = v.findViewById(R.id.verticalRangeSeekbar_timeRange);
        calendarView = v.findViewById(R.id.calendarView);
        imageViewDoubleArrow = v.findViewById(R.id.imageViewDoubleArrow);
        textView_doubleArrowText = v.findViewById(R.id.textView_doubleArrowText);
        textView_settings = v.findViewById(R.id.textView_settings);
        textView_history = v.findViewById(R.id.textView_history);
        textView_beep = v.findViewById(R.id.textView_beep);
        textView_share = v.findViewById(R.id.textView_share);
        textView_geofence = v.findViewById(R.id.textView_geofence);
        textView_deviceAddress = v.findViewById(R.id.textView_deviceAddress);
        textView_batteryPercent = v.findViewById(R.id.textView_batteryPercent);
        textView_speedValue = v.findViewById(R.id.textView_speedValue);
        textView_pointType = v.findViewById(R.id.textView_pointType);
        textView_proximity = v.findViewById(R.id.textView_proximity);
        // The arrow is turned 180 degrees while the extra menu labels are visible and 0 while they
        // are hidden; toggleDeviceMapMenu keeps the same mapping when it flips them.
        imageViewDoubleArrow.setRotation(textView_doubleArrowText.getVisibility() == View.VISIBLE ? 180 : 0);


        // Loaded once here so every click in onClick reuses the same Animation objects.
        fab_open = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_backward);

        // Single and heat-map layouts show the main map, the left menu and the options button. In
        // multi view right_btn becomes INVISIBLE rather than GONE, so it still holds its space in
        // the layout.
        mapView.setVisibility(SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP ? View.VISIBLE : View.GONE);
        constraintLayout_leftSideMenu.setVisibility(SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP ? View.VISIBLE : View.GONE);
        right_btn.setVisibility(SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP ? View.VISIBLE : View.INVISIBLE);
        // The stacked-map scroll view and its three-dot selector exist only in multi view.
        scrollView_multiView.setVisibility(SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW ? View.VISIBLE : View.GONE);
        linearLayout_multiViewMapSelector.setVisibility(SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW ? View.VISIBLE : View.GONE);

        aniSlideUp = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_up);
        aniSlideDown = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_down);
    }

    private void setupClickListener(View v) {
        // Pairs of ids lead to the same switch case in onClick, so the arrow image and its row
        // both toggle the menu, and fabIV and right_btn both open the options.
        v.findViewById(R.id.linearLayout_doubleArrow).setOnClickListener(this);
        v.findViewById(R.id.imageViewDoubleArrow).setOnClickListener(this);
        v.findViewById(R.id.right_btn).setOnClickListener(this);
        v.findViewById(R.id.fabIV).setOnClickListener(this);
        v.findViewById(R.id.fabLL).setOnClickListener(this);
        v.findViewById(R.id.viewOnGoogleMapLL).setOnClickListener(this);
        v.findViewById(R.id.namesViewLL).setOnClickListener(this);
        v.findViewById(R.id.fencesViewLL).setOnClickListener(this);

        v.findViewById(R.id.imageView_selectMultiViewMap1).setOnClickListener(this);
        v.findViewById(R.id.imageView_selectMultiViewMap2).setOnClickListener(this);
        v.findViewById(R.id.imageView_selectMultiViewMap3).setOnClickListener(this);

        v.findViewById(R.id.linearLayout_phoneLocator).setOnClickListener(this);
        v.findViewById(R.id.imageView_closeRighMenus).setOnClickListener(this);

        // The checkbox only stores the flag; nothing is redrawn until multiViewMapMarkersUpdate
        // runs again.
        checkBox_toggleIncludeHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                includeHistory = isChecked;
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A one-element JSON array holding the stored FCM token, or an empty string when none is
        // stored. It is built on every click but used only by the phone locator case.
        JSONArray array = new JSONArray();
        array.put(baseActivity.store.getString("fcm_firebase_token", ""));

        switch (v.getId()) {
            case R.id.fabIV:
            case R.id.right_btn:
                // fabLL's visibility is the open or closed state of the options popup: GONE means
                // closed, so this click opens it, rotates the icon forward and swaps in ic_add;
                // otherwise it closes it and restores the apps icon.
                if (fabLL.getVisibility() == View.GONE) {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_main_map_options", "Main Map", "click", "Icon with the 9 squares, Opens the “Main Map Option Popup Icons” screen", "");
                    fabIV.startAnimation(rotate_forward);
                    fabIV.setImageResource(R.drawable.ic_add);
                    fabLL.setVisibility(View.VISIBLE);
                    viewOnGoogleMapLL.setVisibility(View.VISIBLE);
                    namesViewLL.setVisibility(View.VISIBLE);
                    fencesViewLL.setVisibility(View.VISIBLE);
                } else {
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_options", "Main Map Options Popup Icons", "click", "Circled X. Closes the “Main Map Options Popup Icons” screen", "");
                    fabIV.startAnimation(rotate_backward);
                    fabIV.clearAnimation();
                    fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                    fabLL.setVisibility(View.GONE);
                    viewOnGoogleMapLL.setVisibility(View.VISIBLE);
                    namesViewLL.setVisibility(View.VISIBLE);
                    fencesViewLL.setVisibility(View.GONE);
                }

                break;
            case R.id.imageViewDoubleArrow:
            case R.id.linearLayout_doubleArrow:
                toggleDeviceMapMenu();
                break;
            case R.id.imageView_closeRighMenus:
                animateRightMenuCLoseButtonRotateVal += 180;
                // With a single value, ObjectAnimator animates from the view's current rotation to
                // this absolute angle over 500 ms.
                animatorRightMenuCloseButton = ObjectAnimator.ofFloat(imageView_closeRighMenus, "rotation", animateRightMenuCLoseButtonRotateVal);
                animatorRightMenuCloseButton.setDuration(500);
                animatorRightMenuCloseButton.start();

                // The slide animation starts before the visibility change so the menu is animated
                // in or out; the closing branch uses INVISIBLE, which keeps the menu's layout
                // space.
                if (!isRightMenuOpened) {
                    isRightMenuOpened = true;
                    constraintLayout_righSideMenu.startAnimation(aniSlideUp);
                    constraintLayout_righSideMenu.setVisibility(View.VISIBLE);
                } else {
                    isRightMenuOpened = false;
                    constraintLayout_righSideMenu.startAnimation(aniSlideDown);
                    constraintLayout_righSideMenu.setVisibility(View.INVISIBLE);
                }

                break;


            // The three selectors mark themselves as selected and scroll the stacked maps: map 1
            // to y 0, map 2 to half the scroll view's bottom coordinate in its parent, for example
            // bottom 1800 gives y 900, and map 3 to the full bottom coordinate.
            case R.id.imageView_selectMultiViewMap1:
                imageView_selectMultiViewMap1.setImageResource(R.drawable.tab_indicator_selected);
                imageView_selectMultiViewMap2.setImageResource(R.drawable.tab_indicator_default);
                imageView_selectMultiViewMap3.setImageResource(R.drawable.tab_indicator_default);
                scrollView_multiView.smoothScrollTo(0, 0);
                break;
            case R.id.imageView_selectMultiViewMap2:
                imageView_selectMultiViewMap1.setImageResource(R.drawable.tab_indicator_default);
                imageView_selectMultiViewMap2.setImageResource(R.drawable.tab_indicator_selected);
                imageView_selectMultiViewMap3.setImageResource(R.drawable.tab_indicator_default);
                scrollView_multiView.smoothScrollTo(0, scrollView_multiView.getBottom() / 2);
                break;
            case R.id.imageView_selectMultiViewMap3:
                imageView_selectMultiViewMap1.setImageResource(R.drawable.tab_indicator_default);
                imageView_selectMultiViewMap2.setImageResource(R.drawable.tab_indicator_default);
                imageView_selectMultiViewMap3.setImageResource(R.drawable.tab_indicator_selected);
                scrollView_multiView.smoothScrollTo(0, scrollView_multiView.getBottom());
                break;
            case R.id.linearLayout_phoneLocator:
                // Sends "off" while the flag is true and "on" while it is false, then flips the
                // flag, so the first click sends "off", the second "on", and so on. The flip does
                // not wait for any reply to the message.
                baseActivity.sendMessage(array, "phone_locator", remoteTogglePhoneLocator ? "off" : "on", remoteTogglePhoneLocator, "", "this is a message");
                remoteTogglePhoneLocator = !remoteTogglePhoneLocator;
                break;
        }
    }

    /**
     * Uses textView_settings' visibility as the menu state. Each of the four lines reads it before
     * it changes, which is why settings is toggled last: moving that line earlier would make the
     * other labels read the new state and end up opposite to it.
     */
    private void toggleDeviceMapMenu() {
        textView_history.setVisibility(textView_settings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        textView_beep.setVisibility(textView_settings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        textView_share.setVisibility(textView_settings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        textView_geofence.setVisibility(textView_settings.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        // Hiding the labels resets the arrow to 0 degrees and showing them turns it to 180, the
        // same mapping set in setupViews.
        if (textView_settings.getVisibility() == View.VISIBLE)
            imageViewDoubleArrow.setRotation(0);
        else
            imageViewDoubleArrow.setRotation(180);

        textView_settings.setVisibility(textView_settings.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved map type on each resume. The store keeps it as a string, so a
        // non-numeric value makes parseInt throw NumberFormatException here; an unset key falls
        // back to "5".
        mapType = Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5"));
        IsOnPause = false;
        // Only the MapViews of the active layout are resumed; onPause below forwards in the same
        // way, so hidden maps never get resume or pause calls.
        if (SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP) {
            mapView.onResume();
        } else if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW) {
            mapView_first.onResume();
            mapView_second.onResume();
            mapView_third.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the WorkManager job whose id is held in oneTimeWorkid, when one is set, and
        // drops the request reference.
        if (oneTimeWorkid != null)
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkid);
        oneTimeWorkRequest = null;
        if (SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP) {
            mapView.onPause();
        } else if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW) {
            mapView_first.onPause();
            mapView_second.onPause();
            mapView_third.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mapView stands in as the sign that setupViews found the views; all four MapViews then
        // get onDestroy to match the four onCreate calls in onViewCreated.
        if (mapView != null) {
            mapView.onDestroy();
            mapView_first.onDestroy();
            mapView_second.onDestroy();
            mapView_third.onDestroy();
        }
    }

    /**
     * Applies a numbered map type to the given map and saves the code as MAP_TYPE: 5 hybrid, 4
     * normal with style_json, 3 terrain, 2 satellite, 1 normal with the standard style. With
     * mapNameBoolean set, each case loads the remove_names variant. Any code outside 1 to 5
     * changes nothing and saves nothing. The multi-view callbacks pass fixed codes, so they
     * overwrite the saved MAP_TYPE as well.
     */
    private void changeMapTypeBorder(int mapTypeId, MapView mapView, GoogleMap googleMap) {
        switch (mapTypeId) {
            case 5:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                // setMapStyle returns false when the style JSON cannot be parsed; that case is
                // only logged, and the map type is still applied and saved.
                boolean success = false;
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                }
                // invalidate asks the MapView to redraw after the type and style change.
                mapView.invalidate();
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "5");
                break;
            case 4:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                success = false;

                // Cases 4 and 1 also catch Resources.NotFoundException raised while loading the
                // raw style resource, log it and still save the code.
                try {
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode));
                    } else {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                    }
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                baseActivity.store.saveString("MAP_TYPE", "4");
                break;
            case 3:
                // Terrain sets the standard style, so an earlier dark style does not stay.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                mapView.invalidate();
                baseActivity.store.saveString("MAP_TYPE", "3");
                break;
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                success = false;
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                }
                mapView.invalidate();
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "2");
                break;
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                success = false;
                try {
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                    } else {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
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
                break;
        }
    }


    private VerticalRangeSeekBar verticalRangeSeekbar_timeRange;
    private CalendarView calendarView;

    private void setupCal() {

        verticalRangeSeekbar_timeRange.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                Log.i("xxx", "xxxn leftValue " + leftValue + " rightValue " + rightValue);
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
                Log.i("xxx", "xxxn onStartTrackingTouch ");
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                Log.i("xxx", "xxxn onStopTrackingTouch ");
            }
        });

        calendarView.setDayViewResource(R.layout.calendar_day_layout);
        calendarView.setMonthHeaderResource(R.layout.calendar_month_header_layout);
        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(view);
            }

            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                TextView textView = container.getView().findViewById(R.id.calendarDayText);
                textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    textView.setTextColor(Color.BLACK);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                    textView.setTextColor(Color.GRAY);
                }
            }
        });

        calendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<ViewContainer>() {
            @Override
            public ViewContainer create(View view) {
                return new MonthHeaderViewContainer(view);
            }

            @Override
            public void bind(ViewContainer viewContainer, CalendarMonth calendarMonth) {
                TextView textView = viewContainer.getView().findViewById(R.id.calendarMonthText);
                textView.setText(String.format("%s - %s", getMonthString(calendarMonth.getMonth()), calendarMonth.getYear()));
            }
        });

        YearMonth currentMonth = YearMonth.now();
        YearMonth previousMonth = currentMonth.minusMonths(12);
        YearMonth nextMonth = currentMonth.plusMonths(0);
        DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

        calendarView.setup(previousMonth, nextMonth, firstDayOfWeek);
        calendarView.scrollToMonth(currentMonth);
    }


    /**
     * Resets paging and requests the last 250 hours. Both ends are Unix seconds: with now at
     * 1,000,900,000 the start is 1,000,000,000, because 250 hours are 900,000 seconds.
     */
    private void getHistoryByInterval() {
        // The account and device ids come from the store, not from device2, and are kept in fields
        // because checkdatalimit reuses them for every later page.
        accountId = baseActivity.store.getString("accountId");
        currentDeviceId = baseActivity.store.getString("currentDeviceId");

        page = 1;
        isData_available = true;
        // Clearing the list first keeps points from an earlier fetch out of this one; stream
        // updates in multi view add to the same list afterwards.
        historyMarkers.clear();

        selectedHours = 250;
        long cal_to_time = Calendar.getInstance().getTimeInMillis() / 1000L;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR_OF_DAY, -selectedHours);
        long cal_from_time = cal.getTimeInMillis() / 1000L;


        // The window is kept in fields so that every following page in checkdatalimit asks for
        // exactly the same range.
        dateTo = cal_to_time;
        dateFrom = cal_from_time;

        checkTimeInterval(cal_to_time, cal_from_time);
    }

    /**
     * An end or start of 0, or a start at or after the end, shows the invalid-time-range dialog
     * instead of fetching; equal start and end count as invalid. Any other window requests the
     * first page.
     */
    private void checkTimeInterval(long to_date, long from_date) {

        if (to_date == 0 || from_date == 0 || from_date >= to_date) {
            showAlert();
        } else {
            getDeviceHistory(accountId, currentDeviceId, from_date, to_date, 2);
        }
    }

    /**
     * Compares the accumulated count, not the last page size, with the page limit of 100. Trace:
     * page 1 brings 100, size 100, so page 2 is requested; page 2 brings 30, size 130, still at
     * least 100, so page 3 is requested; page 3 is empty and its branch draws. A first page of 40
     * gives size 40, below the limit, and draws at once.
     */
    private void checkdatalimit() {
        int limit = 100;
        if (historyMarkers.size() >= limit) {
            getDeviceHistory(accountId, currentDeviceId, dateFrom, dateTo, 2);
        } else {
            isData_available = false;
            sendHistoryData();
        }
    }

    /**
     * Builds a one-button error dialog from the shared custom layout, filling in the error title
     * and the invalid-time-range message.
     */
    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        final AlertDialog alertDialog;
        View view = baseActivity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_view, null);
        builder.setView(view);

        Button positiveBT = view.findViewById(R.id.positiveBT);
        TextView title = view.findViewById(R.id.titleTv);
        TextView messageTV = view.findViewById(R.id.messageTV);
        RelativeLayout rl = view.findViewById(R.id.rl);
        // The rl section of the shared layout is hidden so only the title, the message and the
        // single button remain.
        rl.setVisibility(View.GONE);
        alertDialog = builder.create();

        title.setText(baseActivity.getResources().getString(R.string.error));
        messageTV.setText(baseActivity.getResources().getString(R.string.invalid_time_range));
        alertDialog.show();

        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    private long dateFrom, dateTo;
    private int type;

    /**
     * Requests one page of up to 100 points for the window, with threshold 0 and a fixed last
     * argument of 2; the type parameter is only passed on to the retry. The call does nothing once
     * isData_available is false. Retrofit delivers the result on its callback, which appends the
     * page and hands off to checkdatalimit, and that method calls back here, forming the page
     * loop.
     */
    private void getDeviceHistory(String accountId, String currentDeviceId, long from_date, long to_date, int type) {

        Log.i("xxx", "xxx getDeviceHistory screen " + SCREEN_TYPE);

        if (isData_available) {
            try {
                // A progress dialog is started for every page and stopped in each callback branch
                // and in the catch block.
                baseActivity.startProgressDialog();
                String token = baseActivity.store.getString("access_token", null);
                int therashold = 0;
                String limit = "100";
                baseActivity.retrofitClient.getTrackerHistory(token, accountId, currentDeviceId, String.valueOf(from_date), String.valueOf(to_date), limit, page, String.valueOf(therashold), String.valueOf(2))
                        .enqueue(new Callback<ArrayList<HistoryMarker>>() {
                            @Override
                            public void onResponse(Call<ArrayList<HistoryMarker>> call, Response<ArrayList<HistoryMarker>> response) {
                                baseActivity.stopProgressDialog();
                                // Only 200 and 401 are handled further; any other code closes the
                                // progress dialog and leaves loading where it stands, with the
                                // pages already collected still in historyMarkers.
                                if (response.code() == 200) {
                                    if (response.body() != null && response.body().size() > 0) {
                                        page++;
                                        isData_available = true;
                                        historyMarkers.addAll(response.body());
                                        checkdatalimit();
                                    } else {
                                        // An empty first page draws nothing. An empty later page
                                        // means the previous pages held everything, so loading
                                        // stops and the collected points are drawn.
                                        if (page != 1) {
                                            isData_available = false;
                                            sendHistoryData();
                                        }
                                    }
                                } else if (response.code() == 401) {
                                    // On 401 the user sees the not-authorised message and
                                    // setNotificationToken(false) is called on the activity.
                                    baseActivity.stopProgressDialog();
                                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                    baseActivity.setNotificationToken(false);
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<HistoryMarker>> call, Throwable t) {
                                baseActivity.stopProgressDialog();
                                // The retry action repeats the same window with the current page
                                // number, so stored pages are kept and loading resumes at the page
                                // that failed.
                                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        baseActivity.DismissServerSnackBar();
                                        getDeviceHistory(accountId, currentDeviceId, from_date, to_date, type);
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                baseActivity.stopProgressDialog();
            }
        }
    }

    /**
     * Draws the collected history once paging has ended. In the single and heat-map layouts it
     * fits the camera to all points, places the device marker, passes the device position to the
     * address lookup and adds the heat map. In multi view it parses a fixed telemetry JSON with
     * Gson and passes the result to multiViewMapMarkersUpdate.
     */
    private void sendHistoryData() {
        List<LatLng> list = new ArrayList<>();

        if (googleMap != null && (SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (HistoryMarker h : historyMarkers) {
                // Points whose latitude is exactly 0.0 are left out of both the camera bounds and
                // the heat-map list.
                if (0.0 != h.getLat()) {
                    builder.include(new LatLng(h.getLat(), h.getLng()));
                    list.add(new LatLng(h.getLat(), h.getLng()));
                }
            }
            // The camera fit waits for the map-loaded callback, and the bounds are only built
            // inside it. A new call to setOnMapLoadedCallback replaces any callback set earlier.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    LatLngBounds bounds = builder.build();
                    // The fragment may have been removed before the map finishes loading; this
                    // check keeps baseActivity's resources and the camera from being used then.
                    if (isAdded() && !isDetached()) {
                        int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                        int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                        // Padding is 40 percent of the smaller screen side: a 1080 by 2340 screen
                        // gives 432 px of padding on each side of the bounds.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (Math.min(width, height) * 0.4));

                        googleMap.animateCamera(cu);
                    }
                }
            });
            if (device2 != null) {
                createMarker(googleMap, device2.getLat(), device2.getLng(), device2.getDevice_name(), 0, device2.getIcon_url(), device2.getLocation_type(), device2.getStatus(), device2.getDevice_name(), device2.getDevice_id(), device2.getBg_image());
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, device2.getLat(), device2.getLng(), textView_deviceAddress);
            }

            //Heat map.
            generateHeatMap(list);
        } else if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW) {
            Gson gson2 = new Gson();
            // Gson fills MqqtDeviceDataReceived by matching JSON names to its fields; JSON names
            // with no matching field are ignored and fields with no matching name keep their
            // defaults.
            MqqtDeviceDataReceived d1 = gson2.fromJson("{\n" +
                    "  \"sampleTime\": 3,\n" +
                    "  \"samplesPerReport\": 1,\n" +
                    "  \"sentDeviceId\": true,\n" +
                    "  \"deltaCompression\": false,\n" +
                    "  \"sentSpeed\": true,\n" +
                    "  \"sentAltitude\": true,\n" +
                    "  \"sentBattery\": true,\n" +
                    "  \"sentHdop\": false,\n" +
                    "  \"sentIsDeviceMoving\": false,\n" +
                    "  \"accuracy\": \"LOW\",\n" +
                    "  \"sampleTimeInMinutes\": false,\n" +
                    "  \"messageLength\": 1,\n" +
                    "  \"description\": \"TrackingWithMeasurementsMessage\",\n" +
                    "  \"measurements\": [\n" +
                    "    {\n" +
                    "      \"latitude\": \"10.32888651\",\n" +
                    "      \"longitude\": \"123.92106057\",\n" +
                    "      \"speed\": 4,\n" +
                    "      \"active\": true,\n" +
                    "      \"altitude\": 20,\n" +
                    "      \"battery\": 20,\n" +
                    "      \"hdop\": 0,\n" +
                    "      \"moving\": false\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}", MqqtDeviceDataReceived.class);

            multiViewMapMarkersUpdate(d1);
        }
    }

    /**
     * Only the HEAT_MAP layout gets the overlay. The empty-list check matters because
     * HeatmapTileProvider.Builder rejects an empty data list with an IllegalArgumentException.
     * Each call adds another overlay, and tileOverlay keeps only the latest.
     */
    private void generateHeatMap(List<LatLng> list) {
        if (list.size() != 0 && SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP) {
            heatmapTileProvider = new HeatmapTileProvider.Builder()
                    .data(list)
                    .build();

            tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(heatmapTileProvider));
        }
    }

    /**
     * Shorthand that creates a marker without the bounce animation.
     */
    private void createMarker(GoogleMap gMap, double latitude, double longitude, String title, int tag, String icon_url, String location_type, String status, String name, int device_id, Integer bg_image) {
        createMarker(gMap, latitude, longitude, title, tag, icon_url, location_type, status, name, device_id, bg_image, false);
    }

    /**
     * Builds a marker icon by inflating a layout, filling its label, rendering it to a bitmap and
     * adding it to gMap with the given tag; the marker is also kept in main_markers. With an icon
     * URL the marker is first added with the layout as rendered now, and its icon is rendered
     * again once Picasso has put the image into the layout's CircleImageView.
     */
    private void createMarker(GoogleMap gMap, double latitude, double longitude, String title, int tag, String icon_url, String location_type, String status, String name, int device_id, Integer bg_image, boolean bounce) {
        View marker = null;

        // GSM locations, in any letter case, get the red layout and all others the default one; an
        // expired status replaces either with the renew layout, and below it also forces the label
        // to "Renew".
        if (location_type.equalsIgnoreCase("GSM")) {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout_red, null);
        } else {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
        }
        if (status.equals("expired")) {
            marker = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_renew_marker_layout_red, null);
        }
        final CircleImageView markerImage = (CircleImageView) marker.findViewById(R.id.userIV);
        final TextView txt_name = (TextView) marker.findViewById(R.id.text);
        // A null or empty name falls back to the device id as text, so a device 42 without a name
        // is labelled "42".
        if (name != null && !name.equals("")) {
            txt_name.setText(name);
        } else {
            txt_name.setText(String.valueOf(device_id));
        }
        if (status.equals("expired")) {
            txt_name.setText("Renew");
        }

        if (icon_url != null) {
            // Anchor x 0.5 centres the icon on the point; y 0.7059 puts the map point about 71
            // percent down the bitmap, for example 60 px into an 85 px tall icon.
            final Marker marker1 = gMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0.5f, 0.7059f).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker))).title(title));
            // The map 2 click listener reads an Integer tag as an index into historyMarkers;
            // callers pass 0 or the last history index.
            marker1.setTag(tag);
            main_markers.add(marker1);

            if (bounce) {
                animateMarkerBounce(marker1);
            }

            View finalMarker = marker;
            // Picasso loads into the ImageView of the inflated layout, which is never attached to
            // the screen, so the marker only shows the image after onSuccess renders that layout
            // again and sets the new bitmap as the marker's icon.
            Picasso.get()
                    .load(icon_url)
                    .placeholder(R.drawable.ic_device)
                    .error(R.drawable.ic_device)
                    .into(markerImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                marker1.setIcon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(finalMarker)));
                                Picasso.get()
                                        .load(icon_url)
                                        .placeholder(R.drawable.ic_device)
                                        .error(R.drawable.ic_device)
                                        .into(markerImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        } else {
            final Marker marker1 = gMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0.5f, 0.7059f).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(marker))).title(title));
            marker1.setTag(tag);
            main_markers.add(marker1);
            if (bounce) {
                animateMarkerBounce(marker1);
            }
        }
    }

    /**
     * Lays out the detached view and draws it into a new ARGB_8888 bitmap the size of its measured
     * width and height. measure receives the screen's pixel sizes directly, and layout gives the
     * view the whole screen as its bounds before it is drawn onto the canvas.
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


    /**
     * Main map callback for the single and heat-map layouts: it keeps the map for sendHistoryData,
     * resumes the view, applies the saved map type and, when the device has a latitude, adds its
     * marker and zooms to level 16 on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (mapView != null && (SCREEN_TYPE == DeviceDifferentViewsFragment.SINGLE_VIEW || SCREEN_TYPE == DeviceDifferentViewsFragment.HEAT_MAP)) {
            mapView.onResume();
            changeMapTypeBorder(mapType, mapView, this.googleMap);

            // getLat returns a boxed value, and null means the device has no position, so no
            // marker or zoom is done.
            if (device2 != null && device2.getLat() != null) {
                createMarker(googleMap, device2.getLat(), device2.getLng(), device2.getDevice_name(), 0, device2.getIcon_url(), device2.getLocation_type(), device2.getStatus(), device2.getDevice_name(), device2.getDevice_id(), device2.getBg_image());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 16));
            }
        }
    }

    /**
     * The fragment's onResume forwards to the map views as well. Each MapView is also resumed here
     * once its map exists so it starts drawing.
     */
    OnMapReadyCallback mapMVCallback1 = new OnMapReadyCallback() {
        // Map 1 always gets code 1, the normal type with the standard style, plus the device
        // marker and zoom before any stream data arrives.
        @Override
        public void onMapReady(GoogleMap googleMap) {
            googleMapMV1 = googleMap;
            Log.i("xxx", "xxx googleMapMV1 onMapReady " + googleMapMV1);

            if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW && mapView_first != null) {
                mapView_first.onResume();
                changeMapTypeBorder(1, mapView_first, googleMapMV1);
                initializeMarker(googleMapMV1);

            }
        }
    };

    OnMapReadyCallback mapMVCallback2 = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Map 2 uses code 5, the hybrid type, plus the device marker; its click listener is
            // attached whatever the layout.
            googleMapMV2 = googleMap;
            if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW && mapView_second != null) {
                mapView_second.onResume();
                changeMapTypeBorder(5, mapView_second, googleMapMV2);
                initializeMarker(googleMapMV2);
            }
            // A marker tag is read as an index into historyMarkers. Markers without an index tag
            // are ignored. Returning false keeps the default click behaviour of centring and showing
            // the info window.
            googleMapMV2.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker != null && marker.getTag() instanceof Integer) {
                        int position = (int) marker.getTag();
                        updateCurrentLocationUI(historyMarkers.get(position));
                    }
                    return false;
                }
            });
        }
    };


    private static final int PATTERN_GAP_LENGTH_PX = 20;
    private static final PatternItem DOT = new Dot();
    private static final PatternItem GAP = new Gap(PATTERN_GAP_LENGTH_PX);
    private static final List<PatternItem> PATTERN_POLYLINE_DOTTED = Arrays.asList(GAP, DOT);

    GoogleMap.OnPolylineClickListener multiViewOnPolylineClickListener = new GoogleMap.OnPolylineClickListener() {
        @Override
        public void onPolylineClick(Polyline polyline) {
            if (polyline.getPattern() != null && polyline.getPattern().contains(DOT)) {
                polyline.setPattern(null);
            } else {
                // The default pattern for a polyline is a solid line.
                polyline.setPattern(PATTERN_POLYLINE_DOTTED);
            }

        }
    };


    OnMapReadyCallback mapMVCallback3 = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Map 3 also uses code 5, the hybrid type, and shows the device marker until
            // multiViewMapMarkersUpdate replaces it with the newest history point.
            googleMapMV3 = googleMap;
            if (SCREEN_TYPE == DeviceDifferentViewsFragment.MULTI_VIEW && mapView_third != null) {
                mapView_third.onResume();
                changeMapTypeBorder(5, mapView_third, googleMapMV3);
                initializeMarker(googleMapMV3);

            }
        }
    };

    /**
     * Shared first drawing for the three multi-view maps: device marker tagged 0 at the device
     * position and zoom level 16; a device without latitude leaves the map empty.
     */
    private void initializeMarker(GoogleMap googleMap) {
        if (device2 != null && device2.getLat() != null) {
            createMarker(googleMap, device2.getLat(), device2.getLng(), device2.getDevice_name(), 0, device2.getIcon_url(), device2.getLocation_type(), device2.getStatus(), device2.getDevice_name(), device2.getDevice_id(), device2.getBg_image());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 16));
        }
    }


    /**
     * Entries without parsed_message are skipped; the others need at least one measurement; only
     * the first measurement is drawn. The tag is the entry itself.
     */
    private void generateMultiViewMap2Markers(BitmapDescriptor defaultMarker) {

        for (int i = 0; i < arrayMultiViewData.size(); i++) {
            if (arrayMultiViewData.get(i).parsed_message == null) continue;
            MqqtDeviceMeasurements m = arrayMultiViewData.get(i).parsed_message.measurements.get(0);
            // the chosen icon carries over to the following markers
            if (m.speed == 0) {
                // Speed 0 switches to the stop icon.
                defaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.stop_marker);
            } else if (m.speed > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500")) && baseActivity.store.getBoolean("SPEED_ALERT")) {
                // Speeds above SPEED_LIMIT switch to the history icon, but only while SPEED_ALERT
                // is on; an unset limit counts as 500. With limit 80, speed 80 keeps the current
                // icon and speed 81 switches.
                defaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.history_marker);
            }

            // Title and snippet are the entry's device_id, and the tag is the entry object itself,
            // so the map 2 click listener, which reacts only to Integer tags, ignores these
            // markers.
            googleMapMV2.addMarker(new MarkerOptions()
                    .position(new LatLng(m.latitude, m.longitude))
                    .title("" + arrayMultiViewData.get(i).device_id)
                    .snippet("" + arrayMultiViewData.get(i).device_id)
                    .icon(defaultMarker)).setTag(arrayMultiViewData.get(i));
        }
    }


    /**
     * Stream messages for multi view in arrival order: entry 0 supplies map 1's start point and
     * the last entry the device position on maps 1 and 2.
     */
    private ArrayList<MqqtDeviceDataReceived> arrayMultiViewData = new ArrayList<>();

    private void initializeMqqt() {
    }


    public void subscribeToTopic() {
    }

    public void publishMessage() {
    }


    /**
     * Redraws the three multi-view maps after a telemetry message; each map is skipped while its
     * GoogleMap is still null. Map 1 gets a start marker and the device marker with the camera
     * fitted to both, map 2 gets point markers, a polyline and a pulsing ring at the latest stream
     * point, and map 3 shows only the newest history point with its own pulse.
     */
    private void multiViewMapMarkersUpdate(MqqtDeviceDataReceived d) {
        if (SCREEN_TYPE != DeviceDifferentViewsFragment.MULTI_VIEW) {
            return;
        }
        Log.i("xxx", "xxx multiViewMapMarkersUpdate");
        // The message is stored only while map 1 exists; before map 1 is ready, d is dropped and
        // maps 2 and 3 redraw from the lists as they already are.
        if (googleMapMV1 != null && d != null) {
            arrayMultiViewData.add(d);
            if (d.parsed_message != null && d.parsed_message.measurements.size() > 0) {
                // Only the first measurement of a message becomes a history point, built from its
                // latitude and longitude alone.
                historyMarkers.add(new HistoryMarker(d.parsed_message.measurements.get(0).latitude, d.parsed_message.measurements.get(0).longitude));
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // A message with no measurements ends the whole method here, after being stored, so
            // maps 2 and 3 are not redrawn for it.
            if (d.parsed_message == null || d.parsed_message.measurements.size() == 0) {
                return;
            }
            if (device2 != null) {
                // Map 1 is cleared and drawn again from scratch on each update, so the old start
                // and device markers go away.
                googleMapMV1.clear();
                LatLng startPoint = null;
                // With includeHistory the first history point is taken as start, but the first
                // stream entry replaces it whenever that entry has a parsed message, and both go
                // into the bounds. For history A and stream S, the start marker sits on S while
                // the camera bounds cover A, S and the latest point.
                if (includeHistory && historyMarkers.size() > 0) {
                    startPoint = new LatLng(historyMarkers.get(0).getLat(), historyMarkers.get(0).getLng());
                    builder.include(startPoint);
                }
                if (arrayMultiViewData.size() > 0) {
                    if (arrayMultiViewData.get(0).parsed_message != null) {
                        startPoint = new LatLng(arrayMultiViewData.get(0).parsed_message.measurements.get(0).latitude, arrayMultiViewData.get(0).parsed_message.measurements.get(0).longitude);
                        builder.include(startPoint);
                    } else {
                        // A leading stream entry without a parsed message is removed, one per
                        // update, so a later update can take the next entry as the start.
                        arrayMultiViewData.remove(0);
                    }
                }
                if (startPoint != null) {
                    googleMapMV1.addMarker(new MarkerOptions().position(startPoint).title("First marker").icon(BitmapDescriptorFactory.fromResource(R.drawable.startmarker)));
                }

                // The last entry is d itself, appended above and already checked to have a
                // measurement, so these lines read the newest position.
                Log.i("xxx", "xxx lat " + arrayMultiViewData.get(arrayMultiViewData.size() - 1).parsed_message.measurements.get(0).latitude);
                Log.i("xxx", "xxx lat " + arrayMultiViewData.get(arrayMultiViewData.size() - 1).parsed_message.measurements.get(0).longitude);
                LatLng lastPoint = new LatLng(arrayMultiViewData.get(arrayMultiViewData.size() - 1).parsed_message.measurements.get(0).latitude, arrayMultiViewData.get(arrayMultiViewData.size() - 1).parsed_message.measurements.get(0).longitude);
                builder.include(lastPoint);
                createMarker(googleMapMV1, lastPoint.latitude, lastPoint.longitude, device2.getDevice_name(), 0, device2.getIcon_url(), device2.getLocation_type(), device2.getStatus(), device2.getDevice_name(), device2.getDevice_id(), device2.getBg_image());

                LatLngBounds bounds = builder.build();
                if (isAdded() && !isDetached()) {
                    int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                    int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                    // Same padding rule as the single map: 40 percent of the smaller screen side,
                    // so 432 px on a 1080 by 2340 screen.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (Math.min(width, height) * 0.4));

                    googleMapMV1.animateCamera(cu);
                }


                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, lastPoint.latitude, lastPoint.longitude, textView_deviceAddress);


            }
        }


        // Map 2 is cleared first, which also removes the pulse circles of the previous update.
        if (googleMapMV2 != null) {
            googleMapMV2.clear();
            List<LatLng> list = new ArrayList<>();
            // One icon variable serves the history loop and generateMultiViewMap2Markers: it
            // starts as the plain markers icon and, once a stop or over-limit speed switches it,
            // later points keep that icon until another switch.
            BitmapDescriptor typeDefaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.markers);
            if (includeHistory) {
                for (int i = 0; i < historyMarkers.size(); i++) {
                    HistoryMarker h = historyMarkers.get(i);
                    if (h != null && 0.0 != h.getLat()) {
                        list.add(new LatLng(h.getLat(), h.getLng()));

                        if (h.getSpeed() == 0) {
                            typeDefaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.stop_marker);
                        } else if (h.getSpeed() > Integer.parseInt(baseActivity.store.getString("SPEED_LIMIT", "500")) && baseActivity.store.getBoolean("SPEED_ALERT")) {
                            // Same over-limit rule as the stream markers: above SPEED_LIMIT,
                            // default 500, and only with SPEED_ALERT on.
                            typeDefaultMarker = BitmapDescriptorFactory.fromResource(R.drawable.history_marker);
                        }

                        // The tag is the point's index i in historyMarkers, which is what the
                        // marker click listener uses to fill the location card.
                        googleMapMV2.addMarker(new MarkerOptions()
                                .position(new LatLng(h.getLat(), h.getLng()))
                                .title(h.getTitle())
                                .snippet(h.getTitle())
                                .icon(typeDefaultMarker)).setTag(i);

                        // The last history point also fills the location card, but only when
                        // device2 exists and that point passes the non-zero latitude check.
                        if (i == historyMarkers.size() - 1 && device2 != null) {
                            updateCurrentLocationUI(h);
                        }
                    }
                }
            }

            // Stream markers are added in both modes, starting from whatever icon the history loop
            // left.
            generateMultiViewMap2Markers(typeDefaultMarker);

            // Without includeHistory the polyline follows the stream points; with it, it follows
            // the history points, which already include the first measurement of each stream
            // message.
            if (arrayMultiViewData.size() > 0 && !includeHistory) {
                for (int i = 0; i < arrayMultiViewData.size(); i++) {
                    if (arrayMultiViewData.get(i) != null) {
                        if (arrayMultiViewData.get(i).parsed_message != null) {
                            list.add(new LatLng(arrayMultiViewData.get(i).parsed_message.measurements.get(0).latitude, arrayMultiViewData.get(i).parsed_message.measurements.get(0).longitude));
                        }
                    }
                }
            }

            // A clickable, 10 px wide line in colorAccent through every collected point, in list
            // order.
            PolylineOptions options = new PolylineOptions().clickable(true).width(10).color(ResourcesCompat.getColor(baseActivity.getResources(), R.color.colorAccent, null)).addAll(list);
            shownHistoryPolyline = googleMapMV2.addPolyline(options);

            if (arrayMultiViewData.size() > 0) {
                LatLng lastPoint = new LatLng(arrayMultiViewData.get(arrayMultiViewData.size() - 1).parsed_message.measurements.get(0).latitude, arrayMultiViewData.get(arrayMultiViewData.size() - 1).parsed_message.measurements.get(0).longitude);
                // The device marker's tag is the last history index, so clicking it shows the
                // newest history point in the location card.
                if (device2 != null)
                    createMarker(googleMapMV2, lastPoint.latitude, lastPoint.longitude, device2.getDevice_name(), historyMarkers.size() - 1, device2.getIcon_url(), device2.getLocation_type(), device2.getStatus(), device2.getDevice_name(), device2.getDevice_id(), device2.getBg_image());

                // The previous pulse animators are stopped before new ones start, so the old
                // infinite animators no longer update circles that clear() has already removed.
                endAllMarkerAnimationsOnMap2();
                // animateMarker cannot update anim and anim2 through these arguments; it stores
                // its new animators itself by checking which map it was given.
                animateMarker(lastPoint, googleMapMV2, anim, anim2);
            }
            // The camera zooms to the last polyline point at level 16; with an empty list the
            // camera stays where it was.
            if (!list.isEmpty()) {
                googleMapMV2.animateCamera(CameraUpdateFactory.newLatLngZoom(list.get(list.size() - 1), 16));
            }
        }

        // Map 3 follows historyMarkers, not the stream. Its newest entry is drawn only when both
        // coordinates are non-zero; otherwise map 3 keeps its previous drawing and pulse.
        if (googleMapMV3 != null) {
            if (historyMarkers.size() > 0) {
                HistoryMarker lastPoint = historyMarkers.get(historyMarkers.size() - 1);
                if (lastPoint != null && 0.0 != lastPoint.getLat() && 0.0 != lastPoint.getLng()) {
                    googleMapMV3.clear();

                    if (device2 != null)
                        createMarker(googleMapMV3, lastPoint.getLat(), lastPoint.getLng(), device2.getDevice_name(), historyMarkers.size() - 1, device2.getIcon_url(), device2.getLocation_type(), device2.getStatus(), device2.getDevice_name(), device2.getDevice_id(), device2.getBg_image());
                    googleMapMV3.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastPoint.getLat(), lastPoint.getLng()), 16));

                    endAllMarkerAnimationsOnMap3();
                    animateMarker(new LatLng(lastPoint.getLat(), lastPoint.getLng()), googleMapMV3, anim3, anim4);
                }

            }
        }
    }


    /**
     * Acts only when both map 2 animators exist; each is cancelled and then ended, so neither
     * keeps repeating on circles that are gone.
     */
    private void endAllMarkerAnimationsOnMap2() {
        if (anim != null && anim2 != null) {
            anim.cancel();
            anim2.cancel();
            anim.end();
            anim2.end();
        }
    }

    /**
     * Same as for map 2, for the pair of animators stored for map 3.
     */
    private void endAllMarkerAnimationsOnMap3() {
        if (anim3 != null && anim4 != null) {
            anim3.cancel();
            anim4.cancel();
            anim3.end();
            anim4.end();
        }
    }


    private ValueAnimator anim, anim2, anim3, anim4;

    /**
     * Adds two circles centred on startPoint and drives each with an endlessly restarting 2 second
     * ValueAnimator: its fraction sets the radius in metres, and 1 minus the fraction goes to
     * getTransparentColor for the stroke. Java passes the animator arguments by value, so the new
     * animators reach the fields only through the map check at the end: map 2 fills anim and
     * anim2, map 3 anim3 and anim4, and any other map neither pair.
     */
    public CircleMarkerAnimationModel animateMarker(LatLng startPoint, GoogleMap mGoogleMap, ValueAnimator anim1Save, ValueAnimator anim2Save) {
        LatLng fakeDeviceStartLocation = new LatLng(startPoint.latitude, startPoint.longitude);
        CircleMarkerAnimationModel circleMarkerAnimationModel = new CircleMarkerAnimationModel();
        //Circle 1
        Circle circle1 = mGoogleMap.addCircle(new CircleOptions()
                .center(fakeDeviceStartLocation)
                .strokeColor(0xFF0000)
                .strokeWidth(20)
                .radius(100));


        // Circle 1 uses radius = fraction times 100 m with a decelerating curve, so it grows fast
        // at first and slows towards 100 m, then restarts at 0 every 2 seconds; the 100 m radius
        // set in the options is overwritten on the first frame.
        anim1Save = ValueAnimator.ofInt(0, 100);
        anim1Save.setDuration(2000);
        anim1Save.setRepeatCount(ValueAnimator.INFINITE);
        anim1Save.setRepeatMode(ValueAnimator.RESTART);
        anim1Save.setInterpolator(new DecelerateInterpolator());
        anim1Save.addUpdateListener(valueAnimator -> {
            circle1.setStrokeColor(getTransparentColor(1 - valueAnimator.getAnimatedFraction(), 0xFF0000));
            circle1.setRadius(valueAnimator.getAnimatedFraction() * 100);
        });
        anim1Save.start();
        circleMarkerAnimationModel.circle1 = circle1;

        //Circle 2
        Circle circle2 = mGoogleMap.addCircle(new CircleOptions()
                .center(fakeDeviceStartLocation)
                .strokeColor(0xFF0000)
                .strokeWidth(15)
                .radius(300));

        // Circle 2 grows to only 50 m with an accelerate-decelerate curve, so its 300 m starting
        // radius is overwritten on the first frame. At fraction 0.5 circle 1 is 50 m and circle 2
        // is 25 m wide in radius.
        anim2Save = ValueAnimator.ofInt(0, 100);
        anim2Save.setDuration(2000);
        anim2Save.setRepeatCount(ValueAnimator.INFINITE);
        anim2Save.setRepeatMode(ValueAnimator.RESTART);
        anim2Save.setInterpolator(new AccelerateDecelerateInterpolator());
        anim2Save.addUpdateListener(valueAnimator -> {
            circle2.setStrokeColor(getTransparentColor(1 - valueAnimator.getAnimatedFraction(), 0xFF0000));
            circle2.setRadius(valueAnimator.getAnimatedFraction() * 50);
        });
        anim2Save.start();
        // Identity comparison with the stored maps; it relies on googleMapMV2 and googleMapMV3
        // having been assigned by their callbacks before this runs.
        if (mGoogleMap == googleMapMV2) {
            anim = anim1Save;
            anim2 = anim2Save;
        } else if (mGoogleMap == googleMapMV3) {
            anim3 = anim1Save;
            anim4 = anim2Save;
        }
        circleMarkerAnimationModel.circle2 = circle2;

        return circleMarkerAnimationModel;
    }


    private void animateMarkerBounce(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final long duration = 2000L;
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float v = Math.max(1 - interpolator.getInterpolation((float) elapsed / duration), 0);
                marker.setAnchor(0.5f, 1.0f + v);
                if (v > 0.0) {
                    handler.postDelayed(this, 16);
                } else {
                    animateMarkerBounce(marker);
                }
            }
        });
    }


    /**
     * Fills the location card from one history point: address lookup, battery with a percent sign,
     * speed followed by its unit, point type, and a proximity text chosen by type and the
     * speed_unit flag. Types match case-sensitively against "gps", "gsm" and "wifi"; any other
     * non-null type clears the proximity text, and a null type leaves the previous text in place.
     */
    private void updateCurrentLocationUI(HistoryMarker h) {
        GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, h.getLat(), h.getLng(), textView_deviceAddress);

        textView_batteryPercent.setText(h.getBattery() + "%");
        textView_speedValue.setText(h.getSpeed() + " " + h.getSpeed_unit());
        textView_pointType.setText(h.getType());
        if (h.getType() != null) {
            switch (h.getType()) {
                case "gps":
                    // For each type the stored speed_unit flag chooses between two string
                    // resources, the first when true and the second when false or unset.
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        textView_proximity.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                    } else {
                        textView_proximity.setText(baseActivity.getString(R.string.location_15_to_60feet));
                    }
                    break;
                case "gsm":
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        textView_proximity.setText(baseActivity.getResources().getString(R.string.location_within_approx_50_1000m));
                    } else {
                        textView_proximity.setText(baseActivity.getString(R.string.location_160_to_3200ft));

                    }
                    break;
                case "wifi":
                    if (baseActivity.store.getBoolean("speed_unit")) {
                        textView_proximity.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                    } else {
                        textView_proximity.setText(baseActivity.getString(R.string.location_60_to_300ft));
                    }
                    break;
                default:
                    textView_proximity.setText("");
            }
        }
    }

    /**
     * Turns a month number into its English three-letter abbreviation for the calendar header, for
     * example 3 gives "Mar"; 0, 13 or any other number outside 1 to 12 gives an empty string.
     */
    private String getMonthString(int month) {
        switch (month) {
            case 1:
                return "Jan";
            case 2:
                return "Feb";
            case 3:
                return "Mar";
            case 4:
                return "Apr";
            case 5:
                return "May";
            case 6:
                return "Jun";
            case 7:
                return "Jul";
            case 8:
                return "Aug";
            case 9:
                return "Sep";
            case 10:
                return "Oct";
            case 11:
                return "Nov";
            case 12:
                return "Dec";
            default:
                return "";
        }
    }

    class MonthHeaderViewContainer extends ViewContainer {
        public MonthHeaderViewContainer(View view) {
            super(view);
            TextView byId = view.findViewById(R.id.calendarMonthText);
        }
    }

    class DayViewContainer extends ViewContainer {
        public DayViewContainer(View view) {
            super(view);
            TextView textView = view.findViewById(R.id.calendarDayText);
        }
    }
}
