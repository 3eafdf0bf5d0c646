/*
 * Shows one web page whose URL arrives in the "url" intent extra, with a fixed title, a back
 * button and a loading overlay that disappears once the page finishes. When the activity is
 * launched with the "main" extra set to true, destroying it starts MainActivity and stores the
 * IS_OPEN_MAIN_PAGER flag in the cache. onResume and onPause report the screen to MobclickAgent
 * analytics.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.umeng.analytics.MobclickAgent;

public class NewDetailActivity extends Activity {
	private WebView webView;
	private TextView txt_title;
	private WebSettings settings;
	private boolean main;
	/**
	 * Cache key for the flag recording that MainActivity has been started from this screen.
	 */
	public static final String IS_OPEN_MAIN_PAGER="IS_OPEN_MAIN_PAGER";

	private FrameLayout loading_view;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both branches start MainActivity; the stored flag changes only the first time, from
		// false to true.
		if (main) {
			boolean isOpenMainPager = CacheUtils.getBoolean(this,
					IS_OPEN_MAIN_PAGER, false);
			Intent intent = new Intent();
			if (isOpenMainPager) {
				intent.setClass(NewDetailActivity.this, MainActivity.class);
			} else {
				CacheUtils.putBoolean(NewDetailActivity.this, IS_OPEN_MAIN_PAGER,true);
				intent.setClass(NewDetailActivity.this, MainActivity.class);
			}
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent tIntent = getIntent();
		String url = tIntent.getStringExtra("url");
		main = tIntent.getBooleanExtra("main", false);
		this.setContentView(R.layout.act_news_detail);
		webView = (WebView) findViewById(R.id.news_detail_wv);
		webView.setBackgroundColor(ThemeUtil.Tdefault());
		loading_view = (FrameLayout) findViewById(R.id.loading_view);
		title();
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The overlay is hidden on the first finished load and is never shown again.
				loading_view.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		settings = webView.getSettings();
	}

	// 更改标题栏
	public void title() {
		TextView texttitle = (TextView) findViewById(R.id.txt_title);
		texttitle.setText("示例新闻");
		ImageButton imgbtn_text = (ImageButton) findViewById(R.id.imgbtn_text);
		imgbtn_text.setVisibility(View.GONE);
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent pairs this call with the one in onPause to time the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
