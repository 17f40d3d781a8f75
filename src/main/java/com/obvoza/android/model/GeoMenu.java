/*
 * Pairs a display title with a payload string for one entry in a message's buttons list.
 */
package com.obvoza.android.model;

public class GeoMenu {

    public String payload;
    public String title;
}
