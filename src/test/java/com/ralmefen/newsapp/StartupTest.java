/*
 * Checks the launch path and the main screen under Robolectric. next() polls the shadow
 * application for the Intent of the next started screen, is() checks its target, and dialog()
 * waits for the latest alert. Server answers are steered with newsserver.* system properties set
 * around a test and cleared in finally, or with answer() and offline() blocks from the base class,
 * so later tests see the default server again. Services are built from the Intent the app started,
 * so their extras are the app's own.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.DownAPKService;
import com.ralmefen.newsapp.util.HMApi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动（闪屏与版本检查）、主页面与菜单、网页。
 * 版本答复在 HttpUtils 内存里按地址缓存 3 秒，改服务端版本或断网的测试各用一个屏幕尺寸（地址里带分辨率）。
 */
public class StartupTest extends AppTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	private static WelcomeUI welcome() {
		return Robolectric.buildActivity(WelcomeUI.class).setup().get();
	}

	/** 推进主线程直到打开了新页面，返回它的 Intent */
	private Intent next(long ms) {
		Intent[] n = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so each call consumes exactly one
		// started screen.
		assertTrue("没有打开新页面", idleUntil(() -> (n[0] = shadowOf(app).getNextStartedActivity()) != null, ms));
		return n[0];
	}

	private static void is(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	private static AlertDialog dialog() {
		// Waits up to 15 s because the dialog comes only after the server's version answer.
		assertTrue("没有对话框", idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	// 同版本：淡入后询问版本，存下 QZToken，不问更新直接进入主页面
	@Test
	public void sameVersionOpensMain() {
		WelcomeUI w = welcome();
		is(MainActivity.class, next(15000));
		assertTrue(w.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A non-empty QZToken shows the version answer was handled and stored.
		assertFalse(CacheUtils.getString(app, "QZToken", "").isEmpty());
	}

	// 新版本：“有新版本”对话框；更新 → 下载服务（下载安装包、调用安装）并进入主页面；忽略 → 主页面
	@Test
	@Config(qualifiers = "w331dp-h571dp")
	public void newVersionUpdateOrIgnore() throws Exception {
		// A server version that differs from the app's brings up the update dialog.
		System.setProperty("newsserver.androidVersion", "9.9");
		try {
			welcome();
			AlertDialog d = dialog();
			assertEquals("有新版本", shadowOf(d).getTitle());
			assertEquals("V9.9", shadowOf(d).getMessage());
			// Update both starts the download service with the new version and opens the main
			// screen.
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			is(MainActivity.class, next(5000));
			Intent svc = shadowOf(app).getNextStartedService();
			is(DownAPKService.class, svc);
			assertEquals("9.9", svc.getStringExtra("apk_Version"));

			ServiceController<DownAPKService> s = Robolectric.buildService(DownAPKService.class, svc).create();
			File apk = new File(Environment.getExternalStorageDirectory(), "forward9.9.apk");
			// 替身安装包不是真的 APK：登记它与本应用同包同签名
			PackageManager pm = app.getPackageManager();
			// The same Signature array goes on the installed package and on the archive, so both
			// sides match.
			Signature[] sig = { new Signature("0a0b") };
			shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = sig;
			PackageInfo pi = new PackageInfo();
			pi.packageName = app.getPackageName();
			pi.signatures = sig;
			shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), pi);
			// Registration happens before startCommand so the downloaded file is seen as this
			// app's own package.
			s.startCommand(0, 1);
			// 下载可能在 startCommand 推进主线程时就已完成
			assertTrue(ShadowToast.showedToast("正在后台更新app..."));
			Intent install = next(10000);
			assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			// The downloaded archive's README must name 9.9, showing the requested version was
			// fetched.
			try (ZipFile z = new ZipFile(apk)) {
				assertTrue(new String(z.getInputStream(z.getEntry("README.txt")).readAllBytes(), StandardCharsets.UTF_8).contains("9.9"));
			}

			// Clearing the shadow's dialog record makes dialog() wait for the new dialog instead
			// of returning the old one.
			ShadowAlertDialog.reset();
			welcome();
			dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			is(MainActivity.class, next(5000));
			assertNull(shadowOf(app).getNextStartedService());
		} finally {
			System.clearProperty("newsserver.androidVersion");
		}
	}

	// 下载服务：下载来的安装包不是本应用签名的，删掉，不调用安装
	@Test
	public void apkServiceRefusesForeignPackage() {
		Intent svc = new Intent(app, DownAPKService.class).putExtra("apk_url", HMApi.FW_BASE_URL + "/apk/newsapp.apk")
				.putExtra("apk_Version", "9.8");
		// Here no package info is registered for the archive, so it does not match the app and is
		// deleted without an install Intent.
		DownAPKService s = Robolectric.buildService(DownAPKService.class, svc).create().startCommand(0, 1).get();
		assertTrue(idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "forward9.8.apk").exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// 启动图：显示在屏幕上并停留；点它打开链接（NewDetailActivity），主页面不在背后另开；关掉网页才进入主页面
	@Test
	@Config(qualifiers = "w332dp-h572dp")
	public void startupPictureOpensLink() {
		System.setProperty("newsserver.startupPic", "pic/startup_t1.png");
		try {
			WelcomeUI w = welcome();
			// picLoaded is polled on the WelcomeUI instance until the startup picture has arrived.
			assertTrue("启动图没有加载", idleUntil(() -> w.picLoaded, 15000));
			ImageView pic = (ImageView) w.findViewById(R.id.rl_welcome);
			// 启动图是背景，上面不能另有图片盖着
			assertTrue(pic.getBackground() instanceof BitmapDrawable);
			assertNull("启动图被盖住了", pic.getDrawable());
			assertNull("启动图没有停留", shadowOf(app).getNextStartedActivity());
			pic.performClick();
			Intent link = next(2000);
			is(NewDetailActivity.class, link);
			assertTrue(link.getStringExtra("url").endsWith("/page/promo"));
			// Four seconds outruns the 3-second stay, so a timer left running would have started
			// the main screen by now.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertNull("点图后又打开了主页面", shadowOf(app).getNextStartedActivity());

			ActivityController<NewDetailActivity> c = Robolectric.buildActivity(NewDetailActivity.class, link).setup();
			c.get().findViewById(R.id.imgbtn_left_back).performClick();
			// A back click then the full pause, stop and destroy sequence; only after that is the
			// main screen expected.
			c.pause().stop().destroy();
			is(MainActivity.class, next(2000));

			// 不点：停留 3 秒后进入主页面
			WelcomeUI w2 = welcome();
			assertTrue(idleUntil(() -> w2.picLoaded, 15000));
			// Exactly 3 s of looper time is enough for the stay to end on its own.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			is(MainActivity.class, shadowOf(app).getNextStartedActivity());
		} finally {
			System.clearProperty("newsserver.startupPic");
		}
	}

	// 没有答复（断网）：不等 8 秒计时，直接进入主页面，不问更新，也没有 QZToken
	@Test
	@Config(qualifiers = "w333dp-h573dp")
	public void noAnswerOpensMain() {
		offline(() -> {
			welcome();
			// 5 s is well under the 8-second timer, so the main screen must come from the failed
			// answer itself.
			is(MainActivity.class, next(5000));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			assertEquals("", CacheUtils.getString(app, "QZToken", ""));
		});
	}

	// 主页面：频道做成标签并以请求地址为键缓存；左侧菜单列出栏目，点选切换页面与标题；标题栏按钮打开左右侧栏
	@Test
	public void mainScreenAndMenus() {
		MainActivity main = startMain();
		View root = main.getWindow().getDecorView();
		// texts reads the tab labels. Each channel's cached entry starts with its label followed
		// by '&'-separated fields, as the entry seeded in the offline test shows.
		assertEquals(Arrays.asList("头条", "财经", "科技", "体育", "文化", "汽车", "健康"), texts(root.findViewById(R.id.indicator)));
		assertTrue(CacheUtils.getString(app, HMApi.NEWS_HEAD_CHANNEL, "").contains("文化&"));

		SlidingMenu sm = main.getSlidingMenu();
		// The left title-bar button opens the main menu; choosing item 1 closes it and sets the
		// page title.
		root.findViewById(R.id.imgbtn_left).performClick();
		assertTrue(sm.isMenuShowing());
		ListView menu = (ListView) main.getMenuFragment().view.findViewById(R.id.lv_menu_news_center);
		String[] items = new String[menu.getAdapter().getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = (String) menu.getAdapter().getItem(i);
		}
		assertEquals(Arrays.asList("新闻", "图片", "调查", "报告", "数据", "搜索", "推荐", "音频"), Arrays.asList(items));
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		assertEquals("图片", main.getHomeFragment().getNewCenterPager().txt_title.getText().toString());
		assertFalse(sm.isMenuShowing());

		// top_head_photo opens the secondary, right-hand menu.
		root.findViewById(R.id.top_head_photo).performClick();
		assertTrue(sm.isSecondaryMenuShowing());
	}

	// 断网：没有缓存时“网络不给力”并显示 no_wifi（点它重启应用）；有缓存时照样显示缓存的频道，不显示 no_wifi
	@Test
	public void channelsOfflineFromCache() {
		offline(() -> {
			View root = mainOffline();
			View noWifi = root.findViewById(R.id.no_wifi);
			assertEquals(View.VISIBLE, noWifi.getVisibility());
			// no_wifi restarts at WelcomeUI.
			noWifi.performClick();
			is(WelcomeUI.class, shadowOf(app).getNextStartedActivity());

			// Seeding the cache with one channel makes the offline main screen show just that tab.
			CacheUtils.putString(app, HMApi.NEWS_HEAD_CHANNEL, "{\"AppTop\":[{\"n_title\":\"离线频道&L&100&Focus_100\"}]}");
			root = mainOffline();
			assertEquals(Collections.singletonList("离线频道"), texts(root.findViewById(R.id.indicator)));
			assertEquals(View.GONE, root.findViewById(R.id.no_wifi).getVisibility());
		});
	}

	// 频道答复是空的：当作连不上，不存下它，也不崩
	@Test
	public void emptyChannelAnswerNotKept() {
		String kept = CacheUtils.getString(app, HMApi.NEWS_HEAD_CHANNEL, "");
		// The value read before is compared after, so an empty answer must not overwrite the
		// cache.
		answer(HMApi.NEWS_HEAD_CHANNEL, "", () -> mainOffline());
		assertEquals(kept, CacheUtils.getString(app, HMApi.NEWS_HEAD_CHANNEL, ""));
	}

	private View mainOffline() {
		// Reset first so a toast from an earlier screen cannot satisfy the wait below.
		ShadowToast.reset();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(idleUntil(() -> ShadowToast.showedToast("网络不给力")));
		return main.getWindow().getDecorView();
	}

	// 网页：载入给定的地址，载完遮罩消失；关掉时不另开主页面
	@Test
	public void webPageLoadsUrl() {
		String url = HMApi.FW_BASE_URL + "/page/promo";
		ActivityController<NewDetailActivity> c = Robolectric.buildActivity(NewDetailActivity.class,
				new Intent(app, NewDetailActivity.class).putExtra("url", url)).setup();
		WebView wv = (WebView) c.get().findViewById(R.id.news_detail_wv);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		// The shadow WebView only records the URL, so the page-finished callback is invoked by
		// hand to hide the loading mask.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
		assertEquals(View.GONE, c.get().findViewById(R.id.loading_view).getVisibility());
		c.get().findViewById(R.id.imgbtn_left_back).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// Opened directly with a URL, the page starts nothing when closed.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
