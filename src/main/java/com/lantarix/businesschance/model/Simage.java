/*
 * Records a selected image. imagepath is readable and writable, while marktxt can only be set,
 * having no getter.
 */
package com.lantarix.businesschance.model;

/** 选中的图片：路径和拍摄时间 */
public class Simage {
	private String imagepath;
	private String marktxt;

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public void setMarktxt(String marktxt) {
		this.marktxt = marktxt;
	}
}
