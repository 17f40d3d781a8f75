package com.obvoza.android.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obvoza.android.base.BaseFragment;

import java.math.BigDecimal;

public class BluetoothLE extends Service {

    private BluetoothAdapter mBLEAdapter;
    private BluetoothManager manager;
    //Handler class will help you to create a link between scanning and stoping
    private Handler scanHandler = new Handler();
    //Runnable class will help you running the scanner when needed
    private Runnable startScan = new Runnable() {
        @Override
        public void run() {
            //Start of the scan
            scanHandler.postDelayed(stopScan, 500);
            mBLEAdapter.startLeScan(mLeScanCallback);
        }
    };

    //LeScanCallback interface defined ti run a scan.
    //We override onLeScan the scan data.
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            //We use the rssi to estimate the distance to the device and log it.
            final String deviceName = device.getName();
            String deviceAddress = device.getAddress();
            final double distance = BaseFragment.calculteBTDistance(rssi);
            Log.e("mLeScanCallback", deviceAddress + " : " + deviceName + " distance: " + String.valueOf(twoFraction(distance))+"m");

        }
    };
    //Runnable class will help you stoping the scanner when needed
    private Runnable stopScan = new Runnable() {
        @Override
        public void run() {
            mBLEAdapter.stopLeScan(mLeScanCallback);
            scanHandler.postDelayed(startScan, 10);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means this service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The adapter must be set before the first scan, since both runnables call it directly.
        turnonBLE();
        discoverBLEDevices();
    }

    @Override
    public void onDestroy() {
        scanHandler.removeCallbacks(startScan);
        scanHandler.removeCallbacks(stopScan);
        mBLEAdapter.stopLeScan(mLeScanCallback);
        super.onDestroy();
    }

    private void turnonBLE() {
        manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBLEAdapter = manager.getAdapter();
        mBLEAdapter.enable();
        Toast.makeText(getApplicationContext(), "BTLE ON Service", Toast.LENGTH_LONG).show();
        Log.e("BLE_Scanner", "TurnOnBLE");
    }

    private void discoverBLEDevices() {
        startScan.run();
        Log.e("BLE_Scanner", "DiscoverBLE");
    }

    public BigDecimal twoFraction(Double value) {
        BigDecimal formatter = null;
        try {
            // Parsing from the String keeps the short decimal form. ROUND_FLOOR rounds toward
            // negative infinity, so 3.149 gives 3.14 and -1.231 gives -1.24.
            formatter = new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_FLOOR);
        } catch (Exception e) {
            e.printStackTrace();
            formatter = new BigDecimal(2);
        }
        return formatter;
    }
}
