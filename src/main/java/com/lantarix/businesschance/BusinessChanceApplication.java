/*
 * Sets up process-wide services when the app starts: a crash handler, the image loader, an AMap
 * location client, a thread pool and a list of open activities. It also turns numeric result codes
 * into toasts and uploads a list of images as one multipart POST. The location listener writes the
 * coordinates into Global fields and stops locating after the first successful fix.
 * postDecorationImg builds and sends the request on a worker thread, parses the JSON reply into
 * UploadInfo objects, and passes the outcome through a Handler to an ImgCallback. The static
 * fields are assigned in onCreate, so the static helpers that use activitystack need onCreate to
 * have run first.
 */
package com.lantarix.businesschance;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.lantarix.businesschance.dialog.LoadingDialog;
import com.lantarix.businesschance.model.ImageItem;
import com.lantarix.businesschance.model.UploadData;
import com.lantarix.businesschance.model.UploadInfo;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.net.ThreadPoolService;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.CrashHandler;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.JsonUtil;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zallario.crm.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class BusinessChanceApplication extends Application {
	
    /**
     * Null until onCreate assigns it.
     */
    public static BusinessChanceApplication instance;
    public static ThreadPoolService service;
    public static CookieStore cookieStore;
    /**
     * Holds the activities registered through addActivity2Stack; onTerminate and exit finish each
     * one and then clear the list. It is created in onCreate, so calling add or remove before then
     * throws a NullPointerException.
     */
    private static ArrayList<Activity> activitystack;
    
	/**
	 * Null until onCreate; the listener calls stopLocation on it after a successful fix.
	 */
	public AMapLocationClient mLocationClient = null;
	public MyLocationListener mLocationListener = new MyLocationListener();
    
    public static BusinessChanceApplication getInstance() {
        return instance;
    }
	
	/**
	 * An inner, non-static class so it can reach the enclosing mLocationClient.
	 */
	public class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			if (amapLocation != null) {
				// A zero error code is treated as a fix. The position is stored as "lng,lat", so
				// longitude 120.1 and latitude 30.2 become "120.1,30.2", and both flags are set.
				if (amapLocation.getErrorCode() == 0) {
					LogUtil.e(amapLocation.getLocationType() + "");// 获取定位类型
					LogUtil.e(amapLocation.getLatitude() + "");// 获取纬度
					LogUtil.e(amapLocation.getLongitude() + "");// 获取经度
					LogUtil.e(amapLocation.getAddress());

					String Lat = amapLocation.getLatitude() + "";
					String Lng = amapLocation.getLongitude() + "";
					
					Global.LNG_LAT = Lng + "," + Lat;
					Global.LOCATION_TAG = true;
					Global.LOCATION_SUCCESS_TAG = true;
					
					// Locating stops after the first good fix; the failure branch does not stop
					// it.
					mLocationClient.stopLocation();
				} else {
					// 定位失败
					String lng = "0";
					// On failure LNG_LAT becomes "0,0" and LOCATION_TAG is set, but
					// LOCATION_SUCCESS_TAG is left unchanged, so readers can tell a finished
					// attempt from a successful one.
					String lat = "0";
					Global.LOCATION_TAG = true;
					Global.LNG_LAT = lng + "," + lat;
					
					LogUtil.e("AmapError", "location Error, ErrCode:"
							+ amapLocation.getErrorCode() + ", errInfo:"
							+ amapLocation.getErrorInfo());
				}
			}
		}

	}
	
    @Override
    public void onCreate() {
    	// Assigned first so that getInstance works for anything called later in onCreate.
    	instance = this;
        activitystack = new ArrayList<Activity>();
        service = new ThreadPoolService();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());
        //初始化ImageLoader图片缓存框架
        initImageLoader(getApplicationContext());
        //初始化高德地图定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // The listener is attached here, but locating is not started in this class.
        mLocationClient.setLocationListener(mLocationListener);
        
        super.onCreate();
    }
    
    public static void addActivity2Stack(Activity activity){
    	activitystack.add(activity);
    }
    
    public static void removeActivityFromStack(Activity activity){
    	activitystack.remove(activity);
    }
    
    public static void setBoldText(TextView tv){
    	tv.getPaint().setFakeBoldText(true);
    }
    
    /**
     * Each known code shows a fixed message. A code with no case falls to default, which appends
     * the number, for example "请求响应失败，错误号" followed by the code.
     */
    public static void showResultToast(int type, Context context){
    	switch (type) {
		case Constants.ERROR:
			Toast.makeText(context, R.string.ERROR_INFO, Toast.LENGTH_SHORT).show();
			break;
		case Constants.TIMEOUT:
			Toast.makeText(context, R.string.timeout,
					Toast.LENGTH_SHORT).show();
			break;
		case Constants.NO_NETWORK:
			Toast.makeText(context, R.string.no_network,
					Toast.LENGTH_SHORT).show();
			break;
		case Constants.NULLPARAMEXCEPTION:
			Toast.makeText(context, R.string.nullparamexception,
					Toast.LENGTH_SHORT).show();
			break;
		case Constants.RESPONESE_EXCEPTION:
			// Reported as no network when the device is offline, otherwise as a response
			// error.
			if (!NetUtils.isHasNet(context)) {
				Toast.makeText(context, R.string.no_network,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, R.string.responese_exception,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case Constants.NO_RESPONSE:
			Toast.makeText(context, R.string.no_response, Toast.LENGTH_SHORT)
					.show();
			break;
		case Constants.S_EXCEPTION:
			Toast.makeText(context, R.string.server_exception, Toast.LENGTH_SHORT).show();
			break;
		case 1001:
			Toast.makeText(context, "对不起，您还没有登录！", Toast.LENGTH_SHORT).show();
			break;
		case 1002:
			Toast.makeText(context, "您的账号已下线，请重新登录！", Toast.LENGTH_SHORT).show();
			break;
		case 1003:
			Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
			break;
		// RELOGIN is deliberately silent.
		case Constants.RELOGIN:
			break;
		case Constants.LOSEPARAM:
			Toast.makeText(context, "缺少参数", Toast.LENGTH_SHORT).show();
			break;
		case Constants.NULLPARAM:
			Toast.makeText(context, "参数值不能为空", Toast.LENGTH_SHORT).show();
			break;
		case Constants.SERVER_EXCEPTION:
			Toast.makeText(context, R.string.server_exception, Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(context, "请求响应失败，错误号" + type, Toast.LENGTH_SHORT).show();
			break;
		}
    }
    
    @Override
    public void onTerminate() {
    	// Finishes every registered activity, empties the list and releases the location client
    	// before the framework callback.
    	for(Activity a :activitystack){
			a.finish();
		}
    	activitystack.clear();
    	mLocationClient.onDestroy();
        super.onTerminate();
    }
    
    /**
     * Finishes the registered activities and then ends the process with System.exit(0), so nothing
     * after that line runs.
     */
    public void exit(){
    	for(Activity a :activitystack){
			a.finish();
		}
    	activitystack.clear();
    	System.exit(0);
    }
    
    /**
     * Decode threads run two steps below normal priority, disk cache names are MD5 hashes, and
     * LIFO order loads the most recently requested image first. This must run before ImageLoader
     * is used, which is why onCreate calls it.
     */
    public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)  
				.denyCacheImageMultipleSizesInMemory() //拒绝缓存多个图片。
				.discCacheFileNameGenerator(new Md5FileNameGenerator()) //设置缓存文件的名字
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
	}
    
	/**
	 * The loading dialog is shown only when dialogStr is non-empty. The calling thread must have a
	 * Looper, because the Handler below binds to it and every callback runs there.
	 */
	public void postDecorationImg(final List<ImageItem> images,
			final ImgCallback callback, final Context context,
			final String dialogStr, int type) {
		final LoadingDialog dialog = LoadingDialog
				.createDialog(context);
		if(!Utils.isEmpty(dialogStr)){
			dialog.setMessage(dialogStr);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		final List<UploadInfo> imgList = new ArrayList<UploadInfo>();
		// Message codes: 0x101 success with the parsed list, 0x191 an exception while sending,
		// 0x192 a non-200 status, 0x193 a reply that could not be parsed, 0x444 a file that failed
		// to encode, and 0x194 a timeout waiting for the start.
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if (msg.what == 0x101) {
					ArrayList<UploadInfo> imgList = (ArrayList<UploadInfo>) msg.obj;
					if (imgList != null) {
						callback.result(imgList);
					}
				} else if(msg.what == 0x191){
					Utils.showToast(context, "文件上传失败,传输中止");
					callback.badResult();
				} else if(msg.what == 0x192){
					Utils.showToast(context, "文件上传失败,服务器数据异常");
					callback.badResult();
				} else if(msg.what == 0x193){
					Utils.showToast(context, "文件地址解析失败,请重试");
					callback.badResult();
				} else if(msg.what == 0x444){
					// 0x444 is sent per image while the upload continues, so badResult can be
					// followed by another message from the same upload.
					callback.badResult();
					Utils.showToast(context, "文件压缩失败,请勿上传过高质量的文件");
				} else if (msg.what == 0x194) {
					callback.badResult();
					Utils.showToast(context, "网络超时,请重试");
				}
				// Runs after every message, so a dialog that was shown is dismissed on the first
				// message received.
				if(!Utils.isEmpty(dialogStr)){
					dialog.dismiss();
				}
			}
		};
		// Connect timeout is 20 seconds and socket read timeout is 60 seconds.
		final HttpPost httpPost = new HttpPost(Api.COMMON_FILE_UPLOAD);
		final HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				60 * 1000);
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MultipartEntity entity = new MultipartEntity();
					// A null or empty list still posts an empty multipart entity; null entries are
					// skipped.
					if (images != null && images.size() != 0) {
						for (int i = 0; i < images.size(); i++) {
							if (images.get(i) != null) {
								prepare2Upload(handler, entity, images.get(i));
							}
						}
					}
					httpPost.setEntity(entity);
					HttpResponse response = httpClient.execute(httpPost);
					// Only a 200 response is parsed; any other status is reported as 0x192.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(
								response.getEntity(), "UTF-8");
						LogUtil.e("result=" + result);
						try {
							UploadData uploadData = JsonUtil.jsonToBean(result,
									UploadData.class);
							// A reply that parses to null or carries no data still reports
							// success, with an empty list.
							if (uploadData != null && uploadData.getData() != null) {
								for (UploadInfo ui : uploadData.getData()) {
									imgList.add(ui);
								}
							}
							Message message = Message.obtain();
							message.what = 0x101;
							message.obj = imgList;
							handler.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
							// json 转换解析异常
							handler.sendEmptyMessage(0x193);
							return;
						}
					} else {
						// 服务器异常
						handler.sendEmptyMessage(0x192);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// 文件传输被中断
					handler.sendEmptyMessage(0x191);
					return;
				} finally {
					// Releases the connection whatever the outcome, including after the early
					// returns.
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		});
		// A local executor, separate from the static service field; its task only starts t.
		final ExecutorService service = Executors.newCachedThreadPool();
		Future<String> future = service.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				t.start();
				return "";
			}
		});
		// The dialog cannot be closed by an outside touch but can still be cancelled. Cancelling
		// tries to stop the worker thread, and the executor and connection are shut down only when
		// that call throws.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					t.stop();
				} catch (Exception e) {
					service.shutdown();
					httpClient.getConnectionManager().shutdown();
				}
			}
		});
		try {
			// Waits at most 120 seconds for the task, which returns as soon as t has started, not
			// when the upload ends. Any exception here sends 0x194 and closes the connection.
			future.get(120 * 1000, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			// 网络请求超时
			handler.sendEmptyMessage(0x194);
			httpClient.getConnectionManager().shutdown();
		}
		service.shutdown();
	}
	
	private void prepare2Upload(Handler handler, MultipartEntity entity,
			ImageItem imageItem) {
		String path = imageItem.getImagePath();
		File file = new File(path.replace("file://", ""));
		long lenth = file.length();
		if (file.length() <= 1024 * 1024) {
			revitionBitmap(handler, entity, imageItem, 90);
		} else if (lenth > 1024 * 1024 && lenth <= 1024 * 1024 * 3) {
			revitionBitmap(handler, entity, imageItem, 70);
		} else {
			revitionBitmap(handler, entity, imageItem, 50);
		}
	}

	private void revitionBitmap(Handler handler, MultipartEntity entity,
			ImageItem imageItem, int option) {
		// Type 2 sends the raw file bytes and ignores option; other types are re-encoded at that
		// quality. Every part is named "pic" and carries the image path as its file name.
		if(imageItem.getType() == 2){
			// 原文件直接上传，不压缩
			try {
				entity.addPart("pic", new ByteArrayBody(Utils.File2byte(imageItem.getImagePath()), imageItem.getImagePath()));
			} catch (Exception e) {
				handler.sendEmptyMessage(0x444);
			}
		} else {
			//图片文件上传
			try {
				entity.addPart("pic", new ByteArrayBody(
						Utils.revitionBitmap(imageItem, option), imageItem.getImagePath()));
			} catch (IOException e) {
				handler.sendEmptyMessage(0x444);
			}
		}
	}
	
	/**
	 * result receives the parsed list, which may be empty, and badResult signals a failure code;
	 * both run on the Handler's thread.
	 */
	public interface ImgCallback {
		void result(ArrayList<UploadInfo> uploadInfos);
		void badResult();
	}
}
