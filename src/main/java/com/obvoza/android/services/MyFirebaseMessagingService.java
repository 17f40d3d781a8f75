/*
 * Receives Firebase Cloud Messaging pushes and turns each one into either an action on the phone
 * or a visible notification. onCreate sets up the preference store and local broadcaster that the
 * handlers below use. onMessageReceived sends every message to dispatchPushwooshMessage, which
 * picks one branch from the data keys and title, then announces the title to in-process listeners.
 * Commands can toggle Wi-Fi or Bluetooth, start or stop the phone-locator foreground service, or
 * play an alarm sound. Notifications either reopen MainActivity with the text or open a web link.
 */
package com.obvoza.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.utils.GetPhoneLocatorService;
import com.obvoza.android.utils.PrefStore;

import io.quarara.QuararaIO;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Created in onCreate, which runs before any message callback, so the handlers can read
     * preferences through it.
     */
    private PrefStore store;
    private LocalBroadcastManager broadcaster;
    private static final String TAG = "FirebaseService";
    /**
     * Local broadcast action sent after every data message, carrying the title under the
     * "notification" extra.
     */
    public static String REQUEST_GET_ALERTS_NOTIFICATIONS = "REQUEST_GET_ALERTS_NOTIFICATIONS";
    /**
     * Extra local broadcast action, sent only for titles about firmware or device errors.
     */
    public static String REQUEST_FOTA_ALERTS_NOTIFICATIONS = "REQUEST_FOTA_ALERTS_NOTIFICATIONS";

    @Override
    public void onCreate() {
        super.onCreate();
        store = new PrefStore(this);
        broadcaster = LocalBroadcastManager.getInstance(getBaseContext());
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        dispatchPushwooshMessage(remoteMessage);
    }

    /**
     * Called when a new FCM token is generated; hands it to Quarara.
     */
    @Override
    public void onNewToken(String token) {
        QuararaIO.instance().setDeviceToken(getApplication(), token);
    }

    /**
     * Broadcasts the notification text to the running app.
     */
    private void handleNotification(String noti) {
        // An empty string sends nothing. setPackage keeps delivery inside this app, and the action
        // and extra key match RemoteNotificationsServiceExtension, so one receiver can handle both
        // sources.
        if (!noti.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction("PUSH_RECEIVE_EVENT");
            intent.setPackage(getApplicationContext().getPackageName());
            intent.putExtra("PUSH_RECEIVE_EVENT", noti);

            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * Posts a notification titled with the app name; tapping it opens MainActivity with the text
     * in the "message" extra, and CLEAR_TOP reuses an existing instance.
     */
    private void addNotification(String content) {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", content);
        // A time-based request code gives each notification its own PendingIntent, so a newer one
        // does not overwrite the extras of an older one. FLAG_ONE_SHOT makes each usable once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        // The channel id is the app-name string, the same id the channel below is created with on
        // Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        builder.setContentIntent(pendingIntent);

        // From Android O a notification needs an existing channel. Creating one with an id that
        // already exists only updates its name and description, so doing it on every post is
        // harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = getString(R.string.app_name);
            final String Description = getString(R.string.app_name) + "notification";
            final NotificationChannel mChannel = new NotificationChannel(getResources().getString(R.string.app_name), name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(Description);
            mChannel.setShowBadge(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(mChannel);
                // The current time, truncated to int, is the notification id, so successive posts
                // get different ids and stack instead of replacing each other.
                nm.notify((int) System.currentTimeMillis(), builder.build());
            }
        } else {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify((int) System.currentTimeMillis(), builder.build());
            }
        }
    }

    /**
     * Link variant: tapping opens the URL with whatever app handles ACTION_VIEW, built through a
     * task stack.
     */
    private void addNotification(String title, String content, String url) {

        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "https://" + url;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(browserIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getResources().getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String name = getString(R.string.app_name);
            final String Description = getString(R.string.app_name) + "notification";
            final NotificationChannel mChannel = new NotificationChannel(getResources().getString(R.string.app_name), name, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(Description);
            mChannel.setShowBadge(true);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(mChannel);
                nm.notify((int) System.currentTimeMillis(), builder.build());
            }
        } else {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify((int) System.currentTimeMillis(), builder.build());
            }
        }
    }

    /**
     * Handles a received push: remote commands, link notifications and plain alerts.
     *
     * @param remoteMessage
     */
    private void dispatchPushwooshMessage(RemoteMessage remoteMessage) {
        // Logs the whole data map as JSON.
        Log.i("xxx", "xxx push " + new Gson().toJson(remoteMessage.getData()));
        // Data messages go through the routing below. Notification-only messages just get a
        // notification from their body and send no local broadcasts.
        if (remoteMessage.getData().size() > 0) {
            // Concatenation turns a missing title into the text "null", so title is never null and
            // the equals checks below cannot throw.
            String title = "" + remoteMessage.getData().get("title");
            // The link test runs first, so a non-empty "l" value wins over any command title. For
            // example, title "remote_wifi" plus an "l" value shows a link notification and leaves
            // Wi-Fi alone.
            if (remoteMessage.getData().get("l") != null && !TextUtils.isEmpty(remoteMessage.getData().get("l"))) {
                addNotification(remoteMessage.getData().get("header"),title, remoteMessage.getData().get("l"));
            } else if (title.equalsIgnoreCase("phone_locator")) {
                handlerPhoneCommand(remoteMessage);
            } else if (title.equals("remote_wifi")) {
                handleWifiCommand(remoteMessage);
            } else if (title.equals("remote_bluetooth")) {
                handleBluetoothCommand(remoteMessage);
            } else if (title.equals("remote_alarm")) {
                handleAlarmCommand(remoteMessage);
            } else if (title.toLowerCase().contains("right button pressed")) {
                addNotification(title);
                if (store.getBoolean("RIGHT_KEY_PHONE_RING", false)) {
                    handleRightButtonPress();
                }
            } else if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                handleNotification(remoteMessage.getNotification().getBody());
                addNotification(remoteMessage.getNotification().getBody());
            } else {
                handleNotification(title);
                addNotification(title);
            }

            // Runs for every data message, commands included. For example, "Firmware update ready"
            // lowercases to contain "firmware" and fires both broadcasts. "Device error" is
            // matched with case, so "device error" sends only the first.
            Intent intent = new Intent(REQUEST_GET_ALERTS_NOTIFICATIONS);
            intent.putExtra("notification", title);
            if (null != broadcaster)
                broadcaster.sendBroadcast(intent);
            if (null != broadcaster && (title.toLowerCase().contains("firmware") || title.contains("Device error")))
                broadcaster.sendBroadcast(new Intent(REQUEST_FOTA_ALERTS_NOTIFICATIONS).putExtra("notification", title));
        } else
            if (remoteMessage.getNotification() != null) {
                addNotification(remoteMessage.getNotification().getBody());
            }
    }

    /**
     * Simpler routing: data messages show only their title, and notification messages broadcast
     * and show their body.
     */
    private void dispatchNonPushwooshMessage(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            // Log data to Log Cat
            Log.d("Firebase", "Message data payload: %s%s " + remoteMessage.getData().get("message") + " " + remoteMessage.getData().get("title"));
            addNotification(remoteMessage.getData().get("title"));


        } else {
            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                    Log.d("Firebase", "Message Notification Body: %s " + remoteMessage.getNotification().getBody());
                    handleNotification(remoteMessage.getNotification().getBody());
                    addNotification(remoteMessage.getNotification().getBody());
                }
            }
        }
    }

    private void handleRightButtonPress() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        boolean check = true;
        // Check if the notification policy access has been granted for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !notificationManager.isNotificationPolicyAccessGranted()) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            check = false;
        }

        if (check) {
            // The current volumes and ringer mode are saved before being forced to normal and
            // maximum, so the completion listener can put them back.
            final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final int currentMediaVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            final int currentRingtoneVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
            final int maxMediaVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int maxRingtoneVolume = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
            final int currentRingerMode = audio.getRingerMode();
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxMediaVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            audio.setStreamVolume(AudioManager.STREAM_RING, maxRingtoneVolume, 0);
            MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.fire_alarm);
            // When playback finishes, the saved music and ring volumes and ringer mode are
            // restored, and the player is released.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    audio.setStreamVolume(AudioManager.STREAM_RING, currentRingtoneVolume, 0);
                    audio.setRingerMode(currentRingerMode);
                    mp.release();
                }
            });
            mPlayer.start();
        }
    }

    private void handlerPhoneCommand(RemoteMessage remoteMessage) {
        try {
            Intent serviceIntent = new Intent(this, GetPhoneLocatorService.class);
            // parseBoolean returns true only for "true" in any case, so a missing or other value
            // stops the service.
            boolean val = Boolean.parseBoolean(remoteMessage.getData().get("enable_phone_locator"));
            if (val) {
                // The service is stopped first so that a running instance restarts with the new
                // extras.
                stopService(serviceIntent);
                serviceIntent.putExtra("inputExtra", "");
                serviceIntent.putExtra("device_id", remoteMessage.getData().get("device_id"));
                serviceIntent.putExtra("seconds", remoteMessage.getData().get("seconds"));
                serviceIntent.putExtra("enable_phone_locator", Boolean.valueOf(remoteMessage.getData().get("enable_phone_locator")));

                // A missing "seconds" value is saved as the text "null", because String.valueOf
                // turns a null object into that word.
                store.saveString("PHONE_LOCATOR_DEVICE_ID", remoteMessage.getData().get("device_id"));
                store.saveString("PLS_INTERVAL", String.valueOf(remoteMessage.getData().get("seconds")));

                // ContextCompat uses startForegroundService on Android O and later, and plain
                // startService before that.
                ContextCompat.startForegroundService(getBaseContext(),serviceIntent);
            } else {
                stopService(serviceIntent);
            }
        } catch (Throwable e) {
            Log.e(TAG, "Phone locator command failed", e);
        }
    }

    /**
     * Same parse rule: anything other than "true" turns Wi-Fi off.
     */
    private void handleWifiCommand(RemoteMessage remoteMessage) {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        boolean val = Boolean.parseBoolean(remoteMessage.getData().get("enable_phone_wifi"));
        if (val) {
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Same parse rule as above, applied to the default Bluetooth adapter.
     */
    private void handleBluetoothCommand(RemoteMessage remoteMessage) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean val = Boolean.parseBoolean(remoteMessage.getData().get("enable_phone_bluetooth"));
        if (val) {
            mBluetoothAdapter.enable();
        } else {
            mBluetoothAdapter.disable();
        }
    }

    /**
     * Ignores the message contents and plays the alarm at the current volume, unlike the
     * right-button path, which raises volumes first.
     */
    private void handleAlarmCommand(RemoteMessage remoteMessage) {
        MediaPlayer mPlayer = MediaPlayer.create(this, R.raw.fire_alarm);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mPlayer.start();
    }
}
