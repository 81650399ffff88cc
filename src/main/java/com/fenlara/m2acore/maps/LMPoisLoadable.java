package com.fenlara.m2acore.maps;

import java.util.ArrayList;

/**
 * Takes the markers built for the POIs, on the main thread.
 *
 * @param <T> the map library's marker type
 */
public interface LMPoisLoadable<T> {
    void poisLoadedCallback(final ArrayList<T> markers);
}
