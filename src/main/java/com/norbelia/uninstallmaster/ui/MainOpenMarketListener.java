/*
 * Activity-side counterpart of FragmentOpenMarketListener: any button of its dialog opens the
 * market detail page of the same fixed package, with the activity as context.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.MarketHelper;

final class MainOpenMarketListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainOpenMarketListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MarketHelper.getInstance(activity)
					.findAppsDetailInMarket("com.belvavik.masteruninstaller");
	}
}
