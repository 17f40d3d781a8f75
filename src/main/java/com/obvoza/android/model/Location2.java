/*
 * Location record passed between components as a Parcelable. The parcel order differs from the
 * field declaration order: updated, age, altitude, battery, type, deviceId, lat, lng, speed,
 * speed_unit, is_triangulated. writeToParcel and the Parcel constructor both follow that order.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Location2 implements Parcelable
{
    public String type;
    public float updated;
    public float age;
    public float lat;
    public float lng;
    public float speed;
    public String speed_unit = null;
    public float altitude;
    public float battery;
    public float deviceId;
    public boolean is_triangulated;

    protected Location2(Parcel in) 
    {
        updated = in.readFloat();
        age = in.readFloat();
        altitude = in.readFloat();
        battery = in.readFloat();
        type = in.readString();
        deviceId = in.readFloat();
        lat = in.readFloat();
        lng = in.readFloat();
        speed = in.readFloat();
        speed_unit = in.readString();
        // is_triangulated travels as a byte, and any nonzero value reads back as true.
        is_triangulated = in.readByte() != 0;
    }

    public static final Creator<Location2> CREATOR = new Creator<Location2>()
    {
        @Override
        public Location2 createFromParcel(Parcel in) {
            return new Location2(in);
        }

        @Override
        public Location2[] newArray(int size) {
            return new Location2[size];
        }
    };

    @Override
    public int describeContents() 
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) 
    {

        // Keep this order in step with the Parcel constructor, not with the field list above. For
        // example, moving lat before deviceId here alone would read lat into deviceId.
        parcel.writeFloat(updated);
        parcel.writeFloat(age);
        parcel.writeFloat(altitude);
        parcel.writeFloat(battery);
        parcel.writeString(type);
        parcel.writeFloat(deviceId);
        parcel.writeFloat(lat);
        parcel.writeFloat(lng);
        parcel.writeFloat(speed);
        parcel.writeString(speed_unit);
        parcel.writeByte((byte) (is_triangulated ? 1 : 0));
    }
}
