/*
 * Wraps one HttpDatas request in an AsyncTask. onPreExecute and onPostExecute run on the main
 * thread, and doInBackground builds and sends the request through NetUtils. The callback's
 * excueHttpResponse parses the body on the background thread, so it must not touch views.
 */
package com.lantarix.businesschance.net;

import android.content.Context;
import android.os.AsyncTask;

import com.lantarix.businesschance.dialog.LoadingDialog;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.Utils;


/**
 * 发送一次请求：请求前显示加载框(有提示文字时)并调用 beforeTask，后台线程发送请求并把返回内容交给
 * excueHttpResponse，最后在主线程以其返回值(或失败时的本地错误号)调用 afterTask。
 */
public class HttpAsyncTask extends AsyncTask<Void, Void, Integer> {

	private HttpDatas datas;
	private Context context;
	private String dialogStr;
	private TaskCallBack callBack;
	private LoadingDialog dialog;

	public HttpAsyncTask(HttpDatas datas, Context context, String dialogStr, TaskCallBack callBack) {
		this.datas = datas;
		this.context = context;
		this.dialogStr = dialogStr;
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		if (!Utils.isEmpty(dialogStr)) {
			dialog = LoadingDialog.createDialog(context);
			dialog.setMessage(dialogStr);
			dialog.show();
		}
		callBack.beforeTask();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// One-element array used as an out parameter, so send can return the body and still report
		// which failure code applies.
		int[] failure = new int[1];
		String body = NetUtils.send(context, NetUtils.request(datas), failure);
		if (body == null) {
			return failure[0];
		}
		try {
			// The parser's own int becomes the result. Any exception it throws, such as a JSON
			// error, maps to Constants.RESPONESE_EXCEPTION.
			return callBack.excueHttpResponse(body);
		} catch (Exception e) {
			LogUtil.e("bad response: " + e);
			return Constants.RESPONESE_EXCEPTION;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The dialog stays null when no text was given, and isShowing skips one that is already
		// closed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		callBack.afterTask(result);
	}

	public interface TaskCallBack {
		void beforeTask();

		int excueHttpResponse(String respondsStr);

		void afterTask(int result);
	}
}
