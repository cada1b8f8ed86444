/*
 * Checks several rules through one class: ReflectUtil's JSON-to-bean mapping, the numbers NetUtils
 * gives a TaskCallBack for each kind of request failure, cache size text, mobile and float
 * parsing, the nested pager's handling of a drag that returns near its start, and the date picker
 * wheels. Every test begins with the fresh ApiServer and cleared login state from AppTestBase.
 */
package com.lantarix.businesschance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.lantarix.businesschance.jsonparse.JSONObject;
import com.lantarix.businesschance.jsonparse.ReflectUtil;
import com.lantarix.businesschance.model.CustomerList;
import com.lantarix.businesschance.model.HttpDatas;
import com.lantarix.businesschance.model.SimpleModel;
import com.lantarix.businesschance.model.UserData;
import com.lantarix.businesschance.net.HttpAsyncTask;
import com.lantarix.businesschance.net.NetUtils;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.DataCleanManager;
import com.lantarix.businesschance.utils.JsonUtil;
import com.lantarix.businesschance.utils.Utils;
import com.lantarix.businesschance.view.CuteDataTimePicker;
import com.lantarix.businesschance.view.ViewPagerForViewPager;
import com.sun.net.httpserver.HttpServer;
import com.zallario.crm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

public class RulesTest extends AppTestBase {

	@Test
	public void reflectUtilMapsNestedBeansListsAndSuperclassFields() throws Exception {
		// Numbers become strings, as with status 0 and the mobile. The unknown extra key is
		// ignored, and the missing company stays null.
		UserData user = ReflectUtil.copy(UserData.class, new JSONObject(
				"{\"status\":0,\"message\":\"ok\",\"token\":\"t1\",\"extra\":1,\"data\":{\"mobile\":13800000001,\"apply\":\"1\"}}"));
		assertEquals("0", user.getStatus());
		assertEquals("ok", user.getMessage());
		assertEquals("t1", user.getToken());
		assertEquals("13800000001", user.getData().getMobile());
		assertEquals("1", user.getData().getApply());
		assertNull(user.getData().getCompany());

		// A JSON array maps to a list of beans, and id converts the same way from the number 7 and
		// the string "8".
		CustomerList list = JsonUtil.jsonToBean("{\"status\":\"0\",\"data\":[{\"id\":7,\"name\":\"甲\"},{\"id\":\"8\"}]}",
				CustomerList.class);
		assertEquals(2, list.getData().size());
		assertEquals("7", list.getData().get(0).getId());
		assertEquals("甲", list.getData().get(0).getName());
		assertNull(list.getData().get(1).getName());
	}

	private int request(String url) {
		// -1 marks that no answer has come yet; afterTask stores the code, and waitFor polls until
		// it changes.
		final int[] code = {-1};
		NetUtils.sendRequest(new HttpDatas(url), RuntimeEnvironment.getApplication(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
			}

			@Override
			public int excueHttpResponse(String response) {
				SimpleModel sm = JsonUtil.jsonToBean(response, SimpleModel.class);
				// The success status becomes 2000; any other status is parsed as an integer.
				return Api.SUCCESS.equals(sm.getStatus()) ? 2000 : Integer.parseInt(sm.getStatus());
			}

			@Override
			public void afterTask(int result) {
				code[0] = result;
			}
		});
		waitFor(() -> code[0] != -1);
		return code[0];
	}

	@Test
	public void requestFailuresBecomeLocalCodes() throws Exception {
		// Expected: 2000 for a normal reply, 1001 for the customer list, 500 for a path the server
		// lacks, and 160 for a JPEG body that is not JSON.
		assertEquals(2000, request(Api.SYSTEM_MESSAGE));
		assertEquals(1001, request(Api.GET_CUSTOMER_LIST));
		assertEquals(500, request(Api.HOST_URL + "missing"));
		assertEquals(160, request(Api.HOST_URL + "public/assets/images/logo.jpg"));

		// A second server on its own free port answers 200 with no body, since a length of -1
		// tells HttpServer to send none. The request is expected to give 400.
		HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		empty.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		empty.start();
		assertEquals(400, request("http://127.0.0.1:" + empty.getAddress().getPort() + "/"));
		empty.stop(0);

		// With the ApiServer stopped nothing listens on the port; both this case and the one with
		// no active network are expected as 102.
		server.stop();
		assertEquals(102, request(Api.SYSTEM_MESSAGE));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(102, request(Api.SYSTEM_MESSAGE));
	}

	@Test
	public void cacheSizeText() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File cache = app.getCacheDir();
		Files.write(new File(cache, "a").toPath(), new byte[1000]);
		// 1000 bytes is under 1 KB, giving "0K". Adding 536 makes 1536 bytes, or 1.5 KB. Adding 3
		// MiB makes 3,148,288 bytes, or 3074.5 KB, which becomes 3.0024 MB and shows as "3.00MB".
		assertEquals("0K", DataCleanManager.getTotalCacheSize(app));
		Files.write(new File(cache, "b").toPath(), new byte[536]);
		assertEquals("1.50KB", DataCleanManager.getTotalCacheSize(app));
		Files.write(new File(cache, "c").toPath(), new byte[3 * 1024 * 1024]);
		assertEquals("3.00MB", DataCleanManager.getTotalCacheSize(app));
	}

	@Test
	public void mobileNumbersAndVersionNumbers() {
		assertTrue(Utils.isMobileNumber("13912345678"));
		// A second digit of 2 is outside 3-9; the next two fail on length.
		assertFalse(Utils.isMobileNumber("12912345678"));
		assertFalse(Utils.isMobileNumber("1391234567"));
		assertFalse(Utils.isMobileNumber("139123456789"));
		assertEquals(1.1f, Utils.toFloat("1.1"), 0);
		// "1.1.2" is not one float and null fails before parsing, so both read as 0.
		assertEquals(0f, Utils.toFloat("1.1.2"), 0);
		assertEquals(0f, Utils.toFloat(null), 0);
	}

	@Test
	public void nestedPagerEndsADragThatComesBackNearItsStart() {
		Context app = RuntimeEnvironment.getApplication();
		ViewPagerForViewPager pager = new ViewPagerForViewPager(app);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public boolean isViewFromObject(View view, Object page) {
				return view == page;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(app);
				container.addView(page);
				return page;
			}
		});
		FrameLayout parent = new FrameLayout(app);
		parent.addView(pager);
		// Placing the pager in an activity's window attaches it, and idle lets layout run. The
		// adapter's two pages are empty views.
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(parent);
		idle();
		final int[] taps = {0};
		pager.setOnSingleTouchListener(view -> taps[0]++);
		// down, a drag to the right, back to 2 px from the start, and up there: slow, so no fling
		int[][] moves = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 260},
				{MotionEvent.ACTION_MOVE, 202}, {MotionEvent.ACTION_UP, 202}};
		// Events are 5 seconds apart, so velocity at UP is near zero. x goes 200, 260, 202, 202
		// while y stays at 100.
		long start = SystemClock.uptimeMillis();
		for (int i = 0; i < moves.length; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 5000, moves[i][0], moves[i][1], 100, 0));
		}
		// The gesture that ends 2 px from its start is expected to count as one single touch, with
		// the pager still off its rest position right after UP.
		assertEquals(1, taps[0]);
		assertTrue(pager.getScrollX() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// computeScroll, which a draw pass would call, applies the scroller's position after a
		// second of looper time.
		pager.computeScroll();
		assertEquals(0, pager.getScrollX());
	}

	@Test
	public void pickerWheelsSetTheDateTheyStopAt() {
		CuteDataTimePicker picker = new CuteDataTimePicker(RuntimeEnvironment.getApplication());
		picker.setDateTimeType(CuteDataTimePicker.DateTimeType.DATE);
		picker.setSelectedDate("2027", "03", "09");
		final CuteDataTimePicker.DateTime[] chosen = new CuteDataTimePicker.DateTime[1];
		picker.setOnDateTimePickerListener(dateTime -> chosen[0] = dateTime);
		picker.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) dialog.findViewById(R.id.year_pv);
		// The year wheel's value indexes its displayed labels, so this reads the year shown.
		assertEquals("2027", year.getDisplayedValues()[year.getValue()]);
		// what a fling that stops on 2030 reports
		ReflectionHelpers.callInstanceMethod(NumberPicker.class, year, "setValueInternal",
				ClassParameter.from(int.class, year.getValue() + 3), ClassParameter.from(boolean.class, true));
		// setValueInternal with true notifies the wheel's listener as a scroll does. The sure
		// button then reports 2030 with the month and day that were set.
		dialog.findViewById(R.id.dialog_btn_sure).performClick();
		assertEquals("2030-03-09", CuteDataTimePicker.formatDate(chosen[0]));
		// The picker is expected to open its dialog again after a confirmed choice.
		picker.show();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
