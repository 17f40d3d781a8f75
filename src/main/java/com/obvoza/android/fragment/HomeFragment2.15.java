package com.obvoza.android.fragment;
import android.Manifest;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.obvoza.android.Interface.GetMdashboard;
import com.obvoza.android.Interface.GetSingleGPSListener;
import com.obvoza.android.Interface.ImageCallback;
import com.obvoza.android.R;
import com.obvoza.android.base.BaseActivity;
import com.obvoza.android.base.BaseFragment;
import com.obvoza.android.model.APIv3GetLocationRequest;
import com.obvoza.android.model.Dashboard2;
import com.obvoza.android.model.Device2;
import com.obvoza.android.model.EventsResponse;
import com.obvoza.android.model.MarkerClusterItem;
import com.obvoza.android.utils.GetSingleGPSWorker;
import com.obvoza.android.utils.GetSingleGPSWorkerFetcher;
import com.obvoza.android.utils.GetUpdateLoction;
import com.obvoza.android.utils.LocationUtil;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen for the dashboard devices. It handles marker and cluster clicks and schedules
 * location refresh work through WorkManager.
 */
public class HomeFragment2 extends BaseFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback, GetMdashboard,  GetSingleGPSListener, ImageCallback, ClusterManager.OnClusterClickListener<MarkerClusterItem>,ClusterManager.OnClusterInfoWindowClickListener<MarkerClusterItem>,ClusterManager.OnClusterItemClickListener<MarkerClusterItem>,ClusterManager.OnClusterItemInfoWindowClickListener<MarkerClusterItem> {

    private MapView mapView;

    private GoogleMap googleMap;
    /**
     * Passed to the zones screen in its arguments.
     */
    private boolean darkTheme=true;

    private TextView disTV;
    private TextView timeTV;
    ImageView refreshV;
    private ImageView side_menu_collapse_connection_type;
    private ImageView side_menu_collapse_speed;
    private ImageView side_menu_collapse_zoom;

    private TextView side_menu_expand_pushTV;
    private TextView side_menu_expand_zoomTV;
    private TextView side_menu_expand_settingsTV;
    private TextView side_menu_expand_historyTV;
    private TextView side_menu_expand_beepTV;
    private TextView side_menu_expand_shareTV;
    private TextView side_menu_expand_zoneTV;
    private TextView side_menu_expand_dateTV;

    private LinearLayout side_menu_expand_wifiLL;
    private LinearLayout side_menu_expand_datedLL;
    private LinearLayout side_menu_expand_addressLL;
    private LinearLayout battery_descLL;

    private LinearLayout deviceSettingsLL;
    private LinearLayout viewTrackerHistory;

    private LinearLayout lockFFL;
    private LinearLayout beepFFL;
    private LinearLayout shareFFL;
    private LinearLayout zoneFFL;
    private LinearLayout batteryFFL;
    private LinearLayout connectionFFL;
    private LinearLayout dateFFL;
    private LinearLayout addressLL;
    private LinearLayout speedFFL;

    private ImageView batteryIV;
    private ImageView lastspeedIV;
    private ImageView connectionIV;
    private ImageView addressIV;
    private ImageView dateIV;
    private ImageView datedIV;

    private ImageView battery_descIV;
    private ImageView pushButtonIV;

    private TextView battery_descS;
    private TextView battery_descSS;
    private TextView datedTV2;

    private TextView lastspeedTV2;
    private TextView lastspeedTV3;
    private LinearLayout lastSpeedLL;

    private LinearLayout zoom_inIV;

    private TextView addressTV;

    /**
     * Kept so onPause can cancel the location worker by id.
     */
    private UUID oneTimeWorkid;
    private OneTimeWorkRequest oneTimeWorkRequest;

    /**
     * Kept so onPause can cancel the single-GPS worker by id.
     */
    private UUID oneTimeWorkidForGetSingleGPS;
    private OneTimeWorkRequest oneTimeWorkRequestToGetSingleGPS;

    private Timer timer;
    private GetUpdateLoction getUpdateLoction;
    private GetSingleGPSWorkerFetcher getSingleGPSWorkerFetcher;

    private Dashboard2 mDashboard;
    /**
     * Index of the selected device in mDashboard's device list. It is used unboxed, so it must be
     * set before any device lookup.
     */
    private Integer clickCount;
    private String accessToken;

    private boolean click_marker;
    /**
     * Set in onPause and checked by startServiceGetSingleGPS to block scheduling.
     */
    private boolean IsOnPause;

    private boolean DoneSettingPushwooshEmailAndDevicesTags;
    private boolean doneUpdatingEachDeviceWithGetSingleGPS;
    private boolean doneSettingCurrentDevice;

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
        // clickCount must index an existing device. The device is cast to Parcelable to travel in
        // the Bundle, and the current theme goes along with it.
        bundle.putParcelable("location", (Parcelable) mDashboard.getDevices().get(clickCount));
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
        args.putParcelable("device",(Parcelable) mDashboard.getDevices().get(clickCount));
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
        Executors.newSingleThreadExecutor().execute(new Runnable() {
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

                    aPIv3GetLocationRequest.setDevice(((Device2) mDashboard.getDevices().get(clickCount)).getDevice_id());
                    Call<Void> updateLocationResponseCall = ((BaseActivity) baseActivity).retrofitClient.hitGetLocation(accessToken, ((BaseActivity) baseActivity).store.getString("accountId"), aPIv3GetLocationRequest);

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

}
