/*
 * Runs the main map screen: trackers drawn as clustered markers on a Google Map, a side menu
 * showing the selected tracker's speed, battery, tracking type, time and address, and dialogs for
 * beep, sharing, history, zones, map type and device status controls. Startup calls
 * getUserDetails, which chains to getDeviceDetails; that fills mDashboard, corrects GSM fixes and
 * places markers, and getDevicesList later repeats the path for each fresh list. The selection is
 * held in clickCount (an index into mDashboard's device list), myMarker, the static currentDevice
 * and the stored currentDeviceId. Map work needs onMapReady to have run, and IsOnPause, set in
 * onPause, blocks new polling work.
 */
package com.obvoza.android.fragment;
import android.Manifest;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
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
import android.content.pm.PackageManager;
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
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import com.bumptech.glide.Glide;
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
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.activity.StreetViewActivity;
import com.obvoza.android.activity.WebViewActivity;
import com.obvoza.android.adapters.PopupMarkerAdapter;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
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
import com.obvoza.android.model.SettingData;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.model.SomitomoStatusModel;
import com.obvoza.android.model.User;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.presenter.PopupListMarkerClickListener;
import com.obvoza.android.presenter.SettingDataListener;
import com.obvoza.android.services.MyFirebaseMessagingService;
import com.obvoza.android.utils.GetSingleGPSWorker;
import com.obvoza.android.utils.GetSingleGPSWorkerFetcher;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.GoogleApisHandle;
import com.obvoza.android.utils.LocationUtil;
import com.obvoza.android.utils.MarkerRenderer;
import com.obvoza.android.utils.MyWorker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import me.toptas.fancyshowcase.FancyShowCaseView;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding>  implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem>
 {
    private static final long COUNTER_TIMEOUT = 1000L;

    private String TAG = "HomeFragment";

    /**
     * Two animators handed to baseActivity.startCircularAnimation to pulse a circle around an
     * alert's position. showNotification cancels both before a new pulse starts, and hitClearAlert
     * cancels them and sets them to null. showMarkers and showBriefDeviceDescDEV restart the pulse
     * only when both animators and eventsResponse are non-null, so once cleared they stay cleared
     * until something assigns them again.
     */
    private ValueAnimator anim;
    private ValueAnimator anim2;
    /**
     * Flip animation for the current-location button. onClick loads it from R.animator.flip on
     * every press and targets currentLocationIV before starting it, so each press gets a fresh
     * set.
     */
    private AnimatorSet set;
    /**
     * Ticks the alert banner's elapsed-time counter once per second. updateAlertTimer cancels the
     * old timer and makes a new one, and onPause and a successful hitClearAlert cancel it. So at
     * most one counter held in this field runs at a time.
     */
    private Timer timer;
    /**
     * Toolbar menu items found in onCreateOptionsMenu. They are null until the menu is built,
     * which is why most callers check them before calling setVisible. chaseModeMenu is only made
     * visible when the store holds true under CHASE_MODE_ followed by the current device id.
     */
    private MenuItem chaseModeMenu;
    private MenuItem updateMenu;
    /**
     * Column that holds the side menu's labelled rows. It is found inside side_menu_main_LL, so it
     * belongs to the layout variant that TOWER_STATE picked.
     */
    private RelativeLayout side_menu_expand_LL;

     /**
      * Map handed over by onMapReady and null before that. Camera moves, overlays and circles
      * below assume it is set; setUpClusterer returns without doing anything while it is still
      * null.
      */
     private GoogleMap googleMap;

     private MapView mMapView;

    private LinearLayout shareFFL;

    /**
     * Root of the side menu variant chosen in initFragmentImpl from TOWER_STATE. Every side-menu
     * view field is looked up inside this root, so a different variant means those fields point at
     * different views.
     */
    private RelativeLayout side_menu_main_LL;

    /**
     * Token that getUserDetails reads from the store. The share, status and location-request calls
     * reuse it, and they only run after a click or a poll, by which time it has been read. Until
     * getUserDetails runs, it is null.
     */
    private String accessToken ;

    private ArrayList<HistoryMarker> historyMarkers;

    /**
     * Selected device id and name as read from the store during initialisation. Later changes to
     * the selection write the store keys directly and leave these fields alone.
     */
    private String currentDeviceId = "";

    private String currentDeviceName = "";

    private Integer map_names=0;

    /**
     * Profile from the last successful getUserDetails response. getDevicesList passes it with the
     * device list to the activity's event call, and checkIfAccountHasImportantInfo reads its names
     * and email from it.
     */
    private User mUser;

    private  ImageView refreshV,dateIV;

    private TextView datedTV,datedTV2;

    private ImageView side_menu_collapse_share,side_menu_collapse_settings,side_menu_collapse_history,side_menu_collapse_address,side_menu_collapse_speed,side_menu_collapse_connection_type,side_menu_collapse_beep,side_menu_collapse_zoom,side_menu_collapse_zone ;

    /**
     * Three-dots menu item. Apart from its own visibility, whether it is non-null decides in
     * showBriefDeviceDescDEV and getCurrentMarkerZoom if the side menu opens and
     * FILTER_NOTIFICATION is set to true.
     */
    private MenuItem dots;
    /**
     * Dialog listing a cluster's contents. showMarkersInTheCluster returns early while this one is
     * showing, so two lists never stack on screen.
     */
    private Dialog popupMarkersDialog;

    /**
     * Add-tracker prompt. addDeviceDialog dismisses a copy that is still showing before it builds
     * the replacement.
     */
    private Dialog addDeviceDialog;

    /**
     * GSM accuracy notice. It is kept in a field so showGSMDialog can refuse to open a second copy
     * while one is visible.
     */
    private Dialog dialogGSMPopup;

    private CardView historyDescL;

    private String accountId ; 
    
    private LinearLayout side_menu_collapse_date_time;

    private ImageView batteryIV,connectionIV,battery_descIV;

    private TextView battery_desc,battery_descS,battery_descSS;

    private LinearLayout lastSpeedLL;

    private LinearLayout viewTrackerHistory,pushButton;

    /**
     * Fetcher created once by startServiceGetSingleGPS, with mDashboard and this fragment as its
     * listener. onPause cancels the queued work and sets this to null, so the next start builds a
     * fresh fetcher on the current list.
     */
    private GetSingleGPSWorkerFetcher getSingleGPSWorkerFetcher ;

    /**
     * Update helper created lazily by startService, using the two status flags as they are at that
     * moment. onPause sets it to null, so a resumed screen builds a new one that sees the flags'
     * current values.
     */
    private GetUpdateLoction getUpdateLoction;

    /**
     * The most recently queued work requests and their ids. Only the newest id of each kind is
     * kept, and that id is what onPause passes to cancelWorkById.
     */
    private OneTimeWorkRequest oneTimeWorkRequest,oneTimeWorkRequestToGetSingleGPS;
    private  UUID oneTimeWorkid,oneTimeWorkidForGetSingleGPS;

    private int page = 0 ;

     private FeaturesModel featuresModel;

     private ImageView addressIV,pushButtonIV;

     private ImageView lastspeedIV,datedIV;

     private TextView addressTV;

     private TextView lastspeedTV2,lastspeedTV,lastspeedTV3,connectionTV,disTV,title ,side_menu_expand_beepTV,side_menu_expand_shareTV,side_menu_expand_historyTV,side_menu_expand_settingsTV,side_menu_expand_pushTV,side_menu_expand_zoomTV,side_menu_expand_dateTV,side_menu_expand_zoneTV ;

     /**
      * Index that setCurrentMarker uses to refresh currentDeviceID. onMapReady and showMarkers
      * reset it to null, and setCurrentMarker skips the lookup while it is null.
      */
     private Integer zones_num;

     private LinearLayout zoneFFL ;

     private LinearLayout zoom_inIV ; 

     private LinearLayout side_menu_expand_addressLL,side_menu_expand_wifiLL,side_menu_expand_datedLL ; 

     private LinearLayout speedFFL,batteryFFL,connectionFFL,dateFFL,beepFFL;

     private LinearLayout deviceSettingsLL ; 

     private LinearLayout batteryLL,addressLL,battery_descLL ;

    private LinearLayout side_menu_collapse_speedLL;

     /**
      * Alert event currently shown in the banner. getAlertNotifications sets it, hitClearAlert
      * marks it read on the server, and its presence gates the pulse restarts in showMarkers and
      * showBriefDeviceDescDEV.
      */
     private EventsResponse eventsResponse ;

    /**
     * Subscription details from getDeviceDetails. The same response object is also stored on the
     * activity and in the activity's dashboard holder, so all three refer to one instance.
     */
    private DeviceDetails deviceDetails;

    /**
     * Open, close and rotate animations loaded once in initFragmentImpl. The options button and
     * the street-view and direction buttons reuse them instead of loading them again on each
     * click.
     */
    private Animation fab_open;
    private Animation fab_close;
    private Animation rotate_forward;
    private Animation rotate_backward;

    /**
     * Onboarding overlay currently on screen. Each tip builder replaces it, and each tip's buttons
     * call hide on this field, so only the most recently built tip can be closed through it.
     */
    private FancyShowCaseView fancyShowCaseView;

    /**
     * Coordinates of the last selected device or cluster item. The street view and external map
     * actions read them, and showBriefDeviceDescDEV writes 0.0 when the selected device has no
     * position.
     */
    private double latitude;
    private double longitude;

    /**
     * Cluster manager, its renderer, the marker last clicked and the cluster item last chosen.
     * setUpClusterer creates the first two once the map exists. myMarker and selectedClusterMarker
     * hold the current selection; clickViewAll clears myMarker and a new click replaces them.
     */
    private ClusterManager<MarkerClusterItem> mClusterManager;
    private MarkerRenderer markerRenderer;
    private Marker myMarker;
    private MarkerClusterItem selectedClusterMarker;

    /**
     * Request code for the place autocomplete screen. onActivityResult compares against it before
     * reading a chosen destination from the result.
     */
    private int AUTOCOMPLETE_REQUEST_CODE = 1;

     /**
      * Zones linked to the selected device. getAsignZone refills the list from the server and
      * createZone draws it.
      */
     private List<GeoZone>linkedZones = new ArrayList<>();

    private long dateFrom , dateTo ;

    /**
     * Time taken once in initFragmentImpl. The week-long suppression times saved by the GSM and
     * location dialogs are compared against this snapshot rather than the live clock, so a
     * suppression that ends while the screen is open counts as ended only after the next
     * initialisation.
     */
    private long currentDate = 0L;

    /**
     * Share duration picked in the spinner. A positive number of hours is converted by getSeconds;
     * any other value, such as -1 for unlimited, is stored as it is. getShareItem sends it as the
     * duration property.
     */
    private long sec = 0L;

    /**
     * Static, so it outlives this instance and is shared with any other instance. When it is
     * non-null, showMarkers, setMarkerAgain, updateMarkers and the device-name toggle add a
     * cluster item only for this exact object. clickViewAll sets it to null so every located
     * device is drawn again.
     */
    public static Device2 currentDevice ;

    private ArrayList<HistoryMarker>historyMarkers2 = new ArrayList<>();

    private ArrayList<HistoryMarker>historyMarkers5 = new ArrayList<>();

    private boolean click_marker;

    private int typeID = -1 ;

     private int dotsClickIncrement = 0 ;

     /**
      * Id of the device chosen by markerClick or showBriefDeviceDescDEV, kept as a string.
      * updateMarkers looks for it in each new list so clickCount follows the same device if the
      * list is reordered. This field is separate from currentDeviceId, which is only read from the
      * store.
      */
     private String currentDeviceID = "" ;

     private boolean lock = false ;
     private int lockInt = 0 ;
     private int lockAlertInt = 0 ;

     private int speakerInt = 0 ;
     private int aeroplaneint = 0 ;

     /**
      * Side-menu variant read from the store key TOWER_STATE: 1 picks the small menu, 3 the large
      * one, and any other number the main one. A missing value falls back to the string 3.
      */
     private int towerState = 0 ;

     private float zoomValue = 15.0F;

     /**
      * Passed to the zones screen. Nothing in this screen changes it from true.
      */
     private boolean darkTheme = true;
     private boolean mapColor = false;
     /**
      * Map style choices. mapNameBoolean makes changeMapTypeBorder use the style files that hide
      * place names; the other three are set by the map type buttons in onClick.
      */
     private boolean mapNameBoolean = false;
     private boolean satelliteBoolean = false;
     private boolean terrainBoolean = false;

     /**
      * Index of the selected device in mDashboard.getDevices(). Beep, share, history, zoom, status
      * and settings actions all read the device at this index, so it has to be inside the list.
      * setCurrentMarker, showBriefDeviceDescDEV, updateMarkers and the cluster popup set it.
      */
     private Integer clickCount = 0;
     private Integer i = 1;
     /**
      * Traffic toggle: 0 means off and 1 means on. The trafficLL click flips it together with the
      * map's traffic layer.
      */
     private Integer traffic_int = 0;
     /**
      * Hours value of the last spinner choice. initDurationSpinnerOptions also tries to preselect
      * the entry holding this value.
      */
     private Integer selectedHours = 0;
     /**
      * Three-state counter for the dots menu item. Taps move it 0 to 1 to 2 and back to 0.
      */
     private Integer dotsClick = 0;
     /**
      * Zoom toggle. With 0, the next press zooms to level 20 on the device and stores 1; with 1,
      * the next press goes back to level 16 and stores 0.
      */
     private Integer zoom_in = 0;
     private Integer lock_int = 0;

     /**
      * Local holder of the device list. getDeviceDetails and getDevicesList replace its list, and
      * every index-based lookup that uses clickCount reads from it.
      */
     private Dashboard2 mDashboard;

     /**
      * Cluster items added by the last marker rebuild. Each rebuild clears it together with the
      * manager's own items.
      */
     private List<MarkerClusterItem> clusterItems = new ArrayList<>();

     /**
      * Marker lists that are indexed by a device's mainMarker_count when myMarker is picked. Every
      * rebuild clears them, and the lookups only run when they are non-empty.
      */
     private List<Marker>main_markers = new ArrayList<>();

     private List<Marker>textView_markers = new ArrayList<>();

     /**
      * Zone overlays on the map. getAsignZone removes them before a reload, createZone clears the
      * list and adds the new overlays, and the fences toggle removes them.
      */
     private List<GroundOverlay> groundOverlayList = new ArrayList<>();

     /**
      * Circle pairs returned by startCircularAnimation for SOS alerts. removeCircleAnimations
      * takes their circles off the map before a new alert list is handled.
      */
     private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();

     /**
      * Fences toggle. true means the next press loads and draws zones; false means the next press
      * removes them. createZone also sets it to false when it draws.
      */
     private boolean showGroundOverlays = true;

     /**
      * Devices appended in showMarkers and in the device-name toggle, once for each located device
      * they process.
      */
     private ArrayList<Device2> alertDeviceList = new ArrayList<>();

     /**
      * Pairs of marker image and background image from createRandonMarkerImages. Only the values
      * are used, as random backgrounds for devices that have no icon URL.
      */
     private LinkedHashMap<Integer, Integer> randomImages;

     /**
      * Share entries returned by the server. getShareItemInfo clears both lists and adds the
      * device's first share, getShareItem appends new entries, and DeactivateShareLink reads the
      * first element of shareResponses.
      */
     private ArrayList<ShareResponse> shareResponses = new ArrayList<>() ;

     private ArrayList<ShareResponse> shareResponses2 = new ArrayList<>() ;

      /**
       * Flags handed to the GetUpdateLoction constructor. showMarkers and clickViewAll set both to
       * false.
       */
      private boolean runSomitomoStatusAPI = false;
      private boolean runLeicaStatusAPI = false;
      private boolean isFocusingOnPhoneLocation = false;
      /**
       * Set by a marker click and cleared by a tap on the map. updateMarkers only follows the
       * device with the camera while it is true.
       */
      private boolean hasMarkerSelected = false;

      /**
       * Handlers that post to the main thread. onStop drops everything still pending on
       * mHandlerRefresh and mHandlerGSMLocation; mDeviceFocusHandler only ends the phone-focus
       * window.
       */
      private Handler mDeviceFocusHandler = new Handler();
      private Handler mHandlerRefresh = new Handler();
      private Handler mHandlerGSMLocation = new Handler();

      /**
       * Set when getDevicesList finds the newly powered device with a position. Once it is true,
       * the 30-second check stops counting and skips its troubleshooting dialog.
       */
      private boolean DEVICE_POWERING_DONE = false;
      /**
       * True from onPause (or onDestroy) until the next onResume. While it is set, startService,
       * startServiceGetSingleGPS and getDevicesList return immediately.
       */
      private boolean IsOnPause = false;
      /**
       * Guard that lets getDevicesList pass the device list and user to the activity's event call
       * once per visible period. onPause resets it.
       */
      private boolean DoneSettingPushwooshEmailAndDevicesTags = false;

    /**
     * Static direction endpoints, where -1 means unset. onActivityResult fills the destination
     * from the place autocomplete result.
     */
    public static double currentDirLat = -1;
    public static double currentDirLng = -1;

    public static double destDirLat = -1;
    public static double destDirLng = -1;

      /**
       * True after a cluster tap and false after a single-item tap or a map tap. While it is true,
       * setCurrentMarker and getDeviceDetailsForSideMenu take the position from
       * selectedClusterMarker instead of myMarker.
       */
      private boolean isClickClusteredMarker = false;

      /**
       * Set when any device's current fix is GSM. clearGSMCirclers only hides the notification
       * banner when it is true.
       */
      private boolean oneOrMoreDevicesHasGSMLocation = false;

     private ArrayList<LastLocationModel> devicesLastLocation = new ArrayList<>();

     private Map<String,ArrayList<LastLocationModel>>deviceLastLocationsMap = new HashMap<>();

     /**
      * Accuracy circles for devices whose recent fixes are all GSM. They are removed from the map
      * and the list is cleared before each redraw.
      */
     private ArrayList<Circle> gsmCircles = new ArrayList<>();

     private boolean hasSelectedGSMLocation = false;
     private boolean hasSelectedGSMLocationNotif = false;
     private boolean thirthySecondsInProgress = false;
     /**
      * Makes getDevicesList start the single-GPS poll once per visible period. onPause resets it
      * to false.
      */
     private boolean doneUpdatingEachDeviceWithGetSingleGPS = false;
     /**
      * Makes retrieveCurrentDevice restore the selection once per visible period. onPause resets
      * it to false.
      */
     private boolean doneSettingCurrentDevice = false;

    /**
     * Play in-app update manager, created once in checkAppVersionUpdate, and the first update-info
     * task it returned. UPDATE_APP_REQUEST_CODE ties the immediate update flow's result to
     * onActivityResult.
     */
    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private static final int UPDATE_APP_REQUEST_CODE = 1001;

    /**
     * Optional listener passed through the second constructor. getDevicesList forwards each new
     * list to it before handling the list here.
     */
    private GetMdashboard getMdashboard;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment. An
     * instance made this way has no forwarding listener.
     */
    public HomeFragment() {
    }

    public HomeFragment(GetMdashboard getMdashboard) {
        this.getMdashboard = getMdashboard;
    }

     /**
      * From Android 13 on, posting notifications needs a runtime permission. It is requested here
      * only when it is currently denied, and a refusal is only logged.
      */
     @Override
     public void onViewCreated(View view, Bundle savedInstanceState)
     {
         super.onViewCreated(view, savedInstanceState);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             if (baseActivity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED)
                 requestNotificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
         }
     }

    // Refreshes the alert notifications whenever a notification broadcast arrives
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure during the refresh is printed and swallowed, so a malformed broadcast
            // cannot crash the screen.
            try {
                intent.getStringExtra("notification");
                getAlertNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

     /**
      * Registered in a field initialiser because registerForActivityResult must be called before
      * the fragment is created. Registering later, for example from a click handler, throws an
      * IllegalStateException.
      */
     private final ActivityResultLauncher<String> requestNotificationPermissionLauncher=
         registerForActivityResult(
                 new ActivityResultContracts.RequestPermission(),
                 isOk -> {   if (!isOk) {
                         Log.d(TAG, "onActivityResult: notification permission is denied");
                     }});

      /**
       * Follows the download of an update started through the Play update flow. When the download
       * finishes, completeUpdate installs it. When the install is reported, the listener
       * unregisters itself. Other states are only logged.
       */
      private final InstallStateUpdatedListener installStateUpdatedListener =  new InstallStateUpdatedListener() {
          @Override
          public void onStateUpdate(InstallState state) {
              if(state.installStatus() == InstallStatus.DOWNLOADING) {
                  state.bytesDownloaded();
                  state.totalBytesToDownload();
              }
              if(state.installStatus() == InstallStatus.DOWNLOADED){
                  if(appUpdateManager != null) {
                      appUpdateManager.completeUpdate();
                  }
              }else if(state.installStatus()== InstallStatus.INSTALLED){
                  if(appUpdateManager != null){
                      appUpdateManager.unregisterListener(installStateUpdatedListener);
                  }

              }else {
                  Log.i("xxx", "InstallStateUpdatedListener: state: " + state.installStatus());
              }
          }
      };

    /**
     * Builds the screen once the binding exists. It initialises Places, starts the MapView (the
     * map itself arrives later in onMapReady), picks the side-menu variant, binds the side-menu
     * views and click listeners, and prepares animations and marker images. Then it starts the
     * user fetch on a background thread, the new-device connection check and the update check. The
     * user fetch leads to getDeviceDetails, which fills the device list that everything else
     * indexes.
     */
    @Override
    protected void initFragmentImpl(Bundle savedInstanceState) {

        ((MainActivity) baseActivity).setToolbarMipmapLogo();
        FirebaseAnalyticsEventLogProvider.logEventScreenName(mFirebaseAnalytics,getContext());

        // Places has to be initialised with the key before the selectLET click can build the
        // autocomplete intent.
        String apiKey = baseActivity.getResources().getString(R.string.map_api_key);
        Places.initialize(baseActivity,apiKey);

        baseActivity.stopProgressDialog();
        if (savedInstanceState != null) {
            savedInstanceState.getBundle("MapViewBundleKey");
        }
        // The MapView needs onCreate forwarded before getMapAsync. onMapReady is then called back
        // with the map.
        if (binding != null && binding.mapView != null) {
            binding.mapView.onCreate(savedInstanceState);
            binding.mapView.getMapAsync(this);
        }


        // Fresh holders on the activity. getDeviceDetails fills them later.
        baseActivity.deviceDetails = new DeviceDetails();
        baseActivity.mDashboard2 = new Dashboard2();

        // TOWER_STATE is stored as a string, so parseInt throws on anything that is not a number.
        // A missing value falls back to 3, the large menu.
        towerState = Integer.parseInt(baseActivity.store.getString("TOWER_STATE", "3"));
        switch (towerState) {
            case 1:
                side_menu_main_LL = binding.sideMenuSmall.findViewById(R.id.side_menu_small);
                break;
            case 3:
                side_menu_main_LL = binding.sideMenuLarge.findViewById(R.id.side_menu_large);
                break;
            default:
                side_menu_main_LL = binding.sideMenuMainLL.findViewById(R.id.side_menu_main_LL);
                break;
        }

        // From here on, each view is looked up inside the chosen variant root, so these fields
        // bind to that variant only. Views that exist only in other variants are not found.
        side_menu_expand_LL = side_menu_main_LL.findViewById(R.id.side_menu_expand_LL);
        side_menu_expand_shareTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_shareTV);
        side_menu_collapse_speed = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speed);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        side_menu_expand_dateTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_dateTV);
        side_menu_collapse_address = side_menu_main_LL.findViewById(R.id.side_menu_collapse_address);
        side_menu_collapse_connection_type = side_menu_main_LL.findViewById(R.id.side_menu_collapse_connection_type);
        side_menu_collapse_settings = side_menu_main_LL.findViewById(R.id.side_menu_collapse_settings);
        side_menu_collapse_zone = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zone);
        side_menu_collapse_history = side_menu_main_LL.findViewById(R.id.side_menu_collapse_history);
        connectionTV = side_menu_main_LL.findViewById(R.id.connectionTV);
        disTV = side_menu_main_LL.findViewById(R.id.disTV);
        datedTV2 = side_menu_main_LL.findViewById(R.id.datedTV2);
        addressTV = side_menu_main_LL.findViewById(R.id.addressTV);
        addressIV = side_menu_main_LL.findViewById(R.id.addressIV);
        addressLL = side_menu_main_LL.findViewById(R.id.addressLL);
        side_menu_collapse_speedLL = side_menu_main_LL.findViewById(R.id.side_menu_collapse_speedLL);
        shareFFL = side_menu_main_LL.findViewById(R.id.shareFFL);
        side_menu_collapse_beep = side_menu_main_LL.findViewById(R.id.side_menu_collapse_beep);
        zoneFFL = side_menu_main_LL.findViewById(R.id.zoneFFL);
        viewTrackerHistory = side_menu_main_LL.findViewById(R.id.viewTrackerHistory);
        side_menu_collapse_share = side_menu_main_LL.findViewById(R.id.side_menu_collapse_share);
        dateFFL = side_menu_main_LL.findViewById(R.id.dateFFL);
        datedTV = side_menu_main_LL.findViewById(R.id.datedTV);
        speedFFL = side_menu_main_LL.findViewById(R.id.speedFFL);
        connectionFFL = side_menu_main_LL.findViewById(R.id.connectionFFL);
        pushButton = side_menu_main_LL.findViewById(R.id.pushButton);
        pushButtonIV = side_menu_main_LL.findViewById(R.id.pushButtonIV);
        batteryLL = side_menu_main_LL.findViewById(R.id.batteryLL);
        batteryLL = side_menu_main_LL.findViewById(R.id.batteryLL);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        deviceSettingsLL = side_menu_main_LL.findViewById(R.id.deviceSettingsLL);
        lastSpeedLL = side_menu_main_LL.findViewById(R.id.lastSpeedLL);
        batteryIV = side_menu_main_LL.findViewById(R.id.batteryIV);
        side_menu_expand_shareTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_shareTV);
        battery_desc = side_menu_main_LL.findViewById(R.id.battery_desc);
        battery_descS = side_menu_main_LL.findViewById(R.id.battery_descS);
        battery_descIV = side_menu_main_LL.findViewById(R.id.battery_descIV);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        lastspeedTV = side_menu_main_LL.findViewById(R.id.lastspeedTV);
        lastspeedTV3 = side_menu_main_LL.findViewById(R.id.lastspeedTV3);
        lastspeedTV2 = side_menu_main_LL.findViewById(R.id.lastspeedTV2);
        lastspeedIV = side_menu_main_LL.findViewById(R.id.lastspeedIV);
        side_menu_expand_beepTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_beepTV);
        datedIV = side_menu_main_LL.findViewById(R.id.datedIV);
        side_menu_expand_settingsTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_settingsTV);
        datedTV2 = side_menu_main_LL.findViewById(R.id.datedTV2);
        addressTV = side_menu_main_LL.findViewById(R.id.addressTV);
        side_menu_collapse_zoom = side_menu_main_LL.findViewById(R.id.side_menu_collapse_zoom);
        batteryFFL = side_menu_main_LL.findViewById(R.id.batteryFFL);
        side_menu_expand_pushTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_pushTV);
        dateIV = side_menu_main_LL.findViewById(R.id.dateIV);
        connectionIV = side_menu_main_LL.findViewById(R.id.connectionIV);
        battery_descLL = side_menu_main_LL.findViewById(R.id.battery_descLL);
        side_menu_expand_zoomTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoomTV);
        zoneFFL = side_menu_main_LL.findViewById(R.id.zoneFFL);
        side_menu_expand_wifiLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_wifiLL);
        battery_descSS = side_menu_main_LL.findViewById(R.id.battery_descSS);
        zoom_inIV = side_menu_main_LL.findViewById(R.id.zoom_inIV);
        shareFFL = side_menu_main_LL.findViewById(R.id.shareFFL);
        side_menu_expand_wifiLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_wifiLL);
        connectionFFL = side_menu_main_LL.findViewById(R.id.connectionFFL);
        side_menu_expand_zoneTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_zoneTV);
        side_menu_expand_historyTV = side_menu_main_LL.findViewById(R.id.side_menu_expand_historyTV);
        beepFFL = side_menu_main_LL.findViewById(R.id.beepFFL);
        side_menu_collapse_date_time = side_menu_main_LL.findViewById(R.id.side_menu_collapse_date_time);
        side_menu_expand_addressLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_addressLL);
        side_menu_expand_datedLL = side_menu_main_LL.findViewById(R.id.side_menu_expand_datedLL);
        addressLL = side_menu_main_LL.findViewById(R.id.addressLL);

        // Every listener registered here is this fragment, so all of these clicks arrive in
        // onClick and are dispatched by view id.
        pushButton.setOnClickListener(this);
        side_menu_collapse_speedLL.setOnClickListener(this);
        binding.viewAllTrackersLL.setOnClickListener(this);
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
        deviceSettingsLL.setOnClickListener(this);
        binding.terrainLL.setOnClickListener(this);
        binding.mapColorLL.setOnClickListener(this);
        binding.trafficLL.setOnClickListener(this);
        // Lets clickable spans in the alert title react to taps.
        binding.title.setMovementMethod(LinkMovementMethod.getInstance());

        // A selected TextView can scroll as a marquee. A long press copies the address through
        // copyDeviceCurrentAddress and returns true to consume the press.
        addressTV.setSelected(true);
        addressTV.setOnLongClickListener(view -> {
            copyDeviceCurrentAddress();
            return true;
        });

        page = 1;

        historyMarkers = new ArrayList<>();
        accountId = baseActivity.store.getString("accountId");
        currentDeviceId = baseActivity.store.getString("currentDeviceId");
        currentDeviceName = baseActivity.store.getString("currentDeviceName");

        if (mDashboard == null)
            mDashboard = new Dashboard2();

        // Taken once here. The GSM and location notices compare their saved suppression times with
        // this value, not with the live clock.
        currentDate = System.currentTimeMillis();

        fab_open = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(baseActivity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(baseActivity, R.anim.rotate_backward);

        binding.fencesViewLL.setOnClickListener(this);
        binding.namesViewLL.setOnClickListener(this);
        binding.rightBtn.setOnClickListener(this);
        binding.lockFFL.setOnClickListener(this);
        binding.speakerLL.setOnClickListener(this);
        binding.lockLocationLL.setOnClickListener(this);
        binding.aeroplaneLL.setOnClickListener(this);
        binding.okayBT.setOnClickListener(this);
        binding.lockLL.setOnClickListener(this);
        binding.sideMenuCollapseLock.setOnClickListener(this);
        binding.directionViewLL.setOnClickListener(this);
        binding.closeExpandLLIV.setOnClickListener(this);
        binding.currentLocationIV.setOnClickListener(this);
        battery_descLL.setOnClickListener(this);
        batteryLL.setOnClickListener(this);
        lastSpeedLL.setOnClickListener(this);
        binding.closeMapDetailsIV.setOnClickListener(this);
        viewTrackerHistory.setOnClickListener(this);
        binding.viewAllTrackersIV.setOnClickListener(this);
        binding.viewAllTrackersTV.setOnClickListener(this);
        binding.imHereLL.setOnClickListener(this);
        binding.updateLocationFab.setOnClickListener(this);
        binding.updateLocationTV.setOnClickListener(this);
        binding.clearTV.setOnClickListener(this);
        binding.alertsLL.setOnClickListener(this);
        dateFFL.setOnClickListener(this);
        addressLL.setOnClickListener(this);
        binding.mapFFL.setOnClickListener(this);
        zoom_inIV.setOnClickListener(this);
        binding.storeLL.setOnClickListener(this);
        binding.streetFFL.setOnClickListener(this);
        binding.hybridFFL.setOnClickListener(this);
        binding.satelliteFFL.setOnClickListener(this);
        zoneFFL.setOnClickListener(this);
        binding.streetViewLL.setOnClickListener(this);
        binding.viewOnGoogleMapLL.setOnClickListener(this);
        shareFFL.setOnClickListener(this);
        beepFFL.setOnClickListener(this);
        binding.switchViewFFL.setOnClickListener(this);

        // Must run before the device list arrives, because getDeviceDetails picks random
        // backgrounds from randomImages.
        createRandonMarkerImages();

        // getUserDetails starts on a single-thread executor, and shutdown lets that thread end
        // once the one task finishes. The Retrofit callbacks it enqueues are delivered on the main
        // thread.
        ExecutorService userDetailsExecutor = Executors.newSingleThreadExecutor();
        userDetailsExecutor.execute(this::getUserDetails);
        userDetailsExecutor.shutdown();
        // Both calls run right after the user fetch is queued and do not wait for its answer.
        checkConnectionOnNewlyAddedDevice();
        checkAppVersionUpdate();
    }

    /**
     * Gives a newly added device 30 seconds, ticking every second, to report a position. A tick
     * cancels the countdown once getDevicesList has set DEVICE_POWERING_DONE or no powering-up id
     * is stored. When the countdown finishes and the stored flags still say a device is powering
     * up without a fix, the troubleshooting dialog opens.
     */
    private void checkConnectionOnNewlyAddedDevice(){
        new  CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
                if(DEVICE_POWERING_DONE || TextUtils.isEmpty(baseActivity.store.getString("DEVICE_ID_POWERING_UP"))) {
                    this.cancel();
                }
            }

            public void onFinish() {
                if(baseActivity.store.getBoolean("IS_NEW_DEVICE_POWERING_UP") && !TextUtils.isEmpty(baseActivity.store.getString("DEVICE_ID_POWERING_UP")) && !DEVICE_POWERING_DONE) {
                    // === start device troubleshooting dialog here ===
                    showNewDeviceTroubleshootAlertDialog("Still not connecting?", "Try these steps:\n1. Remove the battery cover.\n2. Remove the battery for 15 seconds, and replace.\n3. Turn the Device on, wait 30 seconds.\n4. Press and Hold the SOS for 4 seconds until you see a light blink.\n5. Try to connect again.");
                }
            }

        }.start();
    }

    /**
     * Builds six pairs of marker image and background image in insertion order. getDeviceDetails
     * picks a random value from them for each device without an icon URL.
     */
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
     * Rebuilds the toolbar menu: clears and inflates it, keeps references to the update, chase and
     * dots items, and hooks their action views. The items' visibility follows pushButton, which is
     * visible exactly when a device is selected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);
        updateMenu = menu.findItem(R.id.updateMenu);
        chaseModeMenu = menu.findItem(R.id.chaseModeMenu);
        dots = menu.findItem(R.id.dots);
        // The update item's action view is a LinearLayout whose refreshTV child spins while a
        // location update runs.
        refreshV = (ImageView) ((LinearLayout) updateMenu.getActionView()).findViewById(R.id.refreshTV);
        // Loaded once here and reused by every tap on the update item.
        final Animation animation = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(), R.anim.circular_anim);
        dots.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "vertical_dots_sidebar_expand1", "Main Map", "click", "Main Map" + "\t" + "Three vertical dots in the header. Will expand and collapse the Main Map Sidebar the same way the Double arrows do." , "");

                // Whatever state comes next, the options button, side-menu root and push button
                // are shown first, so the cycle below only decides how far the menu opens.
                binding.rightBtn.setVisibility(View.VISIBLE);
                binding.fabIV.startAnimation(rotate_backward);
                binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);

                binding.fabLL.setVisibility(View.GONE);
                pushButton.setVisibility(View.VISIBLE);
                binding.viewOnGoogleMapLL.setVisibility(View.VISIBLE);
                binding.namesViewLL.setVisibility(View.VISIBLE);
                binding.fencesViewLL.setVisibility(View.VISIBLE);

                side_menu_expand_pushTV.setVisibility(View.GONE);
                side_menu_main_LL.setVisibility(View.VISIBLE);

                pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);

                beepFFL.setVisibility(View.VISIBLE);
                zoneFFL.setVisibility(View.VISIBLE);
                shareFFL.setVisibility(View.VISIBLE);

                // Cycles the side menu through expanded, collapsed-with-icons and hidden states
                if (dotsClick == 0){
                    // From 0: opens fully, with rows and labels visible, every detail label closed
                    // and the arrow pointing left. Taps then go 1, 2, 0, meaning icons with
                    // labels, icons only, and hidden.
                    dotsClick = 1;

                    addressTV.setVisibility(View.GONE);
                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    disTV.setVisibility(View.GONE);

                    dateIV.setRotation(0);
                    battery_descIV.setRotation(0);
                    lastspeedIV.setRotation(0);
                    connectionIV.setRotation(0);

                    lastspeedTV3.setVisibility(View.GONE);
                    battery_descSS.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);

                    side_menu_expand_LL.setVisibility(View.VISIBLE);
                    showSideMenuLayoutItems();
                    showSideMenuLayout();

                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);

                    batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);

                }else if (dotsClick == 1){
                    // From 1: closes the labels but keeps the icon column visible.
                    dotsClick = 2;

                    addressTV.setVisibility(View.GONE);
                    disTV.setVisibility(View.GONE);

                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    battery_descIV.setRotation(0);
                    lastspeedIV.setRotation(0);
                    connectionIV.setRotation(0);

                    lastspeedTV3.setVisibility(View.GONE);
                    battery_descSS.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);

                    side_menu_expand_LL.setVisibility(View.VISIBLE);
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                    hideSideMenuLayout();
                }else{
                    // From 2 or any other value: hides the rows themselves and returns to 0, so a
                    // fourth tap starts the cycle over.
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);

                    HideSideMenuLayoutItems();

                    addressTV.setVisibility(View.GONE);
                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    disTV.setVisibility(View.GONE);
                    lastspeedTV3.setVisibility(View.GONE);

                    battery_descIV.setRotation(0);
                    battery_descSS.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);

                    lastspeedIV.setRotation(0);
                    connectionIV.setRotation(0);

                    hideSideMenuLayout();

                    dotsClick = 0;
                }

            }
        });
        // Asks the selected device for a fresh location. The icon spins, a 10-second snackbar
        // explains the wait, updateMarker sends the request, and the spin stops after five
        // seconds. The stop is posted on mHandlerRefresh, so onStop drops it if the screen stops
        // first.
        updateMenu.getActionView().setOnClickListener(view -> {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_update_location", "Main Map", "click", "Update and Icon in the header. Will force a location update to the devices"  , "");

            refreshV.startAnimation(animation);
            baseActivity.showSnackBarWithCloseButton(baseActivity.getResources().getString(R.string.update_device_location), 10000);
            updateMarker();
            mHandlerRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshV != null)
                        refreshV.clearAnimation();
                }
            }, 5000);
        });
        // Chase mode only opens when the stored CHASE_MODE_ flag for the current device id is
        // true. The chase screen receives the device at clickCount under device_detail.
        chaseModeMenu.getActionView().setOnClickListener(view -> {
            if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
                ChaseFragment chaseFragment = new ChaseFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_detail", mDashboard.getDevices().get(clickCount));
                chaseFragment.setArguments(bundle);
                gotoFragmentWithStack(chaseFragment);
            }
        });
        // A visible pushButton means a device is selected, and only then are the update, chase and
        // dots items offered. Otherwise they are hidden together with the lock box.
        if (pushButton.getVisibility() != View.GONE) {
            if (updateMenu != null) {
                updateMenu.setVisible(true);
            }
            if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
                chaseModeMenu.setVisible(true);
            }
            if (dots != null) {
                dots.setVisible(true);
            }
        } else {
            if (updateMenu != null) {
                updateMenu.setVisible(false);
            }
            binding.lockFFL.setVisibility(View.GONE);
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(false);
            }
            if (dots != null) {
                dots.setVisible(false);
            }
        }
    }

    /**
     * Forwards start to the MapView, listens for the local broadcast that asks for an alert
     * refresh, reattaches the install listener when the update manager exists, and applies the
     * saved language again.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (binding != null && binding.mapView != null)
            binding.mapView.onStart();
        LocalBroadcastManager.getInstance(baseActivity).registerReceiver((broadcastReceiver),
                new IntentFilter(MyFirebaseMessagingService.REQUEST_GET_ALERTS_NOTIFICATIONS));
        if (appUpdateManager != null) {
            appUpdateManager.registerListener(installStateUpdatedListener);
        }
        baseActivity.updateTranslation(baseActivity.getLocale());
    }

    /**
     * Mirror of onStart. It stops the MapView, drops pending handler posts so no delayed refresh
     * or GSM callback runs while stopped, stops listening for alert broadcasts, and detaches the
     * install listener.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (binding != null && binding.mapView != null)
            binding.mapView.onStop();
        mHandlerRefresh.removeCallbacksAndMessages(null);
        mHandlerGSMLocation.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(baseActivity).unregisterReceiver(broadcastReceiver);
        if (appUpdateManager != null) {
            // The install-state listener is registered again in onStart once the update manager
            // exists.
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        // Resetting this flag lets checkIfAccountHasImportantInfo run again when the screen comes
        // back.
        getBaseActivity().store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (binding != null && binding.mapView != null)
            binding.mapView.onLowMemory();
    }

    /**
     * The MapView resume is forwarded before super. Clearing IsOnPause lets polling start again,
     * and menu visibility follows pushButton once more. The saved map type, 5 (hybrid) by default,
     * is applied again once a map exists. The five-second poll restarts when devices are known,
     * and an update that is already in progress is resumed.
     */
    @Override
    public void onResume() {
        if (binding != null && binding.mapView != null)
            binding.mapView.onResume();
        super.onResume();
        baseActivity.setNotificationToken(true);
        Log.i("xxx", "xxx onResume");
        IsOnPause = false;
        ((MainActivity) baseActivity).showToolbar();
        if (pushButton.getVisibility() == View.VISIBLE) {
            if (dots != null) {
                dots.setVisible(true);
                if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
                    chaseModeMenu.setVisible(true);
                }
                binding.lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null) {
                    updateMenu.setVisible(true);
                }
            }
        } else {
            if (dots != null) {
                dots.setVisible(false);
                chaseModeMenu.setVisible(false);
                binding.lockFFL.setVisibility(View.GONE);
                binding.lockFFL2.setVisibility(View.GONE);
                if (updateMenu != null) {
                    updateMenu.setVisible(false);
                }
            }
        }
        if (googleMap != null) {
            changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));
        }
        if (mDashboard != null) {
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0) {
                Log.i("xxx", "xxx startService on onResume");
                startService();
            }
        }
        newVersionHasDownloaded();

        baseActivity.generateFCMToken();
    }

    /**
     * Creates the update manager once and caches its first info task. Later calls, such as after
     * an update flow fails, attach a new listener to that same cached task, so the info they check
     * is the info fetched the first time.
     */
    private void checkAppVersionUpdate() {
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(baseActivity);
            appUpdateManager.registerListener(installStateUpdatedListener);
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        }
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // An immediate-type update that is available and not yet installed gets a one-button
            // dialog. Pressing the button stores IS_DONE_SHOWING_UPDATE_PROMPT and starts the
            // immediate flow, whose result returns to onActivityResult with code 1001.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    && appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {
                if (baseActivity.alertDialog != null) {
                    baseActivity.alertDialog.dismiss();
                }
                showSimpleDialog("Update Available", "There is a new version of Tracki available. It is recommended to update to the latest version.", "Update now", "", view -> {
                    baseActivity.store.setBoolean("IS_DONE_SHOWING_UPDATE_PROMPT", true);
                    baseActivity.alertDialog.dismiss();
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                baseActivity,
                                UPDATE_APP_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }, null, null, true, false, true, false, false);
            }
            // An update the app started earlier is resumed straight away, with no prompt.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {
                try {
                    appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            baseActivity,
                            UPDATE_APP_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }

            // A downloaded update is installed at once, after any dialog the activity is showing
            // is closed.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED && appUpdateInfo.installStatus() != InstallStatus.INSTALLED) {
                if (baseActivity.alertDialog != null) {
                    baseActivity.alertDialog.dismiss();
                }
                if (appUpdateManager != null)
                    appUpdateManager.completeUpdate();
            }
        });
    }

    /**
     * Unlike checkAppVersionUpdate, this asks for fresh info on every call, so coming back to the
     * screen resumes an update started earlier. If the flow cannot start, the exception is
     * ignored.
     */
    private void newVersionHasDownloaded() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // Resume an update that was already started
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, baseActivity, UPDATE_APP_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Log.i("xxx", "xxx onDestroy");
        // Marks the fragment as paused before the fragment is torn down. The map view is destroyed
        // in onDestroyView.
        IsOnPause = true;
        super.onDestroy();
    }

    /**
     * The MapView is destroyed together with the fragment's view, which owns the binding it lives
     * in, rather than with the fragment itself.
     */
    @Override
    public void onDestroyView() {
        if (binding != null && binding.mapView != null)
            binding.mapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Makes sure outState holds a MapViewBundleKey bundle, then lets the MapView save its own
     * state into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        if (binding != null && binding.mapView != null)
            binding.mapView.onSaveInstanceState(outState);
    }

    /**
     * Returning true consumes the click, so the map skips its default centring and info window for
     * the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        markerClick(marker, null);

        return true;
    }

    /**
     * Handles a device chosen from a plain marker or a cluster item. The index comes from the
     * marker's tag, and a cluster item's index overrides it: tag 2 with no item gives 2, while tag
     * 2 with an item of index 0 gives 0. The device at that index becomes current in the store and
     * in the static field. An expired or inactive device goes to plan renewal instead of opening
     * the side menu.
     */
    private void markerClick(Marker marker, MarkerClusterItem item) {

        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_select_device", "Main Map", "click", "Device icon, [1-opens the vertical sidebar where you see the functionalities icon and the last update time and address].[2-Changes the information in the header to include the device image, the device name, an update icon and three vertical dots],[3- A circle appears in the upper right of the map]");

        // With no devices there is nothing to index, so the click is ignored.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            return;
        }

        lock = false;
        hasMarkerSelected = true;
        click_marker = true;

        ((MainActivity) baseActivity).hideToolbarLogo(true);

        int index = 0;
        if (marker != null && marker.getTag() != null) {
            index = (int) marker.getTag();
        }
        if (item != null) {
            index = item.getIndex();
        }
        currentDeviceID = String.valueOf(mDashboard.getDevices().get(index).getDevice_id());
        // updateMarkers, retrieveCurrentDevice and the chase-mode checks read these store keys
        // back later.
        baseActivity.store.saveString("currentDeviceId", String.valueOf(mDashboard.getDevices().get(index).getDevice_id()));
        baseActivity.store.saveString("currentDeviceName", mDashboard.getDevices().get(index).getDevice_name());
        baseActivity.store.setBoolean("FILTER_NOTIFICATION", true);

        currentDevice = mDashboard.getDevices().get(index);

        // A device whose status is expired or inactive opens NewPlanDesignFragment with RENEW_PLAN
        // set. The map selection stays as set above.
        if (mDashboard.getDevices().get(index).getStatus().equals("expired") || mDashboard.getDevices().get(index).getStatus().equals("inactive")) {
            NewPlanDesignFragment fragment = new NewPlanDesignFragment();
            Bundle bundle = new Bundle();
            bundle.putString("DEVICE_ID", String.valueOf(mDashboard.getDevices().get(index).getDevice_id()));
            bundle.putBoolean("RENEW_PLAN", true);
            fragment.setArguments(bundle);
            gotoFragment(fragment);
        } else {
            // A hidden zoom_inIV means the side-menu rows are hidden, so they are shown before the
            // marker is focused.
            if (zoom_inIV.getVisibility() != View.VISIBLE) {
                side_menu_expand_LL.setVisibility(View.VISIBLE);
                showSideMenuLayoutItems();
            }

            // A null marker still goes on when a cluster item was picked, because setCurrentMarker
            // then reads the index from selectedClusterMarker.
            if (marker != null || isClickClusteredMarker) {
                setCurrentMarker(marker);
            }
        }

        if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {

            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(true);
            }
        } else {
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(false);
            }
        }
    }

    /**
     * Receives the map. It builds the cluster manager, handles map taps, trims the default
     * controls, moves the my-location button, applies the saved map type and loads alerts. If a
     * marker was already selected, as when the view is recreated, the selection is restored and
     * zoomed. Otherwise the all-trackers title is shown and the five-second poll starts.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        Log.i("xxx", "xxx onMapReady");

        this.googleMap = googleMap;
        setUpClusterer();

        // A tap on empty map clears the selection and closes the side menu. Setting
        // FILTER_NOTIFICATION to false records that no single device is being filtered.
        googleMap.setOnMapClickListener((lng)->{
            hasMarkerSelected = false;
            isClickClusteredMarker = false;
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
            HideSideMenuLayoutItems();
            hideSideMenuLayout();
            hideSideMenuLayoutOthers();
            Log.i("xxx", "xxx " + new Gson().toJson(lng));
        });

        googleMap.setTrafficEnabled(false);

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        // Move the my-location button to the bottom right corner of the map
        try {
            // The built-in my-location button is found by its tag, and the child at position 4 of
            // its parent is moved. This depends on the map's internal view layout, so any failure
            // is printed and skipped. Posting waits until layout has run, so the button has a
            // height.
            View mapView = binding.mapView.findViewWithTag("GoogleMapMyLocationButton");

            final ViewGroup parent = (ViewGroup) mapView.getParent();
            parent.post(new Runnable() {

                @Override

                public void run() {

                    try {

                        Resources r = getResources();
                        // A 55 dp bottom margin and a 15 dp right margin converted to pixels. On a
                        // display with density 2.0 these are 110 and 30 pixels.
                        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                55, r.getDisplayMetrics());

                        int px3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                15, r.getDisplayMetrics());

                        View myLocationButton = parent.getChildAt(4);

                        // A square as tall as the button. Clearing the left and top rules (a value
                        // of 0 removes a rule) and adding right and bottom alignment puts the
                        // button in the bottom-right corner.
                        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(myLocationButton.getHeight(), myLocationButton.getHeight());

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                        rlp.setMargins(0, 0, px3 /*right*/, px);
                        myLocationButton.setLayoutParams(rlp);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

            });
        } catch (Exception e) {

            e.printStackTrace();
        }

        changeMapTypeBorder(Integer.parseInt(baseActivity.store.getString("MAP_TYPE", "5")));

        // Alerts load off the main thread, and the task returns early if the fragment was removed
        // in the meantime. shutdown lets the single thread end after this one task.
        ExecutorService alertExecutor = Executors.newSingleThreadExecutor();
        alertExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || isDetached()) {
                    return;
                }
                getAlertNotifications();
            }
        });
        alertExecutor.shutdown();
        // A surviving myMarker means a device was selected before this map existed. It is tagged
        // with clickCount, markers are rebuilt, and the selection is applied again at zoom 16.
        if (myMarker != null) {
            zones_num = null;
            myMarker.setTag(clickCount);

            ((MainActivity) baseActivity).hideToolbarLogo(true);

            showMarkers();

            setCurrentMarker(myMarker);

            if (myMarker != null && myMarker.getPosition() != null) {

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myMarker.getPosition().latitude, myMarker.getPosition().longitude), 16));
            }
        } else {
            // With no selection, the all-trackers title is shown and the five-second poll that
            // feeds getDevicesList starts. The logo is hidden only when the account has exactly
            // one device.
            if (isAdded())
                ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getString(R.string.all_tracker_title), true);

            if (mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() == 1) {
                ((MainActivity) baseActivity).hideToolbarLogo(true);
            } else {
                ((MainActivity) baseActivity).hideToolbarLogo(false);
            }

            main_markers.clear();
            textView_markers.clear();

            startService();

        }

    }

    /**
     * Fills the side menu for one device without a marker click; retrieveCurrentDevice uses it to
     * restore the saved selection. clickCount comes from the device, the dashboard's own object
     * with the same id replaces the argument, markers are rebuilt, and the camera moves to the
     * device. Then speed, time, battery and tracking type are written. With fromMarker true, the
     * device's zones are loaded as well.
     */
    public void showBriefDeviceDescDEV(Device2 device, boolean fromMarker) {

        Log.i("xxx", "xxx showBriefDeviceDescDEV");

        ((MainActivity) baseActivity).hideToolbarLogo(true);

        lock = false;
        if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(true);
            }
        } else {
            if (chaseModeMenu != null) {
                chaseModeMenu.setVisible(false);
            }
        }

        binding.lockFFL2.setVisibility(View.GONE);

        currentDeviceID = String.valueOf(device.getDevice_id());

        baseActivity.store.saveString("currentDeviceId", String.valueOf(device.getDevice_id()));
        // A device that has not been through a marker rebuild has no click count, so 0 is used.
        clickCount = device.getClickCount();
        if (clickCount == null) {
            clickCount = 0;
        }
        click_marker = true;

        // myMarker is picked by the device's marker count, and the first marker is used when that
        // count is out of range. With three markers, a count of 5 gives the marker at index 0.
        if (main_markers.size() > 0) {
            if (device.getMainMarker_count() >= main_markers.size()) {
                myMarker = main_markers.get(0);
            } else {
                myMarker = main_markers.get(device.getMainMarker_count());
            }
        }

        // The argument is replaced by the dashboard's object with the same id because the marker
        // rebuilds compare currentDevice by reference. A separate copy with the same id would
        // match nothing there.
        if (googleMap != null && mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0) {
            for (Device2 d : mDashboard.getDevices()) {
                if (device.getDevice_id().equals(d.getDevice_id())) {
                    currentDevice = d;
                    device = d;
                }
            }
        }


        // Every use of getDevices().get(clickCount) below depends on this bounds check. Speed,
        // coordinates and the LOCATION_DATE keys come from the device at index clickCount.
        // Battery, time and location type come from the device parameter.
        if (googleMap != null && mDashboard != null && mDashboard.getDevices() != null && clickCount < mDashboard.getDevices().size() && mDashboard.getDevices().size() > 0
                && mDashboard.getDevices().get(clickCount) != null) {

            ((MainActivity) baseActivity).setCrossToolbarDEV(device);

            // Restarts the alert pulse when an alert and both animators exist, before the markers
            // are rebuilt.
            if (anim2 != null && anim != null && eventsResponse != null) {
                baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
            }
            setMarkerAgain();

            // The camera moves to zoom 16 and the address is decoded into addressTV only when the
            // device has both coordinates. The padding string is passed to the decoder along with
            // them.
            if (device.getLat() != null && device.getLng() != null) {

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLat(), device.getLng()), 16));

                GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity, device.getLat(), device.getLng(), addressTV, "                    ");
            }
            // Missing coordinates become 0.0 for the street view and external map actions.
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 && clickCount < mDashboard.getDevices().size()
                    && mDashboard.getDevices().get(clickCount) != null) {
                latitude = mDashboard.getDevices().get(clickCount).getLat() != null ? mDashboard.getDevices().get(clickCount).getLat() : 0.0;
                longitude = mDashboard.getDevices().get(clickCount).getLng() != null ? mDashboard.getDevices().get(clickCount).getLng() : 0.0;
            }

            // speed_unit true means metric, so the raw speed is shown with Kph; otherwise the
            // converted value is shown with Mph. lastspeedTV2 always receives the converted
            // figure.
            double mphLastSpeed = baseActivity.convertToMph(mDashboard.getDevices().get(clickCount).getSpeed());
            if (baseActivity.store.getBoolean("speed_unit")) {
                lastspeedTV.setText(mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");
            } else { //miles
                lastspeedTV.setText(mphLastSpeed + " Mph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mphLastSpeed + " Mph");
            }
            lastspeedTV2.setText(mphLastSpeed + "");
            // Device time is in seconds, so it is multiplied by 1000 for getDate: 1700000000
            // becomes 1700000000000 milliseconds.
            datedTV2.setText(baseActivity.getDate(device.getTime() * 1000L, "HH:mm"));
            side_menu_expand_dateTV.setText(String.format("%s %s", baseActivity.getResources().getString(R.string.last_updated_with_colon), baseActivity.getDate(device.getTime() * 1000L, "MMM dd, yyyy hh:mm a")));
            // The battery value picks an icon band: 0 to 15 one bar, up to 25 a red bar, up to 50
            // two bars, up to 75 three bars, up to 100 four bars. Values outside these bands get
            // the red bar. APP_THEME 1 selects the dark variants, except for the full-battery
            // icon, which is the same in both themes.
            if (device.getBattery() != null) {
                batteryIV.setVisibility(View.VISIBLE);
                battery_desc.setText(device.getBattery() + "%");
                battery_descS.setText(device.getBattery() + "%");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + device.getBattery() + "% " + baseActivity.getTimeAgo(mDashboard.getDevices().get(clickCount).getTime(), baseActivity));
                if (device.getBattery() == null) {
                    battery_desc.setText("N/A");
                    battery_descS.setText("N/A");
                    battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + "N/A");
                }
                if (device.getBattery() >= 0 && device.getBattery() <= 15) {

                    if (baseActivity.store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                } else if (device.getBattery() > 16 && device.getBattery() <= 25) {

                    if (baseActivity.store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                } else if (device.getBattery() > 25 && device.getBattery() <= 50) {

                    if (baseActivity.store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                } else if (device.getBattery() > 50 && device.getBattery() <= 75) {

                    if (baseActivity.store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                } else if (device.getBattery() > 75 && device.getBattery() <= 100) {

                    batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                } else {
                    if (baseActivity.store.getInt("APP_THEME") == 1)
                        batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                    else
                        batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                }
            } else {
                // Without a battery value, every battery label reads N/A and the one-bar icon is
                // shown.
                battery_desc.setText("N/A");
                battery_descS.setText("N/A");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + "N/A");

                batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
            }

            // Zones are loaded only when the call came from a marker; restoring a saved selection
            // skips them.
            if (fromMarker)
                getAsignZone(String.valueOf(device.getDevice_id()));

            // The tracking type decides the label, the icon and the accuracy text, and speed_unit
            // picks metres or feet. For GPS and Wi-Fi, the location notice appears when its stored
            // suppression time is earlier than currentDate and LOCATION_UPDATE is on. A missing
            // time reads as -1, which is always earlier. Any other type, including none, is
            // handled as GSM.
            if (device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("GPS")) {

                connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));

                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);

                if(baseActivity.store.getBoolean("speed_unit"))
                    disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                else
                    disTV.setText(baseActivity.getString(R.string.location_15_to_60feet));

                if (baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate && baseActivity.store.getBoolean("LOCATION_UPDATE", false))
                    showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
            } else {
                if ((device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("wifi")) || (device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("wi-fi"))) {
                    connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
                    side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);

                    if(baseActivity.store.getBoolean("speed_unit"))
                        disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                    else
                        disTV.setText(baseActivity.getString(R.string.location_60_to_300ft));

                    if (baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate && baseActivity.store.getBoolean("LOCATION_UPDATE", false))
                        showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                } else {
                    connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
                    side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);

                    if(baseActivity.store.getBoolean("speed_unit"))
                        disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
                    else
                        disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));

                    // For GSM, the GSM notice comes first. The location notice can only appear
                    // while the GSM notice's week-long suppression is still running.
                    if (baseActivity.store.getLong(device.getDevice_id() + "GSM_DATE", -1) < currentDate) {
                        Log.i("yyy", "yyy showGSMDialog");
                        showGSMDialog(String.valueOf(device.getDevice_id()));
                    } else if (baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate && baseActivity.store.getBoolean("LOCATION_UPDATE", false))
                        showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                    // The no-GPS snackbar needs the type to be exactly GSM, ignoring case. A null
                    // type reaches this branch but shows no snackbar.
                    if (device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("gsm")) {
                        baseActivity.showSnackBarWithCloseButton(baseActivity.getString(R.string.gms_no_gps_location_message), 10000);
                    }
                }
            }
        } else {
            addressTV.setText("N/A");
        }
        // When the menu has been built, the side menu opens collapsed, with the address and date
        // labels open and their arrows turned 180 degrees, and the selected id is stored for
        // notification filtering. When the menu has not been built, FILTER_NOTIFICATION is set to
        // false.
        if (dots != null && clickCount != null && mDashboard != null) {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", true);
            side_menu_main_LL.setVisibility(View.VISIBLE);
            side_menu_expand_LL.setVisibility(View.VISIBLE);
            hideSideMenuLayout();
            binding.rightBtn.setVisibility(View.VISIBLE);
            binding.fabIV.startAnimation(rotate_backward);
            binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
            binding.fabLL.setVisibility(View.GONE);
            pushButton.setVisibility(View.VISIBLE);
            binding.viewOnGoogleMapLL.setVisibility(View.VISIBLE);
            binding.namesViewLL.setVisibility(View.VISIBLE);
            binding.fencesViewLL.setVisibility(View.VISIBLE);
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
            if (updateMenu != null) {
                updateMenu.setVisible(true);
            }

            if (baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"), false)) {
                chaseModeMenu.setVisible(true);
            }

            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 && clickCount < mDashboard.getDevices().size())
                baseActivity.store.saveString("DeviceId_Notification", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        } else {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
        }
    }

    /**
     * Callback with a fresh device list. It is ignored while paused. Otherwise the list is
     * forwarded to the optional listener, stored, searched for a newly powered device and
     * corrected for GSM fixes. correctLastGSMLocationType(true) then redraws the markers and
     * queues the next five-second poll. The single-GPS poll starts on the first list after each
     * resume.
     */
    @Override
    public void getDevicesList(List<Device2> dashboardDevices) {
        if (IsOnPause) {
            return;
        }

        if (getMdashboard != null) {
            getMdashboard.getDevicesList(dashboardDevices);
        }

        mDashboard.setDevices(dashboardDevices);
        oneOrMoreDevicesHasGSMLocation = false;
        // While a new device is powering up, the list is searched for its id. Once it has a
        // latitude and a longitude both above zero, the user is told it is connected and the
        // powering-up keys are cleared, which also ends the 30-second check.
        if (baseActivity.store.getBoolean("IS_NEW_DEVICE_POWERING_UP") && !TextUtils.isEmpty(baseActivity.store.getString("DEVICE_ID_POWERING_UP"))) {
            int multidevicepoweredID = Integer.parseInt(baseActivity.store.getString("DEVICE_ID_POWERING_UP") != null ? baseActivity.store.getString("DEVICE_ID_POWERING_UP") : "0");
            for (Device2 device2 : dashboardDevices) {
                if (device2.getDevice_id() == multidevicepoweredID) {
                    if (device2.getLat() != null && device2.getLat() > 0 && device2.getLng() != null && device2.getLng() > 0) {
                        showMessage(String.format(Locale.US, "Your device %s is now connected!", baseActivity.store.getString("DEVICE_ID_POWERING_UP")));
                        DEVICE_POWERING_DONE = true;
                        // remove values from storage
                        baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                        baseActivity.store.saveString("DEVICE_ID_POWERING_UP", "");
                    }
                }
                // This branch also keeps the static currentDevice on the new object with the
                // stored id, because each list holds new instances.
                if (baseActivity.store.getString("currentDeviceId", "").equals(String.valueOf(device2.getDevice_id()))) {
                    currentDevice = device2;
                }
            }
        } else {
            // No new device powering up:
            // GSM locations are changed to WIFI or GPS here.
            // remove all circles
            for (Circle circle : gsmCircles) {
                circle.remove();
            }
            gsmCircles.clear();
            changeGSMToEitherGSPOrWifi(dashboardDevices);
        }

        // Sent once per visible period; onPause resets the guard.
        if (!DoneSettingPushwooshEmailAndDevicesTags) {
            baseActivity.sendZapierEvent(dashboardDevices, mUser);
            DoneSettingPushwooshEmailAndDevicesTags = true;
        }

        // we do this for all scenarios
        correctLastGSMLocationType(true);

        // Queues the 120-second single-GPS poll once. After that, its success and failure
        // callbacks queue it again.
        if (!doneUpdatingEachDeviceWithGetSingleGPS) {
            doneUpdatingEachDeviceWithGetSingleGPS = true;
            startServiceGetSingleGPS();
        }
    }

    /**
     * For each device whose current fix is GSM, the first GPS or Wi-Fi entry in last_locations is
     * copied onto it: position, speed and battery (cast to int, so 42.7 becomes 42),
     * triangulation, time, location id and type. With entries gsm, wifi, gps, the Wi-Fi entry wins
     * and the type becomes wifi. A device with no such entry keeps its GSM fix and, once the map
     * exists, gets an accuracy circle.
     */
    private void changeGSMToEitherGSPOrWifi(List<Device2> dashboardDevices) {
        Log.i("xxx", "xxx changeGSMToEitherGSPOrWifi");
        for (int i = 0; i < dashboardDevices.size(); i++) {
            Device2 dashboardDevice = dashboardDevices.get(i);
            if (dashboardDevice != null) {
                if (dashboardDevice.getLocation_type() != null) {
                    if (dashboardDevice.getLocation_type().equalsIgnoreCase("GSM")) {

                        oneOrMoreDevicesHasGSMLocation = true;

                        // use the first GPS or WIFI location from the last locations
                        boolean hasWifiOrGPSLocation = false;
                        for (Iterator<LastLocationModel2> iterator = dashboardDevice.last_locations.iterator(); iterator.hasNext(); ) {
                            LastLocationModel2 location = iterator.next();
                            if (location.type.equalsIgnoreCase("gps") ||
                                    location.type.equalsIgnoreCase("wifi")) {
                                Log.i("xxx", "xxx device " + dashboardDevice.getDevice_name() + " corrected " + dashboardDevice.getLocation_type() + " to " + location.type);
                                dashboardDevice.setGps(location.type.equalsIgnoreCase("gps"));
                                dashboardDevice.setLocation_id(location.location_id);
                                dashboardDevice.setLat(location.lat);
                                dashboardDevice.setLng(location.lng);
                                dashboardDevice.setSpeed((int) location.speed);
                                dashboardDevice.setBattery((int) location.battery);
                                dashboardDevice.setIs_triangulated(location.is_triangulated);
                                dashboardDevice.setTime(location.time);
                                dashboardDevice.setLocation_type(location.type);

                                // Writes the corrected device back at the same index. Both callers
                                // pass the list just stored in mDashboard, so the indices line up.
                                mDashboard.getDevices().set(i, dashboardDevice);

                                hasWifiOrGPSLocation = true;
                                break;
                            }
                        }

                        if (!hasWifiOrGPSLocation) {
                            if (googleMap != null) {
                                Circle circle = baseActivity.addCircleOnMarker(
                                        new LatLng(dashboardDevice.getLat(), dashboardDevice.getLng()), googleMap);
                                gsmCircles.add(circle);
                            }
                        }
                    }
                }

                // Keeps the static currentDevice on the object from this list whose id matches the
                // stored id.
                if (baseActivity.store.getString("currentDeviceId", "").equals(String.valueOf(dashboardDevice.getDevice_id()))) {
                    currentDevice = dashboardDevice;
                }
            }
        }
    }

    /**
     * Runs its body once per visible period. A stored selection with a known device is shown
     * through showBriefDeviceDescDEV; otherwise clickViewAll shows every tracker. onPause resets
     * the guard.
     */
    private void retrieveCurrentDevice() {

        Log.i("xxx", "xxx retrieveCurrentDevice");

        // only once: show the saved current device, otherwise all devices
        if (!doneSettingCurrentDevice) {
            doneSettingCurrentDevice = true;
            if (currentDevice != null &&
                    !(baseActivity.store.getString("currentDeviceId", "-1")
                            .equalsIgnoreCase("-1"))) {
                showBriefDeviceDescDEV(currentDevice, false);
            } else {
                clickViewAll();
            }
        }
    }

    /**
     * Removes all GSM accuracy circles. The banner is hidden only when some device has a GSM fix.
     */
    private void clearGSMCirclers() {
        for (Circle circle : gsmCircles) {
            circle.remove();
        }
        gsmCircles.clear();
        if (oneOrMoreDevicesHasGSMLocation) {
            binding.notificationLL.setVisibility(View.GONE);
        }
    }

    /**
     * Success and failure both queue the next 120-second run, so the single-GPS poll continues
     * until onPause sets IsOnPause.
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

    @Override
    public void getStatusResponse(SomitomoStatusModel somitomoStatusModel, boolean isLeica) {
        // isLeica decides which status setter runs. A null model is ignored either way.
        if (somitomoStatusModel != null && isLeica) {
            setLeicaStatusValues(somitomoStatusModel);
        }

        if (!isLeica & somitomoStatusModel != null) {
            setSomitomoStatusValues(somitomoStatusModel);
        }
    }

    /**
     * Fetches the signed-in user. It stores the speed unit and language preferences, the user and
     * account ids and the first name, then calls getDeviceDetails with the account id. A 401 turns
     * off the notification token, and a network failure offers a retry that calls this method
     * again.
     */
    private void getUserDetails() {

        Log.i("xxx", "xxx getUserDetails");

        baseActivity.startProgressDialog();

        accessToken = baseActivity.store.getString("access_token", null);

        Call<User> call = baseActivity.retrofitClient.getUserDeails(accessToken);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                baseActivity.stopProgressDialog();
                hideLoading();
                int statusCode = response.code();

                switch (statusCode) {
                    case 200:
                        if (response.body() != null) {
                            // speed unit and language preferences
                            Preferences preferences = response.body().getPreferences();
                            if (preferences != null) {
                                // Only kph, in any letter case, selects metric. Any other value,
                                // or a missing unit, stores false, which means miles.
                                if (preferences.getSpeedUnit() != null && preferences.getSpeedUnit().equalsIgnoreCase("kph"))
                                {
                                    baseActivity.store.setBoolean("speed_unit", true);
                                    baseActivity.store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                    Log.i("xxx", "xxx Saving to kph");
                                }
                                else
                                {
                                    baseActivity.store.setBoolean("speed_unit", false);
                                    baseActivity.store.saveString("speed_unit_type", preferences.getSpeedUnit());
                                    Log.i("xxx", "xxx Saving to mph");
                                }



                                // The dashboard language is applied only when it differs from the
                                // device's default language code. With de against en, de is saved
                                // and applied; with en against en, nothing changes.
                                if (!TextUtils.isEmpty(response.body().getPreferences().getLanguage())) {

                                    String dashboardLanguage = response.body().getPreferences().getLanguage();
                                    Log.i("xxx", "xxx Dashboard language " + dashboardLanguage);

                                    String localeHelperCountryCode = Locale.getDefault().getLanguage();
                                    Log.i("xxx", "xxx localeHelperCountryCode language " + localeHelperCountryCode);

                                    // Only change language if the dashboard language differs from the default locale
                                    if (!dashboardLanguage.equals(localeHelperCountryCode)) {
                                        Log.i("xxx", "xxx Dashboard correcting language " + dashboardLanguage);
                                        baseActivity.store.saveString("language", dashboardLanguage);
                                        String language = baseActivity.store.getString("language", dashboardLanguage);
                                        Locale locale = new Locale(language);
                                        baseActivity.updateTranslation(locale);
                                    }
                                }
                            }
                            mUser = response.body();
                            baseActivity.store.saveString("USER_ID", String.valueOf(response.body().getUser_id()));
                            baseActivity.store.saveString("accountId", String.valueOf(response.body().getAccount_id()));
                            if (preferences != null)
                                baseActivity.store.saveString("SIGN_FNAME", String.valueOf(preferences.getFirst_name()));
                            // The device fetch starts only after a 200 with a body, so loading the
                            // device list depends on the user fetch succeeding.
                            getDeviceDetails(String.valueOf(response.body().getAccount_id()));

                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                        break;
                    default:
                        baseActivity.stopProgressDialog();
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    getUserDetails();
                });
            }
        });
    }

    /**
     * Get Device details
     *
     * @param accountId
     */
    private void getDeviceDetails(String accountId) {

        // Loads the account's devices and subscription details and drives the first drawing of the
        // map. It stores the details, fills mDashboard, handles an empty account and the popup
        // after a device was added, normalises each device, restores or clears the selection,
        // corrects GSM fixes and places markers. checkIfAccountHasImportantInfo runs after every
        // response and after a failure.
        Log.i("xxx", "xxx getDeviceDetails");


        baseActivity.startProgressDialog();

        Call<DeviceDetails> call = baseActivity.retrofitClient.getDeviceSubscriptionDEV(baseActivity.store.getString("access_token"), accountId);
        call.enqueue(new Callback<DeviceDetails>() {

            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {

                baseActivity.stopProgressDialog();
                int statusCode = response.code();

                switch (statusCode) {
                    case 200:
                        if (response.body() != null) {

                            deviceDetails = response.body();
                            baseActivity.deviceDetails = response.body();

                            baseActivity.mDashboard2.setDetails(response.body());
                            mDashboard.setDevices(deviceDetails.getDevices());
                            baseActivity.mDashboard2.setDevices(deviceDetails.getDevices());

                            int size = deviceDetails.getDevices().size();

                            // An account with no devices zooms to the phone's own position
                            // instead.
                            if (size == 0) {
                                getCurrentLocation();
                            }


                            // popup after a new device was added successfully
                            if (baseActivity.store.getBoolean("SUCCESSFULLY_ADDED_NEW_DEVICE",false)) {
                                showDialogMessageAndOkButton(baseActivity.getString(R.string.popup_success_message_after_add_flow),
                                        baseActivity.getString(R.string.start_tracking),
                                        new View.OnClickListener() {
                                            @Override

                                            public void onClick(View v) {
                                                if (baseActivity.alertDialog != null && baseActivity.alertDialog.isShowing()) {
                                                    baseActivity.alertDialog.dismiss();
                                                }
                                                baseActivity.store.setBoolean("SUCCESSFULLY_ADDED_NEW_DEVICE", false);
                                            }
                                        }
                                );
                            }
                            // With one device, the dots item is shown and the logo hidden. With
                            // several, the dots item stays hidden until one device is chosen.
                            if (size == 1) {
                                if (dots != null) {
                                    dots.setVisible(true);
                                }
                                ((MainActivity) baseActivity).hideToolbarLogo(true);
                            } else {
                                if (dots != null)
                                    dots.setVisible(false);
                            }
                            // set device name to its id when empty, and a random background image when the device has no icon

                            if (mDashboard != null && mDashboard.getDevices() != null) {
                                for (int index = 0; size > index; index++) {

                                    Device2 device2 = mDashboard.getDevices().get(index);

                                    // A device without an icon URL gets one of the six background
                                    // images at random; nextInt(6) returns an index from 0 to 5.
                                    if (device2.getIcon_url() == null) {
                                        List<Integer> values = new ArrayList<>(randomImages.values());
                                        int randomValue = new Random().nextInt(values.size());
                                        device2.setBg_image(values.get(randomValue));
                                    }

                                    // An empty name is replaced by the device id, so markers and
                                    // lists always have a label.
                                    if (device2.getDevice_name().isEmpty()) {
                                        device2.setDevice_name(String.valueOf(device2.getDevice_id()));
                                    }

                                    if (baseActivity.store.getString("currentDeviceId", "").equals(String.valueOf(device2.getDevice_id()))) {
                                        currentDevice = device2;
                                    }

                                    if (device2.getLocation_type() != null) {
                                        if (device2.getLocation_type().equalsIgnoreCase("GSM")) {
                                            oneOrMoreDevicesHasGSMLocation = true;
                                        }
                                    }
                                }
                            }

                            // When no device matches, or the stored id is -1, all trackers are
                            // shown and the activity asks for the phone's location.
                            if (currentDevice == null ||
                                    (baseActivity.store.getString("currentDeviceId", "-1").
                                            equalsIgnoreCase("-1"))) {
                                clickViewAll();
                                ((MainActivity) baseActivity).locationRequest();
                            }

                            Log.i("xxx", "xxx getDeviceDetails->correctLastGSMLocationType");

                            // GSM correction runs first, then marker placement. Passing false
                            // means the five-second poll is not started from here.
                            changeGSMToEitherGSPOrWifi(mDashboard.getDevices());

                            correctLastGSMLocationType(false);
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        showToast(baseActivity.getString(R.string.user_is_not_authorised));
                        break;
                }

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
     * Redraws after the device list changes. It removes GSM circles, rebuilds markers with
     * updateMarkers, and restores the selection once. With true, as getDevicesList passes, it also
     * closes the progress dialog and queues the next five-second poll; with false, as
     * getDeviceDetails passes, it does neither.
     */
    private void correctLastGSMLocationType(boolean start5SecondServiceAfterCorrecting) {

        Log.i("xxx", "xxx correctLastGSMLocationType");

        if (start5SecondServiceAfterCorrecting) {
            baseActivity.stopProgressDialog();
        }

        clearGSMCirclers();

        mHandlerGSMLocation.removeCallbacks(null);

        updateMarkers(mDashboard.getDevices());

        retrieveCurrentDevice();

        if (start5SecondServiceAfterCorrecting) {
            startService();
        }
        Log.i("xxx", "xxx no gsm devices");
    }

    /**
     * First onboarding tip
     */
    private void onBoardingTip1() {
        // The onboarding tips are chained through FANCY_MENU. A tip shows only while the flag is
        // false, and it sets the flag to true when shown. Its start button sets the flag back to
        // false and calls the next tip. Skip leaves the flag true, so the rest of the chain never
        // appears.
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip1_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip2();


                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Second onboarding tip
     */
    private void onBoardingTip2() {

        // The second tip also needs OnBoarding_marker_click to be true. setCurrentMarker calls it
        // on every selection, so it appears as soon as both flags allow it.
        if (baseActivity.store.getBoolean("OnBoarding_marker_click", false)
        &&!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip2_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip3();

                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Third onboarding tip
     */
    private void onBoardingTip3() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);


            // Highlights pushButton, the button that steps the side menu open.
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusOn(pushButton)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip3_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip4();
                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Fourth onboarding tip
     */
    private void onBoardingTip4() {
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_tip4_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingTip5();
                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    /**
     * Fifth onboarding tip
     */
    private void onBoardingTip5() {

        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);

            // Highlights a fixed 220 by 220 rectangle placed at 40, 60, with corners rounded to
            // radius 100, instead of a view.
            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .focusRectAtPosition(40, 60, 220, 220)
                    .roundRectRadius(100)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_hamburger_custom_view, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        TextView skipTV = view.findViewById(R.id.skipTV);

                        startTV.setOnClickListener(v -> {
                            fancyShowCaseView.hide();
                            baseActivity.store.setBoolean("FANCY_MENU", false);
                            onBoardingEndScreen();
                        });

                        skipTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();

            fancyShowCaseView.show();
        }
    }

    private void onBoardingEndScreen() {
        // Last tip. Its start button only hides it, so FANCY_MENU stays true and no tip in the
        // chain shows again.
        if (!baseActivity.store.getBoolean("FANCY_MENU", false)) {
            baseActivity.store.setBoolean("FANCY_MENU", true);

            fancyShowCaseView = new FancyShowCaseView.Builder(baseActivity)
                    .closeOnTouch(false)
                    .customView(R.layout.onboarding_end_screen, view -> {
                        TextView startTV = view.findViewById(R.id.startTV);
                        startTV.setOnClickListener(v -> fancyShowCaseView.hide());
                    })
                    .build();
            fancyShowCaseView.show();
        }
    }

    /**
     * Requests events of type all and handles a successful non-empty list. The first unread event
     * whose alarm type contains sos, in any letter case, goes to the banner and lights the red
     * dot. If none is found and at least five events came back, the newest one is shown if it is
     * unread. With three events and no unread SOS, nothing is shown. A 401 turns off the
     * notification token.
     */
    private void getAlertNotifications() {
        baseActivity.retrofitClient.events(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), "all", 5, 1).enqueue(new Callback<ArrayList<EventsResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<EventsResponse>> call, Response<ArrayList<EventsResponse>> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    if (response.body() != null && response.body().size() > 0) {
                        // Circles from earlier alerts are removed before a new one can be drawn.
                        removeCircleAnimations();
                        // index of the unread SOS event, or of the last event when none is found
                        int a = 0;
                        int i = 0;
                        for (i = 0; i < response.body().size(); i++) {
                            a = i;
                            if(!response.body().get(i).isRead())
                            if(response.body().get(i).getAlarm_type().toLowerCase().contains("sos")) {
                                Log.i("xxx", "xxx " + new Gson().toJson(response.body().get(i)));
                                eventsResponse = response.body().get(i);
                                showNotification(eventsResponse);
                                binding.notificationRedV.setVisibility(View.VISIBLE);
                                break;
                            }
                        }

                        if (a >= 4) {
                            if(!response.body().get(0).isRead()) {
                                eventsResponse = response.body().get(0);
                                showNotification(eventsResponse);
                                binding.notificationRedV.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else if (response.code() == 400) {
                    Log.e("EVENTS", "" + response.message());
                }

            }

            @Override
            public void onFailure(Call<ArrayList<EventsResponse>> call, Throwable t) {
                Log.e("FAILED", "EVENTS " + t);
            }
        });
    }

    /**
     * Fetches a device's settings and hands them to the listener. Only onSuccess is ever called,
     * and only for a 200. Other codes close the progress dialog, and a parsing error is printed.
     * The body goes through a JSONObject and back to a string before Gson maps it to SettingData.
     */
    private void getDeviceSettings(String deviceId, SettingDataListener settingDataListener) {

        baseActivity.retrofitClient.getDeviceSettings(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), deviceId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                SettingData setting = null;
                try {
                    if (response.code() == 200) {
                        JSONObject obj = new JSONObject(response.body() != null ? response.body().toString() : null);
                        setting = new Gson().fromJson(String.valueOf(obj), SettingData.class);
                        settingDataListener.onSuccess(setting);
                    } else if (response.code() == 401) {
                        baseActivity.stopProgressDialog();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                    } else {
                        baseActivity.stopProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
               baseActivity.stopProgressDialog();
            }
        });

    }

    /**
     * Sends a beep request for the device at clickCount. A 200 tells the user the beep may take a
     * minute; a 401 turns off the notification token; other codes show a generic error. A network
     * failure offers a retry.
     */
    private void hitaddBeep() {
        APIv3BeepRequest apIv3BeepRequest = new APIv3BeepRequest();
        apIv3BeepRequest.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());
        baseActivity.retrofitClient.hitAddBeep(baseActivity.store.getString("access_token"), baseActivity.store.getString("accountId"), apIv3BeepRequest).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                if (response.code() == 200) {
                    showSnackBar("    " + baseActivity.getString(R.string.may_take_minute_to_beep));
                } else if (response.code() == 401) {
                    baseActivity.stopProgressDialog();
                    showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                    baseActivity.setNotificationToken(false);
                } else {
                    showSnackBar("    " + baseActivity.getString(R.string.an_unkonown_error_occurred_please_try_again_later));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
               baseActivity.stopProgressDialog();
                baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), view -> {
                    baseActivity.DismissServerSnackBar();
                    hitaddBeep();
                });

            }
        });
    }

    /**
     * Creates a share link for the device at clickCount with the chosen duration in seconds. The
     * returned entries are appended, the first one's token and formatted expiry are stored under
     * keys ending in the device id, and the link dialog opens. Because this is reached through
     * sharerDialog after getShareItemInfo cleared the list, the first entry is the new link.
     */
    private void getShareItem() {
        baseActivity.startProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("duration", sec);
        baseActivity.retrofitClient.share(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()), jsonObject).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                baseActivity.stopProgressDialog();
                log("share" + String.valueOf(response.body()));

                Gson gson = new Gson();
                if (response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        ShareResponse share = gson.fromJson(response.body().get(i), ShareResponse.class);
                        shareResponses.add(share);
                    }
                    baseActivity.store.setBoolean("LINK_ACTIVATED" + mDashboard.getDevices().get(clickCount).getDevice_id(), true);
                    baseActivity.store.saveString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id(), shareResponses.get(0).getToken());
                    // The expiry is stored in dd/MM/yyyy HH:mm form: day, month, four-digit year
                    // and 24-hour time.
                    String outputFormat = "dd/MM/yyyy HH:mm";
                    String endTime = baseActivity.getDate(shareResponses.get(0).getExpires(), outputFormat);
                    baseActivity.store.saveString("EXPIRY_TIME" + mDashboard.getDevices().get(clickCount).getDevice_id(), endTime);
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

    /**
     * Checks whether the device at clickCount already has a share. The response maps device ids to
     * arrays. A non-empty array opens the link dialog for its first share, and an empty one opens
     * the dialog that creates a share. If the key is missing, the lookup returns null and the
     * resulting error is caught and printed.
     */
    private void getShareItemInfo() {
        baseActivity.startProgressDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("duration", sec);
        baseActivity.retrofitClient.share2(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                baseActivity.stopProgressDialog();
                log("share" + String.valueOf(response.body()));

                Gson gson = new Gson();
                ShareResponse editData = new ShareResponse();
                if (response.body() != null) {
                    shareResponses.clear();
                    shareResponses2.clear();
                    JsonObject sharesByDeviceId = response.body();
                    try {
                        JsonArray jsonArray = sharesByDeviceId.getAsJsonArray(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
                        if (jsonArray.size() > 0) {
                            ShareResponse share = gson.fromJson(jsonArray.get(0).getAsJsonObject(), ShareResponse.class);
                            shareResponses2.add(share);
                            shareResponses.add(share);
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

    /**
     * Deactivates the device's share link. A 200 clears LINK_ACTIVATED for the device and confirms
     * to the user; a 401 turns off the notification token; a failure offers a retry.
     */
    private void getShareDeactivateLink() {
        baseActivity.startProgressDialog();
        baseActivity.retrofitClient.deactivateShareLink(accessToken, baseActivity.store.getString("accountId"), String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id())).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                baseActivity.stopProgressDialog();
                log("share" + String.valueOf(response.body()));

                Gson gson = new Gson();
                if (response.code() == 200) {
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

    /**
     * Runs after updateMarker's location request. It fetches the device list again and stores the
     * ids as one comma-separated string, for example 12,34, then passes the stored current device
     * to getCurrentMarkerZoom. A stored id of -1, meaning all trackers, matches no device. Any
     * other code than 200 or 401 stops the refresh spin and tells the user the tracker is not
     * responding.
     */
    private void getUpdateLoc() {
        Log.i("xxx", "xxx getUpdateLoc");
        baseActivity.retrofitClient.getDeviceSubscriptionDEV(accessToken, baseActivity.store.getString("accountId")).enqueue(new Callback<DeviceDetails>() {
            @Override
            public void onResponse(Call<DeviceDetails> call, Response<DeviceDetails> response) {
                baseActivity.stopProgressDialog();
                switch (response.code()) {
                    case 200:
                        if (response.body() != null) {
                            final StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < response.body().getDevices().size(); i++) {
                                sb.append(response.body().getDevices().get(i).getDevice_id()+",");
                                if(response.body().getDevices().get(i).getDevice_id() == Integer.parseInt(baseActivity.store.getString("currentDeviceId","0"))){
                                    getCurrentMarkerZoom(response.body().getDevices().get(i));
                            }
                            }
                            baseActivity.store.saveString("DEVICES_CHATWOOT",sb.toString());
                        }
                        break;
                    case 401:
                        baseActivity.stopProgressDialog();
                        refreshV.clearAnimation();
                        showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                        baseActivity.setNotificationToken(false);
                        break;
                    default:
                        baseActivity.showSnackBar("       " + baseActivity.getResources().getString(R.string.tracker_is_not_responding_since_may_have_ran_out_of_battery));
                        refreshV.clearAnimation();
                        break;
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

    private void getLeicaStatus() {
        baseActivity.retrofitClient.getLockStatusForLeica(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();
                    setLeicaStatusValues(statusModel);
                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {

            }
        });
    }

    private void getSomitomoStatus() {
        baseActivity.retrofitClient.getLockStatusForSomitomo(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();
                    if (statusModel != null) {
                        setSomitomoStatusValues(statusModel);
                    }
                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                }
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
                binding.lockIV.clearAnimation();
                break;
            case 2:
                binding.speakerIV.clearAnimation();
                break;
            case 3:
                binding.aeroplaneIV.clearAnimation();
                break;
        }
    }

    /**
     * Status request made when the lock, speaker or flight-mode control is pressed. A 200 updates
     * only the pressed control through setLeicaStatusValues2. Other codes hide the lock box and
     * stop the spinner, and a network failure stops the spinner and shows a server error.
     */
    private void getLeicaStatus2(int type) {
        baseActivity.retrofitClient.getLockStatusForLeica(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();
                    setLeicaStatusValues2(statusModel,type);
                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                    stopStatusAnimation(type);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {
                stopStatusAnimation(type);
                showSnackBar(baseActivity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Same flow against the other status endpoint. The result goes through the same per-control
     * setter.
     */
    private void getSomitomoStatus2(int type) {
        baseActivity.retrofitClient.getLockStatusForSomitomo(accessToken, baseActivity.store.getString("accountId"),
                baseActivity.store.getString("currentDeviceId")).enqueue(new Callback<SomitomoStatusModel>() {
            @Override
            public void onResponse(Call<SomitomoStatusModel> call, Response<SomitomoStatusModel> response) {
                if (response.code() == 200) {
                    SomitomoStatusModel statusModel = response.body();

                    setLeicaStatusValues2(statusModel,type);

                } else {
                    binding.lockFFL.setVisibility(View.GONE);
                    stopStatusAnimation(type);
                }
            }

            @Override
            public void onFailure(Call<SomitomoStatusModel> call, Throwable t) {
                stopStatusAnimation(type);
                showSnackBar(baseActivity.getString(R.string.server_error));
            }
        });
    }

    /**
     * Updates the lock, speaker and flight-mode views from the device status.
     * The alert icons show while a change is still pending.
     */
    private void setLeicaStatusValues(SomitomoStatusModel statusValues) {
        // Lock: locked shows the red background and closed lock, unlocked the outlined background
        // and open lock. A pending change adds the alert icon, and adds the explanation box only
        // while the expanded lock panel is open. With nothing pending, the alert icon and the box
        // are both hidden.
        if (statusValues.isLocked() && statusValues.isLocked_wait()) {
            binding.lockIV.clearAnimation();
            binding.lockAlertIV.setVisibility(View.VISIBLE);
            if (binding.lockFFL2.getVisibility() == View.VISIBLE) {
                binding.lockDialog.setVisibility(View.VISIBLE);
            }
            binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            binding.lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!statusValues.isLocked() && statusValues.isLocked_wait()) {
            binding.lockIV.clearAnimation();
            binding.lockAlertIV.setVisibility(View.VISIBLE);
            if (binding.lockFFL2.getVisibility() == View.VISIBLE) {
                binding.lockDialog.setVisibility(View.VISIBLE);
            }
            binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.lockIV.setImageResource(R.drawable.ic_lock_open);
        } else if (statusValues.isLocked() && !statusValues.isLocked_wait()) {
            binding.lockIV.clearAnimation();
            binding.lockAlertIV.setVisibility(View.GONE);
            binding.lockDialog.setVisibility(View.GONE);
            binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
            binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
            binding.lockIV.setImageResource(R.drawable.ic_lock);
        } else if (!statusValues.isLocked() && !statusValues.isLocked_wait()) {
            binding.lockIV.clearAnimation();
            binding.lockAlertIV.setVisibility(View.GONE);
            binding.lockDialog.setVisibility(View.GONE);
            binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.lockIV.setImageResource(R.drawable.ic_lock_open);
        } else {
            binding.lockIV.clearAnimation();
            binding.lockAlertIV.setVisibility(View.GONE);
            binding.lockDialog.setVisibility(View.GONE);
            binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
            binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.lockIV.setImageResource(R.drawable.ic_lock_open);
        }

        // Speaker: alarm on shows the speaker icon and label, alarm off shows the mute icon and
        // label. A pending change adds the alert icon; otherwise the alert icon is hidden.
        if (statusValues.isAlarm() && statusValues.isAlarm_wait()) {
            binding.speakerIV.clearAnimation();
            binding.speakerAlertIV.setVisibility(View.VISIBLE);
            binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!statusValues.isAlarm() && statusValues.isAlarm_wait()) {
            binding.speakerIV.clearAnimation();
            binding.speakerAlertIV.setVisibility(View.VISIBLE);
            binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else if (statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
            binding.speakerIV.clearAnimation();
            binding.speakerAlertIV.setVisibility(View.GONE);
            binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
        } else if (!statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
            binding.speakerIV.clearAnimation();
            binding.speakerAlertIV.setVisibility(View.GONE);
            binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
            binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);
        } else {
            binding.speakerIV.clearAnimation();
            binding.speakerAlertIV.setVisibility(View.GONE);
            binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
            binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
        }

        // Flight mode: NO_FLIGHT_MODE, in any letter case, shows the outlined plane, and any other
        // mode shows the filled plane. A pending change adds the alert icon, and the label text is
        // the same in every case.
        if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
            binding.aeroplaneIV.clearAnimation();
            binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
            binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
            binding.aeroplaneIV.clearAnimation();
            binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
            binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
            binding.aeroplaneIV.clearAnimation();
            binding.aeroplaneAlertIV.setVisibility(View.GONE);
            binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
        } else if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
            binding.aeroplaneIV.clearAnimation();
            binding.aeroplaneAlertIV.setVisibility(View.GONE);
            binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        } else {
            binding.aeroplaneIV.clearAnimation();
            binding.aeroplaneAlertIV.setVisibility(View.GONE);
            binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
            binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
            binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
        }
    }

  /**
   * Same mapping as setLeicaStatusValues, used for the other status model. The one difference is
   * that a pending lock change always shows the explanation box, whether or not the expanded panel
   * is open.
   */
  private void setSomitomoStatusValues(SomitomoStatusModel statusValues) {
    if (statusValues.isLocked() && statusValues.isLocked_wait()) {
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.VISIBLE);
      binding.lockDialog.setVisibility(View.VISIBLE);
      binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
      binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
      binding.lockIV.setImageResource(R.drawable.ic_lock);
    } else if (!statusValues.isLocked() && statusValues.isLocked_wait()) {
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.VISIBLE);
      binding.lockDialog.setVisibility(View.VISIBLE);
      binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
      binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.lockIV.setImageResource(R.drawable.ic_lock_open);
    } else if (statusValues.isLocked() && !statusValues.isLocked_wait()) {
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.GONE);
      binding.lockDialog.setVisibility(View.GONE);
      binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
      binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
      binding.lockIV.setImageResource(R.drawable.ic_lock);
    } else if (!statusValues.isLocked() && !statusValues.isLocked_wait()) {
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.GONE);
      binding.lockDialog.setVisibility(View.GONE);
      binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
      binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.lockIV.setImageResource(R.drawable.ic_lock_open);
    } else {
      binding.lockIV.clearAnimation();
      binding.lockAlertIV.setVisibility(View.GONE);
      binding.lockDialog.setVisibility(View.GONE);
      binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
      binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.lockIV.setImageResource(R.drawable.ic_lock_open);
    }

    //**********************************Speaker Status *************************************************************//
    if (statusValues.isAlarm() && statusValues.isAlarm_wait()) {
      binding.speakerIV.clearAnimation();
      binding.speakerAlertIV.setVisibility(View.VISIBLE);
      binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
      binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
    } else if (!statusValues.isAlarm() && statusValues.isAlarm_wait()) {
      binding.speakerIV.clearAnimation();
      binding.speakerAlertIV.setVisibility(View.VISIBLE);
      binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
      binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);
    } else if (statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
      binding.speakerIV.clearAnimation();
      binding.speakerAlertIV.setVisibility(View.GONE);
      binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
      binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
    } else if (!statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
      binding.speakerIV.clearAnimation();
      binding.speakerAlertIV.setVisibility(View.GONE);
      binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
      binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);
    } else {
      binding.speakerIV.clearAnimation();
      binding.speakerAlertIV.setVisibility(View.GONE);
      binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
      binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
    }


    //*****************************Aeroplane Status*******************************************************************//
    if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
      binding.aeroplaneIV.clearAnimation();
      binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
      binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
      binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
    } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
      binding.aeroplaneIV.clearAnimation();
      binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
      binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
      binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
    } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
      binding.aeroplaneIV.clearAnimation();
      binding.aeroplaneAlertIV.setVisibility(View.GONE);
      binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
      binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);
    } else if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
      binding.aeroplaneIV.clearAnimation();
      binding.aeroplaneAlertIV.setVisibility(View.GONE);
      binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
      binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
    } else {
      binding.aeroplaneIV.clearAnimation();
      binding.aeroplaneAlertIV.setVisibility(View.GONE);
      binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
      binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
      binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
    }


  }

    // modelType: 1 = lock, 2 = speaker, 3 = flight mode
    private void setLeicaStatusValues2(SomitomoStatusModel statusValues, int modelType) {
        // Applies the status to the one control that was pressed; any other modelType changes
        // nothing. Each branch uses the same mapping as setLeicaStatusValues and clears the
        // spinning processing icon that onClick started.
        switch (modelType) {

            case 1:
                if (statusValues.isLocked() && statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.VISIBLE);
                    if (binding.lockFFL2.getVisibility() == View.VISIBLE) {
                        binding.lockDialog.setVisibility(View.VISIBLE);
                    }
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock);


                } else if (!statusValues.isLocked() && statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.VISIBLE);
                    if (binding.lockFFL2.getVisibility() == View.VISIBLE) {
                        binding.lockDialog.setVisibility(View.VISIBLE);
                    }
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock_open);


                } else if (statusValues.isLocked() && !statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.GONE);
                    binding.lockDialog.setVisibility(View.GONE);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.locked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.red_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock);

                } else if (!statusValues.isLocked() && !statusValues.isLocked_wait()) {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.GONE);
                    binding.lockDialog.setVisibility(View.GONE);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock_open);
                } else {
                    binding.lockIV.clearAnimation();

                    binding.lockAlertIV.setVisibility(View.GONE);
                    binding.lockDialog.setVisibility(View.GONE);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.unlocked));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.lockIV.setImageResource(R.drawable.ic_lock_open);
                }
                break;

            case 2:
                if (statusValues.isAlarm() && statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.VISIBLE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);

                } else if (!statusValues.isAlarm() && statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.VISIBLE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);

                } else if (statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.GONE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);

                } else if (!statusValues.isAlarm() && !statusValues.isAlarm_wait()) {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.GONE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.mute));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.speaker_mute_1);

                } else {
                    binding.speakerIV.clearAnimation();

                    binding.speakerAlertIV.setVisibility(View.GONE);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.speaker));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.speakerIV.setImageResource(R.drawable.ic_speaker_full);
                }
                break;

            case 3:
                if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);

                } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && statusValues.isFlightMode_wait()) {

                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.VISIBLE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);

                } else if (!statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.GONE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_airplane_filled);

                } else if (statusValues.getFlightMode().equalsIgnoreCase("NO_FLIGHT_MODE") && !statusValues.isFlightMode_wait()) {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.GONE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);

                } else {
                    binding.aeroplaneIV.clearAnimation();

                    binding.aeroplaneAlertIV.setVisibility(View.GONE);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.flight_mode));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_aeroplane_unfilled);
                }
                break;
        }

    }

    /**
     * Queues one run of MyWorker five seconds from now, with the token and account id as input.
     * Every call enqueues a new one-time request, and only the newest id is kept, which is the one
     * onPause cancels. Nothing is queued while paused, and failures are printed.
     */
    private void startService() {

        if (IsOnPause) {
            return;
        }
        Log.i("xxx", "xxx startService getDevices every 5 seconds");

        try {
            if (getUpdateLoction == null) {
                getUpdateLoction = new GetUpdateLoction(baseActivity, this, runLeicaStatusAPI, runSomitomoStatusAPI);
            }

            // The Duration overload needs API 26; older versions use the TimeUnit overload with
            // the same five seconds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(Duration.ofSeconds(5))
                        .setInputData(createInputData())
                        .build();
            } else {
                oneTimeWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class)
                        .setInitialDelay(5, TimeUnit.SECONDS)
                        .setInputData(createInputData())
                        .build();
            }

            oneTimeWorkid = oneTimeWorkRequest.getId();
            WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Input shared by both workers: the stored token under accessToken and the account id under
     * ACCOUNT_ID.
     */
    private Data createInputData() {
        Data.Builder builder = new Data.Builder();
        builder.putString("accessToken", baseActivity.store.getString("access_token", null));
        builder.putString("ACCOUNT_ID", baseActivity.store.getString("accountId"));
        return builder.build();
    }

    private void RateAppDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        dialog.show();

        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        Button submitBT = dialog.findViewById(R.id.submitBT);
        TextView descTV = dialog.findViewById(R.id.descTV);
        Button feedbackBT = dialog.findViewById(R.id.feedbackBT);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

        closeIV.setOnClickListener(v -> {

            // ask again in two weeks
            long millis = System.currentTimeMillis() + 1_209_600_000L;
            baseActivity.store.saveLong("RATE_APP_DURATION", millis);
            dialog.dismiss();
        });

        submitBT.setOnClickListener(v -> {

            long millis = System.currentTimeMillis() + 1_209_600_000L;
            baseActivity.store.saveLong("RATE_APP_DURATION", millis);
            dialog.dismiss();
        });

        feedbackBT.setVisibility(View.GONE);
        feedbackBT.setOnClickListener(view -> {
            Intent intent = new Intent(baseActivity, WebViewActivity.class);
            intent.putExtra("URL", "https://vendor.example/pages/app-review");
            startActivity(intent);

            dialog.dismiss();
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            if (rating == 5) {
                dialog.dismiss();
                baseActivity.store.setBoolean("SHOW_RATING_DIALOG", false);
                feedbackBT.setVisibility(View.GONE);

                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + baseActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName())));
                }
            } else {
                descTV.setText(baseActivity.getResources().getString(R.string.rate_us_desc));
                feedbackBT.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Two-button notice built on the logout layout. For beep, it says beeps must be enabled in
     * settings. For any other type, it says location updates are off, and its Continue button
     * still opens history for the device at clickCount. The other button always goes to device
     * settings.
     */
    private void showAlert(String type) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;

        DisplayMetrics metrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = (int) (metrics.widthPixels * 0.90);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        // With no devices there is nothing to point at, so the dialog is dropped before it is
        // shown.
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            return;
        }
        dialog.show();

        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView msgTV = dialog.findViewById(R.id.msgTV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        Button logoutBT = dialog.findViewById(R.id.logout_btn);
        Button cancelBT = dialog.findViewById(R.id.cancel_logout_dialog);

        titleTV.setVisibility(View.GONE);

        if (type.equals("beep")) {

            msgTV.setText(baseActivity.getString(R.string.you_must_enable_device_beep_in_settings));
            cancelBT.setOnClickListener(view -> dialog.dismiss());
        } else {

            msgTV.setText(baseActivity.getString(R.string.enable_location_updates));
            cancelBT.setText(baseActivity.getString(R.string.continue_));
            cancelBT.setOnClickListener(view1 -> {
                dialog.dismiss();
                Bundle bundle = new Bundle();

                if (mDashboard.getDevices() != null) {

                    // The stored name falls back to the device id when the name is null or empty.
                    if (!(mDashboard.getDevices().get(clickCount).getDevice_name() == null || mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase(""))) {
                        baseActivity.store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());
                    } else {
                        baseActivity.store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
                    }

                }
                ViewHistoryFragment viewHistoryFragment = new ViewHistoryFragment();
                ArrayList<Device2> devices = (ArrayList<Device2>) mDashboard.getDevices();

                if (mDashboard.getDevices() != null) {

                    // History only opens when clickCount points at an existing device. The whole
                    // list is passed as LOCATION_LIST, and the chosen device is kept on the
                    // activity.
                    if (clickCount < mDashboard.getDevices().size()) {
                        baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                        bundle.putParcelableArrayList("LOCATION_LIST", devices);

                        if (mDashboard.getDevices().get(clickCount) != null) {
                            ((MainActivity) baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                            ((MainActivity) baseActivity).hideToolbarLogo(true);
                        }
                        viewHistoryFragment.setArguments(bundle);
                        gotoFragmentWithStack(viewHistoryFragment);
                    }

                }
            });
        }
        logoutBT.setText(baseActivity.getString(R.string.go_to_device_settings));

        logoutBT.setOnClickListener(view -> {
            dialog.dismiss();
            gotoDeviceSettingFragment();
        });

        closeIV.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Shown by the 30-second check. Both buttons clear the powering-up keys, so neither that check
     * nor getDevicesList looks for the device again.
     */
    private void showNewDeviceTroubleshootAlertDialog(String title, String message) {

        if (!isAdded()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        View customView = baseActivity.getLayoutInflater().inflate(R.layout.troubleshoot_new_device_dialog, null);
        builder.setView(customView);

        Button positiveBT = customView.findViewById(R.id.positiveBT);
        Button negativeBT = customView.findViewById(R.id.negativeBT);

        TextView titleTv = customView.findViewById(R.id.titleTv);
        titleTv.setText(title);

        TextView messageTV = customView.findViewById(R.id.messageTV);
        messageTV.setText(message);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        positiveBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                baseActivity.store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });

        negativeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                baseActivity.store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
                baseActivity.store.saveString("DEVICE_ID_POWERING_UP", "");
            }
        });
    }

    /**
     * Two-second single-line snackbar on the activity's content view. A null message or a detached
     * fragment skips it, and it is only shown while the fragment is added. Long text scrolls as a
     * marquee because the text view is selected.
     */
    private void showSnackBarH(String msg) {
        if (msg == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        Snackbar snackbar = Snackbar.make(baseActivity.getWindow().getDecorView().findViewById(android.R.id.content), "", 2000);

        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));

        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setText(msg);
        textView.setTextColor(baseActivity.getResources().getColor(R.color.white));
        textView.setSelected(true);
        textView.setBackgroundColor(baseActivity.getResources().getColor(R.color.textColorTwo));
        textView.setCompoundDrawablePadding((int) baseActivity.getResources().getDimension(R.dimen._12sdp));
        if (this.isAdded()) {
            snackbar.show();
        }
    }

    /**
     * Confirms a beep. Send fetches the device's settings by its settings id; if beeps are enabled
     * the beep request goes out, otherwise showAlert explains how to enable them. Cancel and close
     * only dismiss the dialog.
     */
    private void showBeepDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_logout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        TextView msgTV=dialog.findViewById(R.id.msgTV);
        ImageView closeIV=dialog.findViewById(R.id.closeIV);
        closeIV.setVisibility(View.VISIBLE);
        TextView titleTV=dialog.findViewById(R.id.titleTV);
        Button logout_btn = dialog.findViewById(R.id.logout_btn);
        Button cancel_logout_dialog = dialog.findViewById(R.id.cancel_logout_dialog);
        titleTV.setText(baseActivity.getString(R.string.beep_alert));
        msgTV.setText(baseActivity.getString(R.string.it_will_send_a_beep_sound_to_your_tracker));
        cancel_logout_dialog.setText(baseActivity.getString(R.string.no));
        logout_btn.setText(baseActivity.getString(R.string.send_beep));


        logout_btn.setOnClickListener(v ->
        {
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "main_map_beeps",
                    "Main Map Sidebar",
                    "click",
                    "Beep. If enabled, it will generate a beep to the selected device. If not, it will open the “Beep Popup” screen", "");

            dialog.dismiss();
            if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                getDeviceSettings(String.valueOf(mDashboard.getDevices().get(clickCount).getSettings_id()), new SettingDataListener() {
                    @Override
                    public void onSuccess(SettingData settingData) {
                        if (settingData.preferences.deviceBeepSound) {
                            hitaddBeep();
                        } else {
                            showAlert("beep");
                            baseActivity.stopProgressDialog();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
            }

        });
        cancel_logout_dialog.setOnClickListener(v ->
        {
            dialog.dismiss();
            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "close_beep_popup",
                    "Beep Popup",
                    "click",
                    "Cancel. Will close the “Beep Popup” screen", "");

        });

        closeIV.setOnClickListener(view -> dialog.dismiss());

    }

    /**
     * Prompts an account with no trackers to add one, dismissing any copy still showing first.
     * Cancel resets DONE_SHOWING_LACKING_INFO and asks the activity for the phone's location. Add
     * sets ACTIVATION_STEP to 1 and opens the add-tracker flow under the tag addNewFlow. Both taps
     * are logged together with the account id.
     */
    private void addDeviceDialog() {

        if (baseActivity.isFinishing() && (getChildFragmentManager().findFragmentById(R.id.content_frame) instanceof DeviceTypesFragment)) {
            return;
        }
        if (addDeviceDialog != null && addDeviceDialog.isShowing()) {
            addDeviceDialog.dismiss();
        }
        addDeviceDialog = new Dialog(baseActivity);
        addDeviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDeviceDialog.setContentView(R.layout.dialog_add_tracker);
        Objects.requireNonNull(addDeviceDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addDeviceDialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        addDeviceDialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        addDeviceDialog.show();

        Button add_tracker_btn_dialog = addDeviceDialog.findViewById(R.id.addTrackerBtn_dialog);
        Button cancel_add_tracker_dialog = addDeviceDialog.findViewById(R.id.cancel_add_tracker_dialog);

        HashMap<String, String> params = new HashMap<>();
        params.put("account ID", baseActivity.store.getString("accountId",""));


        cancel_add_tracker_dialog.setOnClickListener(v -> {
            FirebaseAnalyticsEventLogProvider.logClickEvent(baseActivity, mFirebaseAnalytics,
                    "Cancel_Add_Device_Popup",
                    "HomeFragment",
                    "click",
                    "Click on cancel button",
                    "Dashboard", params);

            addDeviceDialog.dismiss();
            getBaseActivity().store.setBoolean("DONE_SHOWING_LACKING_INFO", false);
            if (baseActivity instanceof MainActivity) {
                ((MainActivity) baseActivity).locationRequest();
            }

        });

        add_tracker_btn_dialog.setOnClickListener(v -> {

            FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics,
                    "Add_Device_Popup",
                    "HomeFragment",
                    "click",
                    "Click on add tracker button",
                    "Dashboard", params);
            if (!baseActivity.isFinishing()) {
                addDeviceDialog.dismiss();
            }
            baseActivity.store.setInt("ACTIVATION_STEP", 1);
            gotoFragment(new NewAddTrackerFlowFragment(this), "addNewFlow");
        });

        baseActivity.stopProgressDialog();
    }

    /**
     * Create-share dialog. The spinner sets sec, and Share calls getShareItem, which opens the
     * link dialog once the server answers, before this dialog closes.
     */
    private void sharerDialog() {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_device_details);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        initDurationSpinnerOptions(dialog);

        final LinearLayout mainLL = dialog.findViewById(R.id.mainLL);
        ImageView cancel_dialog = dialog.findViewById(R.id.cancel_dialog);
        Button sharebtn = dialog.findViewById(R.id.sharebtn);

        cancel_dialog.setOnClickListener(v -> dialog.dismiss());

        sharebtn.setOnClickListener((View v) ->
        {
            getShareItem();
            if (!baseActivity.isFinishing()) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Two results arrive here. The place autocomplete (code 1) sets the static destination from
     * the chosen place's coordinates. The immediate update flow (code 1001), on anything other
     * than RESULT_OK, runs checkAppVersionUpdate again so the user is prompted again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    if (place.getLatLng() != null) {
                        destDirLat = place.getLatLng().latitude;
                        destDirLng = place.getLatLng().longitude;
                    }
                } catch (Exception e) {

                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.i("PLACES_ERROR", status.getStatusMessage());
            }
        }
        // app update flow
        if (requestCode == UPDATE_APP_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Log.e("xxx", "xxx onActivityResult: app download failed");
                checkAppVersionUpdate();
            }
        }
    }

    /**
     * Shows the active share link for the first entry of shareResponses: the public map link and
     * an iframe embed code built from its token, the expiry, copy and share buttons, and a
     * deactivate button. Share sends the token stored under SHARE_URL for the device at
     * clickCount.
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
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();


        final ImageView close_dialog = dialog.findViewById(R.id.close_dialog);
        final ImageView shareInfoIV = dialog.findViewById(R.id.shareInfoIV);
        final TextView linkTV = dialog.findViewById(R.id.linkTV);
        final Button copyLinkBT = dialog.findViewById(R.id.copyLinkBT);
        final TextView embedTV = dialog.findViewById(R.id.embedTV);
        final Button copyCodeBT = dialog.findViewById(R.id.copyCodeBT);
        final Button shareLinkBT = dialog.findViewById(R.id.shareLinkBT);
        final TextView timeTV =dialog.findViewById(R.id.timeTV);

        final Button deactivateLinkBT = dialog.findViewById(R.id.deactivateLinkBT);

        linkTV.setText("https://app.sharemap.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken());
        embedTV.setText("<iframe width=\"853\" height=\"480\" src=\"https://app.sharemap.example/new_client/#/public-map?token=" + shareResponses.get(0).getToken() + "\" frameborder=\"0\" allowfullscreen></iframe>");

        copyCodeBT.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", embedTV.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
            showSnackBar("Copied");
        });

        // An expiry of zero or less is shown as Unlimited.
        if(shareResponses.get(0).getExpires()  <= 0){
            timeTV.setText("Unlimited");
        }else{
            timeTV.setText(baseActivity.getDate(shareResponses.get(0).getExpires(),"dd/MM/yyyy hh:mm aa"));
        }


        close_dialog.setOnClickListener(v -> dialog.dismiss());
        // Link and embed text is trimmed before it is copied, and each copy is confirmed with a
        // snackbar.
        copyLinkBT.setOnClickListener(v -> {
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

        embedTV.setOnClickListener(view -> {
            ClipboardManager clipboard = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Embed code", embedTV.getText().toString().trim());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            }
            showSnackBar("Copied");
        });


        deactivateLinkBT.setOnClickListener(v -> {
            dialog.dismiss();

            getShareDeactivateLink();

        });

        shareLinkBT.setOnClickListener(v -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://app.sharemap.example/new_client/#/public-map?token=" + baseActivity.store.getString("SHARE_URL" + mDashboard.getDevices().get(clickCount).getDevice_id()));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        });

        shareInfoIV.setOnClickListener(v ->
        {
            String header = "Info";
            String text = "xyz";
            showQuestionInfo(header, text);

        });
    }

    /**
     * Full-screen information dialog with a title and body text; both buttons close it.
     */
    private void showQuestionInfo(String header, String description) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.question_with_info_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
        ImageView closeIV = dialog.findViewById(R.id.closeIV);
        TextView descriptionTV = dialog.findViewById(R.id.descriptionTV);
        TextView titleTV = dialog.findViewById(R.id.titleTV);
        titleTV.setText(header);
        Button okayCB = dialog.findViewById(R.id.okayCB);
        descriptionTV.setText(description);
        closeIV.setOnClickListener(v -> dialog.dismiss());

        okayCB.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Fills the duration spinner from an integer resource of hours. Titles: 1 gives 1 Hour, 2 to
     * 24 give N Hours, -1 gives Unlimited, and anything else gives whole days by integer division,
     * so 48 gives 2 Days and 36 gives 1 Days. Picking an entry sets selectedHours and sec:
     * positive hours go through getSeconds, and -1 is kept as it is.
     */
    private void initDurationSpinnerOptions(Dialog dialog) {
        final Spinner spinner = dialog.findViewById(R.id.durationSpinner);
        final int[] hoursOffsetValues = baseActivity.getResources().getIntArray(R.array.get_duration_options_hours);
        final String[] stringTitles = new String[hoursOffsetValues.length];
        for(int i = 0; i < hoursOffsetValues.length; ++i) {
            final int hours = hoursOffsetValues[i];
            if (hours == 1){
                stringTitles[i] = "1 Hour";
            }
            else if (hours > 1 && hours <= 24 ){
                stringTitles[i] = hours + " Hours";
            } else if (hours == -1) {
                stringTitles[i] = "Unlimited";
            } else {
                stringTitles[i] = (hours/24) + " Days";
            }
        }
        setSpinerAdapter2(spinner, stringTitles);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedHours = hoursOffsetValues[position];
                if (selectedHours > 0) {
                    sec = baseActivity.getSeconds(selectedHours);
                } else {
                    sec = selectedHours;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //default value
        spinner.setSelection(Arrays.binarySearch(hoursOffsetValues, selectedHours));
    }

    /**
     * Explains GSM accuracy. Only one copy shows at a time, and touches outside it do not close
     * it. Ticking the box suppresses it for a week, 604,800,000 ms, an int product that stays
     * below Integer.MAX_VALUE. The end time is saved under the device id followed by GSM_DATE, and
     * the callers compare it with currentDate.
     */
    private void showGSMDialog(String deviceId) {
        if (dialogGSMPopup != null && dialogGSMPopup.isShowing()) {
            return;
        }
        dialogGSMPopup = new Dialog(baseActivity);
        dialogGSMPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGSMPopup.setContentView(R.layout.gsm_dialog);
        Objects.requireNonNull(dialogGSMPopup.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogGSMPopup.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = (int) (displayMetrics.widthPixels * 0.9);
        dialogGSMPopup.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialogGSMPopup.setCanceledOnTouchOutside(false);
        if (!baseActivity.isFinishing()) {
            dialogGSMPopup.show();
        }

        final CheckBox i_understand_CB = dialogGSMPopup.findViewById(R.id.i_understand_CB);
        final ImageView closeIV = dialogGSMPopup.findViewById(R.id.closeIV);

        i_understand_CB.setOnCheckedChangeListener((compoundButton, b) ->
        {
            if (b) {
                // suppress this notice for one week
                long gsmDate = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
                baseActivity.store.saveLong(deviceId + "GSM_DATE", gsmDate);
                dialogGSMPopup.dismiss();
            }
        });

        final TextView textTV = dialogGSMPopup.findViewById(R.id.textTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());

        String msg1 = baseActivity.getString(R.string.read_more);
        String formattedString = baseActivity.getString(R.string.only_gsm_signal_is_available_at_tracker_s_location_gps_trackers_need_a_clear_view_of_the_sky_to_properly_receive_satellite_signals_be_aware_that_when_gps_signal_is_blocked_by_buildings_trees_or_when_the_device_is_indoors_the_device_uses_nearby_gsm_cellular_antenna_towers_to_approximate_its_location_gsm_is_less_accurate_than_gps_location_and_might_be_hundreds_of_feet_away_or_even_a_few_miles_in_a_non_urban_area_if_wi_fi_is_available_nearby_it_will_also_be_used_for_approximating_the_location, msg1);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formattedString);

        // the trailing 9 characters form the "read more" link
        spannableStringBuilder.setSpan(new ClickableSpan() {
                                           @Override
                                           public void onClick(View view) {

                                               Intent startIntent = new Intent(baseActivity, WebViewActivity.class);
                                               startIntent.putExtra("URL", "https://www.vendor-site.example/pages/how-gps-tracker-works-and-cell-phone-tower-triangulation-accuracy");
                                               startActivity(startIntent);
                                           }
                                       }, formattedString.length() - 9,
                formattedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), formattedString.length() - 9, formattedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textTV.setText(spannableStringBuilder);

        closeIV.setOnClickListener(v -> dialogGSMPopup.dismiss());

    }

    /**
     * Shown when location updates are on. Ticking the box saves now plus one week under the device
     * id followed by LOCATION_DATE, so the callers skip this notice until that time.
     */
    private void showLocationDialog(String deviceId) {
        final Dialog dialog = new Dialog(baseActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.location_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimation;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.setCanceledOnTouchOutside(false);
        if (!baseActivity.isFinishing()) {
            dialog.show();
        }

        final RelativeLayout innerRL = dialog.findViewById(R.id.innerRL);
        final CheckBox i_understand_CB = dialog.findViewById(R.id.i_understand_CB);
        final ImageView closeIV = dialog.findViewById(R.id.closeIV);

        i_understand_CB.setOnCheckedChangeListener((compoundButton, b) ->
        {
            if (b) {
                long locationDate = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000;
                baseActivity.store.saveLong(deviceId + "LOCATION_DATE", locationDate);
                dialog.dismiss();


            }
        });

        final TextView textTV = dialog.findViewById(R.id.textTV);
        textTV.setMovementMethod(LinkMovementMethod.getInstance());

        String msg = baseActivity.getString(R.string.location_linessss);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);

        textTV.setText(spannableStringBuilder);

        closeIV.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Makes the given marker, or the last chosen cluster item, the selection. It shows the side
     * menu collapsed with the address and date labels open, takes clickCount from the marker's tag
     * and then from the cluster item if one was chosen, fills the side menu, and animates the
     * camera to the device at zoom 16 over one second. When the animation ends, the cluster item
     * is marked selected and items are reclustered so the renderer draws it as selected.
     */
    private void setCurrentMarker(Marker marker) {
        Log.i("xxx","xxx setCurrentMarker");
        myMarker = marker;
        onBoardingTip2();

        binding.rightBtn.setVisibility(View.VISIBLE);
        binding.fabIV.startAnimation(rotate_backward);
        binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        binding.fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);
        binding.viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        binding.namesViewLL.setVisibility(View.VISIBLE);
        binding.fencesViewLL.setVisibility(View.VISIBLE);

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
        if(baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"),false))
        {
            chaseModeMenu.setVisible(true);
        }

        if (updateMenu != null) {
            updateMenu.setVisible(true);
        }

        // With no marker and no cluster selection, only the menu changes above are made.
        if (marker==null && !isClickClusteredMarker) {
            return;
        }
        // index of the selected device, taken from the marker tag or the clicked cluster item
        clickCount=0;
        if(marker!=null){
            // The callers set tags to the device index, so this cast gives an index into the
            // device list.
            clickCount = (Integer) marker.getTag();
        }

        if(isClickClusteredMarker && selectedClusterMarker!=null){
            clickCount=selectedClusterMarker.getIndex();
        }

        binding.lockFFL2.setVisibility(View.GONE);


        //get current device id
        if (mDashboard != null && clickCount != null && mDashboard.getDevices()!=null && mDashboard.getDevices().size()>0) {

            if(zones_num!=null){
                if(mDashboard.getDevices().get(zones_num)!=null){
                    currentDeviceID = String.valueOf(mDashboard.getDevices().get(zones_num).getDevice_id());
                }
            }

            getDeviceDetailsForSideMenu();
        } else {
            return;
        }

        // The loop finds the first device whose id equals that of the device at clickCount, starts
        // the camera move, and returns.
        for (int i = 0; i < mDashboard.getDevices().size(); i++) {
            Device2 currentDevice = mDashboard.getDevices().get(i);
            if (mDashboard.getDevices().get(clickCount).getDevice_id().equals(currentDevice.getDevice_id())) {
                ((MainActivity) baseActivity).setCrossToolbarDEV(mDashboard.getDevices().get(i));

                if (currentDevice.getLat()!=null && currentDevice.getLng()!=null){
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(currentDevice.getLat(),
                                            currentDevice.getLng()),
                                    16.0F),
                            1000, new GoogleMap.CancelableCallback() {
                                @Override
                                public void onFinish() {
                                    if(selectedClusterMarker!=null && mClusterManager!=null){
                                        selectedClusterMarker.isSelected=true;
                                        mClusterManager.updateItem(selectedClusterMarker);
                                        mClusterManager.cluster();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            }
                    );
                }
                return;
            }

        }
    }

    /**
     * Fills the side menu from the device at clickCount. getCurrentMarkerZoom handles the camera
     * and toolbar, the address is decoded from the cluster item's or the marker's position, and
     * then speed, times, battery and tracking type are written. This only happens with a marker or
     * a cluster selection; otherwise the address reads N/A.
     */
    private void getDeviceDetailsForSideMenu() {
        Log.i("xxx","xxx getDeviceDetailsForSideMenu");

        binding.rightBtn.setVisibility(View.VISIBLE);
        binding.fabIV.startAnimation(rotate_backward);
        binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        binding.fabLL.setVisibility(View.GONE);
        pushButton.setVisibility(View.VISIBLE);
        binding.viewOnGoogleMapLL.setVisibility(View.VISIBLE);
        binding.namesViewLL.setVisibility(View.VISIBLE);
        binding.fencesViewLL.setVisibility(View.VISIBLE);
        side_menu_main_LL.setVisibility(View.VISIBLE);
        side_menu_expand_LL.setVisibility(View.VISIBLE);
        
        baseActivity.startProgressDialog();

        getCurrentMarkerZoom();

        if ((myMarker != null && clickCount != null) || (isClickClusteredMarker && selectedClusterMarker !=null)){

            if(isClickClusteredMarker){
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity,
                        selectedClusterMarker.getPosition().latitude,
                        selectedClusterMarker.getPosition().longitude,
                        addressTV, "             ");
            }else{
                GoogleApisHandle.with(baseActivity).decodeAddressFromLatLng(baseActivity,
                        myMarker.getPosition().latitude,
                        myMarker.getPosition().longitude,
                        addressTV, "           ");
            }

            // Metric shows the raw speed. Miles show the converted speed cut to an int on the
            // short label and in full on the long one: 37.9 shows 37 Mph and 37.9 Mph.
            double cSpeed = baseActivity.convertToMph(mDashboard.getDevices().get(clickCount).getSpeed());
            int convertedSpeed = (int) cSpeed;
            if(baseActivity.store.getBoolean("speed_unit")){
                lastspeedTV.setText(mDashboard.getDevices().get(clickCount).getSpeed()+" Kph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mDashboard.getDevices().get(clickCount).getSpeed() + " Kph");

            }else{
                lastspeedTV.setText(convertedSpeed+" Mph");
                lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + cSpeed + " Mph");
            }

            if(isClickClusteredMarker){
                latitude = selectedClusterMarker.getPosition().latitude;
                longitude = selectedClusterMarker.getPosition().longitude;

            }else{
                latitude = myMarker.getPosition().latitude;
                longitude = myMarker.getPosition().longitude;
            }


            lastspeedTV2.setText(cSpeed + "");
            // Times are in seconds and are multiplied by 1000 for getDate. The short labels use a
            // 12-hour and a 24-hour clock format.
            datedTV.setText(baseActivity.getDate(mDashboard.getDevices().get(clickCount).getTime() * 1000L, "hh:mma")+"");
            datedTV2.setText(baseActivity.getDate(mDashboard.getDevices().get(clickCount).getTime() * 1000L, "HH:mm")+"");
            side_menu_expand_dateTV.setText(String.format("%s %s",
                    baseActivity.getResources().getString(R.string.last_updated_with_colon),
                    baseActivity.getDate(mDashboard.getDevices().get(clickCount).getTime() * 1000L, "MMM dd, yyyy hh:mm a")));

            Device2 currentDevice = mDashboard.getDevices().get(clickCount);


            // Battery bands: 0 to 15 one bar, 16 to 25 red bar, 26 to 50 two bars, 51 to 75 three
            // bars, 76 to 100 four bars, with dark variants when APP_THEME is 1. A value outside 0
            // to 100 only updates the texts.
            if (currentDevice != null && currentDevice.getBattery() != null) {
                batteryIV.setVisibility(View.VISIBLE);

                battery_desc.setText(currentDevice.getBattery() + "%");
                battery_descS.setText(currentDevice.getBattery() + "%");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + currentDevice.getBattery() + "% "
                        + baseActivity.getTimeAgo(mDashboard.getDevices().get(clickCount).getTime(), baseActivity));

                if (currentDevice.getBattery() >= 0 && currentDevice.getBattery() <= 15) {
                    if(baseActivity.store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                    }
                } else if (currentDevice.getBattery() > 15 && currentDevice.getBattery() <= 25) {
                    if(baseActivity.store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                    }
                } else if (mDashboard.getDevices().get(clickCount).getBattery() > 25 && mDashboard.getDevices().get(clickCount).getBattery() <= 50) {
                    if(baseActivity.store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                    }
                } else if (currentDevice.getBattery() > 50 && currentDevice.getBattery() <= 75) {
                    if(baseActivity.store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                    }
                } else if (currentDevice.getBattery() > 75 && currentDevice.getBattery() <= 100) {
                    if(baseActivity.store.getInt("APP_THEME")==1) {
                        batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
                    }else{
                        batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                    }
                }
            } else {
                battery_desc.setText("N/A");
                battery_descS.setText("N/A");
                battery_descSS.setText("N/A");
                if(baseActivity.store.getInt("APP_THEME")==1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                }else{
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            }

            // Tracking type is handled as in showBriefDeviceDescDEV: GPS, then wifi or wi-fi, then
            // everything else as GSM, with the GSM notice taking priority over the location
            // notice.
            if (currentDevice!=null && !TextUtils.isEmpty(currentDevice.getLocation_type()) && currentDevice.getLocation_type().equalsIgnoreCase("GPS")) {
                connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);

                if(baseActivity.store.getBoolean("speed_unit")){
                    disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
                }else{
                    disTV.setText(baseActivity.getString(R.string.location_15_to_60feet));
                }

                if (baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate) {
                    if (baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
                        showLocationDialog(String.valueOf(currentDevice.getDevice_id()));
                    }
                }
            } else if (currentDevice!=null && !TextUtils.isEmpty(currentDevice.getLocation_type()) && (currentDevice.getLocation_type().equalsIgnoreCase("wifi") || currentDevice.getLocation_type().equalsIgnoreCase("wi-fi"))) {
                connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
                side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);

                if(baseActivity.store.getBoolean("speed_unit")){
                    disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
                }else{
                    disTV.setText(baseActivity.getString(R.string.location_60_to_300ft));
                }

                if (baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate) {
                    if (baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
                        showLocationDialog(String.valueOf(currentDevice.getDevice_id()));
                    }
                }
            } else {

                connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
                side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
                if(baseActivity.store.getBoolean("speed_unit")){
                    disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
                }else{
                    disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
                }


                if (currentDevice!=null && baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "GSM_DATE", -1) < currentDate) {
                    Log.i("xxx","xxx showGSMDialog");
                    showGSMDialog(String.valueOf(currentDevice.getDevice_id()));
                } else {
                    if (currentDevice!=null && baseActivity.store.getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1) < currentDate) {
                        if (baseActivity.store.getBoolean("LOCATION_UPDATE", false)) {
                            showLocationDialog(String.valueOf(currentDevice.getDevice_id()));
                        }
                    }
                }
            }

        } else {
            addressTV.setText("N/A");
        }
        baseActivity.stopProgressDialog();
    }

    /**
     * Points the toolbar at the device at clickCount and pans to myMarker over one second at the
     * current zoom. It copies the selection's position into latitude and longitude, taking the
     * cluster item first. When the menu exists, it turns notification filtering on for this device
     * and shows the device's menu items.
     */
    private void getCurrentMarkerZoom() {
        ((MainActivity) baseActivity).setCrossToolbarDEV(mDashboard.getDevices().get(clickCount));
        if (myMarker != null) {
            googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            new LatLng(myMarker.getPosition().latitude,
                                    myMarker.getPosition().longitude),
                            googleMap.getCameraPosition().zoom), 1000, null);
        }


        if(isClickClusteredMarker && selectedClusterMarker !=null){
            latitude = selectedClusterMarker.getPosition().latitude;
            longitude = selectedClusterMarker.getPosition().longitude;
        }else if(myMarker!=null){
            latitude = myMarker.getPosition().latitude;
            longitude = myMarker.getPosition().longitude;
        }

        if (dots != null) {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", true);
            baseActivity.store.setBoolean("SHOW_ALL", false);
            dots.setVisible(true);
            if(baseActivity.store.getBoolean("CHASE_MODE_" + baseActivity.store.getString("currentDeviceId"),false))
            {
                chaseModeMenu.setVisible(true);
            }

            if (updateMenu != null) {
                updateMenu.setVisible(true);
            }
            baseActivity.store.saveString("DeviceId_Notification", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        } else {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
            baseActivity.store.setBoolean("SHOW_ALL", true);
        }
    }

    /**
     * Rebuilds the cluster items from the device list with animation off. With one device, it gets
     * index 0 and the camera jumps to it at zoom 16. With several, each located device gets its
     * list index as click count and a running marker count, and items are added according to
     * currentDevice. The camera jumps to each added item in turn, so the last one decides the
     * view.
     */
    private void setMarkerAgain() {
        main_markers.clear();
        textView_markers.clear();
        clusterItems.clear();
        if (mDashboard!=null && mDashboard.getDevices()!=null) {

            if(mClusterManager==null)
            {
                setUpClusterer();
            }
            mClusterManager.setAnimation(false);
            mClusterManager.clearItems();
            if (mDashboard.getDevices().size() == 1) {
                List<Device2> devices = mDashboard.getDevices();
                if (devices.get(0).getLat()!=null && devices.get(0).getLng()!=null){

                    devices.get(0).setClickCount(0);
                    devices.get(0).setMainMarker_count(0);
                    MarkerClusterItem clusterItem = new MarkerClusterItem(devices.get(0), baseActivity.parseUpdatedTime(devices.get(0).getTime(),true), 0);
                    clusterItems.add(clusterItem);
                    mClusterManager.addItem(clusterItem);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(),
                                    devices.get(0).getLng()),
                            16.0F));
                }

            } else {
                // markerCount only counts located devices. With A located, B without coordinates
                // and C located, A gets click count 0 and marker count 0, and C gets click count 2
                // and marker count 1.
                int markerCount=0;
                List<Device2> devices = mDashboard.getDevices();
                for (int i = 0; i < devices.size(); i++) {
                    Device2 currentDevice1 = devices.get(i);

                    if (devices.get(i).getLng()!=null && devices.get(i).getLat()!=null){

                        devices.get(i).setClickCount(i);
                        devices.get(i).setMainMarker_count(markerCount);
                        markerCount++;
                    }
                    // When the static currentDevice is set, only that exact object (compared by
                    // reference) gets a cluster item; when it is null, every located device does.
                    if (HomeFragment.currentDevice == null || currentDevice1 == HomeFragment.currentDevice) {
                        Device2 device = devices.get(i);

                        if (device.getLat() != null ) {
                            MarkerClusterItem clusterItem = new MarkerClusterItem(device, baseActivity.parseUpdatedTime(device.getTime(),true), i);
                            clusterItems.add(clusterItem);
                            mClusterManager.addItem(clusterItem);
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(device.getLat(),
                                            device.getLng()),
                                    16.0F));
                        }
                    }
                }
            }
            mClusterManager.cluster();
        }
    }

    /**
     * Redraws markers after the device list changed. It needs the map, since there is no cluster
     * manager without it, and a list the same size as mDashboard's. Each pass keeps clickCount on
     * the selected device, refreshes the side menu, follows the device with the camera when
     * allowed, and adds items filtered by currentDevice. Afterwards it adds accuracy circles for
     * devices whose fixes are all GSM.
     */
    private void updateMarkers(final List<Device2> devices) {
        Log.i("xxx", "xxx updateMarkers");
        if (mClusterManager == null) {
            setUpClusterer();
        }

        if (mClusterManager == null) return;
        mClusterManager.clearItems();
        mClusterManager.setAnimation(false);

        if (devices != null && mDashboard != null && mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 && mDashboard.getDevices().size() == devices.size()) {

            // A single device whose last location is flagged as GSM is left untouched, and the
            // method returns before any circle is drawn.
            if (devices.size() == 1 && devices.get(0).getLng() != null) {
                if (devices.get(0).lastLocationIsGSM) return;

                setUpdateLactionData((devices.get(0)), false);

                if (myMarker != null || (main_markers.size() == 1)) {
                    if (!isFocusingOnPhoneLocation && hasMarkerSelected) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                    }
                }

                final Device2 d = devices.get(0);

                MarkerClusterItem offsetItem = new MarkerClusterItem(d, baseActivity.parseUpdatedTime(d.getTime(), true), 0);
                mClusterManager.addItem(offsetItem);
                String deviceId = baseActivity.store.getString("currentDeviceId", "");
                if (deviceId.equals(String.valueOf(d.getDevice_id()))) {
                    currentDevice = d;
                }

            } else {
                for (int i = 0; i < devices.size(); i++) {
                    final Device2 d = devices.get(i);

                    if (!TextUtils.isEmpty(currentDeviceID) && currentDeviceID.equalsIgnoreCase(String.valueOf(d.getDevice_id())) && d.getLng() != null) {
                        clickCount = i;
                        setUpdateLactionData(d, false);
                        // Java binds && before ||, so this reads as (not focusing on the phone and
                        // a marker selected) or a cluster selection. A cluster selection is
                        // therefore followed even during the phone-focus window.
                        if (!isFocusingOnPhoneLocation && hasMarkerSelected || isClickClusteredMarker) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d.getLat(), d.getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                        }
                    } else if (!TextUtils.isEmpty(currentDeviceID)) {
                        // When the stored id does not match directly, the device at the old
                        // clickCount is compared by id, so the index follows that device if its
                        // position in the list changed.
                        if (clickCount != null && clickCount < mDashboard.getDevices().size() && mDashboard.getDevices().get(clickCount).getDevice_id().equals(d.getDevice_id()) && mDashboard.getDevices().get(clickCount).getLng() != null) {
                            clickCount = i;
                            setUpdateLactionData(d, false);
                            if (!isFocusingOnPhoneLocation && hasMarkerSelected || isClickClusteredMarker) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(d.getLat(), d.getLng()), googleMap.getCameraPosition().zoom), 1000, null);
                            }
                        }
                    }

                    // With a current device set, only that exact object gets an item; the
                    // comparison is by reference.
                    if (currentDevice != null) {
                        if (d != currentDevice) continue;
                    }

                    if (d != null && d.getLng() != null) {
                        MarkerClusterItem offsetItem = new MarkerClusterItem(d, baseActivity.parseUpdatedTime(d.getTime(), true), i);
                        mClusterManager.addItem(offsetItem);
                    }
                    if (d != null) {
                        String deviceId = baseActivity.store.getString("currentDeviceId", "");
                        if (deviceId.equals(String.valueOf(d.getDevice_id()))) {
                            currentDevice = d;
                        }
                    }
                }
            }


            mClusterManager.cluster();

        }

        // Circles use each device's current coordinates and go into gsmCircles, so the next redraw
        // removes them.
        if (mDashboard != null && mDashboard.getDevices() != null) {
            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                Device2 device = mDashboard.getDevices().get(i);
                if (device != null && device.getLocation_type() != null && device.getLocation_type().equalsIgnoreCase("GSM")) {
                    oneOrMoreDevicesHasGSMLocation = true;
                    boolean hasWifiOrGPSLocation = false;
                    for (LastLocationModel2 lastLocationModel2 : device.last_locations) {
                        if (lastLocationModel2.type.equalsIgnoreCase("gps") || lastLocationModel2.type.equalsIgnoreCase("wifi")) {
                            hasWifiOrGPSLocation = true;
                            break;
                        }
                    }
                    // only GSM-located devices get an accuracy circle
                    if (!hasWifiOrGPSLocation) {
                        gsmCircles.add( baseActivity.addCircleOnMarker(new LatLng(device.getLat(), device.getLng()),googleMap));
                    }
                }
            }
        }

    }

    /**
     * Loads and draws the zones linked to one device, removing the existing overlays first. The
     * response's first element holds a geozones array mapped to GeoZone objects, and a non-empty
     * array is drawn by createZone. Both 200 and 201 count as success; a 401 turns off the
     * notification token; a failure offers a retry. A non-numeric id is caught by the outer
     * handler.
     */
    private void getAsignZone(final String device_id) {
        baseActivity.startProgressDialog();

        for (int i = 0; i < groundOverlayList.size(); i++) {
            GroundOverlay groundOverlay = groundOverlayList.get(i);
            groundOverlay.remove();
        }
        try {
            List<Integer> deviceIds = new ArrayList<>();
            deviceIds.add(Integer.parseInt(device_id));
            Log.i("xxx", "xxx getAsignZone " + new Gson().toJson(deviceIds));
            Call<JsonArray> call = baseActivity.retrofitClient.getAssignZone(baseActivity.store.getString("access_token"),
                    baseActivity.store.getString("accountId"), 5, 1, deviceIds);
            call.enqueue(new Callback<JsonArray>() {
                @Override
                public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                    try {
                        if (response.code() == 201 || response.code() == 200) {
                            linkedZones.clear();
                            if (response.body() != null) {
                                JsonObject jsonObjects = response.body().get(0).getAsJsonObject();
                                JsonArray jsonArray1 = jsonObjects.getAsJsonArray("geozones");
                                if (jsonArray1.size() > 0) {
                                    for (int i = 0; i < jsonArray1.size(); i++) {
                                        Gson gson = new Gson();
                                        GeoZone linkedZonesModel = gson.fromJson(jsonArray1.get(i), GeoZone.class);
                                        linkedZones.add(linkedZonesModel);

                                    }
                                    createZone();
                                }
                            } else {
                                binding.fencesViewLL.setVisibility(View.GONE);
                            }
                        } else if (response.code() == 401) {
                            baseActivity.stopProgressDialog();

                            showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));

                            baseActivity.setNotificationToken(false);
                        }
                        baseActivity.stopProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonArray> call, Throwable t) {

                    baseActivity.stopProgressDialog();
                    baseActivity.serverSnackBar2(baseActivity.getString(R.string.server_error), baseActivity.getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            baseActivity.DismissServerSnackBar();
                            getAsignZone(device_id);
                        }
                    });


                }

            });

        } catch (Exception e) {
            baseActivity.stopProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Draws each zone as a green ground overlay stretched over its corner bounds, skipping zones
     * with any corner coordinate equal to zero. LatLngBounds throws IllegalArgumentException when
     * the southwest latitude is above the northeast one, and the catch then builds the bounds
     * again from the corners' latitudes. Errors, including running out of memory for the bitmap,
     * are printed and end the loop.
     */
    private void createZone() {
        try {
            binding.fencesViewLL.setVisibility(View.VISIBLE);

            groundOverlayList.clear();
            for (int i = 0; i < linkedZones.size(); i++) {
                if (linkedZones.get(i).preferences.vertices.northeast.lat != 0 && linkedZones.get(i).preferences.vertices.northeast.lng != 0
                        && linkedZones.get(i).preferences.vertices.southwest.lat != 0 && linkedZones.get(i).preferences.vertices.southwest.lng != 0) {

                    LatLng northeast = new LatLng(linkedZones.get(i).preferences.vertices.northeast.lat, linkedZones.get(i).preferences.vertices.northeast.lng);
                    LatLng southwest = new LatLng(linkedZones.get(i).preferences.vertices.southwest.lat, linkedZones.get(i).preferences.vertices.southwest.lng);
                    showGroundOverlays = false;
                    try {
                        LatLngBounds zoneBounds = new LatLngBounds(
                                southwest,
                                northeast); //north east

                        GroundOverlayOptions zoneOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(zoneBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(zoneOverlayOptions));
                    } catch (IllegalArgumentException e) {
                        // southwest lies north of northeast: swap the latitudes
                        LatLng swappedSouthwest = new LatLng(northeast.latitude, southwest.longitude);
                        LatLng swappedNortheast = new LatLng(southwest.latitude, northeast.longitude);
                        LatLngBounds zoneBounds = new LatLngBounds(
                                swappedSouthwest,
                                swappedNortheast);

                        GroundOverlayOptions zoneOverlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(baseActivity)))
                                .positionFromBounds(zoneBounds);
                        groundOverlayList.add(googleMap.addGroundOverlay(zoneOverlayOptions));
                    }
                }

            }
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the ic_green drawable at its intrinsic size into an ARGB_8888 bitmap, which the zone
     * overlays use as their image.
     */
    private static Bitmap getBitmapFromVectorDrawable(BaseActivity context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_green);


        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * method to clear map from shown history
     */
    public void clearMapFromShownHistory() {
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
        side_menu_main_LL.setVisibility(View.GONE);
        baseActivity.store.setBoolean("isHistoryAvailable", false);
        baseActivity.historyInfo.getHistoryMarkers().clear();
        historyDescL.setVisibility(View.GONE);
    }

    /**
     * Shows every tracker or only the current one. When SHOW_ALL is set, the selection is dropped,
     * and without a marker the device controls and side menu are hidden. Cluster items are then
     * rebuilt: one device gets index 0 and a zoom-16 view; several are filtered by position and
     * currentDevice, and when no marker is selected the camera fits all added positions once the
     * map has loaded.
     */
    public void showMarkers() {
        binding.lockFFL.setVisibility(View.GONE);
        binding.lockFFL2.setVisibility(View.GONE);
        runLeicaStatusAPI = runSomitomoStatusAPI = false;
        if (baseActivity.store.getBoolean("SHOW_ALL")) {
            baseActivity.store.setBoolean("FILTER_NOTIFICATION", false);
            myMarker = null;
            baseActivity.store.saveString("DeviceId_Notification", "-1");
        }
        click_marker = false;
        zones_num = null;
        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
        if (myMarker == null) {

            binding.rightBtn.setVisibility(View.GONE);
            binding.fabIV.startAnimation(rotate_backward);
            binding.fabIV.clearAnimation();
            binding.streetViewLL.startAnimation(fab_close);
            binding.directionViewLL.startAnimation(fab_close);
            pushButton.setVisibility(View.GONE);
            binding.streetViewLL.setVisibility(View.GONE);
            binding.namesViewLL.setVisibility(View.GONE);
            binding.fencesViewLL.setVisibility(View.GONE);
            binding.directionViewLL.setVisibility(View.GONE);
            if (side_menu_main_LL != null)
                side_menu_main_LL.setVisibility(View.GONE);
            if (dots != null) {
                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() == 1) {
                    if (dots != null)
                        dots.setVisible(true);
                } else {
                    if (dots != null)
                        dots.setVisible(false);
                }
                if (chaseModeMenu != null)
                    chaseModeMenu.setVisible(false);
                if (updateMenu != null)
                    updateMenu.setVisible(false);

                binding.lockFFL.setVisibility(View.GONE);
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
        if (anim2 != null && anim != null && eventsResponse != null) {
            baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2);
        }

        if (mDashboard == null || mDashboard.getDevices() == null) {
            mClusterManager.cluster();
            return;
        }

        if (mClusterManager == null) {
            setUpClusterer();
        }
        if (mClusterManager == null) return;
        mClusterManager.setAnimation(false);

        mClusterManager.clearItems();
        clusterItems.clear();

        if (mDashboard.getDevices().size() == 1) {
            List<Device2> devices = mDashboard.getDevices();

            mDashboard.getDevices().get(0).setClickCount(0);
            mDashboard.getDevices().get(0).setMainMarker_count(0);
            devices.get(0).setClickCount(0);
            if (devices.get(0).getLat() != null && devices.get(0).getLng() != null) {

                MarkerClusterItem offsetItem = new MarkerClusterItem(devices.get(0), baseActivity.parseUpdatedTime(devices.get(0).getTime(), true), 0);
                clusterItems.add(offsetItem);
                mClusterManager.addItem(offsetItem);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), 16f));
                ((MainActivity) baseActivity).setCrossToolbarDEV(devices.get(0));
            }
        } else {

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int mainMarker_counter = 0;
            for (int n = 0; n < mDashboard.getDevices().size(); n++) {
                // Devices with a missing or zero coordinate are skipped completely, so they get no
                // click count or marker count in this pass.
                if (mDashboard.devices == null || mDashboard.devices.get(n).getLat() == null || mDashboard.devices.get(n).getLng() == null || mDashboard.devices.get(n).getLat() == 0 || mDashboard.devices.get(n).getLng() == 0)
                    continue;
                List<Device2> devices = mDashboard.getDevices();
                alertDeviceList.addAll(mDashboard.getDevices());


                devices.get(n).setClickCount(n);
                mDashboard.getDevices().get(n).setClickCount(n);
                devices.get(n).setMainMarker_count(mainMarker_counter);

                mainMarker_counter++;



                if (currentDevice != null) {
                    if (devices.get(n) != currentDevice) continue;
                }

                MarkerClusterItem offsetItem = new MarkerClusterItem(devices.get(n), baseActivity.parseUpdatedTime(devices.get(n).getTime(), true), n);
                clusterItems.add(offsetItem);
                mClusterManager.addItem(offsetItem);
                builder.include(new LatLng(devices.get(n).getLat(), devices.get(n).getLng()));
                if (myMarker == null) {
                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            final LatLngBounds bounds = builder.build();

                            if (isAdded() && !isDetached()) {
                                int screenWidth = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                int screenHeight = baseActivity.getResources().getDisplayMetrics().heightPixels;

                                final CameraUpdate cameraUpdate;
                                // Padding is 40 percent of the shorter screen side. On a 1080 by
                                // 2280 pixel screen that is 432 pixels on each edge.
                                int desiredPadding = (int) (Math.min(screenWidth, screenHeight) * 0.4);
                                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, screenWidth, screenHeight, desiredPadding);
                                googleMap.animateCamera(cameraUpdate);
                            }
                        }
                    });
                }
            }
        }
        mClusterManager.cluster();
    }

    /**
     * After 300 ms, moves myMarker (when markers are tracked) and the camera at zoom 16 to the
     * fresh position, then refreshes the side menu from that device. It needs both a device and a
     * selected marker.
     */
    private void getCurrentMarkerZoom(final Device2 obj2) {
        new Handler().postDelayed(() -> {

            if (obj2 != null && myMarker != null) {

                if (main_markers.size() > 0) {
                    myMarker.setPosition(new LatLng(obj2.getLat(), obj2.getLng()));

                }
                if (googleMap == null) return;
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(obj2.getLat(), obj2.getLng()), 16f));

                setUpdateLactionData(obj2, true);
            }

        }, 300);

    }

    private void setUpdateLactionData(Device2 location, final boolean zoomCameraToDevice) {
        Log.i("xxx", "xxx setUpdateLactionData");
        if (location == null) {
            return;
        }

        // At least one coordinate is needed to go on; the address is only decoded when both are
        // present.
        if (location.getLng() != null || location.getLat() != null) {
            if (location.getLng() != null && location.getLat() != null) {
                GoogleApisHandle.with(baseActivity)
                        .decodeAddressFromLatLng(baseActivity,
                                location.getLat(),
                                location.getLng(),
                                addressTV,
                                "            ");
            }
        } else {
            return;
        }
        // mphLastSpeed holds the result of convertToMph, and mph is that value cut toward zero by the cast.
        // For example, 37.9 becomes 37.
        double mphLastSpeed = baseActivity.convertToMph(location.getSpeed());
        int mph = (int) mphLastSpeed;
        if (baseActivity.store.getBoolean("speed_unit")) {
            lastspeedTV.setText(location.getSpeed() + " Kph");
            lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + location.getSpeed() + " Kph");
        } else {
            lastspeedTV.setText(mph + " Mph");
            lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + mphLastSpeed + " Mph");
        }
        lastspeedTV2.setText("" + mphLastSpeed);
        datedTV.setText(baseActivity.getDate(location.getTime() * 1000L, "hh:mma"));
        datedTV2.setText(baseActivity.getDate(location.getTime() * 1000L, "HH:mm"));
        side_menu_expand_dateTV.setText(String.format("%s %s", baseActivity.getResources().getString(R.string.last_updated_with_colon), baseActivity.getDate(location.getTime() * 1000L, "MMM dd, yyyy hh:mm a")));
        // With a single device, the marker comes from that device's own count; otherwise it comes
        // from the device at clickCount.
        if (main_markers.size() > 0) {
            if (mDashboard.getDevices().size() == 1) {
                myMarker = main_markers.get(mDashboard.getDevices().get(0).getMainMarker_count());
            } else {
                myMarker = main_markers.get(mDashboard.getDevices().get(clickCount).getMainMarker_count());
            }
        }

        if (myMarker != null && location.getLng() != null && location.getLat() != null) {
            LatLng lostLocationLatLng = new LatLng(location.getLat(), location.getLng());
            myMarker.setPosition(lostLocationLatLng);
        }
        // With zoomCameraToDevice set and a latitude present, the camera jumps to the device at
        // zoom 16.
        if (zoomCameraToDevice) {
            if (location.getLat() != null) {
                if (zoom_in == 1) {
                    googleMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(location.getLat(),
                                    location.getLng()), 16F));
                } else {
                    googleMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(new LatLng(location.getLat(),
                                    location.getLng()), 16F));
                }
            }
        }
        battery_desc.setText(location.getBattery() + "%");
        battery_descS.setText(location.getBattery() + "%");
        battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + location.getBattery() + "% " + baseActivity.getTimeAgo(location.getTime(), baseActivity));
        // Tracking type: GPS, then wifi or wi-fi, then anything else as GSM. Unlike the other
        // side-menu fillers, no notices are shown here.
        if (location.getLocation_type().equalsIgnoreCase("GPS")) {
            connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));
            if (baseActivity.store.getBoolean("speed_unit")) {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
            } else {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_15_to_60feet));
            }
        } else if (location.getLocation_type().equalsIgnoreCase("wifi") || location.getLocation_type().equalsIgnoreCase("wi-fi")) {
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

        // Battery bands 0 to 15, 16 to 25, 26 to 50, 51 to 75 and 76 to 100 pick the icon, with
        // dark variants for APP_THEME 1. Values outside those bands show one bar.
        if (location.getBattery() != null) {
            batteryIV.setVisibility(View.VISIBLE);
            battery_desc.setText(location.getBattery() + "%");
            battery_descS.setText(location.getBattery() + "%");
            battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + location.getBattery() + "% " + baseActivity.getTimeAgo(location.getTime(), baseActivity));

            if (location.getBattery() == null) {
                battery_desc.setText("N/A");
                battery_descS.setText("N/A");
                battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " N/A");
            }
            if (location.getBattery() >= 0 && location.getBattery() <= 15) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            } else if (location.getBattery() > 15 && location.getBattery() <= 25) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                }
            } else if (location.getBattery() > 25 && location.getBattery() <= 50) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                }
            } else if (location.getBattery() > 50 && location.getBattery() <= 75) {
                if (baseActivity.store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                }
            } else if (location.getBattery() > 75 && location.getBattery() <= 100) {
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
     * Applies a map type and highlights its button: 1 normal with the standard style, 2 satellite,
     * 3 terrain, 4 normal with the dark style, 5 hybrid. mapNameBoolean switches to the style
     * files without place names. The chosen number is saved as MAP_TYPE, and the traffic button's
     * highlight is matched to the map's traffic state. Other numbers do nothing, and googleMap
     * must already be set.
     */
    private void changeMapTypeBorder(int mapType) {
        switch (mapType) {
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    boolean success;
                    binding.mapColorLL.setBackgroundResource(0);
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                    } else {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                        binding.hybridLL.setBackgroundResource(0);
                    }
                    // setMapStyle returns false when the style cannot be parsed, and that case is
                    // only logged.
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                baseActivity.store.saveString("MAP_TYPE", "1");
                binding.defaultLL.setBackgroundResource(R.drawable.white_button_bg);
                binding.satelliteLL.setBackgroundResource(0);
                binding.terrainLL.setBackgroundResource(0);
                binding.mapColorLL.setBackgroundResource(0);
                if (googleMap.isTrafficEnabled()) {
                    binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    binding.trafficLL.setBackgroundResource(0);
                }
                break;
            case 2:
                googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                boolean success;
                if (mapNameBoolean) {
                    success = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                } else {
                    success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    binding.hybridLL.setBackgroundResource(0);
                }
                if (!success) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "2");
                binding.defaultLL.setBackgroundResource(0);
                binding.satelliteLL.setBackgroundResource(R.drawable.white_button_bg);
                binding.terrainLL.setBackgroundResource(0);
                binding.mapColorLL.setBackgroundResource(0);
                if (googleMap.isTrafficEnabled()) {
                    binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    binding.trafficLL.setBackgroundResource(0);
                }
                break;
            case 3:
                // Terrain sets the standard style, so a dark style applied earlier does not stay.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity, mapNameBoolean ? R.raw.style_json_remove_names : R.raw.style_json_standard));
                baseActivity.store.saveString("MAP_TYPE", "3");
                binding.defaultLL.setBackgroundResource(0);
                binding.hybridLL.setBackgroundResource(0);
                binding.satelliteLL.setBackgroundResource(0);
                binding.mapColorLL.setBackgroundResource(0);
                binding.terrainLL.setBackgroundResource(R.drawable.white_button_bg);
                if (googleMap.isTrafficEnabled()) {
                    binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    binding.trafficLL.setBackgroundResource(0);
                }
                break;

            case 4:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    boolean success1;
                    binding.mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                    if (mapNameBoolean) {
                        success1 = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names_dark_mode));
                    } else {
                        success1 = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json));
                        binding.hybridLL.setBackgroundResource(0);
                    }
                    if (!success1) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                baseActivity.store.saveString("MAP_TYPE", "4");
                binding.defaultLL.setBackgroundResource(0);
                binding.satelliteLL.setBackgroundResource(0);
                binding.terrainLL.setBackgroundResource(0);
                binding.mapColorLL.setBackgroundResource(R.drawable.white_button_bg);
                if (googleMap.isTrafficEnabled()) {
                    binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    binding.trafficLL.setBackgroundResource(0);
                }
                break;

            case 5:
                googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                boolean success2;
                if (mapNameBoolean) {
                    success2 = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(baseActivity,
                            R.raw.style_json_remove_names));
                } else {
                    success2 = googleMap.setMapStyle(
                            MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                    binding.hybridLL.setBackgroundResource(0);
                }
                if (!success2) {
                    Log.e("STYLING_ERROR", "Style parsing failed.");
                }
                baseActivity.store.saveString("MAP_TYPE", "5");
                binding.defaultLL.setBackgroundResource(0);
                binding.satelliteLL.setBackgroundResource(0);
                binding.terrainLL.setBackgroundResource(0);
                binding.hybridLL.setBackgroundResource(R.drawable.white_button_bg);
                binding.mapColorLL.setBackgroundResource(0);
                if (googleMap.isTrafficEnabled()) {
                    binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    binding.trafficLL.setBackgroundResource(0);
                }
                break;
        }
    }

    /**
     * Shows an alert in the banner: its message and device name, a speed line for SPEED alerts,
     * and a pulse on the map for SOS alerts. It then starts the elapsed-time counter. The previous
     * pulse animators are cancelled first.
     */
    private void showNotification(EventsResponse eventsResponse) {
        if (binding.notificationLL == null || eventsResponse == null) {
            return;
        }
        binding.notificationLL.setVisibility(View.VISIBLE);
        if (eventsResponse != null) {
            binding.title.setText(eventsResponse.getMessage());
            binding.descTV.setText(eventsResponse.getDevice_name());
            binding.notificationSpeedLL.setVisibility(View.GONE);
            binding.notificationSpeedTV.setVisibility(View.GONE);

            if (anim != null && anim2 != null) {//clear the previous circular animation
                anim.cancel();
                anim2.cancel();
            }
            if (eventsResponse.getAlarm_type().contains("SOS")) {

                // An SOS event with a zero coordinate takes the position of the device with the
                // same id in the list, so the pulse is drawn where the device is.
                if (mDashboard != null && mDashboard.getDevices() != null && (eventsResponse.getLat() == 0 || eventsResponse.getLng() == 0)) {
                    for (Device2 device : mDashboard.getDevices()) {
                        if (device.getDevice_id().equals(eventsResponse.getDevice_id()) && device.getLat() != null && device.getLng() != null) {
                            eventsResponse.setLat(device.getLat().floatValue());
                            eventsResponse.setLng(device.getLng().floatValue());
                        }
                    }
                }

                //do circular animation there
                alertMarkerCircleAnimations.add(baseActivity.startCircularAnimation(eventsResponse, googleMap, anim, anim2));
            } else if (eventsResponse.getAlarm_type().equalsIgnoreCase("SPEED")) {
                binding.notificationSpeedLL.setVisibility(View.VISIBLE);
                binding.notificationSpeedTV.setVisibility(View.VISIBLE);
                if (baseActivity.store.getBoolean("speed_unit")) {
                    binding.notificationSpeedTV.setText(eventsResponse.getSpeed() + " Kph");
                } else {
                    // Speed alerts follow the same unit rule as the side menu, with the miles
                    // value cut to an int.
                    int mph = ((int) baseActivity.convertToMph(eventsResponse.getSpeed()));
                    binding.notificationSpeedTV.setText(mph + " Mph");
                }
            }
            binding.linearLayoutNotifTime.setVisibility(View.VISIBLE);
            binding.linearLayoutNotifCenterDetails.setVisibility(View.VISIBLE);
            binding.clearTV.setVisibility(View.VISIBLE);
            updateAlertTimer(eventsResponse);
        }
    }

    private void showCircleOnMapFor30Seconds(Device2 d) {

        thirthySecondsInProgress = true;
        gsmCircles.add(baseActivity.addCircleOnMarker(new LatLng(d.getLat(), d.getLng()), googleMap));
        //30 secs
        mHandlerGSMLocation.removeCallbacks(null);
        mHandlerGSMLocation.postDelayed(new Runnable() {
            public void run() {
                clearGSMCirclers();
                if (eventsResponse.getAlarm_type().equals("GSM")) {
                    binding.notificationLL.setVisibility(View.GONE);
                }
                hasSelectedGSMLocation = false;
                hasSelectedGSMLocationNotif = false;
                mHandlerRefresh.removeCallbacks(null);
                thirthySecondsInProgress = false;
            }
        }, 30000);

    }

    /**
     * Stops background work while the screen is hidden. It sets IsOnPause, pauses the MapView,
     * stops the alert counter, cancels both queued work requests by id and drops their helpers. It
     * also resets the once-per-visit guards, so onResume and the next list run the restore and
     * poll start again.
     */
    @Override
    public void onPause() {
        Log.i("xxx", "xxx onPause");
        IsOnPause = true;

        DoneSettingPushwooshEmailAndDevicesTags = false;
        if (binding != null && binding.mapView != null) {
            binding.mapView.onPause();
        }
        super.onPause();
        if (timer != null) timer.cancel();

        click_marker = false;

        if (getUpdateLoction != null && oneTimeWorkid != null) {
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkid);
            getUpdateLoction = null;
            oneTimeWorkRequest = null;
        }

        if (getSingleGPSWorkerFetcher != null && oneTimeWorkidForGetSingleGPS != null) {
            WorkManager.getInstance(baseActivity).cancelWorkById(oneTimeWorkidForGetSingleGPS);
            getSingleGPSWorkerFetcher = null;
            oneTimeWorkRequestToGetSingleGPS = null;
        }

        //reset
        doneUpdatingEachDeviceWithGetSingleGPS = false;
        doneSettingCurrentDevice = false;
    }

    /**
     * Starts the banner's elapsed counter. The first value is the time since the alert was
     * created, in whole seconds, and a Timer then adds one second every second. The Timer thread
     * posts each update to a main-thread handler because views may only be changed on that thread.
     * An alert created 125 seconds ago starts at 02:05.
     */
    private void updateAlertTimer(EventsResponse alert) {
        Handler mHandler = new Handler();
        HashMap map = new HashMap<String, Timer>();
        long elaspedTime = (new Date().getTime() - new Date(alert.getCreated()).getTime()) / 1000;
        String time = convertSecondsToElapsed(elaspedTime);
        binding.timeTV.setText(time);
        Timer timertest = (Timer) map.get(String.valueOf(alert.getDevice_id()));
        if (timertest != null) timertest.cancel();
        if (timer != null) {
            timer.cancel();
            timer = new Timer();
        } else timer = new Timer();

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mHandler.post(() -> {
                    if (binding.timeTV == null) return;
                    String elapsedTime1 = binding.timeTV.getText().toString();
                    elapsedTime1 = incrementCounterText(elapsedTime1);
                    binding.timeTV.setText(elapsedTime1);
                });

            }
        }, 0, 1000);
        map.put(String.valueOf(alert.getDevice_id()), timer);
    }

    /**
     * Formats seconds as minutes and seconds with two-digit fields, and adds hours when there is
     * at least one: 125 gives 02:05 and 3725 gives 1:02:05.
     */
    @Override
    protected String convertSecondsToElapsed(long secondsElapsed) {
        long h = secondsElapsed / 3600;
        secondsElapsed -= (h * 3600);
        long m = secondsElapsed / 60;
        long s = secondsElapsed - m * 60;

        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }

        return String.format("%02d:%02d", m, s);
    }

    /**
     * Opens the zones screen for the device at clickCount and passes the theme flag.
     */
    private void gotoZoneScreen() {
        ZonesTabFragment zonesTabFragment = new ZonesTabFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", mDashboard.getDevices().get(clickCount));
        bundle.putBoolean("darkTheme", darkTheme);
        zonesTabFragment.setArguments(bundle);
        gotoFragmentWithStack(zonesTabFragment);
    }

    /**
     * Adds one second to the displayed counter by parsing it back into seconds: 59:59 becomes
     * 1:00:00, and 1:00:00 becomes 1:00:01. Empty text splits into one empty part, so the method
     * returns an empty string.
     */
    @Override
    protected String incrementCounterText(String counterText) {
        String elapsedTime = "";
        String times[] = counterText.split(":");
        if (times.length == 3) {//have hours
            long seconds = Integer.parseInt(times[0]) * 3600L + Integer.parseInt(times[1]) * 60L + Integer.parseInt(times[2]) + 1;

            elapsedTime = convertSecondsToElapsed(seconds);
        } else if (!times[0].isEmpty() && !times[1].isEmpty()) {
            long seconds = Integer.parseInt(times[0]) * 60L + Integer.parseInt(times[1]) + 1;

            elapsedTime = convertSecondsToElapsed(seconds);
        }
        return elapsedTime;
    }

    /**
     * INVISIBLE hides the rows but keeps the space they take up. The lock box is only made
     * invisible when it is currently showing.
     */
    private void HideSideMenuLayoutItems() {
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

        if (binding.lockFFL.getVisibility() == View.VISIBLE)
            binding.lockFFL.setVisibility(View.INVISIBLE);
    }

    /**
     * Counterpart that makes every row visible again. The lock box is left as it is.
     */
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
     * Collapses the menu to its icon column. Labels and detail texts disappear, arrows reset to 0
     * degrees, backgrounds go back to the plain side-menu shape, and the compact battery and time
     * texts are shown.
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
        batteryIV.setPadding(0, 0, 0, 0);
        side_menu_collapse_speed.setImageResource(R.drawable.ic_speed_3);
        side_menu_collapse_speed.setPadding(0, 0, 0, 0);
        battery_descS.setVisibility(View.VISIBLE);
        datedTV2.setVisibility(View.VISIBLE);
        datedIV.setImageResource(R.drawable.ic_access_time_white);
        datedIV.setPadding(0, 0, 0, 0);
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
        lastspeedIV.setRotation(0);// drop down
        connectionIV.setRotation(0);// drop down
        battery_descIV.setRotation(0);// drop down
    }

    /**
     * Closes the address, date, accuracy and battery detail texts and points the toggle arrow to
     * the right.
     */
    private void hideSideMenuLayoutOthers() {
        addressTV.setVisibility(View.GONE);
        side_menu_expand_dateTV.setVisibility(View.GONE);
        addressIV.setRotation(0);// drop down
        dateIV.setRotation(0);// drop down
        disTV.setVisibility(View.GONE);
        battery_descSS.setVisibility(View.GONE);
        pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
    }

    /**
     * Opens the menu with labels beside each icon. The battery icon turns 270 degrees and gets
     * padding, the compact texts make way for the labelled rows, and the expandable Wi-Fi, date
     * and address rows appear.
     */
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
        batteryIV.setPadding(4, 4, 4, 4);
        side_menu_collapse_speed.setImageResource(R.drawable.ic_speed_3);
        side_menu_collapse_speed.setPadding(4, 4, 4, 4);
        battery_descS.setVisibility(View.GONE);
        datedTV2.setVisibility(View.GONE);
        datedIV.setImageResource(R.drawable.date_time);
        lastSpeedLL.setVisibility(View.VISIBLE);
        lastspeedTV2.setVisibility(View.GONE);
        side_menu_expand_wifiLL.setVisibility(View.VISIBLE);
        side_menu_expand_datedLL.setVisibility(View.VISIBLE);
        side_menu_expand_addressLL.setVisibility(View.VISIBLE);
    }

    /**
     * Opens device settings for the device at clickCount after dismissing any server-error
     * snackbar. With no devices it returns without doing anything.
     */
    private void gotoDeviceSettingFragment() {
        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) return;
        baseActivity.DismissServerSnackBar();
        DeviceSettingsFragment deviceSettingsFragment = new DeviceSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", mDashboard.getDevices().get(clickCount));
        deviceSettingsFragment.setArguments(bundle);
        gotoFragmentWithStack(deviceSettingsFragment);
    }

    /**
     * Asks for fine and coarse location through Dexter. When both are granted, the phone's
     * position is read once, the blue dot is turned on and the camera moves there at zoom 16;
     * errors are shown in a snackbar. A denial or a rationale request only closes the progress
     * dialog.
     */
    private void getCurrentLocation() {
        Dexter.withContext(baseActivity).withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                baseActivity.stopProgressDialog();
                if (report.areAllPermissionsGranted()) {
                    showSnackBarH(baseActivity.getResources().getString(R.string.zooming_to_your_smartphone_location));
                    //get current location and zoom
                    baseActivity.locationUtil.with(baseActivity, new LocationUtil.LocationUpdateListener() {
                        @Override
                        public void onLocationChanged(Location loc) {
                            if (googleMap != null) {
                                googleMap.setMyLocationEnabled(true); // show the user blue dot
                                CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(loc.getLatitude(), loc.getLongitude()));
                                googleMap.moveCamera(center);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 16));
                            }
                            baseActivity.stopProgressDialog();
                        }

                        @Override
                        public void onLocationError(String errorMsg) {
                            baseActivity.stopProgressDialog();
                            showSnackBar("location : " + errorMsg);
                        }
                    }).doContinuousLocation(false);
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                baseActivity.stopProgressDialog();
            }
        }).check();
    }

    /**
     * Asks the server for a fresh location of the device at clickCount, on a background thread. It
     * returns early when the list is missing, empty or shorter than clickCount. A 200 leads to
     * getUpdateLoc, which fetches the devices again and refocuses the map; a failure stops the
     * refresh spin and offers a retry.
     */
    private void updateMarker() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() == 0 && clickCount > mDashboard.getDevices().size() - 1)
                    return;
                if (mDashboard.getDevices() == null || clickCount >= mDashboard.getDevices().size() || mDashboard.getDevices().get(clickCount) == null)
                    return;
                APIv3GetLocationRequest request = new APIv3GetLocationRequest();
                request.setDevice(mDashboard.getDevices().get(clickCount).getDevice_id());

                baseActivity.retrofitClient.hitGetLocation(accessToken, baseActivity.store.getString("accountId"), request).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        int sCode = response.code();
                        switch (sCode) {
                            case 200:
                                getUpdateLoc();
                                break;
                            case 401:
                                showSnackBar(baseActivity.getResources().getString(R.string.user_is_not_authorised));
                                baseActivity.setNotificationToken(false);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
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
        });
        executor.shutdown();
    }

    /**
     * Queues GetSingleGPSWorker 120 seconds from now with the token and account id. It does
     * nothing while paused or when clickCount is outside the list. The fetcher, created once with
     * mDashboard and this fragment, reports back through the success and failure callbacks, and
     * both queue the next run.
     */
    private void startServiceGetSingleGPS() {
        if (IsOnPause) return;
        Log.i("xxx","xxx startServiceGetSingleGPS");
        if (mDashboard.getDevices() != null && mDashboard.getDevices().size() == 0 && clickCount > mDashboard.getDevices().size() - 1)
            return;
        if (mDashboard.getDevices() == null || clickCount >= mDashboard.getDevices().size() || mDashboard.getDevices().get(clickCount) == null)
            return;
        try {
            if (getSingleGPSWorkerFetcher == null)
                getSingleGPSWorkerFetcher = new GetSingleGPSWorkerFetcher(baseActivity, mDashboard,this);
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

            oneTimeWorkidForGetSingleGPS = oneTimeWorkRequestToGetSingleGPS.getId();
            WorkManager.getInstance(baseActivity).enqueue(oneTimeWorkRequestToGetSingleGPS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every click registered in initFragmentImpl arrives here and is dispatched by view id after
     * the base class has seen it. The whole dispatch sits in one try, so an exception, such as an
     * index past the end of the device list, is printed instead of crashing the screen.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            switch (view.getId()) {
                // Flips the location button and asks the selected device for a new position.
                case R.id.lockLocationLL:
                case R.id.currentLocationIV:
                    set = (AnimatorSet) AnimatorInflater.loadAnimator(baseActivity, R.animator.flip);
                    set.setTarget(binding.currentLocationIV);
                    set.start();
                    updateMarker();
                    break;
                // Toggles the options fan. Opening rotates the button forward and animates the
                // street view and direction buttons in; closing reverses both.
                case R.id.right_btn:
                    if (binding.fabLL.getVisibility() == View.GONE) {

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_main_map_options", "Main Map", "click", "Icon with the 9 squares, Opens the \u201cMain Map Option Popup Icons\u201d screen", "");

                        binding.fabIV.startAnimation(rotate_forward);
                        binding.streetViewLL.startAnimation(fab_open);
                        binding.directionViewLL.startAnimation(fab_open);
                        binding.fabIV.setImageResource(R.drawable.ic_add);
                        binding.fabLL.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_options", "Main Map Options Popup Icons", "click", "Circled X. Closes the \u201cMain Map Options Popup Icons\u201d screen", "");
                        binding.fabIV.startAnimation(rotate_backward);
                        binding.fabIV.clearAnimation();
                        binding.streetViewLL.startAnimation(fab_close);
                        binding.directionViewLL.startAnimation(fab_close);
                        binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
                        binding.fabLL.setVisibility(View.GONE);
                    }
                    break;
                case R.id.mapFFL:
                    if (binding.mapDetails.getVisibility() == View.GONE) {

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_map_type", "Main Map", "Map type and icon. Opens \u201cMain Map Type Popup\u201d screen", "");

                        binding.mapDetails.setVisibility(View.VISIBLE);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_map_type", "Main Map Type Popup", "click", "Map Type and icon. Closes the \u201cMain Map Type Popup\u201d Screen if opened", "");
                        binding.mapDetails.setVisibility(View.GONE);
                    }
                    break;
                case R.id.closeMapDetailsIV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "exit_map_type_popup", "Main Map Type Popup", "X and closes Map Type Popup", "");
                    binding.mapDetails.setVisibility(View.GONE);
                    break;
                case R.id.close_history_dialog:
                    historyDescL.setVisibility(View.GONE);
                    break;
                // Share first checks whether a link already exists before offering to create one.
                case R.id.shareFFL:
                case R.id.side_menu_collapse_share:
                    getShareItemInfo();
                    break;
                case R.id.deviceSettingsLL:
                case R.id.side_menu_collapse_settings:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_device_settings", "Main Map Sidebar", "click", "Settings. Go to \u201cDevice Settings\u201d screen", "");
                    gotoDeviceSettingFragment();
                    break;
                case R.id.batteryLL:
                case R.id.battery_descLL:
                    // Toggles the battery detail text. While it is open, the arrow is turned 180
                    // degrees and the row takes the green rounded background.
                    if (battery_descSS.getVisibility() == View.GONE) {
                        battery_descSS.setVisibility(View.VISIBLE);
                        battery_descIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_battery_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Battery level (Available only after Main_Sidebar_expand2). Will expand the battery label to give further information", "");

                        batteryFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_battery_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Battery level (Available only after Expand_battery_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");

                        battery_descSS.setVisibility(View.GONE);
                        battery_descIV.setRotation(0);
                        batteryFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.beepFFL:
                case R.id.side_menu_collapse_beep:
                    showBeepDialog();
                    break;
                case R.id.viewTrackerHistory:
                case R.id.side_menu_collapse_history:

                    // History needs the device's sampling rate to be above zero; otherwise the
                    // location notice explains why history is unavailable. The name stored for the
                    // history screen falls back to the device id.
                    if (clickCount != null) {

                        getDeviceSettings(String.valueOf(mDashboard.getDevices().get(clickCount).getSettings_id()), new SettingDataListener() {
                            @Override
                            public void onSuccess(SettingData settingData) {

                                if (settingData.preferences.trackingMode.sampleRate > 0) {

                                    if (mDashboard.getDevices().get(clickCount).getDevice_name() != null && !mDashboard.getDevices().get(clickCount).getDevice_name().equalsIgnoreCase("")) {
                                        baseActivity.store.saveString("currentDeviceName", mDashboard.getDevices().get(clickCount).getDevice_name());

                                    } else
                                        baseActivity.store.saveString("currentDeviceName", String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));

                                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_get_history_reports", "Main Map Sidebar", "click", "History. Go to \u201cDevice History Reports\u201d screen", "");

                                    ViewHistoryFragment fragment = new ViewHistoryFragment();
                                    ArrayList<Device2> locationArrayList = (ArrayList<Device2>) mDashboard.getDevices();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("LOCATION_LIST", locationArrayList);
                                    fragment.setArguments(bundle);

                                    baseActivity.locationsDEV = mDashboard.getDevices().get(clickCount);
                                    if (mDashboard.getDevices().get(clickCount) != null) {
                                        ((MainActivity) baseActivity).setCrossToolbarLocBackDEV(mDashboard.getDevices().get(clickCount));
                                    }
                                    gotoFragmentWithStack(fragment);
                                } else {
                                    baseActivity.stopProgressDialog();
                                    showAlert("location");
                                }
                            }

                            @Override
                            public void onFailed() {

                            }
                        });

                    }
                    break;
                case R.id.directionViewLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "open_get_direction", "Main Map Options Popup Icons", "click", "Direction and icon. Opens \u201cGet directions Popup\u201d screen", "");
                    break;
                case R.id.fencesViewLL:
                    // Fences toggle. Loading sets the unselected background and fetches zones;
                    // hiding sets the selected background and removes the overlays.
                    if (showGroundOverlays) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_fences", "Main Map Options Popup Icons", "click", "Show Fences. Shows the fences that are linked to the device on the Main Map", "");

                        showGroundOverlays = false;
                        binding.fencesViewLL.setBackgroundResource(R.drawable.circle_bg);
                        getAsignZone(baseActivity.store.getString("currentDeviceId"));
                    } else {
                        showGroundOverlays = true;
                        binding.fencesViewLL.setBackgroundResource(R.drawable.circle_bg_selected);
                        for (int i = 0; i < groundOverlayList.size(); i++) {
                            GroundOverlay overlay = groundOverlayList.get(i);
                            overlay.remove();
                        }

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_fences", "Main Map Options Popup Icons", "click", "Show Fences. If it was previously enabled, it will hide the fences linked to the device on the Main Map", "");
                    }
                    break;
                case R.id.namesViewLL: {
                    // Flips IS_SHOW_DEVICE_NAME, which defaults to true, and rebuilds every
                    // cluster item with the new value so the renderer shows or hides names. Apart
                    // from that, the rebuild follows showMarkers: one device zooms to 16, and
                    // several are filtered by position and currentDevice and fitted once the map
                    // has loaded.
                    if (baseActivity.store.getBoolean("IS_SHOW_DEVICE_NAME", true)) {
                        baseActivity.store.setBoolean("IS_SHOW_DEVICE_NAME", false);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_show_device_name", "Main Map Options Popup Icons", "click", "Device Name. If name was previously hidden, it will show the device names under the device icons", "");
                        binding.namesViewLL.setBackgroundResource(R.drawable.circle_bg);
                    } else {
                        baseActivity.store.setBoolean("IS_SHOW_DEVICE_NAME", true);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_hide_device_name", "Main Map Options Popup Icons", "click", "Device Name. Since the name is shown by default, it will hide the device names under the device icons", "");
                        binding.namesViewLL.setBackgroundResource(R.drawable.circle_bg_selected);
                    }
                    if (mClusterManager == null) {
                        setUpClusterer();
                    }
                    mClusterManager.setAnimation(false);
                    mClusterManager.clearItems();
                    main_markers.clear();
                    textView_markers.clear();
                    clusterItems.clear();
                    if (mDashboard != null && mDashboard.getDevices() != null) {
                        if (mDashboard.getDevices().size() == 1) {
                            List<Device2> devices = mDashboard.getDevices();
                            devices.get(0).setClickCount(0);
                            devices.get(0).setMainMarker_count(0);
                            if (devices.get(0).getLat() != null && devices.get(0).getLng() != null) {
                                MarkerClusterItem item = new MarkerClusterItem(devices.get(0), baseActivity.parseUpdatedTime(devices.get(0).getTime(), true), 0, baseActivity.store.getBoolean("IS_SHOW_DEVICE_NAME", true));
                                clusterItems.add(item);
                                mClusterManager.addItem(item);
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(devices.get(0).getLat(), devices.get(0).getLng()), 16.0f));
                                ((MainActivity) baseActivity).setCrossToolbarDEV(devices.get(0));
                            }
                        } else {
                            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            // Counts only the devices that have a usable position
                            int mainMarkerCount = 0;
                            for (int i = 0; i < mDashboard.getDevices().size(); i++) {
                                if (mDashboard.devices != null && mDashboard.devices.get(i).getLat() != null && mDashboard.devices.get(i).getLng() != null
                                        && mDashboard.devices.get(i).getLat() != 0.0 && mDashboard.devices.get(i).getLng() != 0.0) {
                                    List<Device2> devices = mDashboard.getDevices();
                                    alertDeviceList.addAll(mDashboard.getDevices());
                                    devices.get(i).setClickCount(i);
                                    devices.get(i).setMainMarker_count(mainMarkerCount);
                                    mainMarkerCount++;
                                    if (currentDevice == null || devices.get(i) == currentDevice) {
                                        MarkerClusterItem item = new MarkerClusterItem(devices.get(i), baseActivity.parseUpdatedTime(devices.get(i).getTime(), true), i, baseActivity.store.getBoolean("IS_SHOW_DEVICE_NAME", true));
                                        clusterItems.add(item);
                                        mClusterManager.addItem(item);
                                        builder.include(new LatLng(devices.get(i).getLat(), devices.get(i).getLng()));
                                        if (myMarker == null) {
                                            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                                @Override
                                                public void onMapLoaded() {
                                                    LatLngBounds bounds = builder.build();
                                                    int width = baseActivity.getResources().getDisplayMetrics().widthPixels;
                                                    int height = baseActivity.getResources().getDisplayMetrics().heightPixels;
                                                    CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, width, height, (int) (Math.min(width, height) * 0.4));
                                                    googleMap.animateCamera(update);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    }
                    mClusterManager.cluster();
                    break;
                }
                // Opens street view at the last stored latitude and longitude.
                case R.id.streetViewLL:
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("lat", "" + latitude);
                    hashMap.put("lng", "" + longitude);

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_street_view", "Main Map Options Popup Icons", "click", "Street View. Opens \u201cMain Map Street View\u201d screen", "");

                    Intent intent = new Intent(baseActivity, StreetViewActivity.class);
                    intent.putExtra("LAT", latitude);
                    intent.putExtra("LNG", longitude);
                    startActivity(intent);
                    break;

                // Map type buttons: mapColor gives 4, street 1, satellite 2, terrain 3 and hybrid
                // 5, each through changeMapTypeBorder, which also saves the choice.
                case R.id.mapColorLL:
                    mapColor = true;
                    satelliteBoolean = false;
                    terrainBoolean = false;
                    changeMapTypeBorder(4);
                    break;
                case R.id.streetFFL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_white_map", "Main Map Type Popup", "White Map and shows White Map plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = false;
                    terrainBoolean = false;
                    changeMapTypeBorder(1);
                    break;

                case R.id.satelliteFFL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_satellite", "Main Map Type Popup", "click", "Satellite and shows Satellite plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = true;
                    terrainBoolean = false;
                    changeMapTypeBorder(2);
                    break;
                case R.id.terrainLL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_terrain", "Main Map Type Popup", "Terrain and shows Terrain plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = false;
                    terrainBoolean = true;
                    changeMapTypeBorder(3);
                    break;

                case R.id.hybridFFL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_hybrid", "Main Map Type Popup", "click", "Hybrid and shows Hybrid plugin on Main Map", "");

                    mapColor = false;
                    satelliteBoolean = true;
                    terrainBoolean = false;
                    changeMapTypeBorder(5);
                    break;
                // The traffic toggle keeps traffic_int, the map's traffic layer and the button
                // highlight in step.
                case R.id.trafficLL:
                    if (traffic_int == 0) {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_on", "Main Map Type Popup", "click", "Traffic and Traffic plugins adds to the selected Main Map Type", "");
                        traffic_int = 1;
                        googleMap.setTrafficEnabled(true);
                        binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                    } else {
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_type_traffic_off", "Main Map Type Popup", "click", "Traffic and Traffic plugins is removed fom the selected Main Map Type", "");
                        traffic_int = 0;
                        googleMap.setTrafficEnabled(false);
                        binding.trafficLL.setBackgroundResource(0);
                    }
                    break;
                // Place search overlay that returns the place's id, name and position. The result
                // arrives in onActivityResult under AUTOCOMPLETE_REQUEST_CODE.
                case R.id.selectLET:
                    List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
                    Intent autocompleteIntent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields).build(baseActivity);
                    startActivityForResult(autocompleteIntent, AUTOCOMPLETE_REQUEST_CODE);
                    break;
                case R.id.storeLL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_store", "Main Map", "Store with icon go to https://store.example/collections/gps-trackers", "");

                    Intent intentStore = new Intent(baseActivity, WebViewActivity.class);
                    intentStore.putExtra("URL", "https://store.example/collections/gps-trackers");
                    startActivity(intentStore);
                    break;
                // Opens the position in the Google Maps app's street view. Locale.US keeps a
                // decimal point in the coordinates whatever the device locale, for example
                // 48.858400 rather than 48,858400. Without the app, startActivity throws and a
                // message asks the user to install it.
                case R.id.viewOnGoogleMapLL:
                    try {
                        Uri gmmIntentUri = Uri.parse(String.format(Locale.US, "google.streetview:cbll=%f,%f", latitude, longitude));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    } catch (Exception e) {
                        try {
                            showMessage(getString(R.string.please_install_google_app));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
                case R.id.zoom_inIV:

                    // Both zoom controls share zoom_in. With 0, it zooms to 20 on the device after
                    // 300 ms and stores 1; otherwise it goes back to 16 and stores 0. The icon and
                    // label change to show what the next press will do.
                    if (zoom_in == 0) {
                        zoom_in = 1;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_out", "Main Map Sidebar", "click", "Zoom out. Will trigger a zoom-out from the selected device", "");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_out_icon_3);
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_out));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                                    if (googleMap != null && mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null) {
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 20.0f));
                                    }
                                }
                            }
                        }, 300);

                    } else {
                        zoom_in = 0;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_in", "Main Map Sidebar", "click", "Zoom In. Will trigger a zoom into the selected device", "");
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_in));
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard != null) {
                                    if (mDashboard.getDevices() != null) {
                                        if (mDashboard.getDevices().size() > 0) {
                                            if (clickCount < mDashboard.getDevices().size()) {

                                                if (mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null)
                                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 16.0f));
                                            }
                                        }
                                    }
                                }
                            }
                        }, 300);

                    }
                    break;
                // Collapses the side menu completely, hiding the rows and resetting every detail
                // text and arrow.
                case R.id.side_menu_expand_pushTV:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "close_main_sidebar", "Main Map Sidebar", "click", "Double Arrows pointing left and Close. (Is available only after Main_Sidebar_expand2 action). Will close the sidebar, leaving only the top Double Arrows", "");
                    HideSideMenuLayoutItems();
                    addressTV.setVisibility(View.GONE);
                    side_menu_expand_dateTV.setVisibility(View.GONE);
                    addressIV.setRotation(0);
                    dateIV.setRotation(0);
                    disTV.setVisibility(View.GONE);
                    lastspeedTV3.setVisibility(View.GONE);
                    lastspeedIV.setRotation(0.0f);
                    hideSideMenuLayout();
                    pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
                    connectionIV.setRotation(0);
                    battery_descIV.setRotation(0);
                    battery_descSS.setVisibility(View.GONE);
                    break;
                case R.id.imHereLL:
                case R.id.updateLocationFab:
                case R.id.updateLocationTV:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "show_my_location", "Main Map", "I\u2019m here with icon. Shows the location of the phone on the map (if enabled)", "");

                    // Focus moves to the phone. For six seconds updateMarkers leaves the camera
                    // alone, then the flag is cleared.
                    isFocusingOnPhoneLocation = true;
                    getCurrentLocation();

                    // Keep the camera on the phone's location for a short while
                    mDeviceFocusHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFocusingOnPhoneLocation = false;
                        }
                    }, 6000);
                    break;
                case R.id.pushButton:
                    // pushButton steps the menu. If the rows are hidden, they appear as icons. If
                    // icons show without labels, the labels appear. Otherwise everything closes.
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
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand1", "Main Map Sidebar", "click", "Double Arrows (when only double arrows is showing while the rest is hidden). Will expand the side bar to show the following icons: Zoom In, Settings, History, Beep, Share, Geo Fence, Battery, Speed, Tracking Type, Last Updated Time, Last location)", "");
                    } else if (zoom_inIV.getVisibility() == View.VISIBLE && side_menu_expand_zoomTV.getVisibility() != View.VISIBLE) {
                        showSideMenuLayout();
                        pushButtonIV.setImageResource(R.drawable.ic_side_menu_left_arrow_black);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_sidebar_expand2", "Main Map Sidebar", "click", "Double Arrows (when only the icons are visible). Will expend the sidebar to show the following icons and their name: Zoom In, Settings, History, Beep, Share, Geo Fence, {Last Battery %}, {Last Recorded Speed + Speed Unit}, Tracking, {Last update time}, Address). Moreover, double arrows icon will appear beside the following icons: Battery, Speed, Tracking, Time and Address)", "");
                    } else {
                        HideSideMenuLayoutItems();
                        hideSideMenuLayout();
                        hideSideMenuLayoutOthers();
                    }
                    break;
                case R.id.addressLL:
                case R.id.side_menu_collapse_address:

                    if (binding.mapDetails.getVisibility() == View.VISIBLE) {
                        binding.mapDetails.setVisibility(View.GONE);
                    }
                    // Toggles the address text; the map type panel is closed first.
                    if (addressTV.getVisibility() == View.VISIBLE) {
                        addressTV.setVisibility(View.GONE);
                        addressIV.setRotation(0);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_address_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Address (Available only after Main_Sidebar_expand2). Will expand the Address information label to give further information", "", null);

                        addressLL.setBackgroundResource(R.drawable.side_menu_bg_bottom);
                    } else {
                        addressIV.setRotation(180);
                        addressTV.setVisibility(View.VISIBLE);
                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_address_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Address (Available only after Expand_Address_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        addressLL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    }
                    break;
                // Same toggle as zoom_inIV, for the collapsed icon.
                case R.id.side_menu_collapse_zoom:
                    if (zoom_in == 0) {
                        zoom_in = 1;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_out", "Main Map Sidebar", "click", "Zoom out. Will trigger a zoom-out from the selected device", "");
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_out_icon_3);
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_out));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard.getDevices() != null && mDashboard.getDevices().size() != 0) {
                                    if (googleMap != null && mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null) {
                                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 20.0f));
                                    }
                                }
                            }
                        }, 300);

                    } else {
                        zoom_in = 0;

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_zoom_in", "Main Map Sidebar", "click", "Zoom In. Will trigger a zoom into the selected device", "");
                        side_menu_expand_zoomTV.setText(baseActivity.getString(R.string.zoom_in));
                        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDashboard != null) {
                                    if (mDashboard.getDevices() != null) {
                                        if (mDashboard.getDevices().size() > 0) {
                                            if (clickCount < mDashboard.getDevices().size()) {

                                                if (mDashboard.getDevices().get(clickCount).getLat() != null && mDashboard.getDevices().get(clickCount).getLng() != null)
                                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mDashboard.getDevices().get(clickCount).getLat(), mDashboard.getDevices().get(clickCount).getLng()), 16.0f));
                                            }
                                        }
                                    }
                                }
                            }
                        }, 300);

                    }
                    break;
                case R.id.lastSpeedLL:
                case R.id.side_menu_collapse_speedLL:
                case R.id.side_menu_collapse_speed:
                    // Toggles the long speed text, with the arrow and green background handled as
                    // in the other detail rows.
                    if (lastspeedTV3.getVisibility() == View.GONE) {
                        lastspeedTV3.setVisibility(View.VISIBLE);
                        lastspeedIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_speed_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Speed (Available only after Main_Sidebar_expand2). Will expand the Speed label to give further information", "");
                        speedFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        lastspeedTV3.setVisibility(View.GONE);
                        lastspeedIV.setRotation(0);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_speed_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Speed level (Available only after Expand_Speed_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        speedFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }

                    break;
                case R.id.side_menu_collapse_connection_type:
                case R.id.side_menu_expand_wifiLL:
                    // Toggles the accuracy text shown under the tracking type.
                    if (disTV.getVisibility() == View.GONE) {
                        disTV.setVisibility(View.VISIBLE);
                        connectionIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_tracking_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Tracking type (Available only after Main_Sidebar_expand2). Will expand the Tracking type label to give further information", "");
                        connectionFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        connectionIV.setRotation(0);
                        disTV.setVisibility(View.GONE);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_tracking_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Tracking type (Available only after Expand_tracking_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        connectionFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.side_menu_collapse_date_time:
                case R.id.side_menu_expand_datedLL:
                    // Toggles the full last-updated date line.
                    if (side_menu_expand_dateTV.getVisibility() == View.GONE) {
                        side_menu_expand_dateTV.setVisibility(View.VISIBLE);
                        dateIV.setRotation(180);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "expand_time_label", "Main Map Sidebar", "click", "Double Arrows pointing right beside the Time (Available only after Main_Sidebar_expand2). Will expand the Date and Time label to give further information", "");
                        dateFFL.setBackgroundResource(R.drawable.right_corner_green_bg);
                    } else {
                        dateIV.setRotation(0);
                        side_menu_expand_dateTV.setVisibility(View.GONE);

                        FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "hide_time_label", "Main Map Sidebar", "click", "Double Arrows pointing left beside the Time (Available only after Expand_Time_label). Will adjust the label back to how it was after Main_Sidebar_expand2", "");
                        dateFFL.setBackgroundResource(R.drawable.side_menu_bg);
                    }
                    break;
                case R.id.zoneFFL:
                case R.id.side_menu_collapse_zone:

                    gotoZoneScreen();
                    break;
                case R.id.clearTV:
                    hitClearAlert();
                    break;
                // Closes the lock explanation box.
                case R.id.okayBT:
                    binding.lockDialog.setVisibility(View.GONE);
                    break;

                // The collapsed lock box opens the expanded panel; closeExpandLLIV reverses that
                // and also closes the explanation box.
                case R.id.lockFFL:
                    binding.lockFFL.setVisibility(View.GONE);
                    binding.lockFFL2.setVisibility(View.VISIBLE);
                    break;
                case R.id.side_menu_collapse_lock:
                    binding.lockFFL.setVisibility(View.GONE);
                    binding.lockFFL2.setVisibility(View.VISIBLE);
                    break;
                case R.id.closeExpandLLIV:
                    binding.lockFFL.setVisibility(View.VISIBLE);
                    binding.lockFFL2.setVisibility(View.GONE);
                    if (binding.lockDialog.getVisibility() == View.VISIBLE)
                        binding.lockDialog.setVisibility(View.GONE);
                    break;
                case R.id.speakerLL:

                    // Each status control shows a spinning processing icon and then queries the
                    // status endpoint chosen by the device's features. If both features are set,
                    // both requests run. stopStatusAnimation or the status setter stops the spin.
                    Animation animationz = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(),
                            R.anim.circular_anim);
                    binding.speakerIV.setImageResource(R.drawable.ic_processing_red);
                    binding.speakerIV.startAnimation(animationz);
                    binding.speakerTV.setText(baseActivity.getResources().getString(R.string.processing));
                    binding.speakerLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica()) {
                        getLeicaStatus2(2);
                    }
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo()) {
                        getSomitomoStatus2(2);
                    }

                    break;
                case R.id.aeroplaneLL:

                    Animation animationx = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(),
                            R.anim.circular_anim);
                    binding.aeroplaneIV.setImageResource(R.drawable.ic_processing_red);
                    binding.aeroplaneIV.startAnimation(animationx);
                    binding.aeroplaneTV.setText(baseActivity.getResources().getString(R.string.processing));
                    binding.aeroplaneLL2.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica()) {
                        getLeicaStatus2(3);
                    }
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo()) {
                        getSomitomoStatus2(3);
                    }
                    break;
                case R.id.lockLL:

                    Animation animationy = AnimationUtils.loadAnimation(baseActivity.getApplicationContext(),
                            R.anim.circular_anim);
                    binding.lockIV.setImageResource(R.drawable.ic_processing_red);
                    binding.lockIV.startAnimation(animationy);
                    binding.lockTV.setText(baseActivity.getResources().getString(R.string.processing));
                    binding.lockLL.setBackground(baseActivity.getResources().getDrawable(R.drawable.white_stroke_bg));
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isLeica()) {
                        getLeicaStatus2(1);
                    }
                    if (mDashboard.getDevices().get(clickCount).getFeatures().isSomitomo()) {
                        getSomitomoStatus2(1);
                    }
                    break;
                case R.id.alertsLL:

                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "main_map_alerts", "Main Map", "Alert icon, go to \u201cNotification \u201d screen", "");

                    ((MainActivity) baseActivity).hideToolbar();
                    // Opening notifications hides the toolbar and clears the red dot, marks the
                    // shown alert read, and passes the device list and current id on. The current
                    // id is also stored for filtering.
                    binding.notificationRedV.setVisibility(View.GONE);
                    if (eventsResponse != null) {
                        hitClearAlert();
                    }

                    ArrayList<Device2> devices = (ArrayList<Device2>) mDashboard.getDevices();
                    NHFragment fragment = new NHFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("LOCATION_LIST", devices);

                    baseActivity.store.saveString("DeviceId_Notification", baseActivity.store.getString("currentDeviceId"));
                    bundle.putString("currentDeviceId", baseActivity.store.getString("currentDeviceId"));

                    fragment.setArguments(bundle);

                    gotoFragmentWithStack(fragment);
                    break;
                case R.id.viewAllTrackersTV:
                case R.id.viewAllTrackersIV:
                case R.id.viewAllTrackersLL:
                    FirebaseAnalyticsEventLogProvider.logClickEvent(mFirebaseAnalytics, "map_view_all_tracker", "Main Map", "View all and icon. Zooms out to include all the devices", "");
                    // Zooms out to show all trackers and clears the selection.
                    clickViewAll();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks eventsResponse read with priority none. On a 200, the banner and red dot are hidden,
     * the counter stops, the pulse animators are cancelled and cleared along with the event, and
     * alerts reload so the next unread one can appear.
     */
    private void hitClearAlert() {
        ArrayList<Integer> targetIds = new ArrayList<>();
        targetIds.add(eventsResponse.getId());

        APIv3EventRequest request = new APIv3EventRequest();
        request.setEventIds(targetIds);
        request.setPriorityNone();
        request.setRead(true);

        Call<Void> updateNotification;
        updateNotification = baseActivity.retrofitClient.updateMultiNotification(
                baseActivity.store.getString("access_token"),
                baseActivity.store.getString("accountId"),
                request
        );

        updateNotification.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.code() == 200) {

                    if (binding.notificationLL == null) {
                        return;
                    }
                    binding.notificationLL.setVisibility(View.GONE);
                    binding.notificationRedV.setVisibility(View.GONE);
                    if (timer != null) {
                        timer.cancel();
                    }

                    if (anim2 != null && anim != null) {
                        anim2.cancel();
                        anim.cancel();
                        anim = null;
                        anim2 = null;
                        eventsResponse = null;
                    }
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
     * Removes both circles of each stored pulse from the map.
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
     * Creates the cluster manager once the map exists. It uses a MarkerRenderer with Glide for
     * images and a distance-based algorithm that merges items within a distance of 20. The manager
     * becomes the map's camera-idle, marker-click and info-window listener, so clusters are
     * recomputed when the camera stops. Camera moves made by gestures turn animation back on after
     * rebuilds turned it off.
     */
    private void setUpClusterer() {
        if (googleMap == null) {
            return;
        }

        mClusterManager = new ClusterManager<>(baseActivity, googleMap);
        markerRenderer = new MarkerRenderer(baseActivity, googleMap, mClusterManager, () -> {
        }, Glide.with(this));

        NonHierarchicalDistanceBasedAlgorithm<MarkerClusterItem> algorithm = new NonHierarchicalDistanceBasedAlgorithm<>();
        algorithm.setMaxDistanceBetweenClusteredItems(20);
        mClusterManager.setAlgorithm(algorithm);
        mClusterManager.setRenderer(markerRenderer);

        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);
        googleMap.setOnInfoWindowClickListener(mClusterManager);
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
     * A cluster tap marks a cluster selection and lists the cluster's items in a dialog instead of
     * zooming in. Returning true consumes the click.
     */
    @Override
    public boolean onClusterClick(Cluster<MarkerClusterItem> cluster) {

        isClickClusteredMarker = true;

        ArrayList<MarkerClusterItem> items = new ArrayList<>();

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
     * A single-item tap tags the renderer's marker for the item with its device index and handles
     * it like a plain marker click. The item is passed along, so its index takes priority.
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
     * Lists a cluster's items so one can be picked. Devices are matched to items by title, either
     * equal to the device name or equal to its id ignoring case, so devices sharing a name are
     * each added. Picking an item marks it selected, makes its index current, runs markerClick,
     * reclusters and closes the dialog. A second call while the dialog is showing does nothing.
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

        PopupListMarkerClickListener clickListener = markerClusterItem -> {
            markerClusterItem.isSelected = true;
            selectedClusterMarker = markerClusterItem;
            clickCount = markerClusterItem.getIndex();

            markerClick(null, markerClusterItem);
            mClusterManager.updateItem(markerClusterItem);
            mClusterManager.cluster();
            popupMarkersDialog.dismiss();
        };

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
        int width = (int) (displayMetrics.widthPixels * 0.9);
        popupMarkersDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupMarkersDialog.show();

        ImageView ivClose = popupMarkersDialog.findViewById(R.id.closeIV);
        ivClose.setOnClickListener(view -> popupMarkersDialog.dismiss());
    }

    /**
     * Goes back to the all-trackers view. It clears GSM circles, the options and lock boxes, the
     * status flags, the selection in the store (currentDeviceId -1, SHOW_ALL true) and in memory,
     * and the device menu items. It prompts to add a tracker when the account has none, closes the
     * side menu and the map type panel, and redraws every marker through showMarkers.
     */
    private void clickViewAll() {

        clearGSMCirclers();

        if (binding.fabIV != null) {
            binding.fabIV.startAnimation(rotate_backward);
            binding.fabIV.setImageResource(R.drawable.ic_apps_black_24dp);
        }
        binding.fabLL.setVisibility(View.GONE);
        binding.lockFFL.setVisibility(View.GONE);
        binding.lockFFL2.setVisibility(View.GONE);

        runLeicaStatusAPI = false;
        runSomitomoStatusAPI = false;

        if (isAdded())
            ((MainActivity) baseActivity).setTitleToolBar(baseActivity.getResources().getString(R.string.all_tracker_title), true);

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
        myMarker = null;
        currentDevice = null;
        if (updateMenu != null)
            updateMenu.setVisible(false);
        if (chaseModeMenu != null)
            chaseModeMenu.setVisible(false);
        if (dots != null)
            dots.setVisible(false);

        side_menu_collapse_zoom.setImageResource(R.drawable.zoom_icon3);

        if (mDashboard.getDevices() == null || mDashboard.getDevices().size() == 0) {
            showSnackBarH("Please add tracker to view on map!");
            addDeviceDialog();
        } else {
            showSnackBarH(baseActivity.getResources().getString(R.string.show_where_tracker_is_or_show_all_trackers_on_the_account));
        }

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
            binding.rightBtn.setVisibility(View.GONE);
            binding.fabIV.startAnimation(rotate_backward);
            binding.fabIV.clearAnimation();
            binding.streetViewLL.startAnimation(fab_close);
            binding.directionViewLL.startAnimation(fab_close);
            pushButton.setVisibility(View.GONE);
            binding.streetViewLL.setVisibility(View.GONE);
            binding.namesViewLL.setVisibility(View.GONE);
            binding.fencesViewLL.setVisibility(View.GONE);
            pushButtonIV.setImageResource(R.drawable.ic_side_menu_right_arrow_black);
            battery_descIV.setRotation(0);
        }
        showMarkers();

        //  Last lines of viewing all map
        if (binding.mapDetails.getVisibility() == View.VISIBLE)
            binding.mapDetails.setVisibility(View.GONE);
    }

    @Override
    protected void initFragmentImpl() {

    }

    /**
     * Returns at once while DONE_SHOWING_LACKING_INFO is true; onStop and the add-tracker cancel
     * button set it back to false.
     */
    private void checkIfAccountHasImportantInfo() {
        if (getBaseActivity().store.getBoolean("DONE_SHOWING_LACKING_INFO", false))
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
     * Copies the displayed address, trimmed so surrounding spaces are not copied, and confirms
     * with a short snackbar.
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
