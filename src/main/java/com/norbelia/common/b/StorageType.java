package com.norbelia.common.b;

/**
 * 存储类型
 */
public enum StorageType {
	/**
	 * 根分区/
	 */
	ROOT,

	/**
	 * 数据分区/data
	 */
	DATA,

	/**
	 * 内置sd卡
	 */
	SDCARD,
	/**
	 * 外置sdcard/扩展存储卡
	 */
	EXT_SDCARD,
	/**
	 * 其它
	 */
	OTHER,

}
