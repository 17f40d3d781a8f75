package com.obvoza.android.fragment;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.databinding.FragmentHomeFragment2Binding;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.presenter.GetMdashboard;
import com.obvoza.android.presenter.GetSingleGPSListener;
import com.obvoza.android.presenter.ImageCallback;
import com.obvoza.android.utils.GoogleApisHandle;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen fragment. It receives the map, dashboard, single-GPS and image callbacks, plus marker
 * and cluster click events, and draws device state onto both the map and the side panels.
 */
public class HomeFragment extends BaseFragment<FragmentHomeFragment2Binding> implements
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback,
        ClusterManager.OnClusterClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,
        ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private TextView lastspeedTV, lastspeedTV2, lastspeedTV3,
            disTV, datedTV, datedTV2, connectionTV, battery_desc, battery_descS, battery_descSS, addressTV,
            side_menu_expand_dateTV;
    private ImageView batteryIV, side_menu_collapse_connection_type;
    private Marker myMarker;
    private GoogleMap googleMap;
    /**
     * Indexed by Device2.getMainMarker_count(), so a device's marker count must stay a valid
     * position in this list.
     */
    private List<Marker> main_markers = new ArrayList<>();
    private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();
    private Integer clickCount;
    private boolean mapNameBoolean;
    private ValueAnimator anim;
    private ValueAnimator anim2;
    private EventsResponse eventsResponse;
    private ArrayList<Circle> gsmCircles;

    private Handler mHandlerRefresh, mHandlerGSMLocation;

    private boolean hasSelectedGSMLocation;
    private boolean hasSelectedGSMLocationNotif;
    /**
     * Stays true from the moment a GSM circle is drawn until its 30-second runnable has run.
     */
    private boolean thirthySecondsInProgress;

    private Integer i, zoom_in;

    private Dashboard2 mDashboard;

    /**
     * Fills the panels and moves the device marker from one location. A null location returns at
     * once, and so does one with both coordinates null. With only one coordinate present, the
     * address lookup and the marker move are skipped, but the panels are still filled.
     */
    private void setUpdateLactionData(Device2 location, final boolean zoomCameraToDevice) {
        Log.i("xxx", "xxx setUpdateLactionData");
        if (location == null) {
            return;
        }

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
        // kph holds the result of convertToMph, and mph is that value cut toward zero by the cast.
        // For example, 37.9 becomes 37.
        double kph = baseActivity.convertToMph(location.getSpeed());
        int mph = (int) kph;
        // A true "speed_unit" shows the raw getSpeed value as Kph. A false one shows the converted
        // value as Mph.
        if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
            lastspeedTV.setText(location.getSpeed() + " Kph");
            lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + location.getSpeed() + " Kph");
        } else {
            lastspeedTV.setText(mph + " Mph");
            lastspeedTV3.setText(baseActivity.getResources().getString(R.string.last_known_speed_with_colon) + " " + kph + " Mph");
        }
        lastspeedTV2.setText("" + kph);
        // getTime is in seconds and is scaled to milliseconds. The 1000L forces long arithmetic,
        // so seconds above 2,147,483 cannot overflow int when multiplied.
        datedTV.setText(baseActivity.getDate(location.getTime() * 1000L, "hh:mma"));
        datedTV2.setText(baseActivity.getDate(location.getTime() * 1000L, "HH:mm"));
        side_menu_expand_dateTV.setText(String.format("%s %s", baseActivity.getResources().getString(R.string.last_updated_with_colon), baseActivity.getDate(location.getTime() * 1000L, "MMM dd, yyyy hh:mm a")));
        // With one device, index 0 is used whatever clickCount holds. With more than one,
        // clickCount must be non-null and a valid device index, because unboxing a null Integer
        // throws.
        if (main_markers.size() > 0) {
            if (mDashboard.getDevices().size() == 1) {
                myMarker = main_markers.get(mDashboard.getDevices().get(0).getMainMarker_count());
            } else {
                myMarker = main_markers.get(mDashboard.getDevices().get(clickCount).getMainMarker_count());
            }
        }

        // The marker moves only when both coordinates are present. Otherwise it keeps its last
        // position.
        if (myMarker != null && location.getLng() != null && location.getLat() != null) {
            LatLng lostLocationLatLng = new LatLng(location.getLat(), location.getLng());
            myMarker.setPosition(lostLocationLatLng);
        }
        if (zoomCameraToDevice) {
            if (location.getLat() != null) {
                // zoom_in is unboxed here, so it must be non-null when zooming is requested.
                // Either branch lands on zoom level 16.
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
        // With a null battery this writes "null%". The else branch further down then replaces it
        // with N/A.
        battery_desc.setText(location.getBattery() + "%");
        battery_descS.setText(location.getBattery() + "%");
        battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " " + location.getBattery() + "% " + baseActivity.getTimeAgo(location.getTime(), baseActivity));
        // location_type must be non-null. Any value other than GPS, wifi or wi-fi
        // (case-insensitive) is shown as GSM tracking.
        if (location.getLocation_type().equalsIgnoreCase("GPS")) {
            connectionTV.setText(baseActivity.getResources().getString(R.string.gps_tracking));
            // "speed_unit" also picks metric or imperial wording for the accuracy text.
            if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
            } else {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_15_to_60feet));
            }
        } else if (location.getLocation_type().equalsIgnoreCase("wifi") || location.getLocation_type().equalsIgnoreCase("wi-fi")) {
            connectionTV.setText(baseActivity.getResources().getString(R.string.wifi_tracking));
            side_menu_collapse_connection_type.setImageResource(R.drawable.wifi_demo);
            if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_20_100m));
            } else {
                disTV.setText(baseActivity.getResources().getString(R.string.location_60_to_300ft));
            }

        } else {
            connectionTV.setText(baseActivity.getResources().getString(R.string.gsm_tracking));
            side_menu_collapse_connection_type.setImageResource(R.drawable.gsm_demo);
            if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_4_km));
            } else {
                disTV.setText(baseActivity.getResources().getString(R.string.location_accuracy_within_0_1_3_miles));
            }
        }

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
            // Battery bands are 0–15, 16–25, 26–50, 51–75 and 76–100. A negative value or one
            // above 100 falls through to the one-bar icon. An APP_THEME of 1 picks the black icon
            // variants.
            if (location.getBattery() >= 0 && location.getBattery() <= 15) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            } else if (location.getBattery() > 15 && location.getBattery() <= 25) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                }
            } else if (location.getBattery() > 25 && location.getBattery() <= 50) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                }
            } else if (location.getBattery() > 50 && location.getBattery() <= 75) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                }
            } else if (location.getBattery() > 75 && location.getBattery() <= 100) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_four_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_four_bar);
                }
            } else {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }
            }

        } else {
            battery_desc.setText("N/A");
            battery_descS.setText("N/A");
            battery_descSS.setText(baseActivity.getResources().getString(R.string.last_battery_level_with_colon) + " N/A");
            if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
            } else {
                batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
            }
        }
    }

    /**
     * Applies map type 1 (normal), 2 (satellite), 3 (terrain), 4 (dark-styled normal) or 5
     * (hybrid). It saves the choice as a string under MAP_TYPE and highlights the matching button.
     * Any other value changes nothing.
     */
    private void changeMapTypeBorder(int mapType) {
        switch (mapType) {
            case 1:
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                try {
                    boolean success;
                    // The colour button is cleared before styling, so case 1 never leaves it
                    // highlighted.
                    binding.mapColorLL.setBackgroundResource(0);
                    // mapNameBoolean selects a style with labels removed. The hybrid button
                    // highlight is cleared only when labels are kept.
                    if (mapNameBoolean) {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_remove_names));
                    } else {
                        success = googleMap.setMapStyle(
                                MapStyleOptions.loadRawResourceStyle(baseActivity, R.raw.style_json_standard));
                        binding.hybridLL.setBackgroundResource(0);
                    }
                    // setMapStyle returns false when the JSON cannot be parsed. The map then keeps
                    // its previous style, so this is only logged.
                    if (!success) {
                        Log.e("STYLING_ERROR", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("STYLING_ERROR", "Can't find style. Error: ", e);
                }
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "1");
                binding.defaultLL.setBackgroundResource(R.drawable.white_button_bg);
                binding.satelliteLL.setBackgroundResource(0);
                binding.terrainLL.setBackgroundResource(0);
                binding.mapColorLL.setBackgroundResource(0);
                // The traffic button highlight always mirrors the map's current traffic state,
                // whichever type was picked.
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "2");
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
                // Terrain sets no style, so the map keeps whichever style was applied last.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "3");
                binding.defaultLL.setBackgroundResource(0);
                binding.satelliteLL.setBackgroundResource(0);
                binding.mapColorLL.setBackgroundResource(0);
                binding.terrainLL.setBackgroundResource(R.drawable.white_button_bg);
                if (googleMap.isTrafficEnabled()) {
                    binding.trafficLL.setBackgroundResource(R.drawable.white_button_bg);
                } else {
                    binding.trafficLL.setBackgroundResource(0);
                }
                break;

            // Uses the normal map type with a dark style, which is why the colour button is
            // highlighted here instead of the default button.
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "4");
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "5");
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
     * Shows an alert in the notification panel. A null event or a missing panel returns without
     * change. SOS alerts get a circular map animation, and SPEED alerts show the speed row.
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

            // The previous animation is cancelled only when both animators exist.
            if (anim != null && anim2 != null) {//clear the previous circular animation
                anim.cancel();
                anim2.cancel();
            }
            // SOS is a substring match, so any alarm type containing it qualifies. SPEED below
            // must match the whole value, ignoring case.
            if (eventsResponse.getAlarm_type().contains("SOS")) {

                // A latitude or longitude of exactly 0 is taken as missing. It is then filled from
                // the dashboard device with the same id, and the last matching device wins. Each
                // device id must be non-null.
                if (mDashboard != null && mDashboard.getDevices() != null && (eventsResponse.getLat() == 0 || eventsResponse.getLng() == 0)) {
                    for (Device2 device : mDashboard.getDevices()) {
                        if (device.getDevice_id().equals(eventsResponse.getDevice_id()) && device.getLat() != null && device.getLng() != null) {
                            // floatValue keeps about 7 significant digits. For example, 51.50735
                            // degrees keeps roughly 5 decimal places.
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
                if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                    binding.notificationSpeedTV.setText(eventsResponse.getSpeed() + " Kph");
                } else {
                    // Truncated like the panel speed, so 59.8 shows as 59 Mph.
                    int mph = ((int) baseActivity.convertToMph(eventsResponse.getSpeed()));
                    binding.notificationSpeedTV.setText(mph + " Mph");
                }
            }
            binding.linearLayoutNotifTime.setVisibility(View.VISIBLE);
            binding.linearLayoutNotifCenterDetails.setVisibility(View.VISIBLE);
            binding.clearTV.setVisibility(View.VISIBLE);
            // The timer starts only after the panel text and rows are in place.
            updateAlertTimer(eventsResponse);
        }
    }

    /**
     * Draws a circle at the device for 30 seconds. d must have non-null coordinates, because
     * LatLng takes primitive doubles, and gsmCircles must already exist.
     */
    private void showCircleOnMapFor30Seconds(Device2 d) {

        thirthySecondsInProgress = true;
        gsmCircles.add(baseActivity.addCircleOnMarker(new LatLng(d.getLat(), d.getLng()), googleMap));
        //30 secs
        mHandlerGSMLocation.removeCallbacks(null);
        // 30000 ms is the 30 seconds the circle stays up.
        mHandlerGSMLocation.postDelayed(new Runnable() {
            public void run() {
                clearGSMCirclers();
                // Reads the eventsResponse field when the runnable fires, not when it was posted,
                // so it sees whichever alert is current 30 seconds later. The panel is hidden only
                // for an exact, case-sensitive "GSM".
                if (eventsResponse.getAlarm_type().equals("GSM")) {
                    binding.notificationLL.setVisibility(View.GONE);
                }
                hasSelectedGSMLocation = false;
                hasSelectedGSMLocationNotif = false;
                mHandlerRefresh.removeCallbacks(null);
                // Cleared last, so the in-progress flag stays true until every other reset in this
                // runnable has run.
                thirthySecondsInProgress = false;
            }
        }, 30000);

    }
}
