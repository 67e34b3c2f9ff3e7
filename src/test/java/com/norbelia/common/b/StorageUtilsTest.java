/*
 * Checks StorageUtils on Robolectric storage: sizes and mount state of a path, copying and
 * deleting files and trees, the storage type of a path, and extra card paths read from a
 * vold.fstab file.
 */
package com.norbelia.common.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void storageInfoOfAMountedAndOfAMissingPath() {
        File card = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 total, 40 free and 25 available blocks; the sizes below assume 4096-byte
        // blocks and take available from the 25, so used is 100 − 25 = 75 blocks.
        ShadowStatFs.registerStats(card, 100, 40, 25);
        StorageInfo info = StorageUtils.getStorageInfo(card);
        assertTrue(info.isMount);
        assertEquals(100 * 4096L, info.total);
        assertEquals(25 * 4096L, info.available);
        assertEquals(75 * 4096L, info.used);
        // With the same stats, the path reads as unmounted once the external state leaves mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(StorageUtils.getStorageInfo(card).isMount);
        // A path that does not exist gives mount false, a null path and zero total; a null file
        // gives a zero size.
        StorageInfo missing = StorageUtils.getStorageInfo(new File(folder.getRoot(), "missing"));
        assertFalse(missing.isMount);
        assertNull(missing.path);
        assertEquals(0, missing.total);
        assertEquals(0, StorageUtils.getStoreSize(StorageSizeType.TOTAL, null));
    }

    @Test
    public void copyDeleteTreesCountDeletedFilesAndEmptyFolders() throws Exception {
        File source = folder.newFile("a.apk");
        Files.write(source.toPath(), new byte[700000]);
        File copy = new File(folder.getRoot(), "b.apk");
        assertTrue(StorageUtils.fileCopy(source, copy));
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        // A missing source gives false instead of throwing.
        assertFalse(StorageUtils.fileCopy(new File(folder.getRoot(), "none"), copy));

        File tree = folder.newFolder("tree", "sub", "deeper");
        new File(tree, "f").createNewFile();
        File top = new File(folder.getRoot(), "tree");
        new File(top, "g").createNewFile();
        assertFalse(StorageUtils.isDirEmpty(top));
        // The nested folders and both files go together with the top folder.
        assertTrue(StorageUtils.deleteDirAndSub(top));
        assertFalse(top.exists());
        assertTrue(StorageUtils.isDirEmpty(folder.newFolder("empty")));
        assertFalse(StorageUtils.isDirEmpty(source));

        // Only the two existing files count; the null entry and the missing path add nothing.
        assertEquals(2, StorageUtils.deleteFiles(new File[] {source, copy, null, new File(folder.getRoot(), "none")}));
        assertFalse(source.exists());
    }

    @Test
    public void storageTypeOfAFile() {
        assertEquals(StorageType.ROOT, StorageUtils.getStoreType(new File("/")));
        assertEquals(StorageType.DATA, StorageUtils.getStoreType(Environment.getDataDirectory()));
        assertEquals(StorageType.SDCARD, StorageUtils.getStoreType(Environment.getExternalStorageDirectory()));
        // A folder outside root, data and the external directory falls to OTHER, as does null.
        assertEquals(StorageType.OTHER, StorageUtils.getStoreType(folder.getRoot()));
        assertEquals(StorageType.OTHER, StorageUtils.getStoreType(null));
        assertTrue(StorageUtils.getExternalDevPath().isEmpty());
    }

    @Test
    public void extraCardsComeFromVoldFstabWhateverBlanksPartTheFields() throws Exception {
        File fstab = new File(Environment.getRootDirectory(), "etc/vold.fstab");
        fstab.getParentFile().mkdirs();
        // Fields are split on any run of spaces or tabs and the third field is the mount path; the
        // usb line, with only three fields, yields none.
        Files.write(fstab.toPath(), ("dev_mount sdcard /mnt/sdcard auto /devices/a\n"
                + "dev_mount\text_sd  /mnt/ext_sd\tauto   /devices/b\n" + "dev_mount usb /mnt/usb\n").getBytes());
        // The static instance is cleared so the table is read again from this file, and cleared
        // once more afterwards so later tests don't see it.
        Field instance = MountTable.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            assertEquals(Arrays.asList(new File("/mnt/sdcard"), new File("/mnt/ext_sd")), StorageUtils.getExternalDevPath());
        } finally {
            fstab.delete();
            instance.set(null, null);
        }
    }
}
