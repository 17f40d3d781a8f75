// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromResource(int resourceId) { return new BitmapDescriptor(resourceId, null, Float.NaN); }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("null bitmap");
        return new BitmapDescriptor(0, image, Float.NaN);
    }

    /** The default pin (red, hue 0). */
    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(0, null, 0f); }

    public static BitmapDescriptor defaultMarker(float hue) {
        if (hue < 0f || hue >= 360f) throw new IllegalArgumentException("hue must be in [0, 360): " + hue);
        return new BitmapDescriptor(0, null, hue);
    }
}
