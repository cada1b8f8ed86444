/*
 * BoxBlurFilter copies the bitmap's pixels, blurs their rows, then blurs the rows of the
 * transposed result, which are the original columns. It wraps the new ARGB_8888 bitmap in a
 * drawable and leaves the input bitmap unchanged.
 */
package com.lantarix.businesschance.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** 把图片做盒式模糊，用作背景 */
public class BlurUtils {

	/**
	 * Each output pixel averages up to 2*8+1 = 17 neighbours along one line.
	 */
	private static final int RADIUS = 8;

	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		blur(in, out, width, height);
		// The dimensions are swapped because the first pass left out transposed; writing back into
		// in restores the original orientation.
		blur(out, in, height, width);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(in, 0, width, 0, 0, width, height);
		return new BitmapDrawable(bitmap);
	}

	/** 水平方向取平均，结果转置写入 out，两次调用即完成两个方向 */
	private static void blur(int[] in, int[] out, int width, int height) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, so n varies: at x = 0 it covers 0..8 and n =
				// 9.
				for (int i = Math.max(0, x - RADIUS); i <= Math.min(width - 1, x + RADIUS); i++) {
					int p = in[y * width + i];
					// The unsigned shift keeps alpha in 0..255, where a signed shift would make
					// opaque pixels negative.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Integer division truncates each channel average.
				out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
