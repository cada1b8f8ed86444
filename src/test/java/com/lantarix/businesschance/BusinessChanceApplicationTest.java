/*
 * Tests BusinessChanceApplication's image upload and result-code toasts against the ApiServer. An
 * ImgCallback collects results and counts failures. Each uploaded image is downloaded and compared
 * with Utils.revitionBitmap at the quality expected for its size.
 */
package com.lantarix.businesschance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.lantarix.businesschance.model.ImageItem;
import com.lantarix.businesschance.model.UploadInfo;
import com.lantarix.businesschance.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics make Bitmap compress and decode produce real image bytes, which the byte
 * comparisons need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessChanceApplicationTest extends AppTestBase {

	private final List<ArrayList<UploadInfo>> results = new ArrayList<ArrayList<UploadInfo>>();
	private int bad;

	private final BusinessChanceApplication.ImgCallback callback = new BusinessChanceApplication.ImgCallback() {
		@Override
		public void result(ArrayList<UploadInfo> uploadInfos) {
			results.add(uploadInfos);
		}

		@Override
		public void badResult() {
			bad++;
		}
	};

	/** A real PNG padded with trailing bytes up to the given size. */
	private static ImageItem image(String name, int size) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		// The zero padding sets the file's exact length after the PNG data. size must exceed the
		// PNG's own length, or the array size turns negative.
		out.write(new byte[(int) (size - out.getChannel().position())]);
		out.close();
		ImageItem item = new ImageItem();
		item.setImagePath(file.getPath());
		return item;
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void uploadSendsEachImageAtTheQualityOfItsSizeBand() throws Exception {
		// Sizes of 1 MiB, 2,000,000 bytes and 3 MiB plus one byte are expected to upload at
		// qualities 90, 70 and 50, in list order.
		List<ImageItem> images = Arrays.asList(image("small.png", 1024 * 1024), image("mid.png", 2000000),
				image("big.png", 3 * 1024 * 1024 + 1));
		BusinessChanceApplication.getInstance().postDecorationImg(images, callback, RuntimeEnvironment.getApplication(), "上传中", 0);
		waitFor(() -> results.size() == 1);
		List<UploadInfo> urls = results.get(0);
		assertEquals(3, urls.size());
		int[] qualities = {90, 70, 50};
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(Utils.revitionBitmap(images.get(i), qualities[i]), fetch(urls.get(i).getUrl()));
		}
		// Without this check, identical bytes at 90 and 70 would let a wrong quality pass the
		// comparison above.
		assertFalse(Arrays.equals(Utils.revitionBitmap(images.get(0), 90), Utils.revitionBitmap(images.get(0), 70)));
		assertEquals(0, bad);
	}

	@Test
	public void failedUploadCallsBadResult() throws Exception {
		// With the server down, only badResult should run, exactly once, and the abort toast
		// should show.
		server.stop();
		BusinessChanceApplication.getInstance().postDecorationImg(Arrays.asList(image("a.png", 10000)), callback,
				RuntimeEnvironment.getApplication(), null, 0);
		waitFor(() -> bad == 1);
		assertEquals("文件上传失败,传输中止", ShadowToast.getTextOfLatestToast());
		assertEquals(0, results.size());
	}

	@Test
	public void resultCodesToastTheirText() {
		Application app = RuntimeEnvironment.getApplication();
		BusinessChanceApplication.showResultToast(103, app);
		assertEquals(app.getString(com.zallario.crm.R.string.nullparamexception), latestToast());
		// Resetting means a null latest toast proves that 4001 showed none.
		ShadowToast.reset();
		BusinessChanceApplication.showResultToast(4001, app);
		assertNull(latestToast());
		BusinessChanceApplication.showResultToast(777, app);
		// A code with no text of its own gets the generic message that carries the number.
		assertEquals("请求响应失败，错误号777", latestToast());
	}
}
