/*
 * Collects a phone number and password, checks them locally and posts them to the login endpoint.
 * On success it stores the session and opens the screen that matches the user's company state.
 * initView loads the saved avatar, or a default logo, and once the image arrives it shows a
 * blurred copy as the background. The login button goes to checkLoginParam, which calls
 * requsetLogin only when every check passes. The response is parsed into the userData field in
 * excueHttpResponse and read back in afterTask.
 */
package com.lantarix.businesschance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.UserData;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.BlurUtils;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.JsonUtil;
import com.lantarix.businesschance.utils.SpUtils;
import com.lantarix.businesschance.utils.T;
import com.lantarix.businesschance.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallario.crm.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Tracks password visibility: 0 shows masked characters, 1 shows plain text; switchEye flips
	 * between them.
	 */
	private int EYE_STATUS = 0;//0-关闭，1-开启
	private EditText phone_et;
	private EditText pwd_et;
	private TextView forget_pwd_tv;
	private TextView login_btn;
	private TextView register_tv;
	private ImageView eye_iv;
	private UserData userData;
	private ImageView blur_bg;
	private ImageView user_iv;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
	}	
	
	private void initView(){
		blur_bg = (ImageView) findViewById(R.id.blur_bg);
		user_iv = (ImageView) findViewById(R.id.user_iv);
		//加载头像
		String i_url = Api.HOST_URL + "public/assets/images/logo.jpg";
		String u_avatar = (String) SpUtils.get(this, "USER_AVATAR", "");
		if(!Utils.isEmpty(u_avatar)){
			i_url = u_avatar;
		}
		// The same placeholder is shown while loading, for an empty URI and on failure, and loaded
		// images are cached in memory and on disc.
		DisplayImageOptions options=new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.empty_photo)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.displayer(new RoundedBitmapDisplayer(5))//设置为圆角，弧度为5
				   .cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(i_url, user_iv, options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				//模糊加载用户头像
				Drawable dd = BlurUtils.BoxBlurFilter(loadedImage);
				blur_bg.setImageDrawable(dd);
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
		phone_et = (EditText) findViewById(R.id.phone_et);
		pwd_et = (EditText) findViewById(R.id.pwd_et);
		login_btn = (TextView) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		register_tv = (TextView) findViewById(R.id.register_tv);
		register_tv.setOnClickListener(this);
		forget_pwd_tv = (TextView) findViewById(R.id.forget_pwd_tv);
		forget_pwd_tv.setOnClickListener(this);
		eye_iv = (ImageView) findViewById(R.id.eye_iv);
		eye_iv.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_tv:
			Intent it = new Intent(this,RegisterActivity.class);
			startActivity(it);
			break;
		case R.id.eye_iv:
			switchEye();
			break;
		case R.id.login_btn:
			checkLoginParam();
			break;
		case R.id.forget_pwd_tv:
			Intent it_forget = new Intent(this, AppBrowserActivity.class);
			it_forget.putExtra("urlStr", Api.createUrl(Api.WAP_FORGET_PASSWORD));
			startActivity(it_forget);
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void switchEye(){
		if(EYE_STATUS==0){
			EYE_STATUS = 1;
			eye_iv.setBackgroundResource(R.drawable.eye_green);
			// HideReturnsTransformationMethod shows the password as typed, while
			// PasswordTransformationMethod below masks it again.
			pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			EYE_STATUS = 0;
			eye_iv.setBackgroundResource(R.drawable.eye_gray);
			pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}
	
	private void checkLoginParam(){
		final String phone = phone_et.getText().toString();
		final String pwd = pwd_et.getText().toString();
		// Checks run in order and stop at the first failure with one toast: empty phone, empty
		// password, phone format, then a length from 6 to 16; e.g. a 5-character password is
		// rejected and a 16-character one is accepted.
		if(Utils.isEmpty(phone)){
			Toast.makeText(this, "请输入您的手机号码", Toast.LENGTH_SHORT).show();
		}else if(Utils.isEmpty(pwd)){
			Toast.makeText(this, "请输入您的密码", Toast.LENGTH_SHORT).show();
		}else if(!Utils.isMobileNumber(phone)){
			Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT).show();
		}else if(pwd.length() < 6){
			Toast.makeText(this, "密码长度至少为6位", Toast.LENGTH_SHORT).show();
		}else if(pwd.length() > 16){
			Toast.makeText(this, "密码长度最多16位", Toast.LENGTH_SHORT).show();
		}else{
			requsetLogin(phone,pwd);
		}
	}
	
	/**
	 * 登录
	 */
	private void requsetLogin(final String phone,final String pwd){
		String url = Api.USER_LOGIN;
		// Created with true, unlike the customer list request, and the credentials are added under
		// the form names post[username] and post[password].
		HttpDatas httpDatas = new HttpDatas(url,true);
		httpDatas.putParam("post[username]", phone);
		httpDatas.putParam("post[password]", pwd);
		NetUtils.sendRequest(httpDatas, this, Constants.LOGIN_TXT, new HttpAsyncTask.TaskCallBack() {
			
			@Override
			public void beforeTask() {
			}
			
			@Override
			public int excueHttpResponse(String response) {
				userData = JsonUtil.jsonToBean(response, UserData.class);
				String result = userData.getStatus();
				if(Api.SUCCESS.equals(result)){
					return Constants.RESPONSE_OK;
				}else{
					// A non-success status is returned as its integer, so a status equal to
					// Api.FAIL_CODE reaches the case below that shows the server's message.
					return Integer.parseInt(result);
				}
			}
			
			@Override
			public void afterTask(int code) {
				switch (code) {
				case Constants.RESPONSE_OK:
					// If the status is success but the data part is missing, nothing is shown and
					// the screen stays open.
					if(userData!=null && userData.getData()!=null){
						T.showShort(LoginActivity.this, userData.getMessage());
						// Phone, password, avatar URL and the IS_AUTO_LOGIN flag go to SpUtils
						// storage, and the avatar is what initView loads on the next visit.
						SpUtils.put(LoginActivity.this, "USER_PHONE", phone);
						SpUtils.put(LoginActivity.this, "USER_PASSWORD", pwd);
						SpUtils.put(LoginActivity.this, "IS_AUTO_LOGIN", true);
						SpUtils.put(LoginActivity.this, "USER_AVATAR", userData.getData().getAvatar());
						// Global keeps the login flag, token and user for use outside this screen.
						Global.isLogin = true;
						Global.TOKEN = userData.getToken();
						Global.user = userData.getData();
						// Apply equal to "1" opens MainActivity, a non-empty company opens
						// ApplyCompanySuccessActivity with that name, and otherwise
						// ApplyCompanyActivity opens.
						if("1".equals(userData.getData().getApply())){
							Intent intent = new Intent(LoginActivity.this,MainActivity.class);
							startActivity(intent);
						}
						//已经绑定过公司，但是还没有授权成功
						else if(!Utils.isEmpty(userData.getData().getCompany())){
							Intent intent = new Intent(LoginActivity.this,ApplyCompanySuccessActivity.class);
							intent.putExtra("companyName", userData.getData().getCompany());
							startActivity(intent);
						}
						//从未绑定过公司
						else{
							Intent intent = new Intent(LoginActivity.this,ApplyCompanyActivity.class);
							startActivity(intent);
						}
						// Finishing removes the login screen, so going back from the next screen
						// does not return here.
						LoginActivity.this.finish();
					}
					break;
				case Api.FAIL_CODE:
					T.showShort(LoginActivity.this, userData.getMessage());
					break;
				default:
					BusinessChanceApplication.showResultToast(code, LoginActivity.this);
					break;
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back goes to the application's exit() instead of the default finish.
		BusinessChanceApplication.getInstance().exit();
	}
}
