/*
 * Wraps a device's id, name and SettingsPreferences object and offers flat accessors over the
 * preference fields. Every reader first checks preferences for null and then falls back to false,
 * 0, 0L, an empty string or null. Every writer instead creates an empty SettingsPreferences on
 * demand and writes into it. The nested speed-limit, tracking-mode and flight-mode objects come
 * from SettingsPreferences getters that create them when absent, so even a read can attach a new
 * empty sub-object to an existing preferences instance.
 */
package com.obvoza.android.model;

public class Settings {
    private int id;
    private String name;
    /**
     * This is null until setPreferences or the first setter call creates it; the readers treat
     * null as all defaults.
     */
    private SettingsPreferences preferences;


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

    public SettingsPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(SettingsPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * When preferences exists, getSpeed_limit creates and stores an empty speed-limit object if
     * none is there, so this read can change state.
     */
    public boolean isSpeedLimitAlarm() {
        return preferences != null && preferences.getSpeed_limit().isEnable();
    }

    public boolean isLowBatteryAlarm() {
        return preferences != null && preferences.isLow_battery();
    }

    /**
     * Creates preferences on first use so that a setter never fails on a fresh Settings; the same
     * guard opens each setter below.
     */
    public void setLow_battery(boolean low_battery) {
        if (preferences == null)
            preferences = new SettingsPreferences();
        this.preferences.setLow_battery(low_battery);
    }

    public boolean isMovingStart() {
        return preferences != null && preferences.isMoving_start();
    }

    public void setMoving_start(boolean moving_start) {
        if (preferences == null)
            preferences = new SettingsPreferences();
        this.preferences.setMoving_start(moving_start);
    }

    public boolean isRightKey() {
        return preferences != null && preferences.isRight_key();
    }

    public void setRight_key(boolean right_key) {
        if (preferences == null)
            preferences = new SettingsPreferences();
        this.preferences.setRight_key(right_key);
    }

    public boolean isLeftKey() {
        return preferences != null && preferences.isLeft_key();
    }

    public void setLeft_key(boolean left_key) {
        if (preferences == null)
            preferences = new SettingsPreferences();
        this.preferences.setLeft_key(left_key);
    }

    public boolean isSosKey() {
        return preferences != null && preferences.isSos_key();
    }

    public void setSos_key(boolean sos_key) {
        if (preferences == null)
            preferences = new SettingsPreferences();
        this.preferences.setSos_key(sos_key);
    }

    /**
     * Returns a boxed Integer: with no preferences it boxes the literal 0, and otherwise it
     * returns whatever getValue yields.
     */
    public Integer getSpeedLimitAlarmValue() {
        return preferences != null ? preferences.getSpeed_limit().getValue() : 0;
    }

    /**
     * Returns the sample rate; a preferences object without a tracking mode gets a fresh one whose
     * rate is 0.
     */
    public int getTrackingMode() {
        return preferences != null ? preferences.getTracking_mode().getSample_rate() : 0;
    }

    /**
     * Writes all three tracking fields at once: the given rate, 1 sample per report and the text
     * "minutes". For example, setTracking_mode(5) leaves 5, 1 and "minutes".
     */
    public void setTracking_mode(int tracking_mode) {

        if (this.preferences == null)
            this.preferences = new SettingsPreferences();

        Settings_Preferences_TrackingMode settings_preferences_trackingMode = this.preferences.getTracking_mode();
        settings_preferences_trackingMode.setSample_rate(tracking_mode);
        settings_preferences_trackingMode.setSamples_per_report(1);
        settings_preferences_trackingMode.setTracking_measurment("minutes");
        // getTracking_mode already stored the object it returned, so this call re-stores the same
        // instance.
        this.preferences.setTracking_mode(settings_preferences_trackingMode);
    }

    public void setSpeedLimitAlarmValue(int value) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();

        // Fetching through the getter creates and stores the speed-limit object if it is absent,
        // so the set call below only re-stores it; the enable and unit setters work the same way.
        Settings_Preferences_SpeedLimit speedLimit = this.preferences.getSpeed_limit();
        speedLimit.setValue(value);
        this.preferences.setSpeed_limit(speedLimit);
    }

    public void setSpeedLimitAlarm(boolean isSet) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();

        Settings_Preferences_SpeedLimit speedLimit = this.preferences.getSpeed_limit();
        speedLimit.setEnable(isSet);
        this.preferences.setSpeed_limit(speedLimit);
    }

    public void setSpeedUnit(String unit) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();

        Settings_Preferences_SpeedLimit speedLimit = this.preferences.getSpeed_limit();
        speedLimit.setUnit(unit);
        this.preferences.setSpeed_limit(speedLimit);
    }

    /**
     * Returns null when there are no preferences; the second check always passes because
     * getSpeed_limit never returns null.
     */
    public String getSpeedUnit() {
        if (this.preferences != null && this.preferences.getSpeed_limit() != null) {
            return this.preferences.getSpeed_limit().getUnit();
        }
        return null;
    }

    /**
     * The match is case-sensitive: "mph" gives true, while "MPH", any other unit and null give
     * false.
     */
    public boolean isSpeedUnitMph() {
        String speedUnit = getSpeedUnit();
        if ("mph".equals(speedUnit)) {
            return true;
        }
        return false;
    }

    /**
     * Never returns null: it gives "" when there are no preferences, and SettingsPreferences also
     * turns a null message into "".
     */
    public String getLeftKeyMessage() {
        if (this.preferences != null)
            return this.preferences.getLeft_key_message();
        return "";
    }

    public void setLeftKeyMessage(String leftKeyMessage) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.setLeft_key_message(leftKeyMessage);
    }

    public String getRightKeyMessage() {
        if (this.preferences != null)
            return this.preferences.getRight_key_message();
        return "";
    }

    public void setRightKeyMessage(String rightKeyMessage) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.setRight_key_message(rightKeyMessage);
    }

    public boolean isBeepSound() {
        return this.preferences != null && this.preferences.isDevice_beep_sound();
    }

    public void setBeepSound(boolean beepSound) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.setDevice_beep_sound(beepSound);
    }

    public boolean isLightSensor() {
        return this.preferences != null && this.preferences.isLightSensor();
    }

    public void setLightSensor(boolean lightSensor) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.setLightSensor(lightSensor);
    }

    /**
     * Like the other flight-mode reads, this may create an empty flight-mode object inside an
     * existing preferences.
     */
    public boolean isFlightModeEnable() {
        return this.preferences != null && this.preferences.getFlightMode().isEnable();
    }

    public void setFlightModeEnable(boolean flightModeEnable) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        // Writes straight into the object that getFlightMode returns, which stays stored in
        // preferences, so no separate set call is needed.
        this.preferences.getFlightMode().setEnable(flightModeEnable);
    }

    /**
     * Returns 0L when there are no preferences; the start is a long, while the duration below is
     * an int.
     */
    public long getFlightModeStart() {
        if (this.preferences == null) return 0L;
        return this.preferences.getFlightMode().getStart();
    }

    public void setFlightModeStart(long flightModeStart) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.getFlightMode().setStart(flightModeStart);
    }

    public int getFlightModeDuration() {
        if (this.preferences == null) return 0;
        return this.preferences.getFlightMode().getDuration();
    }

    public void setFlightModeDuration(int flightModeDuration) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.getFlightMode().setDuration(flightModeDuration);
    }

    public boolean isFlightModeAutomatic() {
        return this.preferences != null && this.preferences.getFlightMode().isAutomatic();
    }

    public void setFlightModeAutomatic(boolean flightModeAutomatic) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.getFlightMode().setAutomatic(flightModeAutomatic);
    }

    /**
     * device_proximity is a plain boolean, so this read creates no sub-object.
     */
    public boolean isDeviceProximityEnabled() {
        return this.preferences != null && this.preferences.isDeviceProximityEnabled();
    }

    public void setDeviceProximity(boolean deviceProximity) {
        if (this.preferences == null)
            this.preferences = new SettingsPreferences();
        this.preferences.setDeviceProximity(deviceProximity);
    }

    /**
     * Prints preferences through its own toString, or "null" when it is absent.
     */
    @Override
    public String toString() {
        return "Settings{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", preferences=" + preferences +
                '}';
    }
}
