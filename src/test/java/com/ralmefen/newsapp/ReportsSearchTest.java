/*
 * Exercises the report, data and news search sections of the main screen through the real chain of
 * screens. A section is switched in, a keyword is typed and searched, and each following screen is
 * built from the Intent the previous one started, so extras flow as in the app. List helpers count
 * rows without header views, scroll to the end to load the next page and fake a pull-down drag to
 * refresh. Order tests compare the total on the order screen with the payment page the server
 * returns. Offline and canned-answer blocks from the base class drive the failure paths.
 */
package com.ralmefen.newsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.ReportsBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.view.RefreshListView;
import com.ralmefen.newsapp.view.StellarMap;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 报告（搜索、分类、详情、下单）、数据搜索、新闻搜索
 */
public class ReportsSearchTest extends AppTestBase {

	// 切到第 i 个栏目，返回屏幕
	private static View section(MainActivity m, int i) {
		// Index 3 is reports, 4 is data and 5 is news search. The decor view is returned so
		// lookups reach whichever page is now shown.
		m.getHomeFragment().getNewCenterPager().switchPager(i);
		return m.getWindow().getDecorView();
	}

	// 输入关键字并点“搜索”
	private static void search(View root, String key) {
		((TextView) root.findViewById(R.id.report_edit)).setText(key);
		root.findViewById(R.id.report_text).performClick();
	}

	// 等到打开的下一个界面
	private static Intent started(Class<?> cls) {
		// The one-element array lets the polled lambda hand back the Intent.
		// getNextStartedActivity removes what it returns, so each call consumes one started
		// screen.
		Intent[] it = new Intent[1];
		assertTrue(cls.getSimpleName() + " 没有打开",
				idleUntil(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		assertEquals(cls.getName(), it[0].getComponent().getClassName());
		return it[0];
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// Building from the captured Intent carries its extras, such as the keyword or the chosen
		// report, into the new activity.
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	// 列表条数（去掉头部）
	private static int rows(ListView lv) {
		// A null adapter counts as 0 so callers can poll before data arrives; 16 adapter items
		// with one header view give 15 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	private static void waitRows(ListView lv, int n) {
		assertTrue("应有 " + n + " 条，实有 " + rows(lv), idleUntil(() -> rows(lv) == n));
	}

	// 滑到底部，加载下一页
	private static void more(ListView lv) {
		// The last item must be laid out as visible before the idle scroll state is delivered by
		// hand, since that delivery is what loads the next page.
		lv.setSelection(lv.getCount() - 1);
		idleUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		((RefreshListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	// 在列表顶部下拉，刷新
	private static void pull(ListView lv) {
		// Drags from y=10 down to y=1000 and releases, the pull-to-refresh motion.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String get(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	// 报告详情 → 下单界面，等赠品载入
	private static OrderActivity order(ShowReportActivity show) {
		show.findViewById(R.id.report_buy).performClick();
		OrderActivity o = open(OrderActivity.class);
		// Gift names load after the screen opens, so callers get the order screen only once the
		// first gift label has arrived.
		assertTrue(idleUntil(() -> text(o, R.id.checkBoxgift1).equals("赠送一年期行业月报")));
		return o;
	}

	private static void fill(Activity o, String... v) {
		// Order of fields: company, address, contact, phone. Only the first v.length are set and
		// the rest keep their text.
		int[] ids = { R.id.buy_invoiceTitle, R.id.buy_address, R.id.user, R.id.buy_phone };
		for (int i = 0; i < v.length; i++) {
			((TextView) o.findViewById(ids[i])).setText(v[i]);
		}
	}

	@Test
	public void reportSearchDetailOrder() throws Exception {
		View root = section(startMain(), 3);
		search(root, "中国");
		ReportsActivity list = open(ReportsActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_item_news);
		// The first page holds 15 of the 17 results; more() fetches the last 2.
		waitRows(lv, 15);
		assertEquals("共找到相关研究报告17个", text(list, R.id.text_count));
		more(lv);
		waitRows(lv, 17);
		// 第一条（position 1）打开详情
		lv.performItemClick(null, 1, 1);
		ShowReportActivity show = open(ShowReportActivity.class);
		assertEquals("2016年中国光伏行业研究报告", text(show, R.id.report_titile));
		assertEquals("中文版全价:7300  电子版:7000  印刷版:7100", text(show, R.id.report_price));
		ListView cat = (ListView) show.findViewById(R.id.listView_catalog);
		ListView chart = (ListView) show.findViewById(R.id.listView_chart);
		// Catalog and chart replies arrive asynchronously; non-null adapters mark both as handled.
		assertTrue("目录没有载入", idleUntil(() -> cat.getAdapter() != null && chart.getAdapter() != null));
		assertEquals(3, cat.getAdapter().getCount());
		// 收起/展开摘要、目录
		show.findViewById(R.id.open_summary).performClick();
		// open_summary toggles: the first click hides the summary and the second shows it again.
		assertEquals(View.GONE, show.findViewById(R.id.summary_text).getVisibility());
		show.findViewById(R.id.open_summary).performClick();
		assertEquals(View.VISIBLE, show.findViewById(R.id.summary_text).getVisibility());
		show.findViewById(R.id.open_catalog).performClick();
		assertEquals(View.GONE, cat.getVisibility());
		// 电话、咨询
		show.findViewById(R.id.phone1).performClick();
		// The dial Intent is queued during the click, so it is read without waiting.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		show.findViewById(R.id.report_consult).performClick();
		assertNotNull(started(NewDetailActivity.class).getStringExtra("url"));
		// 下单：填必填项提交，打开支付页
		OrderActivity o = order(show);
		// 7300 is the full-price edition for quantity 1 with no gift ticked.
		assertEquals("总金额：￥7300", text(o, R.id.money_count));
		fill(o, "前瞻公司" + System.nanoTime(), "北京市海淀区", "张三", "13800138000");
		o.findViewById(R.id.order_post).performClick();
		String pay = started(NewDetailActivity.class).getStringExtra("url");
		assertEquals("订单已提交，请尽快支付", toast());
		// The payment page body must repeat the same 7300 the screen showed.
		assertTrue(get(pay).contains("金额：￥7300"));
	}

	@Test
	public void orderTotalAndRequiredFields() throws Exception {
		// 分类“能源”进入列表
		View root = section(startMain(), 3);
		ListView cats = (ListView) root.findViewById(R.id.report_list);
		// This category list has no header, so position 0 is its first entry.
		cats.performItemClick(null, 0, 0);
		ReportsActivity list = open(ReportsActivity.class);
		assertEquals("能源", text(list, R.id.txt_title));
		ListView lv = (ListView) list.findViewById(R.id.lv_item_news);
		waitRows(lv, 5);
		lv.performItemClick(null, 1, 1);
		OrderActivity o = order(open(ShowReportActivity.class));
		// 总额 = 版本单价 × 数量 + 勾选的赠品
		o.findViewById(R.id.number_add).performClick();
		assertEquals("总金额：￥14600", text(o, R.id.money_count));
		((Spinner) o.findViewById(R.id.spinnerCityStatic)).setSelection(1);
		assertTrue(idleUntil(() -> text(o, R.id.money_count).equals("总金额：￥14000")));
		((CheckBox) o.findViewById(R.id.checkBoxgift1)).performClick();
		((CheckBox) o.findViewById(R.id.checkBoxgift2)).performClick();
		assertEquals("总金额：￥14700", text(o, R.id.money_count));
		((CheckBox) o.findViewById(R.id.checkBoxgift1)).performClick();
		// Two cuts from 2 stop at 1: the quantity does not go below one.
		o.findViewById(R.id.number_cut).performClick();
		o.findViewById(R.id.number_cut).performClick();
		assertEquals("1", text(o, R.id.number_n));
		assertEquals("总金额：￥7500", text(o, R.id.money_count));
		// 必填项依次检查，手机号须正确
		String[] want = { "请填写公司名称", "请填写联系地址", "请填写联系人", "请填写联系电话", "请填写正确手机号码！" };
		String[] vals = { "公司" + System.nanoTime(), "上海", "李四", "123" };
		// Iteration i fills only the first i fields. So i = 0 leaves the company empty, and i = 4
		// fills all four with the too-short phone 123. Each refusal shows its toast and starts no
		// screen.
		for (int i = 0; i < want.length; i++) {
			fill(o, java.util.Arrays.copyOf(vals, i));
			o.findViewById(R.id.order_post).performClick();
			assertEquals(want[i], toast());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		fill(o, vals[0], vals[1], vals[2], "13900139000");
		o.findViewById(R.id.order_post).performClick();
		// 服务端算出的金额与界面一致
		assertTrue(get(started(NewDetailActivity.class).getStringExtra("url")).contains("金额：￥7500"));
	}

	// 报告、数据与新闻搜索的列表：连不上时收起加载框并告知
	@Test
	public void listsOffline() {
		MainActivity m = startMain();
		for (int n = 3; n <= 5; n++) {
			final int i = n;
			View root = section(m, i);
			ShadowToast.reset();
			offline(() -> {
				search(root, "中国");
				// News search shows its results on the main screen inside news_center_fl, while
				// reports and data open their own activity.
				View page = i == 5 ? ((ViewGroup) m.findViewById(R.id.news_center_fl)).getChildAt(0)
						: i == 3 ? open(ReportsActivity.class).getWindow().getDecorView() : open(DataActivity.class).getWindow().getDecorView();
				assertTrue(idleUntil(() -> "网络不给力".equals(toast())));
				assertEquals(View.GONE, page.findViewById(R.id.newspb_loading).getVisibility());
			});
		}
	}

	// 下拉刷新失败：刷新收起，之后仍能加载更多；没有标题的数据列表下拉刷新不崩
	@Test
	public void refreshFailures() {
		search(section(startMain(), 3), "中国");
		ReportsActivity list = open(ReportsActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_item_news);
		waitRows(lv, 15);
		ShadowToast.reset();
		offline(() -> {
			pull(lv);
			assertTrue(idleUntil(() -> "网络不给力".equals(toast())));
		});
		more(lv);
		assertTrue(idleUntil(() -> rows(lv) > 15));
		// Built without an Intent, so it has no title extra; the check is only that the pull does
		// not throw.
		DataActivity d = Robolectric.buildActivity(DataActivity.class).setup().get();
		pull((ListView) d.findViewById(R.id.lv_item_news));
	}

	// 价格为空的报告：详情与下单按 0 计，目录答复为空不崩；只有一个赠品时不显示第二个；赠品取不到也能提交
	@Test
	public void reportWithoutPricesOrGifts() {
		// An inner-class Report needs an outer ReportsBean instance; its price fields stay unset.
		ReportsBean.Report r = new ReportsBean().new Report();
		r.r_gid = "40001";
		r.r_title = "无价报告";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowReportActivity.class).putExtra("report", r);
		answer(HMApi.REPORTS_catalog, "", () -> {
			ShowReportActivity show = Robolectric.buildActivity(ShowReportActivity.class, i).setup().get();
			// The condition never holds, so this only runs the looper for 1500 ms while the empty
			// catalog reply is handled.
			idleUntil(() -> false, 1500);
			assertEquals("中文版全价:0  电子版:0  印刷版:0", text(show, R.id.report_price));
			show.findViewById(R.id.report_buy).performClick();
			answer(HMApi.REPORTS_GIFT, "[{\"giftName\":\"赠送一年期行业月报\",\"giftPrice\":\"20\"}]", () -> {
				OrderActivity o = open(OrderActivity.class);
				assertTrue(idleUntil(() -> text(o, R.id.checkBoxgift1).equals("赠送一年期行业月报")));
				assertEquals(View.GONE, o.findViewById(R.id.checkBoxgift2).getVisibility());
				assertEquals("总金额：￥0", text(o, R.id.money_count));
			});
			// This second order screen is opened offline: gifts cannot load, yet submitting still
			// reaches the required-field check.
			show.findViewById(R.id.report_buy).performClick();
			offline(() -> {
				OrderActivity o = open(OrderActivity.class);
				assertTrue(idleUntil(() -> "网络状况不佳".equals(toast())));
				assertEquals(View.GONE, o.findViewById(R.id.checkBoxgift1).getVisibility());
				o.findViewById(R.id.order_post).performClick();
				assertEquals("请填写公司名称", toast());
			});
		});
	}

	@Test
	public void dataSearch() {
		MainActivity m = startMain();
		View root = section(m, 4);
		ListView hot = (ListView) root.findViewById(R.id.report_list);
		waitRows(hot, 6);
		assertNotNull(findText(root, "国内生产总值"));
		hot.performItemClick(null, 0, 0);
		assertEquals("国内生产总值", started(DataActivity.class).getStringExtra("title"));
		search(root, "月");
		DataActivity d = open(DataActivity.class);
		assertEquals("月", text(d, R.id.txt_title));
		ListView lv = (ListView) d.findViewById(R.id.lv_item_news);
		// The first page holds 10 of 16 results; more() fetches the other 6.
		waitRows(lv, 10);
		assertEquals("本次搜索共找到16条数据", text(d, R.id.text_count));
		more(lv);
		waitRows(lv, 16);
		lv.performItemClick(null, 1, 1);
		assertTrue(started(NewDetailActivity.class).getStringExtra("url").matches("http://.*/xdata/\\d+"));
	}

	@Test
	public void dataFiltersReachServer() {
		search(section(startMain(), 4), "价格");
		DataActivity d = open(DataActivity.class);
		ListView lv = (ListView) d.findViewById(R.id.lv_item_news);
		waitRows(lv, 5);
		ViewGroup cv = (ViewGroup) d.findViewById(R.id.category);
		// 行：分类、周期；第 0 个按钮是“全部”，只清本行的条件；每次的条数都显示出来
		int[][] clicks = { { 0, 3 }, { 1, 2 }, { 0, 0 }, { 1, 5 }, { 0, 3 }, { 1, 0 } };// 行业经济、月、全部、日、行业经济、全部
		// Clicks are {row, button}, with row 0 for category and row 1 for period, and each row's
		// first child holds the buttons. Expected counts: category alone gives 1 and adding a
		// period gives 0. Clearing the category leaves the period, 3, and another period gives 1.
		// The category again gives 0, and clearing the period leaves the category alone, 1.
		int[] want = { 1, 0, 3, 1, 0, 1 };
		for (int i = 0; i < clicks.length; i++) {
			ViewGroup g = (ViewGroup) ((ViewGroup) cv.getChildAt(clicks[i][0])).getChildAt(0);
			g.getChildAt(clicks[i][1]).performClick();
			String count = "本次搜索共找到" + want[i] + "条数据";
			// The count text can lag the click, so it is awaited before the assert.
			idleUntil(() -> count.equals(text(d, R.id.text_count)));
			assertEquals(count, text(d, R.id.text_count));
			waitRows(lv, want[i]);
		}
		assertEquals("钢材价格指数（周）", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title)).getText());
	}

	@Test
	public void newsSearch() {
		MainActivity m = startMain();
		View root = section(m, 5);
		StellarMap cloud = (StellarMap) root.findViewById(R.id.stellarMap);
		// 词云翻组：每组 10 个词以上
		for (int i = 0; i < 30; i++) {
			cloud.setGroup(i % 2, false);
			assertTrue(cloud.getChildCount() >= 10);
		}
		// 点词云中的词搜索
		TextView word = (TextView) cloud.getChildAt(0);
		word.performClick();
		assertTrue(idleUntil(() -> cloud.getVisibility() == View.GONE));
		assertEquals(word.getText().toString(), ((TextView) root.findViewById(R.id.report_edit)).getText().toString());
		// 输入词搜索、条数、翻页
		ListView lv = (ListView) root.findViewById(R.id.lv_item_news);
		search(root, "相关");
		waitRows(lv, 15);
		assertEquals("共找到相关资讯19个", ((TextView) root.findViewById(R.id.text_count)).getText().toString());
		more(lv);
		waitRows(lv, 19);
		assertTrue(CacheUtils.getString(m, "USERSEARCH", "").contains("相关"));
		lv.performItemClick(null, 1, 1);
		// Ordinary results carry the item to DetailsActivity; gallery results below open
		// ImageShowActivity with their title.
		assertNotNull(started(DetailsActivity.class).getSerializableExtra("INFOS"));
		// 图集打开图片浏览
		search(root, "图集");
		waitRows(lv, 3);
		lv.performItemClick(null, 1, 1);
		assertTrue(started(ImageShowActivity.class).getStringExtra("TITLE").startsWith("图集"));
	}

	@Test
	public void searchHistoryKept() {
		MainActivity m = startMain();
		View root = section(m, 5);
		ListView lv = (ListView) root.findViewById(R.id.lv_item_news);
		// The repeated word tests de-duplication; the nanoTime word finds nothing and so must not
		// be stored.
		String[] keys = { "相关", "图集", "相关", "无此词" + System.nanoTime() };
		int[] total = { 19, 3, 19, 0 };
		for (int i = 0; i < keys.length; i++) {
			search(root, keys[i]);
			String c = "共找到相关资讯" + total[i] + "个";
			assertTrue(idleUntil(() -> ((TextView) root.findViewById(R.id.text_count)).getText().toString().equals(c)));
			// At most 15 rows show per page: 19 results show 15 and 0 results show none.
			waitRows(lv, Math.min(total[i], 15));
		}
		// 有结果的词去重保存，无结果的不存
		assertEquals("{\"list\":[\"相关\",\"图集\"]}", CacheUtils.getString(m, "USERSEARCH", ""));
		// 重新进入后，历史词出现在词云里
		StellarMap cloud = (StellarMap) section(startMain(), 5).findViewById(R.id.stellarMap);
		// setGroup(0) is repeated on each poll so the cloud is laid out again with whatever
		// history has been loaded.
		assertTrue("历史词没有出现在词云", idleUntil(() -> {
			cloud.setGroup(0, false);
			return findText(cloud, "图集") != null;
		}, 3000));
	}

	@Test
	public void emptyKeywordRefused() {
		MainActivity m = startMain();
		for (int i = 3; i <= 5; i++) {
			ShadowToast.reset();
			View root = section(m, i);
			// A whitespace-only keyword is refused like an empty one.
			search(root, "  ");
			// The condition never holds, so the looper runs 300 ms and any request or screen the
			// search caused would show up.
			idleUntil(() -> false, 300);
			assertEquals("栏目 " + i, "请输入关键字", toast());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		// 搜索栏目：没有发请求，词云仍在
		assertEquals(View.VISIBLE, m.findViewById(R.id.stellarMap).getVisibility());
	}
}
