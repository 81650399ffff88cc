/*
 * All state stays in memory, and each listener is called at once on the caller's thread.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): keeps the map's
 * state (camera, markers, lines, style, listeners) without drawing it. Camera moves apply at once.
 */
public final class MapboxMap {
    private final MapView mapView;
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private double minZoom = 0;
    private double maxZoom = 20;
    private String styleUrl;
    private boolean myLocationEnabled;
    private OnCameraChangeListener onCameraChangeListener;
    private OnFlingListener onFlingListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(mapView, this);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The duration is ignored, so the camera takes the update's final position at once; the SDK
     * animates over durationMs.
     */
    public void animateCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    /**
     * The duration is ignored here as well, so there is no timed ease as in the SDK.
     */
    public void easeCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    private void moveCamera(CameraUpdate update) {
        CameraPosition position = update.getCameraPosition(this);
        double zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        cameraPosition = new CameraPosition(position.target, zoom);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only the URL is kept; no style is fetched, where the SDK loads and renders the style from
     * this URL.
     */
    public void setStyle(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public Marker addMarker(@NonNull MarkerOptions markerOptions) {
        Marker marker = new Marker(markerOptions);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(@NonNull PolylineOptions polylineOptions) {
        Polyline polyline = new Polyline(polylineOptions);
        polylines.add(polyline);
        return polyline;
    }

    public void removeMarker(@NonNull Marker marker) {
        markers.remove(marker);
    }

    public void removePolyline(@NonNull Polyline polyline) {
        polylines.remove(polyline);
    }

    /**
     * A copy, so that callers may remove markers while walking through it.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Opens the marker's info window, the way a tap on the marker does: the adapter gives its view,
     * and a click on that view goes to the info window click listener.
     */
    public void selectMarker(@NonNull final Marker marker) {
        View infoWindow = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (infoWindow != null) {
            infoWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onInfoWindowClickListener != null) {
                        onInfoWindowClickListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        marker.setInfoWindow(infoWindow);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The device's last known location while my-location is enabled, else null.
     */
    @Nullable
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void setOnCameraChangeListener(@Nullable OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnFlingListener(@Nullable OnFlingListener listener) {
        onFlingListener = listener;
    }

    public void setInfoWindowAdapter(@Nullable InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(@Nullable OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    void onFling() {
        if (onFlingListener != null) {
            onFlingListener.onFling();
        }
    }

    /**
     * Moves the camera by a drag of the given pixels, as a finger on the map does.
     */
    void scrollBy(float distanceX, float distanceY) {
        if (!uiSettings.isScrollGesturesEnabled()) {
            return;
        }
        double worldSize = Projection.TILE_SIZE * Math.pow(2, cameraPosition.zoom);
        double x = Projection.mercatorX(cameraPosition.target.getLongitude()) + distanceX / worldSize;
        double y = Projection.mercatorY(cameraPosition.target.getLatitude()) + distanceY / worldSize;
        LatLng target = new LatLng(Projection.latitude(y), x * 360 - 180);
        moveCamera(com.mapbox.mapboxsdk.camera.CameraUpdateFactory.newLatLng(target));
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnFlingListener {
        void onFling();
    }

    public interface InfoWindowAdapter {
        @Nullable
        View getInfoWindow(@NonNull Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(@NonNull Marker marker);
    }
}
