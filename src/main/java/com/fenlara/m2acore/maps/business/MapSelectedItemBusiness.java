package com.fenlara.m2acore.maps.business;

import android.support.annotation.Nullable;

import com.fenlara.m2acore.maps.models.LMPoiItem;

import java.util.List;

public class MapSelectedItemBusiness {

    /**
     * The POI whose id is the key, or null when none has it.
     */
    @Nullable
    public LMPoiItem retrieveSelectedItemFromPoiList(List<LMPoiItem> poiList, String key) {
        if (poiList != null && key != null) {
            for (LMPoiItem poiItem : poiList) {
                if (key.equals(poiItem.getMyId())) {
                    return poiItem;
                }
            }
        }
        return null;
    }
}
