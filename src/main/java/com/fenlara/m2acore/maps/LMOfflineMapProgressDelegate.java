/*
 * Shows an offline map download's progress in a dialog fragment through the given fragment
 * manager. The three calls are guarded, so calling any of them more than once is harmless.
 */
package com.fenlara.m2acore.maps;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.fenlara.m2acore.R;

/**
 * Shows an offline map download's progress in a dialog.
 */
public class LMOfflineMapProgressDelegate {
    private static final String TAG = "offline_map_progress";
    private final DialogFragment dialogFragment;
    private final FragmentManager fragmentManager;

    private LMOfflineMapProgressDelegate(DialogFragment dialogFragment, FragmentManager fragmentManager) {
        this.dialogFragment = dialogFragment;
        this.fragmentManager = fragmentManager;
    }

    public void startProgress() {
        if (!dialogFragment.isAdded()) {
            // Only one copy is shown, under TAG; a repeat call while the dialog is added does
            // nothing.
            dialogFragment.show(fragmentManager, TAG);
        }
    }

    public void setPercentage(int percentage) {
        Dialog dialog = dialogFragment.getDialog();
        // The update is dropped until the dialog exists and is an AlertDialog. For example, 42
        // goes into the m2a_download_progress string.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(dialog.getContext().getString(R.string.m2a_download_progress, percentage));
        }
    }

    public void endProgress() {
        // Calling this when the dialog is not shown does nothing.
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        }
    }

    public static class Builder {

        public static LMOfflineMapProgressDelegate build(DialogFragment dialogFragment, FragmentManager fragmentManager) {
            return new LMOfflineMapProgressDelegate(dialogFragment, fragmentManager);
        }
    }
}
