package com.lantarix.businesschance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantarix.businesschance.AppTestBase;
import com.lantarix.businesschance.dialog.ApplyCompanyDialog;
import com.lantarix.businesschance.view.CuteDataTimePicker;
import com.zallario.crm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CompanyAndChanceTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a list screen to load, then taps its row (row 0 is the pull header). */
	private static Intent chooseRow(Intent listIntent, Class<? extends Activity> type, int listId, int row) {
		Activity list = launch(type, listIntent);
		ListView view = ((PullToRefreshListView) list.findViewById(listId)).getRefreshableView();
		waitFor(() -> view.getAdapter().getCount() > 2);
		view.performItemClick(null, row, row);
		assertTrue(list.isFinishing());
		return shadowOf(list).getResultIntent();
	}

	/** A loaded list, pulled down while the server's answer is not JSON, says so and keeps no earlier result. */
	private void refreshOnNonJsonShowsTheError(Activity list, int listId) throws IOException {
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(listId);
		waitFor(() -> view.getRefreshableView().getAdapter().getCount() > 2);
		answerWithNonJson();
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(view, "mOnRefreshListener2")
				.onPullDownToRefresh(view);
		waitFor(() -> list.getString(R.string.responese_exception).equals(latestToast()));
	}

	@Test
	public void applyToJoinACompany() throws IOException {
		MainActivity main = loginAtStart("13700000003", "111111");
		ApplyCompanyActivity apply = launch(ApplyCompanyActivity.class, nextStarted(main));
		((EditText) apply.findViewById(R.id.service_code_et)).setText("XX999");
		apply.findViewById(R.id.apply_btn).performClick();
		waitFor(() -> "企业服务号不存在".equals(latestToast()));

		((EditText) apply.findViewById(R.id.service_code_et)).setText("HD002");
		apply.findViewById(R.id.apply_btn).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApplyCompanyDialog);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("华东贸易有限公司", ((TextView) confirm.findViewById(R.id.name_tv)).getText().toString());
		confirm.findViewById(R.id.sure_btn).performClick();
		Intent pending = nextStarted(apply);
		assertEquals("华东贸易有限公司", pending.getStringExtra("companyName"));

		ApplyCompanySuccessActivity success = launch(ApplyCompanySuccessActivity.class, pending);
		assertEquals("您已申请加入“华东贸易有限公司”，等待管理员审核中......", text(success, R.id.desc_tv));
		success.findViewById(R.id.apply_again_btn).performClick();
		ApplyCompanyActivity again = launch(ApplyCompanyActivity.class, nextStarted(success));

		// a refused apply, then an apply and a lookup whose answers are not JSON: no earlier answer is reused
		EditText code = (EditText) again.findViewById(R.id.service_code_et);
		for (String edited : new String[] {"XX999", null}) {
			code.setText("HD002");
			ShadowDialog.reset();
			again.findViewById(R.id.apply_btn).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof ApplyCompanyDialog);
			if (edited != null) {
				code.setText(edited);
			} else {
				answerWithNonJson();
			}
			ShadowToast.reset();
			ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
			waitFor(() -> latestToast() != null);
		}
		assertEquals(again.getString(R.string.responese_exception), latestToast());
		ShadowDialog.reset();
		ShadowToast.reset();
		again.findViewById(R.id.apply_btn).performClick();
		waitFor(() -> latestToast() != null);
		assertEquals(again.getString(R.string.responese_exception), latestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ApplyCompanyDialog);
	}

	@Test
	public void createABusinessChance() throws IOException {
		loginAtStart("13800000001", "123456");
		CreateBusinessChanceActivity create = launch(CreateBusinessChanceActivity.class);
		create.findViewById(R.id.layout_right).performClick();
		assertEquals("亲，请输入商机名称哦", latestToast());
		((EditText) create.findViewById(R.id.chance_name_et)).setText("年度采购");
		((EditText) create.findViewById(R.id.sales_money_et)).setText("50000");
		create.findViewById(R.id.layout_right).performClick();
		assertEquals("亲，请选择客户哦", latestToast());

		create.findViewById(R.id.layout_customer).performClick();
		Intent customers = nextStarted(create);
		assertTrue(customers.getBooleanExtra("from_choose", false));
		Intent customer = chooseRow(customers, CustomerListActivity.class, R.id.customer_listview, 2);
		assertEquals("102", customer.getStringExtra("customerId"));
		shadowOf(create).receiveResult(customers, Activity.RESULT_OK, customer);
		assertEquals("杭州明达电子", text(create, R.id.customer_name_tv));
		create.findViewById(R.id.layout_right).performClick();
		assertEquals("亲，请选择销售阶段哦", latestToast());

		create.findViewById(R.id.layout_stage).performClick();
		Intent stages = nextStarted(create);
		Intent stage = chooseRow(stages, SalesStageListActivity.class, R.id.stage_listview, 3);
		shadowOf(create).receiveResult(stages, Activity.RESULT_OK, stage);
		assertEquals("方案报价", text(create, R.id.sales_stage_tv));
		create.findViewById(R.id.layout_right).performClick();
		assertEquals("亲，请选择结单日期哦", latestToast());

		create.findViewById(R.id.layout_date).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.dialog_btn_sure).performClick();
		String date = CuteDataTimePicker.formatDate(
				(CuteDataTimePicker.DateTime) create.findViewById(R.id.finish_date_tv).getTag());
		assertEquals(date, text(create, R.id.finish_date_tv));

		// a refused create, then one whose answer is not JSON: each says so
		((EditText) create.findViewById(R.id.sales_money_et)).setText("5万");
		create.findViewById(R.id.layout_right).performClick();
		waitFor(() -> "销售金额格式错误".equals(latestToast()));
		answerWithNonJson();
		create.findViewById(R.id.layout_right).performClick();
		waitFor(() -> create.getString(R.string.responese_exception).equals(latestToast()));
		assertFalse(create.isFinishing());
		startServer(new File(SEED));
		loginAtStart("13800000001", "123456");

		((EditText) create.findViewById(R.id.sales_money_et)).setText("50000");
		create.findViewById(R.id.layout_right).performClick();
		waitFor(() -> "创建成功".equals(latestToast()));
		assertTrue(create.isFinishing());
		Map<String, String> chance = server.chances().get(0);
		assertEquals("年度采购", chance.get("name"));
		assertEquals("102", chance.get("customer_id"));
		assertEquals("3", chance.get("status"));
		assertEquals(date, chance.get("end_time"));
		assertEquals("50000", chance.get("sales_volume"));
		refreshOnNonJsonShowsTheError(launch(SalesStageListActivity.class), R.id.stage_listview);
	}

	@Test
	public void customerListOpensDetailsAndNeedsALogin() throws IOException {
		CustomerListActivity guest = launch(CustomerListActivity.class);
		waitFor(() -> "对不起，您还没有登录！".equals(latestToast()));
		guest.finish();

		loginAtStart("13800000001", "123456");
		CustomerListActivity list = launch(CustomerListActivity.class);
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.customer_listview)).getRefreshableView();
		waitFor(() -> view.getAdapter().getCount() > 2);
		view.performItemClick(null, 1, 1);
		Intent detail = nextStarted(list);
		assertEquals(AppBrowserActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("urlStr").contains("api/customer/view?id=101&token="));
		refreshOnNonJsonShowsTheError(list, R.id.customer_listview);
	}
}
