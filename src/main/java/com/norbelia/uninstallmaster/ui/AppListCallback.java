/*
 * Contract through which app lists report their checked-item total and the list type whose loading
 * finished.
 */
package com.norbelia.uninstallmaster.ui;

import com.norbelia.uninstallmaster.dao.AppListType;

public interface AppListCallback {
    void onItemsCheckedChanged(int total);

    void onLoadFinished(AppListType appListType);
}
