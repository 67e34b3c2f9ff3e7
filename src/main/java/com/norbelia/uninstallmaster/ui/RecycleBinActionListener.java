/*
 * Passes the index picked in the recycle-bin dialog to the current page's doRecycleBinActions,
 * which in AppListFragment maps 0 to restore and 1 and 2 to deletes.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

final class RecycleBinActionListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RecycleBinActionListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.currentPage().doRecycleBinActions(which);
		return;
	}
}
