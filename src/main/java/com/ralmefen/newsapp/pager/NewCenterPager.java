/*
 * Hosts the news center: it gets the channel list (AppTop) from the cache and from the network,
 * then builds eight sub-pagers and shows one at a time in news_center_fl. initData parses any
 * cached channel body first and then always requests a fresh one. Each parse rebuilds the pager
 * list and switches to index 0. The channel titles, converted by URLutil.getChinese, go to
 * NewPager and SearchPager. The no_wifi image appears on failure only when nothing was cached, and
 * tapping it restarts the app.
 */
package com.ralmefen.newsapp.pager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmefen.newsapp.MainActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.SharedPreferencesUtil;
import com.ralmefen.newsapp.util.URLutil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻中心页面
 * 
 */
public class NewCenterPager extends BasePager {
	protected static final String tag = "NewCenterPager";
	@ViewInject(R.id.news_center_fl)
	private FrameLayout news_center_fl;
	private List<String> titleList = new ArrayList<String>();
	private List<BasePager> pagerList = new ArrayList<BasePager>();
	private RelativeLayout lodingframeLayout;
	private ImageView no_wifi;
	private List<String> apptitleList = new ArrayList<String>();
	/**
	 * Set false once a cached body exists; network success leaves it unchanged.
	 */
	private boolean NOWIFI=true;
	
	public NewCenterPager(Context context) {
		super(context);
	}
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.news_center_frame, null);
		lodingframeLayout = (RelativeLayout) view.findViewById(R.id.newspb_loading);
		no_wifi = (ImageView) view.findViewById(R.id.no_wifi);
		no_wifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//重启
				((Activity)context).finish();
	
				 Intent i = ((ContextWrapper)context).getBaseContext().getPackageManager()
			               .getLaunchIntentForPackage( ((ContextWrapper)context).getBaseContext().getPackageName());
			     i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     context.startActivity(i);
			}
		});
		ViewUtils.inject(this, view);
		initTitleBar();
		return view;
	}
	@Override
	public void initData() {
		// The cache key is the request URL, the same key getData saves under. If a cached value
		// exists, a later network failure shows no no_wifi image.
		String result = SharedPreferencesUtil.getStringData(context, HMApi.NEWS_HEAD_CHANNEL, "");
		if (!TextUtils.isEmpty(result)) {
			NOWIFI=false;
			processData(result);
		}
		// With a cached body, processData runs a second time on success, and the pager list is
		// rebuilt again.
		getData();
	}

	private void getData() {
		final String url=HMApi.NEWS_HEAD_CHANNEL;
		requestData(HttpRequest.HttpMethod.GET,url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A body without AppTop is taken as a failure and neither stored nor parsed.
				AppTopBean appTop = null;
				try {
					appTop = new Gson().fromJson(responseInfo.result, AppTopBean.class);
				} catch (JsonSyntaxException e) {
				}
				if (appTop == null || appTop.AppTop == null) {
					// Calls the failure path directly with nulls, so the toast, the hidden overlay
					// and the no_wifi rule are shared with real network errors.
					onFailure(null, null);
					return;
				}
				// Saving only after validation keeps an unusable body from replacing a good cached
				// one.
				SharedPreferencesUtil.saveStringData(context, url, responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络不给力", Toast.LENGTH_LONG).show();
				lodingframeLayout.setVisibility(View.GONE);
				if (NOWIFI) {
					no_wifi.setVisibility(View.VISIBLE);
				}
			}
		});	
	}

	private void processData(String result) {
		Gson gson = new Gson();
		AppTopBean appTop = gson.fromJson(result, AppTopBean.class);
		apptitleList.clear();
		for (int i = 0; i < appTop.AppTop.size(); i++) {
			apptitleList.add(URLutil.getChinese(appTop.AppTop.get(i).n_title));
		}
		//处理数据
		// 使用侧边栏的initMenu()方法，给其设置数据
		((MainActivity) context).getMenuFragment().initMenu(titleList);
		// 准备各个页面的数据
		pagerList.clear();
		pagerList.add(new NewPager(context,appTop,apptitleList));
		pagerList.add(new PicturePager(context));
		pagerList.add(new VotePager(context));
		pagerList.add(new ReportsPager(context));
		pagerList.add(new DataPager(context));
		pagerList.add(new SearchPager(context,apptitleList));
		pagerList.add(new RecommendPager(context));
		pagerList.add(new AudioPager(context));
		// 默认显示首页的数据
		switchPager(0);
		lodingframeLayout.setVisibility(View.GONE);
	}
	/**
	 * Does nothing while titleList is empty; otherwise position indexes both titleList and
	 * pagerList, and each switch calls initData on the page it shows.
	 */
	public void switchPager(int position) {
		if (titleList.size() > 0) {
			txt_title.setText(titleList.get(position));
			news_center_fl.removeAllViews();
			news_center_fl.addView(pagerList.get(position).getRootView());
			// 调用切换好的页面的initData方法
			pagerList.get(position).initData();
			// Only index 1 (图片) shows the extra title-bar button. Every other page hides it.
			if (position == 1) {
				imgbtn_text.setVisibility(View.VISIBLE);
				imgbtn_text.setImageResource(R.drawable.icon_pic_list_type);
				// A new listener is set each time index 1 is shown, replacing the previous one.
				imgbtn_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PicturePager picPager = (PicturePager) pagerList.get(1);
						picPager.switchListViewOrGridView(imgbtn_text);
					}
				});
			} else {
				imgbtn_text.setVisibility(View.GONE);
			}
		}
	}
}
