package com.mapbox.mapboxsdk.offline;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its tile downloader can't run here): a region to take
 * offline, as a box, a style and a zoom range.
 */
public class OfflineTilePyramidRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;

    /**
     * The pixel ratio sets the tiles' resolution, not their number, so this stand-in does not keep it.
     */
    public OfflineTilePyramidRegionDefinition(String styleURL, LatLngBounds bounds, double minZoom, double maxZoom,
                                              float pixelRatio) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
    }

    public String getStyleURL() {
        return styleURL;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    /**
     * The number of map tiles that the bounds cover at each whole zoom from the minimum to the
     * maximum.
     */
    long countTiles() {
        long count = 0;
        for (int zoom = (int) Math.floor(minZoom); zoom <= (int) Math.floor(maxZoom); zoom++) {
            long tiles = 1L << zoom;
            long west = tileIndex(Projection.mercatorX(bounds.getLonWest()), tiles);
            long east = tileIndex(Projection.mercatorX(bounds.getLonEast()), tiles);
            long north = tileIndex(Projection.mercatorY(bounds.getLatNorth()), tiles);
            long south = tileIndex(Projection.mercatorY(bounds.getLatSouth()), tiles);
            count += (east - west + 1) * (south - north + 1);
        }
        return count;
    }

    private static long tileIndex(double share, long tiles) {
        return Math.max(0, Math.min(tiles - 1, (long) Math.floor(share * tiles)));
    }
}
