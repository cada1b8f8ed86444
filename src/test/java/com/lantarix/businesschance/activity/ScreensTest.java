package com.lantarix.businesschance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.lantarix.businesschance.AppTestBase;
import com.lantarix.businesschance.dialog.PhotoDialog;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.SpUtils;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class ScreensTest extends AppTestBase {

	@Test
	public void settingsShowAndClearTheCacheThenLogOut() throws Exception {
		loginAtStart("13800000001", "123456");
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
		cache.mkdirs();
		Files.write(new File(cache, "a").toPath(), new byte[3072]);
		SettingActivity settings = launch(SettingActivity.class);
		TextView size = (TextView) settings.findViewById(R.id.cache_count_tv);
		assertEquals("3.00KB", size.getText().toString());

		settings.findViewById(R.id.layout_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0K", size.getText().toString());
		assertFalse(new File(cache, "a").exists());

		assertEquals(View.VISIBLE, settings.findViewById(R.id.logout_tv).getVisibility());
		settings.findViewById(R.id.logout_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(Global.isLogin);
		assertEquals("", SpUtils.get(settings, "USER_PHONE", ""));
		assertEquals(LoginActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void aboutSaysTheVersionIsCurrent() {
		AboutUsActivity about = launch(AboutUsActivity.class);
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
		about.findViewById(R.id.layout_update).performClick();
		waitFor(() -> "当前已是最新版本".equals(latestToast()));
	}

	@Test
	public void browserRoutesLinks() {
		loginAtStart("13800000001", "123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppBrowserActivity.class);
		intent.putExtra("urlStr", "http://127.0.0.1/api/report/index");
		AppBrowserActivity browser = launch(AppBrowserActivity.class, intent);
		WebView web = (WebView) browser.findViewById(R.id.webView);
		assertEquals("http://127.0.0.1/api/report/index", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/api/report/view?id=4");
		assertEquals(withLogin("http://h/api/report/view?id=4"), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/api/go?href=http://h/api/customer/view");
		assertEquals(withLogin("http://h/api/customer/view"), shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h/api/chance/create");
		assertEquals(CreateBusinessChanceActivity.class.getName(), nextStarted(browser).getComponent().getClassName());
		assertFalse(browser.isFinishing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zallario://logout");
		assertEquals(LoginActivity.class.getName(), nextStarted(browser).getComponent().getClassName());
		assertTrue(browser.isFinishing());

		AppBrowserActivity second = launch(AppBrowserActivity.class, intent);
		WebView web2 = (WebView) second.findViewById(R.id.webView);
		shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "http://h/api/circle/index");
		assertTrue(second.isFinishing());
	}

	private static String withLogin(String url) {
		return url + (url.contains("?") ? "&" : "?") + "token=" + Global.TOKEN + "&mobile=13800000001&version="
				+ Global.VERSION_INFO + "&system=android&lng_lat=" + Global.LNG_LAT;
	}

	@Test
	public void photoDialogOpensTheChooserWhichLimitsAndHandsBackTheChoice() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		register.findViewById(R.id.user_iv).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.select).performClick();
		Intent choose = nextStarted(register);
		assertEquals(1, choose.getIntExtra("maxNum", 0));

		for (String name : new String[] {"a.png", "b.png"}) {
			FileOutputStream out = new FileOutputStream(new File(Utils.getAlbumFile(register), name));
			Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		PictureChooseActivity chooser = launch(PictureChooseActivity.class, choose);
		GridView grid = (GridView) chooser.findViewById(R.id.id_gridView);
		waitFor(() -> grid.getChildCount() == 2);
		((ViewGroup) grid.getChildAt(0)).findViewById(R.id.id_item_image).performClick();
		((ViewGroup) grid.getChildAt(1)).findViewById(R.id.id_item_image).performClick();
		assertEquals("您最多只能选择1张照片", latestToast());
		assertEquals("确定(1/1)", ((TextView) chooser.findViewById(R.id.right_tv)).getText().toString());
		chooser.findViewById(R.id.layout_right).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(1, Global.SelectedImage.size());
		assertTrue(Global.SelectedImage.get(0).getImagepath().endsWith("/a.png"));

		// a photo taken while the screen was recreated goes on to the crop (the path is what the
		// photo dialog hands over: its camera intent needs a media provider that Robolectric lacks)
		ActivityController<RegisterActivity> taking = Robolectric.buildActivity(RegisterActivity.class).setup();
		File photo = new File(Utils.getAlbumFile(register), "IMG_1.jpg");
		ReflectionHelpers.setField(taking.get(), "path", photo.getPath());
		taking.recreate();
		shadowOf(taking.get()).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", nextStarted(taking.get()).getAction());
		assertTrue(photo.exists());
	}
}
