/*
 * Abstract base for the app's fragments: onCreate gathers shared helpers (host context, sliding
 * menu, HTTP client, image loader, speech helper, red-tinted pull header and footer), then
 * onCreateView calls initView and initData in that order. Because onCreate runs first, subclasses
 * can use these helpers in both hooks.
 */
package com.ralmefen.newsapp.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.util.SpeechUtils;
import com.geniuseoe.lazyloaderdemo.cache.ImageLoaderL;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.HttpUtils;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;

/**
 * 描述：所有Fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
	public Context context;
	public SlidingMenu slidingMenu;
	/** 请求网络 */
	public HttpUtils httpUtils;
	/** 加载图片的 */
	public ImageLoaderL mImageLoader;
	/** 播报新闻的工具类 */
	public SpeechUtils mSpeechUtils;
	// 显示view
	public View view;
	public SimpleHeader header;
	public SimpleFooter footer;
	/**
	 * Static, so each onCreate overwrites it with that fragment's child manager; getFragmentMan
	 * returns the one from the most recently created fragment, or null before any.
	 */
	public static FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The host activity must be a SlidingFragmentActivity, otherwise this cast throws
		// ClassCastException.
		slidingMenu = ((SlidingFragmentActivity) context).getSlidingMenu();
		httpUtils = new HttpUtils();
		mImageLoader = new ImageLoaderL(context);
		mSpeechUtils = new SpeechUtils();
		header = new SimpleHeader(context);
		header.setTextColor(getResources().getColor(R.color.red));
		header.setCircleColor(getResources().getColor(R.color.red));
		footer = new SimpleFooter(context);
		footer.setCircleColor(getResources().getColor(R.color.red));
		fragmentManager = getChildFragmentManager();
	}

	public static FragmentManager getFragmentMan() {
		return fragmentManager;

	}

	/**
	 * 创建Fragment的视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 实例化view
		view = initView();
		// 初始化数据
		initData();
		// initData runs after view is assigned, so it may read this.view; the returned view is
		// whatever initView built.
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化控件
	 * 
	 * @return
	 */
	public abstract View initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

}
