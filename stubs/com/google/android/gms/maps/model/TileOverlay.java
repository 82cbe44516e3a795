/*
 * Stand-in for Google Maps' TileOverlay: a layer of tiles on a GoogleMap, made by
 * GoogleMap.addTileOverlay (app code does not construct it). Nothing asks it for tiles.
 *
 * Host hook: getTileProvider() returns the provider it was added with, so a host or test can ask
 * it for tiles.
 */
package com.google.android.gms.maps.model;

public final class TileOverlay {

    private final TileProvider tileProvider;

    public TileOverlay(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    /** Host hook: the provider this overlay was added with. */
    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
