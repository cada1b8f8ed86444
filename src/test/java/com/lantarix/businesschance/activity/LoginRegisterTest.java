package com.lantarix.businesschance.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.lantarix.businesschance.AppTestBase;
import com.lantarix.businesschance.model.Simage;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class LoginRegisterTest extends AppTestBase {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loginChecksFieldsThenLogsInAndRoutes() {
		LoginActivity login = launch(LoginActivity.class);
		String[][] bad = {{"", "123456", "请输入您的手机号码"}, {"13800000001", "", "请输入您的密码"},
				{"23800000001", "123456", "您输入的手机号码格式不正确"}, {"13800000001", "12345", "密码长度至少为6位"},
				{"13800000001", "12345678901234567", "密码长度最多16位"}};
		for (String[] b : bad) {
			type(login, R.id.phone_et, b[0]);
			type(login, R.id.pwd_et, b[1]);
			login.findViewById(R.id.login_btn).performClick();
			assertEquals(b[2], latestToast());
		}
		type(login, R.id.phone_et, "13800000001");
		type(login, R.id.pwd_et, "654321");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "手机号或密码错误".equals(latestToast()));

		type(login, R.id.pwd_et, "123456");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(Global.isLogin);
		assertEquals("13800000001", Global.user.getMobile());
	}

	@Test
	public void smsCodeRequestStartsTheCountdown() {
		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.phone_et, "1371234567");
		register.findViewById(R.id.code_btn).performClick();
		assertEquals("您输入的手机号码格式不正确", latestToast());

		type(register, R.id.phone_et, "13712345678");
		register.findViewById(R.id.code_btn).performClick();
		waitFor(() -> "短信已发送，请注意查收".equals(latestToast()));
		assertEquals(6, server.smsCode("13712345678").length());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertTrue(((TextView) register.findViewById(R.id.code_btn)).getText().toString().startsWith("剩余 5"));
	}

	@Test
	public void signupNeedsAnAvatarAndTheServersCode() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.nickname_et, "赵六");
		type(register, R.id.phone_et, "13712345678");
		type(register, R.id.pwd_et, "abcdef");
		type(register, R.id.code_et, "000000");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("亲，请选择头像哦", latestToast());

		File avatar = new File(Utils.getAlbumFile(register), "avatar.png");
		FileOutputStream out = new FileOutputStream(avatar);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Simage si = new Simage();
		si.setImagepath(avatar.getPath());
		Global.SelectedImage.add(si);
		server.stop();
		register.findViewById(R.id.register_btn).performClick();
		waitFor(() -> register.getString(R.string.no_network).equals(latestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		startServer(new File(SEED));
		register.findViewById(R.id.code_btn).performClick();
		waitFor(() -> server.smsCode("13712345678") != null);
		type(register, R.id.code_et, server.smsCode("13712345678"));
		register.findViewById(R.id.register_btn).performClick();
		Intent next = nextStarted(register);
		assertEquals(RegisterSuccessActvity.class.getName(), next.getComponent().getClassName());
		assertEquals("注册成功", latestToast());

		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.phone_et, "13712345678");
		type(login, R.id.pwd_et, "abcdef");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(ApplyCompanyActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}
}
