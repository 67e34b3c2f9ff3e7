/*
 * Background loader that builds the AppEntry list for one AppListType. For USER or SYSTEM it lists
 * installed packages with a matching system flag and leaves out this app. For TRASH it parses the
 * APK files in the trash directory and deletes a later file that has the same package and version
 * code as an earlier one. The last result is kept and delivered again on each start. A broadcast
 * receiver, and for TRASH a file observer that sends ACTION_FILE_CHANGED, calls onContentChanged
 * so the loader reloads. Both are set up in onStartLoading and released in onReset.
 */
package com.norbelia.uninstallmaster.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import com.norbelia.common.LogUtils;
import com.norbelia.common.PackageHelper;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.TrashFiles;
import com.norbelia.uninstallmaster.common.UMApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppLoader extends AsyncTaskLoader {
    /**
     * Created on the first start and unregistered in onReset.
     */
    PackageIntentReceiver packageReceiver;
    TrashFileObserver trashObserver;
    /**
     * Last delivered list, kept so a restart can deliver it without reloading.
     */
    List result;
    /**
     * Static, so all loaders share it; each non-trash load replaces it.
     */
    static List installedPackages = null;
    static List cachedPackages = null;
    /**
     * Instance initializers run after super(context), so getContext() already returns the context
     * here.
     */
    final PackageManager packageManager = getContext().getPackageManager();
    AppListType listType;

    /**
     * Sent by TrashFileObserver and received by PackageIntentReceiver.
     */
    public static final String ACTION_FILE_CHANGED = "action_file_changed";

    public AppLoader(Context context, AppListType listType) {
        super(context);
        this.listType = listType;
    }

    @Override
    protected final void onStartLoading() {
        // Hands the cached list to the UI at once, before any reload.
        if (result != null) {
            deliverResult(result);
        }

        if (packageReceiver == null) {
            packageReceiver = new PackageIntentReceiver(this, this);
        }

        // Only the trash loader watches the trash directory.
        if ((trashObserver  == null) && (listType == AppListType.TRASH)) {
            trashObserver = new TrashFileObserver(this, TrashFiles.getTrashFilePath("").getPath(), this);
            trashObserver.startWatching();
        }

        // Reloads when a change came in while stopped, or when nothing has been loaded yet.
        if ((takeContentChanged()) || (result == null)) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    public final void deliverResult(Object data) {
        deliverResult((List) data);
    }

    public final void deliverResult(List list) {
        // Stored even when not started, so the next onStartLoading delivers it.
        result = list;
        if (isStarted()) {
            super.deliverResult(list);
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();

        // One call removes all three registrations the receiver made in its constructor.
        if (packageReceiver != null) {
            getContext().unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }

        if (trashObserver != null) {
            trashObserver.stopWatching();
            trashObserver = null;
        }
    }

    @Override
    public final List loadInBackground() {
        List appEntries = new ArrayList();

        if (listType != AppListType.TRASH) {
            boolean isSystem = listType == AppListType.SYSTEM;

            // The loop reads its own list: another page's load may replace the shared one meanwhile.
            List packages = installedPackages = getContext().getPackageManager().getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);

            for(int j = 0; j < packages.size(); j++) {
                AppEntry appEntry = new AppEntry(getContext(), (PackageInfo)packages.get(j));

                // Keeps only entries whose system flag matches this list's type, and leaves out
                // this app's own package.
                if ((appEntry.isSystemApp == isSystem) && (!appEntry.pkgName.equals(getContext().getPackageName()))) {
                    appEntries.add(appEntry);
                }
            }
        } else {
            File trashDir = TrashFiles.getTrashFilePath("");
            if (trashDir.isDirectory()) {
                File[] trashFiles = trashDir.listFiles();
                PackageInfo packageInfo;
                AppEntry appEntry;
                AppEntry mapAE;
                Map mapAppEntry = new HashMap();

                for (File file : trashFiles) {
                    LogUtils.d(this, "回收站：" + file);

                    // Returns null for files that cannot be parsed as APKs; those files are
                    // skipped.
                    packageInfo = getContext().getPackageManager().getPackageArchiveInfo(file.getPath(), PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null) {
                        // Points the ApplicationInfo at the archive so that AppEntry's File, and
                        // later icon and label loading, read this APK.
                        packageInfo.applicationInfo.sourceDir = file.getPath();
                        packageInfo.applicationInfo.publicSourceDir = file.getPath();

                        appEntry = new AppEntry(getContext(), packageInfo);

                        // Only the first file seen with a package and version code is kept; a
                        // later file with the same pair is deleted from disk and not listed. For
                        // example, if a.apk and b.apk both hold package P at version 3, b.apk is
                        // deleted. If b.apk is version 4, both are listed and the map now holds
                        // b.apk, so a third file at version 3 would be kept.
                        mapAE = (AppEntry)mapAppEntry.get(appEntry.pkgName);
                        if ((mapAE != null) && (mapAE.versionCode == appEntry.versionCode)) {
                            LogUtils.d(this, "准备去除重复文件:" + appEntry.appName + appEntry.srcFile);
                            boolean isDel = appEntry.srcFile.delete();
                            if (isDel) {
                                LogUtils.d(this, "去除重复文件成功:");
                            }
                        } else {
                            mapAppEntry.put(appEntry.pkgName, appEntry);

                            // The system flag comes from TrashFiles for this file, not from the
                            // archive's own flags.
                            appEntry.isSystemApp = TrashFiles.isTrashSystemApk(appEntry.srcFile);
                            appEntries.add(appEntry);
                        }
                    }
                }
            }
        }

        return appEntries;
    }

    @Override
    public final void onCanceled(Object data) {
        onCanceled((List) data);
    }

    public final void onCanceled(List list) {
        super.onCanceled(list);
    }

    /**
     * Registers itself three times: package events, external-storage app events and
     * ACTION_FILE_CHANGED. AppLoader passes itself as both loader and owner.
     */
    public static class PackageIntentReceiver extends BroadcastReceiver {
        final AppLoader loader;
        final AppLoader owner;

        public PackageIntentReceiver(AppLoader loader, AppLoader owner) {
            this.loader = loader;
            this.owner = owner;
            IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            filter.addAction("android.intent.action.PACKAGE_CHANGED");
            // Package broadcasts carry a package: URI, so this filter needs the scheme. The other
            // actions carry no data and so use filters without one.
            filter.addDataScheme("package");
            owner.getContext().registerReceiver(this, filter);
            filter = new IntentFilter();
            filter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
            filter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
            owner.getContext().registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction(ACTION_FILE_CHANGED);
            owner.getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UMApplication app = (UMApplication) context.getApplicationContext();

            LogUtils.d(this, "AppListLoader-->onReceive" + intent.getAction() + loader.listType);
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String pkgName = intent.getData().getEncodedSchemeSpecificPart();

                AppSettings settings = new AppSettings(context);

                // The newly installed package is read from PackageHelper to find its system flag.
                PackageInfo pkgInfo = PackageHelper.getInstance(context).getPackageInfo(pkgName);
                AppEntry appEntry = new AppEntry(loader.getContext(), pkgInfo);

                // True only when the app's system flag matches this list, so a trash loader never
                // sets it.
                boolean isCanLoad = (appEntry.isSystemApp) && (loader.listType == AppListType.SYSTEM) ||
                        (!appEntry.isSystemApp) && (loader.listType == AppListType.USER);
                // If UMApplication marked this package as restored and the setting allows it, the
                // trash APK is deleted and the restore mark is cleared.
                if (app.isAppEntryRestore(appEntry)) {
                    if (settings.isRestoreDelTrash()) {
                        boolean deleted = TrashFiles.deleteTrashApk(context, appEntry.pkgName);
                        if (deleted) {
                            LogUtils.d(this, "AppListLoader: 回收站文件删除成功" + appEntry.srcFile);
                        } else {
                            LogUtils.d(this, "AppListLoader: 回收站文件删除失败" + appEntry.srcFile);
                        }
                        app.setAppEntryRestoreState(appEntry, false);
                    }
                }

                if (isCanLoad) {
                    owner.onContentChanged();
                }
            }
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                String pkgName = intent.getData().getEncodedSchemeSpecificPart();
                // Uses the entry UMApplication holds for this package; packages without one are
                // ignored.
                AppEntry appEntry = app.getAppEntryOper(pkgName);
                if (appEntry != null) {
                    boolean isCanLoad = (appEntry.isSystemApp) && (loader.listType == AppListType.SYSTEM) ||
                            (!appEntry.isSystemApp) && (loader.listType == AppListType.USER);
                    app.addRemoveApp(appEntry);
                    LogUtils.d(this, "getAppEntryOper-->isCanLoad:" + isCanLoad);

                    if (isCanLoad) {
                        LogUtils.d(this, "getAppEntryOper-->onContentChanged:" + loader.listType);
                        owner.onContentChanged();
                    }
                }
            }

            // The trash loader reloads on every broadcast it gets, including PACKAGE_CHANGED and
            // external-storage events. For the other lists those actions cause no reload.
            if (loader.listType == AppListType.TRASH) {
                owner.onContentChanged();
            }
        }
    }
}
