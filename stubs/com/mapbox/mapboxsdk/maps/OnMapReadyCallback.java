package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): told when the
 * map can be used.
 */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
