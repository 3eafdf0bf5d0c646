/*
 * Reads and writes string values in the private preferences file named by
 * CacheUtils.CACHE_FILE_NAME, so these entries share storage with CacheUtils.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;

/**
 * 缓存网络返回的json字符串（以url为key），与CacheUtils共用一个配置文件
 */
public class SharedPreferencesUtil {

	public static String getStringData(Context context, String key, String defValue) {
		return context.getSharedPreferences(CacheUtils.CACHE_FILE_NAME, Context.MODE_PRIVATE)
				.getString(key, defValue);
	}

	/**
	 * commit() writes synchronously before returning, so the caller waits for the disk write.
	 */
	public static void saveStringData(Context context, String key, String value) {
		context.getSharedPreferences(CacheUtils.CACHE_FILE_NAME, Context.MODE_PRIVATE)
				.edit().putString(key, value).commit();
	}
}
