/*
 * Static file and storage helpers for recursive and batch deletion, channel-based file copy, and
 * volume size and type lookups. Volume sizes come from StatFs through getStoreSize, which
 * getStorageInfo calls twice to fill a StorageInfo. External volumes come from the parsed
 * dev_mount lines of MountTable via getExternalDevPath, which both getExtSDCardStorageInfo and
 * getStoreType rely on.
 */
package com.norbelia.common.b;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StorageUtils {

	/**
	 * Deletes a directory depth first and returns false at the first failure. A path that does not
	 * exist, or is a plain file, is left alone and yields true.
	 */
	public static boolean deleteDirAndSub(File file) {
		boolean mark = true;
		if (file.exists() && file.isDirectory()) {
			if (file.listFiles().length == 0) {
				mark = file.delete();
				if (!mark) {
					return false;
				}
			} else {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						mark = deleteDirAndSub(files[i]);
						if (!mark) {
							return false;
						}
					}
					// A sub folder is gone already: its own call deleted it.
					mark = files[i].delete() || !files[i].exists();
					if (!mark) {
						return false;
					}
				}
				mark = file.delete();
			}
		}
		return mark;
	}
	/**
	 * Returns how many files the immediate delete removed. Null entries and missing files are
	 * skipped and not counted, so three entries with one null and one already gone give at most 1.
	 */
	public static int deleteFiles(File[] files) {
		int successCount = 0;
		int filesSum = files.length;
		for (int i = 0; i < filesSum; i++) {
			if (files[i] == null || !files[i].exists()) {
				continue;
			}
			if (files[i].delete())
				successCount++;
			
			// Runs for every existing entry, whether or not its delete just worked, so a failed
			// delete gets one more try when the VM exits normally.
			files[i].deleteOnExit();
		}
		return successCount;
	}
	/**
	 * Copies src into dest and returns true only after reading to end of input. An existing dest
	 * is overwritten, and any open or I/O failure is printed and returns false. Try-with-resources
	 * closes both streams on every path.
	 */
	public static boolean fileCopy(File src, File dest) {
		try (FileInputStream fileInputStream = new FileInputStream(src);
				FileOutputStream fileOutputStream = new FileOutputStream(dest)) {
			FileChannel inputChannel = fileInputStream.getChannel();
			FileChannel outputChannel = fileOutputStream.getChannel();
			// 1024 * 500 = 512,000 bytes per buffer fill.
			int byterate = 1024 * 500;
			ByteBuffer buffer = ByteBuffer.allocate(byterate);
			while (true) {
				buffer.clear();
				int r = inputChannel.read(buffer);
				if (r == -1) {
					break;
				}
				buffer.flip();
				outputChannel.write(buffer);
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns the first external volume with free space above zero. If none has any, the result is
	 * the last one checked, or an empty StorageInfo when the list is empty.
	 */
	public static StorageInfo getExtSDCardStorageInfo() {
		StorageInfo info = new StorageInfo();
		// try all external directories
		List<File> externalPathList = StorageUtils.getExternalDevPath();
		for (File file : externalPathList) {
			info = StorageUtils.getStorageInfo(file);
			if (info.available > 0) // found good info
				break;
		}
		return info;
	}
	/**
	 * Wraps the path of each MountInfo as a File. The MountTable singleton reads vold.fstab only
	 * once, so entries added to that file later do not appear.
	 */
	public static List getExternalDevPath() {
		List deviceList = new ArrayList();
		for (final Iterator i = MountTable.getInstance().getExternalInfo().iterator(); i.hasNext();) {
			final MountInfo mi = (MountInfo) i.next();
			deviceList.add(new File(mi.getPath()));
		}

		return deviceList;
	}
	/**
	 * A null or missing file gives a default StorageInfo with isMount false and zero sizes. The
	 * data directory counts as mounted if it exists, and the primary external directory only when
	 * its state is MEDIA_MOUNTED. Any other file counts as mounted if it is readable. Sizes are
	 * measured whatever isMount is.
	 */
	public static StorageInfo getStorageInfo(File file) {
		StorageInfo info = new StorageInfo();
		if (null == file || !file.exists()) {
			return info;
		}

		if (file.equals(Environment.getDataDirectory())) {
			info.isMount = Environment.getDataDirectory().exists();

		} else if (file.equals(Environment.getExternalStorageDirectory())) {
			info.isMount = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);

		} else if (file.canRead()) {
			info.isMount = true;

		}
		info.path = file;
		info.total = getStoreSize(StorageSizeType.TOTAL, info.path);
		info.available = getStoreSize(StorageSizeType.AVAILABLE, info.path);
		// For example, total 8,000,000 and available 3,000,000 give used 5,000,000 bytes.
		info.used = info.total - info.available;
		return info;
	}
	/**
	 * 获取存储卡的存储空间大小/可用空间
	 * 
	 * @param enumStoreSizeType
	 *            StorageSizeType 是枚举类型
	 * 
	 * @param path
	 *            文件路径
	 * @return 存储空间大小/可用最大空前,单位为byte
	 */
	public static long getStoreSize(StorageSizeType enumStoreSizeType, File path) {
		long nStoreSize = 0;
		if (path != null && path.exists()) {

			StatFs statfs = new StatFs(path.getPath());
			// Both factors are longs before they are multiplied, so large volumes do not overflow.
			// For example, 4096-byte blocks × 2,000,000 blocks = 8,192,000,000 bytes, which is
			// beyond int range. AVAILABLE uses the blocks free to the app, not all free blocks.
			long nSize = statfs.getBlockSize();
			long nTotalBlock = 0;
			long nAvailBlock = 0;
			if (enumStoreSizeType.equals(StorageSizeType.TOTAL)) {
				nTotalBlock = statfs.getBlockCount(); // 文件系统总Block数
				nStoreSize = nTotalBlock * nSize;
			}
			if (enumStoreSizeType.equals(StorageSizeType.AVAILABLE)) {
				nAvailBlock = statfs.getAvailableBlocks(); // 剩余Block数
				nStoreSize = nAvailBlock * nSize;
			}

		} else {
			nStoreSize = 0;
		}

		return nStoreSize;
	}
	/**
	 * 文件所在存储设备类型
	 */
	public static StorageType getStoreType(File filePath) {
		// Checks in a fixed order: root, the data directory, the primary external directory, then
		// the MountTable volumes. It returns the first match by File.equals, which compares path
		// strings, so a subfolder or another spelling of the same place falls to OTHER. Null and
		// missing paths are OTHER too.
		if (filePath != null && filePath.exists()) {
			if (filePath.equals(new File(File.separator))) {
				return StorageType.ROOT;

			} else if (Environment.getDataDirectory() != null
					&& filePath.equals(Environment.getDataDirectory())) {
				return StorageType.DATA;

			} else if (Environment.getExternalStorageDirectory() != null
					&& filePath.equals(Environment
							.getExternalStorageDirectory())) {
				return StorageType.SDCARD;

			} else if (getExternalDevPath().contains(filePath)) {
				return StorageType.EXT_SDCARD;

			}
		}
		return StorageType.OTHER;
	}
	/**
	 * True only for a directory whose listing is empty or unavailable. A plain file or a missing
	 * path gives false.
	 */
	public static boolean isDirEmpty(File dir) {
		if (dir.isDirectory()) {
			File[] list = dir.listFiles();
			if (list == null || list.length == 0)
				return true;
		}

		return false;
	}
}
