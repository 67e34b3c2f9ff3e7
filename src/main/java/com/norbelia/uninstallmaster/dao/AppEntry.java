/*
 * Holds one app's data, built from a PackageInfo: the label, the version, the SD-card and system
 * flags, and the size and modification time read once from the APK file at sourceDir. The icon and
 * a missing label are loaded on first use and kept in the fields, while getInfo reads the file
 * again on each call. AppEntryComparator sorts on the package-private fields lastModified and
 * size, and AppListAdapter toggles isChecked.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norbelia.common.FormatUtils;
import com.norbelia.common.PackageHelper;
import com.norbelia.uninstallmaster.R;

import java.io.File;

/**
 * APP 实体对象
 */
public final class AppEntry {
    /**
     * Cache filled by the first loadIcon call; null until then.
     */
    Drawable icon;
    /**
     * Selection state written by AppListAdapter.onCheckedChanged and read by getSelectedItems.
     */
    public boolean isChecked;
    public boolean isOnSDCard;
    public boolean isSystemApp;

    /**
     * 最后修改时间
     */
    long lastModified;

    public String pkgName;
    /**
     * Null for entries made with the no-argument constructor; isDisabled and loadLabel test for
     * that.
     */
    PackageInfo packageInfo;

    /**
     * App 文件大小
     */
    public long size;

    /**
     * application title
     */
    public CharSequence appName;

    /**
     * source file
     */
    public File srcFile;

    /**
     * version code
     */
    public int versionCode;
    String versionName;

    /**
     * Leaves every field at its default, so loadLabel does nothing and isDisabled returns true.
     */
    public AppEntry(){
    }
    /**
     * Requires pi.applicationInfo with sourceDir set; AppLoader sets sourceDir itself for trash
     * archives before calling this.
     */
    public AppEntry(Context context, PackageInfo pi) {
        srcFile = new File(pi.applicationInfo.sourceDir);
        lastModified = srcFile.lastModified();
        versionName = pi.versionName;
        size = srcFile.length();
        packageInfo = pi;
        pkgName = pi.packageName;
        appName = pi.applicationInfo.loadLabel(context.getPackageManager());
        versionCode = pi.versionCode;
        // An APK whose path contains "/mnt/asec" counts as on SD card, and the adapter then shows
        // the SD icon.
        isOnSDCard = srcFile.getPath().contains("/mnt/asec");
        isSystemApp = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * 获取 APP 信息，来自 File 属性
     */
    public final String getInfo(Context context) {
        // Date and size are re-read from the file here, so they can differ from the cached
        // lastModified and size used for sorting.
        StringBuilder sb = new StringBuilder();
        sb.append(FormatUtils.getDateTimeBefore(context, srcFile.lastModified()));
        sb.append(" ").append(FormatUtils.formatBytes(context, srcFile.length()));
        return sb.toString();
    }

    public final boolean isDisabled(Context context) {
        // Starts as true, so an entry without packageInfo counts as disabled, both here and in
        // frozenCount.
        boolean result = true;
        PackageHelper pkgHelper = PackageHelper.getInstance(context);
        ComponentName cn = new ComponentName(pkgName, "");
        if (packageInfo != null) {
            result = pkgHelper.isComponentDisabled(cn);
        }
        return result;
    }

    public final Drawable loadIcon(Context context) {
        // Loaded once per entry; later calls reuse the same Drawable.
        if (icon == null) {
            icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
        }
        // Falls back to the app's own launcher icon when loading gives null.
        return icon != null ? icon : context.getResources().getDrawable(R.drawable.ic_launcher);
    }
    public final void loadLabel(PackageManager pm) {
        // Loads only when the label is empty and package data exists, so rows bound again skip the
        // PackageManager call.
        if (TextUtils.isEmpty(appName) && packageInfo != null) {
            appName = packageInfo.applicationInfo.loadLabel(pm);
        }
    }
}
