/*
 * Sends any object as a JSON POST body to the given URL, with the cached QZToken as a header. It
 * then reports the result through toasts. A response that parses with success true shows the
 * server's text and finishes the calling screen, while a false result only shows that text. A
 * transport failure shows a generic network message.
 */
package com.ralmefen.newsapp.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralmefen.newsapp.bean.LoginSuccess;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 登陆结果
 */
public class LoginUtil {

	public static void registerHttp(Object object, String url,
			final Context context) {

		String contentsString = new Gson().toJson(object);

		RequestParams params = new RequestParams();
		String tokenId="";
		// The header is sent on every request; it carries an empty string when no token is cached.
		if(!TextUtils.isEmpty(CacheUtils.getString(context, "QZToken", ""))){
			tokenId=CacheUtils.getString(context, "QZToken", "");
		}
		params.addHeader("QZToken",tokenId);
		params.setContentType("application/json");
		try {
			params.setBodyEntity(new StringEntity(contentsString, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					private LoginSuccess loginSuccess;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("返回信息：" + responseInfo.result);
						// An empty response body produces no toast and leaves the screen open.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							loginSuccess = GsonUtils.json2Bean(
									responseInfo.result, LoginSuccess.class);
							// The parsed response's errors.text is shown in both branches, so the
							// server supplies the message for success as well as failure.
							if (loginSuccess.success) {
								//登陆成功
								ToastUtil.showToast(loginSuccess.errors.text, context);
								((Activity)context).finish();
							} else {
								ToastUtil.showToast(loginSuccess.errors.text, context);
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast("网络状况不佳，请稍后再试！", context);
					}
				});
	}
}
