/*
 * Returns the AppApplication instance as a Context for code that has no activity at hand.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;

import com.ralmefen.newsapp.app.AppApplication;

/**
 * UI相关：取得全局Context
 */
public class UIUtils {

	public static Context getContext() {
		return AppApplication.getApplication();
	}
}
