/*
 * Compresses a bitmap to JPEG at the given quality (0 to 100) in memory and returns the bytes as
 * Base64; the DEFAULT flag wraps long output with line breaks.
 */
package com.ralmefen.newsapp.bean;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转成Base64字符串（JPEG压缩），用于上传头像
 */
public class Bitmap2Base64 {

	public static String bitmaptoString(Bitmap bitmap, int quality) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bStream);
		byte[] bytes = bStream.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}
}
