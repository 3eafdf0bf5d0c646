/*
 * Loads an image from assets, takes its centered square and draws it into a new bitmap clipped to
 * a circle. A failure to open the asset or to decode it gives null.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：从assets读取图片并裁成圆形
 */
public class Util {

	/**
	 * 读取assets中的图片，取中间的正方形裁成圆形；读取失败返回null
	 */
	public static Bitmap toRoundBitmap(Context context, String assetName) {
		Bitmap bitmap;
		InputStream is = null;
		try {
			is = context.getAssets().open(assetName);
			// decodeStream returns null for data it cannot decode, which the check after the
			// finally block handles.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// Example: a 200x100 image gives size 100, left 50 and top 0, so the middle 100x100 square
		// is used.
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		// ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF dst = new RectF(0, 0, size, size);
		// 先画圆，再用SRC_IN只保留圆内的图片
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(dst, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rect picks the centered square and dst maps it 1:1 onto the output.
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), dst, paint);
		return output;
	}
}
