/*
 * Shows a short toast with the given text.
 */
package com.lantarix.businesschance.utils;

import android.content.Context;
import android.widget.Toast;

/** Toast 简写 */
public class T {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
