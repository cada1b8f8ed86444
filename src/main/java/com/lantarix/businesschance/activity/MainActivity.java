/*
 * Hosts the four-tab home screen: bottom tab bars switch among fragments that are created on first
 * use and then hidden and shown inside one container, while the top bar's title and right-hand
 * action follow the current tab. On creation it fills shared Global fields, builds the views,
 * selects the tab held in CURTAB, and registers a receiver that closes the screen on a logout
 * broadcast. If Global.isLogin is already set, it builds the left sliding menu, checks for a
 * one-time system message and asks APPUtil for a newer version. Otherwise it logs in with the
 * phone and password stored through SpUtils and runs those same steps only when the login result
 * allows it. Most side-menu and popup entries open AppBrowserActivity, passing a URL from
 * Api.createUrl in the "urlStr" extra.
 */
package com.lantarix.businesschance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.lantarix.businesschance.BusinessChanceApplication;
import com.lantarix.businesschance.dialog.SalesCircleAddDialog;
import com.lantarix.businesschance.fragment.CRMFragment;
import com.lantarix.businesschance.fragment.MessageFragment;
import com.lantarix.businesschance.fragment.OfficeFragment;
import com.lantarix.businesschance.fragment.SalesCircleFragment;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.SysMessageData;
import com.lantarix.businesschance.model.UserData;
import com.lantarix.businesschance.net.HttpAsyncTask.TaskCallBack;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.APPUtil;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Constants;
import com.lantarix.businesschance.utils.CustomDialogUtil;
import com.lantarix.businesschance.utils.CustomDialogUtil.ConfirmDialogListener;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.JsonUtil;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.SpUtils;
import com.lantarix.businesschance.utils.T;
import com.lantarix.businesschance.utils.Utils;
import com.lantarix.businesschance.view.RevealLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zallario.crm.R;

public class MainActivity extends BaseFragmentActivity implements
		OnClickListener {

	/**
	 * Broadcast action that logoutReceiver reacts to; the sender of the logout broadcast must use
	 * this exact string.
	 */
	private static final String LOGOUT_SUCCESS = "com.lantarix.businesschance.logout_success";

	/**
	 * Time in milliseconds of the back press that last showed the exit toast; 0 means no such
	 * press yet.
	 */
	private long time = 0;

	private LinearLayout sales_circle_page, message_page, office_page,
			crm_page, layout_right;

	private TextView txt_sales_circle, txt_message, txt_office, txt_crm,
			title_tv, right_tv;

	private ImageView img_sales_circle, img_message, img_office, img_crm,
			user_img_iv;

	private SalesCircleFragment salesCircleFragment;

	private MessageFragment messageFragment;

	private OfficeFragment officeFragment;

	private CRMFragment cRMFragment;

	private FragmentManager fragmentManager;

	/**
	 * Index of the selected tab: 0 sales circle, 1 message, 2 office, 3 CRM. Only changeTopBar
	 * writes it, and onRightClick reads it to choose what the right button does.
	 */
	private int CURTAB = 0;

	/**
	 * Stays null until initLeftMenu runs, which happens only once the user is logged in.
	 */
	private SlidingMenu menu;

	/**
	 * Handed to APPUtil for the version check, in both the already-logged-in path and the
	 * login-success path.
	 */
	public Handler update_handler = new Handler();

	/**
	 * mWindow0 is the CRM popup and mWindow1 the office popup; keeping them lets a second tap on
	 * the right button dismiss the open popup instead of stacking a new one.
	 */
	private PopupWindow mWindow0, mWindow1;

	/**
	 * Written by the background parse step of the login request and read later in its afterTask,
	 * so the two callbacks share the parsed response through this field.
	 */
	private UserData userData;

	/**
	 * Shares the parsed system-message response between the parse step and afterTask, like
	 * userData.
	 */
	private SysMessageData sysMessageData;

	/**
	 * Taken from the application object rather than created here, so location is shared with the
	 * rest of the app; it is stopped in onStop.
	 */
	private AMapLocationClient mLocationClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		String scheme = intent.getScheme();
		LogUtil.e("scheme:" + scheme);
		// Runs first so the device and version fields in Global are filled before any request
		// below is sent.
		initGlobalInfo();
		initView();
		// Must follow initView, because it uses fragmentManager and the top and bottom bar views
		// that initView looks up.
		setChioceItem(CURTAB);
		IntentFilter mFilter_detail_change = new IntentFilter();
		mFilter_detail_change.addAction(LOGOUT_SUCCESS);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(logoutReceiver, mFilter_detail_change);
		if (Global.isLogin) {
			initLeftMenu();
			getSystemMessage();
			new APPUtil(MainActivity.this, update_handler)
					.getNewstVersion(null);
		} else {
			// Without a login the side menu is not built here; the login success handler builds
			// it, so the avatar toggle does nothing until then.
			doRequsetLogin();
		}
	}

	private void getSystemMessage() {
		// The stored "HAS_SHOW" flag defaults to false and becomes true only after a successful
		// fetch in requestSysMessage. The message is therefore requested on every start until one
		// fetch succeeds, and never again afterwards.
		boolean has_show = (boolean) SpUtils.get(MainActivity.this, "HAS_SHOW", false);
		if (!has_show) {
			requestSysMessage();
		}
	}

	/**
	 * 初始化View控件
	 */
	private void initView() {
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_right.setVisibility(View.VISIBLE);
		layout_right.setOnClickListener(this);
		user_img_iv = (ImageView) findViewById(R.id.user_img_iv);
		user_img_iv.setOnClickListener(this);
		// Uses the site logo under Api.HOST_URL by default, and the user's avatar only when logged
		// in with a non-empty avatar.
		String i_url = Api.HOST_URL + "public/assets/images/logo.jpg";
		if (Global.isLogin && !Utils.isEmpty(Global.user.getAvatar())) {
			i_url = Global.user.getAvatar();
		}
		Utils.displayRoundImage(i_url, user_img_iv);
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("销售圈");
		right_tv = (TextView) findViewById(R.id.right_tv);
		// Starts with the edit icon to match tab 0; changeTopBar swaps the icon on later tab
		// changes.
		right_tv.setBackgroundResource(R.drawable.edit_ico);
		sales_circle_page = (LinearLayout) findViewById(R.id.sales_circle_page);
		message_page = (LinearLayout) findViewById(R.id.message_page);
		office_page = (LinearLayout) findViewById(R.id.office_page);
		crm_page = (LinearLayout) findViewById(R.id.crm_page);
		sales_circle_page.setOnClickListener(this);
		message_page.setOnClickListener(this);
		office_page.setOnClickListener(this);
		crm_page.setOnClickListener(this);

		img_sales_circle = (ImageView) findViewById(R.id.img_sales_circle);
		img_message = (ImageView) findViewById(R.id.img_message);
		img_office = (ImageView) findViewById(R.id.img_office);
		img_crm = (ImageView) findViewById(R.id.img_crm);
		txt_sales_circle = (TextView) findViewById(R.id.txt_sales_circle);
		txt_message = (TextView) findViewById(R.id.txt_message);
		txt_office = (TextView) findViewById(R.id.txt_office);
		txt_crm = (TextView) findViewById(R.id.txt_crm);
		fragmentManager = getSupportFragmentManager();
	}

	/**
	 * 初始化侧拉菜单
	 */
	private void initLeftMenu() {
		// Slides in from the left with a full-screen touch area; the 0.35 fade degree sets how
		// much the menu fades while it slides.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.left_menu);
		// These ids belong to the left_menu layout, so the lookups must come after setMenu
		// attaches that layout to this activity.
		RevealLayout layout_user = (RevealLayout) findViewById(R.id.layout_user);
		layout_user.setOnClickListener(this);
		RevealLayout layout_setting = (RevealLayout) findViewById(R.id.layout_setting);
		layout_setting.setOnClickListener(this);
		RevealLayout layout_share_chance = (RevealLayout) findViewById(R.id.layout_share_chance);
		layout_share_chance.setOnClickListener(this);
		RevealLayout layout_publish_status = (RevealLayout) findViewById(R.id.layout_publish_status);
		layout_publish_status.setOnClickListener(this);
		RevealLayout layout_publish_complaints = (RevealLayout) findViewById(R.id.layout_publish_complaints);
		layout_publish_complaints.setOnClickListener(this);
		RevealLayout layout_my_collection = (RevealLayout) findViewById(R.id.layout_my_collection);
		layout_my_collection.setOnClickListener(this);
		RevealLayout layout_about_me = (RevealLayout) findViewById(R.id.layout_about_me);
		layout_about_me.setOnClickListener(this);
		ImageView user_img = (ImageView) findViewById(R.id.user_img);
		TextView username_tv = (TextView) findViewById(R.id.username_tv);
		TextView desc_tv = (TextView) findViewById(R.id.desc_tv);
		// The menu header is filled only when a user object exists; otherwise the layout's own
		// defaults stay in place.
		if (Global.isLogin && Global.user != null) {
			Utils.displayRoundImage(Global.user.getAvatar(), user_img);
			username_tv.setText(Global.user.getUsername());
			desc_tv.setText(Global.user.getCompany() + " "
					+ Global.user.getBranch());
		}
	}

	/**
	 * 切换页面时改变按钮和文字的状态
	 *
	 * @param position
	 */
	private void show(int position) {
		// Each tab compares its own index with position, so an index from 0 to 3 turns exactly one
		// tab green with the theme color and any other value leaves all four gray. For example,
		// position 2 highlights only the office tab.
		img_sales_circle
				.setImageResource(position == 0 ? R.drawable.circle_ico_green
						: R.drawable.circle_ico_gray);
		txt_sales_circle.setTextColor(getResources().getColor(
				position == 0 ? R.color.theme_color : R.color.gray));

		img_message
				.setImageResource(position == 1 ? R.drawable.message_ico_green
						: R.drawable.message_ico_gray);
		txt_message.setTextColor(getResources().getColor(
				position == 1 ? R.color.theme_color : R.color.gray));

		img_office.setImageResource(position == 2 ? R.drawable.office_ico_green
				: R.drawable.office_ico_gray);
		txt_office.setTextColor(getResources().getColor(
				position == 2 ? R.color.theme_color : R.color.gray));
		img_crm.setImageResource(position == 3 ? R.drawable.crm_ico_green
				: R.drawable.crm_ico_gray);
		txt_crm.setTextColor(getResources().getColor(
				position == 3 ? R.color.theme_color : R.color.gray));
	}

	@Override
	public void onClick(View v) {
		// One listener serves the bottom tabs, the side-menu rows, the right button and the
		// avatar.
		switch (v.getId()) {
		case R.id.sales_circle_page:
			// The sales circle tab opens without a login; the other three tabs and the right
			// button first check Global.isLogin.
			setChioceItem(0);
			break;
		case R.id.message_page:
			if (!Global.isLogin) {
				// Without a login it opens LoginActivity and finishes this activity rather than
				// switching tabs.
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				setChioceItem(1);
			}
			break;
		case R.id.office_page:
			if (!Global.isLogin) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				setChioceItem(2);
			}
			break;
		case R.id.crm_page:
			if (!Global.isLogin) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				setChioceItem(3);
			}
			break;
		case R.id.layout_share_chance:
			// Each side-menu row opens a web page in AppBrowserActivity, passing the URL in the
			// "urlStr" extra.
			Intent ii1 = new Intent(this, AppBrowserActivity.class);
			ii1.putExtra("urlStr",
					Api.createUrl(Api.WAP_USER_PUBLISH_CHANCE));
			startActivity(ii1);
			break;
		case R.id.layout_user:
			Intent i1 = new Intent(this, AppBrowserActivity.class);
			i1.putExtra("urlStr",
					Api.createUrl(Api.WAP_USER_INDEX));
			startActivity(i1);
			break;
		case R.id.layout_publish_status:
			Intent ii2 = new Intent(this, AppBrowserActivity.class);
			ii2.putExtra("urlStr",
					Api.createUrl(Api.WAP_USER_PUBLISH_STATUS));
			startActivity(ii2);
			break;
		case R.id.layout_publish_complaints:
			Intent ii3 = new Intent(this, AppBrowserActivity.class);
			ii3.putExtra("urlStr",
					Api.createUrl(Api.WAP_USER_PUBLISH_COMPLAIN));
			startActivity(ii3);
			break;
		case R.id.layout_my_collection:
			Intent ii4 = new Intent(this, AppBrowserActivity.class);
			ii4.putExtra("urlStr",
					Api.createUrl(Api.WAP_USER_MY_COLLECT));
			startActivity(ii4);
			break;
		case R.id.layout_about_me:
			Intent ii5 = new Intent(this, AppBrowserActivity.class);
			ii5.putExtra("urlStr",
					Api.createUrl(Api.WAP_MESSAGE_ABOUT));
			startActivity(ii5);
			break;
		case R.id.layout_setting:
			Intent i2 = new Intent(this, SettingActivity.class);
			startActivity(i2);
			break;
		case R.id.layout_right:
			if (!Global.isLogin) {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
				finish();
			} else {
				onRightClick();
			}
			break;
		case R.id.user_img_iv:
			// The avatar toggles the side menu; toggleMenu ignores the tap while the menu is not
			// built.
			toggleMenu();
			break;
		default:
			break;
		}
	}

	private void onRightClick() {
		// Tab 1 needs no case, because changeTopBar hides the right button on the message tab.
		switch (CURTAB) {
		case 0:
			showSalesCircleDialog();
			break;
		case 2:
			showOfficePop();
			break;
		case 3:
			showCrmPop();
			break;

		default:
			break;
		}
	}

	private void showSalesCircleDialog() {
		SalesCircleAddDialog dialog = new SalesCircleAddDialog(this);
		dialog.show();
	}

	private void showCrmPop() {
		// A tap while the popup is showing closes it. Otherwise a new popup is built on every
		// open, and it replaces the field.
		if (mWindow0 != null && mWindow0.isShowing()) {
			mWindow0.dismiss();
		} else {
			// Inflated with no parent because the PopupWindow provides the window; its size comes
			// from the WRAP_CONTENT values in the constructor.
			View view = LayoutInflater.from(this).inflate(
					R.layout.pop_crm_top, null);
			LinearLayout layout_add_sales_chance = (LinearLayout) view.findViewById(R.id.layout_add_sales_chance);
			layout_add_sales_chance.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							CreateBusinessChanceActivity.class);
					startActivity(i);
				}
			});
			LinearLayout layout_add_sales_clue = (LinearLayout) view.findViewById(R.id.layout_add_sales_clue);
			layout_add_sales_clue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AppBrowserActivity.class);
					i.putExtra("urlStr",
							Api.createUrl(Api.WAP_CRM_ADD_CLUE));
					startActivity(i);
				}
			});
			LinearLayout layout_add_customer_info = (LinearLayout) view.findViewById(R.id.layout_add_customer_info);
			layout_add_customer_info.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AppBrowserActivity.class);
					i.putExtra(
							"urlStr",
							Api.createUrl(Api.WAP_CRM_ADD_CUSTOMER));
					startActivity(i);

				}
			});
			mWindow0 = new PopupWindow(view,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mWindow0.setAnimationStyle(R.style.PopupWindowAnimation);
			// Outside-touchable, focusable and given a background drawable, so that touching
			// outside or pressing back dismisses it; PopupWindow needs a background for this on
			// older Android versions.
			mWindow0.setOutsideTouchable(true);
			mWindow0.setFocusable(true);
			mWindow0.setBackgroundDrawable(new BitmapDrawable());
			// Drops down directly below the right-hand icon with no offset.
			mWindow0.showAsDropDown(right_tv, 0, 0);
			// Dims the whole activity window to 70% opacity. The dismiss listener restores 1.0, so
			// every way of closing the popup undims the screen.
			backgroundAlpha(0.7f);
			mWindow0.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
		}
	}
	
	private void showOfficePop() {
		// Works the same way as showCrmPop, with its own field so the office and CRM popups toggle
		// independently.
		if(mWindow1 != null && mWindow1.isShowing()) {
			mWindow1.dismiss();
		} else {
			View view = LayoutInflater.from(this).inflate(R.layout.pop_office_top, null);
			LinearLayout layout_memo = (LinearLayout) view.findViewById(R.id.layout_memo);
			layout_memo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AppBrowserActivity.class);
					i.putExtra(
							"urlStr",
							Api.createUrl(Api.WAP_OFFICE_WRITE_MEMO));
					startActivity(i);
				}
			});
			LinearLayout layout_report = (LinearLayout) view.findViewById(R.id.layout_report);
			layout_report.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AppBrowserActivity.class);
					i.putExtra(
							"urlStr",
							Api.createUrl(Api.WAP_OFFICE_WRITE_REPORT));
					startActivity(i);
				}
			});
			LinearLayout layout_day = (LinearLayout) view.findViewById(R.id.layout_day);
			layout_day.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AppBrowserActivity.class);
					i.putExtra(
							"urlStr",
							Api.createUrl(Api.WAP_OFFICE_WRITE_DAY));
					startActivity(i);
				}
			});
			LinearLayout layout_plan = (LinearLayout) view.findViewById(R.id.layout_plan);
			layout_plan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this,
							AppBrowserActivity.class);
					i.putExtra(
							"urlStr",
							Api.createUrl(Api.WAP_WRITE_TASK));
					startActivity(i);
				}
			});
			// The same outside-touch, focus, background and dimming setup as the CRM popup.
			mWindow1 = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mWindow1.setAnimationStyle(R.style.PopupWindowAnimation);
			mWindow1.setOutsideTouchable(true);
			mWindow1.setFocusable(true);
			mWindow1.setBackgroundDrawable(new BitmapDrawable());
			mWindow1.showAsDropDown(right_tv, 0, 0);
			backgroundAlpha(0.7f);
			mWindow1.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the activity's own window: 1.0 is fully opaque and 0.7 dims it. The
		// attributes must be set back on the window for the change to take effect.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	public void setChioceItem(int index) {
		// The order is: top bar and CURTAB, then bottom-bar colors, then one transaction that
		// hides every existing fragment and shows or adds the chosen one.
		changeTopBar(index);
		show(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// Each fragment is created only on its first selection and is kept afterwards, so its
			// state survives tab switches. For example, the first tap on office adds a new
			// OfficeFragment to R.id.content, and later taps only show it.
			if (salesCircleFragment == null) {
				salesCircleFragment = new SalesCircleFragment();
				transaction.add(R.id.content, salesCircleFragment);
			} else {
				transaction.show(salesCircleFragment);
			}
			break;
		case 1:
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
				transaction.add(R.id.content, messageFragment);
			} else {
				transaction.show(messageFragment);
			}
			break;
		case 2:
			if (officeFragment == null) {
				officeFragment = new OfficeFragment();
				transaction.add(R.id.content, officeFragment);
			} else {
				transaction.show(officeFragment);
			}
			break;
		case 3:
			if (cRMFragment == null) {
				cRMFragment = new CRMFragment();
				transaction.add(R.id.content, cRMFragment);
			} else {
				transaction.show(cRMFragment);
			}
			break;
		// An index outside 0 to 3 still commits the transaction, so every fragment ends up hidden.
		default:
			break;
		}
		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		// Skips fragments that were never created. The chosen fragment is hidden here and shown
		// again in the same transaction.
		if (salesCircleFragment != null) {
			transaction.hide(salesCircleFragment);
		}
		if (messageFragment != null) {
			transaction.hide(messageFragment);
		}
		if (officeFragment != null) {
			transaction.hide(officeFragment);
		}
		if (cRMFragment != null) {
			transaction.hide(cRMFragment);
		}
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms exit the app. For example, a press at 10000 shows the toast
		// and stores the time; a press at 11500 (1500 ms later) exits, but one at 12500 (2500 ms
		// later) shows the toast again and resets the time.
		long temp = System.currentTimeMillis();
		if (time == 0 || temp - time > 2000) {
			time = temp;
			Toast.makeText(this, "再按一次退出系统", Toast.LENGTH_LONG).show();
		} else {
			// super.onBackPressed is never called, so back alone never just finishes this
			// activity.
			BusinessChanceApplication.getInstance().exit();
		}
	}

	private void initGlobalInfo() {
		// Writes channel, device and version data into static Global fields for the rest of the
		// app to read.
		Global.APP_CHANNEL = "Android";
		Global.DEVICE_ID = Utils.getDeviceId(this);
		// The numeric version code is stored as a string.
		Global.VERSION_CODE = Utils.getVersionCode(this) + "";
		Global.VERSION_INFO = Utils.getVersion(this);
		mLocationClient = ((BusinessChanceApplication) getApplication()).mLocationClient;
		// Location starts only while Global.LOCATION_SUCCESS_TAG is false.
		if (!Global.LOCATION_SUCCESS_TAG)
			mLocationClient.startLocation();
	}

	private void toggleMenu() {
		if (menu != null) {
			menu.toggle();
		}
	}

	private void changeTopBar(int index) {
		// CURTAB is stored before the switch, so even an index outside 0 to 3 is recorded.
		CURTAB = index;
		switch (index) {
		case 0:
			right_tv.setBackgroundResource(R.drawable.edit_ico);
			layout_right.setVisibility(View.VISIBLE);
			title_tv.setText("销售圈");
			break;
		case 1:
			// The message tab has no right-hand action, so its button is hidden.
			layout_right.setVisibility(View.GONE);
			title_tv.setText("消息");
			break;
		case 2:
			// The office and CRM tabs share the column icon but open different popups through
			// onRightClick.
			right_tv.setBackgroundResource(R.drawable.column_ico);
			layout_right.setVisibility(View.VISIBLE);
			title_tv.setText("办公");
			break;
		case 3:
			right_tv.setBackgroundResource(R.drawable.column_ico);
			layout_right.setVisibility(View.VISIBLE);
			title_tv.setText("CRM");
			break;
		default:
			break;
		}
	}

	private void requestSysMessage() {
		String url = Api.SYSTEM_MESSAGE;
		HttpDatas httpDatas = new HttpDatas(url, true);
		NetUtils.sendRequest(httpDatas, this, new TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int excueHttpResponse(String response) {
				// The response is parsed into the field here, before afterTask runs. A status
				// equal to Api.SUCCESS maps to Constants.RESPONSE_OK; any other status is parsed
				// as an integer code.
				sysMessageData = JsonUtil.jsonToBean(response,
						SysMessageData.class);
				String result = sysMessageData.getStatus();
				return Api.SUCCESS.equals(result) ? Constants.RESPONSE_OK
						: Integer.parseInt(result);
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case Constants.RESPONSE_OK:
					// The flag is set on any OK response, even one with no data, so after this
					// point getSystemMessage makes no further requests.
					SpUtils.put(MainActivity.this, "HAS_SHOW", true);
					if (sysMessageData != null
							&& sysMessageData.getData() != null) {
						CustomDialogUtil.showCustomerDialog(MainActivity.this,
								"提示", sysMessageData.getData().getMessage(),
								"知道了", null, new ConfirmDialogListener() {

									@Override
									public void onPositive(DialogInterface dialog) {
										// Both buttons only close the dialog.
										dialog.dismiss();
									}

									@Override
									public void onNegative(DialogInterface dialog) {
										dialog.dismiss();
									}
								});
					}
					break;

				default:
					break;
				}
			}
		});
	}
	
	private void doRequsetLogin() {
		// Credentials come from SpUtils with empty-string defaults and are sent as the form fields
		// post[username] and post[password].
		final String phone = (String) SpUtils.get(this, "USER_PHONE", "");
		final String pwd = (String) SpUtils.get(this, "USER_PASSWORD", "");
		String url = Api.USER_LOGIN;
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("post[username]", phone);
		httpDatas.putParam("post[password]", pwd);
		NetUtils.sendRequest(httpDatas, this, new TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int excueHttpResponse(String response) {
				// Parsed into the field here so that afterTask can read the token, the user and
				// the message.
				userData = JsonUtil.jsonToBean(response,
						UserData.class);
				String result = userData.getStatus();
				return Api.SUCCESS.equals(result) ? Constants.RESPONSE_OK
						: Integer.parseInt(result);
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case Constants.RESPONSE_OK:
					// On success, the credentials and the auto-login flag are stored again, Global
					// is marked as logged in with the token and user, and the avatar and side menu
					// are built, since onCreate skipped them.
					if (userData != null && userData.getData() != null) {
						SpUtils.put(MainActivity.this, "USER_PHONE", phone);
						SpUtils.put(MainActivity.this, "USER_PASSWORD", pwd);
						SpUtils.put(MainActivity.this, "IS_AUTO_LOGIN", true);
						Global.isLogin = true;
						Global.TOKEN = userData.getToken();
						Global.user=userData.getData();
						Utils.displayRoundImage(Global.user.getAvatar(), user_img_iv);
						initLeftMenu();
						
						// An apply value of "1" runs the same post-login steps as onCreate's
						// logged-in path.
						if("1".equals(userData.getData().getApply())) {
							getSystemMessage();
							new APPUtil(MainActivity.this, update_handler)
									.getNewstVersion(null);
						}  else {
							// Otherwise, a non-empty company opens ApplyCompanySuccessActivity
							// with that company name, and an empty one opens ApplyCompanyActivity.
							// Both finish this screen.
							if (!Utils.isEmpty(userData.getData().getCompany())) {
								Intent intent = new Intent(MainActivity.this,
										ApplyCompanySuccessActivity.class);
								intent.putExtra("companyName", userData
										.getData().getCompany());
								startActivity(intent);
								finish();
							} else {
								Intent intent = new Intent(MainActivity.this,
										ApplyCompanyActivity.class);
								startActivity(intent);
								finish();
							}
						}
					}
					break;

				case Api.FAIL_CODE:
					// A status equal to Api.FAIL_CODE passes the response's message to
					// T.showShort; all other codes are ignored.
					T.showShort(MainActivity.this, userData.getMessage());
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// Stops the shared location client whenever this activity stops.
		mLocationClient.stopLocation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(logoutReceiver);
	}

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.e("接收自定义动态注册广播消息--账号退出成功");
			// Finishes this screen when a logout broadcast arrives while it is registered.
			if (intent.getAction().equals(LOGOUT_SUCCESS)) {
				finish();
			}
		}
	};
}
