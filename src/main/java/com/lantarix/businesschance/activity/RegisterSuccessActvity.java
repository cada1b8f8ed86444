/*
 * Shows a confirmation after registration, where either button only closes the screen.
 */
package com.lantarix.businesschance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zallario.crm.R;

/**
 * 注册成功提示
 * 
 */
public class RegisterSuccessActvity extends BaseActivity implements View.OnClickListener {

	private TextView look_btn,information_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		initView();
	}
	
	private void initView() {
		look_btn = (TextView) findViewById(R.id.look_btn);
		look_btn.setOnClickListener(this);
		
		information_btn = (TextView) findViewById(R.id.information_btn);
		information_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons simply close the screen; neither opens another one.
		switch (v.getId()) {
			//查看其他商机
			case R.id.look_btn:
				finish();
				break;
			//完善资料
			case R.id.information_btn:
				finish();
				break;

		}
	}

}
