package it.lastminute.offlinemaps;

import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.fenlara.m2acore.maps.LMPoisLoadable;

import java.util.ArrayList;

/**
 * Callback executed when the poi markers generation process is completed.
 */
public interface OffPoisLoadable extends LMPoisLoadable<MarkerOptions> {

    /**
     * Narrows the generic LMPoisLoadable to Mapbox MarkerOptions markers.
     */
    @Override
    void poisLoadedCallback(final ArrayList<MarkerOptions> markers);
}
