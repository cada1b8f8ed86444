/*
 * Confirms that a join request was sent. It reads the "companyName" extra, hides the back row and,
 * when the name is not empty, puts it in a waiting-for-approval message. The apply-again button
 * opens ApplyCompanyActivity and finishes this screen, so the two screens replace each other
 * rather than stacking.
 */
package com.lantarix.businesschance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

/**
 * 申请加入公司成功
 * 
 * 
 */
public class ApplyCompanySuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout layout_back;
	private TextView title_tv;

	private TextView desc_tv;
	private TextView apply_again_btn;

	private String companyName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_company_success);

		companyName = getIntent().getStringExtra("companyName");
		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		layout_back.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("已申请");

		apply_again_btn = (TextView) findViewById(R.id.apply_again_btn);
		apply_again_btn.setOnClickListener(this);

		desc_tv = (TextView) findViewById(R.id.desc_tv);
		// With no name, desc_tv keeps the text from the layout.
		if (!Utils.isEmpty(companyName)) {
			desc_tv.setText("您已申请加入“" + companyName + "”，等待管理员审核中......");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_again_btn:
			// 再次申请
			Intent it = new Intent(ApplyCompanySuccessActivity.this,
					ApplyCompanyActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

}
