/*
 * Follows a Mapbox offline region download, forwarding progress to an optional delegate and hiding
 * the download button once real progress or completion arrives. On completion it shows a success
 * message and stores the downloaded flag in preferences. Errors and the tile-count limit only log
 * and show a message. Messages go through one alert dialog, which is built at construction only
 * when an activity is given. The owner calls startDownload to open progress, and Mapbox then
 * drives the other callbacks.
 */
package it.lastminute.offlinemaps;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.fenlara.m2acore.helpers.M2AAlertDialogHelper;
import com.fenlara.m2acore.helpers.M2ALog;
import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.maps.LMOfflineMapProgressDelegate;

import java.lang.ref.WeakReference;

/**
 * Observer reporting the download progress of an offline map region.
 */
public class LMOfflineRegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {
    private static final String TAG = LMOfflineRegionDownloadObserver.class.getName();
    /**
     * Weak, though the dialog still holds the activity, so showMessage also checks that it is not
     * finishing. Every use checks get() for null first.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * When null, status changes are only logged: no progress, no completion message and no saved
     * downloaded flag.
     */
    private final LMOfflineMapProgressDelegate offlineMapProgressDelegate;
    /**
     * Hidden on the first precise progress update or on completion, never shown again here.
     */
    private final View downloadButton;
    @Nullable
    private AlertDialog alertDialog;

    /**
     * Public constructor.
     *
     * @param activity                  the activity
     * @param offlineMapProgressDelegate the download progress delegate
     * @param downloadButton            the download button
     */
    public LMOfflineRegionDownloadObserver(@Nullable Activity activity,
                    @Nullable LMOfflineMapProgressDelegate offlineMapProgressDelegate,
                    @Nullable View downloadButton) {
        this.offlineMapProgressDelegate = offlineMapProgressDelegate;
        this.activityRef = new WeakReference<>(activity);
        this.downloadButton = downloadButton;

        // Without an activity no dialog exists, so every later showMessage call does nothing.
        if (activity != null) {
            // Setup an alert dialog
            AlertDialog.Builder alertBuilder = M2AAlertDialogHelper.getBuilder(activityRef.get());
            alertBuilder.setPositiveButton(activity.getString(R.string.ok), null);
            this.alertDialog = alertBuilder.create();
        }
    }

    /**
     * Start download progress message.
     */
    public void startDownload() {
        if (offlineMapProgressDelegate != null) {
            offlineMapProgressDelegate.startProgress();
        }
    }

    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        // Completed over required resources as a percentage, for example 150 of 600 gives 25.0.
        double percentage = status.getRequiredResourceCount() >= 0
                ? (100.0 * status.getCompletedResourceCount()) / status.getRequiredResourceCount() : 0.0;

        if (offlineMapProgressDelegate != null) {
            // Completion is tested first. Unfinished updates move the progress only when the
            // required count is precise, so estimated totals never reach the delegate.
            if (status.isComplete()) {
                onDownloadCompleted(offlineMapProgressDelegate);
            } else if (status.isRequiredResourceCountPrecise()) {
                onDownload(percentage, offlineMapProgressDelegate);
            }
        }

        M2ALog.d(TAG, String.format("%s/%s resources; %s bytes downloaded.",
                String.valueOf(status.getCompletedResourceCount()),
                String.valueOf(status.getRequiredResourceCount()),
                String.valueOf(status.getCompletedResourceSize())));

    }

    private void onDownload(double percentage, LMOfflineMapProgressDelegate offlineMapProgressDelegate) {
        // Math.round yields a long that is narrowed to int, for example 33.5 becomes 34.
        offlineMapProgressDelegate.setPercentage((int) Math.round(percentage));
        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
        }
    }

    private void onDownloadCompleted(LMOfflineMapProgressDelegate offlineMapProgressDelegate) {
        offlineMapProgressDelegate.endProgress();
        // Both the message and the stored flag need the activity still reachable, so a completion
        // arriving after it was collected is not recorded in preferences.
        if (activityRef.get() != null) {
            showMessage(activityRef.get().getString(R.string.msg_downloades_successfully));
            M2APreferenceHelper.saveOfflineMapIsDownloaded(activityRef.get(), true);
        }
        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(OfflineRegionError error) {
        // Reason and message are logged separately before the generic error text is shown.
        M2ALog.e(TAG, "onError reason: " + error.getReason());
        M2ALog.e(TAG, "onError message: " + error.getMessage());
        if (activityRef.get() != null) {
            showMessage(activityRef.get().getString(R.string.msg_download_error));
        }
    }

    private void showMessage(String string) {
        // One dialog is reused; while it is showing, later messages are dropped, so a burst of
        // errors shows only the first. Nothing is shown once the user has left the activity.
        if (alertDialog != null && !alertDialog.isShowing() && !activityRef.get().isFinishing()) {
            alertDialog.setMessage(string);
            alertDialog.show();
        }
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        // The limit is logged and the user sees only a fixed message without the number.
        M2ALog.e(TAG, "Mapbox tile count limit exceeded: " + limit);
        if (activityRef.get() != null) {
            showMessage(activityRef.get().getString(R.string.msg_tile_exceeded));
        }
    }
}
