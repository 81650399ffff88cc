/*
 * A dialog fragment that turns its stored message, button labels and listeners into an AlertDialog
 * when asked for its dialog. newInstance stores the values in the new instance's fields.
 * onCreateDialog builds the dialog through M2AAlertDialogHelper. onCancel passes the cancel on to
 * the optional listener.
 */
package com.fenlara.m2acore.helpers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * An alert dialog with a message, up to two buttons (0 leaves a button out) that go to one click
 * listener, and a cancel listener.
 */
public class M2AAlertDialogFragment extends DialogFragment {
    private String message;
    /**
     * This is a string resource id, and 0 means no positive button.
     */
    private int positiveText;
    private int negativeText;
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public static M2AAlertDialogFragment newInstance(String message, @StringRes int positiveText,
                                                     @StringRes int negativeText,
                                                     @Nullable DialogInterface.OnClickListener onClickListener,
                                                     @Nullable DialogInterface.OnCancelListener onCancelListener) {
        M2AAlertDialogFragment fragment = new M2AAlertDialogFragment();
        fragment.message = message;
        fragment.positiveText = positiveText;
        fragment.negativeText = negativeText;
        fragment.onClickListener = onClickListener;
        fragment.onCancelListener = onCancelListener;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = M2AAlertDialogHelper.getBuilder(getActivity()).setMessage(message);
        if (positiveText != 0) {
            // Both buttons share the listener, which tells them apart by the which argument,
            // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
            builder.setPositiveButton(positiveText, onClickListener);
        }
        if (negativeText != 0) {
            builder.setNegativeButton(negativeText, onClickListener);
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The fragment's own handling runs first. A null listener is skipped, so passing null is
        // allowed.
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }
}
