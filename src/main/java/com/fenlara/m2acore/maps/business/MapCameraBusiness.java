package com.fenlara.m2acore.maps.business;

import android.support.v4.app.FragmentActivity;

import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.fenlara.m2acore.maps.models.LMPoiItem;

import java.util.ArrayList;

/**
 * Camera moves of a map library.
 *
 * @param <U> the camera update type
 * @param <M> the map type
 * @param <B> the bounds type
 */
public abstract class MapCameraBusiness<U, M, B> {

    public abstract U buildCameraMovement(double lat, double lon, int zoomLevel);

    public abstract U buildCameraMovement(double lat, double lon);

    public abstract U buildCameraMovement(B bounds);

    /**
     * Fits the camera to every POI and itinerary point.
     */
    public abstract void correctCameraBounds(M map, ArrayList<LMPoiItem> poiList,
                                             ArrayList<LMItineraryItem> itineraryList, int zoomLevel);

    public abstract void centerMapFromStyle(LMMapStyle mapStyle, M map);

    protected abstract void centerMapInBounds(LMMapStyle mapStyle, M map);

    public abstract void centerMapInPoint(LMMapStyle mapStyle, M map);

    protected abstract void centerOnMyLocation(FragmentActivity activity, M map);
}
