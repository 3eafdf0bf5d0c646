/*
 * Shows a paged list of research reports. When the intent's "number" extra is present, the list
 * comes from a POST by category with 12 items per page. Otherwise it comes from a GET on a keyword
 * search URL built from "text". Each response is parsed into appListBeanCenter, which is cleared
 * first on a refresh and appended to on load-more. That list is shared with a MyAdapter created on
 * the first response. LISTDATA_INDEX is the page counter that both request paths read: pull-down
 * resets it to 1, load-more raises it, and a failed request lowers it again. Cover images come
 * from ImageCacheUtils, and results arrive through the handler, which matches rows by their
 * position tag.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.ReportsBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ImageCacheUtils;
import com.ralmefen.newsapp.util.SystemUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**研究报告列表界面
 *
 */
public class ReportsActivity extends Activity {
	/**
	 * Holds ReportsBean.Report objects; the same instance is given to MyAdapter, so clear and
	 * addAll here show up after notifyDataSetChanged.
	 */
	private List appListBeanCenter;
	private String urlList;
	private MyAdapter myAdapter;
	private String moreUrl;
	private TextView textView;
	private String url;
	private String IDS = "ids";
	private BitmapUtils bitmapUtils;
	private ImageCacheUtils cacheUtils;//缓存图片
	private NewBean newBean;
	private RelativeLayout lodingframeLayout;
	private View layout_roll_view;
	@ViewInject(R.id.lv_item_news)
	private RefreshListView lv_item_news;
	public static final String PAGE_IMGS = "images";
	public static final String PAGE_INFO = "info";
	public static final String PAGE_VOTE = "vote";
	/**
	 * One-based page number, read when the request is built rather than passed in, so it must be
	 * updated before getListData runs.
	 */
	public int LISTDATA_INDEX = 1;//当前数据页面
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.text_count)
	private TextView text_count;//显示搜索到的条数
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	private String number, text;//分类Id、关键字
	private String urlListView;
	private TextView texttitle;
	private String total;
	private TextView top;
	/**
	 * Receives image results from ImageCacheUtils: obj is the bitmap and arg1 the row position set
	 * as the ImageView's tag in getView. If no visible row still carries that tag, findViewWithTag
	 * returns null and the bitmap is dropped.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what){
			case ImageCacheUtils.SUCCESS:
				//图片加载完成，设置到对应位置的ImageView
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageView imageView = (ImageView) lv_item_news.findViewWithTag(msg.arg1);
				if(bitmap!=null&&imageView!=null){
					imageView.setImageBitmap(bitmap);
				}
				break;
			default:
				break;
			}
		}
	};
	private Boolean cLICK = true;
	/*
	 * 界面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports);
		bitmapUtils = new BitmapUtils(this);
		// The handler is passed in so that image results are delivered back to the thread that
		// created it.
		cacheUtils = new ImageCacheUtils(this, handler);
		appListBeanCenter = new ArrayList<>();
		//标题栏
		title();
		//初始化所有内容
		initView();
		//接受参数
		Intent intent = getIntent();
		//标题栏名字
		String title = intent.getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			texttitle.setText(title);
		}
		// A non-empty number selects the category POST path in getListData; otherwise text is used
		// to build the search URL.
		number = intent.getStringExtra("number");//获取分类id
		text = intent.getStringExtra("text");//获取关键字
		//调用页面数据
		getData(url, urlList, true);
	}
	
	public void initView() {
		// The first call binds fields in the activity layout; the second binds the annotated
		// fields whose views live in the inflated header, which is not part of the content view.
		ViewUtils.inject(this);
		// listview头部所需界面
		layout_roll_view = View.inflate(this, R.layout.layout_roll_view, null);
		// 注入头部界面中的控件
		ViewUtils.inject(this, layout_roll_view);
		lv_item_news.setBackgroundColor(ThemeUtil.Tdefault());
		//置顶
		top = (TextView) findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps back to the first row, the header.
				lv_item_news.setSelection(0);
			}
		});
		//loader
		lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
		// listview增加自定义头部界面
		lv_item_news.addCustomerView(layout_roll_view);
		// 设置监听
		lv_item_news.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override//刷新
			public void pullDownRefresh() {
				// Resetting to page 1 with refresh true makes processDataListView clear the old
				// items before adding the new ones.
				LISTDATA_INDEX = 1;//恢复为1
				getData(url, urlList, true);
			}

			@Override//加载下一页
			public void loadMore() {
				// The page is raised before requesting. For example, going from 2 to 3 asks for
				// page 3, and if that fails onFailure puts it back to 2.
				LISTDATA_INDEX++;
					if (!TextUtils.isEmpty(number)){
						// In category mode the URL argument is not used; the POST body takes the
						// page from LISTDATA_INDEX.
						getListData(urlListView, false);
					}else {
						urlListView = getListURL(LISTDATA_INDEX);//获得拼接完成的地址
						//请求数据
						getListData(urlListView, false);
					}
			}
		});
		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are shifted by one against appListBeanCenter because the header
				// occupies the first row.
				ReportsBean.Report report = (ReportsBean.Report) appListBeanCenter.get(position-1);
					Intent intent = new Intent();
					intent.setClass(ReportsActivity.this, ShowReportActivity.class);
					// Passing the report as an extra requires ReportsBean.Report to be
					// Serializable or Parcelable.
					intent.putExtra("report", report);
					startActivity(intent);
			}
		});
	}
	private void getData(String url, String urlList, boolean refresh) {
		// Rebuilds the keyword URL for the current page; in category mode getListData ignores it
		// and posts instead.
		urlListView = getListURL(LISTDATA_INDEX);
		getListData(urlListView, refresh);
	}
	public void getListData(String urlListView, final boolean refresh) {
		if(!TextUtils.isEmpty(number)){
			NewsContent newsContent = new NewsContent();
			newsContent.setN_gid("");
			newsContent.setVl_cateId(number);
			newsContent.setVl_type("rlist");
			// For a logged-in user, the cached id and name are sent, with "空" when a value is
			// missing; otherwise both are sent as empty strings.
			if (CacheUtils.getBoolean(this, "IS_LOGIN", false)) {
				newsContent.setVl_userId(CacheUtils.getString(this, "USER_USID","空"));
				newsContent.setVl_userName(CacheUtils.getString(this,"USER_NAME", "空"));
			}else{
				newsContent.setVl_userId("");
				newsContent.setVl_userName("");
			}
			newsContent.setVl_screenSize(SystemUtils.getDeviceModel());
			// The page and page size go as strings; the page size is fixed at 12.
			newsContent.setPage(LISTDATA_INDEX+"");
			newsContent.setPagesize("12");
			xUtilHttpHelp.registerHttp(this, newsContent, HMApi.REPORTS_LIST, HttpRequest.HttpMethod.POST, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (!TextUtils.isEmpty(responseInfo.result)){
						processDataListView(responseInfo.result, refresh);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// Rolls back the increment made by loadMore so the same page is asked for next
					// time; the page never drops below 1.
					if (LISTDATA_INDEX > 1) {
						LISTDATA_INDEX -= 1;//加载数据失败  页码减一
					}
					// Hides the loading overlay and stops the list's refresh indicator, so a
					// failed request does not leave the spinner running.
					lodingframeLayout.setVisibility(View.GONE);
					lv_item_news.finish();
					ToastUtil.showToast("网络不给力", ReportsActivity.this);
				}
			});
		}else{
			xUtilHttpHelp.registerHttp(this, null, urlListView, HttpRequest.HttpMethod.GET, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (!TextUtils.isEmpty(responseInfo.result)){
						processDataListView(responseInfo.result, refresh);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					if (LISTDATA_INDEX > 1) {
						LISTDATA_INDEX -= 1;//加载数据失败  页码减一
					}
					lodingframeLayout.setVisibility(View.GONE);
					lv_item_news.finish();
					ToastUtil.showToast("网络不给力", ReportsActivity.this);
				}
			});
		}
	}

	/**
	 * 返回listview的APIurl
	 */
	public String getListURL(int page1) {
		// Also stores the URL in the urlListView field, which loadMore and getData later pass to
		// getListData.
		urlListView = HMApi.getREPORTS_SEARCH_LIST(page1, text);
		return urlListView;
	}

	/**
	 * 处理列表页面返回数据
	 * 
	 * @param refresh
	 */
	private void processDataListView(String result, boolean refresh) {
		// On a refresh the old items are dropped before parsing, so page 1 replaces the list
		// instead of being appended.
		if (refresh) {
			appListBeanCenter.clear();
		}
		listJson(result);
		// The adapter is created only on the first response; later responses reuse it and only
		// notify it.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(appListBeanCenter,this);
			lv_item_news.setAdapter(myAdapter);
			// text_count is set only here, from the total in the first response that creates the
			// adapter.
			if(!TextUtils.isEmpty(total)){
				text_count.setText("共找到相关研究报告"+total+"个");
			}
			lodingframeLayout.setVisibility(View.GONE);
			lv_item_news.layout_roll_view();
		} else {
			myAdapter.notifyDataSetChanged();
		}
		// 数据加载完成后刷新页面
		lv_item_news.finish();
	}

	public List listJson(String result) {
		Gson gson = new Gson();
		ReportsBean reportsbean = gson.fromJson(result, ReportsBean.class);
		// total is overwritten by every response; the reports of each page are appended after the
		// existing ones.
		total = reportsbean.total;
		appListBeanCenter.addAll(reportsbean.reports);
		return appListBeanCenter;
	}
	public void title() {
		texttitle = (TextView) findViewById(R.id.txt_title);
		ImageButton imageButton = (ImageButton) findViewById(R.id.imgbtn_text);
		imageButton.setVisibility(View.GONE);
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Relies on HMAdapter exposing the list and context fields used in getView.
	 */
	class MyAdapter extends HMAdapter<List> {

		public MyAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.layout_news_item,null);
				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_pub_date = (TextView) convertView.findViewById(R.id.tv_pub_date);
				holder.mark_pic = (ImageView) convertView.findViewById(R.id.mark_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReportsBean.Report report = (ReportsBean.Report) list.get(position);
			holder.tv_title.setText((report.r_title));
			holder.tv_pub_date.setText("修订时间："+report.r_publishDate);
			// Resets a recycled row to the default picture first, so an image from an earlier
			// position is not shown.
			holder.iv_img.setImageResource(R.drawable.news_pic_default);
			// The position tag is what the handler looks for when a bitmap arrives later for this
			// row.
			holder.iv_img.setTag(position);
			// When a bitmap comes back here it is shown at once; when null comes back, the default
			// picture stays until a SUCCESS message for this position reaches the handler.
			Bitmap imageBitmap = cacheUtils.getImageBitmap(report.r_cover, position);
			if (imageBitmap != null) {
				holder.iv_img.setImageBitmap(imageBitmap);
			}
			return convertView;
		}

	}

	// 列表项控件缓存
	class ViewHolder {
		/**
		 * Caches a row's child views so each inflated row calls findViewById only once.
		 */
		ImageView iv_img;
		TextView tv_title, tv_pub_date;
		ImageView mark_pic;
	}
}
