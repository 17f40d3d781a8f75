/*
 * One measurement sample with position, altitude, speed, battery, hdop and a moving flag; the
 * latitude and longitude deltas are kept as strings.
 */
package com.obvoza.android.model;

public class MqqtDeviceMeasurements
{
    public float altitude;
    public boolean isMoving;
    public float longitude;
    public String deltalongitude;
    public float speed;
    public float battery;
    public float latitude;
    public float hdop;
    public String deltalatitude;
}
