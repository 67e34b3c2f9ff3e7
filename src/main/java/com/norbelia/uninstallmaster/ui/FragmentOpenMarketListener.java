/*
 * When the upgrade dialog's button is pressed, opens the market detail page of a fixed package.
 * The dialog and button index are ignored, and the fragment only supplies the activity as context.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.common.MarketHelper;

final class FragmentOpenMarketListener implements DialogInterface.OnClickListener {
	final AppListFragment fragment;

	FragmentOpenMarketListener(final AppListFragment fragment2) {
		super();
		this.fragment = fragment2;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MarketHelper.getInstance(fragment.getActivity())
					.findAppsDetailInMarket("com.belvavik.masteruninstaller");
	}
}
