/*
 * Restores backed-up APKs in the background while a non-cancellable progress dialog shows each
 * step. The entries list is copied into /system/app through RootManager, stopping at the first
 * missing file or failed copy. Then, only when su and unlock are both available, each file in
 * appList is renamed to its package name and installed with pm. The installed count flows to
 * onPostExecute, which either shows the stored error or, without root install, falls back to
 * installApps, either directly or after a confirmation dialog whose OK button runs
 * InstallConfirmListener.
 */
package com.norbelia.uninstallmaster.dao;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import com.norbelia.common.LogUtils;
import com.norbelia.common.MarketHelper;
import com.norbelia.common.PackageHelper;
import com.norbelia.common.c.RootManager;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.TrashFiles;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.ui.ConfirmDialogFragment;

import java.io.File;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SystemAppInstallTask extends AsyncTask<Object, Object, Object> {
    private UMApplication app;
    /**
     * Set together with errorMessage in doInBackground; onPostExecute then shows only the error
     * dialog.
     */
    boolean failed = false;
    String errorMessage = "";
    RootManager rootHelper;
    ProgressDialog progressDialog;
    List appList;
    List entries;
    private int installedCount;
    /**
     * Entries skipped because their package is already installed. They also count in
     * installedCount and are reported in the confirmation text.
     */
    private int sameVersionCount;
    FragmentActivity activity;

    public SystemAppInstallTask(FragmentActivity activity, List appList, List entries) {
        app = (UMApplication) activity.getApplicationContext();
        progressDialog = new ProgressDialog(activity);
        this.appList = appList;
        this.entries = entries;
        this.activity = activity;
    }

    /**
     * Sorts the given list in place by version code. It then marks each entry with an existing
     * file as being restored and hands the file to MarketHelper.installApp; entries without a file
     * are skipped silently.
     */
    final void installApps(List appEntries) {
        Collections.sort(appEntries, new AppEntryComparator(app, false, AppEntryComparator.SORT_BY_VERCODE));

        for (Iterator iterator = appEntries.iterator(); iterator.hasNext();) {
            AppEntry appEntry = (AppEntry) iterator.next();
            if (appEntry.srcFile != null && appEntry.srcFile.exists()) {
                app.setAppEntryRestoreState(appEntry, true);
                MarketHelper.installApp(app, appEntry.srcFile);
            }
        }

    }

    @Override
    protected final Object doInBackground(Object... params) {

        // Set here and read again in onPostExecute, so that method relies on this one having run.
        rootHelper = RootManager.getInstance(activity);

        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            AppEntry appEntry = (AppEntry) iterator.next();
            app.setAppEntryRestoreState(appEntry, true);
            // Progress values are (0, message); onProgressUpdate shows only index 1.
            publishProgress(0, app.getString(R.string.cm_installing, appEntry.appName));

            if (!appEntry.srcFile.exists()) {
                errorMessage = app.getString(R.string.cm_apk_no_exist, appEntry.srcFile.getName());
                failed = true;
                break;
            }
            if (PackageHelper.getInstance(app).isPackageInstalled(appEntry.pkgName)) {
                LogUtils.i(this, MessageFormat.format("版本包名相同.source:{0},vercode{1},file{2}",
                        appEntry.pkgName, appEntry.versionCode, appEntry.srcFile));
                // Example: with three entries, where the first is already installed and the second
                // copies, the counts are installedCount 2 and sameVersionCount 1, and the
                // confirmation text carries the same-version note for 1.
                installedCount++;
                sameVersionCount++;
                app.setAppEntryRestoreState(appEntry, false);
                continue;
            } else {
                File srcFile = appEntry.srcFile;
                File destFile = appEntry.srcFile;
                // Recycled system APKs carry a trash-specific name. getTrashSysApk with false maps
                // it back before the /system/app name is built, while the copy still reads from
                // the original srcFile.
                if (TrashFiles.isTrashSystemApk(destFile)) {
                    destFile = TrashFiles.getTrashSysApk(destFile, false);
                    LogUtils.d(this, "isTrashSystemApk traned destFile" + destFile);
                }
                // Drop the "-1"/"-2" suffixes from the apk name before copying to /system/app
                String fileName = destFile.getName().replace("-1", "").replace("-2", "");
                File systemFile = new File("/system/app/", fileName);
                // A copy that reports success but leaves no file at the target also counts as a
                // failure: the restore mark is cleared and the loop ends.
                if (!rootHelper.copyFileSystem(srcFile, systemFile)
                        || !systemFile.exists()) {
                    app.setAppEntryRestoreState(appEntry, false);
                    failed = true;
                    errorMessage = app.getString(R.string.cm_install_fail_1, appEntry.appName);
                    break;
                } else {
                    if (Build.VERSION.SDK_INT >= 16) {
                        rootHelper.copyFileSystem(srcFile, systemFile);
                    }
                    installedCount++;
                    publishProgress(0, app.getString(R.string.cm_install_ok, appEntry.appName));
                    continue;
                }
            }
        }
        // This second pass runs even when the first loop stopped on an error, and it works on
        // appList rather than entries.
        if (rootHelper.isCanSu() && app.isUnlockAllow() ) {
            File oldFile;
            File newFile;
            AppEntry entry;
            for (Iterator iterator1 = appList.iterator(); iterator1.hasNext(); ) {
                entry = (AppEntry) iterator1.next();
                oldFile = entry.srcFile;
                newFile = new File(oldFile.getParent(), entry.pkgName + ".apk");
                // Only a successful rename updates srcFile. pmInstall then installs from the
                // renamed path, and a failure just leaves the count unchanged.
                if (oldFile.renameTo(newFile) && newFile.exists()) {
                    entry.srcFile = newFile;
                    entry.loadLabel(activity.getPackageManager());
                    publishProgress(0, app.getString(R.string.cm_installing, entry.appName));
                    app.setAppEntryRestoreState(entry, true);
                    if (rootHelper.pmInstall(entry.srcFile)) {
                        installedCount++;
                        publishProgress(0, app.getString(R.string.cm_install_ok, entry.appName));
                    }
                }
            }
        }
        return installedCount;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer installedCount = (Integer) result;
        progressDialog.dismiss();
        if (failed) {
            ConfirmDialogFragment.buildAlertDialog(R.string.installing_title, 0,
                    errorMessage).show(activity.getSupportFragmentManager(), "");
            return;
        }
        // With su and unlock both allowed, the pm pass already ran, so nothing more is shown on
        // success.
        if (!rootHelper.isCanSu() || !app.isUnlockAllow()) {
            // No entry counted as installed, so the user-facing installer is opened for appList
            // without asking.
            if (installedCount.intValue() <= 0) {
                installApps(appList);
            } else {
                String strSameVer = "";
                if (sameVersionCount > 0) {
                    strSameVer = app.getString(R.string.cm_srcie_version,
                            sameVersionCount);
                }
                ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.buildAlertDialog(app
                        .getString(R.string.installing_title), 0, app
                        .getString(R.string.cm_install_override, strSameVer));
                confirmDialogFragment.setPositiveButton (android.R.string.ok, new InstallConfirmListener(this));
                confirmDialogFragment.show(activity.getSupportFragmentManager(), "");
            }
        }

    }

    @Override
    protected final void onPreExecute() {
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.setMessage(app.getString(R.string.cm_install_prepare));
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        progressDialog.setMessage(values[1].toString());
    }
}
