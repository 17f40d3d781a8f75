package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.ble.BTModel;
import com.obvoza.android.adapters.BluetoothListAdapter2;
import com.skydoves.progressview.ProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class BluetoothTest extends AppTest {
    private BluetoothAdapter adapter;

    @Before
    public void phoneWithBluetooth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    private MainActivity openFromDrawer(int item) {
        saveLogin();
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.deviceDetails != null && main.deviceDetails.getDevices() != null && !main.deviceDetails.getDevices().isEmpty());
        click(main, R.id.menuIV);
        click(main, item);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The radio's discovery pass, as the system broadcasts it: the tracker "Car" (100001) at -60 dBm and headphones at othersRssi. */
    private void discoveryFinds(MainActivity main, short othersRssi) {
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice d : new BluetoothDevice[]{device("00:11:22:33:44:01", "TRKM100001"), device("00:11:22:33:44:02", "Headphones")})
            main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, d.getName().equals("Headphones") ? othersRssi : (short) -60));
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // task by task: the screens animate without end while scanning, so the looper is never idle
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private BluetoothDevice device(String address, String name) {
        BluetoothDevice d = adapter.getRemoteDevice(address);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void nearbyScanListsOnlyTheTrackersItReports() {
        MainActivity main = openFromDrawer(R.id.nearbyDevicesTV);
        // the app asks to switch Bluetooth on; the user agrees
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        List<ScanCallback> scans = new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks());
        assertEquals(1, scans.size());
        scans.get(0).onScanResult(ScanSettingsAllMatches(), new ScanResult(device("00:11:22:33:44:01", "TRKM-0001"), null, -60, 0));
        scans.get(0).onScanResult(ScanSettingsAllMatches(), new ScanResult(device("00:11:22:33:44:02", "Headphones"), null, -50, 0));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = main.findViewById(R.id.recyclerView);
        List<BTModel> items = ((BluetoothListAdapter2) list.getAdapter()).items;
        assertEquals(1, items.size());
        assertEquals("TRKM-0001", items.get(0).bluetoothDevice.getName());
    }

    @Test
    public void nearbyScanWithoutLocationExplainsWhyAndNoLeavesIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openFromDrawer(R.id.nearbyDevicesTV);
        AlertDialog why = (AlertDialog) main.alertDialog;
        assertFalse(shadowOf(why).isCancelable());
        Button no = why.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(main.getString(R.string.no), no.getText().toString());
        no.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.feature_will_not_work_when_you_denied_permissions), ShadowToast.getTextOfLatestToast());
    }

    private static int ScanSettingsAllMatches() {
        return android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }

    @Test
    public void leashWithBluetoothOffAsksToSwitchItOn() {
        shadowOf(adapter).setEnabled(false);
        MainActivity main = openFromDrawer(R.id.bluetoothLeashTV);
        ((Switch) main.findViewById(R.id.speedSW)).setChecked(true);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        assertEquals(false, adapter.isDiscovering());
    }

    @Test
    public void leashDiscoveryListsOtherDevicesApartFromTrackers() {
        MainActivity main = openFromDrawer(R.id.bluetoothLeashTV);
        ((Switch) main.findViewById(R.id.speedSW)).setChecked(true);
        assertEquals(true, adapter.isDiscovering());
        discoveryFinds(main, (short) -60);

        RecyclerView others = main.findViewById(R.id.otherDeviceRV);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals("Headphones", ((TextView) others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bluetoothTV)).getText().toString());
        RecyclerView mine = main.findViewById(R.id.myDeviceRV);
        assertEquals(2, mine.getAdapter().getItemCount());
    }

    @Test
    public void leashShowsAWeakOtherDeviceWithAShortSignalBar() {
        MainActivity main = openFromDrawer(R.id.bluetoothLeashTV);
        ((Switch) main.findViewById(R.id.speedSW)).setChecked(true);
        discoveryFinds(main, (short) -105);

        RecyclerView others = main.findViewById(R.id.otherDeviceRV);
        ProgressView bar = others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progressView1);
        assertEquals(20f, bar.getProgress(), 0f); // 125 - 105
    }

    @Test
    public void proximityAsksToSwitchBluetoothOnThenPlacesTrackersApartFromOthers() {
        shadowOf(adapter).setEnabled(false);
        MainActivity main = openFromDrawer(R.id.proximityTV);
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // the user agrees and the system switches Bluetooth on
        shadowOf(adapter).setEnabled(true);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(true, adapter.isDiscovering());
        discoveryFinds(main, (short) -60);

        List<View> found = new ArrayList<>();
        for (int zone : new int[]{R.id.relativeLayout_far, R.id.relativeLayout_near, R.id.relativeLayout_immediate}) {
            ViewGroup g = main.findViewById(zone);
            for (int i = 0; i < g.getChildCount(); i++) found.add(g.getChildAt(i));
        }
        assertEquals(2, found.size());
        for (View v : found) {
            boolean tracker = v.findViewById(R.id.ivDevice).getVisibility() == View.VISIBLE;
            assertEquals(tracker, v.findViewById(R.id.imageView_bluetooth).getVisibility() != View.VISIBLE);
            // the tracker is shown as the account's tracker whose id its name carries, with a link to the map
            assertEquals(tracker ? "Car" : "Headphones", ((TextView) v.findViewById(R.id.tvDeviceName)).getText().toString());
            assertEquals(tracker, v.findViewById(R.id.tvViewOnMap).getVisibility() == View.VISIBLE);
        }
    }
}
