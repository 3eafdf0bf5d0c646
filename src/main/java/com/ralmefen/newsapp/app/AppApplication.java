/*
 * Keeps the running Application in a static field set in onCreate, so getApplication returns null
 * before that call.
 */
package com.ralmefen.newsapp.app;

import android.app.Application;

/**
 * 应用的Application，保存全局的实例，供工具类在没有Activity时取得Context
 */
public class AppApplication extends Application {

	private static AppApplication application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}

	/**
	 * 获取全局的Application
	 */
	public static AppApplication getApplication() {
		return application;
	}
}
