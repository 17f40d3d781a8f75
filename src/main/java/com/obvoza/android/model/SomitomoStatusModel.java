/*
 * Holds one device's status: its id, a flight mode kept as text, alarm and locked flags, and a
 * _wait flag beside each of those three states. All fields are package-private, each with a getter
 * and a setter.
 */
package com.obvoza.android.model;

public class SomitomoStatusModel {
    int deviceID;
    /**
     * Unlike the boolean alarm and locked flags, this is a String, and it stays null until set.
     */
    String flightMode;
    boolean alarm;
    boolean locked;
    /**
     * The class ties no logic between a _wait flag and its state; callers set each one on its own.
     */
    boolean flightMode_wait;
    boolean alarm_wait;
    boolean locked_wait;

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public String getFlightMode() {
        return flightMode;
    }

    public void setFlightMode(String flightMode) {
        this.flightMode = flightMode;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isFlightMode_wait() {
        return flightMode_wait;
    }

    public void setFlightMode_wait(boolean flightMode_wait) {
        this.flightMode_wait = flightMode_wait;
    }

    public boolean isAlarm_wait() {
        return alarm_wait;
    }

    public void setAlarm_wait(boolean alarm_wait) {
        this.alarm_wait = alarm_wait;
    }

    public boolean isLocked_wait() {
        return locked_wait;
    }

    public void setLocked_wait(boolean locked_wait) {
        this.locked_wait = locked_wait;
    }
}
