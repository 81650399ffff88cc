/*
 * Warns the user that GPS is off, with a long toast using the m2a_no_gps_alert text.
 */
package com.fenlara.m2acore.maps.business;

import android.app.Activity;

import com.fenlara.m2acore.R;
import com.fenlara.m2acore.helpers.M2AToastHelper;

public class MapAlertBusiness {

    /**
     * Tells the user that GPS is off.
     */
    public static void buildAlertMessageNoGpsToast(Activity activity) {
        M2AToastHelper.showWarningToast(activity, activity.getString(R.string.m2a_no_gps_alert));
    }
}
