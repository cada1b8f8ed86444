/*
 * Shows a web page inside the app: onCreate reads the "urlStr" extra, sets up the WebView and
 * loads it. MyWebViewClient takes over every link and uses substring matches to decide one of
 * three things: close the screen, open the create-chance or login screen, or reload the link
 * through Api.createUrl. MyWebChromeClient shows a LoadingDialog while a page loads and dismisses
 * it at 100 percent. onDestroy dismisses any dialog still showing so it does not outlive the
 * activity.
 */
package com.lantarix.businesschance.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantarix.businesschance.dialog.LoadingDialog;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

/**
 * APP内使用浏览器，查看M5页面
 * 
 * 
 */
public class AppBrowserActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	private String urlStr;

	private LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_browser);

		urlStr = getIntent().getStringExtra("urlStr");
		initView();

		// Loaded only after initView has installed both clients, so the progress dialog already
		// tracks the first page.
		webView.loadUrl(urlStr);
	}

	@SuppressLint("NewApi")
	private void initView() {
		webView = (WebView) findViewById(R.id.webView);
		initWebView();
		// Removes the searchBoxJavaBridge_ object that some WebView versions expose to page
		// scripts.
		webView.removeJavascriptInterface("searchBoxJavaBridge_");

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// 自适应屏幕大小
		webSettings.setLoadWithOverviewMode(true);
		// 设置编码格式
		webSettings.setDefaultTextEncodingName("utf-8");
		// 控制WEBVIEW的缩放比例
		// setInitialScale takes a percentage, so pages open at 25% scale.
		webView.setInitialScale(25);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.e(url);
			// The method always returns true, so the WebView never follows a link on its own and
			// the page changes only through the view.loadUrl calls below. Web links are tested in
			// order: circle or settings index closes, create opens CreateBusinessChanceActivity
			// and stays open, customer index closes, a "href=" link loads what follows the marker,
			// and any other link is rebuilt through Api.createUrl. Links with neither scheme are
			// dropped.
			if (url.contains("http:") || url.contains("https:")) {
				if (url.contains("api/circle/index") || url.contains("api/set/index")) {
					// 圈子主页、设置页面
					finish();
				} else if (url.contains("api/chance/create")) {
					// 新建商机页面
					Intent i = new Intent(AppBrowserActivity.this,
							CreateBusinessChanceActivity.class);
					startActivity(i);
				} else if (url.contains("api/customer/index")) {
					// 客户主页
					finish();
				} else if (url.contains("href=")) {
					// 客户详情页面
					String[] urlArr = url.split("href=");
					// split drops trailing empty parts, so "list?href=" gives one element and
					// nothing loads. With two markers, as in "a href=b href=c", only "b " between
					// them is used.
					if (urlArr.length >= 2 && !Utils.isEmpty(urlArr[1])) {
						view.loadUrl(Api.createUrl(urlArr[1]));
					}
				} else {
					view.loadUrl(Api.createUrl(url));
				}
			} else if (url.contains("zallario:")) {
				if (url.contains("chance/create")) {
					// 新建商机
					Intent i = new Intent(AppBrowserActivity.this,
							CreateBusinessChanceActivity.class);
					startActivity(i);

				} else if (url.contains("logout")) {
					// 退出
					Intent i = new Intent(AppBrowserActivity.this,
							LoginActivity.class);
					startActivity(i);

				}
				// Every "zallario:" link closes this browser, after starting a matched screen.
				finish();
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	@Override
	protected void onDestroy() {
		LogUtil.e("call onDestroy() methed");
		// Dismissed here so a dialog still on screen does not stay attached to the window of a
		// finished activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Reports under 100 keep one dialog on screen and a report of 100 dismisses it. The
			// next report below 100, for a new page, creates a fresh dialog.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = LoadingDialog.createDialog(AppBrowserActivity.this);
				progressDialog.setMessage(Constants.LOADING_TXT);
				progressDialog.show();
			}
			if (newProgress == 100) {
				progressDialog.dismiss();
			}

			super.onProgressChanged(view, newProgress);
		}
	}
}
