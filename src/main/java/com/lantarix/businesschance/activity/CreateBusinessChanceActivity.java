/*
 * Collects a new business opportunity and posts it to the server. Customer and sales stage are
 * picked on list screens started for a result with request codes 11 and 12; onActivityResult
 * stores their ids and shows their names. The closing date comes from a CuteDataTimePicker dialog.
 * Tapping the right header item runs checkParams, which needs name, customer, stage and date
 * before requestCommit sends every field. A success reply shows a toast and closes the screen.
 */
package com.lantarix.businesschance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.jsonparse.JSONObject;
import com.lantarix.businesschance.jsonparse.ReflectUtil;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.SimpleModel;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.T;
import com.lantarix.businesschance.utils.Utils;
import com.lantarix.businesschance.view.CuteDataTimePicker;
import com.zallario.crm.R;

/**
 * 创建商机
 * 
 * 
 */
public class CreateBusinessChanceActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout layout_back;
	private TextView title_tv;

	private LinearLayout layout_right;
	private TextView right_tv;

	private LinearLayout layout_customer;

	private LinearLayout layout_stage;

	private LinearLayout layout_date;

	private TextView customer_name_tv;

	private TextView sales_stage_tv;

	private TextView finish_date_tv;

	private EditText chance_name_et;

	private EditText sales_money_et;

	private EditText remark_et;

	private SimpleModel sm;

	/**
	 * Set only by onActivityResult, and null until a pick returns with RESULT_OK. They are sent as
	 * post[customer_id] and post[status].
	 */
	private String customerId;
	private String stageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_business_chance);

		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("新建商机");

		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_right.setVisibility(View.VISIBLE);
		layout_right.setOnClickListener(this);

		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("创建");

		layout_customer = (LinearLayout) findViewById(R.id.layout_customer);
		layout_customer.setOnClickListener(this);

		layout_stage = (LinearLayout) findViewById(R.id.layout_stage);
		layout_stage.setOnClickListener(this);

		layout_date = (LinearLayout) findViewById(R.id.layout_date);
		layout_date.setOnClickListener(this);

		customer_name_tv = (TextView) findViewById(R.id.customer_name_tv);
		sales_stage_tv = (TextView) findViewById(R.id.sales_stage_tv);
		finish_date_tv = (TextView) findViewById(R.id.finish_date_tv);

		chance_name_et = (EditText) findViewById(R.id.chance_name_et);
		sales_money_et = (EditText) findViewById(R.id.sales_money_et);
		remark_et = (EditText) findViewById(R.id.remark_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_customer:
			// 客户列表
			Intent i1 = new Intent(CreateBusinessChanceActivity.this,
					CustomerListActivity.class);
			// The from_choose flag goes to the list screen. The request code 11 is what
			// onActivityResult checks to treat the reply as a customer.
			i1.putExtra("from_choose", true);
			startActivityForResult(i1, 11);
			break;
		case R.id.layout_stage:
			// 销售阶段列表
			Intent i2 = new Intent(CreateBusinessChanceActivity.this,
					SalesStageListActivity.class);
			i2.putExtra("from_choose", true);
			// Request code 12 marks the reply as a sales stage in onActivityResult.
			startActivityForResult(i2, 12);
			break;
		case R.id.layout_date:
			chooseFinishDate();
			break;
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_right:
			checkParams();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first gap, so with both name and customer
	 * missing only the name toast appears. Sales amount and remark are not checked and may be sent
	 * empty.
	 */
	private void checkParams() {
		String chanceNameStr = chance_name_et.getText().toString();
		String finishDateStr = finish_date_tv.getText().toString();
		if (Utils.isEmpty(chanceNameStr)) {
			T.showShort(CreateBusinessChanceActivity.this, "亲，请输入商机名称哦");
			return;
		}
		if (Utils.isEmpty(customerId)) {
			T.showShort(CreateBusinessChanceActivity.this, "亲，请选择客户哦");
			return;
		}
		if (Utils.isEmpty(stageId)) {
			T.showShort(CreateBusinessChanceActivity.this, "亲，请选择销售阶段哦");
			return;
		}
		if (Utils.isEmpty(finishDateStr)) {
			T.showShort(CreateBusinessChanceActivity.this, "亲，请选择结单日期哦");
			return;
		}
		requestCommit();
	}

	/**
	 * 选择结单日期
	 */
	private void chooseFinishDate() {
		CuteDataTimePicker dialog = new CuteDataTimePicker(
				CreateBusinessChanceActivity.this);
		dialog.showSecondView(false);
		dialog.setDateTimeType(CuteDataTimePicker.DateTimeType.DATE);
		// 回显时调用
		CuteDataTimePicker.DateTime val = (CuteDataTimePicker.DateTime) finish_date_tv.getTag();
		if (val != null) {
			dialog.setSelectedDate(val.getYear(), val.getMonth(), val.getDay());
		}
		dialog.setOnDateTimePickerListener(new CuteDataTimePicker.OnDateTimePickerListener() {
			@Override
			public void sure(CuteDataTimePicker.DateTime dateTime) {
				// The tag feeds the next reopening, and the text is what checkParams tests and
				// requestCommit sends as post[end_time].
				finish_date_tv.setTag(dateTime);
				finish_date_tv.setText(CuteDataTimePicker.formatDate(dateTime));
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are applied. A cancelled pick keeps any earlier choice.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 11) {
				// 选择客户返回
				customerId = data.getStringExtra("customerId");
				customer_name_tv.setText(data.getStringExtra("customerName"));
			} else if (requestCode == 12) {
				// 选择销售阶段
				stageId = data.getStringExtra("stageId");
				sales_stage_tv.setText(data.getStringExtra("stageName"));
			}
			break;

		default:
			break;
		}
	}

	private void requestCommit() {
		String url = Api.CREATE_BUSINESS_CHANCE;
		HttpDatas httpDatas = new HttpDatas(url, false);
		httpDatas.putParam("post[name]", chance_name_et.getText()
				.toString());
		httpDatas.putParam("post[customer_id]", customerId);
		httpDatas.putParam("post[sales_volume]", sales_money_et.getText()
				.toString());
		// The stage id is sent under the key post[status].
		httpDatas.putParam("post[status]", stageId);
		httpDatas.putParam("post[end_time]", finish_date_tv.getText()
				.toString());
		httpDatas
				.putParam("post[remark]", remark_et.getText().toString());

		NetUtils.sendRequest(httpDatas, CreateBusinessChanceActivity.this,
				Constants.NET_REQUEST_TXT, new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {

					}

					@Override
					public int excueHttpResponse(String result) {
						try {
							sm = ReflectUtil.copy(
									SimpleModel.class, new JSONObject(result));
						} catch (Exception e) {
							e.printStackTrace();
							return Constants.RESPONESE_EXCEPTION;
						}
						String status = sm.getStatus();
						// A status equal to Api.SUCCESS maps to RESPONSE_OK. Other statuses are parsed as
						// ints, so "40000" shows the server's message.
						return Api.SUCCESS.equals(status) ? Constants.RESPONSE_OK
								: Integer.parseInt(status);
					}

					@Override
					public void afterTask(int responseCode) {
						switch (responseCode) {
						case Constants.RESPONSE_OK:// 成功
							T.showShort(CreateBusinessChanceActivity.this,
									"创建成功");
							// Only success closes the screen. On failure it stays open with the
							// entered values, so the user can send again.
							finish();
							break;
						case Api.FAIL_CODE:
							if (sm != null) {
								T.showShort(CreateBusinessChanceActivity.this,
										sm.getMessage());
							}
							break;
						default:
							BusinessChanceApplication.showResultToast(
									responseCode,
									CreateBusinessChanceActivity.this);
							break;
						}
					}
				});

	}

}
