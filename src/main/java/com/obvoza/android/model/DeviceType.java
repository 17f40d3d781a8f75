/*
 * Describes a device model for display: a name, a description, and drawable resource ids for its
 * icon and its power-on and activation pictures, passed between screens as a Parcelable. The
 * shorter constructors leave the later icon ids at the R.drawable defaults declared on the fields.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvoza.android.R;

public class DeviceType implements Parcelable {
    public String desc;
    public int icon;
    public int poweron_icon = R.drawable.ic_device_on;
    public int activate_icon1 = R.drawable.ic_qr_device;
    public int activate_icon2 = R.drawable.ic_trackiplus_id_imei;
    public String name;


    /**
     * Leaves name and desc null and icon 0, while the three other icons keep their drawable
     * defaults.
     */
    public DeviceType() {
    }

    /**
     * Reads name, desc, then the four icon ids in writeToParcel's order, overwriting the field
     * defaults with the parcelled values.
     */
    protected DeviceType(Parcel in) {
        this.name = in.readString();
        this.desc = in.readString();
        this.icon = in.readInt();
        this.poweron_icon = in.readInt();
        this.activate_icon1 = in.readInt();
        this.activate_icon2 = in.readInt();
    }

    public DeviceType(String name, String desc, int icon) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
    }

    public DeviceType(String name, String desc, int icon, int poweron_icon) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
        this.poweron_icon = poweron_icon;
    }

    public DeviceType(String name, String desc, int icon, int poweron_icon, int activate_icon1, int activate_icon2) {
        this.name = name;
        this.desc = desc;
        this.icon = icon;
        this.poweron_icon = poweron_icon;
        this.activate_icon1 = activate_icon1;
        this.activate_icon2 = activate_icon2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The icon fields are plain int resource ids and are written as ints, so they only point
        // at the right drawables within the same app build.
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeInt(this.icon);
        dest.writeInt(this.poweron_icon);
        dest.writeInt(this.activate_icon1);
        dest.writeInt(this.activate_icon2);
    }

    public static final Creator<DeviceType> CREATOR = new Creator<DeviceType>() {
        @Override
        public DeviceType createFromParcel(Parcel source) {
            return new DeviceType(source);
        }

        @Override
        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }
    };
}
