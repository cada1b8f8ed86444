/*
 * Collects a name, phone number, SMS code, password and avatar, then sends them together as one
 * image upload to the registration endpoint. The avatar moves through the shared
 * Global.SelectedImage list. PhotoDialog reports a photo path, and onActivityResult with request
 * code 1 wraps that path into the list and starts the system crop. Request code 2 marks the crop
 * as done, and onResume then shows the cropped image. Asking for an SMS code starts a 60-second
 * CountDown that blocks repeat requests while it runs. A successful registration opens
 * RegisterSuccessActvity and closes this screen.
 */
package com.lantarix.businesschance.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.dialog.LoadingDialog;
import com.lantarix.businesschance.dialog.PhotoDialog;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.ImageItem;
import com.lantarix.businesschance.model.Simage;
import com.lantarix.businesschance.model.SimpleModel;
import com.lantarix.businesschance.model.UpLoadDatas;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.JsonUtil;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.T;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout layout_back;

	private EditText phone_et, pwd_et, nickname_et, code_et;

	private TextView register_btn, agreement_tv, code_btn;

	private ImageView eye_iv, user_iv;

	private String path;

	private LoadingDialog progressDialog;

	/**
	 * 0 means the password is masked and 1 means it is shown in plain text; only switchEye flips
	 * it.
	 */
	private int EYE_STATUS = 0;

	/**
	 * Passed to PhotoDialog and left at 1 here.
	 */
	private int maxNum = 1;

	/**
	 * Holds the parsed registration response from afterUpload.
	 */
	private SimpleModel simpleModel;

	/**
	 * Holds the parsed SMS-code response, so afterTask can still read the server message after
	 * excueHttpResponse returns.
	 */
	private SimpleModel sm;
	
	/**
	 * Set on every CountDown tick and cleared in onFinish; requestMessageCode ignores taps while
	 * it is true.
	 */
	private boolean isSending=false;

	/**
	 * Cancelled in onDestroy so the timer stops updating code_btn after the activity is gone.
	 */
	private CountDown myCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Starts each creation with an empty selection, so no image left over in the shared list
		// is taken as the avatar.
		Global.SelectedImage = new ArrayList<Simage>();
		// The camera may outlive this activity: the photo path comes back with the saved state.
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path");
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera path so doPhotoOkBack can still build the selection if the activity was
		// recreated while the camera was open.
		outState.putString("path", path);
	}

	@Override
	protected void onDestroy() {
		if (myCount != null) {
			myCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		LogUtil.e("onResume()............");
		// Reloads the avatar only after doCropOkBack has set IS_PIC_CROP; clearing the flag stops
		// later resumes from loading it again.
		if (Global.SelectedImage.size() >0 && Global.IS_PIC_CROP){
			Utils.loadLocalImage(Global.SelectedImage.get(0).getImagepath(), user_iv);
			Global.IS_PIC_CROP=false;
		}
		super.onResume();
	}
	
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		phone_et = (EditText) findViewById(R.id.phone_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		code_et = (EditText) findViewById(R.id.code_et);

		register_btn = (TextView) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		
		code_btn = (TextView) findViewById(R.id.code_btn);
		code_btn.setOnClickListener(this);
		eye_iv = (ImageView) findViewById(R.id.eye_iv);
		eye_iv.setOnClickListener(this);
		user_iv = (ImageView) findViewById(R.id.user_iv);
		user_iv.setOnClickListener(this);
	
		agreement_tv = (TextView) findViewById(R.id.agreement_tv);
		agreement_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_iv:
				modifyImg();
				break;
			case R.id.eye_iv:
				switchEye();
				break;
			case R.id.agreement_tv:
				Intent browserIntent = new Intent(this,AppBrowserActivity.class);
				browserIntent.putExtra("urlStr", Api.createUrl(Api.WAP_AGREEMENT_INDEX));
				startActivity(browserIntent);
				break;
			case R.id.layout_back:
				finish();
				break;
			case R.id.code_btn:
				requestMessageCode();
				break;
			case R.id.register_btn:
				checkRegisterParam();
				break;
		}
	}

	/**
	 * Each tap toggles between masked and plain-text password and swaps the eye icon to match.
	 */
	private void switchEye() {
		if (EYE_STATUS == 0) {
			EYE_STATUS = 1;
			eye_iv.setBackgroundResource(R.drawable.eye_green);
			pwd_et.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			EYE_STATUS = 0;
			eye_iv.setBackgroundResource(R.drawable.eye_gray);
			pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	/**
	 * Runs the checks in a fixed order and toasts only the first one that fails: name, phone and
	 * code empty, password empty, phone format, then length 6 to 16. For example, with every field
	 * valid except a 5-character password, only the minimum-length toast appears.
	 */
	private void checkRegisterParam() {
		String phoneStr = phone_et.getText().toString();
		String pwdStr = pwd_et.getText().toString();
		String nicknameStr = nickname_et.getText().toString();
		String verifyCodeStr = code_et.getText().toString();
		if (Utils.isEmpty(nicknameStr)) {
			Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT)
					.show();
		} else if (Utils.isEmpty(phoneStr)) {
			Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT)
					.show();
		} else if (Utils.isEmpty(verifyCodeStr)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT)
					.show();
		} else if (Utils.isEmpty(pwdStr)) {
			Toast.makeText(this,"请输入您的密码", Toast.LENGTH_SHORT)
					.show();
		} else if (!Utils.isMobileNumber(phoneStr)) {
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT)
					.show();
		}  else if (pwdStr.length() < 6) {
			Toast.makeText(this,
					"密码长度至少为6位",
					Toast.LENGTH_SHORT).show();
		} else if (pwdStr.length() > 16) {
			Toast.makeText(this,
					"密码长度最多16位",
					Toast.LENGTH_SHORT).show();
		} else {
			requsetRegister(nicknameStr, phoneStr, pwdStr, verifyCodeStr);
		}
	}

	private void requsetRegister(String nicknameStr, String phoneStr,String pwdStr, String code) {
		// An avatar is required; without a selected image the user is only reminded to choose one.
		if (Global.SelectedImage != null && Global.SelectedImage.size() > 0) {
			List<ImageItem> imgList = new ArrayList<ImageItem>();
			for (Simage si : Global.SelectedImage) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(si.getImagepath());
				imgList.add(imageItem);
			}
			// Only the first selected image is uploaded, even though the loop copies every entry.
			File imageFile = new File(imgList.get(0).getImagePath());
			// If the cropped file is missing, the method returns without sending a request or
			// showing a message.
			if (!imageFile.exists()) {
				return;
			}
			UpLoadDatas datas = new UpLoadDatas(Api.USER_REGISTER, imageFile,this);
			datas.putParam("post[username]",nicknameStr);
			datas.putParam("post[mobile]", phoneStr);
			datas.putParam("post[sms_code]", code);
			datas.putParam("post[password]", pwdStr);
			NetUtils.imageUpload(datas, new NetUtils.UploadCallback() {
				@Override
				public void beforeUpload() {
					// Creates a loading dialog only when none is showing, so repeated callbacks do
					// not stack dialogs.
					if (progressDialog == null || !progressDialog.isShowing()) {
						progressDialog = LoadingDialog.createDialog(RegisterActivity.this);
						progressDialog.setMessage(Constants.NET_REQUEST_TXT);
						progressDialog.show();
					}
				}

				@Override
				public void afterUpload(String response) {
					LogUtil.e(response);
					progressDialog.dismiss();
					simpleModel = JsonUtil.jsonToBean(response,SimpleModel.class);
					String result = simpleModel.getStatus();
					// An Api.SUCCESS status clears the selection and moves on to the success
					// screen. Any other status is parsed as an int: FAIL_CODE shows the server
					// message if it has one, and all other codes go to showResultToast.
					if (Api.SUCCESS.equals(result)) {
						Global.SelectedImage = new ArrayList<Simage>();
						if (simpleModel != null) {
							T.showShort(RegisterActivity.this, simpleModel.getMessage());
							Intent intent = new Intent(RegisterActivity.this,RegisterSuccessActvity.class);
							startActivity(intent);
							finish();
						}
					} else if (Integer.parseInt(result) == Api.FAIL_CODE) {
						if (!Utils.isEmpty(simpleModel.getMessage())) {
							Toast.makeText(RegisterActivity.this,simpleModel.getMessage(), Toast.LENGTH_SHORT)
							.show();
						}
					} 	else {
					BusinessChanceApplication.showResultToast(Integer.parseInt(result), RegisterActivity.this);
					}
				}
			});
		} else {
			T.showShort(this, "亲，请选择头像哦");
		}
	}
	
	// 修改头像
	private void modifyImg() {
		// The listener only stores the path; doPhotoOkBack reads it when the photo result arrives
		// in onActivityResult.
		new PhotoDialog(RegisterActivity.this, maxNum, 0)
				.show(new PhotoDialog.OnTakePhotoListener() {
					@Override
					public void onTakePhoto(String photoPath) {
						path = photoPath;
					}
				});
	}

	// 截取图像
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.e("0000000000000000000");
		LogUtil.e("requestCode=" + requestCode + ";resultCode=" + resultCode);
		// Code 1 is treated as a returned photo and code 2 as the crop that gotoCrop starts; other
		// codes are ignored.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					doPhotoOkBack();
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					doCropOkBack();
				} else if (resultCode == RESULT_CANCELED) {
					doCropCancleBack();
				}
				break;
		}
	}

	/** 拍照或从图库获取返回,并设置裁剪的输入输出 */
	private void doPhotoOkBack() {
		// Replaces the selection with one entry for path and creates the file if it is missing. It
		// then crops to 200 by 200 into a new album file, and createTempCropImageFile repoints the
		// entry at that file, so the entry ends up naming the crop output.
		Global.SelectedImage = new ArrayList<Simage>();
		Simage si = new Simage();
		si.setImagepath(path);
		Global.SelectedImage.add(si);
		File file = new File(Global.SelectedImage.get(0).getImagepath());
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		gotoCrop(Uri.fromFile(file), 200, 200, createTempCropImageFile(this));
	}

	/** 截取图片完成返回数据 */
	private void doCropOkBack() {
		LogUtil.e("剪切完成");
		Global.IS_PIC_CROP = true;
	}

	/** 剪切图像取消返回 */
	private void doCropCancleBack() {
		LogUtil.e("剪切取消");
		// Cancelling the crop drops the selection, so registration asks for an avatar again.
		Global.SelectedImage = new ArrayList<Simage>();
		Global.IS_PIC_CROP = false;
	}

	private void gotoCrop(Uri photoUri, int width, int height, File outputFile) {
		// Requests a square crop scaled to width by height, written to outputFile through the
		// "output" extra; the result comes back as request code 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("output", Uri.fromFile(outputFile));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width); // 输出图片大小
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	private File createTempCropImageFile(Context context) {
		// The file is named from the current time in milliseconds inside the album directory,
		// which keeps successive crops from overwriting each other.
		String ipath = Utils.getAlbumFile(context) + "/"+ System.currentTimeMillis() + ".jpg";
		LogUtil.e("ipath:" + ipath);
		// Points the selected entry at the crop output, so both the upload and onResume use the
		// cropped image rather than the original photo.
		if (Global.SelectedImage.size() > 0) {
			Global.SelectedImage.get(0).setImagepath(ipath);
		}
		File file = new File(ipath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	//获取短信验证码
	private void requestMessageCode() {
		// Taps during the countdown do nothing; the phone number is checked for being empty, then
		// for its format.
		if(!isSending){
			String phoneStr = phone_et.getText().toString();
			if (Utils.isEmpty(phoneStr)) {
				Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT)
						.show();
			} else if (!Utils.isMobileNumber(phoneStr)) {
				Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT)
						.show();
			} else {
				String url = Api.GET_MESSAGE_CODE;
				HttpDatas httpDatas = new HttpDatas(url, true);
				httpDatas.putParam("post[mobile]",phoneStr);
				NetUtils.sendRequest(httpDatas, RegisterActivity.this,Constants.NET_REQUEST_TXT, new HttpAsyncTask.TaskCallBack() {
					@Override
					public void beforeTask() {
					}
					@Override
					public int excueHttpResponse(String response) {
						// An Api.SUCCESS status becomes RESPONSE_OK; any other status is parsed as
						// a numeric code for afterTask.
						sm = JsonUtil.jsonToBean(response,SimpleModel.class);
						String result = sm.getStatus();
						if (Api.SUCCESS.equals(result)) {
							// Success is mapped to RESPONSE_OK so afterTask can switch on one int
							// alongside the server's numeric codes.
							return Constants.RESPONSE_OK;
						} 
						return Integer.parseInt(result);
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case Constants.RESPONSE_OK:
							Toast.makeText(RegisterActivity.this,"短信已发送，请注意查收", 
									Toast.LENGTH_SHORT).show();
							// Clears any old code and starts a 60000 ms countdown that ticks every
							// 1000 ms.
							code_et.setText("");
							myCount=new CountDown(60000,1000);
							myCount.start();
							break;
						// FAIL_CODE shows the server's own message; all other codes go to the
						// shared result toast.
						case Api.FAIL_CODE:
							if (sm != null) {
								T.showShort(RegisterActivity.this,sm.getMessage());
							}
							break;
						default:
							BusinessChanceApplication.showResultToast(result, RegisterActivity.this);
							break;
						}
					}
				});
			}
		}
		
		
	}	
		

	/**
	 * An inner, non-static class, so it can update code_btn and isSending of the activity that
	 * created it.
	 */
	public class CountDown extends CountDownTimer{  
        public CountDown(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);  
        }  
 
        @Override  
        public void onFinish() {  
            // Restores the button to its active colour with resend text and allows a new request.
            code_btn.setText("重发验证码");
            code_btn.setTextColor(getResources().getColor(R.color.theme_color));
            isSending=false;
        }  
 
        @Override  
        public void onTick(long millisUntilFinished) {  
        	// Integer division gives whole seconds, so 59500 ms left shows as 59; each tick also
        	// greys the button and keeps isSending true.
        	code_btn.setText("剩余 " + millisUntilFinished / 1000 + "秒");  
        	code_btn.setTextColor(getResources().getColor(R.color.common_gray));
        	isSending=true;
        }  
    } 
	
	

}
