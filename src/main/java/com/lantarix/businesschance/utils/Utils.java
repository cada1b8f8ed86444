package com.lantarix.businesschance.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantarix.businesschance.model.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zallario.crm.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

	public static final SimpleDateFormat DATE_TIME_FORMATER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11 位手机号码，1 开头，第二位 3-9 */
	public static boolean isMobileNumber(String mobile) {
		// matches() needs the whole string to fit, so 10 or 12 digits fail, as does a second digit
		// of 2.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			// The app looks up its own package, so the checked lookup failure is wrapped as
			// unchecked rather than declared.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** versionName */
	public static String getVersion(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	/** 无法解析时为 0 */
	public static float toFloat(String str) {
		try {
			// A null input fails at trim and "1.1.2" fails to parse; both are caught and give 0.
			return Float.parseFloat(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 按点分段逐段比较版本号(1.10 大于 1.9)，缺少或无法解析的段为 0 */
	public static int compareVersion(String a, String b) {
		// String.valueOf turns a null version into "null", which compares as 0. Example: "1.10"
		// against "1.9" compares 1 with 1, then 10 with 9, so it is positive; "1.0" against "1" is
		// 0 because the missing segment counts as 0.
		String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			int d = Float.compare(i < x.length ? toFloat(x[i]) : 0, i < y.length ? toFloat(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void displayRoundImage(String url, ImageView imageView) {
		// The same placeholder shows while loading, for an empty URI and on failure, and the
		// result is cached in memory and on disk. ImageLoader must have been initialized before
		// either display call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.displayer(new RoundedBitmapDisplayer(1000))
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void loadLocalImage(String path, ImageView imageView) {
		ImageLoader.getInstance().displayImage("file://" + path, imageView);
	}

	public static int getScreenW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 相册目录(不存在时创建)的路径 */
	public static String getAlbumFile(Context context) {
		return FileUitls.appDir(context, Environment.DIRECTORY_PICTURES, "album");
	}

	public static byte[] File2byte(String path) throws IOException {
		// Reads the whole file into memory 8 KB at a time; finally closes the stream even when a
		// read throws.
		InputStream in = new FileInputStream(path.replace("file://", ""));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** 把图片重新压缩为给定质量(0-100)的 JPEG */
	public static byte[] revitionBitmap(ImageItem imageItem, int quality) throws IOException {
		String path = imageItem.getImagePath().replace("file://", "");
		// decodeFile loads the image at full size and returns null for a missing or undecodable
		// file, which becomes an IOException here.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new IOException("not an image: " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The compressed bytes are already in out, so the pixel memory can be freed before
		// returning.
		bitmap.recycle();
		return out.toByteArray();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
