/*
 * Holds the preference values behind Settings: speed-limit, tracking-mode and flight-mode
 * sub-objects, plus flags and two key messages. Each of the three sub-object getters creates and
 * stores an empty instance when its field is null, so callers such as Settings can chain calls on
 * them without null checks. Their setters accept null, and the next get then replaces it with a
 * fresh object. The two message getters turn null into an empty string, and the plain booleans
 * default to false.
 */
package com.obvoza.android.model;

public class SettingsPreferences {

    /**
     * This is null until it is set or first read through getSpeed_limit.
     */
    private Settings_Preferences_SpeedLimit speed_limit;
    private Settings_Preferences_TrackingMode tracking_mode;
    private boolean low_battery;
    private boolean moving_start;
    private boolean right_key;
    private boolean left_key;
    private boolean sos_key;
    private boolean zone_exit;
    private boolean zone_entry;
    private boolean bluetooth_active;
    private boolean light_sensor;
    /**
     * This field is public, so a direct read bypasses the getter and can see null where
     * getRight_key_message would give "".
     */
    public String right_key_message;
    public String left_key_message;
    private boolean device_beep_sound;
    private boolean gsm_disabled;
    private Settings_Preferences_FlightMode flight_mode;
    private boolean device_proximity;

    /**
     * Creates the object on first read and keeps it, so later calls, and any writes made through
     * it, share one instance.
     */
    public Settings_Preferences_SpeedLimit getSpeed_limit() {
        if (speed_limit == null)
            speed_limit = new Settings_Preferences_SpeedLimit();
        return speed_limit;
    }

    public void setSpeed_limit(Settings_Preferences_SpeedLimit speed_limit) {
        this.speed_limit = speed_limit;
    }

    public Settings_Preferences_TrackingMode getTracking_mode() {
        if (tracking_mode == null)
            tracking_mode = new Settings_Preferences_TrackingMode();
        return tracking_mode;
    }

    public void setTracking_mode(Settings_Preferences_TrackingMode tracking_mode) {
        this.tracking_mode = tracking_mode;
    }

    public boolean isLow_battery() {
        return low_battery;
    }

    public void setLow_battery(boolean low_battery) {
        this.low_battery = low_battery;
    }

    public boolean isMoving_start() {
        return moving_start;
    }

    public void setMoving_start(boolean moving_start) {
        this.moving_start = moving_start;
    }

    public boolean isRight_key() {
        return right_key;
    }

    public void setRight_key(boolean right_key) {
        this.right_key = right_key;
    }

    public boolean isLeft_key() {
        return left_key;
    }

    public void setLeft_key(boolean left_key) {
        this.left_key = left_key;
    }

    public boolean isSos_key() {
        return sos_key;
    }

    public void setSos_key(boolean sos_key) {
        this.sos_key = sos_key;
    }

    /**
     * A null message is reported as "", so callers never get null from this getter.
     */
    public String getRight_key_message() {
        return right_key_message == null ? "" : right_key_message;
    }

    public void setRight_key_message(String right_key_message) {
        this.right_key_message = right_key_message;
    }

    public String getLeft_key_message() {
        return left_key_message == null ? "" : left_key_message;
    }

    public void setLeft_key_message(String left_key_message) {
        this.left_key_message = left_key_message;
    }

    public boolean isDevice_beep_sound() {
        return device_beep_sound;
    }

    public void setDevice_beep_sound(boolean device_beep_sound) {
        this.device_beep_sound = device_beep_sound;
    }

    public boolean isLightSensor() {
        return light_sensor;
    }

    public void setLightSensor(boolean lightSensor) {
        light_sensor = lightSensor;
    }

    /**
     * Uses the same lazy creation as getSpeed_limit; Settings writes flight-mode fields straight
     * into the returned instance.
     */
    public Settings_Preferences_FlightMode getFlightMode() {
        if (flight_mode == null) flight_mode = new Settings_Preferences_FlightMode();
        return flight_mode;
    }

    /**
     * null is accepted here; the next getFlightMode call then builds a fresh empty object.
     */
    public void setFlightMode(Settings_Preferences_FlightMode flightMode) {
        flight_mode = flightMode;
    }

    public boolean isDeviceProximityEnabled() {
        return device_proximity;
    }

    public void setDeviceProximity(boolean deviceProximity) {
        device_proximity = deviceProximity;
    }

    /**
     * Prints the sub-objects as stored, without lazy creation, so one that was never read shows as
     * null; the key messages print the raw fields, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "SettingsPreferences{" +
                "speed_limit=" + speed_limit +
                ", tracking_mode=" + tracking_mode +
                ", low_battery=" + low_battery +
                ", moving_start=" + moving_start +
                ", right_key=" + right_key +
                ", left_key=" + left_key +
                ", sos_key=" + sos_key +
                ", right_key_message='" + right_key_message + '\'' +
                ", left_key_message='" + left_key_message + '\'' +
                ", light_sensor=" + light_sensor +
                ", device_beep_sound=" + device_beep_sound +
                ", flight_mode=" + flight_mode +
                ", device_proximity=" + device_proximity +
                '}';
    }
}
