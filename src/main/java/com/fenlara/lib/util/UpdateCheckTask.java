/*
 * Fetches a JSON summary on a background thread from the URL in the summary_url string resource,
 * then compares its android.latestBuild value with the installed versionCode on the main thread.
 * Subclasses supply onUpdate and onNoUpdate, and exactly one of them runs after each execution.
 * The context is read in both phases, so one replaced through setContext before completion is used
 * for the version lookup.
 */
package com.fenlara.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.fenlara.lib.R;
import com.fenlara.m2acore.helpers.M2ALog;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class UpdateCheckTask<C extends Context> extends AsyncTask<Void, Void, JSONObject> {
    private final String TAG = UpdateCheckTask.class.getName();

    private C context;

    public UpdateCheckTask(C context) {
        this.context = context;
    }

    public void setContext(C context) {
        this.context = context;
    }

    protected C getContext() {
        return context;
    }

    @Override
    protected JSONObject doInBackground(final Void... params) {
        // Stays null when offline or when the URL is blank, and onPostExecute then skips the
        // comparison and reports no update.
        JSONObject updates = null;
        String url = context.getString(R.string.summary_url);

        if (NetworkHelper.isOnline() && url != null && !url.trim().isEmpty()) {
            try {
                // Set to an empty object before the request, so a failed call, an error status or
                // unparsable body returns an empty object rather than null. The missing "android"
                // key then leaves no update.
                updates = new JSONObject();

                final OkHttpClient client = new OkHttpClient();
                // Connect and read each time out after 10 seconds.
                client.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
                client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
                final Request request = new Request.Builder().url(url).build();

                final Response response = client.newCall(request).execute();

                try {
                    if (response.isSuccessful()) {
                        final InputStream is = response.body().byteStream();
                        final InputStreamReader isr = new InputStreamReader(is);
                        final BufferedReader buffer = new BufferedReader(isr, 2048);
                        String s;
                        StringBuilder res = new StringBuilder();
                        // readLine drops line terminators, so lines are joined without breaks,
                        // which JSON does not need between tokens.
                        while ((s = buffer.readLine()) != null) {
                            res.append(s);
                        }

                        updates = new JSONObject(res.toString());

                        is.close();
                        isr.close();
                        buffer.close();
                    }
                } finally {
                    // Closed on every path, an error status or a failed read included.
                    response.body().close();
                }
            } catch (Exception e) {
                M2ALog.e(TAG, "Error getting summary.json:   " + Log.getStackTraceString(e));
            }
        }

        return updates;
    }

    protected abstract void onUpdate();

    protected abstract void onNoUpdate();

    @Override
    protected void onPostExecute(JSONObject updates) {
        int newVersion;
        // Starting at Integer.MAX_VALUE means a failed package lookup leaves nothing greater, so
        // no update is reported.
        int curVersion = Integer.MAX_VALUE;
        boolean updateExists = false;

        if (updates != null) {
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                curVersion = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // Ignore
            }

            // Defaulting to the current version makes a missing or malformed latestBuild compare
            // equal, giving no update.
            newVersion = curVersion;

            try {
                newVersion = updates.getJSONObject("android").getInt("latestBuild");
            } catch (Exception e) {
                M2ALog.w(TAG, "Cannot parse the update code: " + e.getLocalizedMessage());
            }

            // Strictly greater: installed 41 with latestBuild 42 reports an update, while 42
            // against 42 does not.
            updateExists = newVersion > curVersion;
        }

        if (updateExists) {
            onUpdate();
        } else {
            onNoUpdate();
        }
    }
}
