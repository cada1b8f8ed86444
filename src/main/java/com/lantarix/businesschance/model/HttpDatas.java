/*
 * Describes a request before it is sent. NetUtils.request turns it into a GET or form POST, and
 * UpLoadDatas reuses the params as multipart parts.
 */
package com.lantarix.businesschance.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** 一次网络请求：地址、方式(POST 为表单，GET 把参数拼到地址后)和参数 */
public class HttpDatas {
	private String url;
	private boolean isPost;
	/**
	 * LinkedHashMap keeps parameters in insertion order, and putting an existing key replaces its
	 * value in place.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public HttpDatas(String url) {
		this(url, false);
	}

	public HttpDatas(String url, boolean isPost) {
		this.url = url;
		this.isPost = isPost;
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getUrl() {
		return url;
	}

	public boolean isPost() {
		return isPost;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
