package com.norbelia.uninstallmaster.ui;

import android.support.v4.app.DialogFragment;

/**
 * A host activity implementing this gets every ConfirmDialogFragment button click, besides any
 * per-button listener.
 */
public interface DialogCallback {
    public abstract void onDialogNegativeClick(DialogFragment dialogFragment);

    public abstract void onDialogNeutralClick(DialogFragment dialogFragment);

    public abstract void onDialogPositiveClick(DialogFragment dialogFragment);
}
