/*
 * Shows the about screen: it titles the page, shows the app version from Utils.getVersion with a
 * "V" in front, and reacts to two taps. The back row closes the screen, and the update row hands
 * this activity and update_handler to APPUtil to check for a newer version.
 */
package com.lantarix.businesschance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.businesschance.utils.APPUtil;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

/**
 * 关于我们
 * 
 * 
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_back;
	private TextView title_tv;

	private LinearLayout layout_update;

	private TextView version_tv;

	/**
	 * Handler() binds to the Looper of the thread that builds the activity, the main thread, and
	 * the same instance is passed to every APPUtil made by a tap.
	 */
	public Handler update_handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		initView();

	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("关于我们");

		layout_update = (LinearLayout) findViewById(R.id.layout_update);
		layout_update.setOnClickListener(this);

		version_tv = (TextView) findViewById(R.id.version_tv);
		version_tv.setText("V" + Utils.getVersion(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_update:
			// A new APPUtil is built on each tap, and the checking-for-updates text is passed to
			// getNewstVersion.
			new APPUtil(AboutUsActivity.this, update_handler)
					.getNewstVersion("正在检查更新...");
			break;
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}
	}

}
