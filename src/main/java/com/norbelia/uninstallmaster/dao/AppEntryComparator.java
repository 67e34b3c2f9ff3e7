/*
 * Orders AppEntry objects by the one field chosen through sortBy, and swaps the operands for
 * descending order. Date, size and version code are boxed so compareTo can be used. An unknown
 * sortBy makes every pair compare equal, which a stable sort leaves in input order. Sorting by
 * freeze state calls isDisabled on both entries for each comparison.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.text.TextUtils;

import java.util.Comparator;

/**
 * AppEntry 比较器
 */
public final class AppEntryComparator implements Comparator<AppEntry> {
    private boolean descending; // 降序
    private int sortBy; // 排序依据字段
    Context context;
    /**
     * Values 0 to 4 are passed as sortBy; any other value gives 0 for every pair.
     */
    public static final int SORT_BY_DATE = 0;
    public static final int SORT_BY_TITLE = 1;
    public static final int SORT_BY_SIZE = 2;
    public static final int SORT_BY_FREEZE = 3;
    public static final int SORT_BY_VERCODE = 4;

    public AppEntryComparator(Context context, boolean descending, int sortBy) {
        this.descending = descending;
        this.sortBy = sortBy;
        this.context = context;
    }

    @Override
    public final int compare(AppEntry ae1, AppEntry ae2) {
        int result = 0;
        if (sortBy == SORT_BY_DATE) {
            Long date1 = ae1.lastModified;    //　按最后修改时间
            Long date2 = ae2.lastModified;

            result = descending ? date2.compareTo(date1) : date1.compareTo(date2);
        } else if (sortBy == SORT_BY_TITLE) {
            // A null or empty label becomes "", so it sorts first when ascending. String.compareTo
            // compares by character code, so "Zoo" sorts before "apple".
            String name1 = TextUtils.isEmpty(ae1.appName) ? "" : ae1.appName.toString();
            String name2 = TextUtils.isEmpty(ae2.appName) ? "" : ae2.appName.toString();

            result = descending ? name2.compareTo(name1) : name1.compareTo(name2);
        } else if (sortBy == SORT_BY_SIZE) {
            Long size1 = ae1.size;
            Long size2 = ae2.size;

            result = descending ? size2.compareTo(size1) : size1.compareTo(size2);
        } else if (this.sortBy == SORT_BY_FREEZE) {
            Boolean f1 = ae1.isDisabled(context);
            Boolean f2 = ae2.isDisabled(context);
            // Boolean.compareTo puts false before true, so ascending order lists enabled apps
            // before disabled ones.
            result = descending ? f2.compareTo(f1) : f1.compareTo(f2);
        } else if (this.sortBy == SORT_BY_VERCODE) {
            Integer vc1 = ae1.versionCode;
            Integer vc2 = ae2.versionCode;

            result = descending ? vc2.compareTo(vc1) : vc1.compareTo(vc2);
        }

        return result;
    }
}
