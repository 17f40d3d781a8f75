package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Switch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.utils.GetPhoneLocatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLocatorTest extends AppTest {
    private static final String SETTINGS = "/api/v1/accounts/100/phone_locator/settings";

    private MainActivity openFromMyAccount(int row) {
        saveLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.mDashboard2 != null);
        click(main, R.id.myAccountTV);
        waitFor(() -> main.findViewById(row) != null);
        click(main, row);
        return main;
    }

    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the stand-in's answer reach the main thread (the next report is timed from it). */
    private static void answerArrives() {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String param(BackendServer.Req req, String name) {
        for (JsonElement e : JsonParser.parseString(req.body).getAsJsonObject().getAsJsonArray("params")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("name").getAsString().equals(name)) return p.get("value").getAsString();
        }
        return null;
    }

    @Test
    public void turningThePhoneLocatorOnRegistersThePhoneAndTheServicePostsItsPosition() {
        MainActivity main = openFromMyAccount(R.id.phoneLocatorRL);
        waitFor(() -> main.findViewById(R.id.device_id_ET) != null);
        fix(40.5, -73.5);
        type(main, R.id.device_id_ET, "100001");
        ((Switch) main.findViewById(R.id.phoneModeSW)).setChecked(true);
        click(main, R.id.saveBT);

        waitFor(() -> !server.requests("POST", SETTINGS).isEmpty());
        BackendServer.Req saved = server.requests("POST", SETTINGS).get(0);
        assertEquals("100001", JsonParser.parseString(saved.body).getAsJsonObject().get("deviceId").getAsString());
        assertEquals("40.5", param(saved, "Latitude"));
        assertEquals("-73.5", param(saved, "Longitude"));
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedService()) != null);
        assertEquals(GetPhoneLocatorService.class.getName(), started[0].getComponent().getClassName());
        assertTrue(store.getBoolean("PHONE_MODE", false));

        assertEquals("30000", started[0].getStringExtra("seconds"));

        // The service as the system runs it: each report carries the last fix and the next follows
        // the chosen interval (the first entry, 30 s) after an answer.
        Robolectric.buildService(GetPhoneLocatorService.class, started[0]).create().startCommand(0, 1);
        waitFor(() -> server.requests("POST", SETTINGS).size() == 2);
        answerArrives();
        fix(41.25, -72.75);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, server.requests("POST", SETTINGS).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> server.requests("POST", SETTINGS).size() == 3);
        List<BackendServer.Req> posts = server.requests("POST", SETTINGS);
        assertEquals("41.25", param(posts.get(2), "Latitude"));
        assertEquals("-72.75", param(posts.get(2), "Longitude"));
        assertEquals(41.25, server.deviceById("100001").get("lat").getAsDouble(), 0);
    }

    @Test
    public void openingWithoutTheLocationPermissionAsksForItInsteadOfListening() {
        saveLogin();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.mDashboard2 != null);
        click(main, R.id.myAccountTV);
        waitFor(() -> main.findViewById(R.id.phoneLocatorRL) != null);
        Object askedBefore = shadowOf(main).getLastRequestedPermission();
        click(main, R.id.phoneLocatorRL);
        waitFor(() -> main.findViewById(R.id.device_id_ET) != null);
        assertNotSame(askedBefore, shadowOf(main).getLastRequestedPermission());
        // on a phone, asking for updates without the permission throws (Robolectric does not)
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
