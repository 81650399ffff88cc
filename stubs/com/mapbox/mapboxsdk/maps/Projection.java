package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): turns the camera
 * and the view's size into the visible area, on web-mercator tiles of 256 px.
 */
public class Projection {
    public static final double TILE_SIZE = 256;

    private final MapView mapView;
    private final MapboxMap mapboxMap;

    Projection(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    /**
     * Longitude as a share of the world's width, from 0 (180 W) to 1 (180 E).
     */
    public static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    /**
     * Latitude as a share of the world's height, from 0 at the top to 1 at the bottom.
     */
    public static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    public int getWidth() {
        return mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    public VisibleRegion getVisibleRegion() {
        CameraPosition camera = mapboxMap.getCameraPosition();
        double worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        double halfWidth = getWidth() / 2.0 / worldSize;
        double halfHeight = getHeight() / 2.0 / worldSize;
        double x = mercatorX(camera.target.getLongitude());
        double y = mercatorY(camera.target.getLatitude());
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(latitude(y - halfHeight), (x - halfWidth) * 360 - 180))
                .include(new LatLng(latitude(y + halfHeight), (x + halfWidth) * 360 - 180))
                .build();
        return new VisibleRegion(bounds);
    }
}
