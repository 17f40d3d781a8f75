/*
 * Last known location of a device, with coordinates as doubles and time as a long, passed between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the twelve fields in
 * the same order and with matching types.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LastLocationModel2 implements Parcelable
{
    public int age;
    public double altitude;
    public boolean gps;
    public int location_id;
    public double lat;
    public double lng;
    public float speed;
    public float battery;
    public boolean is_triangulated;
    public long time;
    public int device_id;
    public String type;

    protected LastLocationModel2(Parcel in) {
        age = in.readInt();
        altitude = in.readDouble();
        // gps travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        gps = in.readByte() != 0;
        location_id = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        speed = in.readFloat();
        battery = in.readFloat();
        // is_triangulated uses the same byte encoding as gps.
        is_triangulated = in.readByte() != 0;
        time = in.readLong();
        device_id = in.readInt();
        type = in.readString();
    }

    public static final Creator<LastLocationModel2> CREATOR = new Creator<LastLocationModel2>() {
        @Override
        public LastLocationModel2 createFromParcel(Parcel in) {
            return new LastLocationModel2(in);
        }

        @Override
        public LastLocationModel2[] newArray(int size) {
            return new LastLocationModel2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout. For example, writing lat before altitude
        // here but not in the constructor would read lat into altitude.
        dest.writeInt(age);
        dest.writeDouble(altitude);
        dest.writeByte((byte) (gps ? 1 : 0));
        dest.writeInt(location_id);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeFloat(speed);
        dest.writeFloat(battery);
        dest.writeByte((byte) (is_triangulated ? 1 : 0));
        dest.writeLong(time);
        dest.writeInt(device_id);
        // type is written last, so it must also be read last, after device_id.
        dest.writeString(type);
    }
}
