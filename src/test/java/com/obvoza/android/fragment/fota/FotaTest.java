package com.obvoza.android.fragment.fota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.services.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class FotaTest extends AppTest {

    private ActivityController<MainActivity> screen;

    /** The firmware list from the drawer, with the trackers the home map loaded. */
    private MainActivity openFirmwareList() {
        saveLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        waitFor(() -> main.mDashboard2 != null && main.mDashboard2.getDevices() != null && main.mDashboard2.getDevices().size() == 2);
        click(main, R.id.menuIV);
        click(main, R.id.firmwareUpdateTV);
        waitFor(() -> main.findViewById(R.id.recyclerViewList) != null && row(main, 1) != null);
        return main;
    }

    private static View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.recyclerViewList);
        RecyclerView.ViewHolder h = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static String status(MainActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.textViewConnectionStatus)).getText().toString();
    }

    /** The networks the phone's Wi-Fi reports after a scan (2.4 GHz "Home", 5 GHz "Home-5G"). */
    private static void wifiScanFinds() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home-5G", "aa:bb:cc:00:00:02", "[WPA2-PSK-CCMP]", -40, 5180),
                ShadowScanResult.newInstance("Home", "aa:bb:cc:00:00:01", "[WPA2-PSK-CCMP]", -50, 2437)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the network in the shown Wi-Fi list dialog, types the password and confirms. */
    private static void chooseWifi(String ssid, String password) {
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView networks = list.findViewById(R.id.recyclerView_wifiList);
        waitFor(() -> networks.getChildCount() > 0);
        View chosen = null;
        for (int i = 0; i < networks.getChildCount(); i++) {
            View v = networks.getChildAt(i);
            if (((TextView) v.findViewById(R.id.device_name)).getText().toString().equals(ssid)) chosen = v;
        }
        chosen.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.editText_input)).setText(password);
        input.findViewById(R.id.button_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void listShowsEachTrackersStatusFromTheBackend() {
        server.deviceById("100001").add("fota", JsonParser.parseString("{\"fota_status\": \"FAILED\", \"updated\": 1}"));
        server.deviceById("100002").add("fota", JsonParser.parseString("{\"fota_status\": \"SUCCESS\", \"updated\": 1}"));
        MainActivity main = openFirmwareList();
        waitFor(() -> status(main, 0).equals("- Update Failed") || status(main, 1).equals("- Update Failed"));
        String names = ((TextView) row(main, 0).findViewById(R.id.deviceName)).getText().toString();
        int car = names.contains("Car") ? 0 : 1;
        assertEquals("- Update Failed", status(main, car));
        assertEquals("- Successfully Updated", status(main, 1 - car));

        // the system recreates the screen (a turn of the phone): the list shows the same trackers
        screen.recreate();
        MainActivity again = screen.get();
        waitFor(() -> again.findViewById(R.id.recyclerViewList) != null && row(again, 1) != null);
        assertEquals(names, ((TextView) row(again, 0).findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void updatingOneSendsTheChosen24GhzNetworkAndShowsItPending() {
        MainActivity main = openFirmwareList();
        int car = ((TextView) row(main, 0).findViewById(R.id.deviceName)).getText().toString().contains("Car") ? 0 : 1;
        row(main, car).findViewById(R.id.buttonUpdate).performClick();
        waitFor(() -> main.findViewById(R.id.button_next) != null);
        // the system answers the screen's location request, then the scan reports its networks
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        wifiScanFinds();
        for (int step = 0; step < 4; step++) click(main, R.id.button_next);

        RecyclerView networks = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_wifiList);
        waitFor(() -> networks.getChildCount() > 0);
        assertEquals("only the 2.4 GHz network is offered", 1, networks.getAdapter().getItemCount());
        chooseWifi("Home", "secret24");

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/devices/100001/fota").isEmpty());
        BackendServer.Req put = server.requests("PUT", "/api/v1/accounts/100/devices/100001/fota").get(0);
        JsonObject body = JsonParser.parseString(put.body).getAsJsonObject();
        assertEquals("Home", body.get("wifi_name").getAsString());
        assertEquals("secret24", body.get("password").getAsString());
        assertTrue(body.get("wifi_encrypt").getAsBoolean());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onBackPressed();
        waitFor(() -> row(main, 1) != null && status(main, car).equals("- In Progress"));
    }

    @Test
    public void updateAllSendsTheNetworkForEveryTrackerThatNeedsIt() {
        MainActivity main = openFirmwareList();
        wifiScanFinds();
        // the screen's "update all" button (the rows' buttons share its id)
        ViewGroup screen = (ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        for (int i = 0; i < screen.getChildCount(); i++)
            if (screen.getChildAt(i).getId() == R.id.buttonUpdate) screen.getChildAt(i).performClick();
        chooseWifi("Home", "secret24");

        waitFor(() -> !server.requests("PUT", "/api/v1/accounts/100/fota/devices").isEmpty());
        JsonObject body = JsonParser.parseString(server.requests("PUT", "/api/v1/accounts/100/fota/devices").get(0).body).getAsJsonObject();
        assertEquals("Home", body.get("wifi_name").getAsString());
        assertEquals("secret24", body.get("password").getAsString());
        assertEquals(1, server.commands.size());
        assertEquals(100001, server.commands.get(0).get("device_id").getAsInt());
    }

    @Test
    public void deviceErrorPushMarksThatTrackerFailed() {
        MainActivity main = openFirmwareList();
        int car = ((TextView) row(main, 0).findViewById(R.id.deviceName)).getText().toString().contains("Car") ? 0 : 1;
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("title", "Device error: firmware update of Car failed").build());
        waitFor(() -> status(main, car).equals("- Update Failed"));
        assertNotEquals("- Update Failed", status(main, 1 - car));
    }
}
