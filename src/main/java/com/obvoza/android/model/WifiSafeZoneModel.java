/*
 * Holds a Wi-Fi safe zone: an id, name and address, a flag for disabling GSM, a hardware address,
 * alarms and device ids, all reached through plain getters and setters. It is Parcelable, so
 * writeToParcel and the protected constructor must handle the same fields in the same order (id,
 * name, address, flag, device array), or reading would shift and misread values.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WifiSafeZoneModel implements Parcelable {
    boolean disable_gsm;
    int id;
    public String address;
    public String name;

    /**
     * Neither this field nor alarms is written to or read from the parcel, so a copy rebuilt from
     * a parcel has both null.
     */
    HardwareAddressModel hardwareAddressModel;
    List<AlarmsModel> alarms;
    int devices[];

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public HardwareAddressModel getHardwareAddressModel() {
        return hardwareAddressModel;
    }

    public void setHardwareAddressModel(HardwareAddressModel hardwareAddressModel) {
        this.hardwareAddressModel = hardwareAddressModel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isDisable_gsm() {
        return disable_gsm;
    }

    public void setDisable_gsm(boolean disable_gsm) {
        this.disable_gsm = disable_gsm;
    }

    public int[] getDevices() {
        return devices;
    }

    public void setDevices(int[] devices) {
        this.devices = devices;
    }

    public List<AlarmsModel> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<AlarmsModel> alarms) {
        this.alarms = alarms;
    }

    protected WifiSafeZoneModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        disable_gsm = in.readByte() != 0;

        // createIntArray returns null when a null array was written, so devices stays null across
        // the parcel.
        devices = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);

        dest.writeByte((byte) (disable_gsm ? 1 : 0));

        dest.writeIntArray(devices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WifiSafeZoneModel> CREATOR = new Creator<WifiSafeZoneModel>() {
        @Override
        public WifiSafeZoneModel createFromParcel(Parcel in) {
            return new WifiSafeZoneModel(in);
        }

        @Override
        public WifiSafeZoneModel[] newArray(int size) {
            return new WifiSafeZoneModel[size];
        }
    };
}
