/*
 * Gathers every map coordinate into one new list: POI string coordinates are parsed into fresh
 * points, while itinerary points are added as the same objects, not copies.
 */
package com.fenlara.m2acore.maps.business;

import com.fenlara.m2acore.maps.models.LMItineraryItem;
import com.fenlara.m2acore.maps.models.LMPoiCoord;
import com.fenlara.m2acore.maps.models.LMPoiItem;

import java.util.ArrayList;

public class MapPOIsCoordsBusiness {

    /**
     * Every POI's coordinate, then every itinerary point in order. A null list adds nothing.
     */
    public static ArrayList<LMPoiCoord> retrievePOIsAndItinerariesCoordinates(ArrayList<LMPoiItem> poiList,
                                                                             ArrayList<LMItineraryItem> itineraryList) {
        ArrayList<LMPoiCoord> coords = new ArrayList<>();
        if (poiList != null) {
            for (LMPoiItem poiItem : poiList) {
                // getLatitudeD and getLongitudeD parse strings, so a POI with a missing or
                // non-numeric coordinate makes the whole call throw.
                coords.add(new LMPoiCoord(poiItem.getLatitudeD(), poiItem.getLongitudeD()));
            }
        }
        if (itineraryList != null) {
            for (LMItineraryItem itinerary : itineraryList) {
                // addAll needs a non-null pointList on every itinerary.
                coords.addAll(itinerary.getPointList());
            }
        }
        return coords;
    }
}
