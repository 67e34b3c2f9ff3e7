/*
 * Holds a row's child views so getView looks them up once per inflated row; AppListAdapter stores
 * it as the row view's tag.
 */
package com.norbelia.uninstallmaster.dao;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder {
    public CheckBox cBox;
    public TextView appInfo;
    /**
     * icon
     */
    public ImageView icon;

    /**
     * 冻结标识
     */
    public ImageView iconFreeze;
    public ImageView imgSD;
    public TextView tvAppName;
    public TextView tvAppinfo2;
    public TextView tvApptype;
    final AppListAdapter adapter;

    public AppViewHolder(AppListAdapter adapter) {
        this.adapter = adapter;
    }
}
