/*
 * Robolectric tests of the gallery and survey sections. They cover opening an image set or a vote
 * from its list, paging and downloading pictures, voting with checks on counts and percentages,
 * commenting, sharing, and the speech-recognition dialog. The usual path is section, which
 * switches the centre pager and waits for the list, then a click on row 1 past the header, then
 * follow, which builds the activity from the intent the app tried to start. counts reads a
 * question's totals back from the screen and checks them, and vote results are compared as the
 * strings counts returns. Failed and unusual replies come from AppTestBase's answer and offline.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.SpeechUtils;
import com.ralmefen.newsapp.view.NumberProgressBar;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 图片、调查投票与语音输入对话框 */
public class GalleryVoteTest extends AppTestBase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 切换到第 i 个栏目，等列表出现 */
	private static ListView section(MainActivity main, int i) {
		main.getHomeFragment().getNewCenterPager().switchPager(i);
		ViewGroup fl = main.findViewById(R.id.news_center_fl);
		// Child 0 of news_center_fl is the current page; more than one item is needed because
		// position 0 is the header.
		ListView lv = fl.getChildAt(0).findViewById(R.id.lv_item_news);
		assertTrue("列表没有出现", idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
		return lv;
	}

	/** 下一个启动的页面须是 cls */
	private static Intent next(Class<?> cls) {
		Intent[] n = new Intent[1];
		// A one-slot array lets the lambda pass the captured intent out. The wait ends on the
		// first started activity, which must then be cls.
		assertTrue("没有打开新页面", idleUntil(() -> (n[0] = shadowOf(app()).getNextStartedActivity()) != null));
		assertEquals(cls.getName(), n[0].getComponent().getClassName());
		return n[0];
	}

	private static <T extends Activity> T follow(Class<T> cls) {
		// Builds the activity from the captured intent so that its extras reach it.
		return Robolectric.buildActivity(cls, next(cls)).setup().get();
	}

	private static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** 打开第一个图集（春日花海，4 张） */
	private static ImageShowActivity openGallery() {
		ListView lv = section(startMain(), 1);
		// Row 1 is the first item after the header.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		ImageShowActivity a = follow(ImageShowActivity.class);
		// The page counter 1/4 shows that the set has loaded.
		assertTrue(idleUntil(() -> findText(root(a), "1/4") != null));
		return a;
	}

	/** 打开第一个调查，投票用新的 QZToken（一台新设备） */
	private static VoteActivity openVote() {
		// nanoTime keeps each token distinct, so earlier votes in the same JVM do not count
		// against it.
		CacheUtils.putString(app(), "QZToken", "t3-" + System.nanoTime());
		ListView lv = section(startMain(), 2);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		VoteActivity v = follow(VoteActivity.class);
		assertTrue(idleUntil(() -> findText(root(v), "人参与") != null));
		return v;
	}

	private static String counts(VoteActivity v) {
		return counts(v, 0);
	}

	/** 投票页第 q 题所示的人数，并核对每个选项的百分比 = 人数/总人数（千分位四舍五入后取整） */
	private static String counts(VoteActivity v, int q) {
		View question = ((ViewGroup) v.findViewById(R.id.layout_vote)).getChildAt(1 + q);// 第 0 个是正文
		ListView ol = question.findViewById(R.id.vote_ListView);
		String all = texts(question).toString();
		// The question text holds (N人参与); N is the total used for every option below.
		Matcher m = Pattern.compile("\\((\\d+)人参与\\)").matcher(all);
		assertTrue(all, m.find());
		int total = Integer.parseInt(m.group(1)), sum = 0;
		StringBuilder sb = new StringBuilder(m.group());
		for (int i = 0; i < ol.getChildCount(); i++) {
			View row = ol.getChildAt(i);
			// Each option's checkbox label holds its own count as (n人).
			Matcher r = Pattern.compile("\\((\\d+)人\\)").matcher(((TextView) row.findViewById(R.id.vite_checkBox)).getText());
			assertTrue(r.find());
			int a = Integer.parseInt(r.group(1));
			sum += a;
			sb.append(r.group());
			// The percentage is rounded to tenths and then cut to a whole number. For 3 of 7:
			// 1000*3/7 = 428.57, which rounds to 429, and 429/10 gives 42.
			assertEquals("第" + i + "项百分比", Math.round(1000.0 * a / total) / 10,
					((NumberProgressBar) row.findViewById(R.id.vite_progressBar)).getProgress());
		}
		assertEquals("选项人数之和 = 参与人数", total, sum);
		// The result joins the matched pieces, for example (7人参与)(3人)(2人)(2人), so two calls can be
		// compared as strings.
		return sb.toString();
	}

	private static void vote(VoteActivity v, int i, String toast) {
		ListView ol = v.findViewById(R.id.vote_ListView);
		// Resets first so a toast from an earlier step cannot match.
		ShadowToast.reset();
		ol.performItemClick(ol.getChildAt(i), i, i);
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// The wait's result is not checked; this assert reports the actual toast when it differs.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void login() {
		// The same preferences a login writes, with the seeded user id 1001.
		CacheUtils.putBoolean(app(), "IS_LOGIN", true);
		CacheUtils.putString(app(), "USER_USID", "1001");
		CacheUtils.putString(app(), "USER_NAME", "新闻爱好者");
	}

	private static void send(Activity a, String text, String toast) {
		ShadowToast.reset();
		((EditText) a.findViewById(R.id.user_comment)).setText(text);
		a.findViewById(R.id.user_comment_send).performClick();
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** 登录后发表评论，评论按钮打开只看评论的详情页能看到它；分享带上分享地址 */
	private static void commentAndShare(Activity a, String gid) {
		login();
		String text = "t3评论" + System.nanoTime();
		send(a, text, "评论成功");
		// A successful send clears the input.
		assertEquals("", ((EditText) a.findViewById(R.id.user_comment)).getText().toString());
		a.findViewById(R.id.btn_comment_count).performClick();
		DetailsActivity d = follow(DetailsActivity.class);
		assertTrue("评论列表里没有新评论", idleUntil(() -> findText(root(d), text) != null));
		assertNotNull(findText(root(d), "评论"));
		a.findViewById(R.id.imgbtn_text).performClick();
		// The share entry is in the popup opened by the menu button.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_layout_share).performClick();
		// The text handed to the UMeng share service must end with the share path for this gid.
		assertTrue(UMServiceFactory.getUMSocialService("com.umeng.share").shareContent.endsWith("/share/" + gid));
	}

	private static void download(ImageShowActivity a, String name, String toast) {
		ShadowToast.reset();
		a.findViewById(R.id.download).performClick();
		idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// The picture must land in the public DCIM folder under the given name, and it must not be
		// empty.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name).length() > 0);
	}

	/** 图片栏目：列表/宫格切换，图集页码与说明，下载（进度），评论，分享 */
	@Test
	public void gallery() {
		MainActivity main = startMain();
		ListView lv = section(main, 1);
		assertEquals(1 + 3, lv.getAdapter().getCount());// 头布局 + 3 个图集
		View btn = main.getHomeFragment().getNewCenterPager().imgbtn_text;
		btn.performClick();
		// In grid mode items go two per row: 3 sets need 2 rows, plus the header.
		assertEquals("宫格每行两个", 1 + 2, lv.getAdapter().getCount());
		// Row views are built lazily, so this waits until the first grid row shows both titles.
		assertTrue(idleUntil(() -> lv.getChildCount() > 1 && texts(lv.getChildAt(1)).size() == 2));
		// 点宫格第一行右边一格：第二个图集
		String title = texts(lv.getChildAt(1)).get(1);
		((ViewGroup) lv.getChildAt(1)).getChildAt(1).performClick();
		ImageShowActivity g = follow(ImageShowActivity.class);
		// Only "1/" is matched because this set's page count is not fixed here.
		assertTrue(idleUntil(() -> findText(root(g), "1/") != null));
		assertNotNull(findText(root(g), title));
		// Switches back to list mode, one row per set.
		btn.performClick();
		assertEquals(1 + 3, lv.getAdapter().getCount());

		ImageShowActivity a = openGallery();
		assertNotNull(findText(root(a), "油菜花田一望无际"));
		// The first picture of set 20001 is saved as p20001-1.png.
		download(a, "p20001-1.png", "亲！下载成功，图片在相册哦！");
		TextView progress = a.findViewById(R.id.download_number);
		// The counter ends at 100% and is then hidden.
		assertEquals("100%", progress.getText().toString());
		assertEquals(View.GONE, progress.getVisibility());
		commentAndShare(a, "20001");
	}

	/** 图集翻页：n/N 与说明跟着页走，下载的是当前页，重复下载被告知 */
	@Test
	public void galleryPages() {
		ImageShowActivity a = openGallery();
		ViewPager pager = a.findViewById(R.id.image_pager);
		String[] caps = {"油菜花田一望无际", "桃花竞相开放", "樱花大道游人如织", "郁金香园色彩缤纷"};
		// Pages are visited out of order, so each caption is checked against its own index.
		for (int i : new int[] {1, 3, 2, 0}) {
			pager.setCurrentItem(i);
			assertTrue(idleUntil(() -> findText(root(a), (i + 1) + "/4") != null));
			assertNotNull(caps[i], findText(root(a), caps[i]));
		}
		// Index 2 is the third picture, hence -3 in the file name.
		pager.setCurrentItem(2);
		download(a, "p20001-3.png", "亲！下载成功，图片在相册哦！");
		// A second download of the same page is refused with the already-downloaded toast, and the
		// file stays in place.
		download(a, "p20001-3.png", "这图下载过了亲！");
	}

	/** 调查栏目：选项人数与百分比，投票计入所点的题与选项，评论按钮、评论、分享，正文图片打开看图 */
	@Test
	public void vote() {
		VoteActivity v = openVote();
		assertNotNull(findText(root(v), "你每天花多少时间看新闻？"));
		// Both questions are read before voting.
		String before = counts(v), second = counts(v, 1);
		assertNotNull(findText(root(v), "你最常用什么看新闻？"));
		vote(v, 0, "投票成功，谢谢参与！");
		// 第一题的参与人数与第一个选项各多一，第二题不变；重开页面（服务端所计）也是这样
		String[] n = before.split("\\D+");
		// Splitting on non-digits leaves an empty first piece, because the string opens with "(".
		// So n[1] is the total and n[2] to n[4] are the three options. For example,
		// (7人参与)(3人)(2人)(2人) becomes (8人参与)(4人)(2人)(2人).
		String after = "(" + (Integer.parseInt(n[1]) + 1) + "人参与)(" + (Integer.parseInt(n[2]) + 1) + "人)(" + n[3] + "人)(" + n[4] + "人)";
		assertEquals(after, counts(v));
		assertEquals(second, counts(v, 1));
		// A fresh screen with a new token reads the counts again from the server.
		VoteActivity again = openVote();
		assertEquals(after, counts(again));
		assertEquals(second, counts(again, 1));
		// The body WebView is child 0. Its imagelistner bridge is called directly, as the page's
		// script would call it, to open the image viewer.
		WebView wv = (WebView) ((ViewGroup) v.findViewById(R.id.layout_vote)).getChildAt(0);
		((VoteActivity.JavascriptInterface) shadowOf(wv).getJavascriptInterface("imagelistner")).openImage("");
		ImageShow is = follow(ImageShow.class);
		// The vote's album has one picture.
		assertNotNull(findText(root(is), "1/1"));
		commentAndShare(v, "30001");
	}

	/** 一票只算一次：再投被拒（服务端的话），人数与百分比不变；重开页面人数只多一 */
	@Test
	public void voteCountsOnce() {
		VoteActivity v = openVote();
		// Only the total of the first question is needed here.
		Matcher m = Pattern.compile("\\((\\d+)人参与").matcher(counts(v));
		assertTrue(m.find());
		int total = Integer.parseInt(m.group(1));
		vote(v, 1, "投票成功，谢谢参与！");
		String after = counts(v);
		assertTrue(after, after.startsWith("(" + (total + 1) + "人参与)"));
		// Another option in the same question is refused, and the counts on screen must stay as
		// they were.
		vote(v, 2, "您已经投过票了");
		assertEquals(after, counts(v));
		VoteActivity again = openVote();
		// The server counted the first vote only.
		assertTrue(counts(again).startsWith("(" + (total + 1) + "人参与)"));
	}

	/** 评论：未登录去登录页，空评论不发 */
	@Test
	public void commentRefused() {
		// Each entry opens its own MainActivity and detail screen.
		for (Activity a : new Activity[] {openVote(), openGallery()}) {
			// While logged out, sending must lead to LoginActivity.
			CacheUtils.putBoolean(app(), "IS_LOGIN", false);
			send(a, "想说两句", "登录了才能吐槽哦亲！");
			next(LoginActivity.class);
			login();
			send(a, "   ", "先说两句吧亲！");
			// A blank comment starts no activity.
			assertNull(shadowOf(app()).getNextStartedActivity());
		}
	}

	/** 图集：答复里没有图片时留着加载框，连不上时收起加载框并告知 */
	@Test
	public void galleryEmptyOrOffline() {
		ListView lv = section(startMain(), 1);
		// Only detail requests get an empty contents list; list requests still reach the server.
		answer(HMApi.NEWS_DETAILS, "{\"contents\":[]}", () -> {
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			ImageShowActivity a = follow(ImageShowActivity.class);
			idleUntil(() -> false, 1500);
			// With no pictures the loading spinner stays up.
			assertEquals(View.VISIBLE, a.findViewById(R.id.newspb_loading).getVisibility());
		});
		openOffline(lv, ImageShowActivity.class);
	}

	/** 调查：没有相册时点正文图片不打开看图；连不上时收起加载框并告知 */
	@Test
	public void voteWithoutImagesOrOffline() {
		ListView lv = section(startMain(), 2);
		// The content has an img tag but the imgs list is empty, so there is no album to show.
		answer(HMApi.VOTE, "{\"contents\":[{\"nc_content\":\"<img src='a.png'>\"}],\"imgs\":[],\"votes\":[],\"vitems\":[]}", () -> {
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			VoteActivity v = follow(VoteActivity.class);
			// Loading ends once the reply has been handled.
			assertTrue(idleUntil(() -> v.findViewById(R.id.newspb_loading).getVisibility() == View.GONE));
			WebView wv = (WebView) ((ViewGroup) v.findViewById(R.id.layout_vote)).getChildAt(0);
			((VoteActivity.JavascriptInterface) shadowOf(wv).getJavascriptInterface("imagelistner")).openImage("");
			// With an empty album the bridge call starts no activity.
			assertNull(shadowOf(app()).getNextStartedActivity());
		});
		openOffline(lv, VoteActivity.class);
	}

	/** 连不上时打开第一条：加载框收起并告知 */
	private static void openOffline(ListView lv, Class<? extends Activity> cls) {
		// Every request fails while the detail screen is being opened.
		offline(() -> {
			lv.performItemClick(lv.getChildAt(1), 1, 1);
			Activity a = follow(cls);
			assertTrue(idleUntil(() -> a.findViewById(R.id.newspb_loading).getVisibility() == View.GONE));
			assertEquals("网络不给力，请稍后再试！", ShadowToast.getTextOfLatestToast());
		});
	}

	/** 语音输入：显示识别对话框（替身） */
	@Test
	public void voiceDialog() {
		MainActivity main = startMain();
		new SpeechUtils().showListenVoiceDialog(main, null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof RecognizerDialog);
		assertTrue(d.isShowing());
		// The prompt text must be visible in the dialog's window.
		assertNotNull(findText(d.getWindow().getDecorView(), "请说话"));
	}
}
