package com.obvoza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonParser;
import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.ble.DeviceScanFragment;
import com.obvoza.android.fragment.DeviceSettingsFragment;
import com.obvoza.android.fragment.FindMyPhoneFragment;
import com.obvoza.android.fragment.HelpFragment;
import com.obvoza.android.fragment.LegalAndPrivacy;
import com.obvoza.android.fragment.MyAccountFragment;
import com.obvoza.android.fragment.NHFragment;
import com.obvoza.android.fragment.NewPlanDesignFragment;
import com.obvoza.android.fragment.PhoneListFragment;
import com.obvoza.android.fragment.ReportBugFragment;
import com.obvoza.android.fragment.ViewHistoryFragment;
import com.obvoza.android.fragment.fota.FotaDeviceListFragment;
import com.obvoza.android.model.Device2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = MainActivityTest.KnownAddresses.class)
public class MainActivityTest extends AppTest {

    /** The platform geocoder with one known street address: the Car tracker's position. */
    @Implements(Geocoder.class)
    public static class KnownAddresses {
        static final String CAR_ADDRESS = "20 W 34th St, New York, NY 10001";
        /** Whether the app asked on the main thread, where the lookup (over the network on a phone) freezes the screen. */
        static volatile boolean askedOnMainThread;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (Looper.myLooper() == Looper.getMainLooper()) askedOnMainThread = true;
            if (Math.abs(latitude - 40.7484) > 1e-4 || Math.abs(longitude + 73.9857) > 1e-4) return Collections.emptyList();
            Address address = new Address(Locale.US);
            address.setAddressLine(0, CAR_ADDRESS);
            return Collections.singletonList(address);
        }
    }

    private MainActivity main;
    private GoogleMap map;

    /** Opens the main screen logged in and waits until the home map shows the account's two trackers. */
    private void openHome() {
        saveLogin();
        main = start(MainActivity.class);
        map = readyMap(main.findViewById(R.id.mapView), m -> true);
        waitFor(() -> map.getMarkers().size() == 2);
    }

    private Marker marker(String title) {
        for (Marker m : map.getMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    /** The side card the home map uses (the large one unless another is stored). */
    private View card(int id) {
        return main.findViewById(R.id.side_menu_large).findViewById(id);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void tapMarker(String title) {
        map.performMarkerClick(marker(title));
        settle();
    }

    private void confirmDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @After
    public void realSpinnerSelectionOff() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void showsBothTrackersOnTheMapAndInTheDrawer() {
        openHome();
        assertEquals(new LatLng(40.7484, -73.9857), marker("Car").getPosition());
        assertEquals(new LatLng(40.7306, -73.9352), marker("Backpack").getPosition());

        click(main, R.id.menuIV);
        RecyclerView list = main.findViewById(R.id.deviceListRV);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Car", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
        assertEquals("Backpack", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());
    }

    @Test
    public void tappingATrackerShowsItsCardWithAddressAndBattery() {
        KnownAddresses.askedOnMainThread = false;
        openHome();
        tapMarker("Car");
        assertEquals(View.VISIBLE, main.findViewById(R.id.side_menu_large).getVisibility());
        waitFor(() -> ((TextView) card(R.id.addressTV)).getText().toString().trim().equals(KnownAddresses.CAR_ADDRESS));
        assertFalse(KnownAddresses.askedOnMainThread);
        assertEquals("82%", ((TextView) card(R.id.battery_desc)).getText().toString());
    }

    @Test
    public void beepReachesTheBackendOnlyWhenTheTrackerAllowsIt() {
        openHome();
        tapMarker("Car");
        card(R.id.beepFFL).performClick();
        confirmDialog(R.id.logout_btn);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.msgTV) != null
                && main.getString(R.string.you_must_enable_device_beep_in_settings).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTV)).getText().toString()));
        assertTrue(server.commands.isEmpty());
        ShadowDialog.getLatestDialog().dismiss();

        server.deviceById("100001").add("settings", JsonParser.parseString(
                "{\"id\": 5001, \"name\": \"Car\", \"preferences\": {\"device_beep_sound\": true,"
                        + " \"tracking_mode\": {\"sample_rate\": 1, \"samples_per_report\": 1, \"tracking_measurment\": \"minutes\"}}}"));
        card(R.id.beepFFL).performClick();
        confirmDialog(R.id.logout_btn);
        waitFor(() -> !server.commands.isEmpty());
        assertEquals("beep", server.commands.get(0).get("type").getAsString());
        assertEquals(100001, server.commands.get(0).get("device_id").getAsInt());
    }

    @Test
    public void shareLinkIsCreatedAndDeactivatedThroughTheBackend() {
        // The platform spinner keeps its first row when setSelection gets no row (-1); Robolectric's
        // shadow would hand -1 to the listener instead.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        openHome();
        tapMarker("Car");
        card(R.id.shareFFL).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sharebtn) != null);
        Spinner durations = ShadowDialog.getLatestDialog().findViewById(R.id.durationSpinner);
        durations.setSelection(durations.getCount() - 1);  // the last duration, Unlimited
        settle();
        confirmDialog(R.id.sharebtn);
        waitFor(() -> main.store.getBoolean("LINK_ACTIVATED100001"));
        List<BackendServer.Req> shares = server.requests("POST", "/api/v1/accounts/100/devices/100001/share");
        assertEquals(1, shares.size());
        assertEquals(-1, JsonParser.parseString(shares.get(0).body).getAsJsonObject().get("duration").getAsLong());
        assertEquals("Unlimited", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.timeTV)).getText().toString());

        // Shared again, the link without expiry is still listed.
        ShadowDialog.getLatestDialog().dismiss();
        card(R.id.shareFFL).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.deactivateLinkBT) != null);
        TextView link = ShadowDialog.getLatestDialog().findViewById(R.id.linkTV);
        assertTrue(link.getText().toString().endsWith("token=" + main.store.getString("SHARE_URL100001")));
        confirmDialog(R.id.deactivateLinkBT);
        waitFor(() -> !main.store.getBoolean("LINK_ACTIVATED100001"));
        assertEquals(1, server.requests("DELETE", "/api/v1/accounts/100/devices/100001/share").size());
    }

    @Test
    public void expiredTrackerLeadsToRenewal() {
        openHome();
        click(main, R.id.menuIV);
        RecyclerView list = main.findViewById(R.id.deviceListRV);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.renewTV).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.settingsIV).getVisibility());
        click(main, R.id.menuIV);

        tapMarker("Backpack");
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof NewPlanDesignFragment);
        assertEquals("100002", shown.getArguments().getString("DEVICE_ID"));
        assertTrue(shown.getArguments().getBoolean("RENEW_PLAN"));
    }

    @Test
    public void drawerRowShowsThatTrackerAloneAndItsSettings() {
        openHome();
        click(main, R.id.menuIV);
        RecyclerView list = main.findViewById(R.id.deviceListRV);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        settle();
        GoogleMap carAlone = readyMap(main.findViewById(R.id.mapView), m -> m != map && m.getMarkers().size() == 1);
        assertEquals("Car", carAlone.getMarkers().get(0).getTitle());
        assertEquals("Car", ((TextView) main.findViewById(R.id.title_text)).getText().toString());

        click(main, R.id.menuIV);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.settingsIV).performClick();
        settle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof DeviceSettingsFragment);
        assertEquals(100001, ((Device2) shown.getArguments().getParcelable("device")).getDevice_id().intValue());
    }

    @Test
    public void theHomeMapKeepsItsDrawerIconWithATrackerChosen() {
        openHome();
        tapMarker("Car");
        assertDrawerOpensFromTheMenuIcon();

        server.deviceById("100002").remove("account_id");
        main.gotoHomeFragment();
        settle();
        readyMap(main.findViewById(R.id.mapView), m -> m != map && m.getMarkers().size() == 1);
        assertEquals("Car", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
        assertDrawerOpensFromTheMenuIcon();
    }

    private void assertDrawerOpensFromTheMenuIcon() {
        assertEquals(View.GONE, main.findViewById(R.id.backIV).getVisibility());
        assertTrue(main.findViewById(R.id.menuIV).isShown());
        click(main, R.id.menuIV);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
    }

    @Test
    public void chaseModeDrawsEachNewPositionOfTheTracker() {
        store.setBoolean("CHASE_MODE_100001", true);
        openHome();
        tapMarker("Car");
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.chaseModeMenu).getActionView().performClick();
        settle();
        View chase = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        GoogleMap chaseMap = readyMap(chase.findViewById(R.id.mapView), m -> m != map);
        chase.findViewById(R.id.bt_play_stop).performClick();

        LatLng[] moves = {new LatLng(40.7500, -73.9840), new LatLng(40.7520, -73.9820)};
        for (int i = 0; i < moves.length; i++) {
            server.deviceById("100001").addProperty("lat", moves[i].latitude);
            server.deviceById("100001").addProperty("lng", moves[i].longitude);
            int lines = i + 1;
            waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return chaseMap.getPolylines().size() == lines;
            });
            List<LatLng> line = chaseMap.getPolylines().get(i).getPoints();
            assertEquals(moves[i], line.get(line.size() - 1));
        }
    }

    @Test
    public void unreadSosAlertPulsesOnTheHomeMap() {
        server.loadAccount("{\"events\": [{\"id\": 2, \"device_id\": 100001, \"alarm_type\": \"SOS\", \"message\": \"SOS pressed\","
                + " \"lat\": 40.7484, \"lng\": -73.9857, \"speed\": 0, \"battery\": 80, \"created\": 1714558000000, \"read\": false}]}");
        openHome();
        waitFor(() -> map.getCircles().size() >= 2);
        assertEquals(40.7484, map.getCircles().get(0).getCenter().latitude, 1e-5);
        assertEquals(-73.9857, map.getCircles().get(0).getCenter().longitude, 1e-5);
        settle();
        assertTrue(map.getCircles().get(0).getRadius() > 30);
    }

    @Test
    public void drawerOpensTheAppsScreensAndLogsOut() {
        openHome();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menuIV).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.backIV).getVisibility());
        int[] items = {R.id.myAccountTV, R.id.helpTV, R.id.firmwareUpdateTV,
                R.id.nearbyDevicesTV, R.id.findMyPhoneTV, R.id.phoneListTV, R.id.reportBugTV, R.id.legalPrivacyTV};
        Class<?>[] screens = {MyAccountFragment.class, HelpFragment.class, FotaDeviceListFragment.class,
                DeviceScanFragment.class, FindMyPhoneFragment.class, PhoneListFragment.class,
                ReportBugFragment.class, LegalAndPrivacy.class};
        for (int i = 0; i < items.length; i++) {
            click(main, R.id.menuIV);
            click(main, items[i]);
            settle();
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(View.VISIBLE, main.findViewById(R.id.backIV).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.menuIV).getVisibility());
        }
        click(main, R.id.walletTV);
        assertEquals(WalletDashboardActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        click(main, R.id.logoutTV);
        assertEquals(LoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        assertNull(store.getString("access_token"));
    }

    @Test
    public void cardAsksForTheTrackersLocationAndOpensItsStreetViewAndHistory() {
        openHome();
        tapMarker("Car");
        click(main, R.id.currentLocationIV);
        waitFor(() -> !server.commands.isEmpty());
        assertEquals("get_location", server.commands.get(0).get("type").getAsString());
        assertEquals(100001, server.commands.get(0).get("device_id").getAsInt());

        click(main, R.id.right_btn);
        click(main, R.id.streetViewLL);
        Intent street = nextScreen(main);
        assertEquals(StreetViewActivity.class.getName(), street.getComponent().getClassName());
        assertEquals(40.7484, street.getDoubleExtra("LAT", 0), 1e-6);
        assertEquals(-73.9857, street.getDoubleExtra("LNG", 0), 1e-6);

        card(R.id.viewTrackerHistory).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof ViewHistoryFragment);
        assertEquals("Car", main.store.getString("currentDeviceName"));
    }

    @Test
    public void zoomedOutTrackersGroupIntoOneMarkerListingBoth() {
        openHome();
        map.performCameraGesture(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 4));
        waitFor(() -> map.getMarkers().size() == 1);
        map.performMarkerClick(map.getMarkers().get(0));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_markers);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Car", ((TextView) list.getChildAt(0).findViewById(R.id.deviceName)).getText().toString());
        assertEquals("Backpack", ((TextView) list.getChildAt(1).findViewById(R.id.deviceName)).getText().toString());

        list.getChildAt(0).performClick();
        settle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals("100001", main.store.getString("currentDeviceId"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.side_menu_large).getVisibility());
    }

    @Test
    public void cardAndBarOpenTheTrackersSettingsAndAlerts() {
        openHome();
        tapMarker("Car");
        card(R.id.deviceSettingsLL).performClick();
        settle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof DeviceSettingsFragment);
        assertEquals(100001, ((Device2) shown.getArguments().getParcelable("device")).getDevice_id().intValue());

        main.onBackPressed();
        waitFor(() -> main.findViewById(R.id.alertsLL) != null);
        click(main, R.id.alertsLL);
        settle();
        shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof NHFragment);
        assertEquals(2, shown.getArguments().getParcelableArrayList("LOCATION_LIST").size());
    }

    @Test
    public void aTrackerPickedUnderATypeFilterListsEachOfItsAlertsOnce() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        server.loadAccount("{\"events\": [{\"id\": 50, \"device_id\": 100001, \"alarm_type\": \"sos\", \"message\": \"SOS button pressed\","
                + " \"lat\": 40.7484, \"lng\": -73.9857, \"speed\": 0, \"battery\": 80, \"created\": " + (System.currentTimeMillis() - 600000) + ", \"read\": false}]}");
        openHome();
        click(main, R.id.alertsLL);
        settle();
        RecyclerView alerts = main.findViewById(R.id.notificationRV);
        click(main, R.id.eventsTV);
        ShadowDialog.getLatestDialog().findViewById(R.id.sosCB).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.applyTV).performClick();
        waitFor(() -> alerts.getAdapter().getItemCount() == 1);

        ((Spinner) main.findViewById(R.id.deviceSP)).setSelection(1);  // the Car
        settle();
        assertEquals(1, alerts.getAdapter().getItemCount());
    }
}
