// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

/** A gap of the given length in pixels. */
public final class Gap extends PatternItem {
    public Gap(float length) {
        super(length);
        if (length < 0f) throw new IllegalArgumentException("negative gap length " + length);
    }
}
