/*
 * Positive-button wrapper for ConfirmDialogFragment. It notifies the DialogCallback host, logs the
 * click, then runs the fragment's positiveListener; a null callback or listener is skipped.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.LogUtils;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment dialog;

    PositiveClickListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.callback != null) {
            dialog.callback.onDialogPositiveClick(dialog);
        }
        LogUtils.d(this, "PositiveButton onClick");
        if (dialog.positiveListener != null) {
            dialog.positiveListener.onClick(dialogInterface, which);
        }
    }
}
