/*
 * When the activity's dialog is dismissed, calls destory on the activity's scanner, so scanner
 * must already be set by then.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;

	MainDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog) {
		activity.scanner.destory();
	}
}
