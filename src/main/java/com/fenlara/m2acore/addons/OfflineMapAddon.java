package com.fenlara.m2acore.addons;

/**
 * The Mapbox addon's settings: the access token and the map style URL.
 */
public class OfflineMapAddon {
    public final String key;
    private final String styleUrl;

    public OfflineMapAddon(String key, String styleUrl) {
        this.key = key;
        this.styleUrl = styleUrl;
    }

    public String getStyleUrl() {
        return styleUrl;
    }
}
