/*
 * Filters the adapter by a case-insensitive substring match on the app label. performFiltering
 * runs on Filter's worker thread and reads a copy of adapter.allItems taken under a lock.
 * publishResults runs on the UI thread and replaces the adapter's items with the result. An empty
 * query returns allItems itself, which restores the full list.
 */
package com.norbelia.uninstallmaster.dao;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AppListFilter extends Filter {
    final AppListAdapter adapter;

    AppListFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }


    /**
     * @param constraint 输入关键字
     *
     * 1，输入关键字都转成小写
     * 2，如果输入关键字为空（重置），则返回 allItems
     * 3，做匹配，返回 result.values = List<AppEntry>
     */
    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        // Lowercased with the default locale, so a query of "Edit" matches a label such as "Photo
        // editor".
        String str = constraint.toString().toLowerCase();
        FilterResults results = new FilterResults();
        // An empty query returns the allItems list object itself, not a copy.
        if ((str == null) || (str.length() <= 0)) {
            synchronized (this) {
                results.values = adapter.allItems;
                results.count = adapter.allItems.size();
            }
        } else {
            ArrayList matches = new ArrayList();
            ArrayList allItems = new ArrayList();
            // The copy lets the match loop run without holding the lock.
            synchronized (this) {
                allItems.addAll(adapter.allItems);
            }

            Iterator iterator = allItems.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    results.count = matches.size();
                    results.values = matches;
                    break;
                }

                AppEntry ae = (AppEntry) iterator.next();
                String appName = ae.appName.toString().toLowerCase();
                if (appName.contains(str)) {
                    matches.add(ae);
                }
            }
        }

        return results;
    }


    @Override
    protected final void publishResults(CharSequence constraint, FilterResults filterResults) {
        // A null result leaves the adapter unchanged.
        adapter.filteredList = (List)filterResults.values;
        if (adapter.filteredList != null) {
            // The adapter is cleared and refilled one entry at a time, then the view is
            // invalidated so it redraws.
            adapter.clear();
            int i = adapter.filteredList.size();
            for(int j = 0; j < i; j++) {
                adapter.add((AppEntry)adapter.filteredList.get(j));
            }

            adapter.notifyDataSetInvalidated();
        }
    }
}
