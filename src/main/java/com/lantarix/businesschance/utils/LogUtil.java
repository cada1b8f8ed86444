/*
 * Writes error-level log lines under the BusinessChance tag or a tag the caller gives.
 */
package com.lantarix.businesschance.utils;

import android.util.Log;

/** 只在 Constants.DEBUG 时输出日志 */
public class LogUtil {

	private static final String TAG = "BusinessChance";

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (Constants.DEBUG) {
			// String.valueOf makes a null message log as the text "null".
			Log.e(tag, String.valueOf(msg));
		}
	}
}
