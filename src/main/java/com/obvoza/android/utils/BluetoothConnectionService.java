package com.obvoza.android.utils;

/**
 * The connection to a paired Bluetooth device. BluetoothLeashOthersAdapter only declares a field
 * of this type and never sets or calls it, so nothing more is needed here.
 */
public class BluetoothConnectionService {
}
