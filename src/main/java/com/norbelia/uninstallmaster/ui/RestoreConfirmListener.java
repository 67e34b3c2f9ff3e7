/*
 * On OK of the restore dialog, starts a SystemAppInstallTask with the two lists that
 * confirmRestore split by isSystemApp. The root and free-space checks ran before this listener was
 * attached.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.SystemAppInstallTask;

import java.util.List;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final AppListFragment fragment;
	private final List userApps, systemApps;

	RestoreConfirmListener(	final AppListFragment fragment, 
							final List userApps, final List systemApps) {
		this.fragment = fragment;
		this.userApps = userApps;
		this.systemApps = systemApps;
	}

	public final void onClick(DialogInterface dialog, int which) {
		(new SystemAppInstallTask(fragment.getActivity(), userApps, systemApps)).execute();
	}
}
