/*
 * copy builds an instance through its no-argument constructor, even a private one. It then walks
 * the class and its superclasses, filling each instance field whose name is a non-null JSON key.
 * toValue converts by the field's declared type, recursing into copy for nested objects and into
 * itself for list items, so nesting depth follows the JSON.
 */
package com.lantarix.businesschance.jsonparse;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 按字段名把 JSON 的值复制到实体类：本类和父类的字段，字符串、数字、布尔、嵌套实体和 List。
 * JSON 里没有的字段保持默认值。
 */
public class ReflectUtil {

	public static <T> T copy(Class<T> clazz, org.json.JSONObject json) throws Exception {
		Constructor<T> constructor = clazz.getDeclaredConstructor();
		constructor.setAccessible(true);
		T bean = constructor.newInstance();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Skips static fields and synthetic ones, such as an inner class's outer
				// reference. Absent or JSON-null keys leave the field at its initial value.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| !json.has(field.getName()) || json.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(bean, toValue(field.getType(), field.getGenericType(), json.get(field.getName())));
			}
		}
		return bean;
	}

	private static Object toValue(Class<?> type, Type genericType, Object value) throws Exception {
		if (type == String.class) {
			// Turns any JSON value into its string form; for example, the number 12 becomes "12".
			return String.valueOf(value);
		} else if (type == int.class || type == Integer.class) {
			// Accepts numbers and numeric strings alike. intValue truncates, so 3.9 or "3.9" gives
			// 3, and a non-numeric string throws NumberFormatException inside toNumber.
			return toNumber(value).intValue();
		} else if (type == long.class || type == Long.class) {
			return toNumber(value).longValue();
		} else if (type == double.class || type == Double.class) {
			return toNumber(value).doubleValue();
		} else if (type == float.class || type == Float.class) {
			return toNumber(value).floatValue();
		} else if (type == boolean.class || type == Boolean.class) {
			// Maps a string through Boolean.valueOf, so only "true" in any case gives true; "1"
			// gives false.
			return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
		} else if (List.class.isAssignableFrom(type)) {
			JSONArray array = (JSONArray) value;
			// Takes the item type from the field's generic declaration; for example,
			// List<Customer> yields Customer. JSON-null items stay null.
			Type itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(array.isNull(i) ? null : toValue((Class<?>) itemType, itemType, array.get(i)));
			}
			return list;
		} else if (value instanceof org.json.JSONObject) {
			return copy(type, (org.json.JSONObject) value);
		}
		// Reached for a type none of the branches handles, or for an object field whose JSON value
		// is not an object.
		throw new JSONException("cannot map " + value + " to " + type.getName());
	}

	private static Number toNumber(Object value) {
		return value instanceof Number ? (Number) value : Double.valueOf(String.valueOf(value));
	}
}
