/*
 * 替身（stand-in）：友盟统计 MobclickAgent。什么也不做，不上报任何数据。
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
