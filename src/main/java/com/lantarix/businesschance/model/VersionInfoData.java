/*
 * Models a response whose data object gives a version string and a download url; both stay null
 * when the server omits them.
 */
package com.lantarix.businesschance.model;

public class VersionInfoData extends SimpleModel {
	private VersionInfo data;

	public VersionInfo getData() {
		return data;
	}

	public static class VersionInfo {
		private String version;
		/** 新版本安装包的下载地址 */
		private String url;

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}
}
