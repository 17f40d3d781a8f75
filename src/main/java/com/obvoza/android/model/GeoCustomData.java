/*
 * Holds a payload string and a list of items; the list starts empty rather than null.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class GeoCustomData {

    public String payload;

    public ArrayList<GeoCustomDataItem> data = new ArrayList<GeoCustomDataItem>();
}
