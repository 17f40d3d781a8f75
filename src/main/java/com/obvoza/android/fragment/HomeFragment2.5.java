package com.obvoza.android.fragment;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.model.User;
import com.obvoza.android.utils.GoogleApisHandle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Map fragment that shows the user's devices as clustered markers and fills the side menu with the
 * selected device's speed, battery, location type and address.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback,
        GetMdashboard, ImageCallback, GetSingleGPSListener,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

  /**
   * Static, so it is shared by all instances. It is set both when a device is selected and when a
   * new device list arrives.
   */
  public static Device2 currentDevice;

  private boolean IsOnPause;
  private GoogleMap googleMap;
  private LinearLayout right_btn;
  private LinearLayout pushButton;
  private LinearLayout viewOnGoogleMapLL;
  private LinearLayout namesViewLL;
  private LinearLayout fencesViewLL;
  private LinearLayout lockFFL2;
  private LinearLayout dateFFL;
  private LinearLayout addressLL;
  private LinearLayout fabLL;
  private ImageView fabIV;
  private ImageView pushButtonIV;
  private ImageView addressIV;
  private ImageView dateIV;
  private RelativeLayout side_menu_main_LL;
  private RelativeLayout side_menu_expand_LL;
  private ImageView batteryIV;
  private TextView addressTV;
  private TextView connectionTV;
  private TextView lastspeedTV;
  private TextView lastspeedTV2;
  private TextView lastspeedTV3;
  private TextView disTV;
  private TextView datedTV2;
  private TextView battery_desc;
  private TextView battery_descS;
  private TextView battery_descSS;
  private TextView side_menu_expand_dateTV;
  private ImageView side_menu_collapse_connection_type;
  private Animation rotate_backward;
  private ValueAnimator anim;
  private ValueAnimator anim2;
  private ArrayList<Circle> gsmCircles;
  private User mUser;
  private Dashboard2 mDashboard;
  private Integer clickCount;
  private EventsResponse eventsResponse;

  //Variable
  private boolean click_marker;
  private double latitude;
  private double longitude;
  private Marker myMarker;
  private List<Marker> main_markers = new ArrayList<>();
  private boolean lock;
  private MenuItem updateMenu, dots, chaseModeMenu;
  private boolean DoneSettingPushwooshEmailAndDevicesTags;
  private long currentDate = 0;

  /**
   * Shows the selected device on the map and fills the side menu with its details. When
   * getAssignedZones is true it also requests the zones assigned to the device.
   */
  public void showBriefDeviceDescDEV(Device2 device, boolean getAssignedZones) {
    Log.i("xxx", "xxx showBriefDeviceDescDEV");

    ((MainActivity) baseActivity).hideToolbarLogo(true);
    lock = false;

    if (((BaseActivity) baseActivity).store
        .getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false) &&
        chaseModeMenu != null) {
      chaseModeMenu.setVisible(true);
    } else if (chaseModeMenu != null) {
      chaseModeMenu.setVisible(false);
    }

    lockFFL2.setVisibility(View.GONE);

    // Current Device Id
    currentDeviceID = String.valueOf(device.getDevice_id());

    // Save Current Device
    ((BaseActivity) baseActivity).store.saveString("currentDeviceId", String.valueOf(device.getDevice_id()));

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

        double convertdSpeed = baseActivity.convertToMph(mDashboard.getDevices().get(clickCount).getSpeed());
        speed = convertdSpeed;

      }

      // With speed_unit set, the raw device speed is shown as Kph. Otherwise the value from
      // convertToMph is shown.
      if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {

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
          if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
          }
        } else if (myDevice.getBattery() > 16 && myDevice.getBattery() <= 25) {
          if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
          }
        } else if (myDevice.getBattery() > 25 && myDevice.getBattery() <= 50) {
          if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
          }
        } else if (myDevice.getBattery() > 50 && myDevice.getBattery() <= 75) {
          if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
            batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
          } else {
            batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
          }

        } else if (myDevice.getBattery() > 75 && myDevice.getBattery() <= 100) {
          batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
        } else {
          if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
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
        if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
          disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
        } else {
          disTV.setText(baseActivity.getString(R.string.location_15_to_60feet));
        }

        long location_dialog = ((BaseActivity) baseActivity).store
            .getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1);

        // The stored date defaults to -1 when this device has none, so with currentDate starting
        // at 0 the dialog is due on first view (-1 < 0), provided LOCATION_UPDATE is set.
        if (location_dialog < currentDate &&
            ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
          showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        }

      } else if ((myDevice.getLocation_type() != null && myDevice.getLocation_type().equalsIgnoreCase("wifi")) ||
          (myDevice.getLocation_type() != null && myDevice.getLocation_type().equalsIgnoreCase("wi-fi"))) {
        connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
        side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);
        if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
          disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
        } else {
          disTV.setText(baseActivity.getString(R.string.location_60_to_300ft));
        }

        long location_dialog = ((BaseActivity) baseActivity).store
            .getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1);
        if (location_dialog < currentDate &&
            ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
          showLocationDialog(String.valueOf(mDashboard.getDevices().get(clickCount).getDevice_id()));
        }
      } else {
        connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
        side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
        if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
          disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
        } else {
          disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
        }

        long location_dialog = ((BaseActivity) baseActivity).store
            .getLong(myDevice.getDevice_id() + "GSM_DATE", -1);

        // For this branch the GSM dialog takes precedence and needs no LOCATION_UPDATE flag; the
        // location dialog is considered only when the GSM one is not due.
        if (location_dialog < currentDate) {
          Log.i("yyy", "yyy showGSMDialog");
          showGSMDialog(String.valueOf(myDevice.getDevice_id()));
        } else {
          location_dialog = ((BaseActivity) baseActivity).store
              .getLong(mDashboard.getDevices().get(clickCount).getDevice_id() + "LOCATION_DATE", -1);
          if (location_dialog < currentDate &&
              ((BaseActivity) baseActivity).store.getBoolean("LOCATION_UPDATE", false)) {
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
      ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", true);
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
      if (((BaseActivity) baseActivity).store
          .getBoolean("CHASE_MODE_" + ((BaseActivity) baseActivity).store.getString("currentDeviceId"), false))
        chaseModeMenu.setVisible(true);

      if (mDashboard.getDevices() != null && mDashboard.getDevices().size() > 0 &&
          clickCount < mDashboard.getDevices().size()) {
        ((BaseActivity) baseActivity).store
            .saveString("DeviceId_Notification", String.valueOf(mDashboard.getDevices().get(clickCount)
                .getDevice_id()));
      }
    } else {
      ((BaseActivity) baseActivity).store.setBoolean("FILTER_NOTIFICATION", false);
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
    if (((BaseActivity) baseActivity).store.getBoolean("IS_NEW_DEVICE_POWERING_UP") &&
        !TextUtils.isEmpty(((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP"))) {
      String deviceId = ((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP") != null ?
          ((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP") : "0";
      // Integer.parseInt throws NumberFormatException for a non-numeric stored id; the isEmpty
      // check above only excludes null and empty.
      int deviceIdInt = Integer.parseInt(deviceId);
      for (Device2 device : deviceList) {
        // A powering-up device counts as connected once it reports a latitude and a longitude that
        // are both positive.
        if (device.getDevice_id() == deviceIdInt && device.getLat() != null && device.getLat() > 0 &&
            device.getLng() != null && device.getLng() > 0) {

          showMessage(String.format(Locale.US, "Your device %s is now connected!",
              ((BaseActivity) baseActivity).store.getString("DEVICE_ID_POWERING_UP")));
          // The flags are reset right away so the connected message is shown once per device.
          DEVICE_POWERING_DONE = true;
          ((BaseActivity) baseActivity).store.setBoolean("IS_NEW_DEVICE_POWERING_UP", false);
          ((BaseActivity) baseActivity).store.saveString("DEVICE_ID_POWERING_UP", "");
        }

        // currentDevice is refreshed from the new list only in this branch.
        if (((BaseActivity) baseActivity).store.getString("currentDeviceId", "")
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
      baseActivity.setEmailAndDevicesTagsToPushWoosh(((BaseActivity) baseActivity).store.getString("pushwoosh_token"),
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

  private boolean DEVICE_POWERING_DONE;
  private String currentDeviceID;
  private boolean oneOrMoreDevicesHasGSMLocation;
  private boolean doneUpdatingEachDeviceWithGetSingleGPS;
}
