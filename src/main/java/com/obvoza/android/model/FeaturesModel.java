/*
 * Holds one device's feature settings as parsed from JSON. Most entries are kept as raw strings,
 * and a few as booleans or an int. The whole set can be passed between Android components as a
 * Parcelable. Gson fills the fields by name, and @SerializedName supplies the key where a JSON
 * name is not a legal Java identifier. The Parcel constructor and writeToParcel must stay in
 * lockstep: each field is written and read back in one fixed order with the same primitive type.
 * Changing, adding or reordering a field on only one side shifts every later value. Most accessors
 * just get or set a single field.
 */
package com.obvoza.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeaturesModel implements Parcelable {

    /**
     * Most flags here are stored as strings rather than booleans, so callers must interpret the
     * text themselves. They are parceled with writeString and readString, which also carry a null
     * value through unchanged.
     */
    private String rl_keys;
    private String sos_button;
    private String remote_shutdown;
    private String remote_restart;
    private String remote_start;
    private String bluetooth;
    @SerializedName("3g")
    @Expose
    private String _3g;
    private String temperature;
    private String self_reporting_history;
    private boolean tracking_seconds;
    private String altitude;
    /**
     * This field is public and has no accessor, so other code reads and writes it directly. In the
     * parcel it is not stored at its declaration position: it is an int placed near the end, after
     * gsm_sleep_mode.
     */
    public int minimal_tracking_interval_for_second;
    private String scheduled_sleep;
    private String light_sensor;
    private String circular_fence;

    /**
     * The hyphen in "protocol-v2" is not allowed in a Java identifier, hence the explicit name
     * mapping.
     */
    @SerializedName("protocol-v2")
    @Expose
    private String protocolV2;
    /**
     * leicaa and somitomoa hold string forms, while leica and somitomo below hold separate boolean
     * forms. The overloaded accessors further down choose between them by parameter or return
     * type, so the two forms are never synchronised.
     */
    private String leicaa;
    private String somitomoa;
    private boolean leica;
    private boolean somitomo;
    private String device_proximity;
    private String manual_flight_mode;
    private String beep_sound;
    private String flight_mode;
    private String wifi_safe_zone;
    private String auto_flight_mode;
    private String gsm_disabled;
    /**
     * gsm_sleep_mode, _4g and fotw are public and have no accessors; callers use the fields
     * directly.
     */
    public String gsm_sleep_mode;
    /**
     * Like "3g", the key "4g" needs the annotation because it begins with a digit.
     */
    @SerializedName("4g")
    @Expose
    public String _4g;
    public String fotw;

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel produced them.
     * Each boolean comes back from a single byte, where any nonzero byte means true. Strings that
     * were written as null come back as null. CREATOR calls this when unparceling.
     */
    protected FeaturesModel(Parcel in) {
        rl_keys = in.readString();
        sos_button = in.readString();
        remote_shutdown = in.readString();
        remote_restart = in.readString();
        remote_start = in.readString();
        bluetooth = in.readString();
        _3g = in.readString();
        temperature = in.readString();
        self_reporting_history = in.readString();
        // tracking_seconds was written as 1 or 0, so the != 0 test turns it back into true or
        // false.
        tracking_seconds = in.readByte() != 0;
        altitude = in.readString();
        scheduled_sleep = in.readString();
        light_sensor = in.readString();
        circular_fence = in.readString();
        protocolV2 = in.readString();
        leicaa = in.readString();
        somitomoa = in.readString();
        leica = in.readByte() != 0;
        somitomo = in.readByte() != 0;
        device_proximity = in.readString();
        manual_flight_mode = in.readString();
        beep_sound = in.readString();
        flight_mode = in.readString();
        wifi_safe_zone = in.readString();
        auto_flight_mode = in.readString();
        gsm_disabled = in.readString();
        gsm_sleep_mode = in.readString();
        // This int sits between gsm_sleep_mode and _4g here and in writeToParcel. Moving it on
        // only one side would misalign every read that follows.
        minimal_tracking_interval_for_second = in.readInt();
        _4g = in.readString();
        fotw = in.readString();
    }

    /**
     * Writes every field in the order the Parcel constructor reads them, with each boolean
     * becoming byte 1 or 0. For example, leica true is written as 1 and read back as true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rl_keys);
        dest.writeString(sos_button);
        dest.writeString(remote_shutdown);
        dest.writeString(remote_restart);
        dest.writeString(remote_start);
        dest.writeString(bluetooth);
        dest.writeString(_3g);
        dest.writeString(temperature);
        dest.writeString(self_reporting_history);
        dest.writeByte((byte) (tracking_seconds ? 1 : 0));
        dest.writeString(altitude);
        dest.writeString(scheduled_sleep);
        dest.writeString(light_sensor);
        dest.writeString(circular_fence);
        dest.writeString(protocolV2);
        dest.writeString(leicaa);
        dest.writeString(somitomoa);
        dest.writeByte((byte) (leica ? 1 : 0));
        dest.writeByte((byte) (somitomo ? 1 : 0));
        dest.writeString(device_proximity);
        dest.writeString(manual_flight_mode);
        dest.writeString(beep_sound);
        dest.writeString(flight_mode);
        dest.writeString(wifi_safe_zone);
        dest.writeString(auto_flight_mode);
        dest.writeString(gsm_disabled);
        dest.writeString(gsm_sleep_mode);
        dest.writeInt(minimal_tracking_interval_for_second);
        dest.writeString(_4g);
        dest.writeString(fotw);
    }

    /**
     * Returns 0 because none of the written values are file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray just allocates an array of the requested size, filled with nulls.
     */
    public static final Creator<FeaturesModel> CREATOR = new Creator<FeaturesModel>() {
        @Override
        public FeaturesModel createFromParcel(Parcel in) {
            return new FeaturesModel(in);
        }

        @Override
        public FeaturesModel[] newArray(int size) {
            return new FeaturesModel[size];
        }
    };

    /**
     * 
     * @return
     *     The rlKeys
     */
    public String getRl_keys() {
        return rl_keys;
    }

    /**
     * 
     * @param rlKeys
     *     The rl_keys
     */
    public void setRl_keys(String rlKeys) {
        this.rl_keys = rlKeys;
    }

    /**
     * 
     * @return
     *     The sosButton
     */
    public String getSos_button() {
        return sos_button;
    }

    /**
     * 
     * @param sosButton
     *     The sos_button
     */
    public void setSos_button(String sosButton) {
        this.sos_button = sosButton;
    }

    /**
     * 
     * @return
     *     The remoteShutdown
     */
    public String getRemote_shutdown() {
        return remote_shutdown;
    }

    /**
     * 
     * @param remoteShutdown
     *     The remote_shutdown
     */
    public void setRemote_shutdown(String remoteShutdown) {
        this.remote_shutdown = remoteShutdown;
    }

    /**
     * 
     * @return
     *     The remoteRestart
     */
    public String getRemote_restart() {
        return remote_restart;
    }

    /**
     * 
     * @param remoteRestart
     *     The remote_restart
     */
    public void setRemote_restart(String remoteRestart) {
        this.remote_restart = remoteRestart;
    }

    /**
     * 
     * @return
     *     The remoteStart
     */
    public String getRemote_start() {
        return remote_start;
    }

    /**
     * 
     * @param remoteStart
     *     The remote_start
     */
    public void setRemote_start(String remoteStart) {
        this.remote_start = remoteStart;
    }

    /**
     * 
     * @return
     *     The bluetooth
     */
    public String getBluetooth() {
        return bluetooth;
    }

    /**
     * 
     * @param bluetooth
     *     The bluetooth
     */
    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    /**
     * 
     * @return
     *     The _3g
     */
    public String get_3g() {
        return _3g;
    }

    /**
     * 
     * @param _3g
     *     The 3g
     */
    public void set_3g(String _3g) {
        this._3g = _3g;
    }

    /**
     * 
     * @return
     *     The temperature
     */
    public String getTemperature() {
        return temperature;
    }

    /**
     * 
     * @param temperature
     *     The temperature
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * 
     * @return
     *     The selfReportingHistory
     */
    public String getSelf_reporting_history() {
        return self_reporting_history;
    }

    /**
     * 
     * @param selfReportingHistory
     *     The self_reporting_history
     */
    public void setSelf_reporting_history(String selfReportingHistory) {
        this.self_reporting_history = selfReportingHistory;
    }

    /**
     * 
     * @return
     *     The trackingSeconds
     */
    public boolean getTracking_seconds() {
        // Returns the primitive. If the parsed JSON had no matching key, the field keeps Java's
        // default of false, never null.
        return tracking_seconds;
    }

    /**
     * 
     * @param trackingSeconds
     *     The tracking_seconds
     */
    public void setTracking_seconds(boolean trackingSeconds) {
        this.tracking_seconds = trackingSeconds;
    }

    /**
     *
     * @return
     * The altitude
     */
    public String getAltitude() {
        return altitude;
    }

    /**
     *
     * @param altitude
     * The altitude
     */
    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    /**
     *
     * @return
     *     The sleep
     */
    public String getScheduled_sleep() {
        return scheduled_sleep;
    }

    /**
     *
     * @param sleep
     *     The scheduled_sleep
     */
    public void setScheduled_sleep(String sleep) {
        // The parameter is named sleep, but it sets scheduled_sleep.
        this.scheduled_sleep = sleep;
    }

    /**
     *
     * @return
     *     The light_sensor
     */
    public String getLight_sensor() {
        return light_sensor;
    }

    /**
     *
     * @param light_sensor
     *     The light_sensor
     */
    public void setLight_sensor(String light_sensor) {
        this.light_sensor = light_sensor;
    }

    /**
     *
     * @return
     *     The circular_fence
     */
    public String getCircular_fence() {
        return circular_fence;
    }

    /**
     *
     * @param circular_fence
     *     The circular_fence
     */
    public void setCircular_fence(String circular_fence) {
        this.circular_fence = circular_fence;
    }
    /**
     * 
     * @return
     *     The protocolV2
     */
    public String getProtocolV2() {
        return protocolV2;
    }

    /**
     * 
     * @param protocolV2
     *     The protocol-v2
     */
    public void setProtocolV2(String protocolV2) {
        this.protocolV2 = protocolV2;
    }

    /**
     *
     * @return
     *     The leica
     */
    public String getLeica() {
        // Returns the string field leicaa, not the boolean leica; isLeica gives the boolean. It
        // pairs with setLeica(String).
        return leicaa;
    }

    /**
     * Boolean counterpart of getLeica, backed by leica, which is parceled as a single byte.
     */
    public boolean isLeica() {
        return leica;
    }

    /**
     * setLeica has two overloads. This boolean one writes leica, while setLeica(String) writes
     * leicaa, so the argument type alone decides which field changes.
     */
    public void setLeica(boolean leica) {
        this.leica = leica;
    }

    /**
     * Backed by the boolean somitomo, which is independent of the string returned by getSomitomo.
     */
    public boolean isSomitomo() {
        return somitomo;
    }

    /**
     * Like setLeica, this is overloaded by argument type. A boolean lands here, while a String
     * goes to setSomitomo(String), which updates somitomoa instead.
     */
    public void setSomitomo(boolean somitomo) {
        this.somitomo = somitomo;
    }


    /**
     *
     * @param leica
     *     The leica
     */
    public void setLeica(String leica) {
        // Stores into leicaa and leaves the boolean leica unchanged, so the two forms can
        // disagree.
        this.leicaa = leica;
    }

    /**
     *
     * @return
     *     The somitomo
     */
    public String getSomitomo() {
        // Returns somitomoa, the string form; isSomitomo gives the boolean.
        return somitomoa;
    }

    /**
     *
     * @param somitomo
     *     The somitomo
     */
    public void setSomitomo(String somitomo) {
        // Updates somitomoa only; the boolean somitomo keeps its value.
        this.somitomoa = somitomo;
    }

    /**
     * From here on, each accessor pair reads or writes one string field directly, with no parsing
     * or checks on the value.
     */
    public String getDevice_proximity() {
        return device_proximity;
    }

    public void setDevice_proximity(String device_proximity) {
        this.device_proximity = device_proximity;
    }

    public String getManual_flight_mode() {
        return manual_flight_mode;
    }

    public void setManual_flight_mode(String manual_flight_mode) {
        this.manual_flight_mode = manual_flight_mode;
    }

    public String getBeep_sound() {
        return beep_sound;
    }

    public void setBeep_sound(String beep_sound) {
        this.beep_sound = beep_sound;
    }

    public String getFlight_mode() {
        return flight_mode;
    }

    public void setFlight_mode(String flight_mode) {
        this.flight_mode = flight_mode;
    }

    public String getWifi_safe_zone() {
        return wifi_safe_zone;
    }

    public void setWifi_safe_zone(String wifi_safe_zone) {
        this.wifi_safe_zone = wifi_safe_zone;
    }

    public String getAuto_flight_mode() {
        return auto_flight_mode;
    }

    public void setAuto_flight_mode(String auto_flight_mode) {
        this.auto_flight_mode = auto_flight_mode;
    }

    public String getGsm_disabled() {
        return gsm_disabled;
    }

    public void setGsm_disabled(String gsm_disabled) {
        this.gsm_disabled = gsm_disabled;
    }
}
