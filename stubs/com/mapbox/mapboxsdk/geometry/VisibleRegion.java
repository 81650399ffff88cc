package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): the area that the
 * map view shows.
 */
public class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
