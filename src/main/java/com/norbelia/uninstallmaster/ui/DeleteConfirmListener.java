/*
 * On the delete dialog's OK, starts a DeleteAppsTask for the entries captured when the dialog was
 * built, passing the fragment's loader 0 along with them.
 */
package com.norbelia.uninstallmaster.ui;

import android.content.DialogInterface;

import com.norbelia.uninstallmaster.dao.DeleteAppsTask;

import java.util.List;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final AppListFragment fragment;
	private final List items;

	DeleteConfirmListener(final AppListFragment fragment, final List items) {
		this.fragment = fragment;
		this.items = items;
	}

	public final void onClick(DialogInterface dialog, int which) {
		(new DeleteAppsTask(fragment.getActivity(),
							fragment.getLoaderManager().getLoader(0),
							items)).execute();
	}
}
