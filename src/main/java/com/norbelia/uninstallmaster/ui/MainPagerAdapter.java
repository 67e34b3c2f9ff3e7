/*
 * Feeds the main pager from a fixed list of fragments built by the activity, so getItem returns
 * existing instances instead of creating new ones. Tab titles come from each page's KEY_TITLE
 * argument, so every page must be a BaseListFragment with arguments.
 */
package com.norbelia.uninstallmaster.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

final class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity;
    List pages;

    public MainPagerAdapter(MainActivity activity, List pageList) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.pages = pageList;
    }

    /**
     * The empty body means the superclass never detaches a page, so pages stay attached after
     * being swiped out of range.
     */
    public final void destroyItem(ViewGroup container, int position, Object object) {
    }
    
    public final int getCount() {
        return pages.size();
    }

    public final Fragment getItem(int index) {
        return (Fragment)pages.get(index);
    }
    
    public final CharSequence getPageTitle(int position) {
        return ((BaseListFragment)pages.get(position)).getArguments().getString(AppListFragment.KEY_TITLE);
    }
}
