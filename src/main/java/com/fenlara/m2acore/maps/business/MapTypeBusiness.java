package com.fenlara.m2acore.maps.business;

import android.os.AsyncTask;

import com.fenlara.m2acore.helpers.M2ALog;
import com.fenlara.m2acore.maps.LMMapCustomizable;
import com.fenlara.m2acore.maps.models.LMMapStyle;
import com.google.gson.JsonSyntaxException;

public class MapTypeBusiness {
    private static final String TAG = MapTypeBusiness.class.getName();

    /**
     * this method spawn an async thread, and when the parsing process is done, it calls back
     * the mapCustomizable.retrieveMapTypeCallback method.
     */
    public static void retrieveTypeFromJsonAsync(final String json, final LMMapCustomizable mapCustomizable) {
        M2ALog.d(TAG, "retrieveTypeFromJsonAsync()");

        // Parses on a background thread. The callback runs on the main thread and only when
        // parsing produced a style. Gson yields null for empty input, and malformed JSON is logged
        // and skipped, so no callback follows in those cases.
        new AsyncTask<Void, Void, Void>() {
            LMMapStyle mapStyle;

            @Override
            protected Void doInBackground(Void... params) {
                M2ALog.d(TAG, "doInBackground()");
                // Names the worker thread so log lines from this job can be told apart.
                Thread.currentThread().setName("retrieveTypeFromJsonAsync");
                try {
                    mapStyle = LMMapStyle.Builder.build(json);
                } catch (JsonSyntaxException e) {
                    M2ALog.e(TAG, "Malformed map style: " + e.getMessage());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                M2ALog.d(TAG, "onPostExecute()");
                super.onPostExecute(o);

                if (mapStyle != null) {
                    mapCustomizable.retrieveMapTypeCallback(mapStyle);
                }
            }
        }.execute();
    }
}
