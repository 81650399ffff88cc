/*
 * Passes each tag and message straight to android.util.Log at the matching level: debug, info,
 * warning and error.
 */
package com.fenlara.m2acore.helpers;

import android.util.Log;

/**
 * The framework's log, over Android's.
 */
public class M2ALog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
