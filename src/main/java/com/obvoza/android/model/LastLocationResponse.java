/*
 * Wraps a list of LastLocationModel entries, which is empty rather than null when the object is
 * created.
 */
package com.obvoza.android.model;

import java.util.ArrayList;

public class LastLocationResponse
{
    public ArrayList<LastLocationModel> deviceLastLocations = new ArrayList<>();
}
