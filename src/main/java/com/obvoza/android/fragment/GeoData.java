package com.obvoza.android.fragment;

/**
 * Title and description holder, separate from the model GeoData the chat uses.
 */
public class GeoData {

    public String title;
    public String description;
}
