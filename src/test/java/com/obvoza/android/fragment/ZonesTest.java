package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.tabs.TabLayout;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.adapters.LinkedAdapter;
import com.obvoza.android.model.Device2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZonesTest extends AppTest {

    /** The tracker as the stand-in's device list names it now. */
    private Device2 tracker(String id) {
        JsonObject d = server.deviceById(id), o = new JsonObject();
        for (String k : new String[]{"device_id", "settings_id", "type_id", "lat", "lng", "location_type"}) o.add(k, d.get(k));
        o.add("device_name", d.get("name"));
        return new Gson().fromJson(o, Device2.class);
    }

    /** The tracker's settings (opened as the home map opens them), then its zones row: the linked tab. */
    private MainActivity openZones() {
        saveLogin();
        MainActivity main = start(MainActivity.class);
        main.gotoHomeSetting(tracker("100001"));
        until(() -> shown(main) instanceof DeviceSettingsFragment && main.findViewById(R.id.zoneRL) != null);
        click(main, R.id.zoneRL);
        until(() -> shown(main) instanceof ZonesTabFragment
                && server.requests("GET", "/api/v1/accounts/100/geozones/assigned").size() > 0);
        return main;
    }

    private static RecyclerView zoneList(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.zoneRV);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment f : shown(main).getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private JsonArray zones() {
        return server.state().getAsJsonArray("zones");
    }

    @Test
    public void geofenceIsCreatedLinkedUnlinkedAndDeleted() {
        MainActivity main = openZones();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add).getActionView().performClick();
        until(() -> shown(main) instanceof FenceFragment);
        until(() -> server.requests("GET", "/api/v1/accounts/100/geozones").size() > 1);

        // a zone without a name is refused before any call
        click(main, R.id.addzoneBT);
        until(() -> main.getString(R.string.pls_enter_zone_name).equals(snackbar(main)));
        assertTrue(server.requests("POST", "/api/v1/accounts/100/geozones").isEmpty());

        // the place search moves the map to the place found
        click(main, R.id.addressET);
        Intent search = nextScreen(main).putExtra(AutocompleteActivity.EXTRA_PLACE_NAME, "Central Park")
                .putExtra(AutocompleteActivity.EXTRA_PLACE_LAT, 40.7812).putExtra(AutocompleteActivity.EXTRA_PLACE_LNG, -73.9665);
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        shadowOf(main).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("Central Park", ((TextView) main.findViewById(R.id.addressET)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the map pans there after 300 ms

        type(main, R.id.fenceNameFIeld, "Park");
        click(main, R.id.linkCB);  // link it to this tracker
        click(main, R.id.addzoneBT);
        until(() -> zones().size() == 1 && zones().get(0).getAsJsonObject().getAsJsonArray("devices").size() == 1);
        JsonObject zone = zones().get(0).getAsJsonObject(), corners = zone.getAsJsonObject("preferences").getAsJsonObject("vertices");
        assertEquals("Park", zone.get("name").getAsString());
        assertEquals("rectangle", zone.get("type").getAsString());
        double north = corners.getAsJsonObject("northeast").get("lat").getAsDouble(), east = corners.getAsJsonObject("northeast").get("lng").getAsDouble();
        double south = corners.getAsJsonObject("southwest").get("lat").getAsDouble(), west = corners.getAsJsonObject("southwest").get("lng").getAsDouble();
        assertTrue(north > south && east > west);
        // the searched place lies inside the saved box (not the tracker at 40.7484, -73.9857)
        assertTrue(south < 40.7812 && 40.7812 < north);
        assertTrue(west < -73.9665 && -73.9665 < east);

        until(() -> shown(main) instanceof ZonesTabFragment && page(main, LinkedFragment.class) != null
                && zoneList(page(main, LinkedFragment.class)).getAdapter() != null
                && zoneList(page(main, LinkedFragment.class)).getAdapter().getItemCount() == 1);
        View row = zoneList(page(main, LinkedFragment.class)).getChildAt(0);
        assertEquals("Park", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());

        // unlinking moves it to the unlinked tab
        row.findViewById(R.id.linkLL).performClick();
        until(() -> zones().get(0).getAsJsonObject().getAsJsonArray("devices").size() == 0);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        until(() -> page(main, UnlinkedFragment.class) != null && page(main, UnlinkedFragment.class).getView() != null
                && zoneList(page(main, UnlinkedFragment.class)).getAdapter() != null
                && zoneList(page(main, UnlinkedFragment.class)).getAdapter().getItemCount() == 1);
        View unlinked = zoneList(page(main, UnlinkedFragment.class)).getChildAt(0);
        assertEquals("Park", ((TextView) unlinked.findViewById(R.id.nameTV)).getText().toString());

        // deleting removes it from the stand-in
        unlinked.findViewById(R.id.deleteLL).performClick();
        Dialog confirm = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.deletebtn) != null) confirm = d;
        confirm.findViewById(R.id.deletebtn).performClick();
        until(() -> zones().size() == 0);
        until(() -> zoneList(page(main, UnlinkedFragment.class)).getAdapter().getItemCount() == 0);
    }

    @Test
    public void wifiZoneIsSavedWithTheScannedNetworkAndLinked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setMacAddress("aa:bb:cc:dd:ee:01");
        shadowOf(wifi).setConnectionInfo(connection);
        saveLogin();
        MainActivity main = start(MainActivity.class);
        until(() -> main.mDashboard2 != null && main.mDashboard2.getDevices() != null);  // the home map has loaded the trackers
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new AddWifiZoneFragment()).commitNow();
        // the scan the screen started finishes: the system announces fresh results
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:dd:ee:01", "[WPA2]", -40, 2412)));
        main.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        RecyclerView networks = main.findViewById(R.id.wifiRV);
        until(() -> networks.getAdapter().getItemCount() == 1);
        networks.measure(0, 0);
        networks.layout(0, 0, 1000, 2000);
        View row = networks.getChildAt(0);
        assertEquals("HomeNet", ((TextView) row.findViewById(R.id.tv)).getText().toString());
        row.performClick();
        type(main, R.id.zoneNameET, "Home wifi");
        ((Spinner) main.findViewById(R.id.deviceSP)).setSelection(1);  // Car
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.saveBT);

        until(() -> server.state().getAsJsonArray("wifi_zones").size() == 1
                && server.state().getAsJsonArray("wifi_zones").get(0).getAsJsonObject().getAsJsonArray("devices").size() == 1);
        JsonObject zone = server.state().getAsJsonArray("wifi_zones").get(0).getAsJsonObject();
        assertEquals("HomeNet", zone.get("name").getAsString());
        assertEquals("aa:bb:cc:dd:ee:01", zone.get("hardware_address").getAsString());
        assertEquals("Home wifi", zone.get("address").getAsString());
        assertEquals(100001, zone.getAsJsonArray("devices").get(0).getAsInt());
    }

    @Test
    public void wifiZoneOfTheUnlinkedTabIsLinkedToTheTracker() {
        server.loadAccount("{\"wifi_zones\": [{\"id\": 2, \"account_id\": 100, \"name\": \"HomeNet\", \"address\": \"Home wifi\","
                + " \"hardware_address\": \"aa:bb:cc:dd:ee:01\", \"disable_gsm\": true, \"devices\": []}]}");
        MainActivity main = openZones();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // the tab first loads its geo zones, then the wifi choice shows the wifi zones
        until(() -> page(main, UnlinkedFragment.class) != null && page(main, UnlinkedFragment.class).getView() != null
                && zoneList(page(main, UnlinkedFragment.class)).getAdapter() instanceof LinkedAdapter);
        ((RadioButton) page(main, UnlinkedFragment.class).getView().findViewById(R.id.wifi_zoneRB)).setChecked(true);
        until(() -> zoneList(page(main, UnlinkedFragment.class)).getAdapter().getItemCount() == 1);
        View row = zoneList(page(main, UnlinkedFragment.class)).getChildAt(0);
        assertEquals("Home wifi", ((TextView) row.findViewById(R.id.nameTV)).getText().toString());

        row.findViewById(R.id.linkLL).performClick();
        until(() -> server.state().getAsJsonArray("wifi_zones").get(0).getAsJsonObject().getAsJsonArray("devices").size() == 1);
        assertEquals(100001, server.state().getAsJsonArray("wifi_zones").get(0).getAsJsonObject().getAsJsonArray("devices").get(0).getAsInt());
    }
}
