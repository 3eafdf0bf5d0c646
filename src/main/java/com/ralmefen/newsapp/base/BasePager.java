/*
 * Abstract base for pages that are plain objects holding a view. The constructor stores the
 * context, builds the view through initView, then takes the sliding menu and fragment manager from
 * MainActivity and creates the helpers. requestData sends calls with the cached token header,
 * initTitleBar wires the title bar, and getRootView hands out the view with the theme background.
 */
package com.ralmefen.newsapp.base;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralmefen.newsapp.MainActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.SpeechUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.view.CircleImageView;
import com.geniuseoe.lazyloaderdemo.cache.ImageLoaderL;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 所有页面以及点击控件的基类
 * 
 */
public abstract class BasePager {
	/**
	 * Static, so every constructor call overwrites it and all pages share the latest context;
	 * requestData reads it for the token.
	 */
	public static Context context;
	// 请求接口的

	public HttpUtils httpUtils;
	// 右侧显示
	public static CircleImageView imgbtn_right_photo;
	public TextView txt_title;
	public ImageButton imgbtn_text;
	/** 加载图片的 */
	public ImageLoaderL mImageLoader;

	public SlidingMenu slidingMenu;
	// 显示view
	public View view;

	public FragmentManager fragmentManager;
	public Handler delayHandler;

	public BasePager(Context contex) {
		context = contex;
		// initView runs before the fields below are set, so it must not use slidingMenu,
		// httpUtils, mImageLoader, mSpeechUtils or delayHandler.
		view = initView();
		// The context must be a MainActivity; any other type makes this cast throw.
		slidingMenu = ((MainActivity) context).getSlidingMenu();
		fragmentManager = ((MainActivity) context).getSupportFragmentManager();
		httpUtils = new HttpUtils();
		mImageLoader = new ImageLoaderL(context);
		mSpeechUtils = new SpeechUtils();
		delayHandler = new Handler();
	}

	public abstract View initView();

	/**
	 * The constructor does not call this; the owner of the page must.
	 */
	public abstract void initData();

	public View getRootView() {
		// Applied on every call, so a theme change shows the next time the view is fetched.
		view.setBackgroundColor(ThemeUtil.Tdefault());
		return view;

	}

	public SpeechUtils mSpeechUtils;

	public void requestData(HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<String> callbak) {

		if (params == null) {
			params = new RequestParams();
		}
		// 请求接口的时候在头信息里面加上
		String token = "";
		if (!TextUtils.isEmpty(CacheUtils.getString(context, "QZToken", ""))) {
			token = CacheUtils.getString(context, "QZToken", "");
		}
		params.addHeader("QZToken", token);
		params.setContentType("application/json");
		httpUtils.send(httpMethod, url, params, callbak);
	}

	/**
	 * Each id looked up here must exist in the view's layout, or the next call on the null result
	 * throws. Title, menu button and photo stay visible; the other buttons are hidden and a
	 * subclass may show them again afterwards.
	 */
	public void initTitleBar() {
		Button btn_left = (Button) view.findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);

		ImageButton imgbtn_left = (ImageButton) view.findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.top_navigation_infoicon_high);
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slidingMenu.toggle();
			}
		});
		// Static field: the page that last ran initTitleBar owns it.
		imgbtn_right_photo =  (CircleImageView) view.findViewById(R.id.top_head_photo);
		imgbtn_right_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				slidingMenu.showSecondaryMenu();
			}
		});
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.VISIBLE);
		imgbtn_text = (ImageButton) view.findViewById(R.id.imgbtn_text);
		imgbtn_text.setVisibility(View.GONE);

		ImageButton imgbtn_right = (ImageButton) view.findViewById(R.id.imgbtn_right);
		imgbtn_right.setVisibility(View.GONE);

		ImageButton btn_right = (ImageButton) view.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);

	}

}
