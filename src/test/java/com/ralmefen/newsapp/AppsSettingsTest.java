/*
 * Robolectric tests of the recommended-app and audio sections of MainActivity and of
 * SettingActivity, run against the local news server from AppTestBase. Screens are reached the way
 * a user would: section switches the centre pager and waits for a text, and click climbs from that
 * text to its ListView row. settings follows the intent fired by the right-side menu. players must
 * be installed before the activity is built, so that every MediaPlayer it creates is recorded.
 * Tests that touch shared state (the server version property, the push preference, the stored
 * theme) either restore it or set it to a known value.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import com.iflytek.cloud.SpeechConstant;
import com.ralmefen.newsapp.util.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * 推荐应用、音频与设置页面
 */
public class AppsSettingsTest extends AppTestBase {
	/**
	 * Robolectric's application; its shadow records the activities the app tries to start.
	 */
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	@Test
	public void recommendedAppDownloadsAndOpensInstaller() throws Exception {
		View root = section(startMain(), 6, "天气通");
		click(root, "天气通");
		// Tapping the row opens a dialog titled with the app's name.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("天气通", shadowOf(d).getTitle().toString());
		TextView progress = root.findViewById(R.id.download_to);
		List<String> seen = new ArrayList<String>();
		// Each text change records the visibility followed by the text. View.VISIBLE is 0, so
		// "0下载进度：0%" means the counter was shown while at 0%.
		progress.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence c, int a, int b, int e) {}
			public void onTextChanged(CharSequence c, int a, int b, int e) {}
			public void afterTextChanged(Editable e) { seen.add(progress.getVisibility() + e.toString()); }
		});
		// In this dialog the negative button is the one that starts the download.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(idleUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
		// 进度从 0% 显示到 100%，完成后收起；安装程序打开下载好的安装包
		assertEquals("0下载进度：0%", seen.get(0));
		assertEquals("0下载进度：100%", seen.get(seen.size() - 1));
		assertEquals(View.GONE, progress.getVisibility());
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("application/vnd.android.package-archive", i.getType());
		// Reading as ISO-8859-1 maps each byte to one char, so this checks for the ZIP signature
		// PK that every APK file begins with.
		assertTrue(new String(Files.readAllBytes(new File(i.getData().getPath()).toPath()), "ISO-8859-1").startsWith("PK"));
	}

	@Test
	public void audioPlaysStopsAndIsReleased() {
		// The hooks must be set before main() so that the new activity's players are captured.
		List<MediaPlayer> players = players();
		ActivityController<MainActivity> c = main();
		View root = section(c.get(), 7, "财经早餐");
		click(root, "财经早餐");
		// 放歌的是音频页面的播放器（先前测试留下的页面也可能建过播放器）；点击不等准备，准备好了才播放
		MediaPlayer mp = players.stream().filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.PREPARING).findFirst().get();
		assertTrue(idleUntil(mp::isPlaying));
		// The track URL is the server address from the property plus the file path.
		assertEquals(DataSource.toDataSource(System.getProperty("newsapp.server") + "/audio/a60001.wav"), shadowOf(mp).getDataSource());
		click(root, "财经早餐");
		// A second click on the playing row stops it at once.
		assertFalse(mp.isPlaying());
		// 点别的再点：换曲
		click(root, "科技周刊");
		assertTrue(idleUntil(mp::isPlaying));
		// The search is limited to the row's parent view, so the label must sit in the same row as
		// the newly chosen title.
		assertTrue("“播放中”应标在这一行", idleUntil(() -> findText((View) findText(root, "科技周刊").getParent(), "播放中") != null));
		c.pause().stop().destroy();
		// Destroying the activity must release its player, which moves the shadow to END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void mainEndingAfterPlayerReleasedDoesNotBreak() {
		List<MediaPlayer> ps = players();
		main().pause().stop().destroy();
		// The last player in the list belongs to the activity just destroyed.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ps.get(ps.size() - 1)).getState());
		// 又一个主页面，页面还没建好就结束：不能再去停已释放的播放器
		Robolectric.buildActivity(MainActivity.class).create().destroy();
	}

	@Test
	public void pushToggleFollowsAndKeepsState() {
		// Turns push on first, so the expected starting label does not depend on earlier tests.
		JPushInterface.resumePush(app);
		SettingActivity s = settings(startMain());
		TextView t = s.findViewById(R.id.jpush_text);
		assertEquals("开启", t.getText().toString());
		s.findViewById(R.id.jpush).performClick();
		assertEquals("关闭", t.getText().toString());
		assertTrue(JPushInterface.isPushStopped(app));
		// The choice is also stored under JPUSH; the default here is true, so reading false proves
		// the value was written.
		assertFalse(CacheUtils.getBoolean(app, "JPUSH", true));
		// 重新打开仍是关闭，再点开启
		s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		t = s.findViewById(R.id.jpush_text);
		assertEquals("关闭", t.getText().toString());
		s.findViewById(R.id.jpush).performClick();
		assertEquals("开启", t.getText().toString());
		assertFalse(JPushInterface.isPushStopped(app));
		assertTrue(CacheUtils.getBoolean(app, "JPUSH", false));
	}

	@Test
	public void themeChoiceColoursEveryScreen() {
		// An index in this array equals the spinner position, as the THEME check below confirms.
		int[] colours = { R.color.white, R.color.BackgroundBrownColor, R.color.BackgrounGreen, R.color.Backgrounpurple, R.color.BackgrounHe };
		ActivityController<MainActivity> c = main();
		SettingActivity s = settings(c.get());
		Spinner sp = s.findViewById(R.id.spinnertheme);
		// The loop runs from the last theme down, so the test ends with position 0 selected and
		// stored.
		for (int i = colours.length - 1; i >= 0; i--) {
			final int want = app.getColor(colours[i]);
			sp.setSelection(i);
			// Waits for the settings scroll view to take the chosen colour before the other
			// screens are checked.
			assertTrue("主题 " + i, idleUntil(() -> bg(s.findViewById(R.id.root_view_scrollView)) == want));
			assertEquals(i, CacheUtils.getInt(app, "THEME", -1));
			// A newly created AboutActivity must pick up the stored theme as soon as setup ends.
			AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
			assertEquals(want, bg(about.findViewById(R.id.relativelayout)));
			// 回到主页面：右侧栏与切换的栏目跟着变
			c.pause().resume();
			// The right-side menu is expected to apply the colour when MainActivity resumes.
			assertEquals(want, bg(c.get().getMenuRightFragment().view));
			// The page shown after switching to section 7 must also use the theme.
			c.get().getHomeFragment().getNewCenterPager().switchPager(7);
			assertEquals(want, bg(((ViewGroup) c.get().findViewById(R.id.news_center_fl)).getChildAt(0)));
		}
	}

	@Test
	public void feedbackEmptyRefusedTextSent() {
		SettingActivity s = settings(startMain());
		s.findViewById(R.id.tickling).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText et = d.findViewById(R.id.et_edit);
		// Input that is only whitespace counts as empty.
		et.setText("   ");
		d.findViewById(R.id.bt_ok).performClick();
		// A plain half-second pause; a refused send must leave the dialog open and show no toast.
		idleUntil(() -> false, 500);
		assertTrue("空的吐槽不该发出", d.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());
		// nanoTime makes the text different on every run.
		et.setText("字太小了" + System.nanoTime());
		d.findViewById(R.id.bt_ok).performClick();
		assertTrue(idleUntil(() -> "感谢您的反馈！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(d.isShowing());
	}

	@Test
	public void versionCheckAndUpdateDownload() {
		SettingActivity s = settings(startMain());
		// 同一版本：点检查更新，版本信息到了之后说已是最新
		assertTrue(idleUntil(() -> {
			s.findViewById(R.id.update).performClick();
			return "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast());
		}));
		// When the versions match, no new-version label is shown.
		assertEquals("", ((TextView) s.findViewById(R.id.update_version)).getText().toString());
		// Sets the server-side version property for the screens built inside the try; the finally
		// clears it so later tests see the default again.
		System.setProperty("newsserver.androidVersion", "9.9");
		try {
			// A new screen is built so that its version request goes out while the property is
			// set.
			final SettingActivity s2 = Robolectric.buildActivity(SettingActivity.class).setup().get();
			assertTrue(idleUntil(() -> "有新版本".equals(((TextView) s2.findViewById(R.id.update_version)).getText().toString())));
			s2.findViewById(R.id.update).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("V9.9", shadowOf(d).getMessage().toString());
			// The positive button starts the update download.
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			assertTrue(idleUntil(() -> ShadowToast.showedToast("正在后台更新app...")));
			// 替身安装包的签名不是本应用的：删掉，不调用安装
			assertTrue(idleUntil(() -> ShadowToast.showedToast("下载失败")));
			assertNull(shadowOf(app).getNextStartedActivity());
			assertFalse(new File(Environment.getExternalStorageDirectory(), "forward9.9.apk").exists());
		} finally {
			System.clearProperty("newsserver.androidVersion");
		}
		// 答复里没有版本号：当作还没拿到版本信息
		answer("first_Loaded", "{}", () -> {
			SettingActivity s3 = Robolectric.buildActivity(SettingActivity.class).setup().get();
			// Gives the empty reply time to land before the click.
			idleUntil(() -> false, 1500);
			s3.findViewById(R.id.update).performClick();
			assertEquals("正在获取版本信息...", ShadowToast.getTextOfLatestToast());
		});
	}

	/** 图片、推荐、音频栏目：连不上时收起加载圈并告知 */
	@Test
	public void listPagesOffline() {
		MainActivity main = startMain();
		for (int i : new int[] {1, 6, 7}) {
			// Clears the previous toast so an old one cannot satisfy the wait.
			ShadowToast.reset();
			offline(() -> {
				main.getHomeFragment().getNewCenterPager().switchPager(i);
				// Child 0 of news_center_fl is the page just switched to.
				View page = ((ViewGroup) main.findViewById(R.id.news_center_fl)).getChildAt(0);
				assertTrue(idleUntil(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast())));
				assertEquals(View.GONE, page.findViewById(R.id.newspb_loading).getVisibility());
			});
		}
	}

	@Test
	public void clearCacheHelpAndVoiceUsedByReadAloud() throws Exception {
		MainActivity main = startMain();
		SettingActivity s = settings(main);
		File junk = new File(app.getCacheDir(), "junk.tmp");
		// A 4 KB file of zero bytes that the clear button must remove.
		Files.write(junk.toPath(), new byte[4096]);
		s.findViewById(R.id.clear).performClick();
		assertFalse(junk.exists());
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// 使用帮助
		s.findViewById(R.id.use_help).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
		assertNotNull(findText(about.getWindow().getDecorView(), "使用帮助"));
		// 选发音人“凯瑟琳”，读新闻时用它
		s.findViewById(R.id.Speech_choose).performClick();
		// Item 2 is the third entry in the voice list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ViewGroup news = (ViewGroup) ((ViewGroup) main.findViewById(R.id.news_center_fl)).getChildAt(0);
		// Clicks every direct child with id top in the shown page, which is how reading is started
		// here.
		for (int k = 0; k < news.getChildCount(); k++) {
			if (news.getChildAt(k).getId() == R.id.top) {
				news.getChildAt(k).performClick();
			}
		}
		// Reaches the first pager's speech object by reflection; field looks only at fields
		// declared on the object's own class.
		Object tts = ((com.ralmefen.newsapp.base.BasePager) field(main.getHomeFragment().getNewCenterPager(), "pagerList", List.class).get(0)).mSpeechUtils.mTts;
		// The chosen voice must appear in the TTS parameters under VOICE_NAME.
		assertTrue(idleUntil(() -> "catherine".equals(field(tts, "mParams", Map.class).get(SpeechConstant.VOICE_NAME))));
	}

	/** 切到某个栏目，等列表里出现这段文字 */
	private static View section(MainActivity main, int index, String text) {
		main.getHomeFragment().getNewCenterPager().switchPager(index);
		View root = main.getWindow().getDecorView();
		assertTrue(idleUntil(() -> findText(root, text) != null));
		return root;
	}

	/** 点列表中显示这段文字的一行 */
	private static void click(View root, String text) {
		View v = findText(root, text);
		// findText must have found a view, and one of its ancestors must be a ListView, or this
		// loop cannot end normally.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		ListView lv = (ListView) v.getParent();
		// The position comes from the list itself, so header rows are counted correctly.
		int pos = lv.getPositionForView(v);
		lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
	}

	/** 从右侧栏的设置按钮打开设置页面 */
	private SettingActivity settings(MainActivity main) {
		main.getMenuRightFragment().view.findViewById(R.id.setting_btn).performClick();
		// Robolectric only records the start; the test builds the SettingActivity itself from the
		// recorded intent.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	private static ActivityController<MainActivity> main() {
		// Returns the controller rather than the activity so that tests can drive pause, stop and
		// destroy.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		View root = c.get().getWindow().getDecorView();
		assertTrue(idleUntil(() -> root.findViewById(R.id.tv_title) != null, 15000));
		return c;
	}

	/** 记下新建的播放器；像真机一样，释放后再用就抛异常；任何地址都可播放 */
	private static List<MediaPlayer> players() {
		List<MediaPlayer> list = new ArrayList<MediaPlayer>();
		// Every data source reports a 600000 ms duration and no preparation delay, so any URL can
		// be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.setCreateListener((p, sh) -> {
			sh.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			// The list fills from the create listener, in creation order.
			list.add(p);
		});
		return list;
	}

	private static int bg(View v) {
		// Throws ClassCastException unless the background is a plain ColorDrawable.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name, Class<T> type) {
		try {
			// getDeclaredField sees only the runtime class, not its superclasses; reflection
			// failures become AssertionError so the test fails.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
