/*
 * Shows sales stages in the platform's one-line list row, using each SalesStage's toString as its
 * text; setItems replaces the whole content.
 */
package com.lantarix.businesschance.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantarix.businesschance.model.SalesStage;

import java.util.List;

/** 销售阶段列表，一行显示阶段名称 */
public class SalesStageListAdapter extends ArrayAdapter<SalesStage> {

	public SalesStageListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setItems(List<SalesStage> items) {
		clear();
		addAll(items);
	}
}
