// Stand-in for the Google Maps SDK (play-services-maps draws through the Google Play services app, absent under Robolectric): only the members this app and android-maps-utils call.
package com.google.android.gms.maps.model;

/** A tile layer on a GoogleMap; the stand-in asks its provider for no tiles, as it draws nothing. */
public final class TileOverlay {
    private final TileProvider tileProvider;

    /** Made by GoogleMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions options) {
        this.tileProvider = options.tileProvider;
    }

    /** The provider it was made with (test hook). */
    public TileProvider getTileProvider() { return tileProvider; }
}
