package com.lantarix.businesschance.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUitls {

	/** 下载目录(不存在时创建)的路径 */
	public static String getSDCardPath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "download");
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
