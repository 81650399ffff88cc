package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): a line on the map.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options) {
        this.points = options.getPoints();
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
