/*
 * Holds a latitude and a longitude as strings, not numbers.
 */
package com.obvoza.android.model;

public class LatLngModel
{
    public String lat;
    public String lng;
}
