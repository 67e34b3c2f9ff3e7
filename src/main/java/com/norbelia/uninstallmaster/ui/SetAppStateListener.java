/*
 * On OK of the disable-tip dialog, calls setAppEnabled with the state chosen when the dialog was
 * built; true means the app was disabled and is to be enabled.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.AppEntry;

final class SetAppStateListener implements DialogInterface.OnClickListener {
	final AppListFragment fragment;
	private final AppEntry entry;
	private final boolean enable;

	SetAppStateListener(final AppListFragment fragment, boolean enableState, final AppEntry entry) {
		this.fragment = fragment;
		this.entry = entry;
		this.enable = enableState;
	}

	public final void onClick(DialogInterface dialog, int which) {
		fragment.setAppEnabled(enable, entry.pkgName);
	}
}
