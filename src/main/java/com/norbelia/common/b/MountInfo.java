package com.norbelia.common.b;

public final class MountInfo {
	final MountTable owner;
	/*
	* #ext sdcard
	dev_mount extsd /mnt/external_sd auto /devices/platform/sdhci.0/mmc_host/mmc1
	#usb host
	dev_mount usbotg /mnt/usb_storage auto /devices/platform/s3c-usb_host/usb1
	 */
	/**
	 * The label of a storage device
	 */
	String label;
	
	/**
	 * The mount point of a storage device
	 */
	String mountPoint;
	
	/**
	 * The sysfs path for a storage device
	 */
	String sysfsPath;
	
	/**
	 * The path of a storage device
	 */
	String path;
	

	public MountInfo(MountTable table) {
		owner = table;
	}
	public final String getLabel() {
		return label;
	}

	public final String getMount_point() {
		return mountPoint;
	}
	public final String getPath() {
		return path;
	}
	public final String getSysfs_path() {
		return sysfsPath;
	}
}
