package com.obvoza.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.obvoza.android.utils.GetPhoneLocatorService;
import com.obvoza.android.utils.PrefStore;
import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private void push(String... keysAndValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) b.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(b.build());
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void phoneLocatorPushStartsTheServiceAndAStopPushStopsIt() {
        push("title", "phone_locator", "enable_phone_locator", "true", "device_id", "100001", "seconds", "5000");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetPhoneLocatorService.class.getName(), started.getComponent().getClassName());
        assertEquals("100001", started.getStringExtra("device_id"));
        assertEquals("5000", started.getStringExtra("seconds"));
        PrefStore store = new PrefStore(app);
        assertEquals("100001", store.getString("PHONE_LOCATOR_DEVICE_ID"));
        assertEquals("5000", store.getString("PLS_INTERVAL"));

        shadowOf(app).clearStartedServices();
        push("title", "phone_locator", "enable_phone_locator", "false");
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(GetPhoneLocatorService.class.getName(), stopped.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void remoteAlarmPushPlaysTheAlarm() {
        push("title", "remote_alarm");
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void rightButtonPushRingsThePhoneOnlyWhenAskedAndAllowed() {
        PrefStore store = new PrefStore(app);
        push("title", "Right button pressed on Car");
        assertEquals(1, shadowOf(notifications()).size());
        assertTrue(players.isEmpty());

        store.setBoolean("RIGHT_KEY_PHONE_RING", true);
        push("title", "Right button pressed on Car");
        assertTrue(players.isEmpty());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(notifications()).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        push("title", "Right button pressed on Car");
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pushWithoutDataIsIgnored() {
        push();
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(players.isEmpty());
    }

    @Test
    public void theManifestsPushExtensionHandsAPushToTheRunningApp() throws Exception {
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        NotificationServiceExtension extension = (NotificationServiceExtension) Class.forName(
                meta.getString("com.pushwoosh.notification_service_extension")).getDeclaredConstructor().newInstance();
        Bundle data = new Bundle();
        data.putString("title", "Car left Home");
        assertTrue(extension.handleMessage(app, new PushMessage(data)));
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("PUSH_RECEIVE_EVENT", broadcast.getAction());
        assertTrue(broadcast.getStringExtra("PUSH_RECEIVE_EVENT").contains("Car left Home"));
    }
}
