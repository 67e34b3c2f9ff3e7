/*
 * Runs on the handler thread that setAppEnabled posts to, and enables or disables the component
 * through su, reporting the outcome in a short toast. It then hands the progress dialog back to
 * the UI thread. Without su nothing changes, and canSu false tells SetAppStateUiTask to show the
 * root warning.
 */
package com.norbelia.uninstallmaster.ui;

import android.app.ProgressDialog;
import android.content.ComponentName;

import com.norbelia.common.AppUtils;
import com.norbelia.common.c.PackageStateResult;
import com.norbelia.common.c.RootManager;
import com.norbelia.uninstallmaster.R;

final class SetAppStateTask implements Runnable {
	final AppListFragment fragment;
	private final ProgressDialog progress;
	private final ComponentName component;
	private final boolean enable;

	SetAppStateTask(	final AppListFragment fragment, 
						boolean enableState, final ComponentName cName,
						final ProgressDialog progressDialog) {
		this.fragment = fragment;
		this.enable = enableState;
		component = cName;
		progress = progressDialog;
	}
	
	public final void run() {
		RootManager rootManager = RootManager.getInstance(fragment.app);
		boolean canSu = rootManager.isCanSu();
		if (canSu) {
			PackageStateResult retVal = rootManager.forceChangeState(enable, component);
			// The message starts as the success text, with the reboot hint appended when
			// forceChangeSuccess is set. A failed enable replaces it, and a disable always
			// replaces it with its own success or failure text.
			String message = (retVal.forceChangeSuccess ? fragment.getString(R.string.force_change_state_success) + fragment.getString(R.string.reboot_to_make) : fragment.getString(R.string.force_change_state_success));
			AppUtils appUtils = AppUtils.getInstance(fragment.app);
			if (enable) {
				if (!retVal.mResult.success()) {
					message = fragment.getString(R.string.enable_failed);
				}
			} else {
				message = retVal.mResult.success() ? fragment.getString(R.string.disable_success) : fragment.getString(R.string.disable_failed);
			}
			appUtils.shortToast(message);
		}
		// Posted in both branches, so the progress dialog is dismissed whether or not su was
		// available.
		fragment.getActivity().runOnUiThread(new SetAppStateUiTask(this, progress, canSu));
	}
}
