/*
 * When the search action view collapses, clears the query without submitting it. Returning true
 * from both callbacks lets the menu item expand and collapse normally.
 */
package com.norbelia.uninstallmaster.ui;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

final class SearchCollapseListener implements MenuItem.OnActionExpandListener {
	final MainActivity activity;
	private final SearchView searchView;

	SearchCollapseListener(MainActivity activity, SearchView searchView) {
		this.activity = activity;
		this.searchView = searchView;
	}

	public final boolean onMenuItemActionCollapse(MenuItem item) {
		searchView.setQuery("", false);
		return true;
	}
	
	public final boolean onMenuItemActionExpand(MenuItem item) {
		return true;
	}
}
