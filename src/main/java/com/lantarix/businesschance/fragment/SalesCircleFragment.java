/*
 * Makes the fragment's whole view a WebView that loads the circle home page with JavaScript on.
 * Every navigation the page starts is refused inside the WebView and opened instead in a new
 * AppBrowserActivity, so the home page itself never changes.
 */
package com.lantarix.businesschance.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantarix.businesschance.activity.AppBrowserActivity;
import com.lantarix.businesschance.utils.Api;
import com.zallario.crm.R;

/** 销售圈：圈子主页，点开的链接在 AppBrowserActivity 中打开 */
public class SalesCircleFragment extends Fragment {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root must be a WebView, because the inflated view is cast directly.
		WebView webView = (WebView) inflater.inflate(R.layout.fragment_sales_circle, container, false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(getActivity(), AppBrowserActivity.class);
				intent.putExtra("urlStr", Api.createUrl(url));
				startActivity(intent);
				// Returning true cancels the load in this WebView after the browser activity has
				// been started.
				return true;
			}
		});
		webView.loadUrl(Api.createUrl(Api.WAP_CIRCLE_INDEX));
		return webView;
	}
}
