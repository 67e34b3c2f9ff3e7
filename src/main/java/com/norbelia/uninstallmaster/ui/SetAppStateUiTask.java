/*
 * Finishes a state change on the UI thread. It dismisses the progress dialog, then redraws the
 * list when su was available or shows the root warning when it was not. The flag only records that
 * su was usable, not that the change succeeded.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;

import com.norbelia.uninstallmaster.R;

final class SetAppStateUiTask implements Runnable {
	final SetAppStateTask task;
	private final boolean success;
	private final ProgressDialog progress;

	SetAppStateUiTask(final SetAppStateTask task, 
						final ProgressDialog progress, boolean result) {
		this.task = task;
		this.progress = progress;
		this.success = result;
	}

	public final void run() {
		progress.dismiss();
		if (success) {
			task.fragment.adapter.notifyDataSetChanged();
			return;
		}
		ConfirmDialogFragment.buildAlertDialog(	R.string.app_name, 0,
												task.fragment.getString(R.string.root_warning))
			.show(task.fragment.getFragmentManager());
		return;
	}
}
