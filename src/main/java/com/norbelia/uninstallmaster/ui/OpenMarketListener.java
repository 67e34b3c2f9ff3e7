/*
 * Dialog button listener that opens the market details for the package
 * com.belvavik.masteruninstaller on any click, using the activity it captured.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.MarketHelper;

final class OpenMarketListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    OpenMarketListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MarketHelper.getInstance(activity).findAppsDetailInMarket("com.belvavik.masteruninstaller");
    }
}
