/*
 * Reports whether the GPS provider is enabled in the system settings, which says nothing about
 * whether a fix is available.
 */
package com.fenlara.m2acore.helpers;

import android.content.Context;
import android.location.LocationManager;

/**
 * The device's location settings.
 */
public class LocationHelper {

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
