/*
 * Serves as the base for pages made of tappable rows. A subclass passes a layout, the row view ids
 * and a URL array in the same order, and clicking a row opens AppBrowserActivity with its matching
 * URL run through Api.createUrl.
 */
package com.lantarix.businesschance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantarix.businesschance.activity.AppBrowserActivity;
import com.lantarix.businesschance.utils.Api;

/** 一页行入口：每行打开 AppBrowserActivity 显示对应的页面 */
public abstract class LinkRowsFragment extends Fragment implements View.OnClickListener {

	private final int layoutId;
	/**
	 * rowIds and urls are parallel arrays. urls must be at least as long as rowIds, and each id
	 * must exist in the layout or findViewById returns null.
	 */
	private final int[] rowIds;
	private final String[] urls;

	LinkRowsFragment(int layoutId, int[] rowIds, String[] urls) {
		this.layoutId = layoutId;
		this.rowIds = rowIds;
		this.urls = urls;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId, container, false);
		for (int id : rowIds) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Scans every entry, so an id listed twice would open one browser per match.
		for (int i = 0; i < rowIds.length; i++) {
			if (rowIds[i] == v.getId()) {
				Intent intent = new Intent(getActivity(), AppBrowserActivity.class);
				intent.putExtra("urlStr", Api.createUrl(urls[i]));
				startActivity(intent);
			}
		}
	}
}
