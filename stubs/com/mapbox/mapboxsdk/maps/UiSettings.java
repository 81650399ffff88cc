package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): which gestures
 * the map takes.
 */
public final class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        scrollGesturesEnabled = enabled;
    }

    boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
