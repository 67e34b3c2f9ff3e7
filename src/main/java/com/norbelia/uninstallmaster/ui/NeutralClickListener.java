/*
 * Neutral-button wrapper for ConfirmDialogFragment. It notifies the host's onDialogNeutralClick
 * first, then runs neutralListener, and each step is skipped when its target is null.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

final class NeutralClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialogFragment dialog;

    NeutralClickListener(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (dialog.callback != null) {
            dialog.callback.onDialogNeutralClick(dialog);
        }
        if (dialog.neutralListener != null) {
            // The dialog and which values are passed on unchanged.
            dialog.neutralListener.onClick(dialogInterface, which);
        }
    }
}
