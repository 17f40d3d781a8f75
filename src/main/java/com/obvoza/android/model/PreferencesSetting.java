/*
 * Holds a device's settings as Gson-mapped fields and implements Parcelable so Android can pass
 * them between components. In the Parcel, each boolean is one byte (1 or 0) and strings are Parcel
 * strings. Nested SpeedLimit, TrackingMode and ScheduleSleepModel values go through
 * writeParcelable, which also records their class so readParcelable can rebuild them with the
 * given class loader. A Parcel stores values by position, not by name, so the Parcel constructor
 * and writeToParcel must list fields in the same order.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PreferencesSetting implements Parcelable {
    @SerializedName("speed_limit")
    @Expose
    public SpeedLimit speedLimit;

    @SerializedName("tracking_mode")
    @Expose
    public TrackingMode trackingMode;

    @SerializedName("low_battery")
    @Expose
    public boolean lowBattery;

    @SerializedName("light_sensor")
    @Expose
    public boolean lightSensor;

    @SerializedName("moving_start")
    @Expose
    public boolean movingStart;

    @SerializedName("right_key")
    @Expose
    public boolean rightKey;

    @SerializedName("right_key_message")
    @Expose
    public String rightKeyMessage;

    @SerializedName("left_key")
    @Expose
    public boolean leftKey;

    @SerializedName("left_key_message")
    @Expose
    public String leftKeyMessage;

    @SerializedName("sos_key")
    @Expose
    public boolean sosKey;

    @SerializedName("device_beep_sound")
    @Expose
    public boolean deviceBeepSound;

    @SerializedName("flight_mode")
    @Expose
    public FlightModeModel flightModeModel;

    @SerializedName("zone_entry")
    @Expose
    public boolean zone_entry;

    @SerializedName("zone_exit")
    @Expose
    public boolean zone_exit;

    @SerializedName("bluetooth_active")
    @Expose
    public boolean bluetooth_active;

    @SerializedName("power_up_notification")
    @Expose
    public boolean power_up_notification;

    @SerializedName("power_down_notification")
    @Expose
    public boolean power_down_notification;

    @SerializedName("airport_proximity_distance")
    @Expose
    public AirportProximityDistance airport_proximity_distance;

    public ScheduleSleepModel scheduled_sleep;

    @SerializedName("gsm_sleep_mode")
    @Expose
    public boolean  gsm_sleep_mode;

    public static final Creator<PreferencesSetting> CREATOR = new Creator<PreferencesSetting>() {
        @Override
        public PreferencesSetting createFromParcel(Parcel in) {
            return new PreferencesSetting(in);
        }

        @Override
        public PreferencesSetting[] newArray(int size) {
            return new PreferencesSetting[size];
        }
    };

    /**
     * flightModeModel and airport_proximity_distance are not read here, and writeToParcel does not
     * write them, so an object rebuilt from a Parcel has both as null.
     */
    protected PreferencesSetting(Parcel in) {
        speedLimit = in.readParcelable(SpeedLimit.class.getClassLoader());
        trackingMode = in.readParcelable(TrackingMode.class.getClassLoader());
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        lowBattery = in.readByte() != 0;
        lightSensor = in.readByte() != 0;
        movingStart = in.readByte() != 0;
        rightKey = in.readByte() != 0;
        rightKeyMessage = in.readString();
        leftKey = in.readByte() != 0;
        leftKeyMessage = in.readString();
        sosKey = in.readByte() != 0;
        deviceBeepSound = in.readByte() != 0;
        zone_entry = in.readByte() != 0;
        zone_exit = in.readByte() != 0;
        bluetooth_active = in.readByte() != 0;
        power_up_notification = in.readByte() != 0;
        power_down_notification = in.readByte() != 0;

        // scheduled_sleep is read after the five notification flags, matching its place in
        // writeToParcel; readParcelable returns null when a null was written.
        scheduled_sleep = in.readParcelable(ScheduleSleepModel.class.getClassLoader());
        gsm_sleep_mode = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null and writes a marker for it, which readParcelable turns back
        // into null.
        dest.writeParcelable(speedLimit, flags);
        dest.writeParcelable(trackingMode, flags);
        dest.writeByte((byte) (lowBattery ? 1 : 0));
        dest.writeByte((byte) (lightSensor ? 1 : 0));
        dest.writeByte((byte) (movingStart ? 1 : 0));
        dest.writeByte((byte) (rightKey ? 1 : 0));
        // Strings sit between the flags at fixed positions; writeString accepts null and
        // readString returns it as null.
        dest.writeString(rightKeyMessage);
        dest.writeByte((byte) (leftKey ? 1 : 0));
        dest.writeString(leftKeyMessage);
        dest.writeByte((byte) (sosKey ? 1 : 0));
        dest.writeByte((byte) (deviceBeepSound ? 1 : 0));
        dest.writeByte((byte) (zone_entry ? 1 : 0));
        dest.writeByte((byte) (zone_exit ? 1 : 0));
        dest.writeByte((byte) (bluetooth_active ? 1 : 0));
        dest.writeByte((byte) (power_up_notification ? 1 : 0));
        dest.writeByte((byte) (power_down_notification ? 1 : 0));
        dest.writeParcelable(scheduled_sleep, flags);
        dest.writeByte((byte) (gsm_sleep_mode ? 1 : 0));
    }
}
