package com.obvoza.android.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.model.PhoneLocatorModel;
import com.obvoza.android.networking.APIInterface;
import com.obvoza.android.networking.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Foreground service that posts the phone's position, fixed parameter values and, if enabled,
 * battery level to the server, and posts again after `seconds` ms each time a post succeeds.
 */
public class GetPhoneLocatorService extends Service {
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 30000;
    /**
     * 30000 / 30 = 1000 ms, so fused updates may arrive as often as once a second.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 30;//1000
    private static final int REQUEST_CHECK_SETTINGS = 1;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    private APIInterface retrofitClient;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private static LocationManager locationManager;
    private MyLocationListener mlocListener;
    private long seconds = -1;
    private CountDownTimer countDownTimer;
    private Call<Void> pendingCall;
    private static PhoneLocatorModel getMdashboard;
    /**
     * Static and written only by the location callbacks; each report reads whatever values these
     * hold at the moment it is built.
     */
    static String lat,lng;
    static String btryLevel;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            locationAvailability.isLocationAvailable();
        }
    };

    public class MyLocationListener implements LocationListener {

        public void onLocationChanged(Location loc) {
            loc.getLatitude();
            loc.getLongitude();
            loc.getLatitude();
            loc.getLongitude();

            lat = String.valueOf(loc.getLatitude());
            lng = String.valueOf(loc.getLongitude());

        }

        public void onProviderDisabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
        }


        public void onProviderEnabled(String provider) {
            Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
        }


        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

    /**
     * Keeps the raw EXTRA_LEVEL value, or 0 if the extra is absent; it is not divided by
     * EXTRA_SCALE. It is registered at the start of every report and unregistered once, in
     * onDestroy.
     */
    private static BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            btryLevel = String.valueOf(level);
        }
    };

    /**
     * Builds and posts one report. The next report is scheduled only after a 200 or 201 response.
     * Any other outcome leaves no timer, and reporting stops until the next start command.
     */
    private void sendPhoneLocatorData() {
        try {
            registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (mlocListener == null) {
                mlocListener = new MyLocationListener();
            }
            // 0 (mobile) and -1 (other) use the GPS provider with no minimum time or distance. 1
            // (Wi-Fi) uses the fused client instead.
            int connectionType = getDataConnectionType();
            if (connectionType == 0) {
                // With neither location permission granted, this returns before posting or
                // scheduling, so the report loop ends here.
                if ((checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                            mlocListener);
                }
            } else if (connectionType == 1) {
                getCurrentLocation();
            } else {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        mlocListener);
            }
            // The location requests above deliver results asynchronously. This report therefore
            // carries lat/lng from earlier callbacks, or whatever the fields held before any fix
            // arrived.
            PrefStore store = new PrefStore(this);

            JsonObject postObject = new JsonObject();
            JsonArray paramsArray = new JsonArray();
            // Falls back to "0" when no device id has been stored.
            postObject.addProperty("deviceId", store.getString("PHONE_LOCATOR_DEVICE_ID", "0"));
            postObject.addProperty("imsi", "");
            postObject.addProperty("msisdn", "");
            postObject.addProperty("messageType", "notification");
            postObject.addProperty("messageId", 7);
            postObject.addProperty("channel", 0);
            postObject.addProperty("skipQueue", "");

            JsonObject objLat = new JsonObject();;
            objLat.addProperty("name", "Latitude");
            objLat.addProperty("value", lat);
            paramsArray.add(objLat);

            JsonObject objLng = new JsonObject();;
            objLng.addProperty("name", "Longitude");
            objLng.addProperty("value", lng);
            paramsArray.add(objLng);

            // Speed is sent only when SEND_SPEED is set, and its value is always 55.
            if (store.getBoolean("SEND_SPEED", false)) {
                JsonObject objSpeed = new JsonObject();
                objSpeed.addProperty("name", "Speed");
                objSpeed.addProperty("value", 55);
                paramsArray.add(objSpeed);
            }

            // Satellites, signal strength and Is Fix are always sent with the constant value 2.
            JsonObject objSatelites = new JsonObject();
            objSatelites.addProperty("name", "Number Of Satelites");
            objSatelites.addProperty("value", 2);
            paramsArray.add(objSatelites);

            JsonObject objSignalStrength = new JsonObject();
            objSignalStrength.addProperty("name", "Signal Strength");
            objSignalStrength.addProperty("value", 2);
            paramsArray.add(objSignalStrength);

            JsonObject objIsFix = new JsonObject();
            objIsFix.addProperty("name", "Is Fix");
            objIsFix.addProperty("value", 2);
            paramsArray.add(objIsFix);

            if (store.getBoolean("SEND_BATTERY", false)) {
                JsonObject objIsBattry = new JsonObject();
                objIsBattry.addProperty("name", "Battery Percent");
                objIsBattry.addProperty("value", btryLevel);
                paramsArray.add(objIsBattry);
            }
            postObject.add("params", paramsArray);
            Call<Void> myCall = retrofitClient.postPhoneLocatorSettingsTracki(store.getString("access_token"),store.getString("accountId"), postObject);
            pendingCall = myCall;
            myCall.enqueue((new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    // Only 200 and 201 continue the loop. Other codes end it without a timer.
                    if (!call.isCanceled() && ((response.code() == 201) || (response.code() == 200))) {
                        try {
                            // seconds is -1 only until onStartCommand sets it, for example to
                            // 5000, which gives the next post about 5 s after this response.
                            if (seconds != -1) {
                                // schedule the next report after the configured delay
                                countDownTimer = new CountDownTimer(seconds, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        // Clearing the field first means that onStartCommand and
                                        // onDestroy later see no pending timer to cancel.
                                        countDownTimer.cancel();
                                        countDownTimer = null;
                                        sendPhoneLocatorData();
                                    }
                                };
                                countDownTimer.start();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // A network failure ends the loop; no further report is scheduled.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            }));
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start command rebuilds the client and cancels any pending timer and post, so that a
        // repeated start does not run two report loops.
        retrofitClient = RetrofitClient.with(this).getClient().create(APIInterface.class);
        mLocationRequest = new LocationRequest();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        // connect() returns before the connection exists. getCurrentLocation requests fused
        // updates only once connected, so a report sent right after this on Wi-Fi registers none.
        mGoogleApiClient.connect();

        String input = intent != null ? intent.getStringExtra("inputExtra") : null;

        // "seconds" is a string of milliseconds and defaults to 5000. Long.valueOf throws
        // NumberFormatException on non-numeric text.
        if (intent == null || intent.getStringExtra("seconds") == null) {
            seconds = 5000;
        } else {
            seconds = Long.valueOf(intent.getStringExtra("seconds"));
        }
        createNotificationChannel();
        Intent intentNotification = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent;
        // Both branches set FLAG_IMMUTABLE, which Android 12 (S) and later require for a
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this,
                    0, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this,
                    0, intentNotification, PendingIntent.FLAG_IMMUTABLE);
        }

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("Background Service")
                .setContentText(input)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        // The channel must exist on Android O and later before this notification is posted.
        // startForeground must be called promptly after the service is started in the foreground.
        startForeground(1, notification);

        sendPhoneLocatorData();

        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mBatInfoReceiver);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // locationManager is assigned at the start of each report, before mlocListener is first
        // created, so a non-null listener means the manager is set.
        if (mlocListener != null) {
            locationManager.removeUpdates(mlocListener);
        }
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    /**
     * Called from both onCreate and onStartCommand. Creating a channel with an existing id leaves
     * it unchanged.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    private void getCurrentLocation() {
        // If the client is not yet connected, no fused updates are requested and nothing is
        // logged.
        if (mGoogleApiClient.isConnected()) {
            FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
        }
    }

    /**
     * Returns 0 if mobile data is connected and 1 if Wi-Fi is connected. Any other case returns
     * -1, including devices with no mobile network info, because the Wi-Fi check sits inside the
     * mobile null check.
     */
    public int getDataConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo infoMobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (infoMobile != null) {
                if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()) {
                    return 0;
                } else if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                    return 1;
                }
            }
        }
        return -1;
    }
}
