/*
 * Forwards a tap on the ad image as message 6 to the handler that the latest
 * AppListFragment.newInstance call stored.
 */
package com.norbelia.uninstallmaster.ui;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
	final AdBanner adBanner;

	AdClickListener(final AdBanner adBanner) {
		this.adBanner = adBanner;
	}

	public final void onClick(View view) {
		AppListFragment.callbackHandler.sendEmptyMessage(6);
	}
}
