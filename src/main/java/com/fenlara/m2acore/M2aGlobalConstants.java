package com.fenlara.m2acore;

/**
 * Framework-wide constants.
 */
public class M2aGlobalConstants {
    /**
     * Turns on the debug aids, such as the map's zoom label. Off in a release build.
     */
    public static final boolean IS_IN_DEBUG = false;
}
