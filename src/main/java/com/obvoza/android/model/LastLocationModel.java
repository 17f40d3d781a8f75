/*
 * Last known location of one device as plain public fields, with the numbers as floats and the
 * update time and altitude as strings.
 */
package com.obvoza.android.model;

public class LastLocationModel
{
    public int device_id;
    public float battery;
    public float speed;
    public float latitude;
    public float longitude;
    public float is_triangulated;
    public float loc_type;
    public String updated;
    public String altitude = null;
}
