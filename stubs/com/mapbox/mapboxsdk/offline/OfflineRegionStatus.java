/*
 * Holds the values the region passes in, and isComplete reads only the two resource counts.
 */
package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its tile downloader can't run here): how far a
 * region's download has got.
 */
public class OfflineRegionStatus {
    private final int downloadState;
    private final long completedResourceCount;
    private final long completedResourceSize;
    private final long requiredResourceCount;
    private final boolean requiredResourceCountIsPrecise;

    OfflineRegionStatus(int downloadState, long completedResourceCount, long completedResourceSize,
                        long requiredResourceCount, boolean requiredResourceCountIsPrecise) {
        this.downloadState = downloadState;
        this.completedResourceCount = completedResourceCount;
        this.completedResourceSize = completedResourceSize;
        this.requiredResourceCount = requiredResourceCount;
        this.requiredResourceCountIsPrecise = requiredResourceCountIsPrecise;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getCompletedResourceSize() {
        return completedResourceSize;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public boolean isRequiredResourceCountPrecise() {
        return requiredResourceCountIsPrecise;
    }

    @Override
    public String toString() {
        return "OfflineRegionStatus{state=" + downloadState + ", completed=" + completedResourceCount + "/"
                + requiredResourceCount + "}";
    }
}
