package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a device's location history. time is in epoch seconds; type is the location
 * source (e.g. "GPS", "WIFI", "GSM"). title, device_id and isGenerated are set by the app:
 * isGenerated marks a point interpolated along a route rather than logged by the device.
 */
public class HistoryMarker implements Parcelable {
    public double lat;
    public double lng;
    public int battery;
    private int speed;
    private String speed_unit;
    private long time;
    private String type;
    private String title;
    private String device_id;
    public boolean isGenerated;

    public HistoryMarker(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public HistoryMarker(double lat, double lng, boolean isGenerated) {
        this.lat = lat;
        this.lng = lng;
        this.isGenerated = isGenerated;
    }

    protected HistoryMarker(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
        battery = in.readInt();
        speed = in.readInt();
        speed_unit = in.readString();
        time = in.readLong();
        type = in.readString();
        title = in.readString();
        device_id = in.readString();
        isGenerated = in.readByte() != 0;
    }

    public static final Creator<HistoryMarker> CREATOR = new Creator<HistoryMarker>() {
        @Override
        public HistoryMarker createFromParcel(Parcel in) {
            return new HistoryMarker(in);
        }

        @Override
        public HistoryMarker[] newArray(int size) {
            return new HistoryMarker[size];
        }
    };

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public UserLatLng getPosition() {
        return new UserLatLng(lat, lng);
    }

    public int getBattery() {
        return battery;
    }

    public int getSpeed() {
        return speed;
    }

    public String getSpeed_unit() {
        return speed_unit;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(battery);
        dest.writeInt(speed);
        dest.writeString(speed_unit);
        dest.writeLong(time);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(device_id);
        dest.writeByte((byte) (isGenerated ? 1 : 0));
    }
}
