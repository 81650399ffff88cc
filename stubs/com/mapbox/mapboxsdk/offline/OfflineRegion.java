/*
 * Progress comes from a timer, not from fetched data.
 */
package com.mapbox.mapboxsdk.offline;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its tile downloader can't run here): a region that
 * "downloads" its own tile count on the main looper, a tenth of it every 100 ms, and reports each
 * step to its observer. Nothing is fetched or stored, so the completed size stays 0.
 */
public class OfflineRegion {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    static final long STEP_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OfflineTilePyramidRegionDefinition definition;
    private final long tileCountLimit;
    private final long requiredResourceCount;
    private long completedResourceCount;
    private int downloadState = STATE_INACTIVE;
    private OfflineRegionObserver observer;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            completedResourceCount = Math.min(requiredResourceCount,
                    completedResourceCount + Math.max(1, requiredResourceCount / 10));
            OfflineRegionStatus status = status();
            if (status.isComplete()) {
                downloadState = STATE_INACTIVE;
            } else {
                handler.postDelayed(this, STEP_MS);
            }
            if (observer != null) {
                observer.onStatusChanged(status);
            }
        }
    };

    /**
     * The metadata is dropped, and the required count covers tiles only, where the SDK also counts
     * the style and its other resources.
     */
    OfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata, long tileCountLimit) {
        this.definition = definition;
        this.tileCountLimit = tileCountLimit;
        this.requiredResourceCount = definition.countTiles();
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void getStatus(final OfflineRegionStatusCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStatus(status());
            }
        });
    }

    public void setDownloadState(int state) {
        handler.removeCallbacks(step);
        downloadState = state;
        if (state != STATE_ACTIVE) {
            return;
        }
        if (TextUtils.isEmpty(definition.getStyleURL())) {
            downloadState = STATE_INACTIVE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.onError(new OfflineRegionError("OTHER", "No style URL to download"));
                    }
                }
            });
        } else if (requiredResourceCount > tileCountLimit) {
            // The limit is tested against the whole region before any step runs, so nothing is
            // counted; the SDK reports it once stored tiles reach the limit during a download.
            downloadState = STATE_INACTIVE;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (observer != null) {
                        observer.mapboxTileCountLimitExceeded(tileCountLimit);
                    }
                }
            });
        } else {
            handler.postDelayed(step, STEP_MS);
        }
    }

    private OfflineRegionStatus status() {
        // The count is always marked precise here; the SDK marks it imprecise until every needed
        // resource is known.
        return new OfflineRegionStatus(downloadState, completedResourceCount, 0, requiredResourceCount, true);
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionStatusCallback {
        void onStatus(OfflineRegionStatus status);

        void onError(String error);
    }
}
