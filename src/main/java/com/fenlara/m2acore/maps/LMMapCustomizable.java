package com.fenlara.m2acore.maps;

import com.fenlara.m2acore.maps.models.LMMapStyle;

/**
 * A map that takes a style once it has been parsed.
 */
public interface LMMapCustomizable {
    void retrieveMapTypeCallback(LMMapStyle mapStyle);
}
