package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.AppUtils;

/**
 * Any click ends the process through AppUtils, passing the application context.
 */
final class SelfKillListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SelfKillListener(MainActivity m) {
        activity = m;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppUtils.selfKillProcess(activity.getApplicationContext());
    }
}
