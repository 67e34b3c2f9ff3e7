/*
 * Abstract base for the list pages, declaring the operations a host runs on whichever page is
 * showing: search, sort, uninstall, restore, recycle-bin actions and counts. It also reports pause
 * and resume to the Umeng analytics agent.
 */
package com.norbelia.uninstallmaster.ui;

import com.actionbarsherlock.app.SherlockListFragment;
import com.norbelia.uninstallmaster.dao.AppListType;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseListFragment extends SherlockListFragment {
    public abstract void doRecycleBinActions(int type);

    public abstract int getCheckedCount();

    public abstract int getFileCount();

    public abstract int getFileFrozenCount();

    public abstract AppListType getType();

    /**
     * Subclasses that override onPause or onResume must call super so the analytics pause and
     * resume calls stay paired.
     */
    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onResume() {
        MobclickAgent.onResume(getActivity());
        super.onResume();
    }

    public abstract void queryApps(String query);

    public abstract void removeAd();

    public abstract void restore();

    public abstract void sort(int sortBy);

    public abstract void uninstall();
}
