/*
 * Sends any object as a JSON body with the cached QZToken header, letting the caller choose the
 * HTTP method and handle the response. It does the same steps as LoginUtil but returns nothing and
 * leaves all result handling to the supplied callback.
 */
package com.ralmefen.newsapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class xUtilHttpHelp {
	public static void registerHttp(Context context,Object object, String url,
			                             HttpRequest.HttpMethod method ,RequestCallBack callBack) {
		
		String contentsString = new Gson().toJson(object);
		
		RequestParams params = new RequestParams();
		String tokenId="";
		// The token is looked up in the cache; when none is stored, the header is still added with
		// an empty value.
		if(!TextUtils.isEmpty(CacheUtils.getString(context, "QZToken", ""))){
			tokenId=CacheUtils.getString(context, "QZToken", "");
		}
		params.addHeader("QZToken",tokenId);
		params.setContentType("application/json");
		try {
			params.setBodyEntity(new StringEntity(contentsString,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(method, url, params,callBack);
	}
	
}
