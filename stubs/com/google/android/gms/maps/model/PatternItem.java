// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

/** One element of a stroke pattern; equal when of the same kind and length. */
public class PatternItem {
    final float length;

    PatternItem(float length) { this.length = length; }

    @Override
    public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((PatternItem) o).length == length; }

    @Override
    public int hashCode() { return getClass().hashCode() * 31 + Float.floatToIntBits(length); }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + length + "]"; }
}
