package com.mapbox.mapboxsdk.offline;

/**
 * Stand-in for the Mapbox Android SDK 4.0 (its tile downloader can't run here): why a download
 * failed.
 */
public class OfflineRegionError {
    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
