/*
 * Shows a short toast with the given text in the given context.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹出短提示
 */
public class ToastUtil {

	public static void showToast(String text, Context context) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
