package com.fenlara.m2acore.maps.adapters;

import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiCoord;

import java.util.ArrayList;

/**
 * Converts the framework's map models into a map library's point and bounds types.
 *
 * @param <L> the point type
 * @param <B> the bounds type
 */
public abstract class LatLngAdapter<L, B> {

    public abstract L getLatLngFromPoiCoord(LMPoiCoord lmPoiCoord);

    public abstract B getLatLngBoundsFromMapStyle(LMMapStyle mapStyle);

    public abstract B buildLatLngBoundsFromPoiCoordsList(ArrayList<LMPoiCoord> lmPoisCoords);
}
