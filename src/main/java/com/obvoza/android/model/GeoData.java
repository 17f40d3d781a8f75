/*
 * Groups an intent string with its list of GeoMessage entries, which starts empty.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class GeoData {

    public String intent;
    public ArrayList<GeoMessage> messages = new ArrayList<GeoMessage>();
}
