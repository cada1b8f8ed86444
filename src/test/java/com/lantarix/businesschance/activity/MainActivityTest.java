package com.lantarix.businesschance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantarix.businesschance.AppTestBase;
import com.lantarix.businesschance.dialog.CustomDialog;
import com.lantarix.businesschance.dialog.SalesCircleAddDialog;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.SpUtils;
import com.zallario.crm.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MainActivityTest extends AppTestBase {

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.title_tv)).getText().toString();
	}

	@Test
	public void guestStartShowsSalesCircleAndStaysGuest() {
		MainActivity main = launch(MainActivity.class);
		assertEquals("销售圈", title(main));
		waitFor(() -> "手机号或密码错误".equals(latestToast()));
		assertFalse(Global.isLogin);
		assertNull(main.findViewById(R.id.layout_user));

		WebView circle = (WebView) ((android.view.ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.content).getView()).getChildAt(0);
		assertEquals(Api.WAP_CIRCLE_INDEX, shadowOf(circle).getLastLoadedUrl());
		shadowOf(circle).getWebViewClient().shouldOverrideUrlLoading(circle, Api.WAP_URL + "circle/view?id=3");
		Intent link = nextStarted(main);
		assertEquals(AppBrowserActivity.class.getName(), link.getComponent().getClassName());
		assertEquals(Api.WAP_URL + "circle/view?id=3", link.getStringExtra("urlStr"));
	}

	@Test
	public void autoLoginRoutesByApplyState() {
		MainActivity approved = loginAtStart("13800000001", "123456");
		assertNotNull(approved.findViewById(R.id.layout_user));
		assertEquals("张经理", ((TextView) approved.findViewById(R.id.username_tv)).getText().toString());
		assertFalse(approved.isFinishing());

		MainActivity pending = loginAtStart("13900000002", "654321");
		Intent next = nextStarted(pending);
		assertEquals(ApplyCompanySuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("华东贸易有限公司", next.getStringExtra("companyName"));
		assertTrue(pending.isFinishing());

		MainActivity none = loginAtStart("13700000003", "111111");
		assertEquals(ApplyCompanyActivity.class.getName(), nextStarted(none).getComponent().getClassName());
	}

	@Test
	public void tabsSwitchFragmentsAndGuestsGoToLogin() {
		MainActivity guest = launch(MainActivity.class);
		guest.findViewById(R.id.office_page).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());
		assertTrue(guest.isFinishing());

		MainActivity main = loginAtStart("13800000001", "123456");
		Object[][] tabs = {{R.id.message_page, "消息", R.id.layout_notice},
				{R.id.office_page, "办公", R.id.layout_sign}, {R.id.crm_page, "CRM", R.id.layout_customer}};
		for (Object[] tab : tabs) {
			main.findViewById((Integer) tab[0]).performClick();
			idle();
			assertEquals(tab[1], title(main));
			assertTrue(main.findViewById((Integer) tab[2]).isShown());
		}
		assertFalse(main.findViewById(R.id.layout_notice).isShown());
		main.findViewById(R.id.layout_customer).performClick();
		assertEquals(CustomerListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		main.findViewById(R.id.layout_sales_chance).performClick();
		assertTrue(nextStarted(main).getStringExtra("urlStr").contains("api/chance/index?token="));
	}

	@Test
	public void leftMenuOpensFromAvatarAndRowsOpenPages() {
		MainActivity main = loginAtStart("13800000001", "123456");
		main.findViewById(R.id.user_img_iv).performClick();
		main.findViewById(R.id.layout_my_collection).performClick();
		Intent page = nextStarted(main);
		assertEquals(AppBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("urlStr").contains("api/favorite/index?token=" + Global.TOKEN + "&mobile=13800000001&version=1.0&system=android"));
		main.findViewById(R.id.layout_setting).performClick();
		assertEquals(SettingActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void topRightActionsFollowTheTab() {
		MainActivity main = loginAtStart("13800000001", "123456");
		main.findViewById(R.id.layout_right).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SalesCircleAddDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.ripple_work_dynamic).performClick();
		assertTrue(nextStarted(main).getStringExtra("urlStr").contains("api/work/create"));

		main.findViewById(R.id.office_page).performClick();
		main.findViewById(R.id.layout_right).performClick();
		PopupWindow office = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		office.getContentView().findViewById(R.id.layout_memo).performClick();
		assertTrue(nextStarted(main).getStringExtra("urlStr").contains("api/note/create"));

		main.findViewById(R.id.crm_page).performClick();
		main.findViewById(R.id.layout_right).performClick();
		PopupWindow crm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		crm.getContentView().findViewById(R.id.layout_add_sales_chance).performClick();
		assertEquals(CreateBusinessChanceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void systemNoticeIsShownOnceAfterLogin() {
		loginAtStart("13800000001", "123456");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("欢迎使用卓联CRM，新版本已支持商机创建。",
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());
		assertEquals(true, SpUtils.get(RuntimeEnvironment.getApplication(), "HAS_SHOW", false));
		notice.dismiss();

		ShadowDialog.reset();
		loginAtStart("13800000001", "123456");
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionPromptsAndDownloadsFromTheServer() throws Exception {
		File seed = File.createTempFile("seed", ".txt", new File("stubs/server"));
		seed.deleteOnExit();
		String text = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
		Files.write(seed.toPath(), text.replace("version|1.0|", "version|1.0.1|").getBytes(StandardCharsets.UTF_8));
		startServer(seed);
		SpUtils.put(RuntimeEnvironment.getApplication(), "HAS_SHOW", true);

		loginAtStart("13800000001", "123456");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", ((TextView) prompt.findViewById(R.id.dialog_title_tv)).getText().toString());
		prompt.findViewById(R.id.dialog_right_btn).performClick();
		// The stand-in's APK is not signed as this app, so it is refused after the download.
		waitFor(() -> "下载失败".equals(latestToast()));
		assertEquals(1, server.served("public/app/app-latest.apk"));
		seed.delete();
	}
}
