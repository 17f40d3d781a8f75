package com.obvoza.android.model;

/**
 * speed_limit of SettingsPreferences. value is null until set.
 */
public class Settings_Preferences_SpeedLimit {
    private boolean enable;
    private String unit;
    private Integer value;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
