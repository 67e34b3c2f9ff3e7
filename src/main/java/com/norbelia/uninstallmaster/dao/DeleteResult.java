/*
 * Count of deleted files and bytes freed, filled by DeleteAppsTask.doInBackground.
 */
package com.norbelia.uninstallmaster.dao;

public final class DeleteResult {
    int deletedCount;
    long totalSize;
}
