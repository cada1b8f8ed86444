/*
 * Builds a two-button dialog from its own layout. The constructor wires each button to the
 * matching ButtonRespond method, and the setters fill in the texts after construction. A click
 * does not close the dialog by itself, so dismissing is up to the respond callbacks.
 */
package com.lantarix.businesschance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zallario.crm.R;

/** 标题、内容和左右两个按钮的对话框，按钮分别调用 ButtonRespond 的方法 */
public class CustomDialog extends Dialog {

	private TextView title_tv, message_tv, left_btn, right_btn;

	/**
	 * Both listeners capture respond and call it directly on every click, so it must not be null.
	 */
	public CustomDialog(Context context, final ButtonRespond respond) {
		super(context, R.style.DialogTheme);
		setContentView(R.layout.dialog_custom);
		title_tv = (TextView) findViewById(R.id.dialog_title_tv);
		message_tv = (TextView) findViewById(R.id.dialog_message_tv);
		left_btn = (TextView) findViewById(R.id.dialog_left_btn);
		right_btn = (TextView) findViewById(R.id.dialog_right_btn);
		left_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				respond.buttonLeftRespond();
			}
		});
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				respond.buttonRightRespond();
			}
		});
	}

	public void setLeftButtonText(String text) {
		left_btn.setText(text);
	}

	public void setRightButtonText(String text) {
		right_btn.setText(text);
	}

	public void setDialogTitle(String title) {
		title_tv.setText(title);
	}

	public void setDialogMassage(String message) {
		message_tv.setText(message);
	}

	public interface ButtonRespond {
		void buttonRightRespond();

		void buttonLeftRespond();
	}
}
