/*
 * Contract a host activity implements to learn which button of a ConfirmDialogFragment was
 * clicked, with that fragment passed back.
 */
package com.norbelia.uninstallmaster.ui;

import android.support.v4.app.DialogFragment;

public interface DialogCallback {
    void onDialogNegativeClick(DialogFragment dialogFragment);

    void onDialogNeutralClick(DialogFragment dialogFragment);

    void onDialogPositiveClick(DialogFragment dialogFragment);
}
