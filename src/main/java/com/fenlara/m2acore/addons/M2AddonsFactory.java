/*
 * Builds an addon from the properties file, which it reads afresh on each get call. A missing file
 * leaves the properties empty, so the Mapbox addon gets a null key and a null style URL. The
 * result is cast unchecked to T, so the caller's T must match the addon type.
 */
package com.fenlara.m2acore.addons;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Builds an addon from its settings in m2a_addons.properties, at the root of the class path.
 */
public class M2AddonsFactory<T> {
    private static final String SETTINGS = "/m2a_addons.properties";

    @SuppressWarnings("unchecked")
    public T get(M2AddonsConstants.ADDONS_NAMES name) {
        Properties settings = new Properties();
        // try-with-resources closes the stream, and getResourceAsStream gives null rather than
        // throwing when the file is absent.
        try (InputStream in = M2AddonsFactory.class.getResourceAsStream(SETTINGS)) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS, e);
        }
        switch (name) {
            case mapbox:
                return (T) new OfflineMapAddon(settings.getProperty("mapbox.key"),
                        settings.getProperty("mapbox.styleUrl"));
            // This is reached only by an enum constant that has no case above.
            default:
                return null;
        }
    }
}
