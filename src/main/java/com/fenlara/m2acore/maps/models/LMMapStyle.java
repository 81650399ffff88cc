package com.fenlara.m2acore.maps.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.fenlara.m2acore.helpers.M2ALog;

import java.io.Serializable;

/**
 * Gson model of a map style; field names are the JSON keys. Coordinates and zoom arrive as strings
 * that the helper methods parse.
 */
public class LMMapStyle implements Serializable {
    private static final String TAG = LMMapStyle.class.getName();

    private String type;
    private String markerStyle;
    private String tour;
    private String maximumZoom;
    private String leftTopCornerLatitude;
    private String leftTopCornerLongitude;
    private String rightBottomCornerLatitude;
    private String rightBottomCornerLongitude;
    private String latitude;
    private String longitude;
    private ZoomEntity zoom;
    /**
     * Primitive, so an absent "view" key leaves 0.
     */
    private int view;
    /**
     * Filled by Gson when the JSON has a "regionBounds" key, otherwise built lazily in
     * getRegionBounds.
     */
    private LMMapBounds regionBounds;
    private String styleId;
    private String markerShape;
    private String augmentedReality;

    /**
     * Gets the "AugmentedReality" attribute.
     *
     * @return string
     */
    public String getAugmentedReality() {
        return augmentedReality;
    }

    /**
     * Sets the "AugmentedReality" attribute.
     */
    public void setAugmentedReality(String augmentedReality) {
        this.augmentedReality = augmentedReality;
    }

    /**
     * Gets the style ID.
     *
     * @return style id
     */
    public String getStyleId() {
        return styleId;
    }

    /**
     * Sets the styleId attribute.
     */
    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    /**
     * Gets the marker shape.
     *
     * @return string
     */
    public String getMarkerShape() {
        return markerShape;
    }

    /**
     * Sets the markerShape attribute.
     */
    public void setMarkerShape(String markerShape) {
        this.markerShape = markerShape;
    }

    public void setZoom(ZoomEntity zoom) {
        this.zoom = zoom;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTour(String tour) {
        this.tour = tour;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMarkerStyle(String markerStyle) {
        this.markerStyle = markerStyle;
    }

    public void setView(int view) {
        this.view = view;
    }

    public static class Builder {

        /**
         * Gson sets fields by reflection, not through the setters. Malformed JSON throws
         * JsonSyntaxException, and an empty string returns null instead of an instance.
         */
        public static LMMapStyle build(@NonNull String json) throws JsonSyntaxException {
            Gson gson = new GsonBuilder().create();
            return gson.fromJson(json, LMMapStyle.class);
        }

    }

    /**
     * Defines the entity zoom
     *
     * @return zoom object
     */
    public ZoomEntity getZoom() {
        return zoom;
    }

    /**
     * Gets the longitude
     *
     * @return string
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * Defines the tour of the map
     *
     * @return string string of tour
     */
    public String getTour() {
        return tour;
    }

    /**
     * Gets the latitude
     *
     * @return string string of latitude
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * defines the maps type
     *
     * @return string string type
     */
    public String getType() {
        return type;
    }

    /**
     * gets the markers style
     *
     * @return string
     */
    public String getMarkerStyle() {
        return markerStyle;
    }

    /**
     * Defines the map's view style
     *
     * @return int int view style
     */
    public int getView() {
        return view;
    }

    /**
     * Defines the zoom level, clamped between 2 and 21 (3 when no zoom is set).
     */
    public int getZoomLevel() throws NumberFormatException {
        ZoomEntity zoom = getZoom();
        int z = 3;

        if (zoom != null && !TextUtils.isEmpty(zoom.getText())) {
            // Example: "25" gives 21 and "0" gives 2, while "abc" throws NumberFormatException.
            // Null or empty text keeps 3.
            z = Integer.parseInt(zoom.getText());
            if (z < 2) {
                z = 2;
            } else if (z > 21) {
                z = 21;
            }
        }

        return z;
    }

    /**
     * Defines the LatLng coordinates
     *
     * @return the coordinates
     * @throws NumberFormatException if the coordinates are not parsable
     */
    @Nullable
    public LMPoiCoord retrievePoiCoord() throws NumberFormatException {
        LMPoiCoord latLng = null;

        // Both coordinates must be non-empty; with only one present the result is null, never a
        // partial point.
        if (!TextUtils.isEmpty(getLatitude()) && !TextUtils.isEmpty(getLongitude())) {
            // Non-numeric text throws NumberFormatException to the caller.
            double lat = Double.parseDouble(getLatitude());
            double lon = Double.parseDouble(getLongitude());

            latLng = new LMPoiCoord(lat, lon);
        }

        return latLng;
    }

    /**
     * Gets the region bounds, building them from the corner coordinates on first access.
     *
     * @return the bounds
     */
    public LMMapBounds getRegionBounds() {
        M2ALog.d(TAG, "getRegionBounds()");
        // Cached after the first successful build. While the builder yields null, it is called
        // again on every access unless setRegionBounds supplied a value.
        if (regionBounds == null) {
            regionBounds = new LMMapBounds.Builder().build(this);
        }

        return regionBounds;
    }

    public void setRegionBounds(LMMapBounds regionBounds) {
        this.regionBounds = regionBounds;
    }

    /**
     * Verifies if the region bounds are set.
     *
     * @return {@code true} if map has bounds
     */
    public boolean hasRegionBounds() {
        // Goes through the lazy getter, so this may build the bounds from the corner fields as a
        // side effect.
        return getRegionBounds() != null;
    }

    /**
     * Gets the map top zoom number
     *
     * @return string
     */
    public String getMaximumZoom() {
        return maximumZoom;
    }

    public void setMaximumZoom(String maximumZoom) {
        this.maximumZoom = maximumZoom;
    }

    /**
     * Gets the left-top corner latitude.
     *
     * @return string
     */
    public String getLeftTopCornerLatitude() {
        return leftTopCornerLatitude;
    }

    public void setLeftTopCornerLatitude(String leftTopCornerLatitude) {
        this.leftTopCornerLatitude = leftTopCornerLatitude;
    }

    /**
     * Gets the left-top corner longitude.
     *
     * @return string
     */
    public String getLeftTopCornerLongitude() {
        return leftTopCornerLongitude;
    }

    public void setLeftTopCornerLongitude(String leftTopCornerLongitude) {
        this.leftTopCornerLongitude = leftTopCornerLongitude;
    }

    /**
     * Gets the right-bottom corner latitude.
     *
     * @return string
     */
    public String getRightBottomCornerLatitude() {
        return rightBottomCornerLatitude;
    }

    public void setRightBottomCornerLatitude(String rightBottomCornerLatitude) {
        this.rightBottomCornerLatitude = rightBottomCornerLatitude;
    }

    /**
     * Gets the right-bottom corner longitude.
     *
     * @return string
     */
    public String getRightBottomCornerLongitude() {
        return rightBottomCornerLongitude;
    }

    public void setRightBottomCornerLongitude(String rightBottomCornerLongitude) {
        this.rightBottomCornerLongitude = rightBottomCornerLongitude;
    }

    /**
     * Nested "zoom" object; getZoomLevel parses its text, and degrees is only held.
     */
    public static class ZoomEntity implements Serializable {
        /**
         * The JSON keys carry an "@" prefix, which a Java field name cannot have.
         */
        @SerializedName("@text")
        private String text;
        @SerializedName("@degrees")
        private String degrees;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getDegrees() {
            return degrees;
        }

        public void setDegrees(String degrees) {
            this.degrees = degrees;
        }
    }
}
