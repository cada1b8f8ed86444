/*
 * Base for Robolectric tests that talk to an ApiServer on one loopback port, fixed for the whole
 * JVM. Each test starts a new server from the seed file and clears the app's login state. The
 * static helpers run the main looper while background requests finish, launch activities and read
 * toasts.
 */
package com.lantarix.businesschance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lantarix.businesschance.activity.MainActivity;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.SpUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.ApiServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started in this JVM on a loopback
 * port that the server.url setting points at. Each test gets a fresh server with the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static final String SEED = "stubs/server/seed.txt";
	private static int port;
	protected ApiServer server;
	private HttpServer nonJson;

	static {
		try {
			// Port 0 lets the system choose a free port. This server stops at once, and every
			// later server binds the same number, so server.url stays correct.
			ApiServer probe = new ApiServer(new File(SEED)).start(0);
			port = probe.port();
			probe.stop();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("server.url", "http://127.0.0.1:" + port + "/");
	}

	@Before
	public void startServer() throws IOException {
		startServer(new File(SEED));
		// These statics outlive a single test, so without this, login left by an earlier test
		// would carry into the next one.
		Global.isLogin = false;
		Global.user = null;
		Global.TOKEN = null;
		BusinessChanceApplication.cookieStore = null;
	}

	protected void startServer(File seed) throws IOException {
		// Stopping first frees the port, so a test can pass its own seed to restart the server
		// partway through.
		if (server != null) {
			stopServer();
		}
		server = new ApiServer(seed).start(port);
	}

	@After
	public void stopServer() {
		server.stop();
		if (nonJson != null) {
			nonJson.stop(0);
			nonJson = null;
		}
	}

	/** Puts in the stand-in's place a server that answers every request with a page that is not JSON. */
	protected void answerWithNonJson() throws IOException {
		server.stop();
		// Binding the same port means the configured URL reaches this server and gets HTML for
		// every path.
		nonJson = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		nonJson.createContext("/", ex -> {
			byte[] page = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		nonJson.start();
	}

	/** Runs the main looper until the condition holds (requests finish on background threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				// Idling first runs what background threads posted to the main thread, so the
				// condition sees its effect. The check repeats every 20 ms for up to 15 seconds.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// Assertion failures, including the timeout, pass through unchanged; other exceptions
			// from the condition are wrapped.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStarted(final Activity activity) {
		// A one-element array lets the anonymous Callable return the intent.
		// getNextStartedActivity removes the intent it returns.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Logs in as the app does at start: saved credentials, then MainActivity's auto-login. */
	public static MainActivity loginAtStart(String phone, String password) {
		saveLogin(phone, password);
		// Cleared after saving, so the wait ends only on the login MainActivity performs.
		Global.isLogin = false;
		MainActivity main = launch(MainActivity.class);
		waitFor(() -> Global.isLogin);
		return main;
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saved credentials, as a former login leaves them. */
	public static void saveLogin(String phone, String password) {
		// Written through SpUtils, so the values land in its share_data preferences file.
		SpUtils.put(RuntimeEnvironment.getApplication(), "USER_PHONE", phone);
		SpUtils.put(RuntimeEnvironment.getApplication(), "USER_PASSWORD", password);
	}
}
