/*
 * Deletes the APK files of the given entries on a background thread behind a progress dialog that
 * cannot be cancelled. onPreExecute shows the dialog, doInBackground deletes the files and counts
 * the successes, and onPostExecute dismisses the dialog. onPostExecute also shows a toast when at
 * least one file was deleted, then calls onContentChanged on the loader so the list reloads.
 */
package com.norbelia.uninstallmaster.dao;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.util.Log;

import com.norbelia.common.AppUtils;
import com.norbelia.common.LogUtils;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.UMApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除 APP AsnycTask
 */
public final class DeleteAppsTask extends AsyncTask {
    UMApplication app;
    FragmentActivity activity;
    private Loader loader;
    private List entries;


    ProgressDialog progressDialog;

    public DeleteAppsTask(FragmentActivity activity, Loader loader, List entries) {
        this.entries = entries;
        this.loader = loader;
        this.activity = activity;
        app = (UMApplication)loader.getContext().getApplicationContext();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        DeleteResult result = new DeleteResult();

        // Iterates over a copy, so changes to the caller's list during the run do not affect the
        // loop.
        for(AppEntry appEntry : new ArrayList<AppEntry>((List<AppEntry>)entries)) {
            Log.d("tag", "删除文件:" + appEntry.appName);
            publishProgress(new Object[]{0, appEntry.appName });

            // A null or missing file counts as a failure, and no delete is tried.
            boolean isDel = (appEntry.srcFile != null) && appEntry.srcFile.exists();
            if (isDel) {
                isDel = appEntry.srcFile.delete();
            }
            if (isDel) {
                // Only files that were actually deleted add to the count and size.
                result.totalSize += appEntry.size;
                result.deletedCount++;
            } else {
                LogUtils.i(this, "删除文件失败:" + appEntry.srcFile);
            }
        }

        return result;
    }

    @Override
    protected final void onPostExecute(Object data){

        DeleteResult delResult = (DeleteResult)data;
        super.onPostExecute(delResult);

        publishProgress(new Object[]{8});
        if (delResult.deletedCount > 0) {
            AppUtils.getInstance(app).shortToast(app.getString(R.string.toast_msg_delete_success));
        }

        progressDialog.dismiss();
        // A started loader reloads at once; a stopped one reloads on its next start.
        loader.onContentChanged();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Created on the UI thread before the background work, so the later callbacks can update
        // and dismiss it.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(app.getString(R.string.delete_msg));
        progressDialog.show();
    }

    @Override
    protected final void onProgressUpdate(Object[] progress) {
        progressDialog.setMessage(app.getString(R.string.delete_msg));
    }
}
