/*
 * Removes a list of apps in the background while a progress dialog reports each step. In recycle
 * mode it first checks trash space for the summed sizes and copies each APK into the trash,
 * stopping at the first missing source or failed copy. Each app is then removed through
 * RootManager when su is available. It is handed to the system uninstaller when su is missing,
 * when unlock is off for a non-system app, or when root removal fails. hasError, rootMode and
 * rootFailed carry the outcome to onPostExecute, which shows an error dialog or a failure toast.
 */
package com.norbelia.uninstallmaster.dao;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.norbelia.common.AppUtils;
import com.norbelia.common.LogUtils;
import com.norbelia.common.MarketHelper;
import com.norbelia.common.PackageHelper;
import com.norbelia.common.b.StorageUtils;
import com.norbelia.common.c.RootManager;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.AppSettings;
import com.norbelia.uninstallmaster.common.TrashFiles;
import com.norbelia.uninstallmaster.common.UMApplication;
import com.norbelia.uninstallmaster.ui.ConfirmDialogFragment;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public final class UninstallTask extends AsyncTask<Object, Object, Object> {
    private List entries;
    private boolean recycle;
    /**
     * Set from isCanSu at the start of doInBackground and read again in onPostExecute, so it only
     * has meaning after that run.
     */
    boolean rootMode;
    private boolean hasError;
    // Set once a removal through root fails; onPostExecute then shows the failure toast.
    private boolean rootFailed;
    private String errorMessage;
    ProgressDialog progressDialog;
    FragmentActivity activity;
    private RootManager helper;
    AppSettings preferences;

    public UninstallTask(FragmentActivity activity, List entries, boolean recycle) {
        this.entries = entries;
        this.recycle = recycle;
        this.activity = activity;
        helper = RootManager.getInstance(activity);
        preferences = new AppSettings(activity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        rootMode = helper.isCanSu();
        boolean result = false;
        // 1 once the system uninstaller has been launched for an entry
        int resultCode = 0;
        ((UMApplication) activity.getApplication()).addAppEntryOper(entries);
        // The entries were registered with the application just above, so that happens even when
        // this space check fails.
        if (recycle) {
            long totalSize = 0;
            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                AppEntry appEntry = (AppEntry) iterator.next();
                totalSize += appEntry.size;
            }
            String checkError = TrashFiles.checkSDBeforeTrash(activity,
                    totalSize);
            if (!TextUtils.isEmpty(checkError)) {
                hasError = true;
                errorMessage = checkError;
                // Returning -1 ends the task before any entry is touched; hasError makes
                // onPostExecute show checkError.
                return -1;
            }
        }
        for (Iterator appEntryIt = entries.iterator(); appEntryIt.hasNext(); ) {
            AppEntry appEntry = (AppEntry) appEntryIt.next();
            File srcFile = appEntry.srcFile;
            // Entries without a source file are skipped with no uninstall attempt.
            if (srcFile != null) {
                File destFile = TrashFiles.getTrashFilePath(srcFile.getName());
                LogUtils.d(this, "mIsRecycle mIsRecycle" + recycle);
                if (recycle) {
                    if (!srcFile.exists()) {
                        errorMessage = activity.getString(
                                R.string.cm_delete_del_not_exists,
                                appEntry.srcFile.getName());
                        hasError = true;
                        break;
                    }
                    LogUtils.d(this, " mIsRecycle srcFile" + srcFile);
                    if (appEntry.isSystemApp) {
                        // System APKs get a trash-specific name through getTrashSysApk with true;
                        // SystemAppInstallTask maps it back with false.
                        destFile = TrashFiles.getTrashSysApk(destFile, true);
                        LogUtils.d(this, "destFile" + destFile);
                    }
                    publishProgress(0, activity.getString(R.string.cm_delete_moving,
                            appEntry.appName));

                    // Whether the copy worked is judged by whether destFile exists afterwards.
                    StorageUtils.fileCopy(srcFile, destFile);

                    if (recycle && !destFile.exists()) {
                        errorMessage = activity.getString(
                                R.string.cm_delete_fail_1, appEntry.srcFile.getName());
                        hasError = true;
                        break;
                    }
                }

                if (!recycle || destFile.exists()) {
                    publishProgress(0, activity.getString(R.string.uninstalling, appEntry.appName));

                    if (rootMode) {
                        if (appEntry.isSystemApp) {
                            // For a system app with installed updates, pm uninstall first removes
                            // the update, and only if that works is the APK at the package
                            // manager's current sourceDir deleted. A system app without updates
                            // has its own srcFile deleted directly.
                            boolean isUpdatedApp = PackageHelper.getInstance(activity)
                                    .isPackSystemUpdate(appEntry.pkgName);
                            String path = appEntry.srcFile.getPath();
                            boolean uninstalled = false;

                            if (isUpdatedApp)
                                uninstalled = helper.pmUninstall(appEntry.pkgName, false);

                            if (isUpdatedApp && uninstalled || !isUpdatedApp) {
                                if (isUpdatedApp)
                                    path = PackageHelper.getInstance(activity)
                                            .getPackageInfo(appEntry.pkgName).applicationInfo.sourceDir;
                                result = helper.deleteSystemFile(path);
                            } else {
                                // If removing the update failed, the deletion is skipped and
                                // result stays false.
                                result = uninstalled;
                            }

                            if (!result)
                                LogUtils.d(activity, "deleteApk:" + path + "fail.");
                        }

                        // Non-system apps without unlock go to the system uninstaller, and count
                        // as handed on, so neither the fallback below nor the failure toast follows
                        // for them. In every other case pm uninstall runs, and its result replaces
                        // the deletion result.
                        if (!appEntry.isSystemApp && !preferences.isUnlockAllow()) {
                            MarketHelper.uninstallApp(activity, appEntry.pkgName);
                            result = true;
                            resultCode = 1;
                        } else {
                            result = helper.pmUninstall(appEntry.pkgName, false);
                        }
                    } else {
                        result = false;
                    }
                    // Without root, every entry goes to the system uninstaller. In root mode only
                    // a failed removal does, and it also sets rootFailed.
                    if (!result || !rootMode) {
                        if (rootMode)
                            rootFailed = true;
                        MarketHelper.uninstallApp(activity, appEntry.pkgName);
                    }
                } else {
                    result = false;
                }
                LogUtils.d(this, "pmUninstall:" + appEntry.pkgName
                        + "result:" + result);
            }
        }

        // Returns 0 normally, or 1 once an entry was handed to the system uninstaller in the
        // root-mode branch. The launches in the fallback above leave it unchanged, and
        // onPostExecute ignores the value.
        return resultCode;
    }

    @Override
    protected final void onPostExecute(Object result) {
        progressDialog.dismiss();
        // An error takes priority over the root failure toast, and the error dialog is not shown
        // while the activity is finishing.
        if (hasError) {
            if (!activity.isFinishing()) {
                ConfirmDialogFragment.buildAlertDialog(
                        activity.getString(R.string.cm_delete_fail), 0,
                        errorMessage).show(
                        activity.getSupportFragmentManager(), "");
                LogUtils.d(this, "errString" + errorMessage);
            }
        } else if (rootMode && rootFailed) {
            AppUtils.getInstance(activity).shortToast(
                    activity.getString(R.string.uninstall_fail_msg));
        }
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is created here rather than in the constructor; onPostExecute and
        // onProgressUpdate depend on it existing.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(activity
                .getString(R.string.uninstall_prepare));
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        // Index 1 holds the message; index 0 is always 0 in this class.
        progressDialog.setMessage(values[1].toString());
    }
}
