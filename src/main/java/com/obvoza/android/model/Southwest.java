package com.obvoza.android.model;

/**
 * South-west corner of a geo zone's box.
 */
public class Southwest {
    public double lat;
    public double lng;
}
