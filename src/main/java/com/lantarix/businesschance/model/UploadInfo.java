/*
 * Holds one item of an upload response's data list.
 */
package com.lantarix.businesschance.model;

/** 上传后服务器返回的文件地址 */
public class UploadInfo {
	private String url;

	public String getUrl() {
		return url;
	}
}
