/*
 * Any button of its dialog asks the activity's current page to restore its checked entries, and
 * that page runs its own confirmation first.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

final class RestoreClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RestoreClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.currentPage().restore();
	}
}
