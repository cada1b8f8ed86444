/*
 * Shows customers in the platform's one-line list row, using each Customer's toString as its text;
 * setItems replaces the whole content.
 */
package com.lantarix.businesschance.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lantarix.businesschance.model.Customer;

import java.util.List;

/** 客户列表，一行显示客户名称 */
public class CustomerListAdapter extends ArrayAdapter<Customer> {

	public CustomerListAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}

	public void setItems(List<Customer> items) {
		clear();
		addAll(items);
	}
}
