/*
 * Same shape as GeoData, but its list holds GeoMessage2 entries and starts empty.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class GeoData2 {
    public String intent;
    public ArrayList<GeoMessage2> messages = new ArrayList<>();
}
