/*
 * Request body whose preferences object starts non-null, with accurate_location false.
 */
package com.obvoza.android.model;

public class PreciseLocationRequest
{
 public PreferencesAccurateLocation preferences;

    public PreciseLocationRequest()
    {
        this.preferences = new PreferencesAccurateLocation();
    }
}
