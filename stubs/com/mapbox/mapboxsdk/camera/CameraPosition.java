package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): where the camera
 * looks and how close. A zoom of -1 leaves the map's zoom as it is.
 */
public final class CameraPosition {
    public final LatLng target;
    public final double zoom;

    public CameraPosition(LatLng target, double zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private double zoom = -1;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
