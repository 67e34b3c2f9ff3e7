/*
 * On any click, opens the market page for com.belvavik.masteruninstaller when unlocking is
 * allowed, and otherwise for this app's own package.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.MarketHelper;

final class MarketDetailListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MarketDetailListener(MainActivity m) {
        activity = m;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MarketHelper marketHelper = MarketHelper.getInstance(activity);
        String packageName;
        // The flag is read at click time, not when the listener is created, so later changes are
        // honoured.
        if (activity.app.isUnlockAllow()) {
            packageName = "com.belvavik.masteruninstaller";
        } else {
            packageName = activity.getPackageName();
        }
        marketHelper.findAppsDetailInMarket(packageName);
    }
}
