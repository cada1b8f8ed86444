/*
 * Unlike AppTestBase, no server is started and no login state is cleared, so the app talks to
 * whatever backend server.url names. Each wait is a bounded loop that idles the main looper and
 * sleeps. The output is the text of the title and tab views, the latest toast, any showing dialog,
 * and a PNG of the window.
 */
package com.lantarix.businesschance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lantarix.businesschance.activity.MainActivity;
import com.zallario.crm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of starting the app: Robolectric creates the real BusinessChanceApplication and
 * launches MainActivity as the launcher would, runs the main looper until the app's start-up
 * requests are answered, then prints what the screen shows and writes a PNG of it under target/.
 * Run it against a running backend: mvn -q test -Dtest=LaunchApp -Dserver.url=http://127.0.0.1:8080/
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		// The package manager's launch intent carries the launcher action and category that the
		// manifest declares for MainActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		long end = System.currentTimeMillis() + 10000;
		// The first toast or dialog is taken as a sign that a start-up request was answered. The
		// 10-second bound keeps an unreachable backend from hanging the run.
		while (ShadowToast.getTextOfLatestToast() == null && ShadowDialog.getLatestDialog() == null
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Twenty more rounds of 50 ms give about one second for later callbacks to run.
		for (int i = 0; i < 20; i++) { // let the logo arrive
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("title: " + text(main, R.id.title_tv));
		System.out.println("tabs: " + text(main, R.id.txt_sales_circle) + " | " + text(main, R.id.txt_message) + " | "
				+ text(main, R.id.txt_office) + " | " + text(main, R.id.txt_crm));
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + dialog.findViewById(android.R.id.message));
		}
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and native graphics make the drawing
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which must contain target.
		File png = new File("target/launch-main.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
	}

	private static String text(MainActivity main, int id) {
		// Throws if the id is missing from MainActivity's layout or is not a TextView.
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
