/*
 * Shows the ad image in the list header and routes its taps to AdClickListener. onClickAd has an
 * empty body, so a tap acts only through that listener.
 */
package com.norbelia.uninstallmaster.ui;

import android.view.View;
import android.widget.ImageView;

final class AdBanner {
	final AppListFragment fragment;
	private final ImageView adView;

	AdBanner(final AppListFragment fragment, ImageView adView) {
		this.fragment = fragment;
		this.adView = adView;
	}
	
	public final void onClickAd() {
	}
	
	public final void onDisplayAd() {
		adView.setVisibility(View.VISIBLE);
		adView.setOnClickListener(new AdClickListener(this));
	}
}
