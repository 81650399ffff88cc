package com.mapbox.mapboxsdk.annotations;

import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): a marker on the
 * map, with the info window view that selecting it opened.
 */
public class Marker {
    private final LatLng position;
    private final String title;
    private final Icon icon;
    private View infoWindow;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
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

    public View getInfoWindow() {
        return infoWindow;
    }

    public void setInfoWindow(View infoWindow) {
        this.infoWindow = infoWindow;
    }
}
