/*
 * Creates Mapbox offline regions and starts or stops their download. preparesOfflineMapFromBounds
 * configures the OfflineManager with the access token and a 20000-tile limit. It builds a
 * tile-pyramid definition at the screen density and stores the region name as UTF-8 JSON metadata.
 * When creation succeeds, the region is kept in the public offlineRegion field, its status is
 * fetched, and both go to the caller's OfflineRegionCreationCallback. The caller then passes a
 * region to startDownload, while stopDownload acts on the stored field. Errors are logged and
 * shown as a warning toast.
 */
package it.lastminute.offlinemaps.business;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.offline.OfflineManager;
import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.mapbox.mapboxsdk.offline.OfflineTilePyramidRegionDefinition;
import com.fenlara.m2acore.helpers.M2ALog;
import com.fenlara.m2acore.helpers.M2AToastHelper;

import it.lastminute.offlinemaps.LMOfflineRegionDownloadObserver;
import it.lastminute.offlinemaps.R;

import org.json.JSONObject;

public class OffMapDownloadBusiness {

    private static final String TAG = OffMapDownloadBusiness.class.getName();

    public static final long TILE_WEIGHTS_CONSTANT = 55555;
    public static final String JSON_CHARSET = "UTF-8";
    /**
     * This is the JSON key holding the region name in the region metadata. Code that reads the
     * metadata back must use the same key and JSON_CHARSET.
     */
    public static final String JSON_FIELD_REGION_NAME = "FIELD_REGION_NAME";

    /**
     * Assigned only in preparesOfflineMapFromBounds, so createOfflineRegion depends on that method
     * having run first.
     */
    private OfflineManager mOfflineManager;
    private final LMOfflineRegionDownloadObserver lmOfflineRegionDownloadObserver;
    /**
     * Stays null until a region is created. stopDownload depends on it, so stopping before
     * creation does nothing.
     */
    public OfflineRegion offlineRegion;
    private final String accessToken;

    public OffMapDownloadBusiness(@Nullable LMOfflineRegionDownloadObserver lmOfflineRegionDownloadObserver,
                                  @NonNull String accessToken) {
        this.lmOfflineRegionDownloadObserver = lmOfflineRegionDownloadObserver;
        this.accessToken = accessToken;
    }

    public void preparesOfflineMapFromVisibleRegion(Activity activity,
                                                    String regionName,
                                                    MapboxMap mapBoxMap,
                                                    double minZoom, double maxZoom,
                                                    OfflineRegionCreationCallback creationCallback,
                                                    String styleUrl) {
        // The bounds are whatever is visible at the moment of the call. Later camera moves do not
        // change the region.
        LatLngBounds bounds = mapBoxMap.getProjection().getVisibleRegion().latLngBounds;
        preparesOfflineMapFromBounds(activity, regionName, bounds, minZoom, maxZoom, styleUrl, creationCallback);
    }

    public void preparesOfflineMapFromBounds(final Activity activity,
                                             final String regionName,
                                             LatLngBounds regionBounds,
                                             double minZoom, double maxZoom,
                                             final String styleURL,
                                             final OfflineRegionCreationCallback creationCallback) {
        mOfflineManager = OfflineManager.getInstance(activity.getBaseContext());
        mOfflineManager.setAccessToken(accessToken);
        // Caps how many tiles one offline region may require.
        mOfflineManager.setOfflineMapboxTileCountLimit(20000L);
        OfflineTilePyramidRegionDefinition definition = retrieveOfflineTileRegionDefinition(activity,
                styleURL, minZoom, maxZoom, regionBounds);
        createOfflineRegion(activity, definition, regionName, creationCallback);
    }

    private void createOfflineRegion(final Activity activity,
                                     @NonNull OfflineTilePyramidRegionDefinition definition,
                                     @NonNull final String regionName,
                                     @NonNull final OfflineRegionCreationCallback creationCallback) {
        byte[] metadataRegionName = getSerializedName(regionName);

        mOfflineManager.createOfflineRegion(definition, metadataRegionName, new OfflineManager.CreateOfflineRegionCallback() {
            @Override
            public void onCreate(final OfflineRegion offReg) {
                M2ALog.d(TAG, "Offline region created: " + regionName);
                offlineRegion = offReg;
                // Fetching the status right after creation lets the callback receive the new
                // region together with its resource counts and download state.
                offlineRegion.getStatus(new OfflineRegion.OfflineRegionStatusCallback() {
                    @Override
                    public void onStatus(OfflineRegionStatus status) {
                        long completedResourceCount = status.getCompletedResourceCount();
                        long completedResourceSize = status.getCompletedResourceSize();
                        long requiredResourceCount = status.getRequiredResourceCount();
                        int downloadState = status.getDownloadState();
                        // The callback runs only on success. On either error path the caller gets
                        // a toast and log entry but no callback.
                        creationCallback.onOfflineRegionCreation(offReg, status);
                        M2ALog.d(TAG, String.format("Offline map status: %s", status.toString()));
                        M2ALog.d(TAG, String.format("Offline map completedResourceCount: %s", completedResourceCount));
                        M2ALog.d(TAG, String.format("Offline map completedResourceSize: %s", completedResourceSize));
                        M2ALog.d(TAG, String.format("Offline map requiredResourceCount: %s", requiredResourceCount));
                        M2ALog.d(TAG, String.format("Offline map requiredResourceCount: %s", downloadState));

                    }

                    @Override
                    public void onError(String error) {
                        M2ALog.e(TAG, "Error: " + error);
                        // The activity is checked before showing the toast so the error path does
                        // not dereference a null activity.
                        if (activity != null) {
                            M2AToastHelper.showWarningToast(activity,
                                    activity.getString(R.string.offmap_createregion_error));
                        }
                    }
                });
            }

            @Override
            public void onError(String error) {
                M2ALog.e(TAG, "Error: " + error);
                if (activity != null) {
                    M2AToastHelper.showWarningToast(activity,
                            activity.getString(R.string.offmap_createregion_error));
                }
            }
        });
    }


    /**
     * The observer is attached to the region passed in, not to the offlineRegion field. The
     * observer's startDownload is notified even when that region is null. The state becomes active
     * only for a non-null region.
     */
    public void startDownload(OfflineRegion mOfflineRegion) {
        if (lmOfflineRegionDownloadObserver != null) {
            if (mOfflineRegion != null) {
                mOfflineRegion.setObserver(lmOfflineRegionDownloadObserver);
            }
            lmOfflineRegionDownloadObserver.startDownload();
        }
        if (mOfflineRegion != null) {
            mOfflineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE);
        }
    }


    public void stopDownload() {
        if (offlineRegion != null) {
            offlineRegion.setDownloadState(OfflineRegion.STATE_INACTIVE);
        }
    }

    @NonNull
    private OfflineTilePyramidRegionDefinition retrieveOfflineTileRegionDefinition(Context context,
                                                                                   String styleURL,
                                                                                   double minZoom,
                                                                                   double maxZoom,
                                                                                   LatLngBounds regionBounds) {
        // Screen density is used as the pixel ratio, so for example a 2.0 density requests tiles
        // for that ratio.
        float pixelRatio = context.getResources().getDisplayMetrics().density;
        return new OfflineTilePyramidRegionDefinition(styleURL, regionBounds,
                minZoom, maxZoom, pixelRatio);
    }

    /**
     * For example, "Rome" becomes the UTF-8 bytes of {"FIELD_REGION_NAME":"Rome"}. Any exception
     * while building the JSON or encoding it is logged and yields null.
     */
    private byte[] getSerializedName(String regionName) {
        byte[] metadata;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(JSON_FIELD_REGION_NAME, regionName);
            String json = jsonObject.toString();
            metadata = json.getBytes(JSON_CHARSET);
        } catch (Exception e) {
            Log.e(TAG, "Failed to encode metadata: " + e.getMessage());
            metadata = null;
        }
        return metadata;
    }

    /**
     * Implemented by callers to receive a newly created region and its first status, typically
     * before calling startDownload.
     */
    public interface OfflineRegionCreationCallback {
        void onOfflineRegionCreation(OfflineRegion offlineRegion, OfflineRegionStatus offlineRegionStatus);
    }
}
