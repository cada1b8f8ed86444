/*
 * Lets a user ask to join a company by its service code, using two server round trips.
 * requestSelect sends the code to SELECT_COMPANY_BY_CODE and parses the reply into companyData; on
 * success it shows ApplyCompanyDialog with the company name. Confirming runs requestApply, which
 * sends the code to DO_APPLY_COMPANY; on success it opens ApplyCompanySuccessActivity with that
 * name and closes this screen. In both requests excueHttpResponse maps the reply status to a
 * response code and stores the parsed model in a field, and afterTask branches on that code and
 * reads the field.
 */
package com.lantarix.businesschance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.dialog.ApplyCompanyDialog;
import com.lantarix.businesschance.jsonparse.JSONObject;
import com.lantarix.businesschance.jsonparse.ReflectUtil;
import com.lantarix.businesschance.model.CompanyData;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.SimpleModel;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.T;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

/**
 * 申请加入公司
 * 
 * 
 */
public class ApplyCompanyActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout layout_back;
	private TextView title_tv;

	private EditText service_code_et;
	private TextView apply_btn;

	/**
	 * Written by excueHttpResponse and read by afterTask of the same request. A parse failure
	 * leaves the earlier value in place, but afterTask then gets RESPONESE_EXCEPTION and takes the
	 * default branch.
	 */
	private CompanyData companyData;
	private SimpleModel sm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_company);

		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		// The back row is hidden, so its click case cannot be reached by tapping on this screen.
		layout_back.setVisibility(View.GONE);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("申请加入公司");

		apply_btn = (TextView) findViewById(R.id.apply_btn);
		apply_btn.setOnClickListener(this);

		service_code_et = (EditText) findViewById(R.id.service_code_et);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_btn:
			requestSelect();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 查询公司
	 */
	private void requestSelect() {
		String serviceCodeStr = service_code_et.getText().toString();
		// An empty code stops here with a toast, before any request is sent.
		if (Utils.isEmpty(serviceCodeStr)) {
			T.showShort(ApplyCompanyActivity.this, "亲，请输入企业服务号");
			return;
		}
		String url = Api.SELECT_COMPANY_BY_CODE;
		HttpDatas httpDatas = new HttpDatas(url, false);
		// The service code is sent under the form key post[token]; requestApply uses the same key.
		httpDatas.putParam("post[token]", serviceCodeStr);

		NetUtils.sendRequest(httpDatas, ApplyCompanyActivity.this,
				Constants.NET_REQUEST_TXT, new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {

					}

					@Override
					public int excueHttpResponse(String result) {
						try {
							companyData = ReflectUtil.copy(
									CompanyData.class, new JSONObject(result));
						} catch (Exception e) {
							e.printStackTrace();
							return Constants.RESPONESE_EXCEPTION;
						}
						String status = companyData.getStatus();
						// A status equal to Api.SUCCESS becomes RESPONSE_OK. Any other status is parsed
						// as an int and passed to afterTask, so "40000" shows the server's
						// message.
						return Api.SUCCESS.equals(status) ? Constants.RESPONSE_OK
								: Integer.parseInt(status);
					}

					@Override
					public void afterTask(int responseCode) {
						switch (responseCode) {
						case Constants.RESPONSE_OK:// 成功
							// A status that matched but came with no data object shows nothing,
							// because of these null checks.
							if (companyData != null
									&& companyData.getData() != null) {
								isApply(companyData.getData().getName());
							}
							break;
						// For the failure code the server's own message is shown instead of the
						// generic result toast.
						case Api.FAIL_CODE:
							if (companyData != null) {
								T.showShort(ApplyCompanyActivity.this,
										companyData.getMessage());
							}
							break;
						default:
							// Codes other than RESPONSE_OK and FAIL_CODE fall to the application-wide result
							// toast.
							BusinessChanceApplication.showResultToast(
									responseCode, ApplyCompanyActivity.this);
							break;
						}
					}
				});

	}

	/**
	 * 是否申请加入该公司
	 * 
	 * @param companyName
	 */
	private void isApply(final String companyName) {
		// Only a positive choice leads on to the join request. A negative one leaves the user here
		// to change the code.
		ApplyCompanyDialog dialog = new ApplyCompanyDialog(this, companyName);
		dialog.show(new ApplyCompanyDialog.OnApplyChooseFinishListener() {

			@Override
			public void onFinish(boolean is_apply) {
				if (is_apply) {
					requestApply(companyName);
				}
			}
		});
	}

	/**
	 * 申请加入该公司
	 */
	private void requestApply(final String companyName) {
		// The field is read again, so the join request sends whatever code the field holds when
		// the dialog is confirmed.
		String serviceCodeStr = service_code_et.getText().toString();
		if (Utils.isEmpty(serviceCodeStr)) {
			T.showShort(ApplyCompanyActivity.this, "亲，请输入企业服务号");
			return;
		}
		String url = Api.DO_APPLY_COMPANY;
		HttpDatas httpDatas = new HttpDatas(url, false);
		httpDatas.putParam("post[token]", serviceCodeStr);

		NetUtils.sendRequest(httpDatas, ApplyCompanyActivity.this,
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
						return Api.SUCCESS.equals(status) ? Constants.RESPONSE_OK
								: Integer.parseInt(status);
					}

					@Override
					public void afterTask(int responseCode) {
						switch (responseCode) {
						case Constants.RESPONSE_OK:// 成功
							Intent it = new Intent(ApplyCompanyActivity.this,
									ApplyCompanySuccessActivity.class);
							// The name from the lookup goes to the success screen, and finish
							// takes this screen off the back stack.
							it.putExtra("companyName", companyName);
							startActivity(it);
							finish();
							break;
						case Api.FAIL_CODE:
							if (sm != null) {
								T.showShort(ApplyCompanyActivity.this,
										sm.getMessage());
							}
							break;
						default:
							BusinessChanceApplication.showResultToast(
									responseCode, ApplyCompanyActivity.this);
							break;
						}
					}
				});

	}

}
