/*
 * Device feature flags held as booleans, plus two strings and one int. Gson parses them from JSON
 * by field name, and the object is passed between Android components as a Parcelable. The Parcel
 * constructor reads and writeToParcel writes every field in one shared sequence that does not
 * follow the declaration order. The two lists must therefore be edited together: a field changed
 * on one side only shifts all later values and corrupts the rest of the instance.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturesModel2 implements Parcelable {

    /**
     * Each boolean flag keeps Java's default of false when the parsed JSON has no key of the same
     * name.
     */
    public boolean rl_keys;
    public boolean sos_button;
    public boolean remote_shutdown;
    public boolean remote_restart;
    public boolean remote_start;
    public boolean bluetooth;
    /**
     * "3g" begins with a digit, so it is mapped onto _3g. Unlike the flags around it, this value
     * stays a String.
     */
    @SerializedName("3g")
    @Expose
    public String _3g;
    public boolean speed;
    public boolean tracking;
    public boolean temperature;
    public boolean self_reporting_history;
    public boolean tracking_seconds;
    public boolean altitude;
    /**
     * This is the only int field. It is parceled with writeInt as the eleventh value, right after
     * remote_shutdown.
     */
    public int minimal_tracking_interval_for_second;
    public boolean beep;
    public boolean scheduled_sleep;
    public boolean light_sensor;
    public boolean circular_fence;
    public boolean power_saving;
    public boolean low_battery;
    public boolean charge_notification;

    /**
     * The hyphenated JSON key "protocol-v2" is not a legal identifier, hence the mapping. Like
     * _3g, this value is a String.
     */
    @SerializedName("protocol-v2")
    @Expose
    public String protocolV2;

    public boolean leica;
    public boolean somitomo;
    public boolean device_proximity;
    public boolean manual_flight_mode;
    public boolean beep_sound;
    public boolean flight_mode;
    public boolean wifi_safe_zone;
    public boolean non_tracking_alarm;
    public boolean auto_flight_mode;
    public boolean gsm_disabled;
    public boolean gsm_sleep_mode;

    public boolean tata;
    public boolean hack_mnc_for_lte_device;
    public boolean reboot_on_no_gsm;
    public boolean geo_zone;
    public boolean start_moving;
    public boolean get_single_gps_location_every_x_minutes;
    public boolean zone_entry_zone_exit;
    public boolean samples_per_report;
    public boolean low_battery_preferences;
    public boolean confirm_settings_update;

    public boolean vbaby_converted_to_mini;

    /**
     * Reads back in the exact sequence writeToParcel used: each boolean from one byte where
     * nonzero means true, the two strings with readString, and the interval with readInt. The
     * sequence has 44 values, one per field.
     */
    protected FeaturesModel2(Parcel in) {
        speed = in.readByte() != 0;
        beep = in.readByte() != 0;
        geo_zone = in.readByte() != 0;
        low_battery = in.readByte() != 0;
        zone_entry_zone_exit = in.readByte() != 0;
        start_moving = in.readByte() != 0;
        tracking = in.readByte() != 0;
        manual_flight_mode = in.readByte() != 0;
        altitude = in.readByte() != 0;
        remote_shutdown = in.readByte() != 0;
        minimal_tracking_interval_for_second = in.readInt();
        reboot_on_no_gsm = in.readByte() != 0;
        vbaby_converted_to_mini = in.readByte() != 0;
        charge_notification = in.readByte() != 0;
        self_reporting_history = in.readByte() != 0;
        leica = in.readByte() != 0;
        scheduled_sleep = in.readByte() != 0;
        circular_fence = in.readByte() != 0;
        light_sensor = in.readByte() != 0;
        tracking_seconds = in.readByte() != 0;
        // _3g is read with readString in the middle of the byte flags, matching its position in
        // writeToParcel. Reading it as a byte would misalign everything after it.
        _3g = in.readString();
        remote_restart = in.readByte() != 0;
        hack_mnc_for_lte_device = in.readByte() != 0;
        temperature = in.readByte() != 0;
        protocolV2 = in.readString();
        samples_per_report = in.readByte() != 0;
        get_single_gps_location_every_x_minutes = in.readByte() != 0;
        remote_start = in.readByte() != 0;
        gsm_sleep_mode = in.readByte() != 0;
        rl_keys = in.readByte() != 0;
        device_proximity = in.readByte() != 0;
        tata = in.readByte() != 0;
        beep_sound = in.readByte() != 0;
        somitomo = in.readByte() != 0;
        non_tracking_alarm = in.readByte() != 0;
        wifi_safe_zone = in.readByte() != 0;
        confirm_settings_update = in.readByte() != 0;
        power_saving = in.readByte() != 0;
        bluetooth = in.readByte() != 0;
        auto_flight_mode = in.readByte() != 0;
        low_battery_preferences = in.readByte() != 0;
        sos_button = in.readByte() != 0;
        gsm_disabled = in.readByte() != 0;
        flight_mode = in.readByte() != 0;
    }

    /**
     * Writes every field with each boolean as byte 1 or 0. For example, speed true goes out first
     * as 1 and is read back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (speed ? 1 : 0));
        dest.writeByte((byte) (beep ? 1 : 0));
        dest.writeByte((byte) (geo_zone ? 1 : 0));
        dest.writeByte((byte) (low_battery ? 1 : 0));
        dest.writeByte((byte) (zone_entry_zone_exit ? 1 : 0));
        dest.writeByte((byte) (start_moving ? 1 : 0));
        dest.writeByte((byte) (tracking ? 1 : 0));
        dest.writeByte((byte) (manual_flight_mode ? 1 : 0));
        dest.writeByte((byte) (altitude ? 1 : 0));
        dest.writeByte((byte) (remote_shutdown ? 1 : 0));
        dest.writeInt(minimal_tracking_interval_for_second);
        dest.writeByte((byte) (reboot_on_no_gsm ? 1 : 0));
        dest.writeByte((byte) (vbaby_converted_to_mini ? 1 : 0));
        dest.writeByte((byte) (charge_notification ? 1 : 0));
        dest.writeByte((byte) (self_reporting_history ? 1 : 0));
        dest.writeByte((byte) (leica ? 1 : 0));
        dest.writeByte((byte) (scheduled_sleep ? 1 : 0));
        dest.writeByte((byte) (circular_fence ? 1 : 0));
        dest.writeByte((byte) (light_sensor ? 1 : 0));
        dest.writeByte((byte) (tracking_seconds ? 1 : 0));
        dest.writeString(_3g);
        dest.writeByte((byte) (remote_restart ? 1 : 0));
        dest.writeByte((byte) (hack_mnc_for_lte_device ? 1 : 0));
        dest.writeByte((byte) (temperature ? 1 : 0));
        dest.writeString(protocolV2);
        dest.writeByte((byte) (samples_per_report ? 1 : 0));
        dest.writeByte((byte) (get_single_gps_location_every_x_minutes ? 1 : 0));
        dest.writeByte((byte) (remote_start ? 1 : 0));
        dest.writeByte((byte) (gsm_sleep_mode ? 1 : 0));
        dest.writeByte((byte) (rl_keys ? 1 : 0));
        dest.writeByte((byte) (device_proximity ? 1 : 0));
        dest.writeByte((byte) (tata ? 1 : 0));
        dest.writeByte((byte) (beep_sound ? 1 : 0));
        dest.writeByte((byte) (somitomo ? 1 : 0));
        dest.writeByte((byte) (non_tracking_alarm ? 1 : 0));
        dest.writeByte((byte) (wifi_safe_zone ? 1 : 0));
        dest.writeByte((byte) (confirm_settings_update ? 1 : 0));
        dest.writeByte((byte) (power_saving ? 1 : 0));
        dest.writeByte((byte) (bluetooth ? 1 : 0));
        dest.writeByte((byte) (auto_flight_mode ? 1 : 0));
        dest.writeByte((byte) (low_battery_preferences ? 1 : 0));
        dest.writeByte((byte) (sos_button ? 1 : 0));
        dest.writeByte((byte) (gsm_disabled ? 1 : 0));
        dest.writeByte((byte) (flight_mode ? 1 : 0));
    }

    /**
     * Returns 0 since nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this public static CREATOR to rebuild instances from a Parcel. newArray returns
     * an array of the given size with null entries.
     */
    public static final Creator<FeaturesModel2> CREATOR = new Creator<FeaturesModel2>() {
        @Override
        public FeaturesModel2 createFromParcel(Parcel in) {
            return new FeaturesModel2(in);
        }

        @Override
        public FeaturesModel2[] newArray(int size) {
            return new FeaturesModel2[size];
        }
    };
}
