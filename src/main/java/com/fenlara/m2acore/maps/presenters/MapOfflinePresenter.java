package com.fenlara.m2acore.maps.presenters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.fenlara.m2acore.R;
import com.fenlara.m2acore.helpers.M2AAlertDialogFragment;
import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.maps.LMMapOfflineControllerFragment;

/**
 * The offline map's presenter: the host's download and centre buttons, and the download dialogs.
 */
public class MapOfflinePresenter {
    private static final String TAG_DOWNLOAD_PROMPT = "offline_map_download_prompt";
    private static final String TAG_WIFI_ALERT = "offline_map_wifi_alert";

    private final View downloadButton;
    private final View centerOfflineMapButton;

    public MapOfflinePresenter(@Nullable View downloadButton, @Nullable View centerOfflineMapButton) {
        this.downloadButton = downloadButton;
        this.centerOfflineMapButton = centerOfflineMapButton;
    }

    public View getDownloadButton() {
        return downloadButton;
    }

    public View getCenterOfflineMapButton() {
        return centerOfflineMapButton;
    }

    /**
     * The download progress dialog, whose stop button stops the download. It also makes the
     * download button start the download.
     */
    public DialogFragment buildOfflineMapProgressDialog(final LMMapOfflineControllerFragment fragment,
                                                        FragmentManager fragmentManager) {
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.startMapDownload();
                }
            });
        }
        DialogFragment dialog = M2AAlertDialogFragment.newInstance(fragment.getString(R.string.m2a_download_progress, 0),
                0, R.string.m2a_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fragment.stopMapDownload();
                    }
                }, null);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Asks whether to download the offline map now: yes starts it, no shows the download button.
     * Either answer saves that the question was asked.
     */
    public void showDialogToDownloadOfflineMap(final LMMapOfflineControllerFragment fragment,
                                               FragmentManager fragmentManager) {
        final Context context = fragment.getActivity().getApplicationContext();
        M2AAlertDialogFragment.newInstance(fragment.getString(R.string.m2a_download_prompt), R.string.m2a_yes,
                R.string.m2a_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        M2APreferenceHelper.saveOfflineMapDownloadPopupIsShowed(context, true);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            fragment.startMapDownload();
                        } else {
                            fragment.showDownloadMapButton();
                        }
                    }
                }, null).show(fragmentManager, TAG_DOWNLOAD_PROMPT);
    }

    /**
     * Warns that Wi-Fi is off: the positive button downloads, the negative one picks a Wi-Fi
     * network; both go to onClick.
     */
    public void showWifiAlertToDownloadOfflineMap(FragmentManager fragmentManager, String message,
                                                  DialogInterface.OnClickListener onClick,
                                                  DialogInterface.OnCancelListener onCancel) {
        M2AAlertDialogFragment.newInstance(message, R.string.m2a_download, R.string.m2a_pick_wifi, onClick, onCancel)
                .show(fragmentManager, TAG_WIFI_ALERT);
    }
}
