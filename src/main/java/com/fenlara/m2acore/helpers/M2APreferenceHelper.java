/*
 * Stores two flags in a private preferences file: whether the offline map is downloaded, and
 * whether the download popup has been shown. Each save writes through apply(), which commits in
 * the background, and a read straight after still sees the new value. Each read defaults to false
 * when the flag was never saved, so the initial state is not downloaded and not shown.
 */
package com.fenlara.m2acore.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The framework's saved flags, in the app's shared preferences.
 */
public class M2APreferenceHelper {
    private static final String PREFERENCES_NAME = "m2a_preferences";
    private static final String KEY_OFFLINE_MAP_DOWNLOADED = "offline_map_downloaded";
    private static final String KEY_OFFLINE_MAP_DOWNLOAD_POPUP_SHOWED = "offline_map_download_popup_showed";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void saveOfflineMapIsDownloaded(Context context, boolean downloaded) {
        getPreferences(context).edit().putBoolean(KEY_OFFLINE_MAP_DOWNLOADED, downloaded).apply();
    }

    public static boolean isOfflineMapDownloaded(Context context) {
        return getPreferences(context).getBoolean(KEY_OFFLINE_MAP_DOWNLOADED, false);
    }

    public static void saveOfflineMapDownloadPopupIsShowed(Context context, boolean showed) {
        getPreferences(context).edit().putBoolean(KEY_OFFLINE_MAP_DOWNLOAD_POPUP_SHOWED, showed).apply();
    }

    public static boolean isOfflineMapDownloadPopupShowed(Context context) {
        return getPreferences(context).getBoolean(KEY_OFFLINE_MAP_DOWNLOAD_POPUP_SHOWED, false);
    }
}
