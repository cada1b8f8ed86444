/*
 * Sets up the office page's six rows, mapped by position to six web pages, so the id array and the
 * URL array must stay in the same order when a row is added or moved.
 */
package com.lantarix.businesschance.fragment;

import com.lantarix.businesschance.utils.Api;
import com.zallario.crm.R;

/** 办公：汇报、签到、便签、日程、联系人、任务 */
public class OfficeFragment extends LinkRowsFragment {

	public OfficeFragment() {
		super(R.layout.fragment_office,
				new int[] {R.id.layout_report, R.id.layout_sign, R.id.layout_label, R.id.layout_task,
						R.id.layout_linkman, R.id.layout_plan_task},
				new String[] {Api.WAP_OFFICE_REPORT, Api.WAP_OFFICE_SIGN, Api.WAP_OFFICE_LABEL,
						Api.WAP_OFFICE_TASK, Api.WAP_OFFICE_LINKMAN, Api.WAP_PLAN_TASK});
	}
}
