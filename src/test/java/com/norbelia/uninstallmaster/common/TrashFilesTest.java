/*
 * Checks how TrashFiles names system APKs in the recycle bin, the SD card checks made before
 * moving a file there, and deleting a bin APK by package name.
 */
package com.norbelia.uninstallmaster.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.norbelia.uninstallmaster.ui.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TrashFilesTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        context = Device.context();
    }

    @Test
    public void systemNamesAreMadeAndUndoneInTheSecondToLastField() {
        // True puts system before the extension, false removes it only from the second-to-last
        // field, and a name without a dot is left unchanged; x.apk's result sits in
        // UNINSTALLER_TRASH_PATH.
        assertEquals("a.b.system.apk", TrashFiles.getTrashSysApk(new File("a.b.apk"), true).getName());
        assertEquals("a.apk", TrashFiles.getTrashSysApk(new File("a.system.apk"), false).getName());
        assertEquals("a.b.apk", TrashFiles.getTrashSysApk(new File("a.b.apk"), false).getName());
        assertEquals("noext", TrashFiles.getTrashSysApk(new File("noext"), true).getName());
        assertEquals(TrashFiles.UNINSTALLER_TRASH_PATH, TrashFiles.getTrashSysApk(new File("x.apk"), true).getParent());
        // The match ignores case but needs system in the second-to-last field.
        assertTrue(TrashFiles.isTrashSystemApk(new File("Clock.SYSTEM.apk")));
        assertFalse(TrashFiles.isTrashSystemApk(new File("system.clock.apk")));
        assertFalse(TrashFiles.isTrashSystemApk(new File("clock.apk")));
    }

    @Test
    public void cardChecksComeInOrderUnavailableFullFolder() throws Exception {
        // An empty string means the card passed every check.
        assertEquals("", TrashFiles.checkSDBeforeTrash(context, 1000));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 1, 1);
        // One available 4096-byte block is less than 10000 bytes; the message gives the need as
        // 10000 / 1024 ≈ 9.77, shown as 9.8 KB.
        assertEquals("The SD card has no room for 9.8 KB.", TrashFiles.checkSDBeforeTrash(context, 10000));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        // Zero available blocks reads as no card at all, so availability is checked before room.
        assertEquals("The SD card is not available.", TrashFiles.checkSDBeforeTrash(context, 10000));

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        File bin = TrashFiles.getTrashFilePath("");
        File parent = bin.getParentFile();
        // Replacing the bin's parent folder with a plain file makes creating the bin fail; the
        // finally block puts the folders back for later tests.
        assertTrue(bin.delete() && parent.delete() && parent.createNewFile());
        try {
            assertEquals("The recycle bin folder could not be created.", TrashFiles.checkSDBeforeTrash(context, 10));
        } finally {
            assertTrue(parent.delete() && bin.mkdirs());
        }
    }

    @Test
    public void deletingABinApkFindsItByItsPackage() throws Exception {
        // The bin file names carry no package, so the match must come from each APK's own package;
        // the system APK stays.
        Files.copy(Device.sampleApk("notes").toPath(), TrashFiles.getTrashFilePath("n.apk").toPath());
        Files.copy(Device.sampleApk("clock").toPath(), TrashFiles.getTrashFilePath("c.system.apk").toPath());
        assertFalse(TrashFiles.deleteTrashApk(context, "com.example.other"));
        assertTrue(TrashFiles.deleteTrashApk(context, Device.NOTES));
        assertFalse(TrashFiles.getTrashFilePath("n.apk").exists());
        assertTrue(TrashFiles.getTrashFilePath("c.system.apk").exists());
    }
}
