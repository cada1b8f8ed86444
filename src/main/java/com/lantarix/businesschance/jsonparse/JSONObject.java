/*
 * Subclasses the platform's org.json.JSONObject, adding nothing beyond the String-parsing
 * constructor.
 */
package com.lantarix.businesschance.jsonparse;

import org.json.JSONException;

/** 平台的 org.json.JSONObject，供 ReflectUtil 解析接口返回 */
public class JSONObject extends org.json.JSONObject {

	public JSONObject(String json) throws JSONException {
		super(json);
	}
}
