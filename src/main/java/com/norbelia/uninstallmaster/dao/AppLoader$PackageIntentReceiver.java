package com.norbelia.uninstallmaster.dao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.norbelia.common.LogUtils;
import com.norbelia.common.PackageHelper;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.TrashFiles;
import com.norbelia.uninstallmaster.common.UMApplication;

/**
 * Listens for package adds, removals and changes, for external-storage app availability, and for
 * ACTION_FILE_CHANGED. It calls onContentChanged on the owning loader so the loader reloads.
 */
public class AppLoader$PackageIntentReceiver extends BroadcastReceiver {
    final AppLoader loader;
    final AppLoader owner;

    public AppLoader$PackageIntentReceiver(AppLoader loadObj, AppLoader paramObject2) {
        loader = loadObj;
        owner = paramObject2;
        IntentFilter localIntentFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        localIntentFilter.addAction("android.intent.action.PACKAGE_CHANGED");
        // Package broadcasts carry a package: URI, so this filter must declare the scheme to match
        // them. The external-apps actions carry no such data, so they get a separate filter.
        localIntentFilter.addDataScheme("package");
        owner.getContext().registerReceiver(this, localIntentFilter);
        localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
        localIntentFilter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_UNAVAILABLE");
        owner.getContext().registerReceiver(this, localIntentFilter);

        localIntentFilter = new IntentFilter();
        // This action is sent by TrashFileObserver.
        localIntentFilter.addAction(AppLoader.ACTION_FILE_CHANGED);
        owner.getContext().registerReceiver(this, localIntentFilter);
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        UMApplication UMApp = (UMApplication)paramContext.getApplicationContext();

        LogUtils.d(this, "AppListLoader-->onReceive" + paramIntent.getAction() + loader.listType);
        if (paramIntent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // The package name is the scheme-specific part of the package: URI.
            String pkgName = paramIntent.getData().getEncodedSchemeSpecificPart();

            AppSettings settings = new AppSettings(paramContext);

            PackageInfo pkgInfo = PackageHelper.getInstance(paramContext).getPackageInfo(pkgName);
            AppEntry appEntry = new AppEntry(loader.getContext(), pkgInfo);

            // A reload happens only if the new package belongs on this list's side of the
            // system/user split.
            boolean isCanLoad = (appEntry.isSystemApp) && (loader.listType == AppListType.SYSTEM) ||
                    (!appEntry.isSystemApp) && (loader.listType == AppListType.USER);
            // If the added package was restored from trash and the setting asks for it, delete its
            // trash APK and clear the restore flag.
            if (UMApp.isAppEntryRestore(appEntry)) {
                if (settings.isRestoreDelTrash()) {
                    boolean bool = TrashFiles.deleteTrashApk(paramContext, appEntry.pkgName);
                    if (bool) {
                        LogUtils.d(this, "AppListLoader: 回收站文件删除成功" + appEntry.srcFile);
                    } else {
                        LogUtils.d(this, "AppListLoader: 回收站文件删除失败" + appEntry.srcFile);
                    }
                    UMApp.setAppEntryRestoreState(appEntry, false);
                }
            }

            if (isCanLoad) {
                owner.onContentChanged();
            }
        }
        if (paramIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            String pkgName = paramIntent.getData().getEncodedSchemeSpecificPart();
            // A removed package is looked up in UMApplication, not the package manager. When that
            // lookup returns null, nothing is reloaded.
            AppEntry appEntry = UMApp.getAppEntryOper(pkgName);
            if (appEntry != null) {
                boolean isCanLoad = (appEntry.isSystemApp) && (loader.listType == AppListType.SYSTEM) ||
                        (!appEntry.isSystemApp) && (loader.listType == AppListType.USER);
                UMApp.addRemoveApp(appEntry);
                LogUtils.d(this, "getAppEntryOper-->isCanLoad:" + isCanLoad);

                if (isCanLoad) {
                    LogUtils.d(this, "getAppEntryOper-->onContentChanged:" + loader.listType);
                    owner.onContentChanged();
                }
            }
        }

        // The trash list reloads on every broadcast this receiver gets, whatever the action. For
        // the other lists, change and availability broadcasts do nothing.
        if (loader.listType == AppListType.TRASH) {
            owner.onContentChanged();
        }
    }
}
