/*
 * Passes the index picked in the sort dialog to the current page's sort, which flips the order on
 * repeated picks of the same key.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

final class SortClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SortClickListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.currentPage().sort(which);
	}
}
