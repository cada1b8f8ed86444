/*
 * Builds and shows an AlertDialog whose buttons pass the clicked dialog to a
 * ConfirmDialogListener; when the negative label is null, onNegative is never called.
 */
package com.lantarix.businesschance.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialogUtil {

	/** 确认对话框；negative 为 null 时只有一个按钮 */
	public static void showCustomerDialog(Context context, String title, String msg, String positive,
			String negative, final ConfirmDialogListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onPositive(dialog);
					}
				});
		if (negative != null) {
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.onNegative(dialog);
				}
			});
		}
		builder.show();
	}

	public interface ConfirmDialogListener {
		void onPositive(DialogInterface dialog);

		void onNegative(DialogInterface dialog);
	}
}
