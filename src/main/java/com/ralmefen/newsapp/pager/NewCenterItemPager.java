/*
 * Shows one news channel: a rolling carousel of top stories above a pull-to-refresh list, whose
 * rows open a picture viewer or a detail screen. initData first shows responses cached under their
 * request URLs. A pull-to-refresh resets the page to 1 and fetches both the carousel (CMS) data
 * and page 1 of the list. Load-more raises the page number and appends the next page. Both actions
 * run two seconds later on delayHandler, and finishRefreshAndLoad then sets the list's header or
 * footer state from LISTDATA_INDEX. Row thumbnails come from ImageCacheUtils, which reports
 * finished loads to handler; handler finds the row image by its position tag.
 */
package com.ralmefen.newsapp.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmefen.newsapp.DetailsActivity;
import com.ralmefen.newsapp.ImageShowActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BaseFragment;
import com.ralmefen.newsapp.bean.AppListBean;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ImageCacheUtils;
import com.ralmefen.newsapp.util.ListDataUtil;
import com.ralmefen.newsapp.util.SharedPreferencesUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.URLutil;
import com.ralmefen.newsapp.util.xUtilsImageLoader;
import com.ralmefen.newsapp.view.RollViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.ZrcListView;

@SuppressLint("ValidFragment")
public class NewCenterItemPager extends BaseFragment {
	/**
	 * PAGE_IMGS is compared with an item's type, both to open ImageShowActivity on click and to
	 * give a row a one-line title with the picture mark.
	 */
	protected static final String tag="NewCenterItemPager";
	public static final String PAGE_IMGS = "images";
	public static final String PAGE_INFO = "info";
	//=======================topViewPager==========================================
	private View layout_roll_view;//包含轮播VIEW的布局
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;//显示图片新闻文字标题
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;//放置轮播VIEW的容器
	/**
	 * Rebuilt on every carousel refresh in processDataCMS, so the old instance is dropped from the
	 * container.
	 */
	private RollViewPager rollViewPager;//轮播图对象
	private List<String> imageUrlList = new ArrayList<String>();//图片链接地址list
	private List<String> titleList = new ArrayList<String>();//图片标题list集合
	/**
	 * Filled by initDot and handed to RollViewPager, so its order matches the order of the top
	 * items.
	 */
	private List<View> viewList = new ArrayList<View>();//点对象集合
	//====================ZrcListView==========================================
	@ViewInject(R.id.lv_item_news)
	public ZrcListView lv_item_news;
	//====================DOTS==========================================
	@ViewInject(R.id.dots_ll) 
	private LinearLayout dots_ll;//点的容器
	//====================MYDATA==========================================
	private List<AppListBean> newList = new ArrayList<AppListBean>();
	private TextView textView;
	private String moreUrl;
	
	/**
	 * Refilled in getData from the string saved under IDS, split on '#'.
	 */
	private List<String> idList = new ArrayList<String>();
	private String IDS="ids";
	private ImageCacheUtils cacheUtils;
	private String urlCMS;
	private String urlListView;
	/**
	 * Page number of the list; 1 means the refresh state, and from 25 on load-more is stopped.
	 */
	private int LISTDATA_INDEX=1;
	/**
	 * Counts CMS failures since the last success, across refreshes; only a successful response
	 * resets it.
	 */
	private int cmsRetry = 0;
	/**
	 * CMS key derived from the channel title, used both as the request argument and as the cache
	 * key.
	 */
	private String url;
	public ZrcListView getLv_item_news() {
		return lv_item_news;
	}
	/**
	 * Returns the same list object the adapter displays, not a copy.
	 */
	public List getAppListBeanCenter() {
		return appListBeanCenter;
	}
	/**
	 * Every request goes through here: null params are replaced, the cached QZToken (or "" when
	 * none is stored) is sent as a header, and the content type is set to JSON.
	 */
	public void requestData(final HttpRequest.HttpMethod httpMethod, String url, RequestParams params, final RequestCallBack<String> callBack) {
		if (params ==null){
			params = new RequestParams();
			
		}
		String token = "";
		if (!TextUtils.isEmpty(CacheUtils.getString(context, "QZToken", ""))){
			token = CacheUtils.getString(context, "QZToken", "");
		}
		params.addHeader("QZToken", token);
		params.setContentType("application/json");
		httpUtils.send(httpMethod, url, params, callBack);
	}
	@Override
	public View initView(){
		view=View.inflate(context, R.layout.frag_item_news_test, null);
		// Injected a second time for the carousel layout, so the @ViewInject fields whose views
		// live in it get bound.
		ViewUtils.inject(this, view);
		no_wifi = (ImageView) view.findViewById(R.id.no_wifi);
		no_wifi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv_item_news.refresh();
				no_wifi.setVisibility(View.GONE);
			}
		});
		lodingframeLayout = (RelativeLayout) view.findViewById(R.id.newspb_loading);
		// An empty listener still makes the overlay clickable, so taps during loading are taken by
		// it and do not reach the list below.
		lodingframeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		TextView top_textView = (TextView) view.findViewById(R.id.top);
		top_textView.setVisibility(View.GONE);
		layout_roll_view=View.inflate(context, R.layout.layout_roll_view, null);
		ViewUtils.inject(this,layout_roll_view);
		delayHandler = new Handler();

		// 50 dp in pixels, e.g. density 2.0 gives 100 px for the first top offset.
		float halfViewHeight=(50)*getResources().getDisplayMetrics().density;
		lv_item_news.setFirstTopOffset((int) halfViewHeight);
		lv_item_news.setHeadable(header);
		lv_item_news.setFootable(footer);
		// 设置列表项出现动画
		lv_item_news.setItemAnimForTopIn(R.anim.topitem_in);
		lv_item_news.setItemAnimForBottomIn(R.anim.bottomitem_in);

		lv_item_news.setOnRefreshStartListener(new ZrcListView.OnStartListener(){
		
			@Override
			public void onStart() {
				refresh();
			}
			
		});
		lv_item_news.setOnLoadMoreStartListener(new ZrcListView.OnStartListener(){
			@Override
			public void onStart() {
				loadMore();
			}
		});
		lv_item_news.refresh();
		lv_item_news.startLoadMore();
		lv_item_news.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// Both targets get the converted NewsContent under "INFOS" and the title under
				// "TITLE"; only DetailsActivity also gets the first picture URL under "IMAGES".
				AppListBean appListBeanItem = (AppListBean) lv_item_news.getItemAtPosition(position);
				NewsContent newsContent = ListDataUtil.getNewsContentBean(appListBeanItem);
				Intent intent = new Intent();
				if (appListBeanItem.getN_type().equals(PAGE_IMGS)) {
					intent.setClass(context, ImageShowActivity.class);
					intent.putExtra("INFOS", newsContent);
					intent.putExtra("TITLE", appListBeanItem.getN_title());
					context.startActivity(intent);
					cLICK=true;
				}else {
				intent.setClass(context, DetailsActivity.class);
				intent.putExtra("INFOS", newsContent);
				intent.putExtra("TITLE", appListBeanItem.getN_title());
				intent.putExtra("IMAGES", appListBeanItem.getN_pic1());
				context.startActivity(intent);
				cLICK=true;
				}
			}
		});
		return view;
	}
	/**
	 * finishRefreshAndLoad runs as soon as the requests are sent, not when they answer.
	 */
	private void refresh() {
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//重置
				LISTDATA_INDEX=1;
				//获取数据
				getData(url,urlList,true);		
				finishRefreshAndLoad();
			}
			}, 2 * 1000);
	}
	/**
	 * The page is raised before the URL is built, e.g. 1 becomes 2 and page 2 is requested; a
	 * failure lowers it again in getListData.
	 */
	private void loadMore() {
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LISTDATA_INDEX++;//页码+1
				urlListView = getListURL(LISTDATA_INDEX);
				getListData(urlListView,false);
				finishRefreshAndLoad();
			}
		}, 2 * 1000);
	}
	
	/**
	 * Page 1 means a refresh ended, so the header shows success and load-more is re-armed; any
	 * other page only ends the footer's loading. From page 25 on, load-more is stopped and a toast
	 * is shown.
	 */
	public void finishRefreshAndLoad() {
		if (LISTDATA_INDEX == 1) {
			lv_item_news.setRefreshSuccess("√");
			lv_item_news.startLoadMore();
		} else {
			lv_item_news.setLoadMoreSuccess();
			
		}
		if (LISTDATA_INDEX >= 25) {
			lv_item_news.stopLoadMore();// 就不加载了
			ToastUtil.showToast("木有了亲", context);
		}
	}
	@Override
	public void initData() {
		// Responses cached under their request URL are shown before the network answers. The CMS
		// data uses refresh=true so the carousel is built, and the list uses refresh=false so it appends.
		resultCMS = SharedPreferencesUtil.getStringData(context, url, "");
		if (!TextUtils.isEmpty(resultCMS)) {
			//解析数据
			processDataCMS(resultCMS,true);
		}
		// getListData saves every page under urlList, so this holds the body of whichever page was
		// fetched last.
		resultList = SharedPreferencesUtil.getStringData(context, urlList, "");
		if (!TextUtils.isEmpty(resultList)) {
			processDataListView(resultList,false);
		}
	}
	private String resultCMS;
	private String resultList;
	private String urlList;
	private ImageView no_wifi;
	/**
	 * cLICK is set true on each item click.
	 */
	private Boolean cLICK = true;

	private RelativeLayout lodingframeLayout;
	/**
	 * True until an adapter has been set; while true, a failed page 1 shows the no_wifi image.
	 */
	private boolean NOWIFI=true;
	private Handler delayHandler;

	private xUtilsImageLoader xUtilsImageLoader;
	AppTopBean.AppTopBeanItem appTop;
	private List appListBeanCenter;
	private AppTopBean appTopBean;
	private NewBean newBean;

	private MyAdapter myAdapter;

	private String[] strings;

	
	
	/**
	 * url and urlList come from the channel title via URLutil. The title is split on '&' for
	 * getListURL, e.g. "a&b" gives ["a", "b"]; that method reads strings[0] and strings[1], so the
	 * title needs at least one '&'.
	 */
	@SuppressLint("ValidFragment")
	public NewCenterItemPager(AppTopBean.AppTopBeanItem appTop) {
		cacheUtils = new ImageCacheUtils(context, handler);
		appListBeanCenter = new ArrayList();
		this.appTop = appTop;
		this.url = URLutil.getCMS(appTop.n_title);
		this.urlList = URLutil.getNumber(appTop.n_title);
		//more网址处理
		strings = appTop.n_title.split("&");
	}

	public NewCenterItemPager() {
		super();
	}

	/**
	 * idList is rebuilt from the '#'-separated string, e.g. "a#b" gives [a, b], and an empty
	 * stored string gives one empty entry. With an empty url, a toast is shown and no request is
	 * sent; otherwise the CMS and list requests both use the current page.
	 */
	private void getData(String url, String urlList, boolean refresh) {
		String result = SharedPreferencesUtil.getStringData(context, IDS, "");
		String[] split = result.split("#");
		idList.clear();
		for (int i = 0; i < split.length; i++) {
			idList.add(split[i]);
		}
		if (!TextUtils.isEmpty(url)) {
			urlCMS = HMApi.getNEWS_CMS(url);
			urlListView = getListURL(LISTDATA_INDEX);
			//请求CMS数据
			getCMSdata(urlCMS, refresh);
				//请求listView数据
				getListData(urlListView,refresh);
		}else{
			Toast.makeText(context, "没有数据......", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Post-increment compares the old count: failures while it is 0, 1 and 2 retry, so at most
	 * four attempts are made before a success resets the counter. Each retry reuses the same
	 * refresh flag.
	 */
	public void getCMSdata(final String urlCMS, final boolean refresh) {
		requestData(HttpRequest.HttpMethod.GET, urlCMS, null,
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					cmsRetry = 0;
					if (!TextUtils.isEmpty(responseInfo.result)) {
						//保存数据
						SharedPreferencesUtil.saveStringData(context, url, responseInfo.result);
						//解析数据
						processDataCMS(responseInfo.result,refresh);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// 失败只再试几次，不一直重发
					if (cmsRetry++ < 3) {
						getCMSdata(urlCMS,refresh);
					}
				}
			});
	}
	
	/**
	 * A non-empty body is cached under the channel key and parsed with the caller's refresh flag.
	 * On failure at page 1, the header shows a failure and the loading overlay is hidden; on a
	 * later page, only the footer's loading is ended.
	 */
	public void getListData(String urlListView, final boolean refresh) {
		requestData(HttpRequest.HttpMethod.GET, urlListView, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					//保存数据
					SharedPreferencesUtil.saveStringData(context, urlList, responseInfo.result);
					//解析数据
					processDataListView(responseInfo.result,refresh);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				if (LISTDATA_INDEX==1) {
					lv_item_news.setRefreshFail("加载失败");
					lodingframeLayout.setVisibility(View.GONE);
					if (NOWIFI) {
						no_wifi.setVisibility(View.VISIBLE);
					}
				} else {
					lv_item_news.setLoadMoreSuccess();
				}
				// This undoes the increment from loadMore, so the next load-more asks for the same
				// page again; a failed page 1 stays 1.
				if (LISTDATA_INDEX > 1) {
					LISTDATA_INDEX--;
				}
			}
		});		
	}
	
	/**
	 * e.g. index 3 builds the URL for page 3 from the two title parts and urlList.
	 */
	public String getListURL(int INDEX) {
		//更多网址拼接
		// The built URL is also stored in urlListView.
		return urlListView = HMApi.getNEWS_CENTER_ITEM(strings[0],strings[1],urlList,INDEX);
	}
	/**
	 * 解析数据CMS
	 * @param result
	 * @param refresh 
	 */
	private void processDataCMS(String result, boolean refresh) {
		// The carousel reads appTopBean.AppTop, and so does initDot.
		appTopBean = GsonUtils.json2Bean(result, AppTopBean.class);
		// The carousel is rebuilt only when refresh is true and the response has items. The header is
		// added at most once, and later rebuilds only swap the views inside it.
		if (appTopBean.AppTop.size() > 0 && refresh) {
			imageUrlList.clear();
			titleList.clear();		
			for (int i = 0; i < appTopBean.AppTop.size(); i++) {
				AppTopBean.AppTopBeanItem appTopItem = appTopBean.AppTop.get(i);
				imageUrlList.add(appTopItem.n_imageUrl);
				titleList.add(appTopItem.n_title);
			}
			// Must run before RollViewPager is built, because it refills viewList, the dot list
			// the pager receives.
			initDot();
			rollViewPager = new RollViewPager(context, viewList);
			rollViewPager.initTitle(titleList, top_news_title);
			rollViewPager.initImageUrl(imageUrlList);
			rollViewPager.startRoll(appTopBean);
			// Clearing first makes a rebuild replace the old carousel rather than stack a second
			// one.
			top_news_viewpager.removeAllViews();
			top_news_viewpager.addView(rollViewPager);
			if (lv_item_news.getHeaderViewsCount()<1) {
				lv_item_news.addHeaderView(layout_roll_view);
			}
		}
	}
	/**
	 * 解析数据listView
	 * @param result
	 * @param refresh
	 */
	private void processDataListView(String result, boolean refresh) {
		// When refresh is true the list is replaced, and otherwise the parsed items are appended to it.
		if (refresh) {
			appListBeanCenter.clear();
		}
		listJson(result);
		if (appListBeanCenter.size() > 0 && refresh) {
			newList.clear();
		}
		// A new adapter is made when refresh is true or when none exists yet. Only that branch hides the
		// loading overlay and clears NOWIFI.
		if (myAdapter != null && refresh != true) {
			myAdapter.notifyDataSetChanged();
		} else {
			// The adapter wraps appListBeanCenter itself, so items that listJson appends later
			// show up after notifyDataSetChanged.
			myAdapter = new MyAdapter(appListBeanCenter, context);
			lv_item_news.setAdapter(myAdapter);
			lodingframeLayout.setVisibility(View.GONE);
			NOWIFI=false;
		}
		// Any parsed list response hides no_wifi, whether or not an adapter was just made.
		no_wifi.setVisibility(View.GONE);
	}
	/**
	 * Parses a JSON array of AppListBean and appends it to appListBeanCenter. On malformed JSON,
	 * the stack trace is printed and the list is returned unchanged.
	 */
	public List listJson(String result) {
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<List<AppListBean>>() {
		}.getType();
		List<AppListBean> appListBean;
		try {
			appListBean = gson.fromJson(result, type);
		} catch (JsonSyntaxException e1) {
			e1.printStackTrace();
			return appListBeanCenter;
		}
		appListBeanCenter.addAll(appListBean);
		return appListBeanCenter;
	}
	/**
	 * 初始化底部小点
	 */
	private void initDot() {
		// There is one dot per top item, the first focused, each 5×5 px with 6 px margins left and
		// right; old dots are removed first so counts don't add up across refreshes.
		dots_ll.removeAllViews();
		viewList.clear();
		for (int i = 0; i < appTopBean.AppTop.size(); i++) {
			View view=new View(context);
			if (i==0) {
				view.setBackgroundResource(R.drawable.dot_focus);
			}else{
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, 5);
			layoutParams.setMargins(6, 0, 6, 0);
			dots_ll.addView(view, layoutParams);
			viewList.add(view);
		}
	}
	/**
	 * For SUCCESS, obj holds the bitmap and arg1 the row position. getView tags each row image
	 * with its position, so the bitmap is set only if a row with that position is still attached;
	 * otherwise it is dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ImageCacheUtils.SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageView iv_icon = (ImageView) lv_item_news.findViewWithTag(msg.arg1);
				if (bitmap !=null && iv_icon !=null) {
					iv_icon.setImageBitmap(bitmap);
				}
				break;
			}
		}
		
	};
	
	/**
	 * Binds AppListBean rows: title, summary, picture mark for picture items, and a thumbnail from
	 * the image cache.
	 */
	private class MyAdapter extends HMAdapter<AppListBean> {
		public MyAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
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
				// Recycled rows are reset to two title lines and a hidden mark, so a former
				// picture item's settings do not carry over.
				holder.tv_title.setMaxLines(2);
				holder.mark_pic.setVisibility(View.GONE);
			}
			AppListBean itemBean = list.get(position);
			
			holder.tv_title.setText(itemBean.getN_title());
			holder.tv_pub_date.setText(itemBean.getN_summary());
			if (itemBean.getN_type().equals(PAGE_IMGS)) {
				holder.tv_title.setMaxLines(1);
				holder.mark_pic.setVisibility(View.VISIBLE);
			}
			// The placeholder and the position tag are set before the cache lookup; when no bitmap
			// comes back, handler replaces the placeholder later by matching that tag.
			holder.iv_img.setImageResource(R.drawable.news_pic_default);
			holder.iv_img.setTag(position);
			Bitmap imageBitmap = cacheUtils.getImageBitmap(itemBean.getN_pic1(),position);
			if (imageBitmap !=null) {
				holder.iv_img.setImageBitmap(imageBitmap);
			}
			return convertView;
		}
	}
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById calls.
	 */
	class ViewHolder {
		ImageView iv_img;///缩略图
		ImageView mark_pic;///标识图片
		TextView tv_title;/////新闻标题
		TextView tv_pub_date;///新闻摘要
	}
}
