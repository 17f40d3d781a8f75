// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** An icon as made by BitmapDescriptorFactory; the public fields tell what it was made from (test hook). */
public final class BitmapDescriptor {
    /** Drawable resource id for fromResource, else 0. */
    public final int resourceId;
    /** The bitmap for fromBitmap, else null. */
    public final Bitmap bitmap;
    /** The hue for defaultMarker, else NaN. */
    public final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
