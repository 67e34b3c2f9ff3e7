/*
 * Search box listener that filters the current page through its queryApps on every text change;
 * submitting adds nothing extra.
 */
package com.norbelia.uninstallmaster.ui;

import com.actionbarsherlock.widget.SearchView;
import com.norbelia.common.LogUtils;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        LogUtils.d(this, "onQueryTextChange" + newText);
        activity.currentPage().queryApps(newText);
        // Returning false lets the SearchView carry out its default handling as well.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
