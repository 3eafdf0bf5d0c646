/*
 * 替身（stand-in）：极光推送 JPushInterface。不连推送服务，
 * onResume/onPause 什么也不做；stopPush/resumePush 只记下“已停止”状态，isPushStopped 读它。
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean sStopped;

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	/**
	 * Only sets a flag here, whereas the JPush SDK actually stops push delivery.
	 */
	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}
}
