/*
 * Reads the screen size and device model, and opens the dialer with a number filled in.
 */
package com.ralmefen.newsapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralmefen.newsapp.app.AppApplication;

/**
 * 系统信息：屏幕分辨率、手机型号，以及拨打电话
 */
public class SystemUtils {

	/**
	 * 获取屏幕分辨率 {宽, 高}
	 */
	public static int[] getResolution() {
		// Pixel sizes come from the application's resources, so AppApplication must already exist,
		// and they follow the current orientation.
		DisplayMetrics dm = AppApplication.getApplication().getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 获取手机型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void callPhone(Activity activity, String number) {
		// ACTION_DIAL only shows the dialer; the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}
}
