/*
 * Gives every framework dialog the same plain AlertDialog.Builder, over the caller's activity.
 */
package com.fenlara.m2acore.helpers;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Builds the framework's alert dialogs.
 */
public class M2AAlertDialogHelper {

    public static AlertDialog.Builder getBuilder(Activity activity) {
        return new AlertDialog.Builder(activity);
    }
}
