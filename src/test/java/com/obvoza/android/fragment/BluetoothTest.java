package com.obvoza.android.fragment;

import static org.junit.Assert.assertEquals;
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvoza.android.AppTest;
import com.obvoza.android.R;
import com.obvoza.android.activity.MainActivity;
import com.obvoza.android.ble.BTModel;
import com.obvoza.android.adapters.BluetoothListAdapter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
        // the radio's discovery pass, as the system broadcasts it
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        for (BluetoothDevice d : new BluetoothDevice[]{device("00:11:22:33:44:01", "TRKM-0001"), device("00:11:22:33:44:02", "Headphones")})
            main.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d)
                    .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // task by task: the gauge swings without end while the leash is on, so the looper is never idle
        for (int i = 0; i < 200; i++) shadowOf(Looper.getMainLooper()).runOneTask();

        RecyclerView others = main.findViewById(R.id.otherDeviceRV);
        assertEquals(1, others.getAdapter().getItemCount());
        assertEquals("Headphones", ((TextView) others.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bluetoothTV)).getText().toString());
        RecyclerView mine = main.findViewById(R.id.myDeviceRV);
        assertEquals(2, mine.getAdapter().getItemCount());
    }
}
