/*
 * Shows a loading dialog with one message line. Instances come only from createDialog because the
 * constructor is private, and setMessage changes the text at any time.
 */
package com.lantarix.businesschance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zallario.crm.R;

/** 加载中对话框：转圈和提示文字 */
public class LoadingDialog extends Dialog {

	private TextView message_tv;

	private LoadingDialog(Context context) {
		super(context, R.style.DialogTheme);
		setContentView(R.layout.dialog_loading);
		message_tv = (TextView) findViewById(R.id.message_tv);
	}

	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}

	public void setMessage(String message) {
		message_tv.setText(message);
	}
}
