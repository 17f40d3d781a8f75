/*
 * Wraps a GeoData. The no-argument constructor supplies an empty one, while the other stores
 * whatever is passed, null included.
 */
package com.obvoza.android.model;

public class GeoResponse {

    public GeoData data;

    public GeoResponse() {
        data = new GeoData();
    }

    public GeoResponse(GeoData data) {
        new GeoData();
        this.data = data;
    }
}
