package com.norbelia.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.io.File;

/**
 * Opens the market, the system's app screens and the share chooser. Intents started from a
 * context that is not an activity carry FLAG_ACTIVITY_NEW_TASK.
 */
public final class MarketHelper {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private static MarketHelper instance;

	private final Context context;

	private MarketHelper(final Context context) {
		this.context = context;
	}

	public static MarketHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new MarketHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static void start(final Context context, final Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtils.e(context, e.toString());
		}
	}

	/** The market's details page of the package. */
	public final void findAppsDetailInMarket(final String pkgName) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
	}

	/** The system's app details screen of the package. */
	public final void showInstalledAppDetails(final String pkgName) {
		start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", pkgName, null)));
	}

	/** Sends the file with a subject and a text, through a chooser with the given title. */
	public static void shareIt(final Context context, final String subject, final String text,
			final String chooserTitle, final File file) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType(APK_TYPE);
		send.putExtra(Intent.EXTRA_SUBJECT, subject);
		send.putExtra(Intent.EXTRA_TEXT, text);
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		start(context, Intent.createChooser(send, chooserTitle));
	}

	/** The system installer for the APK file. */
	public static void installApp(final Context context, final File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), APK_TYPE);
		start(context, intent);
	}

	/** The system uninstaller for the package. */
	public static void uninstallApp(final Context context, final String pkgName) {
		start(context, new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName)));
	}

	/** The package's launch intent; nothing starts when it has none. */
	public static void launchApp(final Context context, final String pkgName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
		if (intent != null) {
			start(context, intent);
		}
	}

	/** The market's search by publisher. */
	public static void findMoreAppsInMarketByAuthor(final Context context, final String author) {
		start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"
				+ Uri.encode(author))));
	}
}
