/*
 * Sets up the message page's three rows (plan, notice and about), each opening the URL at the same
 * index.
 */
package com.lantarix.businesschance.fragment;

import com.lantarix.businesschance.utils.Api;
import com.zallario.crm.R;

/** 消息：计划、公告、通知 */
public class MessageFragment extends LinkRowsFragment {

	public MessageFragment() {
		super(R.layout.fragment_message,
				new int[] {R.id.layout_plan, R.id.layout_notice, R.id.layout_about},
				new String[] {Api.WAP_MESSAGE_PLAN, Api.WAP_MESSAGE_NOTICE, Api.WAP_MESSAGE_ABOUT});
	}
}
