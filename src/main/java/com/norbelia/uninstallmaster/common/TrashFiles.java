/*
 * Manages the trash folder on external storage, where app packages are kept before removal.
 * checkSDBeforeTrash returns an empty string when a backup can go ahead, or a localized warning
 * otherwise. getTrashFilePath resolves names inside the folder and creates the folder when needed,
 * which the other methods rely on. deleteTrashApk identifies backups by each archive's package
 * name, not its file name. A system-app marker is the second-to-last dot-separated part of a file
 * name.
 */
package com.norbelia.uninstallmaster.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.norbelia.common.FormatUtils;
import com.norbelia.common.LogUtils;
import com.norbelia.common.b.StorageUtils;
import com.norbelia.uninstallmaster.R;

import java.io.File;
import java.text.MessageFormat;

/** 回收站工具 */
public final class TrashFiles
{
	/**
	 * 回收站路径
	 */
	public static final String UNINSTALLER_TRASH_PATH = Environment
			.getExternalStorageDirectory() + "/Droidware/UninstallMaster/trash";

	/** 检查SD卡是否可用,是否够备份容量 */
	public static String checkSDBeforeTrash(Context context, long apkFileSize) {
		final long sdAvailable = StorageUtils
				.getStorageInfo(Environment.getExternalStorageDirectory()).available;

		/** SD卡不可用 */
		if (sdAvailable <= 0) {
			return context.getString(R.string.warning_sdcard_unavailable);
		}

		/** 剩余容量不足以备份此应用 */
		else if (sdAvailable < apkFileSize) {
			// The template receives the formatted size of the package that needs to fit.
			return MessageFormat.format(
					context.getString((R.string.warning_sdcard_full)),
					FormatUtils.formatBytes(context, apkFileSize));
		}

		/** 回收站不存在,创建失败 */
		else if (!getTrashFilePath("").exists()) {
			return context.getString(R.string.warning_create_backupfolder);
		}

		return "";
	}

	/** 删除回收站中指定包名的备份文件 */
	public static boolean deleteTrashApk(Context context, String pkgName) {

		File parent = getTrashFilePath("");

		if (parent.isDirectory()) {
			for (File apk : parent.listFiles()) {
				PackageInfo uninstallerInfo = context.getPackageManager()
						.getPackageArchiveInfo(apk.getPath(),
								PackageManager.GET_ACTIVITIES);
				// A file that fails to delete does not end the loop; only the first backup that is
				// deleted returns true.
				if (uninstallerInfo != null
						&& pkgName.equals(uninstallerInfo.packageName)
						&& apk.delete()) {

					LogUtils.d(context, "备份文件:" + apk.getPath() + "已经删除");

					return true;
				}
			}
		}
		return false;
	}

	/** 获取回收站路径 */
	public static File getTrashFilePath(String apkFileName) {
		File parent = new File(UNINSTALLER_TRASH_PATH);
		if (!parent.exists()) {
			parent.mkdirs();
		}
		return new File(parent, apkFileName);
	}

	/**
	 * 获取回收的系统应用安装包名字,system标记位于倒数第二个字段
	 */
	public static File getTrashSysApk(File fileApk, boolean isSys) {
		String fileName = fileApk.getName();
		StringBuilder sbName = new StringBuilder();
		String split[] = fileName.split("\\.");
		
		for (int j = 0; j < split.length; j++) {
			// For example, "app.apk" with isSys true splits into [app, apk], and j=0 gives
			// "app.system." then "apk.", producing "app.system.apk". With isSys false,
			// "app.system.apk" drops "system" and gives "app.apk".
			if (j == split.length - 2) {// system是倒数第二个字段
				if (isSys) {// 强制为系统应用，则直接添加system成分
					sbName.append(split[j]).append(".system").append(".");
				} else {
					if (!split[j].equalsIgnoreCase("system")) {// 已是system字段时去掉该字段
						sbName.append(split[j]).append(".");
					}
				}
			} else {
				sbName.append(split[j]).append(".");
			}
		}
		// Removes the trailing dot that the loop adds after every part.
		fileName = sbName.substring(0, sbName.length() - 1);
		return TrashFiles.getTrashFilePath(fileName);
	}

	/**
	 * 是否是回收站的系统应用
	 */
	public static boolean isTrashSystemApk(File fileApk) {
		String fileName = fileApk.getName();
		String split[] = fileName.split("\\.");
		for (int j = 0; j < split.length; j++) {
			if (split[j].equalsIgnoreCase("system")) {
				// Only the second-to-last position counts, so "system.app.apk" returns false.
				if (j == split.length - 2) {// system是倒数第二个字段
					LogUtils.d("root", "isTrashSystemApk" + fileApk);
					return true;
				}
			}
		}
		return false;
	}
}
