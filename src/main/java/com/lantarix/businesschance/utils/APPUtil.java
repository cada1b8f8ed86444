/*
 * Checks the server for a newer app version and offers an update dialog. On confirm it downloads
 * the package on a worker thread with a progress dialog, and launches the system installer only if
 * the archive has this app's package name and signatures. getNewstVersion drives the flow: its
 * callback compares versions and calls downLoadAPK, whose runnable verifies the file with
 * isSignedAsThisApp before installApk. Declining, dismissing, or cancelling a download before
 * completion sends message 1000 to the supplied handler, which may be null on the dialog paths.
 */
package com.lantarix.businesschance.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.lantarix.businesschance.dialog.CustomDialog;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.VersionInfoData;
import com.lantarix.businesschance.net.CustomRunnable;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.net.ThreadPoolService;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class APPUtil {
	private Handler handler;
	private Activity activity;
	private CustomDialog dialog;

	/**
	 * Kept as a field so the progress dialog's cancel override can reach the running task and stop
	 * it.
	 */
	CustomRunnable<String, File> downloadAPKRunnable;

	public APPUtil(Activity activity, Handler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
	}

	public int getVersionCode() {
		// Stays -1 when the package lookup fails.
		int versioncode = -1;
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(),0);
			versioncode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	/**
	 * Returns true only when the archive parses, both signature arrays are non-empty, the package
	 * names match, and the two signature sets are equal regardless of order; any exception yields
	 * false.
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			if (!activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Request code 100 lets the activity see the installer's return in onActivityResult.
		activity.startActivityForResult(intent, 100);
	}

	public HttpAsyncTask getNewstVersion(final String dialogStr) {
		String url = Api.APP_VERSION_UPDATE;
		HttpDatas datas = new HttpDatas(url);
		datas.putParam("type", "1");
		HttpAsyncTask task = NetUtils.sendRequest(datas, activity, dialogStr, new HttpAsyncTask.TaskCallBack() {
			

			VersionInfoData versionInfoData;

			@Override
			public int excueHttpResponse(String respondsStr) {
				versionInfoData = JsonUtil.jsonToBean(respondsStr, VersionInfoData.class);
				String result = versionInfoData.getStatus();
				// Status "0" maps to RESPONSE_OK; any other status string is parsed as the numeric
				// result code, which afterTask then ignores.
				return Api.SUCCESS.equals(result) ? Constants.RESPONSE_OK : Integer.parseInt(result);
			}

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(int result) {
				switch (result) {
				case Constants.RESPONSE_OK:
					if (versionInfoData!=null && versionInfoData.getData() != null) {
						
						String new_ver = versionInfoData.getData().getVersion();
						String cur_ver = Utils.getVersion(activity);
						boolean hasNew = false;
						// Only a strictly greater server version opens the dialog; an equal or
						// older one falls through.
						if (Utils.compareVersion(new_ver, cur_ver) > 0) {
							hasNew = true;
						}
						if (hasNew) {
							dialog = new CustomDialog(activity, new CustomDialog.ButtonRespond() {
								@Override
								public void buttonRightRespond() {
									// The millisecond timestamp gives names like
									// "zallario_<millis>.apk", so repeated downloads do not
									// overwrite each other.
									String fileName = System.currentTimeMillis() + "";
									if (fileName != null && !"".equals(fileName)) {
										fileName = "zallario_" + fileName+ ".apk";
									} else {
										fileName = "zallario.apk";
									}
									// 下载新的app
									downLoadAPK(versionInfoData.getData().getUrl(),FileUitls.getSDCardPath(activity), fileName);
									dialog.dismiss();
								}

								@Override
								public void buttonLeftRespond() {
									if(handler != null){
										handler.sendEmptyMessage(1000);
									}
									dialog.dismiss();
								}
							}) {

								@Override
								public void cancel() {
									if (handler != null) {
										handler.sendEmptyMessage(1000);
									}
								}
							};
							dialog.setLeftButtonText("暂不更新 ");
							dialog.setRightButtonText("现在更新");
							dialog.setDialogTitle("发现新版本");
							dialog.setDialogMassage("有新版本需要更新");
							dialog.show();
						} else {
							// A null dialogStr marks a silent check, so no "already latest" toast
							// appears.
							if(dialogStr != null){
								Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
							}
						}

					}
					break;
				}

			}
		});
		
		return task;
	}

	public CustomDialog getDialog() {
		return dialog;
	}

	

	public void downLoadAPK(final String uri, final String fileDirect, final String fileName) {
		downloadAPKRunnable = new CustomRunnable<String, File>(uri, fileDirect, fileName) {
			ProgressDialog pd;
			
			@Override
			public void beforTask() {
				pd = new ProgressDialog(activity) {
					
					@Override
					public void cancel() {
						//停止下载
						downloadAPKRunnable.cancleTask();
						Toast.makeText(activity, "取消下载", Toast.LENGTH_SHORT).show();
						// Message 1000 goes out only when cancelled before the bar reached its
						// max, that is, before the download finished.
						if(pd.getProgress()<pd.getMax()){
							handler.sendEmptyMessage(1000);
						}
						super.cancel();
					}
				};
				pd.setCancelable(true);
				pd.setCanceledOnTouchOutside(false);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setTitle("正在下载");
				pd.show();
				super.beforTask();
			}
			
			@Override
			public File executeTask(String... param) {
				// Parameter order matches the constructor arguments: uri, directory, file name.
				String uri = param[0];
				String fileDirect = param[1];
				String fileName = param[2];
				return NetUtils.fileDownLoad(uri, fileDirect, fileName, activity, pd);
			}
			
			@Override
			public void afterTask(File result) {
				// A failed download, or an archive that fails the signature check, is deleted so
				// it cannot be installed later; the progress dialog is then dismissed.
				if (result == null || !isSignedAsThisApp(result)) {
					if (result != null) {
						result.delete();
					}
					Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
					pd.dismiss();
				} else {
					installApk(result);
				}
				super.afterTask(result);
			}
			
		};
		ThreadPoolService.execute(downloadAPKRunnable);
		
	}
}
