/*
 * Only three of the SDK's camera-move builders exist here. Each one works out its position with
 * plain Mercator arithmetic against the stub map's projection and size, not through the SDK's
 * native renderer.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): builds camera
 * moves.
 */
public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                CameraPosition current = mapboxMap.getCameraPosition();
                LatLng target = cameraPosition.target != null ? cameraPosition.target : current.target;
                double zoom = cameraPosition.zoom >= 0 ? cameraPosition.zoom : current.zoom;
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return newCameraPosition(new CameraPosition.Builder().target(latLng).build());
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit in the view, less the padding
     * on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            public CameraPosition getCameraPosition(MapboxMap mapboxMap) {
                double width = Projection.mercatorX(bounds.getLonEast()) - Projection.mercatorX(bounds.getLonWest());
                double height = Projection.mercatorY(bounds.getLatSouth()) - Projection.mercatorY(bounds.getLatNorth());
                double spaceX = Math.max(1, mapboxMap.getProjection().getWidth() - 2 * padding);
                double spaceY = Math.max(1, mapboxMap.getProjection().getHeight() - 2 * padding);
                double scale = Math.min(spaceX / (Projection.TILE_SIZE * width), spaceY / (Projection.TILE_SIZE * height));
                double zoom = Math.log(scale) / Math.log(2);
                zoom = Math.max(mapboxMap.getMinZoom(), Math.min(mapboxMap.getMaxZoom(), zoom));
                LatLng center = new LatLng(
                        Projection.latitude((Projection.mercatorY(bounds.getLatNorth()) + Projection.mercatorY(bounds.getLatSouth())) / 2),
                        (bounds.getLonEast() + bounds.getLonWest()) / 2);
                return new CameraPosition(center, zoom);
            }
        };
    }
}
