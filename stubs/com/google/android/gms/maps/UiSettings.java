// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps;

/** Keeps the switches; the stand-in draws no controls. */
public final class UiSettings {
    boolean compassEnabled = true, mapToolbarEnabled = true, myLocationButtonEnabled = true;

    UiSettings() {}

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
}
