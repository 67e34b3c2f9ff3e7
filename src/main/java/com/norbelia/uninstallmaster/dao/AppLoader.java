package com.norbelia.uninstallmaster.dao;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import com.norbelia.common.LogUtils;
import com.norbelia.uninstallmaster.common.TrashFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loader that builds the AppEntry list for one AppListType. USER and SYSTEM read the installed
 * packages, and TRASH reads the APK files in the trash directory.
 */
public final class AppLoader extends AsyncTaskLoader {
    AppLoader$PackageIntentReceiver packageReceiver;
    TrashFileObserver trashObserver;
    List result;
    /**
     * These fields are static, so every AppLoader instance shares them and each non-trash load
     * overwrites installedPackages.
     */
    static List installedPackages = null;
    static List cachedPackages = null;
    final PackageManager packageManager = getContext().getPackageManager();
    AppListType listType;

    public static final String ACTION_FILE_CHANGED = "action_file_changed";

    public AppLoader(Context paramContext, AppListType paramListType) {
        super(paramContext);
        listType = paramListType;
    }

    @Override
    protected final void onStartLoading() {
        // A cached list is delivered at once, so the UI has data while a reload may still run.
        if (result != null) {
            deliverResult(result);
        }

        // The receiver registers itself in its constructor. It is created once per start and
        // unregistered in onReset.
        if (packageReceiver == null) {
            packageReceiver = new AppLoader$PackageIntentReceiver(this, this);
        }

        // Only the trash list watches the trash directory for file changes.
        if ((trashObserver  == null) && (listType == AppListType.TRASH)) {
            trashObserver = new TrashFileObserver(this, TrashFiles.getTrashFilePath("").getPath(), this);
            trashObserver.startWatching();
        }

        // Reload when a change was flagged while stopped, or when nothing has been loaded yet.
        if ((takeContentChanged()) || (result == null)) {
            forceLoad();
            return;
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void deliverResult(Object paramObject) {
        deliverResult((List)paramObject);
    }

    /**
     * The list is kept even when the loader is stopped, so the next onStartLoading can hand it out
     * at once.
     */
    public final void deliverResult(List paramList) {
        isReset();
        result = paramList;
        if (isStarted()) {
            super.deliverResult(paramList);
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();

        if (result != null) {
            List localObject1 = result;
        }

        // Unregistering removes all three filters the receiver registered. Nulling the field lets
        // the next start register a fresh one.
        if (packageReceiver != null) {
            getContext().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (trashObserver != null) {
            trashObserver.stopWatching();
            trashObserver = null;
        }
        return;
    }

    @Override
    public final List loadInBackground() {
        List arrAppEntry = new ArrayList();

        if (listType != AppListType.TRASH) {
            boolean blnIsSystem = listType == AppListType.SYSTEM ? true : false;

            // The loop reads its own list: another page's load may replace the shared one meanwhile.
            List packages = installedPackages = getContext().getPackageManager().getInstalledPackages(512);

            for(int j = 0; j < packages.size(); j++) {
                AppEntry appEntry = new AppEntry(getContext(), (PackageInfo)packages.get(j));

                // Keep only entries whose system flag matches the list type, and leave out this
                // app itself.
                if ((appEntry.isSystemApp == blnIsSystem) && (!appEntry.pkgName.equals(getContext().getPackageName()))) {
                    arrAppEntry.add(appEntry);
                }
            }
        } else {
            File localFile1 = TrashFiles.getTrashFilePath("");
            // If the trash directory is missing, the result is an empty list.
            if (localFile1.isDirectory()) {
                File[] arrFile = localFile1.listFiles();
                PackageInfo packageInfo;
                AppEntry appEntry;
                AppEntry mapAE;
                Map mapAppEntry = new HashMap();

                for (File file : arrFile) {
                    LogUtils.d(this, "回收站：" + file);

                    // Files the package manager cannot parse as an APK return null and are
                    // skipped.
                    packageInfo = getContext().getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        // Archive info has no install path. Pointing sourceDir and publicSourceDir
                        // at the file lets AppEntry read the size, date, label and icon from it.
                        packageInfo.applicationInfo.sourceDir = file.getPath();
                        packageInfo.applicationInfo.publicSourceDir = file.getPath();

                        appEntry = new AppEntry(getContext(), packageInfo);

                        mapAE = (AppEntry)mapAppEntry.get(appEntry.pkgName);
                        // A later file with the same package and version code is deleted from
                        // disk. Which copy survives depends on the listFiles order.
                        if ((mapAE != null) && (mapAE.versionCode == appEntry.versionCode)) {
                            LogUtils.d(this, "准备去除重复文件:" + appEntry.appName + appEntry.srcFile);
                            boolean isDel = appEntry.srcFile.delete();
                            if (isDel) {
                                LogUtils.d(this, "去除重复文件成功:");
                            }
                        } else {
                            mapAppEntry.put(appEntry.pkgName, appEntry);

                            // For trash files the system flag comes from TrashFiles, not from the
                            // archive's flags.
                            appEntry.isSystemApp = TrashFiles.isTrashSystemApk(appEntry.srcFile);
                            arrAppEntry.add(appEntry);
                        }
                    }
                }
            }
        }

        return arrAppEntry;
    }

    @Override
    public final void onCanceled(Object paramObject) {
        onCanceled((List)paramObject);
    }

    public final void onCanceled(List paramList) {
        super.onCanceled(paramList);
        return;
    }
}
