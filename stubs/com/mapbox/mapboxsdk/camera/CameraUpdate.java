package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): a camera move,
 * worked out against the map it is applied to.
 */
public interface CameraUpdate {
    CameraPosition getCameraPosition(MapboxMap mapboxMap);
}
