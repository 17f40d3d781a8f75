package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An event of the notification history. created and time are epoch values as sent by the
 * server. ishistory and notification are set by the app to tell history points from alerts.
 */
public class NotiHistoryModel implements Parcelable {
    private int device_id;
    private String device_name;
    private String alarm_type;
    private String message;
    private double lat;
    private double lng;
    private int battery;
    private int speed;
    private long time;
    private long created;
    private boolean ishistory;
    private boolean notification;

    protected NotiHistoryModel(Parcel in) {
        device_id = in.readInt();
        device_name = in.readString();
        alarm_type = in.readString();
        message = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        battery = in.readInt();
        speed = in.readInt();
        time = in.readLong();
        created = in.readLong();
        ishistory = in.readByte() != 0;
        notification = in.readByte() != 0;
    }

    public static final Creator<NotiHistoryModel> CREATOR = new Creator<NotiHistoryModel>() {
        @Override
        public NotiHistoryModel createFromParcel(Parcel in) {
            return new NotiHistoryModel(in);
        }

        @Override
        public NotiHistoryModel[] newArray(int size) {
            return new NotiHistoryModel[size];
        }
    };

    public int getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getAlarm_type() {
        return alarm_type;
    }

    public String getMessage() {
        return message;
    }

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

    public long getTime() {
        return time;
    }

    public long getCreated() {
        return created;
    }

    public boolean isIshistory() {
        return ishistory;
    }

    public void setIshistory(boolean ishistory) {
        this.ishistory = ishistory;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeInt(device_id);
        dest.writeString(device_name);
        dest.writeString(alarm_type);
        dest.writeString(message);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeInt(battery);
        dest.writeInt(speed);
        dest.writeLong(time);
        dest.writeLong(created);
        dest.writeByte((byte) (ishistory ? 1 : 0));
        dest.writeByte((byte) (notification ? 1 : 0));
    }
}
