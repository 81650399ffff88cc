package com.fenlara.m2acore.maps.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * A map region's edges, in degrees. Gson fills it from a style's "regionBounds" key, so the field
 * names are the JSON keys.
 */
public class LMMapBounds implements Serializable {
    private double latNorth;
    private double latSouth;
    private double lonEast;
    private double lonWest;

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

    public static class Builder {

        /**
         * Builds the bounds from the style's left-top (north-west) and right-bottom (south-east)
         * corners, or gives null when a corner coordinate is missing. Non-numeric text throws
         * NumberFormatException.
         */
        @Nullable
        public LMMapBounds build(@NonNull LMMapStyle mapStyle) throws NumberFormatException {
            LMMapBounds bounds = null;
            if (!TextUtils.isEmpty(mapStyle.getLeftTopCornerLatitude())
                    && !TextUtils.isEmpty(mapStyle.getLeftTopCornerLongitude())
                    && !TextUtils.isEmpty(mapStyle.getRightBottomCornerLatitude())
                    && !TextUtils.isEmpty(mapStyle.getRightBottomCornerLongitude())) {
                bounds = new LMMapBounds();
                bounds.latNorth = Double.parseDouble(mapStyle.getLeftTopCornerLatitude());
                bounds.lonWest = Double.parseDouble(mapStyle.getLeftTopCornerLongitude());
                bounds.latSouth = Double.parseDouble(mapStyle.getRightBottomCornerLatitude());
                bounds.lonEast = Double.parseDouble(mapStyle.getRightBottomCornerLongitude());
            }
            return bounds;
        }
    }
}
