/*
 * Queries and acts on installed packages through the PackageManager of a stored Context. Lookups
 * return null or false when a package is missing. Cache clearing, cache deletion and size queries
 * call hidden PackageManager methods by reflection and report their outcome asynchronously to the
 * caller's observer; the return value says only whether the call was made. Install and disabled
 * checks build on getPackageInfo and getApplicationInfo, and parsePackage writes another package's
 * manifest to the log.
 */
package com.norbelia.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.text.TextUtils;

import com.norbelia.common.b.StorageUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.List;

public final class PackageHelper {

	private static PackageHelper instance;

	/**
	 * Not synchronized; the first caller's Context is kept, though the public constructor still
	 * allows separate instances.
	 */
	public static PackageHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new PackageHelper(context);
		}
		return instance;
	}

	private Context context;

	// 有关包的工具类
	public PackageHelper(final Context context) {
		this.context = context;
	}

	/**
	 * 尝试清理缓存
	 */
	public final boolean cleanCache(final IPackageDataObserver observer) {
		boolean bool = true;
		PackageManager pm = context.getPackageManager();
		try {
			// getDeclaredMethod searches only the runtime class of pm, not its superclasses; any
			// lookup or invoke failure is logged and yields false.
			Method freeStorageAndNotify = pm.getClass().getDeclaredMethod(
					"freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			// Requests freeing the total size StorageUtils reports for the data directory; the
			// outcome reaches observer, not the return value.
			freeStorageAndNotify.invoke(pm, StorageUtils.getStorageInfo(Environment
					.getDataDirectory()).total, observer);
		} catch (Exception e) {
			LogUtils.d(this, e.toString());
			bool = false;
		}
		return bool;
	}

	/**
	 * 直接删除缓存文件
	 */
	public final boolean delCacheFile(final String packname,
			final IPackageDataObserver observer) {
		boolean bool = true;
		PackageManager pm = context.getPackageManager();
		try {
			Method deleteApplicationCacheFiles = pm.getClass().getDeclaredMethod(
					"deleteApplicationCacheFiles", String.class,
					IPackageDataObserver.class);
			// True means only that the hidden method was invoked; deletion results arrive through
			// observer.
			deleteApplicationCacheFiles.invoke(pm, packname, observer);
		} catch (Exception e) {
			LogUtils.d(this, e.toString());
			bool = false;
		}
		return bool;
	}

	/**
	 * 获取包的应用信息
	 */
	public final ApplicationInfo getApplicationInfo(final String pckName) {
		ApplicationInfo applicationInfo = null;
		try {
			// Including uninstalled packages can return info for a package removed with its data
			// kept; a missing package yields null.
			applicationInfo = context.getPackageManager().getApplicationInfo(
					pckName,
					PackageManager.GET_DISABLED_COMPONENTS
							| PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
		}
		return applicationInfo;
	}

	public final ResolveInfo getMainActionResolveInfo(final String pckName) {
		ResolveInfo ri = null;
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager pm = context.getPackageManager();
		// Scans every launcher activity and returns the first one in the named package, or null; a
		// null pckName throws NullPointerException.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo info : list) {
			if (pckName.equals(info.activityInfo.packageName)) {
				ri = info;
				break;
			}
		}
		return ri;
	}

	/**
	 * 获取包的安装信息
	 */
	public final PackageInfo getPackageInfo(final String pckName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(pckName,
					PackageManager.GET_DISABLED_COMPONENTS
							| PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
		}
		return packageInfo;
	}

	/**
	 * 活动堆栈上最高的任务的包名
	 */
	public final ComponentName getTopActivity() {
		ComponentName cn = null;
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		// Throws if the running-task list comes back empty.
		cn = runningTaskInfos.get(0).topActivity;
		return cn;
	}

	/**
	 * 已安装的应用是否被禁用
	 */
	public final boolean isAppDisabled(final String packName) {
		boolean disabled = false;
		try {
			if (isPackageInstalled(packName)) {

				// An empty class name sends isComponentDisabled to the application-level setting;
				// a package that is not installed, or any exception, gives false.
				ComponentName cn = new ComponentName(packName, "");
				disabled = this.isComponentDisabled(cn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return disabled;
	}

	/**
	 * 判断这个组件是否被禁用 true 禁用 false 不禁用
	 */
	public final boolean isComponentDisabled(final ComponentName cn) {
		// Starts true, so an exception reports disabled. With package and class set, the
		// component's own setting decides; with package only, the application setting decides; an
		// empty package gives false. Only COMPONENT_ENABLED_STATE_DISABLED counts, so default or
		// user-disabled states read as enabled.
		boolean disabled = true;
		try {
			boolean componentDisabled = false;
			if (!TextUtils.isEmpty(cn.getPackageName())
					&& !TextUtils.isEmpty(cn.getClassName())) {
				int status = context.getPackageManager()
						.getComponentEnabledSetting(cn);
				componentDisabled = (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
			}
			if (!TextUtils.isEmpty(cn.getPackageName())
					&& TextUtils.isEmpty(cn.getClassName())) {
				disabled = (context.getPackageManager()
						.getApplicationEnabledSetting(cn.getPackageName()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
			} else {
				disabled = componentDisabled;
			}
		} catch (Exception e) {
			LogUtils.i(this, e.toString());
		}
		return disabled;
	}

	/**
	 * 是否有系统更新的包
	 */
	public final boolean isPackSystemUpdate(final String pckName) {
		ApplicationInfo applicationInfo = this.getApplicationInfo(pckName);
		// True only for an updated system app, and a missing package gives false;
		// isSystemUpdatePackage runs the same check.
		return applicationInfo != null
				&& (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	/**
	 * 是否已经安装
	 */
	public final boolean isPackageInstalled(final String pckName) {
		PackageInfo info = this.getPackageInfo(pckName);
		// Also requires the APK at sourceDir to exist, so a package still listed through
		// GET_UNINSTALLED_PACKAGES without its APK file counts as not installed.
		return info != null
				&& new File(info.applicationInfo.sourceDir).exists();
	}

	/**
	 * 是否是系统更新过的包
	 */
	public final boolean isSystemUpdatePackage(final String pckName) {
		ApplicationInfo applicationInfo = this.getApplicationInfo(pckName);
		return applicationInfo != null
				&& (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
	}

	// 解析包的清单并写入日志
	public final void parsePackage(final String pkgName) {
		XmlResourceParser xr = null;
		try {
			// Opens the other package's compiled manifest through its package context; failures
			// are printed, and the parser is closed in finally.
			Context packageContext = this.context.createPackageContext(pkgName, 0);
			xr = packageContext.getAssets().openXmlResourceParser(
					"AndroidManifest.xml");
			if (xr != null) {
				String name, value, namespace;
				while (xr.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (xr.getEventType() == XmlPullParser.START_TAG) {
						name = xr.getName();
						// Every attribute of the root manifest tag is logged as name:value.
						if (name.equals("manifest")) {
							int count = xr.getAttributeCount();
							for (int i = 0; i < count; i++) {
								name = xr.getAttributeName(i);
								value = xr.getAttributeValue(i);
								LogUtils.d(this.context.getPackageName(), name
										+ ":" + value);
							}
						}
						namespace = "http://schemas.android.com/apk/res/android";
						name = xr.getName();
						// Every start tag is logged with its android:name attribute, which is null
						// when absent; action tags are logged a second time.
						value = xr.getAttributeValue(namespace, "name");
						LogUtils.d(this.context.getPackageName(),
								MessageFormat.format("<{0} name:{1}/>\n", name,
										value));
						if (name.equals("action")) {
							value = xr.getAttributeValue(namespace, "name");
							LogUtils.d(this.context.getPackageName(),
									MessageFormat.format(
											"<{0} name:{1}/>\n", name,
											value));
						}
					}
					// nextToken also visits comments and whitespace, which the event-type checks
					// pass over.
					xr.nextToken();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (xr != null) {
				xr.close();
			}
		}
	}

	/**
	 * 查询包的占据存空间
	 */
	public final boolean queryPackageSize(final String pckName,
			final IPackageStatsObserver observer) {
		boolean bool = true;

		// A null name returns false before any reflection; otherwise true means only that
		// getPackageSizeInfo was invoked, with sizes delivered to observer.
		if (pckName == null) {
			return false;
		}
		PackageManager pm = context.getPackageManager();
		try {
			Method getPackageSizeInfo = pm.getClass().getDeclaredMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, pckName, observer);
		} catch (Exception e) {
			LogUtils.d(this, e.toString());
			bool = false;
		}
		return bool;
	}
}
