/*
 * Runs the news search screen. A floating word cloud (StellarMap) is filled from saved past
 * searches, caller-supplied titles and fixed words. Tapping a word or submitting the edit box sets
 * `text`, resets the page to 1 and fetches results over HTTP through getData, getListURL and
 * getListData. A successful response is parsed in listJson into appListBeanCenter, shown by
 * MyAdapter, and the word cloud is hidden. A query whose total is nonzero is added to the search
 * history stored under "USERSEARCH". Row images come from ImageCacheUtils, and a later delivery
 * through the handler lands on the row whose tag matches the position.
 */
package com.ralmefen.newsapp.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.DetailsActivity;
import com.ralmefen.newsapp.ImageShowActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.SearchBean;
import com.ralmefen.newsapp.bean.SearchList;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ImageCacheUtils;
import com.ralmefen.newsapp.util.SystemUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.UIUtils;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.util.xUtilsImageLoader;
import com.ralmefen.newsapp.view.ClearEditText;
import com.ralmefen.newsapp.view.RefreshListView;
import com.ralmefen.newsapp.view.StellarMap;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * <pre>
 *     desc   : 搜索首页
 * </pre>
 */
public class SearchPager extends BasePager {

	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.text_count)
	private TextView text_count;
	@ViewInject(R.id.lv_item_news)
	private RefreshListView lv_item_news;

	private NewBean newBean;

	private String url;
	private String moreUrl;
	private String IDS = "ids";
	private String total;

	public static final String PAGE_INFO = "info";
	public static final String PAGE_IMGS = "images";
	public static final String PAGE_VOTE = "vote";

	private ClearEditText report_edit;
	private TextView report_text;
	private TextView texttitle;

	/**
	 * This is the 1-based page number. Every new search and every pull-down sets it to 1,
	 * load-more adds one, and a failed request takes one back off when it is above 1.
	 */
	public int LISTDATA_INDEX = 1;
	private String urlList;
	private String urlListView;
	private RelativeLayout lodingframeLayout;
	private StellarMap stellarMap;
	private xUtilsImageLoader xUtilsImageLoader;
	private MyAdapter myAdapter;

	/**
	 * msg.arg1 carries the row position that getView stored as the image view's tag. If the row
	 * has since been reused for another position, its tag no longer matches, no view is found, and
	 * the bitmap is dropped instead of landing on the wrong row.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ImageCacheUtils.SUCCESS:
					Bitmap bitmap = (Bitmap) msg.obj;
					ImageView imageView = (ImageView) lv_item_news.findViewWithTag(msg.arg1);
					if (bitmap != null && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
					break;
			}
		}
	};

	private TextView top;
	private InputMethodManager im;

	/**
	 * Holds the current query. It is empty until the first search, it is read by getListURL to
	 * build the request, and listJson adds it to the history.
	 */
	private String text = "";
	private BitmapUtils bitmapUtils = new BitmapUtils(context);
	/**
	 * Field initializers run in textual order, so handler is already assigned when it is passed in
	 * here.
	 */
	private ImageCacheUtils cacheUtils = new ImageCacheUtils(context, handler);

	/**
	 * Collects result rows across all loaded pages. MyAdapter is built over this same list object,
	 * so clearing it or adding to it, followed by notifyDataSetChanged, updates what the list
	 * shows.
	 */
	private List appListBeanCenter = new ArrayList<>();
	private List<String> apptitleList = new ArrayList<>();
	private List<String> UserSearch = new ArrayList<>();
	private SearchList searchList = new SearchList();
	private Gson gson = new Gson();

	private View layout_roll_view;

	public SearchPager(Context contex,List<String> ApptitleList) {
		super(contex);
		// When a saved history exists and its list is non-null, UserSearch becomes that same list
		// and its words go first in the cloud. The caller's titles follow, then the twelve fixed
		// words, with no duplicate removal.
		if (!TextUtils.isEmpty(CacheUtils.getString(context,"USERSEARCH",""))){
			searchList = gson.fromJson(CacheUtils.getString(context,"USERSEARCH",""),SearchList.class);
			if (searchList.list != null){
				UserSearch = searchList.list;
				apptitleList.addAll(UserSearch);
			}
		}

		apptitleList.addAll(ApptitleList);
		apptitleList.add("美女");
		apptitleList.add("exo");
		apptitleList.add("叫兽");
		apptitleList.add("雾霾");
		apptitleList.add("房价");
		apptitleList.add("魅族");
		apptitleList.add("范冰冰");
		apptitleList.add("小米");
		apptitleList.add("股票");
		apptitleList.add("前瞻");
		apptitleList.add("苹果");
		apptitleList.add("日本");
	}

	@Override
	public View initView() {

		view = View.inflate(context, R.layout.searchpager, null);
		ViewUtils.inject(this, view);

		stellarMap = (StellarMap)view.findViewById(R.id.stellarMap);
		stellarMap.setInnerPadding(40, 40, 40, 40);
		stellarMap.setRegularity(6,9);

		im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		report_edit = (ClearEditText) view.findViewById(R.id.report_edit);
		report_text = (TextView) view.findViewById(R.id.report_text);
		report_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-empty trimmed query shows the loading overlay, toggles the soft keyboard
				// and starts page 1 with refresh set to true, so earlier results are cleared.
				if (!TextUtils.isEmpty(report_edit.getText().toString().trim())) {
					lodingframeLayout.setVisibility(View.VISIBLE);
					im.toggleSoftInput(0, 0);
					text = report_edit.getText().toString().trim();
					LISTDATA_INDEX = 1;
					getData(null,null,true);
				}else {
					ToastUtil.showToast("请输入关键字",context);
				}
			}
		});

		top = (TextView) view.findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_item_news.setSelection(0);
			}
		});

		lodingframeLayout = (RelativeLayout) view.findViewById(R.id.newspb_loading);

		layout_roll_view = View.inflate(context,R.layout.layout_roll_view,null);
		lv_item_news.setBackgroundColor(ThemeUtil.Tdefault());
		lv_item_news.addCustomerView(layout_roll_view);
		lv_item_news.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			//顶部刷新
			@Override
			public void pullDownRefresh() {
				// Page 1 with refresh set to true replaces the list contents.
				LISTDATA_INDEX = 1;
				getData(null,null,true);
			}
			//底部刷新
			@Override
			public void loadMore() {
				// The page number is raised before the request and refresh is false, so the next
				// page is appended. For example, two load-mores after a search request page 3.
				LISTDATA_INDEX++;
				getData(null,null,false);
			}
		});

		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position is passed to getItemAtPosition rather than used as an index into
				// appListBeanCenter, so the list view resolves it through its own adapter,
				// including any header rows it holds.
				SearchBean.SearchNews appListBeanItem = (SearchBean.SearchNews) lv_item_news.getItemAtPosition(position);
				NewsContent newsContent = new NewsContent();
				newsContent.setN_gid(appListBeanItem.n_gid);
				newsContent.setVl_cateId(appListBeanItem.n_cat_id);
				newsContent.setVl_type(appListBeanItem.n_cat_title);
				// When logged in, the cached user id and name go into the request; otherwise both
				// are set to empty strings.
				if (CacheUtils.getBoolean(context, "IS_LOGIN", false)) {
					newsContent.setVl_userId(CacheUtils.getString(context, "USER_USID", "空"));
					newsContent.setVl_userName(CacheUtils.getString(context, "USER_NAME", "空"));
				} else {
					newsContent.setVl_userId("");
					newsContent.setVl_userName("");
				}

				newsContent.setVl_screenSize(SystemUtils.getDeviceModel());

				Intent intent = new Intent();
				// Items in the "images" category open ImageShowActivity without the IMAGES extra.
				// Every other item opens DetailsActivity with its first picture URL.
				if (appListBeanItem.n_cat_title.equals("images")) {
					intent.setClass(context, ImageShowActivity.class);
					intent.putExtra("INFOS", newsContent);
					intent.putExtra("TITLE", appListBeanItem.n_title);
					context.startActivity(intent);
				} else {
					intent.setClass(context, DetailsActivity.class);
					intent.putExtra("INFOS", newsContent);
					intent.putExtra("TITLE", appListBeanItem.n_title);
					intent.putExtra("IMAGES", appListBeanItem.n_pic1);
					context.startActivity(intent);
				}
			}
		});

		return view;
	}

	private void getData(String url, String urlList,boolean refresh) {
		//新闻资讯列表
		urlListView = getListURL(LISTDATA_INDEX);
		getListData(urlListView,refresh);
	}
	public String getListURL(int INDEX) {
		// Assigns the urlListView field as a side effect and also returns the URL.
		return urlListView = HMApi.getNEWS_SEARCH(INDEX,text);
	}

	public void getListData(String urlListView,final boolean refresh) {
		xUtilHttpHelp.registerHttp(context, null, urlListView, HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An empty response body skips parsing. In both cases the loading overlay and the
				// word cloud are hidden.
				if (!TextUtils.isEmpty(responseInfo.result)) {
					SearchPager.this.processDataListView(responseInfo.result,refresh);
				}
				lodingframeLayout.setVisibility(View.GONE);
				stellarMap.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// This rolls back a load-more's page increment so the next load-more asks for the
				// same page again; a failed page 1 stays 1.
				if (LISTDATA_INDEX > 1) {
					LISTDATA_INDEX--;
				}
				lodingframeLayout.setVisibility(View.GONE);
				lv_item_news.finish();
				ToastUtil.showToast("网络不给力", context);
			}
		});
	}
	@Override
	public void initData() {
		StellarAdapter adapter = new StellarAdapter();
		stellarMap.setAdapter(adapter);
		// Shows the word cloud starting from group 0.
		stellarMap.setGroup(0, true);
	}

	/**
	 * 正常数据处理---列表
	 * @param result
	 * @param refresh
     */
	private void processDataListView(String result, boolean refresh) {
		// A refresh clears the old rows before parsing, so a new search or a pull-down replaces
		// them, while load-more appends.
		if (refresh) {
			//是否清除appListBean数据
			appListBeanCenter.clear();
		}
		listJson(result);
		// The first successful load creates the adapter over the shared list and attaches it.
		// Later loads only notify it, because the adapter already holds that same list.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(appListBeanCenter, context);
			lv_item_news.setAdapter(myAdapter);
			if (!TextUtils.isEmpty(total)) {
				text_count.setText("共找到相关资讯" + total + "个");
			}
			lodingframeLayout.setVisibility(View.GONE);
			lv_item_news.layout_roll_view();
		} else {
			myAdapter.notifyDataSetChanged();
			if (!TextUtils.isEmpty(total)) {
				text_count.setText("共找到相关资讯" + total + "个");
			}
		}
		lv_item_news.finish();
	}
	//json解析1
	public List listJson(String result) {
		Gson gson = new Gson();
		SearchBean searchbean = gson.fromJson(result, SearchBean.class);
		total = searchbean.total;
		// A nonzero total adds the query to UserSearch, and then only a deduplicated copy is
		// stored, keeping the first occurrence of each word. For example, history [a, b] plus a
		// search for a becomes [a, b, a] in memory and [a, b] in storage.
		if (Integer.parseInt(total) != 0){
			UserSearch.add(text);
			// 去重并存储
			ArrayList newAl = new ArrayList();
			Iterator it = UserSearch.iterator();
			while(it.hasNext()){
				Object obj = it.next();
				if(!newAl.contains(obj)){
					newAl.add(obj);
				}
			}
			searchList.setList(newAl);
			CacheUtils.putString(context,"USERSEARCH",gson.toJson(searchList));
		}
		// A null or empty news list adds nothing. The method returns the shared list either way.
		if (searchbean.news != null) {
			if (searchbean.news.size() != 0) {
				appListBeanCenter.addAll(searchbean.news);
			}
		}
		return appListBeanCenter;
	}

	class MyAdapter extends HMAdapter<SearchBean.SearchNews> {

		public MyAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.layout_news_item, null);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
				holder.mark_pic = (ImageView) convertView.findViewById(R.id.mark_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A reused row may have shown an image item, so the two-line summary is restored
				// and the marker is hidden before the new item is bound.
				holder.tv_pub_date.setMaxLines(2);
				holder.mark_pic.setVisibility(View.GONE);
			}
			SearchBean.SearchNews search = list.get(position);
			holder.tv_title.setText(search.n_title);
			holder.tv_pub_date.setText(search.n_summary);
			// Image items get a one-line summary and a visible marker.
			if(search.n_cat_title.equals("images")){
				holder.tv_pub_date.setMaxLines(1);
				holder.mark_pic.setVisibility(View.VISIBLE);
			}
			// The placeholder is set first so a reused row never shows the previous picture. The
			// position is then stored as the tag that the handler matches against.
			holder.iv_img.setImageResource(R.drawable.news_pic_default);
			holder.iv_img.setTag(position);
			// A non-null result is shown at once. The handler's SUCCESS case is where a bitmap
			// delivered later with this row's position is applied.
			Bitmap imageBitmap = cacheUtils.getImageBitmap(search.n_pic1, position);
			// 本地图片不为空 显示
			if (imageBitmap != null) {
				holder.iv_img.setImageBitmap(imageBitmap);
			}
			return convertView;
		}
	}

	class  ViewHolder {
		ImageView iv_img;
		TextView tv_title;
		TextView tv_pub_date;
		ImageView mark_pic;
	}

	/**
	 * Feeds the word cloud: two groups that alternate, each filled with clickable words in random
	 * colours and sizes.
	 */
	private class StellarAdapter implements StellarMap.Adapter {
		private Random random = new Random();

		/**
		 * Returns a view with any text and an on click event
		 */
		@Override
		public View getView(int group, int position, View convertView) {
			final TextView textView = new TextView(UIUtils.getContext());
			// Each colour channel falls in 20..239, so the text is never pure black or pure white.
			// The text size falls in 15..34.
			int red = random.nextInt(220) + 20;
			int green = random.nextInt(220) + 20;
			int blue = random.nextInt(220) + 20;
			int color = Color.rgb(red, green, blue);
			textView.setTextColor(color);


			textView.setTextSize(random.nextInt(20) + 15);
			// position indexes apptitleList, which getCount has just shuffled, so each group shows
			// a random selection of words.
			textView.setText(apptitleList.get(position));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a word copies it into the edit box and runs a page-1 search, like
					// the submit button but without toggling the keyboard.
					lodingframeLayout.setVisibility(View.VISIBLE);
					text = textView.getText().toString().trim();
					report_edit.setText(text);
					LISTDATA_INDEX = 1;
					getData(null,null,true);
				}
			});
			return textView;
		}

		/**
		 * Returns the next group based on a pan behavior, pan degrees are
		 * provided as well
		 */
		@Override
		public int getNextGroupOnPan(int group, float degrees) {
			// Panning and zooming both toggle between the two groups: (0+1)%2 gives 1, and (1+1)%2
			// gives 0.
			return (group + 1) % 2;
		}

		/**
		 * Returns the next group based on a zoom behavior, isZoomIn is provided
		 * as well
		 */
		@Override
		public int getNextGroupOnZoom(int group, boolean isZoomIn) {
			return (group + 1) % 2;
		}

		/**
		 * Returns the number of groups
		 */
		@Override
		public int getGroupCount() {
			return 2;
		}

		/**
		 * Returns the number of views in a group to display
		 */
		@Override
		public int getCount(int group) {
			// The shared word list is reordered on every call. The returned count falls in 10..19.
			Collections.shuffle(apptitleList);
			return random.nextInt(10) + 10;
		}

	}
}
