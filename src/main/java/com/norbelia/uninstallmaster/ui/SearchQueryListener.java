package com.norbelia.uninstallmaster.ui;

import com.actionbarsherlock.widget.SearchView;
import com.norbelia.common.LogUtils;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Filters the current page on every text change, including an empty query. Returning false
     * leaves default handling to SearchView.
     */
    @Override
    public final boolean onQueryTextChange(String s) {
        LogUtils.d(this, "onQueryTextChange" + s);
        activity.currentPage().queryApps(s);
        return false;
    }

    /**
     * Submitting does nothing beyond the filtering already done while typing.
     */
    @Override
    public final boolean onQueryTextSubmit(String s) {
        return false;
    }
}
