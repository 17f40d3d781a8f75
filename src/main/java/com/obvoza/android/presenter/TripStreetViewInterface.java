/*
 * Passes latitude and longitude doubles on a date click, in that order.
 */
package com.obvoza.android.presenter;

public interface TripStreetViewInterface {
    void onDateClick(double lat, double lng);
}
