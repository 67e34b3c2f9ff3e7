/*
 * Negative-button wrapper installed by ConfirmDialogFragment. It tells the DialogCallback host
 * first, then runs the fragment's negativeListener, skipping either one when it is null.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment dialog;

    NegativeClickListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.callback != null) {
            dialog.callback.onDialogNegativeClick(dialog);
        }
        if (dialog.negativeListener != null) {
            dialog.negativeListener.onClick(dialogInterface, which);
        }
    }
}
