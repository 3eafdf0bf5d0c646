/*
 * Robolectric tests of the news channels in MainActivity, the news detail screen and reading news
 * aloud, run against the local news server. Channel pages are taken from the centre ViewPager's
 * adapter, and lists are measured in data rows with header and footer removed. Each item click is
 * followed through next, which waits for the intent the app tried to start. Comment and share
 * counts are checked against the server itself, through an HTTP request for comment counts and by
 * reading the server's shares list by reflection. Tests that need a logged-in user write the same
 * preferences a login writes.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.AppListBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.pager.NewCenterItemPager;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.URLutil;
import com.ralmefen.newsapp.view.LoadMoreListView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zrc.widget.ZrcListView;

/** 新闻频道列表、新闻详情（正文、评论、菜单）、读新闻 */
public class NewsTest extends AppTestBase {
	/**
	 * Title of the first headline item and of the first carousel entry.
	 */
	private static final String HEAD1 = "央行下调存款准备金率0.5个百分点";

	/** 第 i 个频道页 */
	private static NewCenterItemPager tab(MainActivity m, int i) {
		ViewPager vp = (ViewPager) m.findViewById(R.id.pager);
		// Casts the item the adapter returns for index i to the channel page type.
		return (NewCenterItemPager) ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(i);
	}

	private static int rows(ListView lv) {
		// Counts data rows only; for example, a count of 14 with one header and one footer gives
		// 12.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 等到应用启动下一个页面 */
	private static Intent next() {
		Intent[] in = new Intent[1];
		// A one-slot array lets the condition keep the intent it took from the queue.
		assertTrue("没有打开新页面", idleUntil(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		return in[0];
	}

	private static boolean toast(String s) {
		return s.equals(ShadowToast.getTextOfLatestToast());
	}

	/** 点头条列表第 pos 行，打开详情页 */
	private static DetailsActivity openDetail(int pos) {
		MainActivity m = startMain();
		ZrcListView lv = tab(m, 0).getLv_item_news();
		assertTrue(idleUntil(() -> rows(lv) >= 12 && lv.getHeaderViewsCount() == 1));
		// The view may be null. Position 0 is the header, so pos 6 is the sixth news item.
		lv.performItemClick(null, pos, 0);
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, next()).setup().get();
		// The article is ready once the WebView has received loadDataWithBaseURL.
		assertTrue("正文没有显示", idleUntil(() -> shadowOf(d.webView).getLastLoadDataWithBaseURL() != null));
		return d;
	}

	private static String gid(DetailsActivity d) {
		return ((NewsContent) d.getIntent().getSerializableExtra("INFOS")).n_gid;
	}

	/** 服务端的评论数（它的回答） */
	private static int serverCount(String gid) throws Exception {
		// Asks the server directly, not through the app. The whole reply is read with the \A
		// delimiter and only its digits are kept, so a reply holding 13 among other characters
		// gives 13.
		try (Scanner s = new Scanner(new URL(HMApi.getCOMMENT_COUNT(gid)).openStream(), "UTF-8")) {
			return Integer.parseInt(s.useDelimiter("\\A").next().replaceAll("\\D", ""));
		}
	}

	/** 像 LoginActivity 那样记下种子用户 */
	private static void login() {
		CacheUtils.putBoolean(RuntimeEnvironment.getApplication(), "IS_LOGIN", true);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "USER_USID", "1001");
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "USER_NAME", "新闻爱好者");
	}

	/** 输入并点“发表” */
	private static void send(DetailsActivity d, String text) {
		((TextView) d.findViewById(R.id.user_comment)).setText(text);
		d.findViewById(R.id.user_comment_send).performClick();
	}

	@Test
	public void channelList() {
		MainActivity m = startMain();
		ZrcListView lv = tab(m, 0).getLv_item_news();
		// 轮播头在轮播图的回答到后才加进列表
		ViewGroup[] head = new ViewGroup[1];
		// Both the 12 first-page rows and a filled carousel must exist; head[0] keeps the carousel
		// that was found.
		assertTrue(idleUntil(() -> rows(lv) == 12 && (head[0] = (ViewGroup) lv.findViewById(R.id.top_news_viewpager)) != null
				&& head[0].getChildCount() > 0));
		ViewGroup box = head[0];
		// 轮播：头条的 4 条焦点新闻，标题显示第一条，点图片打开详情
		assertEquals(1, lv.getHeaderViewsCount());
		assertEquals(HEAD1, ((TextView) lv.findViewById(R.id.top_news_title)).getText().toString());
		ViewPager roll = (ViewPager) box.getChildAt(0);
		// Four focus items; each page view is obtained through the adapter so that its image can
		// be clicked.
		assertEquals(4, roll.getAdapter().getCount());
		((View) roll.getAdapter().instantiateItem(roll, 0)).findViewById(R.id.image).performClick();
		Intent in = next();
		assertEquals(DetailsActivity.class.getName(), in.getComponent().getClassName());
		// The first carousel item opens news 10001.
		assertEquals("10001", ((NewsContent) in.getSerializableExtra("INFOS")).n_gid);
		// 不去动它：几秒后自己翻到第二页，点它打开第二条
		assertTrue("轮播没有自己翻页", idleUntil(() -> roll.getCurrentItem() == 1));
		// The title follows the page shown.
		assertEquals("国产大飞机完成首次试飞", ((TextView) lv.findViewById(R.id.top_news_title)).getText().toString());
		((View) roll.getAdapter().instantiateItem(roll, 1)).findViewById(R.id.image).performClick();
		assertEquals("10002", ((NewsContent) next().getSerializableExtra("INFOS")).n_gid);
		// 列表第一页 12 条，最新的在前
		assertEquals(HEAD1, ((AppListBean) lv.getItemAtPosition(1)).getN_title());
		assertNotNull(findText(lv, HEAD1));
		// 滑到底加载第二页（头条共 17 条）
		lv.setSelection(lv.getCount() - 1);
		// The second page adds 5 rows, for 17 in all; up to 15 s is allowed.
		assertTrue("没有加载更多", idleUntil(() -> rows(lv) == 17, 15000));
		// A pause so that any further load started by the scroll can settle.
		idleUntil(() -> false, 2000);
		// 点图集打开 ImageShowActivity，点新闻打开 DetailsActivity
		for (int i = 1; i < lv.getCount(); i++) {
			// Every data row is checked; image-set rows must open ImageShowActivity with the set's
			// title.
			AppListBean b = (AppListBean) lv.getItemAtPosition(i);
			if ("images".equals(b.getN_type())) {
				lv.performItemClick(null, i, 0);
				in = next();
				assertEquals(ImageShowActivity.class.getName(), in.getComponent().getClassName());
				assertEquals("图集：城市马拉松精彩瞬间", in.getStringExtra("TITLE"));
			}
		}
		// Checks the last intent seen, which came from an image set only if the loop met such a
		// row.
		assertNotNull("列表里没有图集", in.getStringExtra("TITLE"));
		// Position 2 is the second headline.
		lv.performItemClick(null, 2, 0);
		in = next();
		assertEquals(DetailsActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("国产大飞机完成首次试飞", in.getStringExtra("TITLE"));
		// 下拉刷新：重新从第一页开始
		lv.refresh();
		assertTrue("刷新没有换回第一页", idleUntil(() -> rows(lv) == 12, 15000));
	}

	/** 翻过最后一页：不添也不重复，到第 25 页停下并提示 */
	@Test
	public void pagingEnd() {
		MainActivity m = startMain();
		ZrcListView lv = tab(m, 1).getLv_item_news();
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(1);
		assertTrue(idleUntil(() -> rows(lv) == 12 && lv.getHeaderViewsCount() == 1));
		assertTrue("没有到头", idleUntil(() -> {
			// Scrolls to the end on each pass until the end-of-list toast shows; 90 s covers
			// paging through to the last page.
			lv.setSelection(lv.getCount() - 1);
			return toast("木有了亲");
		}, 90000));
		// A pause so that a late page cannot add rows after the count.
		idleUntil(() -> false, 3000);
		HashSet<String> ids = new HashSet<String>();
		// Starting at position 1 skips the header.
		for (int i = 1; i < lv.getCount(); i++) {
			ids.add(((AppListBean) lv.getItemAtPosition(i)).getN_gid());
		}
		assertEquals(16, rows(lv));
		// 16 distinct gids in 16 rows means nothing was added twice.
		assertEquals(16, ids.size());
	}

	/** 网址拼接与频道标题拆分 */
	@Test
	public void urls() {
		MainActivity m = startMain();
		// Channel list URLs end in the page number and then the page size 12; the headline channel
		// uses its own path.
		assertEquals(HMApi.FW_BASE_URL + "/IOSNews.svc/News/headlines/2/12", tab(m, 0).getListURL(2));
		assertEquals(HMApi.FW_BASE_URL + "/IOSNews.svc/News/t/487/3/12", tab(m, 1).getListURL(3));
		// Comment page URLs end in the page number and then the page size 10.
		assertEquals(HMApi.FW_BASE_URL + "/IOSNews.svc/comment/allComments_new/10001/2/10", HMApi.getCOMMENT_NET_FRIEND("10001", 2));
		// Fields are split on &; the getters return the first, third and fourth.
		String t = "财经&L&487&Focus_487";
		assertEquals("财经", URLutil.getChinese(t));
		assertEquals("487", URLutil.getNumber(t));
		assertEquals("Focus_487", URLutil.getCMS(t));
	}

	@Test
	public void newsDetail() throws Exception {
		DetailsActivity d = openDetail(6);
		String gid = gid(d);
		// Position 6 opens news 10006.
		assertEquals("10006", gid);
		assertTrue(shadowOf(d.webView).getLastLoadDataWithBaseURL().data.contains("量子通信干线正式开通"));
		// 登录后发表评论：评论数增加，评论列表里有它
		login();
		String text = "好消息" + System.nanoTime();
		send(d, text);
		assertTrue(idleUntil(() -> toast("评论成功")));
		TextView count = (TextView) d.findViewById(R.id.btn_comment_count);
		// Read from the server after the send succeeds, so the label must match the server's own
		// count.
		int n = serverCount(gid);
		assertTrue(idleUntil(() -> count.getText().toString().equals(n + "条评论")));
		// The count button switches the screen to the comment list.
		count.performClick();
		ListView list = (ListView) d.findViewById(R.id.comment_net_friend_list);
		assertTrue("评论列表里没有刚发的评论", idleUntil(() -> findText(list, text) != null));
		// 菜单：字体大小轮换
		d.findViewById(R.id.imgbtn_text).performClick();
		View menu = d.menuWindow.getContentView();
		menu.findViewById(R.id.pop_layout_text).performClick();
		// Each tap on the text item moves to the next zoom size: 100, then 200.
		assertEquals(100, d.settings.getTextZoom());
		menu.findViewById(R.id.pop_layout_text).performClick();
		assertEquals(200, d.settings.getTextZoom());
		// 语音播放
		menu.findViewById(R.id.pop_layout_listen).performClick();
		assertEquals("暂停播放", ((TextView) menu.findViewById(R.id.pop_layout_listen_button)).getText().toString());
		// Starting speech relabels the button and closes the menu.
		assertFalse(d.menuWindow.isShowing());
		// 分享：服务端记下了这次分享
		int before = shares(gid);
		d.findViewById(R.id.imgbtn_text).performClick();
		d.menuWindow.getContentView().findViewById(R.id.pop_layout_share).performClick();
		assertTrue("分享没有记到服务端", idleUntil(() -> shares(gid) == before + 1));
	}

	/** 服务端记下的这条新闻、种子用户的分享数 */
	@SuppressWarnings("unchecked")
	private static int shares(String gid) {
		try {
			// Reads the server's private shares list by reflection. The loop counts entries whose
			// n_gid is this news and whose vl_userId is the seeded user 1001.
			Field f = NewsServer.class.getDeclaredField("shares");
			f.setAccessible(true);
			int n = 0;
			synchronized (server) {
				for (Map<String, String> s : (List<Map<String, String>>) f.get(server)) {
					n += gid.equals(s.get("n_gid")) && "1001".equals(s.get("vl_userId")) ? 1 : 0;
				}
			}
			return n;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 评论一页 10 条，翻到底说“没有更多”，总数与服务端一致 */
	@Test
	public void commentPaging() throws Exception {
		DetailsActivity d = openDetail(8);
		login();
		TextView input = (TextView) d.findViewById(R.id.user_comment);
		// Eleven comments give more than one page of 10.
		for (int i = 0; i < 11; i++) {
			send(d, "第" + i + "条" + System.nanoTime());
			// An emptied input means the send succeeded before the next one starts.
			assertTrue(idleUntil(() -> input.getText().length() == 0));
		}
		int total = serverCount(gid(d));
		d.findViewById(R.id.btn_comment_count).performClick();
		LoadMoreListView list = (LoadMoreListView) d.findViewById(R.id.comment_net_friend_list);
		assertTrue(idleUntil(() -> list.getAdapter() != null && rows(list) == 10));
		// The last comment sent (i = 10) appears on the first page.
		assertNotNull(findText(list, "第10条"));
		ShadowToast.reset();
		// Loads one page after another until the no-more toast appears; the page < 10 check stops
		// a list that never ends.
		for (int page = 2; !toast("没有更多评论了亲！"); page++) {
			assertTrue("评论翻页不止", page < 10);
			// Rows expected after this page; for example, a total of 23 gives 20 after page 2 and
			// 23 after page 3.
			int want = Math.min(total, page * 10);
			list.setSelection(list.getCount() - 1);
			idleUntil(() -> false, 200);
			// After the jump to the end, an idle scroll state is reported by hand to trigger
			// loading the next page.
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// && binds first, so the condition holds when the row count reached want or the
			// no-more toast appeared.
			assertTrue(idleUntil(() -> rows(list) == want && list.getCount() > 0 || toast("没有更多评论了亲！")));
		}
		assertEquals(total, rows(list));
	}

	/** 没登录不能评论（去登录页），空评论不发 */
	@Test
	public void commentRules() throws Exception {
		DetailsActivity d = openDetail(3);
		int n = serverCount(gid(d));
		// No login happens first, so the send is expected to be refused with the login prompt.
		send(d, "没登录" + System.nanoTime());
		assertTrue(idleUntil(() -> toast("登录了才能吐槽哦亲！")));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		login();
		send(d, "   ");
		assertTrue(idleUntil(() -> toast("先说两句吧亲！")));
		idleUntil(() -> false, 500);
		// Neither refused send changed the server's count.
		assertEquals(n, serverCount(gid(d)));
	}

	@Test
	public void readAloud() {
		MainActivity m = startMain();
		View root = m.getWindow().getDecorView();
		TextView read = (TextView) findText(root, "读");
		assertEquals("读", read.getText().toString());
		// The scrolling banner shows what is being read.
		TextView said = (TextView) root.findViewById(R.id.alwaysmarquee_text);
		View pause = root.findViewById(R.id.alwaysmarquee_image);
		// 头条一篇接一篇地读
		read.performClick();
		assertTrue(idleUntil(() -> said.getText().toString().contains(HEAD1)));
		assertEquals("停", read.getText().toString());
		// Reading moves on to the second headline by itself.
		assertTrue(idleUntil(() -> said.getText().toString().contains("国产大飞机完成首次试飞")));
		// 暂停：停在这一篇；继续：读下一篇
		pause.performClick();
		idleUntil(() -> false, 2000);
		// Still on the same title after two seconds of pause.
		assertTrue(said.getText().toString().contains("国产大飞机完成首次试飞"));
		pause.performClick();
		assertTrue(idleUntil(() -> said.getText().toString().contains("国足世预赛主场两球取胜")));
		// 换到“科技”：从它的第一篇重新读
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(2);
		// Waits up to 15 s for either title to show, then requires the first one.
		assertTrue(idleUntil(() -> said.getText().toString().matches(".*(国产大飞机|故宫博物院).*"), 15000));
		assertTrue(said.getText().toString().contains("国产大飞机完成首次试飞"));
		// 停：回到“读”，不再往下读
		read.performClick();
		assertEquals("读", read.getText().toString());
		// Stopping also hides the banner.
		assertEquals(View.GONE, root.findViewById(R.id.top_alwaysmarquee).getVisibility());
		String last = said.getText().toString();
		idleUntil(() -> false, 2000);
		assertEquals(last, said.getText().toString());
		// 暂停着停下，再读：点一下暂停就停在这一篇
		read.performClick();
		// Reading starts again; waits until a later article is reached.
		assertTrue(idleUntil(() -> said.getText().toString().contains("量子通信干线正式开通")));
		pause.performClick();
		read.performClick();
		read.performClick();
		// The new run reaches this title again.
		assertTrue(idleUntil(() -> said.getText().toString().contains("国产大飞机完成首次试飞")));
		pause.performClick();
		idleUntil(() -> false, 2000);
		assertTrue(said.getText().toString().contains("国产大飞机完成首次试飞"));
		// 换标签后 3 秒内停下：不会自己又读起来
		read.performClick();
		read.performClick();
		assertTrue(idleUntil(() -> said.getText().toString().contains("国产大飞机完成首次试飞")));
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(1);
		// Stops within 3 s of the tab change.
		read.performClick();
		last = said.getText().toString();
		// Waits four seconds, longer than that window, and expects no new text.
		idleUntil(() -> false, 4000);
		assertEquals(last, said.getText().toString());
		assertEquals("读", read.getText().toString());
	}

	/** 读新闻：正文为空的篇目跳过；读到列表为空时停下，回到“读” */
	@Test
	public void readAloudSkipsEmptyAndEnds() {
		View root = startMain().getWindow().getDecorView();
		TextView read = (TextView) findText(root, "读");
		// Every detail request gets an empty object, so no article has a body to read.
		answer(HMApi.NEWS_DETAILS, "{}", () -> {
			read.performClick();
			// Reading ends by itself and the button goes back to its read label within 15 s.
			assertTrue(idleUntil(() -> read.getVisibility() == View.VISIBLE && "读".equals(read.getText().toString()), 15000));
			assertEquals(View.GONE, root.findViewById(R.id.top_alwaysmarquee).getVisibility());
		});
	}

	/** 轮播请求连不上：只再试几次，不一直重发 */
	@Test
	public void carouselFailureNotRetriedForever() {
		// Requests whose URL contains the carousel path fail; every other request still works.
		int hits = answer("/NewsCates/Focus_", null, () -> {
			startMain();
			idleUntil(() -> false, 3000);
		});
		// hits counts proxy selections for carousel URLs during 3 s of waiting; fewer than 30
		// shows that retries stop.
		assertTrue("轮播请求发了 " + hits + " 次", hits < 30);
	}
}
