/*
 * Describes an upload that is always a POST. NetUtils.upload turns the params into text parts and
 * the file into the "avatar" part, and uses the context for the network check.
 */
package com.lantarix.businesschance.model;

import android.content.Context;

import java.io.File;

/** 一次文件上传：表单参数加一个文件，以 multipart 方式 POST */
public class UpLoadDatas extends HttpDatas {
	private File file;
	private Context context;

	public UpLoadDatas(String url, File file, Context context) {
		super(url, true);
		this.file = file;
		this.context = context;
	}

	public File getFile() {
		return file;
	}

	public Context getContext() {
		return context;
	}
}
