/*
 * Holds an image path, which can be set, and a type code, which has only a getter here.
 */
package com.lantarix.businesschance.model;

/** 待上传的图片；type 为 2 时原文件直接上传，不压缩 */
public class ImageItem {
	private String imagePath;
	private int type;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getType() {
		return type;
	}
}
