package com.fenlara.m2acore.addons;

/**
 * The addons that the framework knows.
 */
public class M2AddonsConstants {

    public enum ADDONS_NAMES {
        mapbox
    }
}
