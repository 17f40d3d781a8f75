/*
 * Parsed form of a device message: settings and flags as strings or floats, plus a list of
 * MqqtDeviceMeasurements that is empty by default.
 */
package com.obvoza.android.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ParseMessage
{
    public String raw;
    public String accuracy;
    /**
     * The JSON key "Extra Bytes" contains a space and cannot be a Java field name, so Gson maps it
     * onto bytes through this annotation.
     */
    @SerializedName("Extra Bytes")
    public String bytes;

    public float setSamplesPerReport;
    public float device_id;
    public float setSampleTime;
    public ArrayList<MqqtDeviceMeasurements> measurements = new ArrayList<>();
    public String deltaCompression;
    public String sentBattery;
    public String sentIsDeviceMoving;
    public String sentSpeed;
    public String sentHdop;
    public String sentDeviceId;
    public String buffer;
    public String sentAltitude;
    public String isSampleTimeInMinutes;

}
