// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

/** A panorama found at a position, with its links to neighbouring panoramas. */
public final class StreetViewPanoramaLocation {
    public final StreetViewPanoramaLink[] links;

    public StreetViewPanoramaLocation(StreetViewPanoramaLink[] links) { this.links = links; }
}
