/*
 * Robolectric tests of the recycle bin flow, driven through MainActivity's buttons, dialogs and
 * broadcasts. Uninstalling copies the ticked APKs into the bin directory that TrashFiles names,
 * then starts the system uninstaller with one ACTION_DELETE intent for each package. Restoring
 * starts the system installer on the bin APK. Deleting removes the files and reloads the bin page.
 * Each test prepares the device, sets up bin files or selections, confirms with confirmAndWait,
 * which waits for the task's progress dialog to close, and then checks the files on disk, the
 * intents started, the toasts and the row counts. Lists load asynchronously, so tests wait for row
 * counts with waitForCount rather than reading them at once.
 */
package com.norbelia.uninstallmaster.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import com.norbelia.uninstallmaster.R;
import com.norbelia.uninstallmaster.common.TrashFiles;
import com.norbelia.uninstallmaster.dao.AppEntry;
import com.norbelia.uninstallmaster.dao.AppLoader;
import com.norbelia.uninstallmaster.dao.UninstallTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Uninstall into the bin, restore, delete, and the broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    MainActivity activity;

    @Before
    public void prepare() throws Exception {
        Device.prepare();
    }

    /**
     * An empty name gives the bin directory itself; binFiles relies on this.
     */
    private static File bin(String name) {
        return TrashFiles.getTrashFilePath(name);
    }

    private static void putInBin(String sample, String name) throws Exception {
        // Files.copy fails with FileAlreadyExistsException if the name is already taken, so each
        // test uses distinct names.
        Files.copy(Device.sampleApk(sample).toPath(), bin(name).toPath());
    }

    private static String[] binFiles() {
        // list() returns null if the bin directory does not exist, and Arrays.sort would then
        // throw.
        String[] names = bin("").list();
        // The file order from list() is not fixed, so the names are sorted before tests compare
        // them with assertArrayEquals.
        Arrays.sort(names);
        return names;
    }

    /** Presses OK on the dialog shown last and waits until the task's progress dialog has closed. */
    private static void confirmAndWait() throws InterruptedException {
        Device.click(DialogInterface.BUTTON_POSITIVE);
        Device.waitForProgress("the task");
    }

    private void showBin() throws InterruptedException {
        activity = Device.start();
        Device.show(activity, 2);
    }

    /** Picks an item of the bin actions, behind the icon button. */
    private void binAction(int item) {
        // The third button on the bin page opens the action menu. In these tests item 0 restores,
        // item 1 deletes the ticked APKs and item 2 deletes all of them.
        activity.findViewById(android.R.id.button3).performClick();
        Device.pick(item);
    }

    /** The packages whose system uninstaller the app started since the last look. */
    private static Set<Uri> uninstalled() {
        Set<Uri> packages = new HashSet<>();
        for (Intent intent : Device.started()) {
            // Any intent started that is not an uninstall request fails the test here.
            assertEquals(Intent.ACTION_DELETE, intent.getAction());
            // A Set makes the check ignore the order in which the task started the uninstallers.
            packages.add(intent.getData());
        }
        return packages;
    }

    private void waitForCount(final int rows) throws InterruptedException {
        // The adapter is taken from the page shown at call time, so the caller must have selected
        // the page to watch first.
        final ListAdapter adapter = activity.currentPage().getListAdapter();
        // The loaders reload in the background, so the test idles until the count matches instead
        // of reading it once.
        Device.idleUntil(rows + " rows", () -> adapter.getCount() == rows);
    }

    @Test
    public void uninstallCopiesTheSelectionIntoTheBinAndStartsTheSystemUninstaller() throws Exception {
        activity = Device.start();
        Device.tick(activity, "Notes", "Camera Plus");
        activity.findViewById(android.R.id.button1).performClick();
        AlertDialog dialog = Device.dialog();
        assertEquals("Uninstall to bin", shadowOf(dialog).getTitle().toString());
        CheckBox keep = (CheckBox) shadowOf(dialog).getView().findViewById(R.id.checkbox);
        assertEquals("Keep a copy in the recycle bin", keep.getText().toString());
        // Keeping a copy in the bin is ticked by default.
        assertTrue(keep.isChecked());
        confirmAndWait();
        // The bin receives one file for each ticked app: the Notes copy keeps the file name of its
        // APK under data/app.
        assertArrayEquals(new String[] {Device.NOTES + "-1.apk", "pkg.apk"}, binFiles());
        // Both packages are handed to the system uninstaller, whatever order they were ticked in.
        assertEquals(new HashSet<>(Arrays.asList(Uri.parse("package:" + Device.CAMERA),
                Uri.parse("package:" + Device.NOTES))), uninstalled());
    }

    @Test
    public void uninstallWithNothingTickedAsksForASelection() throws Exception {
        activity = Device.start();
        activity.findViewById(android.R.id.button1).performClick();
        // With nothing ticked, the app shows only a toast and opens no dialog.
        assertEquals("Please select at least one item.", ShadowToast.getTextOfLatestToast());
        assertNull(Device.dialog());
    }

    @Test
    public void uninstallWithTooLittleRoomOnTheCardShowsTheErrorAndCopiesNothing() throws Exception {
        // Opened in append mode, so 10000 zero bytes are added to the Notes APK. If the APK is the
        // 741 B the main screen shows, it grows to 10741 B, about 10.49 KB, which the message
        // rounds to 10.5 KB.
        try (FileOutputStream apk = new FileOutputStream(new File(Device.root, "data/app/" + Device.NOTES + "-1.apk"), true)) {
            apk.write(new byte[10000]);
        }
        // ShadowStatFs takes blockCount, freeBlocks and availableBlocks, so the card reports 1000
        // blocks with one free and one available, too few for the enlarged APK.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1, 1);
        activity = Device.start();
        Device.tick(activity, "Notes");
        activity.findViewById(android.R.id.button1).performClick();
        confirmAndWait();
        AlertDialog error = Device.dialog();
        assertEquals("Uninstall failed", shadowOf(error).getTitle().toString());
        // The size in the message is the size of the APK that could not be copied.
        assertEquals("The SD card has no room for 10.5 KB.", shadowOf(error).getMessage().toString());
        // Nothing is copied into the bin and no uninstaller is started once the room check fails.
        assertEquals(0, binFiles().length);
        assertNull(Device.nextStarted());
    }

    @Test
    public void systemAppGoesToTheBinUnderItsSystemName() throws Exception {
        activity = Device.start();
        Device.show(activity, 1);
        Device.tick(activity, "Clock");
        activity.findViewById(android.R.id.button1).performClick();
        // Ticking a system app makes the confirm dialog warn about removing it.
        assertTrue(Device.message(Device.dialog()).startsWith("1、Removing a system app"));
        confirmAndWait();
        // A system APK goes into the bin named after its file plus ".system.apk", the suffix the
        // bin page reads as "System app".
        assertArrayEquals(new String[] {"Clock.system.apk"}, binFiles());
        assertEquals(Uri.parse("package:" + Device.CLOCK), Device.nextStarted().getData());
        // The system uninstaller is still started for Clock, and the task also reports with this
        // toast that some apps could not be uninstalled.
        assertEquals("Some apps could not be uninstalled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRootRemovalAfterAnAppHandedToTheUninstallerStillFallsBackAndIsReported() throws Exception {
        activity = Device.start();
        PackageManager pm = activity.getPackageManager();
        // The task is built and run directly, without the confirm dialog, over one user app and
        // one system app.
        new UninstallTask(activity, Arrays.asList(new AppEntry(activity, pm.getPackageInfo(Device.NOTES, 0)),
                new AppEntry(activity, pm.getPackageInfo(Device.CLOCK, 0))), false).execute();
        Device.waitForProgress("the task");
        // Both packages reach the uninstaller, including the system app.
        assertEquals(new HashSet<>(Arrays.asList(Uri.parse("package:" + Device.NOTES),
                Uri.parse("package:" + Device.CLOCK))), uninstalled());
        // The failure toast still appears after the fallback.
        assertEquals("Some apps could not be uninstalled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreWhileLockedAsksFirstThenSendsUserApksToTheSystemInstaller() throws Exception {
        putInBin("notes", "notes.apk");
        showBin();
        Device.tick(activity, "Notes");
        activity.findViewById(android.R.id.button1).performClick();
        // While the app is locked, Restore first offers the unlocker; the negative button goes on
        // to the normal confirm dialog.
        AlertDialog locked = Device.dialog();
        assertEquals("Get the unlocker", shadowOf(locked).getTitle().toString());
        assertEquals("Get the unlocker", locked.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Device.click(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = Device.dialog();
        assertEquals("Restore", shadowOf(confirm).getTitle().toString());
        CheckBox remove = (CheckBox) shadowOf(confirm).getView().findViewById(R.id.checkbox);
        assertEquals("Remove from the bin after restoring", remove.getText().toString());
        // Removing the APK from the bin after restoring is ticked by default.
        assertTrue(remove.isChecked());
        confirmAndWait();
        // Restoring a user APK starts the system installer on the bin file itself, opened as an
        // APK by its MIME type.
        Intent install = Device.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(bin("notes.apk")), install.getData());
    }

    @Test
    public void restoringASystemApkMeetsTheSystemAppChecks() throws Exception {
        putInBin("clock", "Clock.system.apk");
        showBin();
        Device.tick(activity, "Clock");
        binAction(0);
        AlertDialog alert = Device.dialog();
        assertEquals("Restore", shadowOf(alert).getTitle().toString());
        // Restoring a system APK checks the room left in /system/app; here that check fails with
        // this message.
        assertEquals("Not enough room in /system/app for 565 B.", shadowOf(alert).getMessage().toString());
        // The failed check leaves the bin APK in place.
        assertArrayEquals(new String[] {"Clock.system.apk"}, binFiles());
    }

    @Test
    public void deleteSelectedThenDeleteAllRemoveTheFilesAndReloadTheBin() throws Exception {
        putInBin("notes", "notes.apk");
        putInBin("clock", "Clock.system.apk");
        showBin();
        // The test waits for both rows to load before ticking, because Device.tick needs the Notes
        // row on screen.
        waitForCount(2);
        Device.tick(activity, "Notes");
        binAction(1);
        // The dialog shows how many ticked files will be deleted.
        assertEquals("Delete 1 APK files from the recycle bin?", shadowOf(Device.dialog()).getMessage().toString());
        confirmAndWait();
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[] {"Clock.system.apk"}, binFiles());
        // After the delete, the bin page reloads and shows only the remaining Clock APK.
        waitForCount(1);
        binAction(2);
        // Delete all needs no selection; it empties the bin directory.
        confirmAndWait();
        assertEquals(0, binFiles().length);
        waitForCount(0);
    }

    @Test
    public void removedPackageThatWasUninstalledReloadsItsPage() throws Exception {
        activity = Device.start();
        Device.tick(activity, "Notes");
        activity.findViewById(android.R.id.button1).performClick();
        confirmAndWait();
        // Two rows remain on the user page: starting the uninstaller does not remove the package.
        waitForCount(2);
        // The package is removed from the package manager before the broadcast, so the reload it
        // triggers finds one row fewer.
        shadowOf(activity.getPackageManager()).removePackage(Device.NOTES);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + Device.NOTES)));
        waitForCount(1);
    }

    @Test
    public void addedPackageRestoredWithRemoveFromBinDeletesItsBinApk() throws Exception {
        putInBin("camera", "camera.apk");
        showBin();
        Device.tick(activity, "Camera Plus");
        binAction(0);
        confirmAndWait();
        // The restore leaves the bin APK in place for now; with "remove from the bin" ticked, it
        // is deleted only once the package-added broadcast for that package arrives.
        assertTrue(bin("camera.apk").exists());
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Device.CAMERA)));
        // The APK is deleted asynchronously after the broadcast, so the test idles until it is
        // gone.
        Device.idleUntil("the bin APK deleted", () -> !bin("camera.apk").exists());
        waitForCount(0);
    }

    @Test
    public void filesWrittenIntoOrDeletedFromTheBinReloadTheBinPage() throws Exception {
        putInBin("notes", "notes.apk");
        showBin();
        waitForCount(1);
        assertTrue(bin("notes.apk").delete());
        // Robolectric's file observer reports this deletion, so the bin page reloads without
        // further help.
        waitForCount(0);
        putInBin("clock", "Clock.system.apk");
        // The device's inotify reports a finished write as CLOSE_WRITE, which Robolectric's file
        // observer does not emit: the event is handed to the bin's observer as the device would.
        AppLoader loader = (AppLoader) activity.currentPage().getLoaderManager().<Object>getLoader(0);
        // The observer is a private field, so reflection makes it reachable.
        Field observer = AppLoader.class.getDeclaredField("trashObserver");
        observer.setAccessible(true);
        ((FileObserver) observer.get(loader)).onEvent(FileObserver.CLOSE_WRITE, "Clock.system.apk");
        // The injected CLOSE_WRITE event alone makes the loader reload and show the new Clock row.
        waitForCount(1);
    }
}
