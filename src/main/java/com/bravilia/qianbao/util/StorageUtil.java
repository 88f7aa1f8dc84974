/*
 * Returns the bytes available to this app on the partition holding path, using File.getUsableSpace
 * on API 9 and later and StatFs block counts before that.
 */
package com.bravilia.qianbao.util;

import android.os.Build;
import android.os.StatFs;

import java.io.File;

/**
 * 文件所在分区的可用存储空间
 *
 */
public final class StorageUtil {
	public static long getFreeSpaceBytes(File path) {
		boolean isUsableSpaceAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;

		if (isUsableSpaceAvailable) {
			return path.getUsableSpace();
		} else {
			StatFs stat = new StatFs(path.getPath());
			return (long) stat.getBlockSize() * stat.getAvailableBlocks();
		}
	}
}
