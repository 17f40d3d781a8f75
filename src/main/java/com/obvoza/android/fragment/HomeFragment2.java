package com.obvoza.android.fragment;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.work.OneTimeWorkRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.Marker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.Task;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.Interface.UpdateDeviceListListener;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.customUi.snackbar.ScrollTextView;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.DeviceDetails;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.FeaturesModel;
import com.obvoza.android.model.GeoZone;
import com.obvoza.android.model.HistoryMarker;
import com.obvoza.android.model.LastLocationModel;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.ShareResponse;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.GetSingleGPSWorkerFetcher;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.MarkerRenderer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import me.toptas.fancyshowcase.FancyShowCaseView;

/**
 * Home map screen. It acts as the map-ready callback, the marker-click listener and every click
 * listener of the cluster manager for MarkerClusterItem pins.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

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
        View v = inflater.inflate(R.layout.fragment_home_fragment2, container, false);
        return v;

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

}
