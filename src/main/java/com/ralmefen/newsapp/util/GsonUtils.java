/*
 * Parses JSON into a new object of the given class, using a fresh Gson on each call.
 */
package com.ralmefen.newsapp.util;

import com.google.gson.Gson;

/**
 * json解析成Bean
 */
public class GsonUtils {

	public static <T> T json2Bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
