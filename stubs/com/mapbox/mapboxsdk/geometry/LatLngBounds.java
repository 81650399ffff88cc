package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its native renderer can't run here): the box between
 * two latitudes and two longitudes.
 */
public class LatLngBounds {
    private final double latNorth;
    private final double lonEast;
    private final double latSouth;
    private final double lonWest;

    LatLngBounds(double latNorth, double lonEast, double latSouth, double lonWest) {
        this.latNorth = latNorth;
        this.lonEast = lonEast;
        this.latSouth = latSouth;
        this.lonWest = lonWest;
    }

    public double getLatNorth() {
        return latNorth;
    }

    public double getLatSouth() {
        return latSouth;
    }

    public double getLonEast() {
        return lonEast;
    }

    public double getLonWest() {
        return lonWest;
    }

    /**
     * Builds the smallest box that holds every included point, whatever their order.
     */
    public static final class Builder {
        private double north = -90;
        private double south = 90;
        private double east = -180;
        private double west = 180;

        public Builder include(LatLng latLng) {
            north = Math.max(north, latLng.getLatitude());
            south = Math.min(south, latLng.getLatitude());
            east = Math.max(east, latLng.getLongitude());
            west = Math.min(west, latLng.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(north, east, south, west);
        }
    }
}
