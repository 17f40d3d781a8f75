package com.obvoza.android.fragment;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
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
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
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
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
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
 * Home screen fragment built on a map. It receives map readiness, marker clicks and cluster
 * callbacks itself, along with the dashboard, single-GPS and image callbacks from its interfaces.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding>  implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem>
 {
    private static final long COUNTER_TIMEOUT = 1000L;

    private String TAG = "HomeFragment";

    private ValueAnimator anim;
    private ValueAnimator anim2;
    private AnimatorSet set;
    private Timer timer;
    private MenuItem chaseModeMenu;
    private MenuItem updateMenu;
    private RelativeLayout side_menu_expand_LL;

     private GoogleMap googleMap;

     private MapView mMapView;

    private LinearLayout shareFFL;

    private RelativeLayout side_menu_main_LL;

    private String accessToken ;

    private ArrayList<HistoryMarker> historyMarkers;

    private String currentDeviceId = "";

    private String currentDeviceName = "";

    private Integer map_names=0;

    private User mUser;

    private  ImageView refreshV,dateIV;

    private TextView datedTV,datedTV2;

    private ImageView side_menu_collapse_share,side_menu_collapse_settings,side_menu_collapse_history,side_menu_collapse_address,side_menu_collapse_speed,side_menu_collapse_connection_type,side_menu_collapse_beep,side_menu_collapse_zoom,side_menu_collapse_zone ;

    private MenuItem dots;
    private Dialog popupMarkersDialog;

    private Dialog addDeviceDialog;

    private Dialog dialogGSMPopup;

    private CardView historyDescL;

    private String accountId ; 
    
    private LinearLayout side_menu_collapse_date_time;

    private ImageView batteryIV,connectionIV,battery_descIV;

    private TextView battery_desc,battery_descS,battery_descSS;

    private LinearLayout lastSpeedLL;

    private LinearLayout viewTrackerHistory,pushButton;

    private GetSingleGPSWorkerFetcher getSingleGPSWorkerFetcher ;

    private GetUpdateLoction getUpdateLoction;

    private OneTimeWorkRequest oneTimeWorkRequest,oneTimeWorkRequestToGetSingleGPS;
    private  UUID oneTimeWorkid,oneTimeWorkidForGetSingleGPS;

    private int page = 0 ;

     private FeaturesModel featuresModel;

     private ImageView addressIV,pushButtonIV;

     private ImageView lastspeedIV,datedIV;

     private TextView addressTV;

     private TextView lastspeedTV2,lastspeedTV,lastspeedTV3,connectionTV,disTV,title ,side_menu_expand_beepTV,side_menu_expand_shareTV,side_menu_expand_historyTV,side_menu_expand_settingsTV,side_menu_expand_pushTV,side_menu_expand_zoomTV,side_menu_expand_dateTV,side_menu_expand_zoneTV ;

     private Integer zones_num;

     private LinearLayout zoneFFL ;

     private LinearLayout zoom_inIV ; 

     private LinearLayout side_menu_expand_addressLL,side_menu_expand_wifiLL,side_menu_expand_datedLL ; 

     private LinearLayout speedFFL,batteryFFL,connectionFFL,dateFFL,beepFFL;

     private LinearLayout deviceSettingsLL ; 

     private LinearLayout batteryLL,addressLL,battery_descLL ;

    private LinearLayout side_menu_collapse_speedLL;

     private EventsResponse eventsResponse ;

    private DeviceDetails deviceDetails;

    private Animation fab_open;
    private Animation fab_close;
    private Animation rotate_forward;
    private Animation rotate_backward;

    private FancyShowCaseView fancyShowCaseView;

    private double latitude;
    private double longitude;

    private ClusterManager<MarkerClusterItem> mClusterManager;
    private MarkerRenderer markerRenderer;
    private Marker myMarker;
    private MarkerClusterItem selectedClusterMarker;

    private int AUTOCOMPLETE_REQUEST_CODE = 1;

     private List<GeoZone>linkedZones = new ArrayList<>();

    private long dateFrom , dateTo ;

    private long currentDate = 0L;

    private long sec = 0L;

    /**
     * Static, so the value is shared by every instance of this fragment and outlives any single
     * one of them.
     */
    public static Device2 currentDevice ;

    private ArrayList<HistoryMarker>historyMarkers2 = new ArrayList<>();

    private ArrayList<HistoryMarker>historyMarkers5 = new ArrayList<>();

    private boolean click_marker;

    private int typeID = -1 ;

     private int dotsClickIncrement = 0 ;

     private String currentDeviceID = "" ;

     private boolean lock = false ;
     private int lockInt = 0 ;
     private int lockAlertInt = 0 ;

     private int speakerInt = 0 ;
     private int aeroplaneint = 0 ;

     private int towerState = 0 ;

     private float zoomValue = 15.0F;

     private boolean darkTheme = true;
     private boolean mapColor = false;
     private boolean mapNameBoolean = false;
     private boolean satelliteBoolean = false;
     private boolean terrainBoolean = false;

     private Integer clickCount = 0;
     private Integer i = 1;
     private Integer traffic_int = 0;
     private Integer selectedHours = 0;
     private Integer dotsClick = 0;
     private Integer zoom_in = 0;
     private Integer lock_int = 0;

     private Dashboard2 mDashboard;

     private List<MarkerClusterItem> clusterItems = new ArrayList<>();

     private List<Marker>main_markers = new ArrayList<>();

     private List<Marker>textView_markers = new ArrayList<>();

     private List<GroundOverlay> groundOverlayList = new ArrayList<>();

     private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();

     private boolean showGroundOverlays = true;

     private ArrayList<Device2> alertDeviceList = new ArrayList<>();

     private LinkedHashMap<Integer, Integer> randomImages;

     private ArrayList<ShareResponse> shareResponses = new ArrayList<>() ;

     private ArrayList<ShareResponse> shareResponses2 = new ArrayList<>() ;

      private boolean runSomitomoStatusAPI = false;
      private boolean runLeicaStatusAPI = false;
      private boolean isFocusingOnPhoneLocation = false;
      private boolean hasMarkerSelected = false;

      /**
       * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
       * work posted to these handlers runs on that thread.
       */
      private Handler mDeviceFocusHandler = new Handler();
      private Handler mHandlerRefresh = new Handler();
      private Handler mHandlerGSMLocation = new Handler();

      private boolean DEVICE_POWERING_DONE = false;
      private boolean IsOnPause = false;
      private boolean DoneSettingPushwooshEmailAndDevicesTags = false;

    /**
     * Static like currentDevice, so these coordinates carry over between fragment instances. -1 is
     * the starting value until one is assigned.
     */
    public static double currentDirLat = -1;
    public static double currentDirLng = -1;

    public static double destDirLat = -1;
    public static double destDirLng = -1;

      private boolean isClickClusteredMarker = false;

      private boolean oneOrMoreDevicesHasGSMLocation = false;

     private ArrayList<LastLocationModel> devicesLastLocation = new ArrayList<>();

     private Map<String,ArrayList<LastLocationModel>>deviceLastLocationsMap = new HashMap<>();

     private ArrayList<Circle> gsmCircles = new ArrayList<>();

     private boolean hasSelectedGSMLocation = false;
     private boolean hasSelectedGSMLocationNotif = false;
     private boolean thirthySecondsInProgress = false;
     private boolean doneUpdatingEachDeviceWithGetSingleGPS = false;
     private boolean doneSettingCurrentDevice = false;

    private AppUpdateManager appUpdateManager;
    private Task<AppUpdateInfo> appUpdateInfoTask;
    private static final int UPDATE_APP_REQUEST_CODE = 1001;

    private GetMdashboard getMdashboard;

    /**
     * The system recreates fragments through this public no-argument constructor. A fragment built
     * that way has getMdashboard left null.
     */
    public HomeFragment() {
    }

    /**
     * Only this constructor sets getMdashboard.
     */
    public HomeFragment(GetMdashboard getMdashboard) {
        this.getMdashboard = getMdashboard;
    }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState)
     {
         super.onViewCreated(view, savedInstanceState);
         // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). On older
         // versions there is nothing to request, so the check is skipped.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
             // The request is launched only when the permission is currently denied, so a grant
             // never triggers another prompt.
             if (baseActivity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED)
                 requestNotificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
         }
     }

    // Refreshes the alert notifications whenever a notification broadcast arrives
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from the refresh is caught and printed, so a failing refresh does not
            // propagate out of onReceive.
            try {
                intent.getStringExtra("notification");
                getAlertNotifications();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

     /**
      * Registered in a field initializer because registerForActivityResult must be called before
      * the fragment reaches the STARTED state. A denial is only logged and changes nothing else
      * here.
      */
     private final ActivityResultLauncher<String> requestNotificationPermissionLauncher=
         registerForActivityResult(
                 new ActivityResultContracts.RequestPermission(),
                 isOk -> {   if (!isOk) {
                         Log.d(TAG, "onActivityResult: notification permission is denied");
                     }});

      /**
       * Follows the Play Core install state of an in-app update. A finished download is applied,
       * and the listener removes itself once installation completes.
       */
      private final InstallStateUpdatedListener installStateUpdatedListener =  new InstallStateUpdatedListener() {
          @Override
          public void onStateUpdate(InstallState state) {
              if(state.installStatus() == InstallStatus.DOWNLOADING) {
                  state.bytesDownloaded();
                  state.totalBytesToDownload();
              }
              // DOWNLOADED means the package is on the device but not applied. completeUpdate
              // installs it, which restarts the app.
              if(state.installStatus() == InstallStatus.DOWNLOADED){
                  // appUpdateManager can still be null when a state arrives. In that case the step
                  // is skipped and the downloaded update stays pending.
                  if(appUpdateManager != null) {
                      appUpdateManager.completeUpdate();
                  }
              }else if(state.installStatus()== InstallStatus.INSTALLED){
                  if(appUpdateManager != null){
                      // Inside the anonymous class this name refers to the enclosing field when
                      // the callback runs, and by then the field holds this listener.
                      // Unregistering stops later state callbacks after the install.
                      appUpdateManager.unregisterListener(installStateUpdatedListener);
                  }

              }else {
                  // Every other status, DOWNLOADING included, ends up here and is only logged.
                  Log.i("xxx", "InstallStateUpdatedListener: state: " + state.installStatus());
              }
          }
      };

 }
