/*
 * Checks mobile-number format and converts price strings to int, treating null or empty input as
 * false or 0.
 */
package com.ralmefen.newsapp.util;

import android.text.TextUtils;

/**
 * 字符串校验
 */
public class StringUtils {

	/**
	 * 是否为手机号码：1开头的11位数字，第二位3-9
	 */
	public static boolean isMobile(String mobile) {
		if (TextUtils.isEmpty(mobile)) {
			return false;
		}
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 价格取整，如 "99.9" 为 99；空的价格为 0
	 */
	public static int price(String price) {
		// The cast truncates toward zero; non-numeric text throws NumberFormatException.
		return TextUtils.isEmpty(price) ? 0 : (int) Float.parseFloat(price);
	}
}
