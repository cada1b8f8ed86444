/*
 * Parses JSON text into a bean through ReflectUtil.copy. Any failure becomes one
 * IllegalArgumentException whose message carries the target class name and the whole input text.
 */
package com.lantarix.businesschance.utils;

import com.lantarix.businesschance.jsonparse.JSONObject;
import com.lantarix.businesschance.jsonparse.ReflectUtil;

public class JsonUtil {

	/**
	 * 把接口返回的 JSON 文本转换为实体类，规则同 ReflectUtil.copy。
	 * 文本不是合法 JSON 时抛出 IllegalArgumentException。
	 */
	public static <T> T jsonToBean(String json, Class<T> clazz) {
		try {
			return ReflectUtil.copy(clazz, new JSONObject(json));
		} catch (Exception e) {
			throw new IllegalArgumentException("bad json for " + clazz.getSimpleName() + ": " + json, e);
		}
	}
}
