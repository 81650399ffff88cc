package com.mapbox.mapboxsdk.maps;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): which gestures
 * the map takes. This stand-in does not rotate, so only the drag gesture is kept.
 */
public final class UiSettings {
    private boolean scrollGesturesEnabled = true;

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }
}
