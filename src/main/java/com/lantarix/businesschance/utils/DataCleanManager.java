/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively; getFormatSize turns the measured byte count into short text.
 */
package com.lantarix.businesschance.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/** 缓存目录(内部和外部 cache)的大小和清理 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		// getExternalCacheDir can return null when shared storage is unavailable; getFolderSize
		// counts that as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		// Each child is emptied before it is deleted, since File.delete fails on a non-empty
		// directory. The cache directory itself is kept.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}

	/** 不到 1KB 为 "0K"，其余以 KB、MB、GB 表示，保留两位小数 */
	static String getFormatSize(double size) {
		// Example: 2,621,440 bytes is 2560 KB, divided once more to 2.5, giving "2.50MB"; 1000
		// bytes gives "0K". Anything past 1024 GB stays in GB.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = kiloByte;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
