package com.norbelia.common.b;

import android.os.Environment;

import com.norbelia.common.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class MountTable {
	public final String HEAD = "dev_mount";
	public final String LABEL = "<label>";
	public final String MOUNT_POINT = "<mount_point>";
	public final String PATH = "<part>";
	public final String SYSFS_PATH = "<sysfs_path1...>";
	// Token positions within a dev_mount line
	private final int labelIndex = 1;
	private final int mountPointIndex = 2;
	private final int pathIndex = 3;
	private final int sysfsPathIndex = 4;

	private final int headIndex = 0;
	private final int typeIndex = 1;

	private static MountTable instance;

	private ArrayList mountLines = new ArrayList();

	private final File fstabFile;

	private MountInfo entry;

	public MountTable() {
		final File partitionFile = Environment.getRootDirectory();
		fstabFile = new File(partitionFile.getAbsoluteFile() + File.separator
				+ "etc" + File.separator + "vold.fstab");
		try {
			loadEntries();
		} catch (IOException e) {
			LogUtils.i(this, e.toString());
		}
	}

	private void loadEntries() throws IOException {
		// clear our cache.
		mountLines.clear();

		String line;

		// Open and read the file contents.
		final BufferedReader mountReader = new BufferedReader(new FileReader(fstabFile));
		try {
			// Get the first line.
			line = mountReader.readLine();

			// Loop until there are no more lines in the file.
			while (null != line) {

				// Do we have a line containing data?
				if (line.startsWith(HEAD)) {
					// Save the line for storage type lines.
					LogUtils.d(this,"tmp-->"+line);
					mountLines.add(line);
				}

				// Get the next line until we drop out of loop and return.
				line = mountReader.readLine();
			}
		} finally {
			mountReader.close();
		}
		mountLines.trimToSize();
	}

	public static MountTable getInstance() {
		if (instance == null)
			instance = new MountTable();
		return instance;
	}
	public final List getExternalInfo() {
		List devInfo = new ArrayList();

		String[] tmpStrs;

		LogUtils.d(this,"devInfo cache- >"+mountLines.size());
		for (int i = 0; i < mountLines.size(); i++) {

			entry = new MountInfo(this);
			if (i < mountLines.size()) {
				// Fields are parted by any run of blanks; a line short of the sysfs path is no entry.
				tmpStrs = ((String) mountLines.get(i)).split("\\s+");
				if (tmpStrs.length <= sysfsPathIndex) {
					continue;
				}
				entry.label = tmpStrs[labelIndex];
				entry.mountPoint = tmpStrs[pathIndex];
				entry.path = tmpStrs[mountPointIndex];
				entry.sysfsPath = tmpStrs[sysfsPathIndex];
			}else{
				entry=null;
			}
			LogUtils.d(this,"devInfo"+entry.getPath() +"getExternalStorageDirectory:"+Environment.getExternalStorageDirectory());			
			if(!entry.getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath())){
				devInfo.add(entry);
				LogUtils.d(this,"devInfo 额外的设备"+entry.getPath());
			}
			
		}
		return devInfo;
	}
}
