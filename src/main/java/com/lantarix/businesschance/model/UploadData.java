/*
 * Models a response listing the uploaded files' server addresses under data.
 */
package com.lantarix.businesschance.model;

import java.util.List;

public class UploadData extends SimpleModel {
	private List<UploadInfo> data;

	public List<UploadInfo> getData() {
		return data;
	}
}
