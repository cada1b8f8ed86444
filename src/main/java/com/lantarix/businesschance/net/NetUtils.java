/*
 * Builds, sends and downloads requests over Apache HttpClient. request turns an HttpDatas into a
 * GET or form POST, and send runs it on the caller's thread, returning the body or null with a
 * code in failure[0]. HttpAsyncTask and upload both go through send. Each call gets a new
 * DefaultHttpClient from createClient, all sharing one cookie store. sendRequest and imageUpload
 * are the asynchronous entry points; send and fileDownLoad block, so they must run off the main
 * thread.
 */
package com.lantarix.businesschance.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.UpLoadDatas;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.Utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网络请求工具。所有请求共用 BusinessChanceApplication.cookieStore，登录后的会话保存在其中的 cookie 里。
 */
public class NetUtils {

	/**
	 * Charset for the multipart text parts in upload.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Sends without a loading dialog.
	 */
	public static HttpAsyncTask sendRequest(HttpDatas datas, Context context, HttpAsyncTask.TaskCallBack callBack) {
		return sendRequest(datas, context, null, callBack);
	}

	public static HttpAsyncTask sendRequest(HttpDatas datas, Context context, String dialogStr,
			HttpAsyncTask.TaskCallBack callBack) {
		// execute must be called from the main thread, and a task instance runs only once. The
		// returned task lets the caller cancel it, in which case AsyncTask skips onPostExecute, so
		// afterTask is not called.
		HttpAsyncTask task = new HttpAsyncTask(datas, context, dialogStr, callBack);
		task.execute();
		return task;
	}

	public static boolean isHasNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Treats a missing connectivity service the same as having no active network: offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Synchronized so two threads creating their first clients at once cannot install different
	 * stores. The first client's cookie store becomes the shared one, and every later client is
	 * given it.
	 */
	private static synchronized DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		// Sets a 20 s connect timeout and a 30 s read timeout. Hitting either raises an
		// InterruptedIOException that send reports as Constants.TIMEOUT.
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30 * 1000);
		if (BusinessChanceApplication.cookieStore == null) {
			BusinessChanceApplication.cookieStore = client.getCookieStore();
		} else {
			client.setCookieStore(BusinessChanceApplication.cookieStore);
		}
		return client;
	}

	/** POST 以表单提交参数，GET 把参数拼到地址后面 */
	static HttpUriRequest request(HttpDatas datas) {
		// Pairs follow the map's insertion order in both the form body and the query string.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> e : datas.getParams().entrySet()) {
			pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		if (datas.isPost()) {
			HttpPost post = new HttpPost(datas.getUrl());
			try {
				// UTF-8 is always supported by Java, so this wrapped exception cannot occur in
				// practice.
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			return post;
		}
		String url = datas.getUrl();
		if (!pairs.isEmpty()) {
			// Appends with & when the URL already has a query. For example, "list?page=1" plus
			// {id: 5} gives "list?page=1&id=5". With no params the URL is used unchanged.
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8");
		}
		return new HttpGet(url);
	}

	/**
	 * 发送请求并返回响应内容。失败时返回 null，本地错误号放在 failure[0]：无网络或连不上服务器 102，
	 * 超时 101，HTTP 状态不是 200 为 500，没有内容为 400。
	 */
	static String send(Context context, HttpUriRequest request, int[] failure) {
		// Checked first so no client is built while offline. An unreachable server later in the
		// method also reports NO_NETWORK.
		if (!isHasNet(context)) {
			failure[0] = Constants.NO_NETWORK;
			return null;
		}
		// The catch order below matters: InterruptedIOException is a subclass of IOException, so
		// it must be caught first or timeouts would be reported as no network.
		try {
			HttpResponse response = createClient().execute(request);
			// Any status other than Constants.STATAS_OK is a failure, and its body is discarded.
			if (response.getStatusLine().getStatusCode() != Constants.STATAS_OK) {
				failure[0] = Constants.S_EXCEPTION;
				return null;
			}
			HttpEntity entity = response.getEntity();
			// Decodes the body as UTF-8; an empty string counts the same as a missing entity.
			String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
			if (Utils.isEmpty(body)) {
				failure[0] = Constants.NO_RESPONSE;
				return null;
			}
			return body;
		} catch (InterruptedIOException e) {
			// connect or read time-out
			failure[0] = Constants.TIMEOUT;
		} catch (IOException e) {
			// the server cannot be reached
			LogUtil.e("request failed: " + e);
			failure[0] = Constants.NO_NETWORK;
		}
		return null;
	}

	/**
	 * 下载文件到 fileDirect/fileName，进度(KB)显示在 pd 中。失败返回 null。
	 */
	public static File fileDownLoad(String uri, String fileDirect, String fileName, Context context,
			ProgressDialog pd) {
		// The target file is created or overwritten. On an IOException during the transfer, the
		// partial file is deleted and null is returned.
		File file = new File(fileDirect, fileName);
		try {
			HttpResponse response = createClient().execute(new HttpGet(uri));
			HttpEntity entity = response.getEntity();
			// A bad status or missing entity returns null before the file is opened, leaving any
			// existing file untouched.
			if (response.getStatusLine().getStatusCode() != Constants.STATAS_OK || entity == null) {
				return null;
			}
			if (pd != null) {
				// Progress is counted in KB by integer division; for example, 2,500,000 bytes
				// gives a max of 2441. An unknown length of -1 gives 0.
				pd.setMax((int) (entity.getContentLength() / 1024));
			}
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(file);
			try {
				// Reads in 8 KB chunks, updating progress after each one.
				byte[] buffer = new byte[8192];
				long total = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					total += n;
					if (pd != null) {
						pd.setProgress((int) (total / 1024));
					}
				}
			} finally {
				// Both streams are closed even when a read or write throws; the exception then
				// reaches the catch below.
				out.close();
				in.close();
			}
			return file;
		} catch (IOException e) {
			LogUtil.e("download failed: " + e);
			file.delete();
			return null;
		}
	}

	/**
	 * multipart 方式上传参数和文件。afterUpload 在主线程调用；传输失败时得到 {"status":"本地错误号"}(无网络或连不上服务器 102，超时 101)。
	 */
	public static void imageUpload(final UpLoadDatas datas, final UploadCallback callback) {
		// beforeUpload runs synchronously on the calling thread, upload on a pool thread, and
		// afterUpload is posted to the main thread. The runnable is never returned, so nothing
		// outside can cancel it.
		ThreadPoolService.execute(new CustomRunnable<UpLoadDatas, String>(datas) {
			@Override
			public void beforTask() {
				callback.beforeUpload();
			}

			@Override
			public String executeTask(UpLoadDatas... params) {
				return upload(params[0]);
			}

			@Override
			public void afterTask(String result) {
				callback.afterUpload(result);
			}
		});
	}

	private static String upload(UpLoadDatas datas) {
		// Text params become UTF-8 string parts in map order, and the file part is added after
		// them.
		MultipartEntity entity = new MultipartEntity();
		try {
			for (Map.Entry<String, String> e : datas.getParams().entrySet()) {
				entity.addPart(e.getKey(), new StringBody(e.getValue(), UTF8));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		entity.addPart("avatar", new FileBody(datas.getFile()));
		HttpPost post = new HttpPost(datas.getUrl());
		post.setEntity(entity);
		int[] failure = new int[1];
		// send's network check and codes apply unchanged. A non-200 status or an empty body also
		// ends as a status JSON, carrying Constants.S_EXCEPTION or NO_RESPONSE.
		String body = send(datas.getContext(), post, failure);
		// a failure goes on as its local code; "0" would read as success
		return body != null ? body : status(failure[0]);
	}

	private static String status(int code) {
		// For example, code 101 gives {"status":"101"}, a string status that parses into
		// SimpleModel like a server reply.
		return "{\"status\":\"" + code + "\"}";
	}

	public interface UploadCallback {
		void beforeUpload();

		void afterUpload(String response);
	}
}
