package com.norbelia.common.b;

/**
 * 存储空间类型
 */
public enum StorageSizeType {
	/** 总存储空间 */
	TOTAL,
	/** 可用存储空间 */
	AVAILABLE,
}
