/*
 * On OK of the move-to-trash dialog, starts an UninstallTask for the captured entries. The
 * move-to-trash flag is read from AppSettings at click time, not when the dialog was built.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.dao.UninstallTask;

import java.util.List;

final class MoveToTrashListener implements DialogInterface.OnClickListener {
	final AppListFragment fragment;
	private final List items;

	MoveToTrashListener(final AppListFragment fragment, final List items) {
		this.fragment = fragment;
		this.items = items;
	}

	public final void onClick(DialogInterface dialog, int which) {
		AppSettings appSettings = new AppSettings(fragment.getActivity());
		(new UninstallTask(fragment.getActivity(), items, appSettings.isMoveToTrash())).execute();
	}
}
