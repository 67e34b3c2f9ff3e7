/*
 * Shows AppEntry rows, keeps each row's checkbox state on its entry, and filters rows by name.
 * setData replaces the contents, counts disabled entries and takes the allItems snapshot.
 * AppListFilter reads that snapshot and swaps the visible items, while allItems itself stays
 * unchanged. The context must implement AppListCallback, which is told the selected count after
 * each checkbox change. getList and getSelectedItems see only the currently visible, possibly
 * filtered, items.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbelia.common.image.ImageUtils;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.ui.AppListCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Raw ArrayAdapter whose items are all AppEntry objects added by setData or the filter.
 */
public final class AppListAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * 所有数据
     */
    List allItems;

    /**
     * 搜索过滤后的列表
     */
    List filteredList;
    /**
     * Created on the first getFilter call and reused after that.
     */
    AppListFilter filter;
    /**
     * Set only in setData, so filtering does not change it.
     */
    int frozenCount;
    LayoutInflater inflater;
    /**
     * Decides what the second text line shows and whether the freeze state is drawn.
     */
    AppListType listType;
    AppListCallback listener;
    UMApplication app;

    public AppListAdapter(Context context, AppListType listType) {
        super(context, 0);

        this.listType = listType;
        app = (UMApplication) getContext().getApplicationContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast throws ClassCastException if the context does not implement AppListCallback.
        listener = (AppListCallback)context;
    }

    @Override
    public final Filter getFilter() {
        if (filter == null) {
            filter = new AppListFilter(this);
        }
        return filter;
    }

    public final int getFrozenCount() {
        return frozenCount;
    }

    /**
     * Reads the entry from the checkbox tag set in getView, so the view must be a row made by this
     * adapter.
     */
    public final AppEntry getItemAppEntry(View view) {
        return (AppEntry)((CheckBox)view.findViewById(android.R.id.checkbox)).getTag();
    }

    /**
     * Copies the visible items only; after a search this is the filtered subset.
     */
    public final List getList() {
        List list = new ArrayList();

        for(int i = 0; i < getCount(); i++) {
            list.add(getItem(i));
        }

        return list;
    }

    public final ArrayList getSelectedItems() {
        ArrayList list = new ArrayList();

        for(int i = 0; i < getCount(); i++) {
            AppEntry appEntry = (AppEntry)getItem(i);
            if (appEntry.isChecked) {
                list.add(appEntry);
            }
        }

        return list;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        AppViewHolder appViewHolder;
        AppEntry appEntry = (AppEntry)getItem(position);
        // A recycled row keeps its holder in its tag, so the child views are looked up only when a
        // row is inflated.
        if ((convertView != null) && (convertView.getTag() != null)) {
            appViewHolder = (AppViewHolder)convertView.getTag();
        } else {
            appViewHolder = new AppViewHolder(this);

            convertView = inflater.inflate(R.layout.list_app_manager, parent, false);

            appViewHolder.tvAppName = ((TextView)convertView.findViewById(android.R.id.title));
            appViewHolder.tvAppinfo2 = ((TextView)convertView.findViewById(android.R.id.text2));
            appViewHolder.icon = ((ImageView)convertView.findViewById(android.R.id.icon));
            appViewHolder.iconFreeze = ((ImageView)convertView.findViewById(android.R.id.icon1));
            appViewHolder.appInfo = ((TextView)convertView.findViewById(android.R.id.text1));
            appViewHolder.cBox = ((CheckBox)convertView.findViewById(android.R.id.checkbox));

            convertView.setTag(appViewHolder);
        }

        // Loads the label here in case the entry has none yet.
        appEntry.loadLabel(getContext().getPackageManager());
        appViewHolder.tvAppName.setText(appEntry.appName + " " + appEntry.versionName);

        // SYSTEM rows show the APK path in gray, and TRASH rows show a green system-app or
        // user-app label. USER rows leave the line as inflated.
        if (listType == AppListType.SYSTEM) {
            appViewHolder.tvAppinfo2.setVisibility(View.VISIBLE);
            appViewHolder.tvAppinfo2.setTextColor(getContext().getResources().getColor(R.color.gray));
            appViewHolder.tvAppinfo2.setText(appEntry.srcFile.getPath());
        } else if (listType == AppListType.TRASH) {
            appViewHolder.tvAppinfo2.setVisibility(View.VISIBLE);
            appViewHolder.tvAppinfo2.setTextColor(getContext().getResources().getColor(R.color.green_kaixin));
            appViewHolder.tvAppinfo2.setText(appEntry.isSystemApp ? R.string.system_app : R.string.user_app);
        }

        appViewHolder.appInfo.setText(appEntry.getInfo(getContext()));
        appViewHolder.appInfo.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                appEntry.isOnSDCard ? R.drawable.ic_app_tosd_dark : 0,
                0
            );

        if (appViewHolder.cBox != null) {
            // The tag is set before setChecked because setChecked on a recycled row can fire
            // onCheckedChanged, which must write to the entry being bound and not to the row's
            // previous entry.
            appViewHolder.cBox.setTag(appEntry);
            appViewHolder.cBox.setChecked(appEntry.isChecked);
            appViewHolder.cBox.setOnCheckedChangeListener(this);
        }

        appViewHolder.icon.setImageDrawable(appEntry.loadIcon(getContext()));

        // For installed apps, a disabled entry gets the freeze badge and a grayscale icon; both
        // are turned off again for enabled entries, because rows are reused.
        if (listType != AppListType.TRASH) {
            boolean isDisable = appEntry.isDisabled(getContext());
            appViewHolder.iconFreeze.setVisibility(isDisable ? View.VISIBLE : View.GONE);
            ImageUtils.setDrawableGrayScale(appViewHolder.icon.getDrawable(), isDisable);
        }

        return convertView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        ((AppEntry) buttonView.getTag()).isChecked = isChecked;
        // Recounts the selected visible items on every toggle.
        listener.onItemsCheckedChanged(getSelectedItems().size());
    }

    public final void setData(List data) {
        // Clears first so repeated calls replace the list instead of adding to it; a null data
        // list leaves the adapter empty.
        clear();
        frozenCount = 0;
        if (data != null) {
            Iterator iterator = data.iterator();
            while (iterator.hasNext()){
                AppEntry appEntry = (AppEntry) iterator.next();
                add(appEntry);
                if (appEntry.isDisabled(getContext())) {
                    frozenCount++;
                }
            }
        }

        // Snapshot of the new contents; the filter restores it when the search text is empty.
        allItems = new ArrayList(getList());
    }
}
