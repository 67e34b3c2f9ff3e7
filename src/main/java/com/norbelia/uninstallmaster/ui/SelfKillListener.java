/*
 * Dialog button listener that, on any click, passes the application context to
 * AppUtils.selfKillProcess.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.AppUtils;

final class SelfKillListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    SelfKillListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.selfKillProcess(activity.getApplicationContext());
    }
}
