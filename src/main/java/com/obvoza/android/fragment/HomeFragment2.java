package com.obvoza.android.fragment;
import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.obvoza.android.Interface.BeepRequestActionListener;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.presenter.PopupListMarkerClickListener;
import com.obvoza.android.Interface.SettingDataListener;
import com.obvoza.android.Interface.UpdateDeviceListListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.StreetViewActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.adapters.PopupMarkerAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.customUi.snackbar.ScrollTextView;
import com.obvoza.android.eventProvider.FirebaseAnalyticsEventLogProvider;
import com.obvoza.android.model.APIv3BeepRequest;
import com.obvoza.android.model.APIv3EventRequest;
import com.obvoza.android.model.APIv3GetLocationRequest;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.FeaturesModel;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.LastLocationModel2;
import com.obvoza.android.model.LastLocationModel;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.Preferences;
import com.obvoza.android.model.Setting;
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.BeepRequest;
import com.obvoza.android.utils.GetSingleGPSWorker;
import com.obvoza.android.utils.GetSingleGPSWorkerFetcher;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.LocationUtil;
import com.obvoza.android.utils.MarkerRenderer;
import com.obvoza.android.services.MyFirebaseMessagingService;
import com.obvoza.android.utils.MyWorker;
import com.pushwoosh.inapp.PushwooshInApp;
import java.lang.reflect.Type;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.toptas.fancyshowcase.FancyShowCaseView;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home map screen. It acts as the map-ready callback, the marker-click listener and every click
 * listener of the cluster manager for MarkerClusterItem pins.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, com.obvoza.android.presenter.GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    /**
     * Static, so it is shared by every instance of this fragment and keeps its value after the
     * fragment's view is destroyed.
     */
    public static Device2 currentDevice;
    private TextView namesTV, descTV, directionTV, streetViewTV, timeTV, datedTV, datedTV2;
    private Button okayBT;
    private ImageView addressIV, side_menu_collapse_settings;
    private ImageView connectionIV, lastspeedIV;
    private TextView connectionTV, lastspeedTV, lastspeedTV2, lastspeedTV3, selectLET, lockTV, speakerTV, aeroplaneTV;
    private LinearLayout directionViewLL, dirctionViewwLL2, addressLL, lastSpeedLL, namesViewLL, deviceSettingsLL, zoom_inIV, viewOnGoogleMapLL, viewTrackerHistory, beepFFL, connectionFFL, speedFFL, batteryFFL, shareFFL, lockFFL, fencesViewLL, mapColorLL, fabLL, pushButton;
    private TextView title, disTV, addressTV, notificationSpeedTV;
    private GoogleMap googleMap;
    private Marker myMarker;
    private MapView mapView;
    private ImageView datedIV, lockIV, speakerIV, aeroplaneIV, lockAlertIV, speakerAlertIV, aeroplaneAlertIV;
    private ImageView  side_menu_collapse_share, side_menu_collapse_beep, side_menu_collapse_speed,  side_menu_collapse_zoom, side_menu_collapse_zone,side_menu_collapse_history , side_menu_collapse_connection_type;
    private ImageView dateIV;
    private MenuItem dots, updateMenu;
    private long currentDate = 0;
    private User mUser;
    private Dialog dialogGSMPopup;
    private List<MarkerClusterItem> clusterItems = new ArrayList<>();
    private MarkerClusterItem selectedClusterMarker;
    private ClusterManager<MarkerClusterItem> mClusterManager;
    private MarkerRenderer markerRenderer;
    private String accountId, accessToken;
    private List<Marker> main_markers = new ArrayList<>();
    private List<Marker> textView_markers = new ArrayList<>();
    private List<GroundOverlay> groundOverlayList = new ArrayList<>();
    private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();
    private boolean showGroundOverlays = true;
    private boolean showMarkerTextView = true;
    private boolean darkTheme = true;
    private ArrayList<Device2> alertDeviceList = new ArrayList<>();
    private ArrayList<ShareResponse> shareResponses = new ArrayList<>();
    private ArrayList<ShareResponse> shareResponses2 = new ArrayList<>();
    private EventsResponse eventsResponse;
    private Dashboard2 mDashboard;
    private FeaturesModel featuresModel;
    private LinearLayout side_menu_collapse_speedLL, side_menu_collapse_date_time, side_menu_expand_addressLL, side_menu_expand_wifiLL, side_menu_expand_datedLL, lockFFL2, right_btn, hybridLL, satelliteLL, terrainLL, defaultLL;
    private TextView battery_descSS, fencesTV, battery_desc, battery_descS;
    private LinearLayout linearLayout_notifCenterDetails, linearLayout_notifTime, battery_descLL;
    private CardView historyDescL;
    private Dialog popupMarkersDialog;
    private Timer timer;
    private ImageView side_menu_collapse_address;
    private ImageView currentLocationIV;
    /**
     * Request codes must differ from each other so activity results for autocomplete and for the
     * app update can be told apart.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;
    private TextView clearTV;
    private RelativeLayout side_menu_main_LL, side_menu_expand_LL, speakerLL2, lockDialog, aeroplaneLL2, lockLL;
    private TextView side_menu_expand_dateTV, side_menu_expand_beepTV, side_menu_expand_shareTV, side_menu_expand_pushTV, side_menu_expand_zoomTV, side_menu_expand_zoneTV, side_menu_expand_historyTV, side_menu_expand_settingsTV;

    private boolean runSomitomoStatusAPI = false, runLeicaStatusAPI = false;
    private FancyShowCaseView fancyShowCaseView;
    private boolean isFocusingOnPhoneLocation = false, hasMarkerSelected = false;

    /**
     * Each no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted work runs on that thread.
     */
    private Handler mDeviceFocusHandler = new Handler();
    private Handler mHandlerRefresh = new Handler();
    private Handler mHandlerGSMLocation = new Handler();
    /**
     * Static and shared across instances. They start at -1 until assigned.
     */
    public static double currentDirLat = -1, currentDirLng = -1, destDirLat = -1, destDirLng = -1;
    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Kept distinct from AUTOCOMPLETE_REQUEST_CODE so the update flow's result is not taken for an
     * autocomplete result.
     */
    private static final int UPDATE_APP_REQUEST_CODE = 1001;
    private MenuItem chaseModeMenu;

    private boolean DEVICE_POWERING_DONE = false;
    private boolean IsOnPause = false, DoneSettingPushwooshEmailAndDevicesTags = false;
    private boolean isClickClusteredMarker = false;
    private OneTimeWorkRequest oneTimeWorkRequestToGetSingleGPS, oneTimeWorkRequest;
    private UUID oneTimeWorkid, oneTimeWorkidForGetSingleGPS;
    private ConstraintLayout notificationLL;
    private View notification_redV;

    private Animation rotate_forward, rotate_backward, fab_open, fab_close;
    private LinearLayout dateFFL, zoneFFL, batteryLL, map_details, notificationSpeedLL, streetViewLL, trafficLL;
    private ImageView fabIV, batteryIV, battery_descIV, pushButtonIV;
    ImageView refreshV;
    private boolean oneOrMoreDevicesHasGSMLocation = false;

    private ValueAnimator anim, anim2;

    private DeviceDetails deviceDetails;
    private long dateFrom, dateTo;
    private Integer i = 1;
    private double latitude, longitude;
    private int page;
    private boolean click_marker;

    private ArrayList<LastLocationModel> devicesLastLocation = new ArrayList<>();
    private Map<String, ArrayList<LastLocationModel>> deviceLastLocationsMap = new HashMap<>();
    private ArrayList<Circle> gsmCircles = new ArrayList<>();

    private GetUpdateLoction getUpdateLoction;
    private boolean hasSelectedGSMLocation = false, hasSelectedGSMLocationNotif = false, thirthySecondsInProgress = false, doneUpdatingEachDeviceWithGetSingleGPS = false,
            doneSettingCurrentDevice = false;
    private long sec = 0;
    private final static long COUNTER_TIMEOUT = 1000;
    private AnimatorSet set;

    private LinkedHashMap<Integer, Integer> randomImages;
    private GetSingleGPSWorkerFetcher getSingleGPSWorkerFetcher;
    private ScrollTextView scrollTextView_snackbar;

    private Integer clickCount = 0;

    private boolean mapNameBoolean = false, satelliteBoolean = false, terrainBoolean = false;
    private Integer traffic_int = 0, map_names = 0, selectedHours = 0, dotsClick = 0, zoom_in = 0, lock_int = 0;

    private Integer zones_num;

    private List<GeoZone> linkedZones = new ArrayList<>();

    private boolean mapColor = false;
    private ArrayList<HistoryMarker> historyMarkers;
    private String currentDeviceId = "";

    private String currentDeviceName = "";
    private String currentDeviceID = "";
    private ArrayList<HistoryMarker> historyMarkers2 = new ArrayList<>();
    private ArrayList<HistoryMarker> historyMarkers5 = new ArrayList<>();

    private int typeID = -1;

    private int dotsClickIncrement = 0;
    private boolean lock = false;
    private int lockInt = 0, lockAlertInt = 0, speakerInt = 0, aeroplaneint = 0;

    private int towerState = 0;

    /**
     * Starting zoom level, held as a float because GoogleMap camera zoom is a float.
     */
    private float zoomValue = 15;

    /**
     * The toolbar logo is set each time the view is created, so it is restored when returning to
     * this screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) baseActivity).setToolbarMipmapLogo();

        Log.i("xxx", "xxx onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here would add it twice.
        return inflater.inflate(R.layout.fragment_home_fragment2, container, false);

    }

    // Refreshes the alert notifications whenever a notification broadcast arrives.
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while refreshing is printed and swallowed, so one failing refresh does
            // not crash the app from inside the receiver.
            try {
                String msg = intent.getStringExtra("notification");

                getAlertNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Android recreates fragments through this public no-argument constructor, for example after a
     * configuration change. On that path updateDeviceListListener stays null.
     */
    public HomeFragment2() {
    }

    /**
     * The listener is passed only through this constructor and is not saved in the arguments
     * bundle. A fragment the system recreates does not get it back.
     */
    public HomeFragment2(UpdateDeviceListListener updateDeviceListListener) {
        this.updateDeviceListListener = updateDeviceListListener;
    }


    private UpdateDeviceListListener updateDeviceListListener;

    /**
     * Watches an in-app update download. When the download finishes it asks Play Core to install
     * it, and once the update is installed it unregisters itself.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADING) {
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytesToDownload = state.totalBytesToDownload();
            }
            // This is a separate if rather than an else-if after the DOWNLOADING check. A
            // DOWNLOADING state therefore also reaches the final else and is logged on every
            // progress update.
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                // The manager may not be set yet when a state arrives, so each call is guarded by
                // a null check.
                if (appUpdateManager != null)
                    appUpdateManager.completeUpdate();
            } else if (state.installStatus() == InstallStatus.INSTALLED) {
                if (appUpdateManager != null) {
                    // Unregistering after INSTALLED stops the manager from holding a reference to
                    // this fragment through the listener.
                    appUpdateManager.unregisterListener(installStateUpdatedListener);
                }
            } else {
                Log.i("xxx", "InstallStateUpdatedListener: state: " + state.installStatus());
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i("xxx","xxx onViewCreated");
        // The screen name is logged on each view creation, so returning to this screen logs it
        // again.
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics, getContext());
        String apiKey = baseActivity.getResources().getString(R.string.map_api_key);
        // The Places SDK must be initialized before any Places client is used. It is given the key
        // from the map_api_key resource.
        Places.initialize(baseActivity, apiKey);
        // Any progress dialog still shown by the activity is closed once this screen's view
        // exists.
        baseActivity.stopProgressDialog();

        mapView = view.findViewById(R.id.mapView);
        // MapView needs its lifecycle forwarded before the map is used, so onCreate must come
        // before getMapAsync. The map is delivered later to onMapReady on this fragment.
        mapView.onCreate(savedInstanceState);
        if (mapView != null) {
            mapView.getMapAsync(this);
        }
        // The activity's shared device details and dashboard are replaced every time this view is
        // created. Anything stored there earlier is dropped.
        baseActivity.deviceDetails = new DeviceDetails();
        baseActivity.mDashboard2 = new Dashboard2();
        // The event is posted every time this view is created, not only on the first launch.
        PushwooshInApp.getInstance().postEvent("Install App & First Open");
        // The stored value is a string that gets parsed here. A value that is not an integer makes
        // parseInt throw and aborts view creation. When nothing is stored, the default "3" selects
        // the large side menu.
        towerState = Integer.parseInt(baseActivity.store.getString("TOWER_STATE", "3"));
        // the side menu layout depends on the stored tower state
        switch (towerState) {
            // Only 1 and 3 have dedicated layouts. Any other parsed value, for example 0 or 2,
            // falls through to side_menu_main_LL.
            case 1:
                side_menu_main_LL = view.findViewById(R.id.side_menu_small);
                break;
            case 3:
                side_menu_main_LL = view.findViewById(R.id.side_menu_large);
                break;
            default:
                side_menu_main_LL = view.findViewById(R.id.side_menu_main_LL);
                break;
        }

        // Every side-menu lookup below is scoped to the container picked by the switch, so all
        // three layouts must define each of these ids. If one is missing, findViewById returns
        // null and the setOnClickListener calls further down throw a NullPointerException.
        side_menu_expand_LL = side_menu_main_LL.findViewById(R.id.side_menu_expand_LL);

        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);

        side_menu_collapse_settings = side_menu_main_LL.findViewById(R.id.side_menu_collapse_settings);
        side_menu_collapse_zone = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zone);
        side_menu_collapse_history = side_menu_main_LL.findViewById(R.id.side_menu_collapse_history);
        side_menu_expand_zoomTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoomTV);
        side_menu_expand_beepTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_beepTV);
        zoneFFL = side_menu_main_LL.findViewById(R.id.zoneFFL);
        battery_desc = side_menu_main_LL.findViewById(R.id.battery_desc);
        battery_descS = side_menu_main_LL.findViewById(R.id.battery_descS);
        addressTV = side_menu_main_LL.findViewById(R.id.addressTV);
        // A TextView only runs a marquee while it is selected. This line is what lets a long
        // address scroll when the layout uses marquee ellipsizing.
        addressTV.setSelected(true);
        lastSpeedLL = side_menu_main_LL.findViewById(R.id.lastSpeedLL);
        speedFFL = side_menu_main_LL.findViewById(R.id.speedFFL);
        datedTV = side_menu_main_LL.findViewById(R.id.datedTV);
        addressLL = side_menu_main_LL.findViewById(R.id.addressLL);
        datedTV2 = side_menu_main_LL.findViewById(R.id.datedTV2);
        connectionTV = side_menu_main_LL.findViewById(R.id.connectionTV);
        battery_descIV = side_menu_main_LL.findViewById(R.id.battery_descIV);
        datedIV = side_menu_main_LL.findViewById(R.id.datedIV);
        battery_descSS = side_menu_main_LL.findViewById(R.id.battery_descSS);
        battery_descLL = side_menu_main_LL.findViewById(R.id.battery_descLL);
        disTV = side_menu_main_LL.findViewById(R.id.disTV);
        lastspeedTV = side_menu_main_LL.findViewById(R.id.lastspeedTV);
        lastspeedTV3 = side_menu_main_LL.findViewById(R.id.lastspeedTV3);
        lastspeedIV = side_menu_main_LL.findViewById(R.id.lastspeedIV);
        lastspeedTV2 = side_menu_main_LL.findViewById(R.id.lastspeedTV2);
        batteryLL = side_menu_main_LL.findViewById(R.id.batteryLL);
        side_menu_collapse_beep = side_menu_main_LL.findViewById(R.id.side_menu_collapse_beep);
        shareFFL = side_menu_main_LL.findViewById(R.id.shareFFL);
        connectionFFL = side_menu_main_LL.findViewById(R.id.connectionFFL);
        dateFFL = side_menu_main_LL.findViewById(R.id.dateFFL);
        side_menu_expand_addressLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_addressLL);
        beepFFL = side_menu_main_LL.findViewById(R.id.beepFFL);
        batteryFFL = side_menu_main_LL.findViewById(R.id.batteryFFL);
        batteryIV = side_menu_main_LL.findViewById(R.id.batteryIV);
        side_menu_collapse_speedLL = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speedLL);
        side_menu_expand_pushTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_pushTV);
        pushButton = side_menu_main_LL.findViewById(R.id.pushButton);
        side_menu_expand_settingsTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_settingsTV);
        viewTrackerHistory = side_menu_main_LL.findViewById(R.id.viewTrackerHistory);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        side_menu_expand_historyTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_historyTV);
        side_menu_expand_shareTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_shareTV);
        side_menu_collapse_share = side_menu_main_LL.findViewById(R.id.side_menu_collapse_share);
        side_menu_expand_zoneTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoneTV);
        side_menu_expand_dateTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_dateTV);
        side_menu_collapse_speed = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speed);
        side_menu_collapse_date_time = side_menu_main_LL.findViewById(R.id.side_menu_collapse_date_time);
        side_menu_collapse_connection_type = side_menu_main_LL.findViewById(R.id.side_menu_collapse_connection_type);
        side_menu_expand_datedLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_datedLL);
        pushButtonIV = side_menu_main_LL.findViewById(R.id.pushButtonIV);
        side_menu_expand_wifiLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_wifiLL);
        side_menu_collapse_address = side_menu_main_LL.findViewById(R.id.side_menu_collapse_address);
        deviceSettingsLL = side_menu_main_LL.findViewById(R.id.deviceSettingsLL);
        connectionIV = side_menu_main_LL.findViewById(R.id.connectionIV);
        dateIV = side_menu_main_LL.findViewById(R.id.dateIV);
        side_menu_collapse_zoom = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zoom);
        addressIV = side_menu_main_LL.findViewById(R.id.addressIV);

        pushButton.setOnClickListener(this);
        side_menu_collapse_speedLL.setOnClickListener(this);
        // This view is found on the fragment root, not inside the selected side menu, so it exists
        // whichever menu layout is chosen.
        LinearLayout viewAllTrackersLL = view.findViewById(R.id.viewAllTrackersLL);
        viewAllTrackersLL.setOnClickListener(this);
        side_menu_collapse_zoom.setOnClickListener(this);
        side_menu_collapse_settings.setOnClickListener(this);
        side_menu_collapse_history.setOnClickListener(this);
        side_menu_collapse_speed.setOnClickListener(this);
        side_menu_collapse_connection_type.setOnClickListener(this);
        side_menu_collapse_date_time.setOnClickListener(this);
        side_menu_collapse_beep.setOnClickListener(this);
        side_menu_collapse_share.setOnClickListener(this);
        side_menu_collapse_zone.setOnClickListener(this);
        side_menu_collapse_address.setOnClickListener(this);
        side_menu_expand_pushTV.setOnClickListener(this);
        side_menu_expand_datedLL.setOnClickListener(this);
        side_menu_expand_wifiLL.setOnClickListener(this);

        // From here on, lookups use the fragment root instead of the side menu, so these ids live
        // outside the three side-menu containers.
        notificationSpeedTV = view.findViewById(R.id.notificationSpeedTV);
        satelliteLL = view.findViewById(R.id.satelliteLL);
        terrainLL = view.findViewById(R.id.terrainLL);
        deviceSettingsLL.setOnClickListener(this);
        terrainLL.setOnClickListener(this);
        mapColorLL = view.findViewById(R.id.mapColorLL);
        mapColorLL.setOnClickListener(this);
        trafficLL = view.findViewById(R.id.trafficLL);
        trafficLL.setOnClickListener(this);
        LinearLayout storeLL = view.findViewById(R.id.storeLL);
        LinearLayout alertsLL = view.findViewById(R.id.alertsLL);
        notification_redV = view.findViewById(R.id.notification_redV);
        LinearLayout switchViewFFL = view.findViewById(R.id.switchViewFFL);
        LinearLayout imHereLL = view.findViewById(R.id.imHereLL);
        ImageView im_hereTxt_stButton = view.findViewById(R.id.updateLocationFab);
        TextView updateLocationTV = view.findViewById(R.id.updateLocationTV);
        LinearLayout mapFFL = view.findViewById(R.id.mapFFL);
        ImageView mapFFI = view.findViewById(R.id.mapFFI);
        LinearLayout streetFFL = view.findViewById(R.id.streetFFL);
        LinearLayout hybridFFL = view.findViewById(R.id.hybridFFL);
        LinearLayout satelliteFFL = view.findViewById(R.id.satelliteFFL);

        clearTV = view.findViewById(R.id.clearTV);
        descTV = view.findViewById(R.id.descTV);
        title = view.findViewById(R.id.title);
        // LinkMovementMethod makes link spans in the title respond to taps. Without it, links in
        // the title render but do nothing.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        timeTV = view.findViewById(R.id.timeTV);
        // Paging starts at 1, and the history marker list starts empty each time the view is
        // created.
        page = 1;
        historyMarkers = new ArrayList<>();

        accountId = baseActivity.store.getString("accountId");
        currentDeviceId = baseActivity.store.getString("currentDeviceId");
        currentDeviceName = baseActivity.store.getString("currentDeviceName");
        // Unlike the activity's mDashboard2, this field keeps an existing instance and is only
        // created when it is still null.
        if (mDashboard == null) {
            mDashboard = new Dashboard2();
        }

        // This records the moment the view was created, in milliseconds since the epoch. Before
        // the first call it stays 0.
        currentDate = System.currentTimeMillis();

        Long currentAllTime = System.currentTimeMillis();

        // The four animations are loaded once per view creation and reused for the floating button
        // open, close and rotate transitions.
        fab_open = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_backward);
        ImageView viewAllTrackersIV = view.findViewById(R.id.viewAllTrackersIV);
        TextView viewAllTrackersTV = view.findViewById(R.id.viewAllTrackersTV);
        defaultLL = view.findViewById(R.id.defaultLL);
        fencesViewLL = view.findViewById(R.id.fencesViewLL);
        fencesViewLL.setOnClickListener(this);
        namesViewLL = view.findViewById(R.id.namesViewLL);
        namesViewLL.setOnClickListener(this);
        fabIV = view.findViewById(R.id.fabIV);
        right_btn = view.findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
        fabLL = view.findViewById(R.id.fabLL);
        map_details = view.findViewById(R.id.map_details);
        fencesTV = view.findViewById(R.id.fencesTV);
        namesTV = view.findViewById(R.id.namesTV);
        directionTV = view.findViewById(R.id.directionTV);
        lockFFL = view.findViewById(R.id.lockFFL);
        lockFFL.setOnClickListener(this);
        notificationLL = view.findViewById(R.id.notificationLL);
        dirctionViewwLL2 = view.findViewById(R.id.dirctionViewwLL2);
        RelativeLayout bottom_nav = view.findViewById(R.id.bottom_nav);
        speakerAlertIV = view.findViewById(R.id.speakerAlertIV);
        aeroplaneAlertIV = view.findViewById(R.id.aeroplaneAlertIV);
        LinearLayout speakerLL = view.findViewById(R.id.speakerLL);
        speakerLL.setOnClickListener(this);
        speakerLL2 = view.findViewById(R.id.speakerLL2);
        LinearLayout lockLocationLL = view.findViewById(R.id.lockLocationLL);
        lockLocationLL.setOnClickListener(this);
        LinearLayout aeroplaneLL = view.findViewById(R.id.aeroplaneLL);
        aeroplaneLL.setOnClickListener(this);
        aeroplaneLL2 = view.findViewById(R.id.aeroplaneLL2);

        streetViewTV = view.findViewById(R.id.streetViewTV);
        lockDialog = view.findViewById(R.id.lockDialog);
        speakerTV = view.findViewById(R.id.speakerTV);
        aeroplaneTV = view.findViewById(R.id.aeroplaneTV);


        okayBT = view.findViewById(R.id.okayBT);
        okayBT.setOnClickListener(this);

        lockTV = view.findViewById(R.id.lockTV);
        speakerIV = view.findViewById(R.id.speakerIV);
        aeroplaneIV = view.findViewById(R.id.aeroplaneIV);
        lockIV = view.findViewById(R.id.lockIV);
        lockAlertIV = view.findViewById(R.id.lockAlertIV);
        lockLL = view.findViewById(R.id.lockLL);
        lockLL.setOnClickListener(this);
        lockFFL2 = view.findViewById(R.id.lockFFL2);
        ImageView close_lockDailotIV = view.findViewById(R.id.side_menu_collapse_lock);
        close_lockDailotIV.setOnClickListener(this);
        viewOnGoogleMapLL = view.findViewById(R.id.viewOnGoogleMapLL);
        streetViewLL = view.findViewById(R.id.streetViewLL);
        directionViewLL = view.findViewById(R.id.directionViewLL);
        directionViewLL.setOnClickListener(this);
        LinearLayout closeExpandLLIV = view.findViewById(R.id.closeExpandLLIV);
        LinearLayout imageView10 = view.findViewById(R.id.closeExpandLLIV); //  map expanding layout empty LL button
        imageView10.setOnClickListener(this);
        currentLocationIV = view.findViewById(R.id.currentLocationIV);
        currentLocationIV.setOnClickListener(this);
        hybridLL = view.findViewById(R.id.hybridLL);
        // battery_descLL comes from the selected side menu, so it is only non-null when that
        // layout contains the id.
        battery_descLL.setOnClickListener(this);

        batteryLL.setOnClickListener(this);
        lastSpeedLL.setOnClickListener(this);

        ImageView closeMapDetailsIV = view.findViewById(R.id.closeMapDetailsIV);
        closeMapDetailsIV.setOnClickListener(this);

        linearLayout_notifTime = view.findViewById(R.id.linearLayout_notifTime);
        linearLayout_notifCenterDetails = view.findViewById(R.id.linearLayout_notifCenterDetails);

        notificationSpeedLL = view.findViewById(R.id.notificationSpeedLL);

        viewTrackerHistory.setOnClickListener(this);
        viewAllTrackersIV.setOnClickListener(this);
        viewAllTrackersTV.setOnClickListener(this);
        imHereLL.setOnClickListener(this);
        im_hereTxt_stButton.setOnClickListener(this);
        updateLocationTV.setOnClickListener(this);
        clearTV.setOnClickListener(this);
        alertsLL.setOnClickListener(this);
        dateFFL.setOnClickListener(this);
        addressLL.setOnClickListener(this);
        mapFFL.setOnClickListener(this);
        zoom_inIV.setOnClickListener(this);
        storeLL.setOnClickListener(this);
        streetFFL.setOnClickListener(this);
        hybridFFL.setOnClickListener(this);
        satelliteFFL.setOnClickListener(this);
        zoneFFL.setOnClickListener(this);
        streetViewLL.setOnClickListener(this);
        viewOnGoogleMapLL.setOnClickListener(this);
        shareFFL.setOnClickListener(this);
        beepFFL.setOnClickListener(this);
        switchViewFFL.setOnClickListener(this);

        createRandonMarkerImages();

        // getUserDetails runs on a background thread, so it must not touch views directly. Its
        // work can finish before or after the calls that follow, so nothing after this line may
        // rely on its result.
        ExecutorService userDetailsExecutor = Executors.newSingleThreadExecutor();
        userDetailsExecutor.execute(() -> getUserDetails());
        userDetailsExecutor.shutdown();

        checkConnectionOnNewlyAddedDevice();
        // This field is assigned only here, after checkConnectionOnNewlyAddedDevice has run.
        // Anything that method does synchronously still sees the value the field held before this
        // line.
        scrollTextView_snackbar = view.findViewById(R.id.scrollTextView_snackbar);

        checkAppVersionUpdate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means the menu is rebuilt from home_menu and not added to items left over
        // from a previous inflate.
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);
        updateMenu = menu.findItem(R.id.updateMenu);
        chaseModeMenu = menu.findItem(R.id.chaseModeMenu);
        dots = menu.findItem(R.id.dots);
        refreshV = updateMenu.getActionView().findViewById(R.id.refreshTV);
        final Animation clockwiseRotateAnimation_30 =
                AnimationUtils.loadAnimation(
                        baseActivity.getApplicationContext(), R.anim.circular_anim);

        dots.getActionView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(
                                mFirebaseAnalytics,
                                "vertical_dots_sidebar_expand1",
                                "Main Map",
                                "click",
                                "Main Map\tThree vertical dots in the header. Will expand and collapse" +
                                        " the Main Map Sidebar the same way the Double arrows do.",
                                "");

                        // These views are reset on every click before the branch below, so each
                        // dots state starts from the same sidebar base.
                        right_btn.setVisibility(View.VISIBLE);
                        fabIV.startAnimation(rotate_backward);
                        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                        fabLL.setVisibility(View.GONE);
                        pushButton.setVisibility(View.VISIBLE);
                        viewOnGoogleMapLL.setVisibility(View.VISIBLE);
                        namesViewLL.setVisibility(View.VISIBLE);
                        fencesViewLL.setVisibility(View.VISIBLE);
                        side_menu_expand_pushTV.setVisibility(View.GONE);
                        side_menu_main_LL.setVisibility(View.VISIBLE);
                        pushButtonIV
                                .setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                        beepFFL.setVisibility(View.VISIBLE);
                        zoneFFL.setVisibility(View.VISIBLE);
                        shareFFL.setVisibility(View.VISIBLE);

                        // The cycle is 0 to expand, 1 to the second level, anything else to
                        // collapse and back to 0. Each branch first hides the detail texts and
                        // zeroes the icon rotations, so no expanded row survives a change of
                        // state.
                        if (dotsClick == 0) { // expand side menu
                            dotsClick = 1;
                            addressTV.setVisibility(View.GONE);
                            addressIV.setRotation(0f);
                            dateIV.setRotation(0f);
                            disTV.setVisibility(View.GONE);
                            dateIV.setRotation(0f);
                            battery_descIV.setRotation(0f);
                            lastspeedIV.setRotation(0f);
                            connectionIV.setRotation(0f);
                            lastspeedTV3.setVisibility(View.GONE);
                            battery_descSS.setVisibility(View.GONE);
                            side_menu_expand_dateTV.setVisibility(View.GONE);
                            side_menu_expand_LL.setVisibility(View.VISIBLE);
                            showSideMenuLayoutItems();
                            showSideMenuLayout();
                            pushButtonIV.setImageResource(
                                    R.drawable.ic_side_menu_left_arrow_black);
                            batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                            addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                        } else if (dotsClick == 1) { // level 2
                            dotsClick = 2;
                            addressTV.setVisibility(View.GONE);
                            disTV.setVisibility(View.GONE);
                            addressIV.setRotation(0f);
                            dateIV.setRotation(0f);
                            battery_descIV.setRotation(0f);
                            lastspeedIV.setRotation(0f);
                            connectionIV.setRotation(0f);
                            lastspeedTV3.setVisibility(View.GONE);
                            battery_descSS.setVisibility(View.GONE);
                            side_menu_expand_dateTV.setVisibility(View.GONE);
                            side_menu_expand_LL.setVisibility(View.VISIBLE);
                            pushButtonIV
                                    .setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                            hideSideMenuLayout();
                        } else { // collapse menu
                            pushButtonIV
                                    .setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                            HideSideMenuLayoutItems();
                            addressTV.setVisibility(View.GONE);
                            addressIV.setRotation(0f);
                            dateIV.setRotation(0f);
                            disTV.setVisibility(View.GONE);
                            lastspeedTV3.setVisibility(View.GONE);
                            battery_descIV.setRotation(0f);
                            battery_descSS.setVisibility(View.GONE);
                            side_menu_expand_dateTV.setVisibility(View.GONE);
                            lastspeedIV.setRotation(0f);
                            connectionIV.setRotation(0f);
                            hideSideMenuLayout();
                            // The counter is reset only here, so the third click always restarts
                            // the cycle.
                            dotsClick = 0;
                        }
                    }
                });

        updateMenu.getActionView().setOnClickListener(v -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(
                    mFirebaseAnalytics,
                    "main_map_update_location",
                    "Main Map",
                    "click",
                    "Update and Icon in the header. Will force a location update to the devices",
                    "");
            // The snackbar stays up for 10000 ms. The "location updated" text is posted 5000 ms
            // later on mHandlerRefresh, and onStop clears that handler, so the delayed message
            // never appears after the fragment has stopped.
            refreshV.startAnimation(clockwiseRotateAnimation_30);
            baseActivity.showSnackBarWithCloseButton(
                    baseActivity.getResources().getString(R.string.update_device_location),
                    10000);
            updateMarker();
            mHandlerRefresh.postDelayed(() -> {
                showSnackbarCustomText(baseActivity.getResources().getString(R.string.locationUpdated));
            }, 5000);
        });
        chaseModeMenu.getActionView().setOnClickListener(v -> {
            // Chase mode is stored per device under "CHASE_MODE_" plus currentDeviceId, and it
            // defaults to false. The same key also decides the menu visibility here and in
            // onResume.
            if (baseActivity.store.getBoolean
                    ("CHASE_MODE_" + baseActivity.store.getString
                            ("currentDeviceId"), false)) {
                ChaseFragment chaseFragment = new ChaseFragment();
                Bundle bundle = new Bundle();
                // This needs mDashboard to be loaded, and clickCount must be a valid index into
                // its device list, or get throws.
                bundle.putParcelable("device_detail",
                        mDashboard.getDevices().get(clickCount));
                chaseFragment.setArguments(bundle);
                gotoFragmentWithStack(chaseFragment);
            }
        });

        // The header items follow pushButton. While pushButton is gone, update, chase mode and
        // dots are all hidden.
        if (pushButton.getVisibility() != View.GONE) {
            if (updateMenu != null)
                updateMenu.setVisible(true);
            if (baseActivity.store.getBoolean
                    ("CHASE_MODE_" + baseActivity.store.getString
                            ("currentDeviceId"), false))
                chaseModeMenu.setVisible(true);
            if (dots != null)
                dots.setVisible(true);
        } else {
            if (updateMenu != null)
                updateMenu.setVisible(false);
            lockFFL.setVisibility(View.GONE);
            if (chaseModeMenu != null)
                chaseModeMenu.setVisible(false);
            if (dots != null)
                dots.setVisible(false);
        }
    }

    private void createRandonMarkerImages() {
        randomImages = new LinkedHashMap<>();
        randomImages.put(R.mipmap.yellow_marker, R.mipmap.yellow);
        randomImages.put(R.mipmap.green_marker, R.mipmap.green);
        randomImages.put(R.mipmap.purple_marker, R.mipmap.purple);
        randomImages.put(R.mipmap.sea_green_marker, R.mipmap.sea_green);
        randomImages.put(R.mipmap.orange_marker, R.mipmap.orange);
        randomImages.put(R.mipmap.violet_marker, R.mipmap.violet);
    }

    /**
     * Returns true only if at least one location has speed above 0. The loop keeps the last such
     * location in list order. An empty list returns false.
     */
    private boolean isDeviceMoving(ArrayList<LastLocationModel2> allLocations) {
        LastLocationModel2 lastLocationModel2 = null;
        for (LastLocationModel2 location : allLocations) {
            // location.time is multiplied by 1000 before it is formatted.
            showMessage(baseActivity.getDate(location.time * 1000,
                    "MMM dd,yyyy hh:mm a") + " " + location.type);
            if (location.speed > 0) {
                long time = location.time;
                lastLocationModel2 = location;
            }
        }

        return lastLocationModel2 != null && lastLocationModel2.speed > 0;
    }

    private void checkConnectionOnNewlyAddedDevice() {

        // Checks for 30 seconds, ticking every second. cancel() stops the timer before onFinish,
        // so the dialog is skipped once powering is done or the stored device id is cleared.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                if (DEVICE_POWERING_DONE
                        || TextUtils.isEmpty(baseActivity.store.getString(
                        "DEVICE_ID_POWERING_UP")))
                    cancel();
            }

            public void onFinish() {
                // The flags are checked again here because they can change between the last tick
                // and the end of the timer.
                if (baseActivity.store.getBoolean("IS_NEW_DEVICE_POWERING_UP")
                        && !TextUtils.isEmpty(baseActivity.
                        store.getString("DEVICE_ID_POWERING_UP"))
                        && !DEVICE_POWERING_DONE) {
                    String title = "Still not connecting?";
                    String message = "Try these steps:"
                            + "\n1. Remove the battery cover."
                            + "\n2. Remove the battery for 15 seconds, and replace."
                            + "\n3. Turn the Device on, wait 30 seconds."
                            + "\n4. Press and Hold the SOS for 4 seconds until you see a light blink."
                            + "\n5. Try to connect again.";

                    showNewDeviceTroubleshootAlertDialog(title, message);
                }
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
            mapView.invalidate();
        }
        // The receiver is registered here and unregistered in onStop, so it only gets alert
        // broadcasts while the fragment is started.
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver(broadcastReceiver,
                new IntentFilter(MyFirebaseMessagingService.REQUEST_GET_ALERTS_NOTIFICATIONS));
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(installStateUpdatedListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
        // Removing all callbacks drops the pending "location updated" snackbar and anything queued
        // on the GSM handler.
        mHandlerRefresh.removeCallbacksAndMessages(null);
        mHandlerGSMLocation.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(broadcastReceiver);
        if (appUpdateManager != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        getBaseActivity().store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        baseActivity.setNotificationToken(true);
        Log.i("xxx", "xxx onResume");
        if (mapView != null) mapView.onResume();
        IsOnPause = false;
        ((MainActivity) baseActivity).showToolbar();
        // Menu items can still be null if the options menu has not been inflated yet. That is why
        // each change is guarded by the dots or updateMenu check.
        if (pushButton.getVisibility() == View.VISIBLE) {
            if (dots != null) {
                dots.setVisible(true);
                if (baseActivity.store.getBoolean
                        ("CHASE_MODE_" + baseActivity.store.getString
                                ("currentDeviceId"), false))
                    chaseModeMenu.setVisible(true);
                lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null)
                    updateMenu.setVisible(true);
            }
        } else {
            if (dots != null) {
                dots.setVisible(false);
                chaseModeMenu.setVisible(false);
                lockFFL.setVisibility(View.GONE);
                lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null)
                    updateMenu.setVisible(false);
            }
        }
        // MAP_TYPE is stored as a string and defaults to "5". A stored value that is not numeric
        // makes parseInt throw.
        if (googleMap != null)
            changeMapTypeBorder(Integer.parseInt(baseActivity.
                    store.getString("MAP_TYPE", "5")));

        // The service starts only when the dashboard holds at least one device.
        if (mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0) {
            Log.i("xxx", "xxx startService on onResume");
            startService();
        }

        // This uses appUpdateManager, which is created only in checkAppVersionUpdate, so that
        // method must have run before onResume reaches this line.
        newVersionHasDownloaded();
    }

    private void checkAppVersionUpdate() {

        // The manager, its listener registration and the info task are created once. Later calls
        // add another success listener to the same task.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(baseActivity);
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        }
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The three checks below are separate ifs, not an else chain, so more than one can
                // act on the same AppUpdateInfo.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) &&
                        appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {

                    // Any dialog already showing is dismissed so the update prompt replaces it.
                    if (baseActivity.alertDialog != null) {
                        baseActivity.alertDialog.dismiss();
                    }

                    String title = "Update Available";
                    String msg = "There is a new version of Tracki available. It is recommended to update to the latest version.";
                    String yesBTN = "Update now";
                    String noBTN = "";

                    showSimpleDialog(title, msg, yesBTN, noBTN,
                            v -> {
                                baseActivity.store.setBoolean(
                                        "IS_DONE_SHOWING_UPDATE_PROMPT", true);
                                baseActivity.alertDialog.dismiss();
                                try {
                                    // Request code 1001 is shared by every update-flow start in
                                    // this class, so a result cannot tell which one started it.
                                    appUpdateManager.startUpdateFlowForResult(
                                            // Pass the info returned by 'getAppUpdateInfo()'.
                                            appUpdateInfo,
                                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                                            AppUpdateType.IMMEDIATE,
                                            // The current activity making the update request.
                                            baseActivity,
                                            // Include a request code to later monitor this update request.
                                            UPDATE_APP_REQUEST_CODE);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                }
                            }, null, null, true, false,
                            true, false, false);

                }
                // An immediate update already running is resumed without asking again.
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                        && appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                baseActivity,
                                // Include a request code to later monitor this update request.
                                UPDATE_APP_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED &&
                        appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {

                    if (baseActivity.alertDialog != null) {
                        baseActivity.alertDialog.dismiss();
                    }

                    if (appUpdateManager != null) {
                        // completeUpdate installs an update that is already downloaded and
                        // restarts the app.
                        appUpdateManager.completeUpdate();
                    }
                }
            }
        });
    }

    private void newVersionHasDownloaded() {

        // Unlike checkAppVersionUpdate, this fetches fresh update info on each resume and only
        // resumes an update already in progress.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Resume an update that is already in progress.
            if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                try {
                    appUpdateManager.startUpdateFlowForResult(
                            // Pass the info returned by 'getAppUpdateInfo()'.
                            appUpdateInfo,
                            // Or 'AppUpdateType.FLEXIBLE' for flexible updates.
                            AppUpdateType.IMMEDIATE,
                            // The current activity making the update request.
                            baseActivity,
                            // Include a request code to later monitor this update request.
                            UPDATE_APP_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i("xxx", "xxx onDestroy");
        IsOnPause = true;
        // onDestroyView has normally destroyed the map already; one still held here is destroyed
        // before super.onDestroy.
        if (mapView != null) mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) mapView.onDestroy();
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        markerClick(marker, null);
        // Returning true consumes the click, so the map skips its default handling of centring on
        // the marker and opening its info window. markerClick handles the click instead.
        return true;
    }

    private void markerClick(Marker marker, MarkerClusterItem clusterItem) {

        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_select_device", "Main Map", "click",
                "Device icon, " +
                        "[1-opens the vertical sidebar where you see the functionalities icon and the last update time and address]." +
                        "[2-Changes the information in the header to include the device image, the device name, an update icon and three vertical dots]," +
                        "[3- A circle appears in the upper right of the map]");

        // With no devices there is nothing to select, so the selection state is left untouched.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            return;
        }

        lock = false;
        hasMarkerSelected = true;
        click_marker = true;

        ((MainActivity) baseActivity).hideToolbarLogo(true);

        // The marker's tag holds the device index; a cluster item's index takes precedence over
        // it.
        int tag = 0;
        if (marker != null && marker.getTag() != null)
            tag = (int) (marker.getTag());
        else
            tag = 0;

        if(clusterItem!=null){
            tag = clusterItem.getIndex();
        }
        currentDeviceID = String.valueOf(mDashboard.getDevices().get(tag).getDevice_id());

        baseActivity.store.saveString("currentDeviceId", String.valueOf(mDashboard.getDevices().get(tag).getDevice_id()));
        baseActivity.store.saveString("currentDeviceName", mDashboard.getDevices().get(tag).getDevice_name());
        baseActivity.store.setBoolean("FILTER_NOTIFICATION", true);
        currentDevice = mDashboard.getDevices().get(tag);
        // Expired or inactive devices go to plan renewal instead of opening the side menu.
        if (mDashboard.getDevices().get(tag).getStatus().equals("expired") || mDashboard.getDevices().get(tag).getStatus().equals("inactive")) {
            SelectPlanFragmentNew spfn = new SelectPlanFragmentNew();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_ID", String.valueOf(mDashboard.getDevices().get(tag).getDevice_id()));
            bundle.putBoolean("RENEW_PLAN", true);
            spfn.setArguments(bundle);
            gotoFragment(spfn);
        } else {
            if (zoom_inIV.getVisibility() != View.VISIBLE) {
                side_menu_expand_LL.setVisibility(View.VISIBLE);
                showSideMenuLayoutItems();
            }
            if (marker != null || isClickClusteredMarker) {
                setCurrentMarker(marker);
            }
        }

        // The key is built from the device id saved just above, so the flag belongs to the device
        // just selected.
        if (baseActivity.store.getBoolean("CHASE_MODE_"+ baseActivity.store.getString("currentDeviceId"), false)) {
            if(chaseModeMenu != null) {
                chaseModeMenu.setVisible(true);
                return;
            }
        }

        if(chaseModeMenu != null)
            chaseModeMenu.setVisible(false);
    }

    private void checkIfSelectedDeviceHasGSMAsLastLocation(final Device2 device) {
        // While a thirty-second run is in progress for the device already selected, its GSM state
        // is kept rather than reset.
        if (thirthySecondsInProgress && String.valueOf(device.getDevice_id()).equals(baseActivity.store.getString("currentDeviceId", "")))
            return;

        hasSelectedGSMLocation = false;
        hasSelectedGSMLocationNotif = false;

        mHandlerGSMLocation.removeCallbacks(null);

        if (device == null) return;

        if (oneOrMoreDevicesHasGSMLocation) {
            notificationLL.setVisibility(View.GONE);
        }

        if (oneOrMoreDevicesHasGSMLocation) {
            // A device with no stored last locations cannot be checked and ends the method here.
            ArrayList<LastLocationModel> lastLocationList = deviceLastLocationsMap.get("" + device.getDevice_id().toString());

            if (lastLocationList == null) {
                if (device.getLocation_type().equalsIgnoreCase("GSM")) {
                    baseActivity.store.getLong(device.getDevice_id() + "GSM_DATE", -1);
                }

                return;
            }

            boolean hasBLE = false, hasWHF = false, hasGSM = false;

            clearGSMCirclers();

            LastLocationModel gsmLocation = null;

            hasSelectedGSMLocation = true;

            // loc_type 1.0 marks GSM, 0.0 BLE and 2.0 WHF; any other value is ignored. If several
            // GSM entries exist, the last one wins.
            for (LastLocationModel last : lastLocationList) {
                if (last.loc_type == 1.0f) {
                    hasGSM = true;
                    gsmLocation = last;
                } else if (last.loc_type == 0.0f) {
                    hasBLE = true;
                } else if (last.loc_type == 2.0f) {
                    hasWHF = true;
                }
            }

            boolean hasType1 = hasBLE || hasWHF;

            // The notice is raised only when a GSM fix exists together with at least one BLE or
            // WHF fix.
            if (!hasGSM || !hasType1) {
                baseActivity.store.getLong(device.getDevice_id() + "GSM_DATE", -1);

                return;
            }

            if (gsmLocation != null) {
                EventsResponse er = new EventsResponse();
                // A blank or whitespace-only device name falls back to the device id.
                er.setMessage(String.format("%s %s", getString(R.string.gsm_location_notification),
                        !TextUtils.isEmpty(device.getDevice_name().trim()) ? device.getDevice_name() : device.getDevice_id() + ""));
                er.setDevice_id(gsmLocation.device_id);
                er.setDevice_name(!TextUtils.isEmpty(device.getDevice_name().trim()) ? device.getDevice_name() : device.getDevice_id() + "");
                er.setAlarm_type("GSM");

                float lat = device.getLat().floatValue();
                float lng = device.getLng().floatValue();

                er.setLat(lat);
                er.setLng(lng);
                showNotification(er);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.i("xxx", "xxx onMapReady");
        this.googleMap = googleMap;
        // The clusterer is set up as soon as the map is stored, before the listeners below and
        // before markers are shown.
        setUpClusterer();

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Suppress the map menu
                hasMarkerSelected = false;
                isClickClusteredMarker = false;
                baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
                HideSideMenuLayoutItems();
                hideSideMenuLayout();
                hideSideMenuLayoutOthers();
                Log.i("xxx", "xxx " + new Gson().toJson(latLng));
            }
        });

        googleMap.setTrafficEnabled(false);

        // Disable the map menu
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);

        //Move My Location button up than map toolbar
        try {
            // The button is found by its view tag, and its parent holds the map's built-in
            // controls.
            final ViewGroup parent = (ViewGroup) mapView.findViewWithTag("GoogleMapMyLocationButton").getParent();
            // Posted so the toolbar has been laid out and its height is known.
            parent.post(new Runnable() {
                public void run() {
                    try {
                        //Move My Location button up than map toolbar
                        Resources r = getResources();
                        int margin_bottom_1 = 55;
                        // Converts dp to pixels. For example, 55dp at density 2.0 gives 110px, and
                        // the cast truncates any fraction.
                        int margin_bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_bottom_1, r.getDisplayMetrics());
                        int margin_right_1 = 15;
                        int margin_right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin_right_1, r.getDisplayMetrics());
                        // Child 4 of the parent is treated as the map toolbar. Any failure here is
                        // only logged, and the toolbar keeps its default place.
                        View mapToolbar = parent.getChildAt(4);
                        // Square, toolbar-height params anchored bottom-right. The left and top
                        // rules are cleared with 0.
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(mapToolbar.getHeight(), mapToolbar.getHeight());
                        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        lps.setMargins(0, 0, margin_right, margin_bottom);
                        mapToolbar.setLayoutParams(lps);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MAP_TYPE is stored as a string and parsed as an integer. "5" is used when nothing is
        // stored.
        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));

        // Alerts are fetched off the main thread. They are skipped if the fragment was removed
        // before the task runs.
        ExecutorService alertExecutor = Executors.newSingleThreadExecutor();
        alertExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment2.this.isAdded() && !HomeFragment2.this.isDetached()) {
                    getAlertNotifications();
                }
            }
        });
        alertExecutor.shutdown();

        // A marker remembered from before means a device was selected. The selection is restored
        // and the camera moves to it at zoom 15.
        if (myMarker != null) {
            zones_num = null;
            myMarker.setTag(clickCount);
            ((MainActivity) baseActivity).hideToolbarLogo(true);
            showMarkers();
            setCurrentMarker(myMarker);

            if (myMarker != null) {
                if (myMarker.getPosition() != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude), 15));
                }
            }

        } else {
            if (isAdded()) {
                ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.all_tracker_title), true);
            }
            // The logo is hidden only when the dashboard holds exactly one device.
            if (mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() == 1) {
                ((MainActivity) baseActivity).hideToolbarLogo(true);
            } else {
                ((MainActivity) baseActivity).hideToolbarLogo(false);
            }
            // Both marker lists are emptied before startService, so the overview starts without
            // earlier markers.
            main_markers.clear();
            textView_markers.clear();

            startService();
        }
    }

  /**
   * Shows the selected device on the map and fills the side menu with its details. When
   * getAssignedZones is true it also requests the zones assigned to the device.
   */
  public void showBriefDeviceDescDEV(Device2 device, boolean getAssignedZones) {
    Log.i("xxx", "xxx showBriefDeviceDescDEV");

    ((MainActivity) baseActivity).hideToolbarLogo(true);
    lock = false;

    if (baseActivity.store
        .getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false) &&
        chaseModeMenu != null) {
      chaseModeMenu.setVisible(true);
    } else if (chaseModeMenu != null) {
      chaseModeMenu.setVisible(false);
    }

    lockFFL2.setVisibility(View.GONE);

    // Current Device Id
    currentDeviceID = String.valueOf(device.getDevice_id());

    // Save Current Device
    baseActivity.store.saveString("currentDeviceId", String.valueOf(device.getDevice_id()));

    // Set selected marker
    clickCount = device.getClickCount();
    // A device without a click count is treated as index 0, the first device in the dashboard.
    if (clickCount == null) {
      clickCount = 0;
    }
    click_marker = true;

    if (main_markers.size() > 0) {
      // A marker index at or past the end of the marker list falls back to the first marker.
      if (device.getMainMarker_count() >= main_markers.size()) {
        myMarker = main_markers.get(0);
      } else {
        myMarker = main_markers.get(device.getMainMarker_count());
      }

    }

    Device2 myDevice = device;
    if (googleMap != null && mDashboard != null && mDashboard.getDevices() != null &&
        mDashboard.getDevices().size() > 0) {
      for (Device2 selectedDevice : mDashboard.getDevices()) {
        // The scan does not stop at a match, so with duplicate ids the last one wins. When nothing
        // matches, myDevice stays the passed-in device and currentDevice is left unchanged.
        if (myDevice.getDevice_id().equals(selectedDevice.getDevice_id())) {
          myDevice = selectedDevice;
          currentDevice = myDevice;
        }
      }
    }

    // clickCount is used as an index into the dashboard list, so everything in this block depends
    // on it being below the list size.
    if (googleMap != null && mDashboard != null && mDashboard.getDevices() != null &&
        clickCount < mDashboard.getDevices().size() && mDashboard.getDevices().size() > 0 &&
        mDashboard.getDevices().get(clickCount) != null) {
      ((MainActivity) baseActivity).setCrossToolbarDEV(myDevice);


      if (anim2 != null && anim != null && eventsResponse != null) {
        baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
      }
      setMarkerAgain();

      if (myDevice.getLat() != null && myDevice.getLng() != null) {
        // zoom level for gsm
        int zoom = 12;
        // Only an explicit "gsm" type keeps the wider zoom of 12. A null or any other type gets
        // 15, because equalsIgnoreCase(null) is false.
        if (!"gsm".equalsIgnoreCase(myDevice.getLocation_type())) {
          zoom = 15;
        }
        googleMap.moveCamera(CameraUpdateFactory
            .newLatLngZoom(new LatLng(myDevice.getLat(), myDevice.getLng()), zoom));
        GoogleApisHandle.with(baseActivity)
            .decodeAddressFromLatLng(baseActivity, myDevice.getLat(), myDevice.getLng(),
                addressTV, "                    ");
      }

      double speed = 0;

      if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 &&
          clickCount < mDashboard.getDevices().size() && mDashboard.getDevices().get(clickCount) != null) {
        // A missing coordinate is stored as 0 rather than left at the previous device's value.
        latitude = mDashboard.getDevices().get(clickCount).getLat() != null ?
            mDashboard.getDevices().get(clickCount).getLat() : 0;
        longitude = mDashboard.getDevices().get(clickCount).getLng() != null ?
            mDashboard.getDevices().get(clickCount).getLng() : 0;

        speed = baseActivity.convertToMph(mDashboard.getDevices().get(clickCount).getSpeed());

      }

      // With speed_unit set, the raw device speed is shown as Kph. Otherwise the value from
      // convertToMph is shown.
      if (baseActivity.store.getBoolean("speed_unit")) {

        lastspeedTV.setText(mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");

        lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " +
            mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
      } else {
        lastspeedTV.setText(speed + " Mph");

        lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " "
            + speed + " Mph");
      }

      // This view always gets the converted figure, whatever speed_unit says.
      lastspeedTV2.setText(speed + "");
      // getTime() is in seconds and is scaled to milliseconds with a long factor, e.g. 90 becomes
      // 90000L.
      datedTV2.setText(baseActivity.getDate(myDevice.getTime() * 1000L, "HH:mm"));
      side_menu_expand_dateTV.setText(String.format("%s %s",
          baseActivity.getResources().getString(R.string.last_updated_with_colon),
          baseActivity.getDate(myDevice.getTime() * 1000L, "MMM dd, yyyy hh:mm a")));

      if (myDevice.getBattery() != null) {

        batteryIV.setVisibility(View.VISIBLE);
        battery_desc.setText(myDevice.getBattery() + "%");
        battery_descS.setText(myDevice.getBattery() + "%");

        battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " +
            myDevice.getBattery() + "% " + baseActivity.getTimeAgo(mDashboard.getDevices().get(clickCount).getTime()));

        if (myDevice.getBattery() == null) {
          battery_desc.setText("N/A");
          battery_descS.setText("N/A");
          battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) +
              " N/A");
        }

        // Buckets: 0 to 15 gives one bar, up to 25 the red bar, up to 50 two bars, up to 75 three
        // bars, up to 100 four bars. Any other value, including one outside 0 to 100, falls to the
        // red-bar icon. APP_THEME 1 picks the black variants, but the four-bar icon is shared by
        // both themes.
        if (myDevice.getBattery() >= 0 && myDevice.getBattery() <= 15) {
          if (baseActivity.store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
          }
        } else if (myDevice.getBattery() > 16 && myDevice.getBattery() <= 25) {
          if (baseActivity.store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
          }
        } else if (myDevice.getBattery() > 25 && myDevice.getBattery() <= 50) {
          if (baseActivity.store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
          }
        } else if (myDevice.getBattery() > 50 && myDevice.getBattery() <= 75) {
          if (baseActivity.store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
          }

        } else if (myDevice.getBattery() > 75 && myDevice.getBattery() <= 100) {
          batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
        } else {
          if (baseActivity.store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
          }
        }
      } else {
        battery_desc.setText("N/A");
        battery_descS.setText("N/A");
        battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) +
            " N/A");
        batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
      }

      if (getAssignedZones) {
        getAsignZone(String.valueOf(myDevice.getDevice_id()));
      }

      if (myDevice.getLocation_type() != null && myDevice.getLocation_type().equalsIgnoreCase("GPS")) {
        connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));
        side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
        if (baseActivity.store.getBoolean("speed_unit")) {
          disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
        } else {
          disTV.setText(baseActivity.getString(R.string.location_15_to_60feet));
        }

        long location_dialog = baseActivity.store
            .getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1);

        // The stored date defaults to -1 when this device has none, so with currentDate starting
        // at 0 the dialog is due on first view (-1 < 0), provided LOCATION_UPDATE is set.
        if (location_dialog < currentDate &&
            baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
          showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        }

      } else if ((myDevice.getLocation_type() != null && myDevice.getLocation_type().equalsIgnoreCase("wifi")) ||
          (myDevice.getLocation_type() != null && myDevice.getLocation_type().equalsIgnoreCase("wi-fi"))) {
        connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
        side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);
        if (baseActivity.store.getBoolean("speed_unit")) {
          disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
        } else {
          disTV.setText(baseActivity.getString(R.string.location_60_to_300ft));
        }

        long location_dialog = baseActivity.store
            .getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1);
        if (location_dialog < currentDate &&
            baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
          showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        }
      } else {
        connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
        side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
        if (baseActivity.store.getBoolean("speed_unit")) {
          disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
        } else {
          disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
        }

        long location_dialog = baseActivity.store
            .getLong(myDevice.getDevice_id() + "GSM_DATE", -1);

        // For this branch the GSM dialog takes precedence and needs no LOCATION_UPDATE flag; the
        // location dialog is considered only when the GSM one is not due.
        if (location_dialog < currentDate) {
          Log.i("yyy", "yyy showGSMDialog");
          showGSMDialog(String.valueOf(myDevice.getDevice_id()));
        } else {
          location_dialog = baseActivity.store
              .getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1);
          if (location_dialog < currentDate &&
              baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
            showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
          }
        }

        // The snackbar appears only for an explicit "gsm" type, not for the other types that reach
        // this branch; 10 * 1000 = 10000.
        if (myDevice.getLocation_type() != null && myDevice.getLocation_type().equalsIgnoreCase("gsm")) {
          baseActivity.showSnackBarWithCloseButton(baseActivity.getString(R.string.gms_no_gps_location_message),
              10 * 1000);
        }
      }

    } else {
      addressTV.setText("N/A");
    }

    // The side menu opens only once the options menu exists and a dashboard is loaded. Otherwise
    // notification filtering is switched off.
    if (dots != null && clickCount != null && mDashboard != null) {
      // Open the side menu for the selected device
      baseActivity.store.setBoolean("FILTER_NOTIFICATION", true);
      side_menu_main_LL.setVisibility(View.VISIBLE);
      side_menu_expand_LL.setVisibility(View.VISIBLE);
      hideSideMenuLayout();
      right_btn.setVisibility(View.VISIBLE);
      fabIV.startAnimation(rotate_backward);
      fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
      fabLL.setVisibility(View.GONE);
      pushButton.setVisibility(View.VISIBLE);
      viewOnGoogleMapLL.setVisibility(View.VISIBLE);
      namesViewLL.setVisibility(View.VISIBLE);
      fencesViewLL.setVisibility(View.VISIBLE);
      pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
      dots.setVisible(true);
      addressTV.setVisibility(View.VISIBLE);
      side_menu_expand_dateTV.setVisibility(View.VISIBLE);
      dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
      dateFFL.invalidate();
      addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
      addressLL.invalidate();
      addressIV.setRotation(180);
      dateIV.setRotation(180);
      if (updateMenu != null)
        updateMenu.setVisible(true);

      // By now currentDeviceId holds this device's id, since it was saved above.
      if (baseActivity.store
          .getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false))
        chaseModeMenu.setVisible(true);

      if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 &&
          clickCount < mDashboard.getDevices().size()) {
        baseActivity.store
            .saveString("DeviceId_Notification", String.valueOf(mDashboard.getDevices().get(clickCount)
                .getDevice_id()));
      }
    } else {
      baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
    }
  }

  // Receives the updated device list
  @Override
  public void getMdashboard(List<Device2> deviceList) {
    // Updates that arrive while paused are dropped, and mDashboard must already be set when one is
    // applied.
    if (IsOnPause) return;
    mDashboard.setDevices(deviceList);

    oneOrMoreDevicesHasGSMLocation = false;
    if (baseActivity.store.getBoolean("IS_NEW_DEVICE_POWERING_UP") &&
        !TextUtils.isEmpty(baseActivity.store.getString("DEVICE_ID_POWERING_UP"))) {
      String deviceId = baseActivity.store.getString("DEVICE_ID_POWERING_UP") != null ?
          baseActivity.store.getString("DEVICE_ID_POWERING_UP") : "0";
      // Integer.parseInt throws NumberFormatException for a non-numeric stored id; the isEmpty
      // check above only excludes null and empty.
      int deviceIdInt = Integer.parseInt(deviceId);
      for (Device2 device : deviceList) {
        // A powering-up device counts as connected once it reports a latitude and a longitude that
        // are both positive.
        if (device.getDevice_id() == deviceIdInt && device.getLat() != null && device.getLat() > 0 &&
            device.getLng() != null && device.getLng() > 0) {

          showMessage(String.format(Locale.US, "Your device %s is now connected!",
              baseActivity.store.getString("DEVICE_ID_POWERING_UP")));
          // The flags are reset right away so the connected message is shown once per device.
          DEVICE_POWERING_DONE = true;
          baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
          baseActivity.store.saveString("DEVICE_ID_POWERING_UP", "");
        }

        // currentDevice is refreshed from the new list only in this branch.
        if (baseActivity.store.getString("currentDeviceId", "")
            .equals(String.valueOf(device.getDevice_id()))) {
          currentDevice = device;
        }

      }
    } else {
      // GSM circles are removed and rebuilt only when no device is powering up.
      for (Circle circle : gsmCircles) {
        circle.remove();
      }
      gsmCircles.clear();
      changeGSMToEitherGSPOrWifi(deviceList);
    }

    // Push tags and the Zapier event are sent once per fragment instance, with the first device
    // list that arrives.
    if (!DoneSettingPushwooshEmailAndDevicesTags) {
      baseActivity.setEmailAndDevicesTagsToPushWoosh(baseActivity.store.getString("pushwoosh_token"),
          deviceList);
      baseActivity.sendZapierEvent(deviceList, mUser);
      DoneSettingPushwooshEmailAndDevicesTags = true;
    }

    correctLastGSMLocationType(true);

    // The single-GPS service is started only on the first delivered list.
    if (!doneUpdatingEachDeviceWithGetSingleGPS) {
      doneUpdatingEachDeviceWithGetSingleGPS = true;
      startServiceGetSingleGPS();
    }
  }

    /**
     * For each GSM device, takes the first "gps" or "wifi" entry in last_locations, so that list's
     * order decides which fix wins. That entry's fields are copied onto the device. Speed and
     * battery are cast to int, dropping any fraction.
     */
    private void changeGSMToEitherGSPOrWifi(List<Device2> arr) {
        Log.i("xxx", "xxx changeGSMToEitherGSPOrWifi");
        for (int i = 0; i < arr.size(); i++) {

            Device2 item = arr.get(i);
            if (item != null && item.getLocation_type() != null && item.getLocation_type().equalsIgnoreCase("GSM")) {
                oneOrMoreDevicesHasGSMLocation = true;

                boolean correctedGSMToGPSOrWifi = false;
                for (LastLocationModel2 lastLocation : item.last_locations) {
                    if (lastLocation.type.equalsIgnoreCase("gps") || lastLocation.type.equalsIgnoreCase("wifi")) {
                        Log.i("xxx", "xxx device " + item.getDevice_name() + " corrected " + item.getLocation_type() + " to " + lastLocation.type);
                        correctedGSMToGPSOrWifi = true;
                        item.setGps(lastLocation.type.equalsIgnoreCase("gps"));
                        item.setLocation_id(lastLocation.location_id);
                        item.setLat(lastLocation.lat);
                        item.setLng(lastLocation.lng);
                        item.setSpeed((int) lastLocation.speed);
                        item.setBattery((int) lastLocation.battery);
                        item.setIs_triangulated(lastLocation.is_triangulated);
                        item.setTime(lastLocation.time);
                        item.setLocation_type(lastLocation.type);
                        // Writes back by index into mDashboard's device list, so arr must be that
                        // same list in the same order; the caller passes mDashboard.getDevices().
                        mDashboard.getDevices().set(i, item);
                        break;
                    }
                }

                // A circle is drawn only when no GPS or wifi fix replaced the GSM one and the map
                // is ready. It goes into gsmCircles so clearGSMCirclers can remove it later.
                if (!correctedGSMToGPSOrWifi && googleMap != null) {
                    Circle addedCircleOnMarker = baseActivity.addCircleOnMarker(new LatLng(item.getLat(), item.getLng()), googleMap);
                    gsmCircles.add(addedCircleOnMarker);
                }
            }

            // The empty default never equals a device id string, so nothing is selected when no
            // current device is stored. This check runs for every device, not only GSM ones.
            if (baseActivity.store.getString("currentDeviceId", "").equals(String.valueOf(item.getDevice_id()))) {
                currentDevice = item;
            }
        }

    }

    private void retrieveCurrentDevice() {
        Log.i("xxx", "xxx retrieveCurrentDevice");
        // Runs its body at most once per fragment instance; later calls are ignored even if the
        // current device changes.
        if (!doneSettingCurrentDevice) {
            doneSettingCurrentDevice = true;
            // Falls back to the all-devices view when no device matched or no id is stored ("-1"
            // is the default).
            if (currentDevice == null || baseActivity.store.getString("currentDeviceId", "-1").equalsIgnoreCase("-1")) {
                clickViewAll();
            } else {
                showBriefDeviceDescDEV(currentDevice, false);
            }
        }
    }

    /**
     * Clearing the list after removing each circle keeps a later call from removing the same
     * circles again. The notice is hidden only if a GSM device was seen at some point.
     */
    private void clearGSMCirclers() {
        for (Circle gsmCircle : gsmCircles) {
            gsmCircle.remove();
        }
        gsmCircles.clear();
        if (oneOrMoreDevicesHasGSMLocation) {
            notificationLL.setVisibility(View.GONE);
        }
    }

    /**
     * Success and failure both restart the same service, so the outcome never changes what happens
     * next.
     */
    @Override
    public void getSingleGPSForAllDevicesSuccess() {
        Log.i("xxx", "xxx getSingleGPSForAllDevicesSuccess");
        startServiceGetSingleGPS();
    }

    @Override
    public void getSingleGPSForAllDevicesFailed() {
        Log.i("xxx", "xxx getSingleGPSForAllDevicesFailed");
        startServiceGetSingleGPS();
    }

    private interface FetchingLastLocationListener {
        void onFinished();

        void onFailed();
    }

    /**
     * Fetches the last locations for the stored USER_ID. The progress dialog is stopped on every
     * outcome, and the listener is called exactly once, with onFinished or onFailed.
     */
    private void getDevicesLastLocation(FetchingLastLocationListener fetchingLastLocationListener) {

        Call<JsonObject> call = baseActivity.retrofitClient.getLastDevicesLocationsV2(String.format("https://api.fleet-service.example/api/v1/webhooks/tracki/device_last_location/user/%s", baseActivity.store.getString("USER_ID")));

        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();

                if (response.isSuccessful() && response.body() != null) {
                    JsonObject bodyJsonObject = response.body();


                    // Both holders are emptied before refilling, so devices dropped from the
                    // response leave no stale entries.
                    devicesLastLocation.clear();
                    deviceLastLocationsMap.clear();

                    for (Device2 device : mDashboard.getDevices()) {
                        // Only active GSM devices are looked up. The response is keyed by the
                        // device id as a string.
                        if (!device.getLocation_type().equalsIgnoreCase("GSM"))
                            continue;

                        if (device.getStatus().equals("expired") || device.getStatus().equals("inactive"))
                            continue;

                        JsonArray lastLocationsJsonArray = bodyJsonObject.getAsJsonArray("" + device.getDevice_id());
                        Type listType = new TypeToken<Collection<LastLocationModel>>() {
                        }.getType();
                        List<LastLocationModel> lastLocation = new Gson().fromJson(lastLocationsJsonArray.toString(), listType);
                        // This field is replaced on each pass, so after the loop it holds only the
                        // last looked-up device's list. The map keeps one list per device.
                        devicesLastLocation = new ArrayList<>(collectionToList(lastLocation));
                        deviceLastLocationsMap.put("" + device.getDevice_id(), new ArrayList<>(collectionToList(lastLocation)));
                    }


                    fetchingLastLocationListener.onFinished();

                } else {
                    fetchingLastLocationListener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                baseActivity.stopProgressDialog();
                fetchingLastLocationListener.onFailed();
            }
        });
    }

    /**
     * Returns the same instance when the collection is already a List, with no copy. Callers that
     * need their own list wrap the result, as getDevicesLastLocation does.
     */
    public <E> List<E> collectionToList(Collection<E> collection) {
        if (collection instanceof List) {
            return (List<E>) collection;
        } else {
            return new ArrayList<>(collection);
        }
    }

    private void correctLastGSMLocationType(boolean groupDevicesAfterRefreshInServiceCall) {
        Log.i("xxx", "xxx correctLastGSMLocationType");


        // The dialog is stopped here only on the service-refresh path.
        if (groupDevicesAfterRefreshInServiceCall) {
            baseActivity.stopProgressDialog();
        }

        {
            // Circles and the GSM notice are cleared before the markers are redrawn.
            clearGSMCirclers();
            mHandlerGSMLocation.removeCallbacks(null);

            updateMarkers(mDashboard.getDevices(), "oneOrMoreDevicesHasGSMLocation = " + oneOrMoreDevicesHasGSMLocation);


            // Chooses the single-device or all-devices view after the markers are in place.
            retrieveCurrentDevice();

            if (groupDevicesAfterRefreshInServiceCall) {
                startService();
            }


            {
                Log.i("xxx", "xxx no gsm devices");
            }

        }

    }

    /**
     * For a non-null model exactly one setter runs, chosen by isLeica. A null model changes
     * nothing.
     */
    @Override
    public void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean isLeica) {
        if (somitomoStatusModel != null) {
            if (isLeica) {
                setLeicaStatusValues(somitomoStatusModel);
            }
        }
        if (!isLeica & somitomoStatusModel != null) {
            setSomitomoStatusValues(somitomoStatusModel);
        }
    }

    //Get user details
    private void getUserDetails() {
        Log.i("xxx", "xxx getUserDetails");
        baseActivity.startProgressDialog();
        accessToken = baseActivity.store.getString("access_token", null);
        Call<User> call = baseActivity.retrofitClient.getUserDeails(accessToken);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                hideLoading();
                int statusCode = response.code();
                // user object available
                if (statusCode == 200) {

                    if (response.body() != null) {

                        Preferences preferences = response.body().getPreferences();
                        if (preferences != null) {
                            // speed_unit is true only for "kph" (any case). Any other value,
                            // including null, stores false. speed_unit_type always keeps the raw
                            // value as received.
                            if (preferences.getSpeedUnit() != null && preferences.getSpeedUnit().equalsIgnoreCase("kph")) {
                                //speed_unit == true => kph
                                baseActivity.store.setBoolean("speed_unit", true);
                                baseActivity.store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                Log.i("xxx", "xxx Saving to kph");
                            } else {
                                baseActivity.store.setBoolean("speed_unit", false);
                                baseActivity.store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                Log.i("xxx", "xxx Saving to mph");
                            }

                            if (!TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {
                                Log.i("xxx", "xxx Dashboard language " + response.body().getPreferences().getLanguage());
                            }
                        }
                        // USER_ID must be saved before getDeviceDetails runs, since the
                        // last-location request reads it to build its address.
                        mUser = response.body();
                        baseActivity.store.saveString("USER_ID", String.valueOf(response.body().getUser_id()));
                        baseActivity.store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                        if (response.body().getPreferences() != null)
                            baseActivity.store.saveString("SIGN_FNAME", String.valueOf(response.body().getPreferences().getFirst_name()));
                        getDeviceDetails(String.valueOf(response.body().getAccount_id()));

                    }
                } else if (statusCode == 401) {
                    baseActivity.stopProgressDialog();

                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    // A 401 also clears the notification token. Other non-200 codes only stop the
                    // dialog.
                    baseActivity.setNotificationToken(false);
                } else {
                    baseActivity.stopProgressDialog();
                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                // Retry dismisses the snackbar and repeats the whole user request.
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    getUserDetails();
                });
            }
        });

    }

    private void getDeviceDetails(String accountID) {
        Log.i("xxx", "xxx getDeviceDetails");
        baseActivity.startProgressDialog();
        Call<DeviceDetails> call = baseActivity.retrofitClient.getDeviceSubscriptionDEV(baseActivity.store.getString("access_token"), accountID);
        call.enqueue(new Callback<DeviceDetails>() {
            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                int statusCode = response.code();
                if (statusCode == 200) {

                    if (response.body() != null) {
                        // The response replaces both this fragment's device list and the
                        // activity's shared dashboard, so the two stay in step.
                        deviceDetails = response.body();
                        baseActivity.deviceDetails = response.body();
                        baseActivity.mDashboard2.setDetails(response.body());
                        mDashboard.setDevices(deviceDetails.getDevices());
                        baseActivity.mDashboard2.setDevices(deviceDetails.getDevices());
                        int deviceCount = deviceDetails.getDevices().size();

                        // With no devices, the add-device dialog is offered and the map falls back
                        // to the phone's own location.
                        if (deviceCount == 0) {
                            addDeviceDialog();
                            getCurrentLocation();
                        }

                        // The dots menu shows, and the toolbar logo is hidden, only when there is
                        // exactly one device.
                        if (deviceCount == 1) {
                            if (dots != null) {
                                dots.setVisible(true);
                            }
                            ((MainActivity) baseActivity).hideToolbarLogo(true);

                        } else {
                            if (dots != null) {
                                dots.setVisible(false);
                            }
                        }
                        if (mDashboard != null && mDashboard.getDevices() != null) {
                            for (int i = 0; deviceCount > i; i++) {
                                Device2 device = mDashboard.getDevices().get(i);
                                if (device.getIcon_url() == null) {
                                    // randomImages must not be empty here: nextInt(0) throws
                                    // IllegalArgumentException.
                                    List values = new ArrayList<>(randomImages.values());
                                    int index = new Random().nextInt(values.size());
                                    device.setBg_image((Integer) values.get(index));
                                }

                                // An empty name is replaced by the device id so every marker has a
                                // label.
                                if (device.getDevice_name().isEmpty()) {
                                    device.setDevice_name(String.valueOf(device.getDevice_id()));
                                }

                                if (baseActivity.store.getString("currentDeviceId", "").equals(String.valueOf(device.getDevice_id()))) {
                                    currentDevice = device;
                                }

                                if (device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("GSM")) {
                                    oneOrMoreDevicesHasGSMLocation = true;
                                }
                            }
                        }
                        deviceDetails.getDevices().size();


                        // This view choice is made before GSM correction.
                        // changeGSMToEitherGSPOrWifi can still set currentDevice afterwards from
                        // the same stored id.
                        if (currentDevice == null || baseActivity.store.getString("currentDeviceId", "-1").equalsIgnoreCase("-1")) {
                            clickViewAll();
                        }


                        {
                            Log.i("xxx", "xxx getDeviceDetails->correctLastGSMLocationType");
                        }


                        // GSM entries are swapped for a GPS or wifi fix before the markers are
                        // drawn in correctLastGSMLocationType.
                        changeGSMToEitherGSPOrWifi(mDashboard.getDevices());

                        correctLastGSMLocationType(false);

                    }
                } else if (statusCode == 401) {
                    baseActivity.stopProgressDialog();

                    showToast(baseActivity.getString(R.string.user_is_not_authorised));
                }

                // Runs after every response, whatever the status code, and also on failure.
                checkIfAccountHasImportantInfo();
            }

            @Override
            public void onFailure(Call<DeviceDetails> call, Throwable t) {
                baseActivity.stopProgressDialog();
                t.printStackTrace();
                checkIfAccountHasImportantInfo();
            }
        });
    }

    /**
     * FANCY_MENU acts as a guard: it is set true while a showcase is open, so no second one opens.
     * "Got it" resets it to false just before the next tip, so that tip's own check passes. "Skip"
     * leaves it true, so no later tip, and never this welcome again, is shown.
     */
    private void startOnBoarding() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_welcome_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip1();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

    private void onBoardingTip1() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip1_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip2();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());

                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    /**
     * This tip needs OnBoarding_marker_click to be set. Without it the chain ends here, with
     * FANCY_MENU left false.
     */
    private void onBoardingTip2() {
        if (baseActivity.store.getBoolean("OnBoarding_marker_click", false)) {
            if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
                baseActivity.store.setBoolean("FANCY_MENU", true);
                fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                        .closeOnTouch(false)
                        .customView(R.layout.onboarding_tip2_screen, view -> {
                            TextView gotItTV = view.findViewById(R.id.startTV);
                            TextView skipTV = view.findViewById(R.id.skipTV);
                            gotItTV.setOnClickListener(view12 -> {
                                fancyShowCaseView.hide();
                                baseActivity.store.setBoolean("FANCY_MENU", false);
                                onBoardingTip3();
                            });
                            skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                        })

                        .build();
                fancyShowCaseView.show();
            }
        }

    }

    private void onBoardingTip3() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);
            // Highlights pushButton, so that view must already be laid out when this tip opens.
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusOn(pushButton)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip3_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip4();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    private void onBoardingTip4() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip4_screen, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip5();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    /**
     * Last tip in the chain. "Got it" hands over to onBoardingEndScreen.
     */
    private void onBoardingTip5() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusRectAtPosition(40, 60, 220, 220)
                    .roundRectRadius(100)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_hamburger_custom_view, view -> {
                        TextView gotItTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);
                        gotItTV.setOnClickListener(view12 -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingEndScreen();
                        });
                        skipTV.setOnClickListener(view1 -> fancyShowCaseView.hide());
                    })

                    .build();
            fancyShowCaseView.show();
        }
    }

    private void onBoardingEndScreen() {
        // The flag is saved before the view is shown. The end screen therefore appears at most
        // once, even if it is never closed through its button.
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);

            // Kept in a field because the button's listener calls hide() on this instance after
            // build.
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_end_screen, view -> {
                        ((TextView) view.findViewById(R.id.startTV)).setOnClickListener(view1 -> {
                            fancyShowCaseView.hide();
                        });
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

    private void getAlertNotifications() {
        baseActivity.retrofitClient.events(baseActivity.store.getString("access_token")
                , baseActivity.store.getString("accountId"), "all"
                , 5, 1).
                enqueue(new Callback<ArrayList<EventsResponse>>() {
                    @Override
                    public void onResponse(Call<ArrayList<EventsResponse>> call, Response<ArrayList<EventsResponse>> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null && response.body().size() > 0) {
                                // Runs only when at least one event came back. An empty list
                                // leaves the current animations and the red dot as they are.
                                removeCircleAnimations();
                                int i = 0;
                                // Stops at the first unread event whose alarm type contains "sos"
                                // in any letter case. After the break, i holds that event's index
                                // for the check below.
                                for (i = 0; i < response.body().size(); i++) {
                                    if (!response.body().get(i).isRead()
                                            && response.body().get(i).getAlarm_type().toLowerCase().contains("sos")) {
                                        Log.i("xxx", "xxx " + new Gson().toJson(response.body().get(i)));
                                        eventsResponse = response.body().get(i);
                                        showNotification(eventsResponse);
                                        notification_redV.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                }
                                // without an unread SOS event, i stays on the last checked event
                                if (i == response.body().size()) {
                                    i--;
                                }
                                // Worked numbers: with 5 events and no unread SOS, i becomes 5 and
                                // then 4, so event 0 is shown if unread. With 3 events and no SOS,
                                // i ends at 2 and nothing more is shown. An unread SOS at index 4
                                // or later also reaches this check, which can show event 0 right
                                // after the SOS.
                                if (i >= 4) {
                                    if (!response.body().get(0).isRead()) {
                                        eventsResponse = response.body().get(0);
                                        showNotification(eventsResponse);
                                        notification_redV.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if (response.code() == 401) {
                            // stopProgressDialog already ran at the top of onResponse, so this
                            // second call repeats it.
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else if (response.code() == 400) {
                            Log.e("EVENTS", "" + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<EventsResponse>> call, Throwable t) {
                        // A network failure is only logged. No retry is offered for events, unlike
                        // the share and beep calls.
                        Log.e("FAILED", "EVENTS " + t);
                    }
                });
    }

    private void getDeviceSettings(String lockType, SettingDataListener settingData) {
        baseActivity.retrofitClient.getDeviceSettings(baseActivity.store.getString("access_token")
                , baseActivity.store.getString("accountId"), lockType).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // On 200 the progress dialog is not stopped in this method.
                            if (response.code() == 200) {
                                // A null body still reaches the JSONObject constructor, which
                                // throws; the catch only logs it. In that case the listener is
                                // never called and the progress dialog is not stopped here.
                                JSONObject jo = new JSONObject(response.body() != null ? response.body().toString() : null);

                                SettingData settingModel = new Gson().fromJson(
                                        String.valueOf(jo), SettingData.class);
                                settingData.onSuccess(settingModel);

                            } else if (response.code() == 401) {
                                baseActivity.stopProgressDialog();
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                            } else {
                                baseActivity.stopProgressDialog();
                            }
                        } catch (Exception e) {
                            // Parse errors end here without reaching the listener or stopping the
                            // progress dialog.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                    }
                });
    }

    final void hitaddBeep() {
        APIv3BeepRequest apIv3BeepRequest = new APIv3BeepRequest();
        // Unboxing clickCount throws if it was never set. An index outside the device list throws
        // as well.
        apIv3BeepRequest.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());
        baseActivity.retrofitClient.hitAddBeep(baseActivity.store.getString("access_token")
                , baseActivity.store.getString("accountId"), apIv3BeepRequest).
                enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            showSnackBar("    " + (baseActivity.getString(R.string.may_take_minute_to_beep)));
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else {
                            showSnackBar("    " + (baseActivity.getString(R.string.an_unkonown_error_occurred_please_try_again_later)));
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            // A retry reads clickCount again when it runs. If the selection
                            // changed meanwhile, the beep goes to the newly selected device.
                            hitaddBeep();
                        });
                    }
                });
    }

    private void getShareItem() {
        baseActivity.startProgressDialog();
        JsonObject jsonElement = new JsonObject();
        // Built fresh on each call, so a retry sends the current value of sec.
        jsonElement.addProperty("duration", sec);
        baseActivity.retrofitClient.share(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()), jsonElement).
                enqueue(new Callback<JsonArray>() {
                    @Override
                    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                        baseActivity.stopProgressDialog();
                        // Logs the raw body, including a null body, before any parsing.
                        log("share" + String.valueOf(response.body()));
                        Gson gson = new Gson();
                        if (response.body() != null) {
                            for (int i = 0; i < response.body().size(); i++) {
                                ShareResponse shareResponse = gson.fromJson(response.body().get(i), ShareResponse.class);
                                shareResponses.add(shareResponse);
                            }
                            baseActivity.store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), true);
                            baseActivity.store.saveString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id(),
                                    shareResponses.get(0).getToken());

                            String date = baseActivity.getDate(shareResponses.get(0).getExpires(), "dd/MM/yyyy HH:mm");
                            baseActivity.store.saveString("EXPIRY_TIME" + mDashboard.getDevices().get(clickCount).getDevice_id(),
                                    date);

                            DeactivateShareLink();

                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonArray> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                getShareItem();
                            }
                        });

                    }
                });
    }

    private void getShareItemInfo() {
        baseActivity.startProgressDialog();
        JsonObject jsonElement = new JsonObject();
        // This duration object is built but not passed to share2.
        jsonElement.addProperty("duration", sec);
        baseActivity.retrofitClient.share2(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        baseActivity.stopProgressDialog();
                        log("share" + String.valueOf(response.body()));
                        Gson gson = new Gson();
                        ShareResponse shareResponse = new ShareResponse();
                        if (response.body() != null) {
                            // Both lists are emptied only here. getShareItem appends without
                            // clearing, so its get(0) is the first entry added since the last call
                            // to this method.
                            shareResponses.clear();
                            shareResponses2.clear();

                            JsonObject jsonObject = response.body();
                            JsonArray array;
                            try {
                                // The response object is keyed by the device id as a string. If
                                // the key is absent, getAsJsonArray returns null, so size() throws
                                // into the catch below and neither the deactivate view nor the
                                // share dialog opens.
                                array = jsonObject.getAsJsonArray(String.valueOf(
                                        mDashboard.getDevices().get(clickCount).getDevice_id()));
                                // Only the first share entry is used. An empty array means no link
                                // exists, so the dialog for creating one opens.
                                if (array.size() > 0) {
                                    shareResponse = gson.fromJson(array.get(0).getAsJsonObject(), ShareResponse.class);
                                    shareResponses2.add(shareResponse);
                                    shareResponses.add(shareResponse);
                                    DeactivateShareLink();
                                } else {
                                    sharerDialog();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            getShareItemInfo();
                        });
                    }
                });
    }

    private void getShareDeactivateLink() {
        baseActivity.startProgressDialog();

        baseActivity.retrofitClient.deactivateShareLink(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).
                enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        baseActivity.stopProgressDialog();
                        log("share" + String.valueOf(response.body()));
                        // Unused here. On 200 the body is Void and always null.
                        Gson gson = new Gson();
                        if (response.code() == 200) {
                            /**Link revoked*/
                            baseActivity.store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), false);
                            showMessage(baseActivity.getString(R.string.link_deactivatd_successfully));
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                            baseActivity.DismissServerSnackBar();
                            getShareDeactivateLink();
                        });
                    }
                });
    }

    private void getUpdateLoc() {
        Log.i("xxx", "xxx getUpdateLoc");
        baseActivity.retrofitClient.getDeviceSubscriptionDEV(accessToken
                , baseActivity.store.getString("accountId")).
                enqueue(new Callback<DeviceDetails>() {
                    @Override
                    public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                        baseActivity.stopProgressDialog();
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                for (int i = 0; i < response.body().getDevices().size(); i++) {
                                    // The stored "currentDeviceId" defaults to "0" and must parse
                                    // as an int, otherwise parseInt throws. Every matching device
                                    // is passed on, since the loop does not break.
                                    if (response.body().getDevices().get(i).getDevice_id().intValue() == Integer.parseInt(baseActivity.store.
                                            getString("currentDeviceId", "0"))) {
                                        getCurrentMarkerZoom(response.body().getDevices().get(i));
                                    }
                                }
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();
                            refreshV.clearAnimation();
                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                            baseActivity.setNotificationToken(false);
                        } else {
                            // Any status other than 200 or 401 shows the battery message.
                            baseActivity.showSnackBar("       " + baseActivity.getResources().getString(R.string.tracker_is_not_responding_since_may_have_ran_out_of_battery));
                            refreshV.clearAnimation();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeviceDetails> call, Throwable t) {
                        baseActivity.stopProgressDialog();
                        refreshV.clearAnimation();
                        baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                baseActivity.DismissServerSnackBar();
                                getUpdateLoc();
                            }
                        });
                    }
                });
    }

    // Locks
    private void getLeicaStatus() {
        baseActivity.retrofitClient.getLockStatusForLeica(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId"))
                .enqueue(new Callback<SomitomoStatusModel>() {
                    @Override
                    public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                        if (response.code() == 200) {
                            SomitomoStatusModel somitomoStatusModel = response.body();
                            // Unlike the Somitomo call, a null body is passed through unchecked.
                            setLeicaStatusValues(somitomoStatusModel);
                        } else
                            lockFFL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

                    }
                });
    }

    private void getSomitomoStatus() {
        baseActivity.retrofitClient.getLockStatusForSomitomo(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId"))
                .enqueue(new Callback<SomitomoStatusModel>() {
                    @Override
                    public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                        if (response.code() == 200) {
                            SomitomoStatusModel somitomoStatusModel = response.body();
                            if (somitomoStatusModel != null) {
                                setSomitomoStatusValues(somitomoStatusModel);
                            }
                        } else lockFFL.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Stops the animation of the control that started a status request: 1 lock, 2 speaker,
     * 3 aeroplane. Other values stop none.
     */
    private void stopStatusAnimation(int type) {
        switch (type) {
            case 1:
                lockIV.clearAnimation();
                break;
            case 2:
                speakerIV.clearAnimation();
                break;
            case 3:
                aeroplaneIV.clearAnimation();
                break;
        }
    }

    private void getLeicaStatus2(int spklck) {
        baseActivity.retrofitClient.getLockStatusForLeica(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId"))
                .enqueue(new Callback<SomitomoStatusModel>() {
                    @Override
                    public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                        if (response.code() == 200) {
                            SomitomoStatusModel somitomoStatusModel = response.body();
                            setLeicaStatusValues2(somitomoStatusModel, spklck);
                        } else {
                            lockFFL.setVisibility(View.GONE);
                            stopStatusAnimation(spklck);
                        }
                    }

                    // A network failure stops the icon's animation and shows the server error.
                    @Override
                    public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {
                        stopStatusAnimation(spklck);
                        showSnackBar(baseActivity.getString(R.string.server_error));
                    }
                });
    }

    /**
     * Fetches the lock, alarm and flight-mode status for the stored "accountId" and
     * "currentDeviceId". The value of i names the control the user acted on: 1 is lock, 2 is
     * speaker and 3 is aeroplane. Any other value stops no animation on the error path.
     */
    private void getSomitomoStatus2(final int i) {
        Call<SomitomoStatusModel> call = baseActivity.retrofitClient.getLockStatusForSomitomo(accessToken,
                baseActivity.store.getString("accountId"), baseActivity.store.getString("currentDeviceId"));
        // Retrofit on Android delivers enqueue callbacks on the main thread, so the view calls
        // below run on the UI thread.
        call.enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                // Only exactly 200 counts as success. Any other code, including other 2xx codes,
                // takes the error path.
                if (response.code() == 200) {
                    SomitomoStatusModel somitomoStatusModel = response.body();
                    setLeicaStatusValues2(somitomoStatusModel, i);
                } else {
                    // lockFFL is hidden whichever control was used. Only the image for i stops
                    // spinning, so the other two keep any animation they already had.
                    lockFFL.setVisibility(View.GONE);
                    stopStatusAnimation(i);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {
                stopStatusAnimation(i);
                showSnackBar(baseActivity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Copies one status model onto the lock, speaker and aeroplane controls. In each group the
     * state flag picks the text, icon and background, and the matching *_wait flag shows or hides
     * the small alert icon. Every branch clears the control's animation, so a spinner started for
     * a pending change stops once any status arrives.
     */
    private void setLeicaStatusValues(SomitomoStatusModel somitomoStatusModel) {
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        // For the lock, locked selects the red background with ic_lock, and unlocked selects
        // white_stroke_bg with ic_lock_open. isLocked_wait only decides the alert icon and the
        // dialog.
        if (somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            // The dialog is shown only while lockFFL2 is visible. When it is not visible, this
            // branch leaves lockDialog as it was rather than hiding it. This check is the only
            // difference from setSomitomoStatusValues.
            if (lockFFL2.getVisibility() == View.VISIBLE)
                lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            if (lockFFL2.getVisibility() == View.VISIBLE)
                lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else if (somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            // With no lock change pending, the dialog is always hidden, whatever lockFFL2 shows.
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        }

        // For the speaker, the background stays white_stroke_bg in every case. isAlarm picks
        // "speaker" with the full icon when true, or "mute" with speaker_mute_1 when false.
        // isAlarm_wait only controls the alert icon.
        if (somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else if (somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        }

        // getFlightMode() is compared to "NO_FLIGHT_MODE" ignoring case. Any other string,
        // including an empty one, counts as flight mode on and gets the filled icon. A null value
        // throws NullPointerException here before any aeroplane view changes, but the lock and
        // speaker views above have already been updated. The label is always flight_mode, and only
        // the icon and alert change.
        if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        }
    }

    /**
     * Same mapping as setLeicaStatusValues, except that a pending lock change always shows
     * lockDialog without checking lockFFL2.
     */
    private void setSomitomoStatusValues(SomitomoStatusModel somitomoStatusModel) {
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        if (somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            // A pending lock change shows the dialog whether the current state is locked or
            // unlocked.
            lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.VISIBLE);
            lockDialog.setVisibility(View.VISIBLE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else if (somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            // Whenever nothing is pending, the dialog is hidden, so it stays up only while
            // isLocked_wait is true.
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()) {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        } else {
            lockIV.clearAnimation();
            lockAlertIV.setVisibility(View.GONE);
            lockDialog.setVisibility(View.GONE);
            lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            lockIV.setImageResource(R.drawable.ic_lock_open);
        }


        // Each speaker branch sets text, background and icon together. A partial update would
        // leave a stale label next to a new icon. For example, alarm false with wait true shows
        // "mute", speaker_mute_1 and the alert icon.
        if (somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.VISIBLE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else if (somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()) {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else {
            speakerIV.clearAnimation();
            speakerAlertIV.setVisibility(View.GONE);
            speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            speakerIV.setImageResource(R.drawable.ic_speaker_full);
        }


        // getFlightMode() must be non-null here as well. The lock and speaker groups above are
        // applied first, so a null value leaves them updated and the aeroplane group unchanged.
        if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.VISIBLE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !somitomoStatusModel.isFlightMode_wait()) {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else {
            aeroplaneIV.clearAnimation();
            aeroplaneAlertIV.setVisibility(View.GONE);
            aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        }
    }

    /**
     * Redraws one control from the status model. buttonPressed 1 is lock, 2 is alarm and 3 is
     * flight mode; any other value changes nothing. somitomoStatusModel must not be null for cases
     * 1 to 3.
     */
    private void setLeicaStatusValues2(SomitomoStatusModel somitomoStatusModel, int buttonPressed){
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);

        switch (buttonPressed){
            case 1: //Lock
                // In the lock case the wait flag controls only the alert icon and the lock dialog.
                // The locked flag picks the text, the red or white-stroke background and the
                // closed or open icon.
                if(somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.VISIBLE);
                    // While waiting, the lock dialog is shown only if lockFFL2 is visible. When
                    // not waiting it is hidden unconditionally.
                    if (lockFFL2.getVisibility()==View.VISIBLE){
                        lockDialog.setVisibility(View.VISIBLE);
                    }
                    lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    lockIV.setImageResource(R.drawable.ic_lock);
                }else
                if(!somitomoStatusModel.isLocked() && somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.VISIBLE);
                    if (lockFFL2.getVisibility()==View.VISIBLE){
                        lockDialog.setVisibility(View.VISIBLE);
                    }
                    lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    lockIV.setImageResource(R.drawable.ic_lock_open);
                }else
                if(somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.GONE);
                    lockDialog.setVisibility(View.GONE);
                    lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    lockIV.setImageResource(R.drawable.ic_lock);
                }else if(!somitomoStatusModel.isLocked() && !somitomoStatusModel.isLocked_wait()){
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.GONE);
                    lockDialog.setVisibility(View.GONE);
                    lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    lockIV.setImageResource(R.drawable.ic_lock_open);
                }else{
                    lockIV.clearAnimation();
                    lockAlertIV.setVisibility(View.GONE);
                    lockDialog.setVisibility(View.GONE);
                    lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    lockIV.setImageResource(R.drawable.ic_lock_open);
                }
                break;
            case 2: //Alarm
                // In the alarm case the alarm flag picks the speaker or mute label and icon. The
                // wait flag shows or hides the alert icon, and the background is white-stroke in
                // every branch.
                if(somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.VISIBLE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }else if(!somitomoStatusModel.isAlarm() && somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.VISIBLE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.speaker_mute_1);
                }else if(somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.GONE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }else if(!somitomoStatusModel.isAlarm() && !somitomoStatusModel.isAlarm_wait()){
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.GONE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.speaker_mute_1);
                }
                else{
                    speakerIV.clearAnimation();
                    speakerAlertIV.setVisibility(View.GONE);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }


                break;
            case 3: //Flight mode
                // Only the exact value "NO_FLIGHT_MODE", ignoring case, counts as flight mode off
                // and gets the unfilled icon. Every other value shows the filled icon. The wait
                // flag again drives only the alert icon.
                if(somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }else if(!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
                }
                else if(!somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && !somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.GONE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
                }
                else if(somitomoStatusModel.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE")
                        && !somitomoStatusModel.isFlightMode_wait()){
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.GONE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }
                else {
                    aeroplaneIV.clearAnimation();
                    aeroplaneAlertIV.setVisibility(View.GONE);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while IsOnPause is set. Each call enqueues a fresh one-time work request
     * delayed by 5 s, and oneTimeWorkid keeps only the id of the latest one. Any exception is
     * printed and swallowed.
     */
    private void startService(){

        if(IsOnPause)
            return;


        Log.i("xxx", "xxx startService getDevices every 5 seconds");
        try {
            // The GetUpdateLoction instance is created once and reused. The status flags passed on
            // its first creation stay in effect for later calls.
            if(getUpdateLoction == null) {
                getUpdateLoction = new GetUpdateLoction(baseActivity, this, runLeicaStatusAPI, runSomitomoStatusAPI);
            }
            // The Duration overload of setInitialDelay needs API 26 (O). Older devices use the
            // (long, TimeUnit) form for the same 5 s delay.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(Duration.ofSeconds(5))
                        .setInputData(
                                createInputData()
                        )
                        .build();
            } else {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(5, TimeUnit.SECONDS)
                        .setInputData(
                                createInputData()
                        )
                        .build();
            }

            oneTimeWorkid = oneTimeWorkRequest.getId();
            WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequest);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Passes the stored access token and account id to MyWorker as the keys "accessToken" and
     * "ACCOUNT_ID". A missing access token is passed as null.
     */
    private Data createInputData() {
        return new Data.Builder()
                .putString("accessToken", baseActivity.store.getString("access_token", null))
                .putString("ACCOUNT_ID", baseActivity.store.getString("accountId"))
                .build();
    }

    private void RateAppDialog() {

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        // Sizes the dialog to 90% of the screen width, truncated to whole pixels. For example,
        // 1080 px gives 972 px.
        int newWidth = (int) (displayWidth * 0.90);
        dialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        final ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
        final Button submitBT = (Button) dialog.findViewById(R.id.submitBT);
        final TextView descTV = (TextView) dialog.findViewById(R.id.descTV);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
        final Button feedbackBT = (Button) dialog.findViewById(R.id.feedbackBT);
        // Postpone the rating prompt by two weeks
        closeIV.setOnClickListener(v -> {
            // 14 * 24 * 60 * 60 * 1000 is int arithmetic and equals 1,209,600,000 ms, which still
            // fits below Integer.MAX_VALUE (2,147,483,647). Any span longer than about 24.8 days
            // would overflow unless one factor is made a long.
            long duration = System.currentTimeMillis() + (14 * 24 * 60 * 60 * 1000);
            baseActivity.store.saveLong("RATE_APP_DURATION", duration);
            dialog.dismiss();
        });
        submitBT.setOnClickListener(v -> {
            // Submit postpones the prompt by the same two weeks as closing does, so only a 5-star
            // rating turns the prompt off for good.
            long duration = System.currentTimeMillis() + (14 * 24 * 60 * 60 * 1000);
            baseActivity.store.saveLong("RATE_APP_DURATION", duration);
            dialog.dismiss();
        });
        // The feedback button stays hidden until the user picks a rating below five.
        feedbackBT.setVisibility(View.GONE);
        feedbackBT.setOnClickListener(v -> {
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://www.vendor.example/pages/app-review");
            startActivity(intent);
            dialog.dismiss();
        });
        ratingBar.setOnRatingBarChangeListener((ratingBarr, rating, fromUser) -> {
            // Only a full 5-star rating dismisses, clears SHOW_RATING_DIALOG and opens the store.
            // Any lower rating keeps the dialog open, swaps in the rate-us text and reveals the
            // feedback button.
            if (rating == 5.0) {
                dialog.dismiss();
                baseActivity.store.setBoolean("SHOW_RATING_DIALOG", false);
                feedbackBT.setVisibility(View.GONE);
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store page in its own task and keep it out of the back
                // stack, so returning lands back in the app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Runs when nothing handles the first intent. It retries with the plain http
                    // form of the same store URL and without the extra flags.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName())));
                }
            } else {
                descTV.setText(baseActivity.getResources().getString(R.string.rate_us_desc));
                feedbackBT.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * The dialog opens only when the dashboard has at least one device, so mDashboard must already
     * be set. Only an exact, case-sensitive "beep" shows the beep message. Any other value shows
     * the location-updates message, whose Continue button opens the history screen.
     */
    final void showAlert(String beep_type) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int displayWidth = displayMetrics.widthPixels;
        int newWidth = (int) (displayWidth * 0.90);
        dialog.getWindow().setLayout(newWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
            dialog.show();

            final ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
            final TextView msgTV = (TextView) dialog.findViewById(R.id.msgTV);
            final TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
            final Button logoutBT = (Button) dialog.findViewById(R.id.logout_btn);
            final Button cancelBT = (Button) dialog.findViewById(R.id.cancel_logout_dialog);

            titleTV.setVisibility(View.GONE);
            if(beep_type.equals("beep")) {
                msgTV.setText(baseActivity.getString(R.string.you_must_enable_device_beep_in_settings));
                cancelBT.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            }else{
                msgTV.setText(baseActivity.getString(R.string.enable_location_updates));
                cancelBT.setText(baseActivity.getString(R.string.continue_));
                cancelBT.setOnClickListener(v -> {
                    dialog.dismiss();
                    Bundle bundle = new Bundle();
                    if(mDashboard.getDevices() != null){

                        // The stored current device name falls back to the device id as text when
                        // the name is null or empty.
                        if (mDashboard.getDevices().get(clickCount).getDevice_name() != null && !mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase("")){
                            baseActivity.store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());
                        }else{
                            baseActivity.store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                        }

                    }
                    ViewHistoryFragment viewHistoryFragment = new ViewHistoryFragment();
                    // The cast requires getDevices() to return an ArrayList (or null), because
                    // putParcelableArrayList needs one. Any other List type makes the cast throw
                    // ClassCastException.
                    ArrayList<Device2> list = (ArrayList<Device2>) mDashboard.getDevices();
                    // Navigation to history happens only when clickCount indexes a device in the
                    // current list.
                    if (mDashboard.getDevices() != null &&
                            clickCount < mDashboard.getDevices().size()) {
                        baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                        bundle.putParcelableArrayList("LOCATION_LIST", list);
                        if(mDashboard.getDevices().get(clickCount) != null){
                            ((MainActivity)baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                            ((MainActivity)baseActivity).hideToolbarLogo(true);
                        }
                        viewHistoryFragment.setArguments(bundle);
                        gotoFragmentWithStack(viewHistoryFragment);
                    }


                });
            }
            // For both messages, the second button is relabelled from logout to opening device
            // settings.
            logoutBT.setText(baseActivity.getString(R.string.go_to_device_settings));
            logoutBT.setOnClickListener(v -> {
                dialog.dismiss();
                gotoDeviceSettingFragment();
            });

            closeIV.setOnClickListener(v -> dialog.dismiss());
        }
    }

    /**
     * Returns early when the fragment is not added, because inflating the layout and building the
     * dialog need an attached activity.
     */
    private void showNewDeviceTroubleshootAlertDialog(String title, String msg) {

        if (!this.isAdded()) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(baseActivity);
        View view = getLayoutInflater().inflate(R.layout.troubleshoot_new_device_dialog, null);
        alertDialogBuilder.setView(view);
        //All Buttons Here
        final Button positiveBT = view.findViewById(R.id.positiveBT);
        final Button negativeBT = view.findViewById(R.id.negativeBT);

        TextView titleTV = view.findViewById(R.id.titleTv);
        titleTV.setText(title);

        TextView messageTv = view.findViewById(R.id.messageTV);
        messageTv.setText(msg);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Both buttons do the same thing. Whichever is pressed, the powering-up flag is cleared
        // and the stored device id is emptied, so this state does not persist past the dialog.
        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                baseActivity.store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });

        negativeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                baseActivity.store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });

    }

    /**
     * Ignores a null message and does nothing once the fragment is detached. It still shows the
     * snackbar only while the fragment is added.
     */
    private void showSnackBarH(String message) {
        if (message == null) {
            return;
        }

        if (this.isDetached()) {
            return;
        }

        // The snackbar is created with empty text and the message is written straight into its
        // snackbar_text view. The duration is a custom 2000 ms rather than a LENGTH_ constant.
        Snackbar snackbar = Snackbar.make(baseActivity.getWindow().getDecorView().findViewById(android.R.id.content), "", 2000);
        View view = snackbar.getView();
        view.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));
        TextView mTextView = (TextView) view.findViewById(R.id.snackbar_text);
        // The marquee scrolls only while the text is single-line and selected. That is why
        // setSingleLine and setSelected(true) go with it.
        mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTextView.setSingleLine(true);
        mTextView.setMaxLines(1);
        mTextView.setText(message);
        mTextView.setTextColor(baseActivity.getResources().getColor(R.color.white));
        mTextView.setSelected(true);
        mTextView.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));
        mTextView.setCompoundDrawablePadding((int) baseActivity.getResources().getDimension(R.dimen._12sdp));


        if (this.isAdded()) {
            snackbar.show();
        }
    }

    /**
     * Confirms, then sends a beep to the selected device using the long duration and count from
     * that device's own settings.
     */
    private void showBeepDialog() {


        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        // Width is 90% of the display width, truncated; e.g. 1080 px gives 972 px. Height wraps
        // the content.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        TextView msgtv = (TextView) dialog.findViewById(R.id.msgTV);
        ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
        // The logout layout is reused here: its close icon is made visible and all texts are
        // replaced with beep wording.
        closeIV.setVisibility(View.VISIBLE);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);

        Button okaybtn = (Button) dialog.findViewById(R.id.logout_btn);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_logout_dialog);

        titleTV.setText(baseActivity.getString(R.string.beep_alert));
        msgtv.setText(baseActivity.getString(R.string.it_will_send_a_beep_sound_to_your_tracker));
        cancelbtn.setText(baseActivity.getString(R.string.no));
        okaybtn.setText(baseActivity.getString(R.string.send_beep));
        okaybtn.setOnClickListener(view -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_beeps", "Main Map Sidebar", "click", "Beep. If enabled, it will generate a beep to the selected device. If not, it will open the “Beep Popup” screen", "");
            dialog.dismiss();

            // A null or empty device list only dismisses the dialog; no beep is sent.
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                // Settings are looked up by the device's settings id, so each device beeps with
                // its configured values.
                getDeviceSettings(String.valueOf(mDashboard.getDevices().get(clickCount).getSettings_id()), new SettingDataListener() {
                    @Override
                    public void getDefaultSettings(String settings) {

                    }

                    @Override
                    public void getSettings(@Nullable Setting setting) {

                        new Thread(() -> {

                            // The device is read again through clickCount when the settings reply
                            // arrives, not when the button was pressed.
                            new BeepRequest(mDashboard.getDevices().get(clickCount).getDevice_id(), setting != null ? setting.getBeepLongDuration() : 0, setting != null ? setting.getBeepCount() : 0).sendBeepRequest(HomeFragment2.this, new BeepRequestActionListener() {
                                @Override
                                public void onSuccess() {
                                    // On success the selected device's panel is redrawn with its
                                    // address before the progress dialog closes.
                                    laydesign(clickCount, mDashboard.getDevices().get(clickCount).getAddress(), "");
                                    baseActivity.stopProgressDialog();
                                    showSnackBar(getString(R.string.please_wait_a_few_seconds_the_tracker_will_beep));
                                }

                                @Override
                                public void onFail(String fail) {
                                    // Both outcomes stop the progress dialog; a failure shows the
                                    // returned text as given.
                                    baseActivity.stopProgressDialog();
                                    showSnackBarH(fail);
                                }
                            });
                        }).start();

                    }
                });

            }
        });

        cancelbtn.setOnClickListener(view -> {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_beep_popup", "Beep Popup", "click", "Cancel. Will close the “Beep Popup” screen", "");
        });

        closeIV.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Showing a dialog on a finishing activity can throw a window token exception, so this returns
     * early.
     */
    private void addDeviceDialog() {
        if (baseActivity.isFinishing()) return;

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_tracker);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();

        Button addTrackerBtn = (Button) dialog.findViewById(R.id.addTrackerBtn_dialog);
        Button cancelbtn = (Button) dialog.findViewById(R.id.cancel_add_tracker_dialog);

        cancelbtn.setOnClickListener(view -> {
            dialog.dismiss();
            getBaseActivity().store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
        });

        addTrackerBtn.setOnClickListener(view -> {
            dialog.dismiss();

            gotoFragment(new AddTrackerAccountFragment());

        });
    }

    private void sharerDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_device_details);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.show();

        // Fills the duration spinner inside the dialog that was just shown, before the buttons are
        // wired.
        initDurationSpinnerOptions(dialog);

        LinearLayout mainLL = (LinearLayout) dialog.findViewById(R.id.mainLL);
        ImageView cancel_dialog = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        Button sharebtn = (Button) dialog.findViewById(R.id.sharebtn);

        cancel_dialog.setOnClickListener(view -> dialog.dismiss());

        sharebtn.setOnClickListener(view -> {

            getShareItem();
            dialog.dismiss();

        });
    }

    /**
     * Directions dialog: the destination comes from the phone location or a place search, origin
     * and destination can be swapped, and submit opens a maps route via ACTION_VIEW.
     */
    private void directionDialog() {

        // Single-element array so the click lambdas can flip the flag; a captured local boolean
        // would have to be effectively final.
        boolean[] isSwitch = {false};

        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_device_direction);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.90);
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();

        ImageView cancel_dialog = (ImageView) dialog.findViewById(R.id.cancel_dialog);
        LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.directionDialogLL);
        ImageView currentIV = (ImageView) dialog.findViewById(R.id.currentIV);
        ImageView locIV = (ImageView) dialog.findViewById(R.id.locIV);
        TextView currentLET = (TextView) dialog.findViewById(R.id.currentLET);
        Button sharebtn = (Button) dialog.findViewById(R.id.sharebtn);
        LinearLayout selectLL = (LinearLayout) dialog.findViewById(R.id.selectLL);
        View locV = dialog.findViewById(R.id.locV);
        View switchV = dialog.findViewById(R.id.switchV);
        selectLET = (TextView) dialog.findViewById(R.id.selectLET);

        locV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.checkSelfPermission(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, new BaseActivity.PermissionCallback() {
                    @Override
                    public void permGranted() {

                        showSnackBarH(baseActivity.getResources().getString(R.string.zooming_to_your_smartphone_location));



                        // Asks for a single fix rather than continuous updates. The fix is
                        // reverse-geocoded into selectLET and becomes the destination.
                        LocationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {


                            @Override
                            public void onLocationChanged(Location location) {

                                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, location.getLatitude(), location.getLongitude(), selectLET);

                                destDirLat = location.getLatitude();
                                destDirLng = location.getLongitude();


                            }

                            @Override
                            public void onLocationError(String error) {
                                // Both the error and the denied path stop the progress dialog so
                                // it cannot stay on screen.
                                baseActivity.stopProgressDialog();
                                showSnackBar("location : " + error);
                            }


                        }).doContinuousLocation(false);


                    }

                    @Override
                    public void permDenied() {
                        baseActivity.stopProgressDialog();
                    }
                });


            }
        });


        switchV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "swap_from_to_get_directions", "Get Directions Popup", "The up and down arrows. Swaps the “Search location” and “Track location” boxes, along with the icons that are associated to them", "");

                isSwitch[0] = !isSwitch[0];
                // Positions are taken relative to the root view so views with different parents
                // can be moved onto each other's place.
                float start_x_ET = getRelativeX(currentLET);
                float start_y_ET = getRelativeY(currentLET);
                float start_x_EL = getRelativeX(selectLL);
                float start_y_EL = getRelativeY(selectLL);
                float start_x_CIV = getRelativeX(currentIV);
                float start_x_TIV = getRelativeX(locIV);
                float start_y_CIV = getRelativeY(currentIV);
                float start_y_TIV = getRelativeY(locIV);

                // Example: selectLL at y=300 and currentLET at y=120 give 180, so currentLET moves
                // down 180 and selectLL up 180. getX/getY include the translation, so the next tap
                // measures the new places and swaps them back.
                float diffX_ET = start_x_EL - start_x_ET;
                float diffY_ET = start_y_EL - start_y_ET;

                float diffX_IV = start_x_TIV - start_x_CIV;
                float diffY_IV = start_y_TIV - start_y_CIV;

                currentLET.animate().xBy(diffX_ET).yBy(diffY_ET);
                selectLL.animate().xBy(-diffX_ET).yBy(-diffY_ET);

                currentIV.animate().xBy(diffX_IV).yBy(diffY_IV);
                locIV.animate().xBy(-diffX_IV).yBy(-diffY_IV);

                long aDur_ET = currentLET.animate().getDuration();
                long aDur_IV = currentIV.animate().getDuration();

                setEditTextAnim(aDur_ET);
                setEditTextAnim(aDur_IV);

            }
        });
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_get_direction", "Get Directions Popup", "click", "X and closes the “Get directions” screen", "");
                dialog.dismiss();
            }
        });

        selectLET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "search_location_get_directions", "Get Directions Popup", "click", "Search for location. Opens “Google Map search” screen", "");

                // Only id, name and coordinates are requested; the result handler reads just the
                // name and LatLng.
                List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                // Start the autocomplete intent.
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(baseActivity);
                startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);

            }
        });

        // The device position is captured once, when the dialog opens; later device movement does
        // not change the route.
        currentDirLat = mDashboard.getDevices().get(clickCount).getLat();
        currentDirLng = mDashboard.getDevices().get(clickCount).getLng();
        sharebtn.setOnClickListener(view -> {

            // All four coordinates must differ from the -1 marker; otherwise nothing is opened and
            // the user is asked for a destination.
            if (destDirLat != -1 && destDirLng != -1 && currentDirLng != -1 && currentDirLat != -1) {


                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "submit_get_directions", "Get Directions Popup", "click", "Submit. Opens a Map app with the directions from/to the tracker’s location to the selected location.");
                Intent intent1;
                // After an odd number of swaps the device is the origin (saddr) and the chosen
                // place the destination (daddr). By default the route runs from the chosen place
                // to the device.
                if (isSwitch[0]) {
                    intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + currentDirLat + "," + currentDirLng + "&daddr=" + destDirLat + "," + destDirLng));
                } else {

                    intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + destDirLat + "," + destDirLng + "&daddr=" + currentDirLat + "," + currentDirLng));
                }

                startActivity(intent1);
            } else {
                showMessage("Please select destination location!");
            }
        });

    }

    private void setEditTextAnim(long aDur) {

        // The timer runs 10 ms longer than the given animation duration, e.g. 300 ms becomes 310
        // ms. A tick interval equal to the total means onTick fires only at the start.
        new CountDownTimer(aDur + 10, aDur + 10) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
            }
        }.start();

    }

    /**
     * Adds getX up the parent chain until the parent is the root view. Every ancestor below the
     * root must be a View because of the cast. Recursion depth equals the nesting depth.
     */
    private float getRelativeX(View myView) {

        if (myView.getParent() == myView.getRootView()) {
            return myView.getX();
        } else {
            return myView.getX() + getRelativeX((View) myView.getParent());
        }
    }

    /**
     * Same walk as getRelativeX, for Y.
     */
    private float getRelativeY(View myView) {

        if (myView.getParent() == myView.getRootView()) {
            return myView.getY();
        } else {
            return myView.getY() + getRelativeY((View) myView.getParent());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The place name always replaces the text. Coordinates are replaced only when the place
        // has a LatLng, so otherwise the previous destination stays. Any parsing exception is
        // swallowed and leaves the fields unchanged.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);

                    selectLET.setText(place.getName());
                    if (place.getLatLng() != null) {
                        destDirLat = place.getLatLng().latitude;
                        destDirLng = place.getLatLng().longitude;

                    }


                } catch (Exception ignore) {
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("PLACES_ERROR", status.getStatusMessage());
            }

        }
        // For request 1001, any result other than RESULT_OK runs the app version check again.
        if (requestCode == UPDATE_APP_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Log.e("xxx", "xxx onActivityResult: app download failed");
                checkAppVersionUpdate();
            }
        }
    }

    /**
     * Shows the device's public share link, its iframe embed code and its expiry. This dialog uses
     * the full display width.
     */
    private void DeactivateShareLink() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.deactivate_share_link_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);


        dialog.show();

        ImageView closeIV = (ImageView) dialog.findViewById(R.id.close_dialog);
        ImageView shareInfoIV = (ImageView) dialog.findViewById(R.id.shareInfoIV);
        TextView linkTV = (TextView) dialog.findViewById(R.id.linkTV);
        Button copyLinkBT = (Button) dialog.findViewById(R.id.copyLinkBT);
        TextView emdTV = (TextView) dialog.findViewById(R.id.embedTV);
        Button copyCodeBT = (Button) dialog.findViewById(R.id.copyCodeBT);
        Button shareLinkBT = (Button) dialog.findViewById(R.id.shareLinkBT);
        TextView timeTV = (TextView) dialog.findViewById(R.id.timeTV);
        Button deactivateLinkBT = (Button) dialog.findViewById(R.id.deactivateLinkBT);


        // Link and embed code both use the token of the first share response. shareResponses must
        // not be empty here, or get(0) throws IndexOutOfBoundsException.
        linkTV.setText("https://app.sharehost.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken());
        emdTV.setText("<iframe width=\"853\" height=\"480\" src=\"https://app.sharehost.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken() + "\" frameborder=\"0\" allowfullscreen></iframe>");

        copyCodeBT.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", emdTV.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            showSnackBar("Copied");
        });

        // An expiry of zero or less is shown as unlimited. Any other value is formatted by getDate
        // as day/month/year and time.
        if (shareResponses.get(0).getExpires() <= 0) {
            timeTV.setText("Unlimited");
        } else {
            timeTV.setText(baseActivity.getDate(shareResponses.get(0).getExpires(), "dd/MM/yyyy HH:mm"));
        }
        closeIV.setOnClickListener(view -> dialog.dismiss());

        copyLinkBT.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link Url", linkTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });
        linkTV.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Link Url", linkTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });
        emdTV.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", emdTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });

        // Dismisses first, then asks for the link to be deactivated.
        deactivateLinkBT.setOnClickListener(view -> {
            dialog.dismiss();
            getShareDeactivateLink();
        });

        shareLinkBT.setOnClickListener(view -> {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            // The shared text takes its token from the store key "SHARE_URL" plus the device id,
            // not from shareResponses, so it follows whatever was last stored for that device.
            share.putExtra(Intent.EXTRA_TEXT, "https://app.sharehost.example/new_client/#/public-map?token=" + baseActivity.store.getString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id()));
            share.setType("text/plain");
            startActivity(share);
        });

        shareInfoIV.setOnClickListener(view -> {
            showQuestionInfo("Info", "xyz");
        });


    }

    /**
     * Full-screen information dialog; the close icon and the OK button both just dismiss it.
     */
    private void showQuestionInfo(String title, String descriptionString) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        dialog.show();

        ImageView closeIV = (ImageView) dialog.findViewById(R.id.closeIV);
        TextView descriptionTV = (TextView) dialog.findViewById(R.id.descriptionTV);
        TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        Button okayCB = (Button) dialog.findViewById(R.id.okayCB);

        titleTV.setText(title);
        descriptionTV.setText(descriptionString);

        closeIV.setOnClickListener(view -> {
            dialog.dismiss();
        });

        okayCB.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    private void initDurationSpinnerOptions(Dialog dialog) {
        Spinner durationSpinner = dialog.findViewById(R.id.durationSpinner);
        final int[] hours = baseActivity.getResources().getIntArray(R.array.get_duration_options_hours);
        String[] texts = new String[hours.length];
        for (int i = 0; i < hours.length; i++) {
            // Labels: exactly 1 gives "1 Hour", 2 to 24 give "N Hours", and -1 gives "Unlimited".
            // Everything else is divided by 24, so 48 gives "2 Days".
            if (hours[i] == 1) {
                texts[i] = "1 Hour";
            } else if (hours[i] > 1 && hours[i] <= 24) {
                texts[i] = hours[i] + " Hours";
            } else if (hours[i] == -1) {
                texts[i] = "Unlimited";
            } else {
                texts[i] = (hours[i] / 24) + " Days";
            }
        }
        ArrayAdapter<String> textAdapter = new ArrayAdapter<>(baseActivity, R.layout.custom_spinner_item, texts);
        textAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        durationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A positive hour count is converted to seconds. -1 (Unlimited), and any value of
                // 0 or less, is copied into sec unchanged.
                selectedHours = hours[position];
                if (selectedHours > 0) {
                    sec = baseActivity.getSeconds(selectedHours);
                } else {
                    sec = selectedHours;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        durationSpinner.setAdapter(textAdapter);
        // Arrays.binarySearch finds the position only when the hours resource is sorted ascending
        // and already contains selectedHours.
        durationSpinner.setSelection(Arrays.binarySearch(hours, selectedHours));
    }

    private void showGSMDialog(final String fSaveKey) {
        // Only one GSM dialog at a time; a call made while it is showing does nothing.
        if (dialogGSMPopup != null && dialogGSMPopup.isShowing()) {
            return;
        }
        dialogGSMPopup = new Dialog(baseActivity);
        dialogGSMPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGSMPopup.setContentView(R.layout.gsm_dialog);
        Objects.requireNonNull(dialogGSMPopup.getWindow())
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogGSMPopup.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // 90% of the screen width, for example 1080 px becomes 972 px.
        int width = (int) (displaymetrics.widthPixels * 0.90);
        dialogGSMPopup.getWindow().setLayout(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogGSMPopup.setCanceledOnTouchOutside(false);
        // show() is skipped while the activity is finishing, but the views below are still set up
        // on the unshown dialog.
        if (!baseActivity.isFinishing()) {
            dialogGSMPopup.show();
        }
        RelativeLayout innerRL = dialogGSMPopup.findViewById(R.id.innerRL);

        final CheckBox understandCB = dialogGSMPopup.findViewById(R.id.i_understand_CB);
        ImageView closeIV = dialogGSMPopup.findViewById(R.id.closeIV);
        // Checking the box saves now + 604800000 ms (7 × 24 × 3600 × 1000) under fSaveKey +
        // "GSM_DATE" and closes the dialog. Unchecking it writes nothing.
        understandCB.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // do not show this dialog again for one week
                long follwUpTime = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
                baseActivity.store.saveLong(fSaveKey + "GSM_DATE", follwUpTime);
                dialogGSMPopup.dismiss();
            }
        });
        TextView textTV = dialogGSMPopup.findViewById(R.id.textTV);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        textTV.setMovementMethod(LinkMovementMethod.getInstance());
        String strRM = baseActivity.getString(R.string.read_more);
        String text = baseActivity.getString(R.string.only_gsm_signal_is_available_at_tracker_s_location_gps_trackers_need_a_clear_view_of_the_sky_to_properly_receive_satellite_signals_be_aware_that_when_gps_signal_is_blocked_by_buildings_trees_or_when_the_device_is_indoors_the_device_uses_nearby_gsm_cellular_antenna_towers_to_approximate_its_location_gsm_is_less_accurate_than_gps_location_and_might_be_hundreds_of_feet_away_or_even_a_few_miles_in_a_non_urban_area_if_wi_fi_is_available_nearby_it_will_also_be_used_for_approximating_the_location, strRM);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // Both spans cover only the last 9 characters
        // of the formatted text, so the link lines up with the read_more string only when that
        // string is 9 characters long and comes last.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(baseActivity, WebViewActivity.class);
                browserIntent.putExtra("URL", "https://tracker-help.example/pages/how-gps-tracker-works-and-cell-phone-tower-triangulation-accuracy");
                startActivity(browserIntent);
            }
        }, text.length() - 9, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), text.length() - 9, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTV.setText(spannableString);
        closeIV.setOnClickListener(view -> dialogGSMPopup.dismiss());
    }

    private void showLocationDialog(final String fSaveKey) {

        // A new local dialog on every call; the dialogGSMPopup field is left
        // unchanged.
        Dialog dialogLocationPopup = new Dialog(baseActivity);
        dialogLocationPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogLocationPopup.setContentView(R.layout.location_dialog);
        Objects.requireNonNull(dialogLocationPopup.getWindow())
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialogLocationPopup.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        dialogLocationPopup.getWindow().setLayout(width,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogLocationPopup.setCanceledOnTouchOutside(false);
        if (!baseActivity.isFinishing()) {
            dialogLocationPopup.show();
        }
        RelativeLayout innerRL = dialogLocationPopup.findViewById(R.id.innerRL);

        final CheckBox understandCB = dialogLocationPopup.findViewById(R.id.i_understand_CB);
        ImageView closeIV = dialogLocationPopup.findViewById(R.id.closeIV);
        // Same one-week rule as the GSM dialog, stored under fSaveKey + "LOCATION_DATE".
        understandCB.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                // do not show this dialog again for one week
                long follwUpTime = System.currentTimeMillis() + DateUtils.WEEK_IN_MILLIS;
                baseActivity.store.saveLong(fSaveKey + "LOCATION_DATE", follwUpTime);
                dialogLocationPopup.dismiss();
            }
        });
        TextView textTV = dialogLocationPopup.findViewById(R.id.textTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());
        String text = baseActivity.getString(R.string.location_linessss);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        textTV.setText(spannableString);
        closeIV.setOnClickListener(view -> dialogLocationPopup.dismiss());
    }

    private void setCurrentMarker(Marker marker) {
        Log.i("xxx", "xxx setCurrentMarker");
        this.myMarker = marker;
        onBoardingTip2();
        right_btn.setVisibility(View.VISIBLE);
        fabIV.startAnimation(rotate_backward);
        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);
        viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        namesViewLL.setVisibility(View.VISIBLE);
        fencesViewLL.setVisibility(View.VISIBLE);
        side_menu_expand_pushTV.setVisibility(View.GONE);
        side_menu_main_LL.setVisibility(View.VISIBLE);
        side_menu_expand_LL.setVisibility(View.VISIBLE);
        hideSideMenuLayout();
        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
        addressTV.setVisibility(View.VISIBLE);
        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
        battery_descSS.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
        addressIV.setRotation(180);
        dateIV.setRotation(180);
        if (dots != null) {
            dots.setVisible(true);
        }
        // The chase-mode key is built per device from the stored "currentDeviceId". This only ever
        // shows the item and never hides it.
        if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
            chaseModeMenu.setVisible(true);
        }
        if (updateMenu != null) {
            updateMenu.setVisible(true);
        }
        // The visibility and background changes above run even when there is no marker and no
        // cluster selection.
        if (marker == null && !isClickClusteredMarker) {
            return;
        }
        // The marker tag holds an Integer index into the dashboard's device list. A cluster
        // selection replaces it with the selected item's index.
        clickCount = 0;
        if (marker != null) {
            clickCount = (Integer) marker.getTag();
        }
        if (isClickClusteredMarker) {
            if (selectedClusterMarker != null) {
                clickCount = selectedClusterMarker.getIndex();
            }
        }
        lockFFL2.setVisibility(View.GONE);
        // clickCount is null when the marker carries no tag. Leaving here skips the side-menu
        // details and camera move, but the UI changes above are kept.
        if (mDashboard == null || clickCount == null) {
            return;
        }
        if ((mDashboard.getDevices() == null) || (mDashboard.getDevices().size() <= 0)) {
            return;
        }
        // currentDeviceID is taken from zones_num, not from clickCount, so the two can refer to
        // different devices.
        if (zones_num != null && mDashboard.getDevices().get(zones_num) != null) {
            currentDeviceID = String.valueOf(mDashboard.getDevices().get(zones_num).getDevice_id());
        }
        getDeviceDetailsForSideMenu();
        // Finds the first device whose id matches the one at clickCount. The break ensures only
        // one toolbar update and one camera animation per call.
        for (int i = 0; i < mDashboard.getDevices().size(); i++) {
            Device2 device2 = mDashboard.getDevices().get(i);
            if (mDashboard.getDevices().get(clickCount).getDevice_id().equals(device2.getDevice_id())) {
                ((MainActivity) baseActivity).setCrossToolbarLocDEV2(mDashboard.getDevices().get(i));
                // Devices without both coordinates still update the toolbar but do not move the
                // camera.
                if (device2.getLat() != null && device2.getLng() != null) {
                    // Zoom level 15 over 1000 ms. Only a finished animation marks the cluster item
                    // selected and reclusters so it is redrawn. A cancelled animation leaves it
                    // unselected.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 15), 1000, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            if (selectedClusterMarker != null && mClusterManager != null) {
                                selectedClusterMarker.isSelected = true;
                                mClusterManager.updateItem(selectedClusterMarker);
                                mClusterManager.cluster();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            }
        }
    }

    private void getDeviceDetailsForSideMenu() {
        Log.i("xxx", "xxx getDeviceDetailsForSideMenu");
        right_btn.setVisibility(View.VISIBLE);

        fabIV.startAnimation(rotate_backward);
        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);

        viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        namesViewLL.setVisibility(View.VISIBLE);
        fencesViewLL.setVisibility(View.VISIBLE);

        side_menu_main_LL.setVisibility(View.VISIBLE);
        side_menu_expand_LL.setVisibility(View.VISIBLE);
        // Paired with stopProgressDialog at the end, which runs on both the detail and the "N/A"
        // path.
        this.baseActivity.startProgressDialog();

        getCurrentMarkerZoom();

        // Details are filled only for a tapped plain marker with an index or for a selected
        // cluster item; otherwise only the address reads "N/A".
        if ((myMarker != null && clickCount != null) || (isClickClusteredMarker && selectedClusterMarker != null)) {
            if (isClickClusteredMarker) {
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, selectedClusterMarker.getPosition().latitude, selectedClusterMarker.getPosition().longitude, addressTV, "             ");
            } else {
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity, myMarker.getPosition().latitude, myMarker.getPosition().longitude, addressTV, "           ");
            }

            // clickCount must be a valid index into mDashboard's device list; every device lookup
            // in this block uses it.
            final double speed = this.baseActivity.convertToMph(this.mDashboard.getDevices().get(this.clickCount).getSpeed());
            // Truncated copy for the short label only, e.g. 12.9 shows as "12 Mph", while
            // lastspeedTV3 and lastspeedTV2 show the full double.
            final int s = (int) speed;
            // speed_unit true shows the raw getSpeed() value as Kph; false shows the converted mph
            // value.
            if (baseActivity.store.getBoolean("speed_unit")) {
                lastspeedTV.setText(this.mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
                lastspeedTV3.setText(this.baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + this.mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
            } else {
                lastspeedTV.setText(s + " Mph");
                lastspeedTV3.setText(this.baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + speed + " Mph");
            }

            // The cluster selection takes precedence over myMarker, the same as in
            // getCurrentMarkerZoom.
            if (isClickClusteredMarker) {
                latitude = selectedClusterMarker.getPosition().latitude;
                longitude = selectedClusterMarker.getPosition().longitude;
            } else {
                latitude = myMarker.getPosition().latitude;
                longitude = myMarker.getPosition().longitude;
            }

            lastspeedTV2.setText(speed + "");
            // getTime() is read as seconds and turned into milliseconds for getDate; the long
            // literal keeps the product in long range, e.g. 1,700,000,000 s becomes
            // 1,700,000,000,000 ms, far past the int limit of 2,147,483,647.
            this.datedTV.setText("" + this.baseActivity.getDate(this.mDashboard.getDevices().get(this.clickCount).getTime() * 1000L, "hh:mma"));
            this.datedTV2.setText("" + this.baseActivity.getDate(this.mDashboard.getDevices().get(this.clickCount).getTime() * 1000L, "HH:mm"));
            this.side_menu_expand_dateTV.setText(String.format("%s %s", this.baseActivity.getResources().getString(R.string.last_updated_with_colon), this.baseActivity.getDate(this.mDashboard.getDevices().get(this.clickCount).getTime() * 1000L, "MMM dd, yyyy hh:mm a")));

            Device2 device = this.mDashboard.getDevices().get(this.clickCount);

            if (device != null && device.getBattery() != null) {
                this.batteryIV.setVisibility(View.VISIBLE);
                this.battery_desc.setText(device.getBattery() + "%");
                this.battery_descS.setText(device.getBattery() + "%");
                this.battery_descSS.setText(this.baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + device.getBattery() + "% " + this.baseActivity.getTimeAgo(this.mDashboard.getDevices().get(this.clickCount).getTime()));
                // Battery bands: 0–15 one bar, 16–25 red/white bar, 26–50 two bars, 51–75 three,
                // 76–100 four. A value below 0 or above 100 matches no band, so the icon is made
                // visible but keeps whatever image it showed before.
                if (device.getBattery() >= 0 && device.getBattery() <= 15) {

                    // APP_THEME 1 selects the "_black" icon variants; any other value uses the
                    // default ones.
                    if (baseActivity.store.getInt("APP_THEME") == 1) {
                        this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                    } else {
                        this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                    }

                } else {
                    if (device.getBattery() > 15 && device.getBattery() <= 25) {

                        if (baseActivity.store.getInt("APP_THEME") == 1) {
                            this.batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                        } else {
                            this.batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                        }
                    } else {
                        if (this.mDashboard.getDevices().get(this.clickCount).getBattery() > 25 && this.mDashboard.getDevices().get(clickCount).getBattery() <= 50) {
                            if (baseActivity.store.getInt("APP_THEME") == 1) {
                                this.batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                            } else {
                                this.batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                            }

                        } else {
                            if (device.getBattery() > 50 && device.getBattery() <= 75) {

                                if (baseActivity.store.getInt("APP_THEME") == 1) {
                                    this.batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                                } else {
                                    this.batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                                }
                            } else {
                                if (device.getBattery() > 75 && device.getBattery() <= 100) {

                                    if (baseActivity.store.getInt("APP_THEME") == 1) {
                                        this.batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
                                    } else {
                                        this.batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Missing battery data shows "N/A" with the lowest-bar icon.
                this.battery_desc.setText("N/A");
                this.battery_descS.setText("N/A");
                this.battery_descSS.setText("N/A");

                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    this.batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            }

            // Location type picks the tracking label, icon and accuracy text; speed_unit also
            // switches that text between metric and imperial.
            if (device != null && !TextUtils.isEmpty(device.getLocation_type()) && device.getLocation_type().equalsIgnoreCase("GPS")) {
                connectionTV.setText(this.baseActivity.getResources().getString(R.string.gps_tracking));

                this.side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);

                if (baseActivity.store.getBoolean("speed_unit")) {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                } else {
                    disTV.setText(this.baseActivity.getString(R.string.location_15_to_60feet));
                }

                // The stored "<id>LOCATION_DATE" defaults to -1 when never written, so it counts
                // as older than currentDate whenever currentDate is 0 or more; the dialog also
                // needs LOCATION_UPDATE to be true.
                if (baseActivity.store.getLong(device.getDevice_id() + "LOCATION_DATE", -1) < currentDate && baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
                    showLocationDialog(String.valueOf(device.getDevice_id()));
                }

            } else if (device != null && !TextUtils.isEmpty(device.getLocation_type()) && (device.getLocation_type().equalsIgnoreCase("wifi") || device.getLocation_type().equalsIgnoreCase("wi-fi"))) {
                connectionTV.setText(this.baseActivity.getResources().getString(R.string.wifi_tracking));

                this.side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);

                if (baseActivity.store.getBoolean("speed_unit")) {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                } else {
                    disTV.setText(this.baseActivity.getString(R.string.location_60_to_300ft));
                }

                if (baseActivity.store.getLong(device.getDevice_id() + "LOCATION_DATE", -1) < currentDate && baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
                    showLocationDialog(String.valueOf(device.getDevice_id()));
                }
            } else {
                connectionTV.setText(this.baseActivity.getResources().getString(R.string.gsm_tracking));
                this.side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
                if (baseActivity.store.getBoolean("speed_unit")) {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
                } else {
                    disTV.setText(this.baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
                }

                // In the GSM branch at most one dialog appears: a "<id>GSM_DATE" older than
                // currentDate shows the GSM dialog in place of the location dialog, and a null
                // device shows neither.
                if (device == null || baseActivity.store.getLong(device.getDevice_id() + "GSM_DATE", -1) >= currentDate) {
                    if (device != null && baseActivity.store.getLong(device.getDevice_id() + "LOCATION_DATE", -1) < currentDate && baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
                        showLocationDialog(String.valueOf(device.getDevice_id()));
                    }
                } else {
                    Log.i("xxx", "xxx showGSMDialog");
                    showGSMDialog(String.valueOf(device.getDevice_id()));
                }
            }
        } else {
            addressTV.setText("N/A");
        }
        this.baseActivity.stopProgressDialog();
    }

    private void getCurrentMarkerZoom() {
        ((MainActivity) baseActivity).setCrossToolbarLocDEV2(this.mDashboard.getDevices().get(this.clickCount));
        if (myMarker != null) {
            // Recentres on the marker while keeping the current zoom, animated over 1000 ms.
            this.googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude), this.googleMap.getCameraPosition().zoom), 1000, null);
        }
        if (isClickClusteredMarker && selectedClusterMarker != null) {
            latitude = selectedClusterMarker.getPosition().latitude;
            longitude = selectedClusterMarker.getPosition().longitude;
        } else {
            if (myMarker != null) {
                latitude = myMarker.getPosition().latitude;
                longitude = myMarker.getPosition().longitude;
            }
        }

        // dots is non-null only after the menu exists; then notifications are filtered to this one
        // device and its id is saved, otherwise all notifications are shown.
        if (this.dots != null) {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", true);
            baseActivity.store.setBoolean("SHOW_ALL", false);
            this.dots.setVisible(true);

            if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
                // Chase mode is read for the stored currentDeviceId, not for the device at
                // clickCount.
                this.chaseModeMenu.setVisible(true);
            }

            if (this.updateMenu != null){
                this.updateMenu.setVisible(true);
            }

            baseActivity.store.saveString("DeviceId_Notification", String.valueOf(this.mDashboard.getDevices().get(this.clickCount).getDevice_id()));
        } else {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
            baseActivity.store.setBoolean("SHOW_ALL", true);
        }
    }

    private void setMarkerAgain() {
        // Lists are cleared before the null check, so stale markers go away even when no dashboard
        // is loaded.
        this.main_markers.clear();
        this.textView_markers.clear();
        this.clusterItems.clear();

        if (this.mDashboard != null && this.mDashboard.getDevices() != null) {

            // The clusterer is created lazily on the first marker refresh.
            if (this.mClusterManager == null) {
                setUpClusterer();
            }

            // Animation is off so a full rebuild replaces markers without transitions.
            this.mClusterManager.setAnimation(false);
            this.mClusterManager.clearItems();

            // A single device always gets index 0 and is shown at zoom 15; if it has no
            // coordinates nothing is added.
            if (this.mDashboard.getDevices().size() == 1) {
                List<Device2> mDevices = this.mDashboard.getDevices();
                Device2 device = mDevices.get(0);

                if (device.getLat() != null && device.getLng() != null) {
                    mDevices.get(0).setClickCount(0);
                    mDevices.get(0).setMainMarker_count(0);

                    // Falls back to the device id as the label when the name is null or empty.
                    String name = (device.getDevice_name() == null || device.getDevice_name().isEmpty() || device.getDevice_name().equals("")) ? String.valueOf(device.getDevice_id()) : device.getDevice_name();
                    final MarkerClusterItem offsetItem = new MarkerClusterItem(device.getLat(), device.getLng(), name, name, 0, device.getStatus(), device.getIcon_url());
                    this.clusterItems.add(offsetItem);
                    this.mClusterManager.addItem(offsetItem);
                    this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLat(), device.getLng()), 15F));
                }
            } else {
                int main_mCount = 0;

                for (int i = 0; i < this.mDashboard.getDevices().size(); i++) {
                    List<Device2> mDevices = this.mDashboard.getDevices();
                    if (mDevices.get(i).getLng() != null && mDevices.get(i).getLat() != null) {

                        // clickCount holds the list index and MainMarker_count a running count of
                        // located devices only, e.g. [A located, B missing, C located] gives
                        // clickCounts 0 and 2 and main counts 0 and 1.
                        mDevices.get(i).setClickCount(i);
                        mDevices.get(i).setMainMarker_count(main_mCount);
                        main_mCount += 1;
                    }

                    Device2 device = mDevices.get(i);
                    String name = (device.getDevice_name() == null || device.getDevice_name().isEmpty() || device.getDevice_name().equals("")) ? String.valueOf(device.getDevice_id()) : device.getDevice_name();
                    final MarkerClusterItem offsetItem;
                    if (device.getLat() != null) {
                        offsetItem = new MarkerClusterItem(device.getLat(), device.getLng(), name, name, i, device.getStatus(), device.getIcon_url());
                        this.clusterItems.add(offsetItem);
                        this.mClusterManager.addItem(offsetItem);
                        // The camera moves for each located device, so it ends centred on the last
                        // one in the list.
                        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLat(), device.getLng()), 15F));
                    }
                }

            }
            // Items added to the ClusterManager are not drawn until cluster() runs.
            this.mClusterManager.cluster();
        }
    }

    /**
     * Rebuilds cluster items only when the given list has as many devices as the dashboard. Items
     * are cleared before that check, so on a size mismatch the map keeps no device markers until
     * the next call.
     */
    private void updateMarkers(List<Device2> devices, String debugInfo) {
        Log.i("xxx","xxx updateMarkers");
        if (mClusterManager == null) {
            setUpClusterer();
        }

        // Checked again because setUpClusterer may leave the manager unset; returning here leaves
        // the map unchanged.
        if (mClusterManager == null) {
            return;
        }
        mClusterManager.clearItems();

        mClusterManager.setAnimation(false);
        if (devices != null && mDashboard != null && mDashboard.getDevices() != null &&
                mDashboard.getDevices().size() > 0 && mDashboard.getDevices().size() == devices.size()) {
            if (devices.size() == 1 && devices.get(0).getLng() != null) {
                // A single device whose last fix is GSM returns after the items were cleared. No
                // marker and no GSM circle are added in this call.
                if (devices.get(0).lastLocationIsGSM) return;
                setUpdateLactionData(devices.get(0), false);
                if (myMarker != null || main_markers.size() == 1) {
                    if (!isFocusingOnPhoneLocation && hasMarkerSelected) {
                        // Pans to the device but keeps the current zoom, over 1000 ms.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                    }
                }
                Device2 item = devices.get(0);
                String itemTitle;
                if (item != null && !TextUtils.isEmpty(item.getDevice_name())) {
                    itemTitle = item.getDevice_name();
                } else {
                    itemTitle = "" + item.getDevice_id();
                }
                MarkerClusterItem offsetItem = new MarkerClusterItem(item.getLat(), item.getLng(), itemTitle, itemTitle, 0, item.getStatus(), item.getIcon_url());
                mClusterManager.addItem(offsetItem);
            }else {
                for (int i = 0; i < devices.size(); i++) {
                    Device2 item = devices.get(i);
                    // the selected device is matched by its id or by the last clicked position
                    if ((!TextUtils.isEmpty(currentDeviceID) && currentDeviceID.equalsIgnoreCase(String.valueOf(item.getDevice_id()))) && item.getLng() != null
                            || (!TextUtils.isEmpty(currentDeviceID) && clickCount != null && clickCount < mDashboard.getDevices().size()
                            && mDashboard.getDevices().get(clickCount).getDevice_id().equals(item.getDevice_id())
                            && mDashboard.getDevices().get(clickCount).getLng() != null)) {
                        // clickCount is re-pointed to this device's index. Both lists have the
                        // same size here, so the index is valid in the dashboard list too.
                        clickCount = i;
                        setUpdateLactionData(item, false);
                        // A click on a clustered marker recenters even when no single marker is
                        // selected.
                        if ((!isFocusingOnPhoneLocation && hasMarkerSelected) || isClickClusteredMarker) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLat(), item.getLng()),
                                    googleMap.getCameraPosition().zoom), 1000, null);
                        }
                    }
                    if (item != null && item.getLng() != null) {
                        String itemTitle = "";
                        if (!TextUtils.isEmpty(item.getDevice_name().trim())) {
                            itemTitle = item.getDevice_name();
                        } else {
                            itemTitle = "" + item.getDevice_id();
                        }
                        // The list index is stored in the item so a tapped cluster item maps back
                        // to its device. The single-device branch always uses 0.
                        MarkerClusterItem offsetItem = new MarkerClusterItem(item.getLat(), item.getLng(), itemTitle, itemTitle, i, item.getStatus(), item.getIcon_url());
                        mClusterManager.addItem(offsetItem);
                    }
                }
            }
            mClusterManager.cluster();
        }

        // Draws an accuracy circle for every GSM-located device that has no gps or wifi entry in
        // last_locations. A GSM device with an empty last_locations also gets a circle. Circles
        // collect in gsmCircles and are not removed here.
        if(mDashboard != null && mDashboard.getDevices() != null) {
            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                Device2 item = mDashboard.getDevices().get(i);
                if (item != null && item.getLocation_type()!= null && item.getLocation_type().equalsIgnoreCase("GSM")) {
                    oneOrMoreDevicesHasGSMLocation = true;
                    boolean hasGpsOrWifi = false;
                    for (LastLocationModel2 lastLocation : item.last_locations) {
                        if (lastLocation.type.equalsIgnoreCase("gps") || lastLocation.type.equalsIgnoreCase("wifi")) {
                            hasGpsOrWifi = true;
                            break;
                        }
                    }
                    if (!hasGpsOrWifi) {
                        Circle circle = baseActivity.addCircleOnMarker(new LatLng(item.getLat(), item.getLng()), googleMap);
                        this.gsmCircles.add(circle);
                    }
                }
            }
        }
    }

    public void clearMapFromShownHistory(){
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        side_menu_main_LL.setVisibility(View.GONE);
        baseActivity.store.setBoolean("isHistoryAvailable", false);
        baseActivity.historyInfo.getHistoryMarkers().clear();
        historyDescL.setVisibility(View.GONE);
    }

    /**
     * Old zone overlays are taken off the map before the request, so after a failure no zones are
     * shown. A non-numeric id fails in parseInt, and the outer catch closes the progress dialog.
     */
    private void getAsignZone(final String device_id) {
        baseActivity.startProgressDialog();
        for (int i = 0; i< groundOverlayList.size(); i++){
            groundOverlayList.get(i).remove();
        }
        try {
            List<Integer> list = new ArrayList<Integer>();
            list.add(Integer.parseInt(device_id));
            Log.i("xxx", "xxx getAsignZone " + new Gson().toJson(list));
            baseActivity.retrofitClient.getAssignZone(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), 5, 1, list).
                    enqueue(new Callback<JsonArray>() {
                        @Override
                        public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                            try {
                                if (response.code() == 201 || response.code() == 200) {
                                    // The zone list is replaced only on a 200 or 201 reply. Other
                                    // codes keep the previous zones.
                                    linkedZones.clear();
                                    JsonArray assigned = null;
                                    if (response.body() != null) {
                                        // Only the first object of the reply array is read.
                                        JsonObject jsonObject = response.body().get(0).getAsJsonObject();
                                        assigned = jsonObject.getAsJsonArray("geozones");
                                        // With zero geozones createZone is not called, and the
                                        // fences button keeps its current visibility.
                                        if (assigned.size()>0) {
                                            for (int z = 0; z < assigned.size(); z++) {
                                                GeoZone zone = new Gson().fromJson(assigned.get(z), GeoZone.class);
                                                linkedZones.add(zone);
                                            }
                                            createZone();
                                        }
                                    } else {
                                        fencesViewLL.setVisibility(View.GONE);
                                    }
                                }else if(response.code() == 401) {
                                    baseActivity.stopProgressDialog();
                                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                    baseActivity.setNotificationToken(false);
                                }
                                // Reached for every response code, so the dialog closes unless the
                                // parsing above throws.
                                baseActivity.stopProgressDialog();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(Call<JsonArray> call, Throwable t) {
                            baseActivity.stopProgressDialog();
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baseActivity.DismissServerSnackBar();
                                    // Retry sends the same request for the same device id.
                                    getAsignZone(device_id);
                                }
                            });
                        }
                    });
        }catch (Exception e){
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    //Create a green ground overlay for each linked zone
    private void createZone(){
        try {
            fencesViewLL.setVisibility(View.VISIBLE);
            groundOverlayList.clear();
            // A zone is skipped if any of its four corner coordinates is exactly 0.0.
            for (int i = 0; i < linkedZones.size(); i++) {
                if (linkedZones.get(i).preferences.vertices.northeast.lat != 0.0 && linkedZones.get(i).preferences.vertices.northeast.lng != 0.0 &&
                        linkedZones.get(i).preferences.vertices.southwest.lat != 0.0 && linkedZones.get(i).preferences.vertices.southwest.lng != 0.0) {
                    LatLng geoZoneNorthEast = new LatLng(linkedZones.get(i).preferences.vertices.northeast.lat, linkedZones.get(i).preferences.vertices.northeast.lng);
                    LatLng geoZoneSouthWest = new LatLng(linkedZones.get(i).preferences.vertices.southwest.lat, linkedZones.get(i).preferences.vertices.southwest.lng);
                    // Set to false as soon as one zone has valid corners.
                    showGroundOverlays = false;
                    try {
                        // LatLngBounds throws IllegalArgumentException when the southwest latitude
                        // is above the northeast one.
                        LatLngBounds zoneBounds = new LatLngBounds(geoZoneSouthWest, geoZoneNorthEast);
                        GroundOverlayOptions zoneOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(zoneBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(zoneOverlayOptions));
                    } catch (IllegalArgumentException ex) {
                        // Swaps the latitudes and keeps the longitudes. Example: northeast lat 10
                        // and southwest lat 20 become bounds from lat 10 to lat 20.
                        LatLng corner1 = new LatLng(geoZoneNorthEast.latitude, geoZoneSouthWest.longitude);
                        LatLng corner2= new LatLng(geoZoneSouthWest.latitude, geoZoneNorthEast.longitude);
                        LatLngBounds zoneBounds = new LatLngBounds(corner1, corner2);
                        GroundOverlayOptions zoneOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(zoneBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(zoneOverlayOptions));
                    }
                }
            }
        }catch (OutOfMemoryError | Exception error){
            error.printStackTrace();
        }
    }

    /**
     * Renders the zone drawable at its intrinsic size into a new ARGB_8888 bitmap on every call,
     * once per zone.
     */
    private static Bitmap getBitmapFromVectorDrawable(BaseActivity context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_green);
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Clears the single-device selection state and panels, then redraws every device with a
     * position and fits the camera to them.
     */
    public void showMarkers() {
        lockFFL.setVisibility(View.GONE);
        lockFFL2.setVisibility(View.GONE);
        runLeicaStatusAPI = false;
        runSomitomoStatusAPI = false;

        // In show-all mode the notification filter and the selected marker are reset, so the
        // myMarker == null block below always runs.
        if (baseActivity.store.getBoolean("SHOW_ALL")) {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
            myMarker = null;
            baseActivity.store.saveString("DeviceId_Notification", "-1");
        }

        click_marker = false;
        zones_num = null;
        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);

        if (myMarker == null) {
            right_btn.setVisibility(View.GONE);
            fabIV.startAnimation(rotate_backward);
            fabIV.clearAnimation();
            streetViewLL.startAnimation(fab_close);
            directionViewLL.startAnimation(fab_close);

            pushButton.setVisibility(View.GONE);
            streetViewLL.setVisibility(View.GONE);
            namesViewLL.setVisibility(View.GONE);
            fencesViewLL.setVisibility(View.GONE);
            directionViewLL.setVisibility(View.GONE);

            if (side_menu_main_LL != null)
                side_menu_main_LL.setVisibility(View.GONE);
            if (dots != null) {
                    // The dots menu is shown only when the dashboard has exactly one device.
                    if (mDashboard.getDevices().size() == 1) {
                        if (dots != null)
                            dots.setVisible(true);
                    } else {
                        if (dots != null)
                            dots.setVisible(false);
                    }

                    if (chaseModeMenu != null) {
                        chaseModeMenu.setVisible(false);
                    }
                    if (updateMenu != null) {
                        updateMenu.setVisible(false);
                    }

                    lockFFL.setVisibility(View.GONE);
                    baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
            }
        }
        disTV.setVisibility(View.GONE);
        lastspeedTV3.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        addressTV.setVisibility(View.GONE);

        addressIV.setRotation(0f);
        dateIV.setRotation(0f);

        main_markers.clear();
        textView_markers.clear();

        hideSideMenuLayout();

        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        // The circular animation restarts only when both animators and an events response exist.
        if (anim2 != null && anim != null && eventsResponse != null)
            baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
        if (mDashboard != null && mDashboard.getDevices() != null) {

            if (mClusterManager == null) {
                setUpClusterer();
            }

            if (mClusterManager == null) {
                return;
            }

            mClusterManager.setAnimation(false);
            mClusterManager.clearItems();
            clusterItems.clear();
            List<Device2> gpsData = null;

            // With one device the camera jumps straight to zoom 15 without waiting for the map to
            // load or fitting bounds.
            if (mDashboard.getDevices().size() == 1) {
                gpsData = mDashboard.getDevices();
                this.mDashboard.getDevices().get(0).setClickCount(0);
                this.mDashboard.getDevices().get(0).setMainMarker_count(0);

                gpsData.get(0).setClickCount(0);
                String s = gpsData.get(0).getDevice_name() != null && !gpsData.get(0).getDevice_name().equals("") ? gpsData.get(0).getDevice_name() : String.valueOf(gpsData.get(0).getDevice_id());

                if (gpsData.get(0).getLat() != null && gpsData.get(0).getLng() != null) {
                    MarkerClusterItem offsetItem = new MarkerClusterItem(gpsData.get(0).getLat(), gpsData.get(0).getLng(), s, s, 0, gpsData.get(0).getStatus(), gpsData.get(0).getIcon_url());
                    clusterItems.add(offsetItem);
                    mClusterManager.addItem(offsetItem);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsData.get(0).getLat(), gpsData.get(0).getLng()), 15));
                    ((MainActivity) baseActivity).setCrossToolbarLocDEV2(gpsData.get(0));
                }
            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                int counter = 0;
                for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                    // Devices with a null or exactly 0 latitude or longitude are left out of the
                    // markers and the bounds.
                    if (mDashboard.devices != null && mDashboard.devices.get(i).getLat() != null && mDashboard.devices.get(i).getLng() != null && mDashboard.devices.get(i).getLat() != 0 && mDashboard.devices.get(i).getLng() != 0) {
                        gpsData = mDashboard.getDevices();

                        alertDeviceList.addAll(mDashboard.getDevices());
                        gpsData.get(i).setClickCount(i);
                        mDashboard.getDevices().get(i).setClickCount(i);
                        // clickCount is the dashboard index, while MainMarker_count counts only
                        // included devices. For [A at 0,0, B, C], B gets 1 and 0, and C gets 2 and
                        // 1.
                        gpsData.get(i).setMainMarker_count(counter);
                        counter++;
                        String s = gpsData.get(i).getDevice_name() != null && !gpsData.get(i).getDevice_name().equals("") ? gpsData.get(i).getDevice_name() : String.valueOf(gpsData.get(i).getDevice_id());
                        MarkerClusterItem offsetItem;
                        offsetItem = new MarkerClusterItem(gpsData.get(i).getLat(), gpsData.get(i).getLng(), s, s, i, gpsData.get(i).getStatus(), gpsData.get(i).getIcon_url());
                        clusterItems.add(offsetItem);
                        mClusterManager.addItem(offsetItem);

                        builder.include(new LatLng(gpsData.get(i).getLat(), gpsData.get(i).getLng()));
                        if (myMarker == null) {
                            // Each included device registers the callback again, and only the last
                            // one stays. It builds the bounds at load time, when the builder holds
                            // every included device. If no device is included, no callback is set
                            // and build() is never called on an empty builder.
                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {
                                    LatLngBounds bounds = builder.build();
                                    // The map can finish loading after the fragment is gone.
                                    // Resources and the camera are used only while it is attached.
                                    if (isAdded() && !isDetached()) {
                                        int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                        int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                                        // Padding is 40% of the shorter screen side. For example,
                                        // 1080 x 2340 px gives 432 px.
                                        int padding = (int) (Math.min(width, height) * 0.40);
                                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
                                        googleMap.animateCamera(cu);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
        // Clustering runs even when there is no dashboard data, so markers cleared earlier are
        // also removed from the map.
        if (mClusterManager != null) {
            mClusterManager.cluster();
        }
    }

    /**
     * Runs 300 ms later. Because of that delay, the null checks read the fields as they are when
     * it fires, not when it was posted. The camera is set to zoom 15 here, then moved again by
     * setUpdateLactionData with zoom on.
     */
    private void getCurrentMarkerZoom(Device2 data) {
        new Handler().postDelayed(() -> {

            if (data == null || myMarker == null) {
                return;
            }
            // The marker is only moved once markers exist. An empty list leaves myMarker where it
            // was.
            if (main_markers.size() > 0) {
                myMarker.setPosition(new LatLng(data.getLat(), data.getLng()));
            }
            if (googleMap == null) {
                return;
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.getLat(), data.getLng()), 15));

            setUpdateLactionData(data, true);
        }, 300);
    }

    /**
     * Fills the detail views from one device and moves its marker. With zoom on, it also recentres
     * the camera. It returns early for a null device or when both coordinates are null. If only
     * one coordinate is null it carries on, but skips the address lookup and the marker move.
     */
    private void setUpdateLactionData(Device2 device2, boolean zoom) {

        Log.i("xxx", "xxx setUpdateLactionData");
        if (device2 == null) {
            return;
        }
        if (device2.getLng() == null && device2.getLat() == null) {
            return;
        }

        if (device2.getLng() != null && device2.getLat() != null) {
            GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity,device2.getLat(), device2.getLng(), addressTV , "            ");
        }

        // A stored "speed_unit" of true means Kph, which shows the raw speed. Otherwise the Mph
        // value is cut toward zero, so 9.9 shows as "9 Mph" in lastspeedTV. lastspeedTV3 keeps the
        // full double.
        double speed = baseActivity.convertToMph(device2.getSpeed());
        int speedMph = (int) speed;
        if (baseActivity.store.getBoolean("speed_unit")) {
            lastspeedTV.setText(device2.getSpeed() + " Kph");
            lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + device2.getSpeed() + " Kph");
        } else {
            lastspeedTV.setText(speedMph + " Mph");
            lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + speed + " Mph");
        }
        lastspeedTV2.setText("" + speed);
        // getTime is in seconds and getDate takes milliseconds. The long literal makes the product
        // a long, because a seconds count near 1,700,000,000 times 1000 would overflow an int.
        datedTV.setText(baseActivity.getDate(device2.getTime() * 1000L, "hh:mma"));
        datedTV2.setText(baseActivity.getDate(device2.getTime() * 1000L, "HH:mm"));
        side_menu_expand_dateTV.setText(String.format("%s %s", baseActivity.getResources().getString(R.string.last_updated_with_colon), baseActivity.getDate(device2.getTime() * 1000L, "MMM dd, yyyy hh:mm a")));

        // With one device, index 0 is used. Otherwise clickCount picks the device, and that
        // device's getMainMarker_count is the index into main_markers. Both must be within range
        // of their lists.
        if (main_markers.size() > 0) {
            if (mDashboard.getDevices().size() == 1) {
                myMarker = main_markers.get(mDashboard.getDevices().get(0).getMainMarker_count());
            } else {
                myMarker = main_markers.get(mDashboard.getDevices().get(clickCount).getMainMarker_count());
            }
        }
        if (myMarker != null && device2.getLng() != null && device2.getLat() != null) {
            LatLng latLng = new LatLng(device2.getLat(), device2.getLng());
            myMarker.setPosition(latLng);
        }
        if (zoom && device2.getLat() != null) {

            // A zoom_in of 1 gives street level (20). Any other value uses 15, the same as
            // getCurrentMarkerZoom.
            if (zoom_in == 1) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 20));
            } else {
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device2.getLat(), device2.getLng()), 15));
            }
        }
        battery_desc.setText(device2.getBattery() + "%");
        battery_descS.setText(device2.getBattery() + "%");
        battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + device2.getBattery() + "% " + baseActivity.getTimeAgo(device2.getTime()));
        // "GPS" and "wifi"/"wi-fi" are matched ignoring case. Any other type, including an unknown
        // one, is shown as GSM tracking. The accuracy text is metric when "speed_unit" is set and
        // imperial otherwise.
        if (device2.getLocation_type().equalsIgnoreCase("GPS")) {
            connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));

            if (baseActivity.store.getBoolean("speed_unit")) {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
            } else {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_15_to_60feet));
            }
        } else if (device2.getLocation_type().equalsIgnoreCase("wifi") || device2.getLocation_type().equalsIgnoreCase("wi-fi")) {
            connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
            side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);
            if (baseActivity.store.getBoolean("speed_unit")) {
                disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
            } else {
                disTV.setText(baseActivity.getResources().getString(R.string.location_60_to_300ft));
            }

        } else {
            connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
            side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
            if (baseActivity.store.getBoolean("speed_unit")) {
                disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
            } else {
                disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
            }
        }
        // Battery brackets: 0–15 gives one bar, 16–25 a red/white bar, 26–50 two bars, 51–75 three
        // and 76–100 four. A value below 0 or above 100 falls back to one bar. An APP_THEME of 1
        // picks the black drawables.
        if (device2.getBattery() != null) {
            batteryIV.setVisibility(View.VISIBLE);
            battery_desc.setText(device2.getBattery() + "%");
            battery_descS.setText(device2.getBattery() + "%");
            battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + device2.getBattery() + "% " + baseActivity.getTimeAgo(device2.getTime()));
            if (device2.getBattery() == null) {
                battery_desc.setText("N/A");
                battery_descS.setText("N/A");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " N/A");
            }
            if (device2.getBattery() >= 0 && device2.getBattery() <= 15) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }

            } else if (device2.getBattery() > 15 && device2.getBattery() <= 25) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                }
            } else if (device2.getBattery() > 25 && device2.getBattery() <= 50) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                }
            } else if (device2.getBattery() > 50 && device2.getBattery() <= 75) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                }
            } else if (device2.getBattery() > 75 && device2.getBattery() <= 100) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }
            } else {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            }
        } else {
            battery_desc.setText("N/A");
            battery_descS.setText("N/A");
            battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " N/A");
            if (baseActivity.store.getInt("APP_THEME") == 1) {
                batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
            } else {
                batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
            }
        }
    }

    /**
     * The tag selects the map. 1 is normal, 2 satellite, 3 terrain, 4 normal with the dark style
     * and 5 hybrid. The tag is saved under "MAP_TYPE" as a string. Any other tag does nothing.
     * Only the chosen button gets white_button_bg. The traffic button always mirrors
     * isTrafficEnabled, whatever the type.
     */
    private void changeMapTypeBorder(int tag) {
        switch (tag) {
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // The whole switch body is one scope, so cases 2, 4 and 5 reuse this variable.
                // Each case assigns it before reading it.
                boolean success = false;
                try {
                    mapColorLL.setBackgroundResource(0);
                    // mapNameBoolean picks the style without place names.
                    if (mapNameBoolean) {
                        // setMapStyle returns false when the JSON fails to parse. A missing raw
                        // resource throws NotFoundException instead.
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                    } else {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                        hybridLL.setBackgroundResource(0);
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
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                if (googleMap.isTrafficEnabled()) {
                    trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    trafficLL.setBackgroundResource(0);
                }
                break;
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    hybridLL.setBackgroundResource(0);
                }

                mapView.invalidate();
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "2");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(R.drawable.white_button_bg);
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                if (googleMap.isTrafficEnabled()) {
                    trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    trafficLL.setBackgroundResource(0);
                }
                break;
            case 3:
                // The standard style is set here, so a dark style from an earlier case does not
                // stay on the terrain map.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                mapView.invalidate();
                baseActivity.store.saveString("MAP_TYPE", "3");
                defaultLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(R.drawable.white_button_bg);
                if (googleMap.isTrafficEnabled()) {
                    trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    trafficLL.setBackgroundResource(0);
                }
                break;

            case 4:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    if (mapNameBoolean) {
                        // Dark variants of the same two styles. In this case the success check
                        // sits inside the try, so a missing resource skips it.
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode));
                    } else {
                        success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                        hybridLL.setBackgroundResource(0);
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
                terrainLL.setBackgroundResource(0);
                mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                if (googleMap.isTrafficEnabled()) {
                    trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    trafficLL.setBackgroundResource(0);
                }
                break;

            case 5:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    hybridLL.setBackgroundResource(0);
                }
                mapView.invalidate();
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "5");
                defaultLL.setBackgroundResource(0);
                satelliteLL.setBackgroundResource(0);
                terrainLL.setBackgroundResource(0);
                hybridLL.setBackgroundResource(R.drawable.white_button_bg);
                mapColorLL.setBackgroundResource(0);
                if (googleMap.isTrafficEnabled()) {
                    trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    trafficLL.setBackgroundResource(0);
                }
                break;
        }
    }

    /**
     * It does nothing unless the notification layout exists and an event is given. The speed row
     * is hidden first and only shown again for speed alerts.
     */
    private void showNotification(EventsResponse eventsResponse) {
        if (notificationLL != null) {
            if (eventsResponse != null) {
                notificationLL.setVisibility(View.VISIBLE);

                if (eventsResponse != null) {
                    title.setText(eventsResponse.getMessage());
                    descTV.setText(eventsResponse.getDevice_name());
                    notificationSpeedLL.setVisibility(View.GONE);
                    notificationSpeedTV.setVisibility(View.GONE);
                    // Both animators are cancelled only when both exist, before any new SOS
                    // animation starts.
                    if (anim != null && anim2 != null) {
                        anim.cancel();
                        anim2.cancel();
                    }
                    // "SOS" is matched as a case-sensitive substring. "SPEED" must equal the whole
                    // type, ignoring case.
                    if (eventsResponse.getAlarm_type().contains("SOS")) {
                        // Without a position in the alert, take it from the matching dashboard device
                        if (mDashboard != null && mDashboard.getDevices() != null) {
                            // A coordinate of exactly 0 counts as missing. The device position is
                            // narrowed to float to fit the event.
                            if (eventsResponse.getLat() == 0 || eventsResponse.getLng() == 0) {
                                for (Device2 device : mDashboard.getDevices()) {
                                    if (device.getDevice_id().equals(eventsResponse.getDevice_id())) {
                                        if (device.getLat() != null && device.getLng() != null) {
                                            eventsResponse.setLat(device.getLat().floatValue());
                                            eventsResponse.setLng(device.getLng().floatValue());
                                        }
                                    }
                                }
                            }
                        }

                        // Every SOS alert keeps its animation in this list, so repeated alerts add
                        // entries rather than replacing one.
                        CircleMarkerAnimationModel circleMarkerAnimationModel = baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
                        alertMarkerCircleAnimations.add(circleMarkerAnimationModel);
                    } else if (eventsResponse.getAlarm_type().equalsIgnoreCase("SPEED")) {
                        notificationSpeedLL.setVisibility(View.VISIBLE);
                        notificationSpeedTV.setVisibility(View.VISIBLE);
                        if (baseActivity.store.getBoolean("speed_unit")) {
                            notificationSpeedTV.setText(eventsResponse.getSpeed() + " Kph");
                        } else {
                            int speed = (int) baseActivity.convertToMph(eventsResponse.getSpeed());
                            notificationSpeedTV.setText(speed + " Mph");
                        }
                    }

                    linearLayout_notifTime.setVisibility(View.VISIBLE);
                    linearLayout_notifCenterDetails.setVisibility(View.VISIBLE);
                    clearTV.setVisibility(View.VISIBLE);
                    updateAlertTimer(eventsResponse);

                }
            }
        }
    }

    // Shows a circle around the device position and clears it again after 30 seconds
    private void showCircleOnMapFor30Seconds(Device2 device2) {
        // The flag stays true until the delayed task below runs. It is not cleared anywhere else
        // in this method.
        thirthySecondsInProgress = true;

        Circle selectedCircle = baseActivity.addCircleOnMarker(new LatLng(device2.getLat(), device2.getLng()), googleMap);

        gsmCircles.add(selectedCircle);

        mHandlerGSMLocation.removeCallbacks(null);
        // 30000 ms is 30 seconds. After that, all GSM circles are removed and both GSM selection
        // flags are reset.
        mHandlerGSMLocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearGSMCirclers();
                // The task reads the eventsResponse field when it runs, not when it was posted.
                // The notification is hidden only for an exact "GSM" type.
                if (eventsResponse.getAlarm_type().equals("GSM")) {
                    notificationLL.setVisibility(View.GONE);
                }
                hasSelectedGSMLocation = false;
                hasSelectedGSMLocationNotif = false;
                mHandlerRefresh.removeCallbacks(null);
                thirthySecondsInProgress = false;
            }
        }, 30000);
    }

    @Override
    public void onPause() {
        Log.i("xxx","xxx onPause");
        if(baseActivity.alertDialog!=null) {
            baseActivity.alertDialog.dismiss();
        }
        IsOnPause=true;

        DoneSettingPushwooshEmailAndDevicesTags=false;

        if(mapView!=null)
            mapView.onPause();

        super.onPause();

        if(timer!=null){
            timer.cancel();
        }

        click_marker=false;

        // Cancelling needs the stored id. The fetcher is cleared together with the request so the
        // next start builds a new one.
        if(getUpdateLoction!=null && oneTimeWorkid!=null){
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkid);
            getUpdateLoction=null;
            oneTimeWorkRequest=null;
        }

        if(getSingleGPSWorkerFetcher!=null && oneTimeWorkidForGetSingleGPS!=null){
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkidForGetSingleGPS);
            getSingleGPSWorkerFetcher=null;
            oneTimeWorkRequestToGetSingleGPS=null;
        }

        doneUpdatingEachDeviceWithGetSingleGPS=false;

        doneSettingCurrentDevice=false;

    }

    private void updateAlertTimer(EventsResponse event){
        // A Handler built without a Looper binds to the calling thread's Looper, so this method
        // must run on the main thread for the label updates to reach the UI.
        Handler mHandler = new Handler();
        HashMap<String,Timer> timerHashMap=new HashMap();

        Timer timerToCancel=null;
        long diffSeconds = ((new Date()).getTime() - (new Date(event.getCreated())).getTime())/1000;
        String time=convertSecondsToElapsed(diffSeconds);
        this.timeTV.setText(time);
        timerToCancel=timerHashMap.get(String.valueOf(event.getDevice_id()));
        if(timerToCancel!=null) {
            timerToCancel.cancel();
        }
        if(timer!=null){
            // A cancelled java.util.Timer cannot schedule again, so a fresh Timer is always
            // created after cancelling the old one.
            timer.cancel();
            timer = new Timer();
        }else{
            timer = new Timer();
        }

        // Ticks the elapsed-time label once per second on the main thread
        timer.scheduleAtFixedRate( new TimerTask() {
            public void run() {
                Runnable updateTimerRunnable=() -> {
                    if(timeTV==null)
                        return;
                    String newTime=incrementCounterText(timeTV.getText().toString());
                    timeTV.setText(newTime);
                };
                mHandler.post(updateTimerRunnable);
            }
        }, 0, 1000 );
        timerHashMap.put(String.valueOf(event.getDevice_id()),timer);
    }

    @Override
    protected String convertSecondsToElapsed(long totalSeconds){
        long hours = totalSeconds / 3600;
        totalSeconds -= hours * 3600;
        long minutes = totalSeconds / 60;
        long seconds=totalSeconds - minutes *60;
        return hours>0?String.format("%d:%02d:%02d", hours,minutes,seconds): String.format("%02d:%02d", minutes,seconds);
    }

    @Override
    protected String incrementCounterText(String text){
        String newText="";
        String[] currentTimeString=text.split(":");
        if(currentTimeString.length==3){
            long hours=Integer.parseInt(currentTimeString[0]);
            long minutes=Integer.parseInt(currentTimeString[1]);
            long seconds=Integer.parseInt(currentTimeString[2]);
            long totalSeconds=hours * 3600;
            totalSeconds+=minutes *60;
            totalSeconds+=seconds+1;
            newText=convertSecondsToElapsed(totalSeconds);
        }else{
            // When either part is empty, nothing is parsed and an empty string is returned.
            if(!currentTimeString[0].isEmpty() && !currentTimeString[1].isEmpty()) {
                long minutes=Integer.parseInt(currentTimeString[0]);
                long seconds=Integer.parseInt(currentTimeString[1]);
                newText=convertSecondsToElapsed(minutes*60+seconds+1);
            }
        }
        return newText;
    }

    private void gotoZoneScreen() {
        ZonesTabFragment goToZonesTabFragment=new ZonesTabFragment();
        Bundle bundle = new Bundle();
        // clickCount must index an existing device. The device is a Parcelable so it can travel in
        // the Bundle, and the current theme goes along with it.
        bundle.putParcelable("location", mDashboard.getDevices().get(clickCount));
        bundle.putBoolean("darkTheme", darkTheme);
        goToZonesTabFragment.setArguments(bundle);
        gotoFragmentWithStack(goToZonesTabFragment);
    }

    private void HideSideMenuLayoutItems() {
        // INVISIBLE keeps each item's layout space, unlike GONE, so the menu does not collapse
        // while hidden.
        zoom_inIV.setVisibility(View.INVISIBLE);
        side_menu_collapse_zoom.setVisibility(View.INVISIBLE);
        side_menu_expand_zoomTV.setVisibility(View.INVISIBLE);
        deviceSettingsLL.setVisibility(View.INVISIBLE);
        viewTrackerHistory.setVisibility(View.INVISIBLE);
        beepFFL.setVisibility(View.INVISIBLE);
        shareFFL.setVisibility(View.INVISIBLE);
        zoneFFL.setVisibility(View.INVISIBLE);
        batteryFFL.setVisibility(View.INVISIBLE);
        connectionFFL.setVisibility(View.INVISIBLE);
        dateFFL.setVisibility(View.INVISIBLE);
        addressLL.setVisibility(View.INVISIBLE);
        speedFFL.setVisibility(View.INVISIBLE);
        // showSideMenuLayoutItems does not restore lockFFL, so once hidden here it stays hidden.
        if(lockFFL.getVisibility()==View.VISIBLE){
            lockFFL.setVisibility(View.INVISIBLE);
        }
    }

    private void showSideMenuLayoutItems() {
        zoom_inIV.setVisibility(View.VISIBLE);
        side_menu_collapse_zoom.setVisibility(View.VISIBLE);
        side_menu_expand_zoomTV.setVisibility(View.VISIBLE);
        deviceSettingsLL.setVisibility(View.VISIBLE);
        viewTrackerHistory.setVisibility(View.VISIBLE);
        beepFFL.setVisibility(View.VISIBLE);
        shareFFL.setVisibility(View.VISIBLE);
        zoneFFL.setVisibility(View.VISIBLE);
        batteryFFL.setVisibility(View.VISIBLE);
        connectionFFL.setVisibility(View.VISIBLE);
        dateFFL.setVisibility(View.VISIBLE);
        addressLL.setVisibility(View.VISIBLE);
        speedFFL.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showSideMenuLayout: the 270 degree battery rotation and the 4 px paddings (setPadding
     * takes pixels) return to 0, and the expanded labels go GONE.
     */
    private void hideSideMenuLayout() {
        side_menu_expand_pushTV.setVisibility(View.GONE);
        side_menu_expand_zoomTV.setVisibility(View.GONE);
        side_menu_expand_settingsTV.setVisibility(View.GONE);
        side_menu_expand_historyTV.setVisibility(View.GONE);
        side_menu_expand_beepTV.setVisibility(View.GONE);
        side_menu_expand_shareTV.setVisibility(View.GONE);
        side_menu_expand_zoneTV.setVisibility(View.GONE);
        battery_descLL.setVisibility(View.GONE);
        batteryIV.setRotation(0);
        batteryIV.setPadding(0,0,0,0);
        side_menu_collapse_speed.setImageResource(R.drawable.ic_speed_3);
        side_menu_collapse_speed.setPadding(0,0,0,0);
        battery_descS.setVisibility(View.VISIBLE);
        datedTV2.setVisibility(View.VISIBLE);
        datedIV.setImageResource(R.drawable.ic_access_time_white);
        datedIV.setPadding(0,0,0,0);
        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
        lastSpeedLL.setVisibility(View.GONE);
        lastspeedTV2.setVisibility(View.VISIBLE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        disTV.setVisibility(View.GONE);
        side_menu_collapse_connection_type.setVisibility(View.VISIBLE);
        addressTV.setVisibility(View.GONE);

        side_menu_expand_wifiLL.setVisibility(View.GONE);
        side_menu_expand_datedLL.setVisibility(View.GONE);
        side_menu_expand_addressLL.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);

        lastspeedTV3.setVisibility(View.GONE);

        lastspeedIV.setRotation(0);
        connectionIV.setRotation(0);
        battery_descIV.setRotation(0);

    }

    /**
     * Collapses the address and date details and resets their arrow rotations without touching the
     * rest of the menu.
     */
    private void hideSideMenuLayoutOthers() {
        addressTV.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        addressIV.setRotation(0);
        dateIV.setRotation(0);
        disTV.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
    }

    private void showSideMenuLayout() {
        side_menu_expand_pushTV.setVisibility(View.VISIBLE);
        side_menu_expand_zoomTV.setVisibility(View.VISIBLE);
        side_menu_expand_settingsTV.setVisibility(View.VISIBLE);
        side_menu_expand_historyTV.setVisibility(View.VISIBLE);
        side_menu_expand_beepTV.setVisibility(View.VISIBLE);
        side_menu_expand_shareTV.setVisibility(View.VISIBLE);
        side_menu_expand_zoneTV.setVisibility(View.VISIBLE);
        side_menu_collapse_connection_type.setVisibility(View.GONE);
        battery_descLL.setVisibility(View.VISIBLE);
        batteryIV.setRotation(270);
        batteryIV.setPadding(4,4,4,4);
        side_menu_collapse_speed.setImageResource(R.drawable.ic_speed_3);
        side_menu_collapse_speed.setPadding(4,4,4,4);
        battery_descS.setVisibility(View.GONE);
        datedTV2.setVisibility(View.GONE);
        datedIV.setImageResource(R.drawable.date_time);
        lastSpeedLL.setVisibility(View.VISIBLE);
        lastspeedTV2.setVisibility(View.GONE);

        side_menu_expand_wifiLL.setVisibility(View.VISIBLE);
        side_menu_expand_datedLL.setVisibility(View.VISIBLE);
        side_menu_expand_addressLL.setVisibility(View.VISIBLE);

    }

    private void gotoDeviceSettingFragment() {
        // A null or empty device list makes this a no-op. Otherwise clickCount must be a valid
        // index into the list.
        if(mDashboard.getDevices()==null){
            return;
        }else if(mDashboard.getDevices().size()==0) {
            return;
        }
        baseActivity.DismissServerSnackBar();
        DeviceSettingsFragment deviceSettingsFragment=new DeviceSettingsFragment();
        Bundle args = new Bundle();
        args.putParcelable("device",mDashboard.getDevices().get(clickCount));
        deviceSettingsFragment.setArguments(args);

        gotoFragmentWithStack(deviceSettingsFragment);
    }

    private void getCurrentLocation(){
        // setMyLocationEnabled below needs the fine location permission, so the camera moves only
        // inside permGranted.
        baseActivity.checkSelfPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},new BaseActivity.PermissionCallback() {
            @Override
            public void permGranted(){
                showSnackBarH(baseActivity.getResources().getString(R.string.zooming_to_your_smartphone_location));
                LocationUtil.LocationUpdateListener locationUpdateListener=new LocationUtil.LocationUpdateListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if(googleMap!=null) {
                            googleMap.setMyLocationEnabled(true);
                            CameraUpdate center =
                                    CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(),
                                            location.getLongitude()));
                            googleMap.moveCamera(center);
                            // The second moveCamera replaces the first and sets zoom level 18 on
                            // the same point.
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18.0F));
                        }
                        // The progress dialog is stopped on success, error and denial, so no path
                        // leaves it showing.
                        baseActivity.stopProgressDialog();

                    }

                    @Override
                    public void onLocationError(String error) {
                        baseActivity.stopProgressDialog();
                        showSnackBar("location : "+error);
                    }
                };

                LocationUtil mLocationUtility = LocationUtil.with(baseActivity, locationUpdateListener);
                mLocationUtility.doContinuousLocation(false);
            }

            @Override
            public void permDenied() {
                baseActivity.stopProgressDialog();
            }
        });
    }

    private void updateMarker() {
        // The request is built on a new single-thread executor, and enqueue itself is
        // asynchronous. Retrofit on Android delivers the callbacks on the main thread, which is
        // why they can touch views.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This returns only when the list exists and is empty, because any clickCount of
                // zero or more is above -1.
                if(mDashboard.getDevices()!=null && mDashboard.getDevices().size()==0
                        && clickCount> mDashboard.getDevices().size()-1)
                    return;

                // The device is fetched only when clickCount is a valid index and the entry is not
                // null. Otherwise the method ends without a request.
                if(mDashboard.getDevices()!=null && clickCount< mDashboard.getDevices().size()
                        && mDashboard.getDevices().get(clickCount)!=null) {

                    APIv3GetLocationRequest aPIv3GetLocationRequest = new APIv3GetLocationRequest();

                    aPIv3GetLocationRequest.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());
                    Call<Void> updateLocationResponseCall = baseActivity.retrofitClient.hitGetLocation(accessToken, baseActivity.store.getString("accountId"), aPIv3GetLocationRequest);

                    updateLocationResponseCall.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            // Only 200 and 401 are handled. Every other status is ignored without
                            // feedback.
                            switch (response.code()) {
                                case 200:
                                    // A 200 only means the location request was accepted. The new
                                    // position is read afterwards by getUpdateLoc.
                                    getUpdateLoc();
                                    break;
                                case 401:
                                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                    // On 401, the notification token flag is set to false along
                                    // with showing the message.
                                    baseActivity.setNotificationToken(false);
                                    break;
                            }
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // Stops the refresh spin so the button does not keep animating after a
                            // failed call. Retry runs the whole request again.
                            refreshV.clearAnimation();
                            baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    baseActivity.DismissServerSnackBar();
                                    updateMarker();
                                }
                            });
                        }
                    });

                }
            }
        });
        executor.shutdown();
    }

    private void startServiceGetSingleGPS() {
        // Once onPause has run, no new worker is queued, so nothing is scheduled after onPause has
        // cancelled the pending work.
        if(IsOnPause)
            return;

        Log.i("xxx","xxx startServiceGetSingleGPS");

        if(mDashboard.getDevices()!=null && mDashboard.getDevices().size()==0
                && clickCount> mDashboard.getDevices().size()-1)
            return;

        if(mDashboard.getDevices()!=null && clickCount< mDashboard.getDevices().size()
                && mDashboard.getDevices().get(clickCount)!=null) {

            try {
                // The fetcher is built once and then reused. onPause cancels the work only when
                // both the fetcher and the id are set, and then clears the fetcher.
                if(getSingleGPSWorkerFetcher==null)
                    getSingleGPSWorkerFetcher=new GetSingleGPSWorkerFetcher(baseActivity, mDashboard,this);

                // java.time.Duration exists only from API 26, so older devices take the TimeUnit
                // overload; both give the same 120 second initial delay before the worker runs.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    oneTimeWorkRequestToGetSingleGPS = new OneTimeWorkRequest.Builder(GetSingleGPSWorker.class)
                            .setInitialDelay(Duration.ofSeconds(120))
                            .setInputData(createInputData())
                            .build();
                } else {
                    oneTimeWorkRequestToGetSingleGPS = new OneTimeWorkRequest.Builder(GetSingleGPSWorker.class)
                            .setInitialDelay(120, TimeUnit.SECONDS)
                            .setInputData(createInputData())
                            .build();
                }
                // The id is kept so onPause can cancel this request. Each call replaces the stored
                // id, so onPause cancels only the most recently enqueued request.
                oneTimeWorkidForGetSingleGPS = oneTimeWorkRequestToGetSingleGPS.getId();
                // Enqueue the work request
                WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequestToGetSingleGPS);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This is the single click dispatcher for every view on the screen, chosen by view id.
     * super.onClick runs first so the base fragment can handle its shared views. The whole switch
     * sits in a catch-all, so any exception is printed and that click is dropped rather than
     * ending the activity. This includes a bad device index, a null unboxed Integer or a failed
     * cast.
     */
    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                case R.id.fencesViewLL:
                    // Showing fences fetches the zones for the device id kept under
                    // "currentDeviceId". Hiding removes each overlay from the map but leaves the
                    // list itself unchanged.
                    if (showGroundOverlays) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_fences", "Main Map Options Popup Icons",
                                "click", "Show Fences. Shows the fences that are linked to the device on the Main Map", "");
                        showGroundOverlays = false;
                        getAsignZone(baseActivity.store.getString("currentDeviceId"));
                    } else {
                        showGroundOverlays = true;
                        for (int i = 0; i < groundOverlayList.size(); i++) {
                            groundOverlayList.get(i).remove();
                        }
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_fences", "Main Map Options Popup Icons",
                                "click", "Show Fences. If it was previously enabled, it will hide the fences linked to the device on the Main Map", "");
                    }
                    break;

                case R.id.beepFFL:
                    showBeepDialog();
                    break;

                case R.id.namesViewLL:
                    if (showMarkerTextView) {
                        showMarkerTextView = false;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_device_name", "Main Map Options Popup Icons",
                                "click", "Device Name. If name was previously hidden, it will show the device names under the device icons", "");

                    } else {
                        showMarkerTextView = true;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_device_name", "Main Map Options Popup Icons",
                                "click", "Device Name. Since the name is shown by default, it will hide the device names under the device icons", "");
                    }
                    // The device-name flag is fixed into each MarkerClusterItem when it is built,
                    // so changing it means clearing and rebuilding every item. The cluster manager
                    // is created on first use if the map has not set it up yet. Animation is
                    // turned off so the rebuilt markers appear without a transition.
                    if (mClusterManager == null) setUpClusterer();
                    mClusterManager.setAnimation(false);
                    // The cluster manager, the marker lists and clusterItems are cleared together
                    // so they stay in step when the items are added again below.
                    mClusterManager.clearItems();
                    main_markers.clear();
                    textView_markers.clear();
                    clusterItems.clear();

                    if ((mDashboard != null) && (mDashboard.getDevices() != null)) {
                        // With exactly one device there is no zero-coordinate check. The item
                        // always gets index 0, and the camera moves at once to zoom 15 on that
                        // device instead of fitting bounds.
                        if (mDashboard.getDevices().size() == 1) {
                            List<Device2> newList = mDashboard.getDevices();
                            mDashboard.getDevices().get(0).setClickCount(0);
                            mDashboard.getDevices().get(0).setMainMarker_count(0);
                            newList.get(0).setClickCount(0);
                            String fieldname;
                            // An empty or null device name falls back to the numeric device id as
                            // the marker title.
                            if (newList.get(0).getDevice_name() == null || newList.get(0).getDevice_name().equals(""))
                                fieldname = String.valueOf(newList.get(0).getDevice_id());
                            else fieldname = newList.get(0).getDevice_name();

                            if (newList.get(0).getLat() != null && newList.get(0).getLng() != null) {
                                MarkerClusterItem offsetItem = new MarkerClusterItem(newList.get(0).getLat(), newList.get(0).getLng(), fieldname, fieldname, 0,
                                        newList.get(0).getStatus(), newList.get(0).getIcon_url(), showMarkerTextView);
                                clusterItems.add(offsetItem);
                                mClusterManager.addItem(offsetItem);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                        new LatLng(newList.get(0).getLat(), newList.get(0).getLng()), 15));
                                ((MainActivity) baseActivity).setCrossToolbarLocDEV2(newList.get(0));
                            }
                        } else {
                            // With two or more devices, a device is plotted only if it has both
                            // coordinates and neither is exactly 0, so 0 counts as "no fix".
                            // setClickCount(i) keeps the device's index in the full list, while
                            // setMainMarker_count(count) numbers only the plotted devices. For
                            // example, with devices [A at 0,0; B; C], B gets clickCount 1 and
                            // marker count 0, and C gets clickCount 2 and marker count 1.
                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            int count = 0;
                            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                                if ((mDashboard.devices != null)
                                        && (mDashboard.devices.get(i).getLat() != null)
                                        && (mDashboard.devices.get(i).getLng() != null)
                                        && (mDashboard.devices.get(i).getLat() != 0)
                                        && (mDashboard.devices.get(i).getLng() != 0)) {
                                    List<Device2> newList = mDashboard.getDevices();
                                    alertDeviceList.addAll(mDashboard.getDevices());
                                    newList.get(i).setClickCount(i);
                                    mDashboard.getDevices().get(i).setClickCount(i);
                                    newList.get(i).setMainMarker_count(count);
                                    count++;

                                    String fieldname;
                                    if (newList.get(i).getDevice_name() == null || newList.get(i).getDevice_name().equals(""))
                                        fieldname = String.valueOf(newList.get(i).getDevice_id());
                                    else fieldname = newList.get(i).getDevice_name();
                                    MarkerClusterItem offsetItem = new MarkerClusterItem(newList.get(i).getLat(), newList.get(i).getLng(), fieldname, fieldname, i,
                                            newList.get(i).getStatus(), newList.get(i).getIcon_url(), showMarkerTextView);
                                    clusterItems.add(offsetItem);
                                    mClusterManager.addItem(offsetItem);
                                    builder.include(new LatLng(newList.get(i).getLat(), newList.get(i).getLng()));
                                    // The bounds fit waits for the map-loaded callback because
                                    // newLatLngBounds needs a laid-out map. build() runs inside
                                    // the callback after the loop has finished, so the shared
                                    // builder already holds every included point. A later
                                    // registration replaces an earlier one, so one fit covers all
                                    // plotted devices. It is skipped whenever myMarker is set.
                                    if (myMarker == null) {
                                        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                            @Override
                                            public void onMapLoaded() {
                                                LatLngBounds bounds = builder.build();
                                                // Worked example: on a 1080 x 2220 px screen, size =
                                                // min(1080, 2220) * 0.4 = 432 px of padding on each
                                                // side. Width and height are passed explicitly so
                                                // the bounds update does not depend on the map
                                                // view's own measured size.
                                                final int size = (int) (Math.min(baseActivity.getResources().getDisplayMetrics().widthPixels,
                                                        baseActivity.getResources().getDisplayMetrics().heightPixels) * 0.4); // padding: 40% of the smaller screen side
                                                int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                                int height = baseActivity.getResources().getDisplayMetrics().heightPixels;

                                                CameraUpdate cu1 = CameraUpdateFactory.newLatLngBounds(
                                                        bounds, width, height, size);
                                                googleMap.animateCamera(cu1);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // cluster() must run after items are cleared and added, or the map keeps
                    // showing the old markers.
                    mClusterManager.cluster();
                    break;

                case R.id.clearTV:
                    hitClearAlert();
                    break;

                // The aeroplane, speaker and lock rows share one pattern. They show a spinning
                // "processing" state first, then request the status with mode 3 (aeroplane), 2
                // (speaker) or 1 (lock) for the device at clickCount. Each feature flag is tested
                // separately, so a device with both flags triggers both requests.
                case R.id.aeroplaneLL:
                    Animation myAnim = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
                    aeroplaneIV.setImageResource(R.drawable.ic_processing_red);
                    aeroplaneIV.startAnimation(myAnim);
                    aeroplaneTV.setText(baseActivity.getResources().getString(R.string.processing));
                    aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica())
                        getLeicaStatus2(3);
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo())
                        getSomitomoStatus2(3);
                    break;
                case R.id.speakerLL:
                    Animation myAnim1 = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
                    speakerIV.setImageResource(R.drawable.ic_processing_red);
                    speakerIV.startAnimation(myAnim1);
                    speakerTV.setText(baseActivity.getResources().getString(R.string.processing));
                    speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica())
                        getLeicaStatus2(2);
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo())
                        getSomitomoStatus2(2);

                    break;
                case R.id.lockLL:


                    Animation myAnim2 = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
                    lockIV.setImageResource(R.drawable.ic_processing_red);
                    lockIV.startAnimation(myAnim2);
                    lockTV.setText(baseActivity.getResources().getString(R.string.processing));
                    lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica())
                        getLeicaStatus2(1);
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo())
                        getSomitomoStatus2(1);

                    break;
                // This restores the collapsed lock row and hides the lock dialog if it is open.
                case R.id.closeExpandLLIV:
                    lockFFL.setVisibility(View.VISIBLE);
                    lockFFL2.setVisibility(View.GONE);
                    if (lockDialog.getVisibility() == View.VISIBLE)
                        lockDialog.setVisibility(View.GONE);
                    break;
                case R.id.okayBT:
                    lockDialog.setVisibility(View.GONE);
                    break;
                case R.id.deviceSettingsLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_device_settings", "Main Map Sidebar",
                            "click", "Settings. Go to “Device Settings” screen", "");
                    gotoDeviceSettingFragment();
                    break;

                case R.id.shareFFL:
                    getShareItemInfo();
                    break;

                case R.id.batteryLL:
                case R.id.battery_descLL:
                    // For the battery, speed, date and connection rows, the visibility of the
                    // detail text is the toggle state. Expanding turns the arrow 180 degrees and
                    // switches to the green right-corner background, and collapsing reverses both.
                    if (battery_descSS.getVisibility() == View.GONE) {
                        battery_descSS.setVisibility(View.VISIBLE);
                        battery_descIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_battery_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Battery level (Available only after Main_Sidebar_expand2). Will expand the battery label to give further information", "");
                        batteryFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_battery_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Battery level (Available only after Expand_battery_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        battery_descSS.setVisibility(View.GONE);
                        battery_descIV.setRotation(0f);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.viewAllTrackersIV:
                case R.id.viewAllTrackersLL:
                case R.id.viewAllTrackersTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_view_all_tracker", "Main Map",
                            "View all and icon. Zooms out to include all the devices", "");
                    clickViewAll();
                    break;

                case R.id.lastSpeedLL:
                    if (lastspeedTV3.getVisibility() == View.GONE) {
                        lastspeedTV3.setVisibility(View.VISIBLE);
                        lastspeedIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Speed (Available only after Main_Sidebar_expand2). Will expand the Speed label to give further information", "");
                        speedFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        lastspeedTV3.setVisibility(View.GONE);
                        lastspeedIV.setRotation(0f);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Speed level (Available only after Expand_Speed_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                // The sidebar's collapsed speed icon runs the same toggle as the expanded speed
                // row, so both views stay in one state.
                case R.id.side_menu_collapse_speed:
                case R.id.side_menu_collapse_speedLL:
                    if (lastspeedTV3.getVisibility() == View.GONE) {
                        lastspeedTV3.setVisibility(View.VISIBLE);
                        lastspeedIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Speed (Available only after Main_Sidebar_expand2). Will expand the Speed label to give further information", "");
                        speedFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        lastspeedTV3.setVisibility(View.GONE);
                        lastspeedIV.setRotation(0f);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_speed_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Speed level (Available only after Expand_Speed_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;

                case R.id.side_menu_expand_datedLL:
                case R.id.side_menu_collapse_date_time:
                    if (side_menu_expand_dateTV.getVisibility() == View.GONE) {
                        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
                        dateIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_time_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Time (Available only after Main_Sidebar_expand2). Will expand the Date and Time label to give further information", "");
                        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        dateIV.setRotation(0f);
                        side_menu_expand_dateTV.setVisibility(View.GONE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_time_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Time (Available only after Expand_Time_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;

                case R.id.side_menu_collapse_connection_type:
                case R.id.side_menu_expand_wifiLL:
                    if (disTV.getVisibility() == View.GONE) {
                        disTV.setVisibility(View.VISIBLE);
                        connectionIV.setRotation(180);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_tracking_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Tracking type (Available only after Main_Sidebar_expand2). Will expand the Tracking type label to give further information", "");
                        connectionFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        connectionIV.setRotation(0f);
                        disTV.setVisibility(View.GONE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_tracking_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Tracking type (Available only after Expand_tracking_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;

                case R.id.addressLL:
                case R.id.side_menu_collapse_address:
                    // Opening or closing the address row also closes the map-type popup. Here the
                    // visible check comes first, and the address row uses the bottom-row
                    // background when collapsed.
                    if (map_details.getVisibility() == View.VISIBLE) {
                        map_details.setVisibility(View.GONE);
                    }
                    if (addressTV.getVisibility() == View.VISIBLE) {
                        addressTV.setVisibility(View.GONE);
                        addressIV.setRotation(0f);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_address_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing right beside the Address (Available only after Main_Sidebar_expand2). Will expand the Address information label to give further information", "", null);
                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                    } else {
                        addressIV.setRotation(180);
                        addressTV.setVisibility(View.VISIBLE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_address_label", "Main Map Sidebar",
                                "click", "Double Arrows pointing left beside the Address (Available only after Expand_Address_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    }
                    break;
                case R.id.alertsLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_alerts", "Main Map",
                            "Alert icon, go to “Notification ” screen", "");
                    ((MainActivity) baseActivity).hideToolbar();
                    notification_redV.setVisibility(View.GONE);
                    // Alerts are cleared only after an events response has been received.
                    if (eventsResponse != null) hitClearAlert();
                    ArrayList<Device2> newList;
                    // The cast requires getDevices() to return an ArrayList, because
                    // putParcelableArrayList needs one. Otherwise the cast throws and the
                    // catch-all drops the click.
                    newList = (ArrayList<Device2>) mDashboard.getDevices();
                    NHFragment fragment = new NHFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("LOCATION_LIST", newList);
                    baseActivity.store.saveString("DeviceId_Notification", baseActivity.store.getString("currentDeviceId"));
                    bundle.putString("currentDeviceId", baseActivity.store.getString("currentDeviceId"));
                    fragment.setArguments(bundle);
                    gotoFragmentWithStack(fragment);
                    break;

                case R.id.viewTrackerHistory:
                case R.id.side_menu_collapse_history:
                    // History does nothing until a device has been selected. While the
                    // "LOCATION_UPDATE" flag is set, an alert is shown instead of opening history.
                    if (clickCount != null) {
                        if (baseActivity.store.getBoolean("LOCATION_UPDATE")) {
                            showAlert("location");
                        } else {
                            if ((mDashboard.getDevices().get(clickCount).getDevice_name() != null)
                                    && !mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase(""))
                                baseActivity.store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());
                            else
                                baseActivity.store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
                            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_history_reports", "Main Map Sidebar",
                                    "click", "History. Go to “Device History Reports” screen", "");
                            ViewHistoryFragment mApFragment = new ViewHistoryFragment();
                            ArrayList<Device2> newList1;
                            newList1 = (ArrayList<Device2>) mDashboard.getDevices();
                            bundle = new Bundle();
                            bundle.putParcelableArrayList("LOCATION_LIST", newList1);
                            mApFragment.setArguments(bundle);
                            // The selected device is also stored on the activity, so the history
                            // screen and the toolbar refer to the same device.
                            baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                            if (mDashboard.getDevices().get(clickCount) != null)
                                ((MainActivity) baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                            gotoFragmentWithStack(mApFragment);
                        }
                    }
                    break;

                case R.id.side_menu_collapse_share:
                    getShareItemInfo();
                    break;

                case R.id.side_menu_collapse_settings:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_device_settings", "Main Map Sidebar",
                            "click", "Settings. Go to “Device Settings” screen", "");
                    gotoDeviceSettingFragment();
                    break;

                case R.id.side_menu_collapse_beep:
                    showBeepDialog();
                    break;

                case R.id.lockFFL:
                case R.id.side_menu_collapse_lock:
                    lockFFL.setVisibility(View.GONE);
                    lockFFL2.setVisibility(View.VISIBLE);
                    break;

                case R.id.right_btn:
                    // The visibility of fabLL is the open or closed state of the options popup.
                    // The icon swaps between the add and apps images to match.
                    if (fabLL.getVisibility() == View.GONE) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_main_map_options", "Main Map",
                                "click", "Icon with the 9 squares, Opens the “Main Map Option Popup Icons” screen", "");
                        fabIV.startAnimation(rotate_forward);
                        streetViewLL.startAnimation(fab_open);
                        directionViewLL.startAnimation(fab_open);
                        fabIV.setImageResource(R.drawable.ic_add);
                        fabLL.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_options", "Main Map Options Popup Icons",
                                "click", "Circled X. Closes the “Main Map Options Popup Icons” screen", "");
                        fabIV.startAnimation(rotate_backward);
                        fabIV.clearAnimation();
                        streetViewLL.startAnimation(fab_close);
                        directionViewLL.startAnimation(fab_close);
                        fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                        fabLL.setVisibility(View.GONE);
                    }
                    break;

                case R.id.side_menu_expand_pushTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_sidebar",
                            "Main Map Sidebar", "click",
                            "Double Arrows pointing left and Close. (Is available only after Main_Sidebar_expand2 action). Will close the sidebar, leaving only the top Double Arrows", "");

                    // Closing the expanded sidebar collapses every detail label and resets every
                    // arrow rotation, so reopening starts from the plain layout.
                    HideSideMenuLayoutItems();
                    addressTV.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);
                    addressIV.setRotation(0f);
                    dateIV.setRotation(0f);
                    disTV.setVisibility(View.GONE);
                    lastspeedTV3.setVisibility(View.GONE);
                    lastspeedIV.setRotation(0f);
                    hideSideMenuLayout();
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                    connectionIV.setRotation(0f);
                    battery_descIV.setRotation(0f);
                    battery_descSS.setVisibility(View.GONE);
                    break;
                // The push button cycles through three states. From collapsed (zoom icon hidden)
                // it shows the icons only and resets every row background. From icons without
                // labels it adds the labels. From the labelled state it collapses everything.
                case R.id.pushButton:
                    side_menu_main_LL.setVisibility(View.VISIBLE);
                    if (zoom_inIV.getVisibility() != View.VISIBLE) {
                        side_menu_expand_LL.setVisibility(View.VISIBLE);
                        showSideMenuLayoutItems();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                        hideSideMenuLayout();
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand1", "Main Map Sidebar",
                                "click", "Double Arrows (when only double arrows is showing while the rest is hidden). Will expand the side bar to show the following icons: Zoom In, Settings, History, Beep, Share, Geo Fence, Battery, Speed, Tracking Type, Last Updated Time, Last location)", "");
                    } else if (zoom_inIV.getVisibility() == View.VISIBLE && side_menu_expand_zoomTV.getVisibility() != View.VISIBLE) {
                        showSideMenuLayout();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand2", "Main Map Sidebar",
                                "click", "Double Arrows (when only the icons are visible). Will expend the sidebar to show the following icons and their name: Zoom In, Settings, History, Beep, Share, Geo Fence, {Last Battery %}, {Last Recorded Speed + Speed Unit}, Tracking, {Last update time}, Address). Moreover, double arrows icon will appear beside the following icons: Battery, Speed, Tracking, Time and Address)", "");
                    } else {
                        HideSideMenuLayoutItems();
                        hideSideMenuLayout();
                        hideSideMenuLayoutOthers();
                    }
                    break;
                case R.id.mapFFL:
                    if (map_details.getVisibility() == View.GONE) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_map_type", "Main Map",
                                "Map type and icon. Opens “Main Map Type Popup” screen", "");
                        map_details.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_type", "Main Map Type Popup",
                                "click", "Map Type and icon. Closes the “Main Map Type Popup” Screen if opened", "");
                        map_details.setVisibility(View.GONE);
                    }
                    break;
                // Street view opens at the fragment's stored latitude and longitude, passed as
                // double extras "LAT" and "LNG".
                case R.id.streetViewLL:
                    Map<String, String> params = new HashMap<>();

                    params.put("lat", latitude + "");
                    params.put("lng", longitude + "");
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_street_view", "Main Map Options Popup Icons",
                            "click", "Street View. Opens “Main Map Street View” screen", "");
                    Intent intent = new Intent(baseActivity, StreetViewActivity.class);
                    intent.putExtra("LAT", latitude);
                    intent.putExtra("LNG", longitude);
                    startActivity(intent);
                    break;
                case R.id.directionViewLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_get_direction",
                            "Main Map Options Popup Icons", "click", "Direction and icon. Opens “Get directions Popup” screen", "");
                    directionDialog();
                    break;
                case R.id.storeLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_store", "Main Map",
                            "Store with icon go to https://shop.example/collections/gps-trackers", "");
                    intent = new Intent(baseActivity, WebViewActivity.class);
                    intent.putExtra("URL", "https://shop.example/collections/gps-trackers");
                    startActivity(intent);
                    break;
                // Map types are passed to changeMapTypeBorder as 1 (white), 2 (satellite), 3
                // (terrain), 4 (map colour) and 5 (hybrid). The flags are set so that only one of
                // mapColor and terrainBoolean is true at a time, and satelliteBoolean is true for
                // both satellite and hybrid.
                case R.id.streetFFL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_white_map",
                            "Main Map Type Popup", "White Map and shows White Map plugin on Main Map", "");
                    mapColor = false;
                    satelliteBoolean = false;
                    terrainBoolean = false;
                    changeMapTypeBorder(1);
                    break;
                case R.id.satelliteFFL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_satellite",
                            "Main Map Type Popup", "click", "Satellite and shows Satellite plugin on Main Map", "");
                    mapColor = false;
                    terrainBoolean = false;
                    satelliteBoolean = true;
                    changeMapTypeBorder(2);
                    break;

                case R.id.terrainLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_terrain",
                            "Main Map Type Popup", "Terrain and shows Terrain plugin on Main Map", "");
                    mapColor = false;
                    terrainBoolean = true;
                    satelliteBoolean = false;
                    changeMapTypeBorder(3);
                    break;
                case R.id.mapColorLL:
                    mapColor = true;
                    terrainBoolean = false;
                    satelliteBoolean = false;
                    changeMapTypeBorder(4);
                    break;

                case R.id.hybridFFL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_hybrid",
                            "Main Map Type Popup", "click", "Hybrid and shows Hybrid plugin on Main Map", "");
                    mapColor = false;
                    terrainBoolean = false;
                    satelliteBoolean = true;
                    changeMapTypeBorder(5);
                    break;

                case R.id.trafficLL:
                    // traffic_int 0 means traffic is off. A background resource of 0 removes the
                    // highlight.
                    if (traffic_int == 0) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_on",
                                "Main Map Type Popup", "click", "Traffic and Traffic plugins adds to the selected Main Map Type", "");
                        traffic_int = 1;
                        googleMap.setTrafficEnabled(true);
                        trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_off",
                                "Main Map Type Popup", "click", "Traffic and Traffic plugins is removed fom the selected Main Map Type", "");
                        traffic_int = 0;
                        googleMap.setTrafficEnabled(false);
                        trafficLL.setBackgroundResource(0);
                    }
                    break;

                case R.id.closeMapDetailsIV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_map_type_popup",
                            "Main Map Type Popup", "X and closes Map Type Popup", "");
                    map_details.setVisibility(View.GONE);
                    break;

                case R.id.close_history_dialog:
                    historyDescL.setVisibility(View.GONE);
                    break;

                case R.id.side_menu_collapse_zoom:
                case R.id.zoom_inIV:
                    // zoom_in 0 means the next tap zooms in to level 20 and relabels the control
                    // "Zoom out". 1 means it returns to level 15. The 300 ms delay lets the label
                    // and icon change before the camera moves. The runnables read clickCount when
                    // they run, not when the tap happens.
                    if (zoom_in == 0) {
                        zoom_in = 1;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_out", "Main Map Sidebar",
                                "click", "Zoom out. Will trigger a zoom-out from the selected device", "");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_out_icon_3);
                        side_menu_expand_zoomTV.setText("Zoom out");
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if ((mDashboard.getDevices() != null) && (mDashboard.getDevices().size() != 0)
                                        && (googleMap != null) && (mDashboard.getDevices().get(clickCount).getLat() != null)
                                        && (mDashboard.getDevices().get(clickCount).getLng() != null)) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                            new LatLng(mDashboard.getDevices().get(clickCount).getLat(),
                                                    mDashboard.getDevices().get(clickCount).getLng()),
                                            20));
                                }
                            }
                        }, 300);

                    } else {
                        zoom_in = 0;
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_in", "Main Map Sidebar",
                                "click", "Zoom In. Will trigger a zoom into the selected device", "");
                        side_menu_expand_zoomTV.setText("Zoom in");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if ((mDashboard != null) && (mDashboard.getDevices() != null)
                                        && (mDashboard.getDevices().size() > 0) && (clickCount < mDashboard.getDevices().size())
                                        && (mDashboard.getDevices().get(clickCount).getLat() != null)
                                        && (mDashboard.getDevices().get(clickCount).getLng() != null)) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                            new LatLng(mDashboard.getDevices().get(clickCount).getLat(),
                                                    mDashboard.getDevices().get(clickCount).getLng()),
                                            15));
                                }
                            }
                        }, 300);

                    }
                    break;
                // Both this icon and the lock-location row play the flip animation on the
                // current-location icon and then refresh the marker.
                case R.id.currentLocationIV:
                    set = (AnimatorSet) AnimatorInflater.loadAnimator(baseActivity, R.animator.flip);
                    set.setTarget(currentLocationIV);
                    set.start();
                    updateMarker();
                    break;
                case R.id.imHereLL:
                case R.id.updateLocationFab:
                case R.id.updateLocationTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "show_my_location",
                            "Main Map", "I’m here with icon. Shows the location of the phone on the map (if enabled)", "");
                    isFocusingOnPhoneLocation = true;
                    getCurrentLocation();
                    // The flag stays true for 6000 ms after each tap. Each tap posts its own
                    // reset, so tapping at 0 s and again at 4 s clears the flag at 6 s, only 2 s
                    // after the second tap.
                    mDeviceFocusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFocusingOnPhoneLocation = false;
                        }
                    }, 6000);
                    break;
                case R.id.lockLocationLL:
                    set = (AnimatorSet) AnimatorInflater.loadAnimator(baseActivity, R.animator.flip);
                    set.setTarget(currentLocationIV);
                    set.start();
                    updateMarker();

                    break;
                case R.id.zoneFFL:
                case R.id.side_menu_collapse_zone:
                    gotoZoneScreen();

                    break;
                case R.id.viewOnGoogleMapLL:
                    try {
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        Uri gmmIntentUri = Uri.parse("google.streetview:cbll=" + String.format(Locale.US, "%f,%f", latitude, longitude));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Pinning the package sends the intent only to the Maps app. If that app
                        // is absent, startActivity throws ActivityNotFoundException, and the catch
                        // below shows the install message instead.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    } catch (Exception es) {
                        try {
                            showMessage(getString(R.string.please_install_google_app));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                case R.id.selectLET:
                    // Set the fields to specify which types of place data to
                    // return after the user has made a selection.
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);

                    // Start the autocomplete intent.
                    Intent intent1 = new Autocomplete.IntentBuilder(
                            AutocompleteActivityMode.OVERLAY, fields).build(baseActivity);
                    startActivityForResult(intent1, AUTOCOMPLETE_REQUEST_CODE);
                    break;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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


        baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
        baseActivity.store.setBoolean("SHOW_ALL", true);
        baseActivity.store.saveString("DeviceId_Notification", "-1");

        baseActivity.store.saveString("currentDeviceId", "-1");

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
        final Boolean import_info_warning_insert = getBaseActivity().store.getBoolean("DONE_SHOWING_LACKING_INFO", false);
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

        Call<Void> call3 = baseActivity.retrofitClient.updateMultiNotification(
                baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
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

    @Override
    public void getBitmap(Bitmap bitmap) {

    }

    /** GetUpdateLoction reports through presenter.GetMdashboard; the list goes to getMdashboard. */
    @Override
    public void getDevicesList(List<Device2> deviceList) {
        getMdashboard(deviceList);
    }

    /** The beep button's settings callback: the device's beep settings (Setting) or its raw settings. */
    abstract static class SettingDataListener implements com.obvoza.android.Interface.SettingDataListener {
        public abstract void getDefaultSettings(String settings);

        public abstract void getSettings(@Nullable Setting setting);

        @Override
        public void onSuccess(SettingData data) {
            String settings = new Gson().toJson(data.preferences);
            getDefaultSettings(settings);
            getSettings(new Gson().fromJson(settings, Setting.class));
        }

        @Override
        public void onFailed() {
            getSettings(null);
        }
    }

    /** Redraws the selected device's side panel; a known address is shown until it is decoded again. */
    private void laydesign(int index, String address, String suffix) {
        clickCount = index;
        getDeviceDetailsForSideMenu();
        if (!TextUtils.isEmpty(address))
            addressTV.setText(address + suffix);
    }

    /** Shows the message in the layout's scrolling snackbar line for 2000 ms. */
    private void showSnackbarCustomText(String message) {
        if (scrollTextView_snackbar == null)
            return;
        scrollTextView_snackbar.setText(message);
        scrollTextView_snackbar.setVisibility(View.VISIBLE);
        mHandlerRefresh.postDelayed(() -> scrollTextView_snackbar.setVisibility(View.GONE), 2000);
    }

    @Override
    protected void initDataBinding() {}

    @Override
    protected void initFragmentImpl() {}
}
