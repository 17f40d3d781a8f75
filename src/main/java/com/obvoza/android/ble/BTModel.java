/*
 * Holds one scanned Bluetooth device with its RSSI and estimated distance, plus an optional name.
 * The fields are public and set by the two constructors; the shorter constructor leaves
 * device_actual_name null.
 */
package com.obvoza.android.ble;

import android.bluetooth.BluetoothDevice;

public class BTModel {
    public BluetoothDevice bluetoothDevice;
    public double distance;
    public int rssi;
    public String device_actual_name;

    public BTModel(BluetoothDevice bluetoothDevice, int rssi, double distance) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.distance = distance;
    }

    public BTModel(BluetoothDevice bluetoothDevice, int rssi, double distance,String device_actual_name) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.distance = distance;
        this.device_actual_name = device_actual_name;
    }

}
