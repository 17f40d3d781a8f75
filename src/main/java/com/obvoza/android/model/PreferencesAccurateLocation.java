/*
 * Holds one accurate_location flag, which stays false until set.
 */
package com.obvoza.android.model;

public class PreferencesAccurateLocation
{
 public boolean accurate_location;

    public PreferencesAccurateLocation()
    {

    }
}
