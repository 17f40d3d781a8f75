package com.obvoza.android.model;

/**
 * North-east corner of a geo zone's box.
 */
public class Northeast {
    public double lat;
    public double lng;
}
