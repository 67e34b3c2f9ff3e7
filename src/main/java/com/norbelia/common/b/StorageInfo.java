/*
 * Mutable record of a volume's path, mounted flag and byte sizes.
 */
package com.norbelia.common.b;

import java.io.File;

public final class StorageInfo {
	public File path;
	public boolean isMount;
	public long total;
	public long used;
	public long available;
	

	public StorageInfo() {
		super();
	}
}
