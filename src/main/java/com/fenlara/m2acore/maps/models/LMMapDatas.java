package com.fenlara.m2acore.maps.models;

import java.util.ArrayList;

/**
 * What the map shows: its POIs, its itineraries and the key of the POI to zoom on, if any.
 */
public class LMMapDatas {
    public ArrayList<LMPoiItem> poiList;
    public ArrayList<LMItineraryItem> itineraryItemArrayList;
    public String selectedItemKey;

    public LMMapDatas(ArrayList<LMPoiItem> poiList, ArrayList<LMItineraryItem> itineraryItemArrayList,
                      String selectedItemKey) {
        this.poiList = poiList;
        this.itineraryItemArrayList = itineraryItemArrayList;
        this.selectedItemKey = selectedItemKey;
    }
}
