package com.norbelia.uninstallmaster.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbelia.common.AppUtils;
import com.norbelia.common.MarketHelper;
import com.norbelia.common.PackageHelper;
import com.norbelia.common.PreferenceHelper;
import com.norbelia.common.c.RootManager;
import com.belvavik.masteruninstaller.LicenseRequestReceiver;
import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.LicenseChecker;
import com.norbelia.uninstallmaster.common.TrashFiles;
import com.norbelia.uninstallmaster.dao.AppEntry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part: gives the Robolectric device what a phone has (a mounted SD card with room,
 * installed apps whose APK files exist) and starts nothing of the app itself.
 */
public final class Device {
    public static final String NOTES = "com.example.notes";
    public static final String CAMERA = "com.example.camera";
    public static final String CLOCK = "com.example.clock";
    public static final Signature APP_SIGNATURE = new Signature("0a0b0c");

    public static File root;

    /** A fresh device: the app's singletons forgotten, SD card mounted, three sample apps installed. */
    public static void prepare() throws Exception {
        for (Class<?> type : new Class<?>[] {PackageHelper.class, AppUtils.class, RootManager.class,
                PreferenceHelper.class, MarketHelper.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        root = RuntimeEnvironment.getTempDirectory().createIfNotExists("device").toFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 750000, 750000);
        // The bin's path is fixed when TrashFiles loads, so it outlives one test's storage: empty it.
        for (File old : TrashFiles.getTrashFilePath("").listFiles()) {
            old.delete();
        }
        install(NOTES, "notes", "data/app/" + NOTES + "-1.apk", 0);
        install(CAMERA, "camera", "mnt/asec/" + CAMERA + "-1/pkg.apk", 0);
        install(CLOCK, "clock", "system/app/Clock.apk", ApplicationInfo.FLAG_SYSTEM);
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
                .signatures = new Signature[] {APP_SIGNATURE};
    }

    /** Installs the unlocker app with the given signature (its APK file exists, as on a phone). */
    public static void installUnlocker(Signature signature) throws Exception {
        File apk = new File(root, "data/app/unlocker.apk");
        Files.copy(sampleApk("camera").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        PackageInfo info = new PackageInfo();
        info.packageName = LicenseChecker.PKG_UNLOCKER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LicenseChecker.PKG_UNLOCKER;
        info.applicationInfo.sourceDir = apk.getPath();
        info.signatures = new Signature[] {signature};
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /** Registers the unlocker's stand-in, which refuses every licence request. */
    public static void registerUnlockerStandIn() {
        context().registerReceiver(new LicenseRequestReceiver(),
                new IntentFilter(LicenseRequestReceiver.ACTION_REQUEST));
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A sample APK built by aapt from src/test/apps/NAME. */
    public static File sampleApk(String name) {
        return new File("target/apps/" + name + ".apk").getAbsoluteFile();
    }

    /** Installs a sample APK at the given place under the device's root, with a launcher activity for notes. */
    public static PackageInfo install(String pkg, String sample, String path, int flags) throws Exception {
        File apk = new File(root, path);
        apk.getParentFile().mkdirs();
        Files.copy(sampleApk(sample).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        apk.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
        PackageManager pm = context().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.flags |= flags;
        shadowOf(pm).installPackage(info);
        if (NOTES.equals(pkg)) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(pm).addActivityIfNotPresent(main);
            shadowOf(pm).addIntentFilterForActivity(main, filter);
        }
        return info;
    }

    /** Idles the main looper, with background work running, until the condition holds or ten seconds pass. */
    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** The dialog shown last, after the main looper has run. */
    public static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text of a dialog built on the app's checkbox layout. */
    public static String message(AlertDialog dialog) {
        return ((TextView) shadowOf(dialog).getView().findViewById(android.R.id.content)).getText().toString();
    }

    /** Waits until the progress dialog shown last, a task's, has closed. */
    public static void waitForProgress(String what) throws InterruptedException {
        Dialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) {
                progress = shown;
            }
        }
        final Dialog task = progress;
        idleUntil(what, () -> !task.isShowing());
    }

    /** Every activity the app started since the last call, in order. */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = nextStarted()) != null;) {
            intents.add(intent);
        }
        return intents;
    }

    /** Clicks a button of the dialog shown last. */
    public static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the list dialog shown last. */
    public static void pick(int item) {
        shadowOf(dialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, as Robolectric recorded it. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the app as its launcher does and waits until the user page has loaded. */
    public static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRows(activity.currentPage(), 1);
        return activity;
    }

    /** Shows the page and waits until it has loaded. */
    public static BaseListFragment show(MainActivity activity, int page) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        waitForRows(activity.currentPage(), 0);
        return activity.currentPage();
    }

    /** Taps the rows of the current page whose app names are given. */
    public static void tick(MainActivity activity, String... names) {
        ListView list = activity.currentPage().getListView();
        ListAdapter adapter = activity.currentPage().getListAdapter();
        for (String name : names) {
            for (int row = 0; row < adapter.getCount(); row++) {
                if (name.equals(((AppEntry) adapter.getItem(row)).appName.toString())) {
                    int position = row + list.getHeaderViewsCount();
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
                }
            }
        }
    }

    /** Idles the main looper until the page has rows, or fails after ten seconds. */
    public static ListAdapter waitForRows(final BaseListFragment page, final int rows) throws InterruptedException {
        idleUntil("page " + page.getType() + " to load " + rows + " rows", () -> page.getView() != null
                && page.getListAdapter() != null && page.getListAdapter().getCount() >= rows);
        return page.getListAdapter();
    }
}
