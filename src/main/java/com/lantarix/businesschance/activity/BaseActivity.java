/*
 * Registers every activity that extends it in the application's shared stack on creation and
 * removes it on destruction, so the stack holds only live pages.
 */
package com.lantarix.businesschance.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lantarix.businesschance.BusinessChanceApplication;

/** 把页面放进应用的页面栈，退出应用时一起关闭 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusinessChanceApplication.addActivity2Stack(this);
	}

	@Override
	protected void onDestroy() {
		BusinessChanceApplication.removeActivityFromStack(this);
		super.onDestroy();
	}
}
