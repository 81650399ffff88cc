package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): what a new marker
 * is made of.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private Icon icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }
}
