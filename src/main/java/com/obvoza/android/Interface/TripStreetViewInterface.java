/*
 * Single callback that passes a latitude and longitude as doubles.
 */
package com.obvoza.android.Interface;

public interface TripStreetViewInterface {

    void onDateClick(double latitude, double longitude);
}
