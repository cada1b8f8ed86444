/*
 * Wires the CRM page's seven rows. Six open their web pages through LinkRowsFragment, while the
 * customer row is paired with a null URL and opens CustomerListActivity natively.
 */
package com.lantarix.businesschance.fragment;

import android.content.Intent;
import android.view.View;

import com.lantarix.businesschance.activity.CustomerListActivity;
import com.lantarix.businesschance.utils.Api;
import com.zallario.crm.R;

/** CRM：销售任务、商机、分析、排行、线索、资料；客户一行打开客户列表 */
public class CRMFragment extends LinkRowsFragment {

	public CRMFragment() {
		super(R.layout.fragment_crm,
				new int[] {R.id.layout_sales_task, R.id.layout_sales_chance, R.id.layout_analysis,
						R.id.layout_sales_range, R.id.layout_sales_clue, R.id.layout_sales_material,
						R.id.layout_customer},
				new String[] {Api.WAP_CRM_SALES_TASK, Api.WAP_CRM_SALES_CHANCE, Api.WAP_CRM_ANALSIS,
						Api.WAP_CRM_SALES_RANGE, Api.WAP_CRM_SALES_CLUE, Api.WAP_CRM_SALES_MATERIAL, null});
	}

	@Override
	public void onClick(View v) {
		// Checked before delegating, so the base onClick never reaches the null URL paired with
		// this row.
		if (v.getId() == R.id.layout_customer) {
			startActivity(new Intent(getActivity(), CustomerListActivity.class));
		} else {
			super.onClick(v);
		}
	}
}
