/*
 * A splash screen fades in, then checks the server for a newer app version before opening
 * MainActivity. After the fade, it sends a version request that carries a cached token and the
 * screen resolution. The reply may supply a startup image, which is shown for 3 seconds and can be
 * tapped to open a link. The reply also decides whether to show an update dialog or go straight to
 * the main page. An 8-second Timer runs as a fallback. Every route ends in mainUI, which cancels
 * that timer and uses isFinishing() so the main page is opened only once.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.ralmefen.newsapp.bean.AppVersionBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.DownAPKService;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.SystemUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class WelcomeUI extends Activity implements Animation.AnimationListener {
	private String serverUrl;
	private RelativeLayout rootView;
	private ImageView rl_welcome;
	private String androidVersion;
	public static boolean isForeground = false;
	public static final String IS_OPEN_MAIN_PAGER = "IS_OPEN_MAIN_PAGER";// 记录是否第一次进入应用程序
	private String versionName;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Starts as an empty bean and is replaced by the parsed reply, which can be null. The click
	 * listener reads startupPicLinkUrl from it only after picLoaded is true.
	 */
	private AppVersionBean appVersionBean = new AppVersionBean();
	public Timer timer;
	/**
	 * Set to false when the 8-second timer fires. It is checked after the startup image loads so
	 * the 3-second hold is not scheduled after the timeout has already navigated away.
	 */
	boolean beforeTimeout = true;
	/**
	 * Set to true once the startup image is displayed; it gates the click-through to the linked
	 * page.
	 */
	boolean picLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		MobclickAgent.updateOnlineConfig(this);
		// If the lookup throws, versionName stays null, so any non-null server version compares
		// unequal in yesOrOn and the update dialog is shown.
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {

		}
		// The timer starts before init so the fallback covers the fade animation, the network
		// request and the image load.
		startTimer();
		init();
	}

	/**
	 * 8秒后直接跳入主页面
	 */
	public void startTimer() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				// 计时线程上不碰界面：回到主线程再进入主页面
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						beforeTimeout = false;
						mainUI();
					}
				});
			}
		};

		// This is a one-shot fallback after 8000 ms. It matters when a successful reply parses to
		// null, because that path cancels nothing and leaves this timer to open the main page.
		timer.schedule(timerTask, 8000);
	}

	private void checkVersion() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// If no token is cached, an empty QZToken header is still sent.
		String token = "";
		if (!TextUtils.isEmpty(CacheUtils.getString(this, "QZToken", ""))) {
			token = CacheUtils.getString(this, "QZToken", "");
		}
		params.addHeader("QZToken", token);
		// The resolution is sent as "widthxheight", for example "1080x1920".
		int[] res = SystemUtils.getResolution();// 所取的手机分辨率
		// Requests time out after 3 seconds, and any failure goes straight to the main page
		// without a version prompt.
		httpUtils.configTimeout(3000);
		httpUtils.configDefaultHttpCacheExpiry(3 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, HMApi.get_AppVersion(res[0] + "x" + res[1]), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						mainUI();
					}

					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						// The server may return a token; the first header's trimmed value is
						// cached for the next request.
						Header[] headers = stringResponseInfo.getHeaders("QZToken");
						if (headers != null && headers.length > 0) {
							CacheUtils.putString(WelcomeUI.this, "QZToken", headers[0].getValue().trim());
						}
						appVersionBean = GsonUtils.json2Bean(stringResponseInfo.result, AppVersionBean.class);
						if (appVersionBean != null) {
							androidVersion = appVersionBean.AndroidVersion;
							serverUrl = appVersionBean.AndroidServerUrl;
							// With no startup image the version comparison runs at once; otherwise
							// it runs after the image has been shown for 3 seconds.
							if (TextUtils.isEmpty(appVersionBean.startupPic)) {
								yesOrOn(androidVersion);
							} else {
								loding_GG(appVersionBean.startupPic, androidVersion);
							}
						}
					}
				});
	}

	protected void loding_GG(String url, final String androidVersion) {
		BitmapUtils photoUtils = new BitmapUtils(this);
		// If the image fails to load, the bundled welcome drawable is used as the fallback image.
		photoUtils.configDefaultLoadFailedImage(R.drawable.welcome);
		photoUtils.configDefaultConnectTimeout(2000);
		photoUtils.configDefaultCacheExpiry(2000);
		photoUtils.display(rl_welcome, url, new BitmapLoadCallBack<View>() {

			@Override
			public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				picLoaded = true;
				rl_welcome.setBackgroundDrawable(new BitmapDrawable(bitmap));
				// The timer is cancelled because the 3-second hold now drives navigation.
				timer.cancel();
				// If the timer already fired, mainUI has finished the activity and no hold is
				// scheduled.
				if (beforeTimeout) {
					// 启动图停留 3 秒（不占住主线程，图才画得出、点得动）再往下走；点过图（已 finish）就不再往下走
					rl_welcome.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								yesOrOn(androidVersion);
							}
						}
					}, 3000);
				}
			}

			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
				// A failed image skips the version prompt and opens the main page.
				timer.cancel();
				mainUI();
			}

		});
	}

	public void yesOrOn(String androidVersion) {
		// 8 秒计时已进入主页面（本页已 finish）就不再问更新
		if (isFinishing()) {
			return;
		}
		// The strings are compared exactly, so "1.2" against "1.2.0" counts as a new version and
		// shows the dialog.
		if (androidVersion.equals(versionName)) {
			timer.cancel();
			mainUI();
		} else {
			timer.cancel();
			dialog();
		}
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("有新版本");
		builder.setMessage("V" + androidVersion);
		// The back key and outside touches do not dismiss the dialog, so the user has to choose
		// update or ignore.
		builder.setCancelable(false);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mainUI();
			}
		});
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadapk();
			}
		});
		builder.setNegativeButton("忽略", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mainUI();
			}
		});
		builder.show();
	}

	private void mainUI() {
		// The timer is cancelled first so it cannot fire again after navigation.
		timer.cancel();
		// 计时与版本答复都会走到这里：只进入主页面一次
		if (isFinishing()) {
			return;
		}
		// The first visit writes the flag as true; both branches still open MainActivity.
		boolean isOpenMainPager = CacheUtils.getBoolean(this, IS_OPEN_MAIN_PAGER, false);
		Intent intent = new Intent();
		if (isOpenMainPager) {

			intent.setClass(this, MainActivity.class);
		} else {
			CacheUtils.putBoolean(this, IS_OPEN_MAIN_PAGER, true);
			intent.setClass(this, MainActivity.class);

		}
		startActivity(intent);
		finish();
	}

	private void init() {
		rootView = (RelativeLayout) findViewById(R.id.rl_welcome_root);
		rl_welcome = (ImageView) findViewById(R.id.rl_welcome);
		// A tap opens the link only after the image has loaded and a link URL exists. Finishing
		// here also stops the 3-second hold, because that hold checks isFinishing().
		rl_welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (picLoaded) {
					if (!TextUtils.isEmpty(appVersionBean.startupPicLinkUrl)) {
						Intent intent = new Intent();
						intent.putExtra("url", appVersionBean.startupPicLinkUrl);
						intent.putExtra("main", true);
						intent.setClass(WelcomeUI.this, NewDetailActivity.class);
						startActivity(intent);
						timer.cancel();
						finish();
					}
				}
			}
		});
		AlphaAnimation alphaAnima = new AlphaAnimation(0.0f, 1.0f);// 透明动画
		alphaAnima.setDuration(1000);// 动画持续时间
		// With fill-after set, the root view stays fully opaque when the fade ends instead of
		// snapping back to transparent.
		alphaAnima.setFillAfter(true);// 当动画结束时控件停留在结束位置
		// 动画特效合集
		AnimationSet setAnima = new AnimationSet(false);

		setAnima.addAnimation(alphaAnima);
		// onAnimationEnd starts checkVersion, so the network request begins only after the
		// 1-second fade.
		setAnima.setAnimationListener(this);// 给动画设置监听
		rootView.startAnimation(setAnima);

	}

	// 下载app
	private void downloadapk() {
		Intent intent = new Intent(WelcomeUI.this, DownAPKService.class);
		intent.putExtra("apk_url", serverUrl);
		intent.putExtra("apk_Version", androidVersion);
		// The APK download runs in DownAPKService while this screen moves on to the main page.
		startService(intent);
		mainUI();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		checkVersion();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips the Activity's default key handling for keys
		// pressed on this screen.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is notified of resume and pause in step with the Activity lifecycle.
		JPushInterface.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}
}
