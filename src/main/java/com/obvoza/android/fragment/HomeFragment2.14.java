package com.obvoza.android.fragment;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.CircleMarkerAnimationModel;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.utils.GoogleApisHandle;
import java.util.ArrayList;
import java.util.List;

/**
 * Map screen for the dashboard devices: it draws their markers, shows the details of the selected
 * device, and shows alert notifications with circle animations. It also handles marker and cluster
 * clicks on the Google map.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard, GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>, ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemClickListener<MarkerClusterItem>, ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private ConstraintLayout notificationLL;
    private ImageView batteryIV;
    private TextView connectionTV, disTV, battery_desc, battery_descS, battery_descSS, title, descTV, addressTV, lastspeedTV, datedTV, lastspeedTV2, lastspeedTV3, datedTV2, side_menu_expand_dateTV, notificationSpeedTV;
    private GoogleMap googleMap;
    private MapView mapView;
    private Marker myMarker;
    private List<Marker> main_markers = new ArrayList<>();
    private List<CircleMarkerAnimationModel> alertMarkerCircleAnimations = new ArrayList<>();
    private LinearLayout notificationSpeedLL, linearLayout_notifCenterDetails, linearLayout_notifTime;
    private LinearLayout defaultLL, satelliteLL, terrainLL, mapColorLL, trafficLL, hybridLL;
    private boolean mapNameBoolean;
    private Dashboard2 mDashboard;
    private TextView clearTV;
    private Integer clickCount, i, zoom_in;
    private ImageView side_menu_collapse_connection_type;
    private ValueAnimator anim, anim2;

    private Handler mHandlerRefresh;
    private Handler mHandlerGSMLocation;
    private EventsResponse eventsResponse;
    private boolean hasSelectedGSMLocationNotif;
    private boolean hasSelectedGSMLocation;
    private ArrayList<Circle> gsmCircles;
    private boolean thirthySecondsInProgress;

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
        if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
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

            if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_within_approx_5_20m));
            } else {
                side_menu_collapse_connection_type.setImageResource(R.drawable.gps_demo);
                disTV.setText(baseActivity.getResources().getString(R.string.location_15_to_60feet));
            }
        } else if (device2.getLocation_type().equalsIgnoreCase("wifi") || device2.getLocation_type().equalsIgnoreCase("wi-fi")) {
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
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_bar);
                }

            } else if (device2.getBattery() > 15 && device2.getBattery() <= 25) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_redbar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_one_whitebar);
                }
            } else if (device2.getBattery() > 25 && device2.getBattery() <= 50) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_two_bar);
                }
            } else if (device2.getBattery() > 50 && device2.getBattery() <= 75) {
                if (((BaseActivity) baseActivity).store.getInt("APP_THEME") == 1) {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar_black);
                } else {
                    batteryIV.setImageResource(R.drawable.ic_battery_three_bar);
                }
            } else if (device2.getBattery() > 75 && device2.getBattery() <= 100) {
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "1");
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "2");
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
                // No style is set here, so the style from the last styled case stays on the
                // terrain map.
                googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                mapView.invalidate();
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "3");
                defaultLL.setBackgroundResource(0);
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "4");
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
                ((BaseActivity) baseActivity).store.saveString("MAP_TYPE", "5");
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
                                for (Device2 eventsResponse1 : mDashboard.getDevices()) {
                                    if (eventsResponse1.getDevice_id().equals(eventsResponse.getDevice_id())) {
                                        if (eventsResponse1.getLat() != null && eventsResponse1.getLng() != null) {
                                            eventsResponse.setLat(eventsResponse1.getLat().floatValue());
                                            eventsResponse.setLng(eventsResponse1.getLng().floatValue());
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
                        if (((BaseActivity) baseActivity).store.getBoolean("speed_unit")) {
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

}
