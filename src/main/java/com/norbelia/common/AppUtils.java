/*
 * Collects app-wide helpers. Static methods read the SDK level and the app's own version code and
 * name, post or clear notifications, and end the process. A lazily created single instance keeps
 * the first Context it is given and uses it for toasts, the selection check and the
 * running-service lookup. The meta-data and keyboard helpers use the Context passed to them
 * instead of the stored one.
 */
package com.norbelia.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

public final class AppUtils {
	
	public static int getAndroidVersion() {
		int v = -1;
		try {
			// SDK_INT is static, so Field.get ignores the instance argument; any reflection
			// failure leaves the result at -1.
			final Field field = Build.VERSION.class.getField("SDK_INT");
			v = (Integer) field.get(new Build.VERSION());
		} catch (Exception e) {
		}
		return v;
	}

	public static int getAppVersionCode(final Context context) {
		// Returns 0 if the app's own package is not found; getAppVersionName returns null in that
		// case.
		int appVersionCode = 0;
		try {
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			appVersionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
		}
		return appVersionCode;
	}

	public static String getAppVersionName(final Context context) {
		String appVersionName = null;
		try {
			final PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			appVersionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		return appVersionName;
	}

	static AppUtils instance;
	
	/**
	 * Not synchronized; the first caller's Context is kept and later Context arguments are
	 * ignored.
	 */
	public static AppUtils getInstance(final Context context) {
		if (null == instance) {
			instance = new AppUtils(context);
		}
		return instance;
	}

	/**
	 * 结束掉自己的进程
	 */
	public static void selfKillProcess(final Context context) {
		// The analytics call must come first, since killing the app's own pid ends the process and
		// nothing after it runs.
		MobclickAgent.onKillProcess(context);
		final int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}
	
	public static void setNoticeBarIcon(final Context context, final Intent intent,
			final int id, final int RId, final CharSequence title, final CharSequence text,
			final int way, final boolean isShow) {
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears every notification this app has posted, under any id, before posting or
		// cancelling the one given.
		nm.cancelAll();
		if (isShow) {
			Notification notification = new Notification(RId, title,
					System.currentTimeMillis());
			// way is ORed into the notification flags, and setFlags then replaces any flags the
			// intent already had with FLAG_ACTIVITY_NEW_TASK.
			notification.flags |= way;
			// 设置通知显示的参数
			final PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title, text, contentIntent);
			nm.notify(id, notification);
		} else {
			nm.cancel(id);// 去掉通知公告
		}
	}

	Context context;

	private ActivityManager activityManager;
	
	private AppUtils(Context context) {
		this.context = context;
	}

	/**
	 * 验证选择
	 */
	public final boolean checkSelect(final int id) {
		// Ids of zero or below count as no selection: a short toast is shown and false is
		// returned.
		if (id <= 0) {
			shortToast(context.getString(StringResources.pls_select));
			return false;
		}
		return true;
	}
	
	public final Object getMetaDataValue(final Context context, final String name) {
		Object value = null;
		try {
			final PackageManager packageManager = context.getPackageManager();
			final ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			final Bundle metaData = applicationInfo.metaData;
			// If the app declares no meta-data, metaData is null and the resulting
			// NullPointerException is caught, so null is returned just as for a missing package.
			value = metaData.get(name);
		} catch (NameNotFoundException e) {
			LogUtils.d(context.getPackageName(),
					"Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
			LogUtils.d(context.getPackageName(),
					"Failed to load meta-data, NullPointer: "
							+ e.getMessage());
		}
		return value;
	}

	public final void longToast(final String msg) {
		final Toast toast = Toast.makeText (context, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 隐藏软键盘
	 */
	public final void hideSoftInput(final Context context, final IBinder token) {
		InputMethodManager imm = (InputMethodManager)context.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0); 
	}

	public final boolean isServiceStarted(String className) {
		// The ActivityManager is fetched once and cached for later calls.
		if (this.activityManager == null) {
			this.activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		final List<RunningServiceInfo> services = this.activityManager
				.getRunningServices(9999);
		for (int index = 0; index < services.size(); ++index) {
			// Compares the exact class name of each of up to 9999 running services; a null
			// className throws NullPointerException.
			if (className.equals(services.get(index).service.getClassName()))
				return true;
		}
		return false;
	}

	public final void shortToast(final String msg) {
		final Toast toast = Toast.makeText (context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

}
