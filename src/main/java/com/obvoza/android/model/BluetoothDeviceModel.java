package com.obvoza.android.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bluetooth device found by a scan. device and bluetoothDevice hold the scanned device;
 * distance is the display text, distancevalue the number it is sorted by.
 */
public class BluetoothDeviceModel implements Parcelable {
    public BluetoothDevice device;
    public BluetoothDevice bluetoothDevice;
    public String bluetooth_name;
    public String bluetooth_rssi;
    public String date;
    public String distance;
    public double distancevalue;
    public int bondState;
    public boolean connected;

    /**
     * Callers build new models from an empty Parcel.obtain(), which reads back nulls and zeros.
     */
    public BluetoothDeviceModel(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        bluetooth_name = in.readString();
        bluetooth_rssi = in.readString();
        date = in.readString();
        distance = in.readString();
        distancevalue = in.readDouble();
        bondState = in.readInt();
        connected = in.readByte() != 0;
    }

    public static final Creator<BluetoothDeviceModel> CREATOR = new Creator<BluetoothDeviceModel>() {
        @Override
        public BluetoothDeviceModel createFromParcel(Parcel in) {
            return new BluetoothDeviceModel(in);
        }

        @Override
        public BluetoothDeviceModel[] newArray(int size) {
            return new BluetoothDeviceModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeParcelable(device, flags);
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeString(bluetooth_name);
        dest.writeString(bluetooth_rssi);
        dest.writeString(date);
        dest.writeString(distance);
        dest.writeDouble(distancevalue);
        dest.writeInt(bondState);
        dest.writeByte((byte) (connected ? 1 : 0));
    }
}
