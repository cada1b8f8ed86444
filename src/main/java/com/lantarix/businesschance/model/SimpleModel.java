/*
 * Forms the base of the response models. Subclasses add a data field, and ReflectUtil also fills
 * the inherited status and message.
 */
package com.lantarix.businesschance.model;

/**
 * 接口返回的公共部分：status 为 "0" 表示成功，其余为错误号，message 为提示信息
 */
public class SimpleModel {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
