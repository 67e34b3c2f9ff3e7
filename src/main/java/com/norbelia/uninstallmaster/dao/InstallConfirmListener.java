/*
 * Handles the positive button of the install confirmation dialog by passing the task's own app
 * list to its installApps method.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.DialogInterface;

final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final SystemAppInstallTask task;

    InstallConfirmListener(SystemAppInstallTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        task.installApps(task.appList);
    }
}
