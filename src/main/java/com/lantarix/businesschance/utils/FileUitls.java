/*
 * Resolves an app-specific directory for a type, creating it when needed; getSDCardPath uses the
 * downloads type, and Utils.getAlbumFile uses the same helper.
 */
package com.lantarix.businesschance.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUitls {

	/** 下载目录(不存在时创建)的路径 */
	public static String getSDCardPath(Context context) {
		return appDir(context, Environment.DIRECTORY_DOWNLOADS, "download");
	}

	/** 应用的 type 类外部目录(不可用时为内部目录下的 fallback，不存在时创建)的路径 */
	static String appDir(Context context, String type, String fallback) {
		File dir = context.getExternalFilesDir(type);
		// getExternalFilesDir returns null when shared storage isn't available, so the fallback
		// becomes a subfolder of internal storage.
		if (dir == null) {
			dir = new File(context.getFilesDir(), fallback);
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
