/*
 * Dialog click listener that passes the app entry and recycle flag it captured, together with the
 * clicked index, to the list fragment's performAction.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.AppEntry;

final class AppActionClickListener implements DialogInterface.OnClickListener {
    final AppListFragment controller;
    private final AppEntry appInfo;
    private final boolean recycle;

    AppActionClickListener(AppListFragment controller, AppEntry appInfo, boolean recycle) {
        this.controller = controller;
        this.appInfo = appInfo;
        this.recycle = recycle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which value is passed on unchanged, so its meaning depends on the dialog this
        // listener is attached to.
        controller.performAction(appInfo, which, recycle);
    }
}
