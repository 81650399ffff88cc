/*
 * Each answer is posted to the main looper, so a callback runs only after the call has returned.
 */
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its tile downloader can't run here): creates offline
 * regions, answering on the main thread.
 */
public class OfflineManager {
    private static OfflineManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();
    private String accessToken;
    private long tileCountLimit = 6000;

    private OfflineManager() {
    }

    /**
     * The context is ignored, and regions live only in this process's list, whereas the SDK keeps
     * offline regions in a database that survives restarts.
     */
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOfflineMapboxTileCountLimit(long limit) {
        tileCountLimit = limit;
    }

    public void createOfflineRegion(final OfflineTilePyramidRegionDefinition definition, final byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        final String token = accessToken;
        final long limit = tileCountLimit;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onError("An access token is needed to create an offline region");
                } else {
                    OfflineRegion region = new OfflineRegion(definition, metadata, limit);
                    regions.add(region);
                    callback.onCreate(region);
                }
            }
        });
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onList(regions.toArray(new OfflineRegion[0]));
            }
        });
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
