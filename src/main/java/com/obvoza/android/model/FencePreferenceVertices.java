/*
 * Holds the northeast and southwest corner points of a rectangular fence. The point references
 * passed in are stored as given, so later changes to those objects show through here.
 */
package com.obvoza.android.model;

public class FencePreferenceVertices {
    private FencePreferencePoint northeast;
    private FencePreferencePoint southwest;

    public FencePreferenceVertices(FencePreferencePoint northeast, FencePreferencePoint southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public FencePreferencePoint getNortheast() {
        return northeast;
    }

    public void setNortheast(FencePreferencePoint northeast) {
        this.northeast = northeast;
    }

    public FencePreferencePoint getSouthwest() {
        return southwest;
    }

    public void setSouthwest(FencePreferencePoint southwest) {
        this.southwest = southwest;
    }
}
