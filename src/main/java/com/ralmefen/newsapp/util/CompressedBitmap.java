/*
 * Resizes a bitmap to an exact width and height with filtering; the aspect ratio is not kept.
 */
package com.ralmefen.newsapp.util;

import android.graphics.Bitmap;

/**
 * 把图片缩放成指定宽高
 */
public class CompressedBitmap {

	public static Bitmap bitmapcompressed(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
