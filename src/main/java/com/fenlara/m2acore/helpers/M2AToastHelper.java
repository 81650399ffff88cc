package com.fenlara.m2acore.helpers;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages to the user: plain ones briefly, warnings for longer.
 */
public class M2AToastHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showWarningToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
