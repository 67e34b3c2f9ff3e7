/*
 * Behaves like OpenMarketListener: any click opens the market details for
 * com.belvavik.masteruninstaller, with the activity passed to MarketHelper.getInstance.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.MarketHelper;

final class UnlockAppMarketListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    UnlockAppMarketListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        MarketHelper.getInstance(activity).findAppsDetailInMarket("com.belvavik.masteruninstaller");
    }
}
