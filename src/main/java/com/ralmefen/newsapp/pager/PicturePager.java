/*
 * Shows a paged, pull-to-refresh list of picture news that can switch between a one-column list
 * and a two-column grid, and opens each item in an image viewer or a details screen. initView
 * builds the views and wires up refresh, load-more and item clicks. The first load, pull-down and
 * load-more all go through getListData, whose success path parses the JSON into appListBeanCenter,
 * the same list object the adapter reads. LISTDATA_INDEX holds the page last asked for and is
 * shared by the refresh, load-more and failure paths. Thumbnails come from ImageCacheUtils, which
 * reports finished loads to the handler, and the handler matches them to views by a position tag.
 */
package com.ralmefen.newsapp.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.ralmefen.newsapp.DetailsActivity;
import com.ralmefen.newsapp.ImageShowActivity;
import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.AppListBean;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ImageCacheUtils;
import com.ralmefen.newsapp.util.SystemUtils;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilsImageLoader;
import com.ralmefen.newsapp.view.RefreshListView;
import com.ralmefen.newsapp.view.RollViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻中心的其他几个条目页面
 */
public class PicturePager extends BasePager {
	protected static final String tag = "NewCenterItemPager";
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.lv_item_news)
	private RefreshListView lv_item_news;
	private String url;
	private String moreUrl;
	private View layout_roll_view;
	private TextView top;
	private RollViewPager rollViewPager;
	private MyAdapter myAdapter;
	AppTopBean.AppTopBeanItem appTop;
	private AppTopBean appTopBean;
	private TextView textView;

	// 内容项对应的数据
	private NewBean newBean;
	private String urlList;
	private List<String> imageUrlList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	private List<View> viewList = new ArrayList<View>();

	private String urlListView;// 列表网络路径
	private List<AppListBean> newList = new ArrayList<AppListBean>();// 公共数据集合
	private List<String> idList = new ArrayList<String>();
	private RelativeLayout lodingframeLayout;
	private String IDS = "ids";
	public static final String PAGE_INFO = "info";
	public static final String PAGE_IMGS = "images";
	/**
	 * Pages start at 1. Pull-down resets it to 1, load-more raises it before the request, and a
	 * failed request lowers it again so the same page is asked for next time.
	 */
	public int LISTDATA_INDEX = 1;// 当前listView网络请求页
	private Boolean cLICK = true;
	private BitmapUtils bitmapUtils;
	private ImageCacheUtils cacheUtils;
	private xUtilsImageLoader xUtilsImageLoader;
	/** 列表数据集合 */
	private List appListBeanCenter;

	public PicturePager() {
		super(context);
	}

	/**
	 * handler is set by a field initializer, which runs before this body, so it is already
	 * non-null when passed to ImageCacheUtils even though it is declared further down.
	 */
	public PicturePager(Context context) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
		appListBeanCenter = new ArrayList<>();
		cacheUtils = new ImageCacheUtils(context, handler);
		xUtilsImageLoader = new xUtilsImageLoader(context);
	}

	@Override
	public View initView() {
		layout_roll_view = View.inflate(context, R.layout.layout_roll_view,
				null);
		// 1、注入到当前页面中
		ViewUtils.inject(this, layout_roll_view);
		view = View.inflate(context, R.layout.frag_item_news, null);
		// 1、注入到当前页面中
		ViewUtils.inject(this, view);
		// 4、回到顶部按钮
		top = (TextView) view.findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_item_news.setSelection(0);
			}
		});

		// 加载圈
		lodingframeLayout = (RelativeLayout) view
				.findViewById(R.id.newspb_loading);
		lv_item_news.addCustomerView(layout_roll_view);
		lv_item_news.setDividerHeight(0);
		// 下拉刷新和加载更多
		lv_item_news
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					// Starts again from page 1 and passes true, so the old items are cleared
					// before the new page is added.
					public void pullDownRefresh() {
						LISTDATA_INDEX = 1;
						getData(url, urlList, true);
					}

					@Override
					public void loadMore() {
						// The index is raised first so getListURL builds the next page's address;
						// the result is appended, and onFailure lowers the index again.
						LISTDATA_INDEX++;
						urlListView = getListURL(LISTDATA_INDEX);
						getListData(urlListView, false);
					}
				});
		// listView item点击事件
		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Row 0 is the banner header, so the data index is position minus 1. Grid cells
				// pass index + 1 through performItemClick and land here with the same mapping:
				// item index 2 arrives as position 3.
				AppListBean appListBeanItem = (AppListBean) appListBeanCenter
						.get(position - 1);
				// An item with no n_type has nothing to open, so only a toast is shown.
				if (!TextUtils.isEmpty(appListBeanItem.n_type)) {
					NewsContent newsContent = new NewsContent();
					newsContent.setN_gid(appListBeanItem.getN_gid());
					newsContent.setVl_cateId(appListBeanItem.getN_cat_id());
					newsContent.setVl_type(appListBeanItem.getN_type());
					// User id and name are filled only when the cached login flag is set;
					// otherwise both are sent as empty strings.
					if (CacheUtils.getBoolean(context, "IS_LOGIN", false)) {
						newsContent.setVl_userId(CacheUtils.getString(context,
								"USER_USID", "空"));
						newsContent.setVl_userName(CacheUtils.getString(context,
								"USER_NAME", "空"));
					} else {
						newsContent.setVl_userId("");
						newsContent.setVl_userName("");
					}
					newsContent.setVl_screenSize(SystemUtils.getDeviceModel());
					Intent intent = new Intent();
					// Items typed "images" go to the image viewer with their title and n_pic1, and
					// any other type opens the details screen with the same NewsContent.
					if (appListBeanItem.n_type.equals(PAGE_IMGS)) {
						intent.setClass(context, ImageShowActivity.class);
						intent.putExtra("INFOS", newsContent);
						intent.putExtra("TITLE", appListBeanItem.getN_title());
						intent.putExtra("IMAGES", appListBeanItem.getN_pic1());
						context.startActivity(intent);
						cLICK = true;
					} else {
						intent.setClass(context, DetailsActivity.class);
						intent.putExtra("INFOS", newsContent);
						context.startActivity(intent);
						cLICK = true;
					}
				} else {
					ToastUtil.showToast("没有这条新闻的详细内容", context);
				}

			}
		});
		return view;
	}

	/** 是否为两列宫格显示 */
	private boolean isGrid = false;

	/**
	 * 列表和两列宫格之间切换，标题栏按钮的图标随之改变
	 */
	public void switchListViewOrGridView(ImageButton imageButton) {
		// Flipping the flag changes both getCount and getItemViewType, so notifyDataSetChanged
		// rebuilds the rows in the new layout. The adapter is null until the first page arrives.
		isGrid = !isGrid;
		imageButton.setImageResource(isGrid ? R.drawable.icon_pic_grid_type
				: R.drawable.icon_pic_list_type);
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initData() {
		getData(url, urlList, true);
	}

	/**
	 * 得到相关数据
	 * 
	 * @param url
	 *            轮播图Url
	 * @param urlList
	 *            列表Url
	 * @param refresh
	 *            是否为刷新数据
	 */
	private void getData(String url, String urlList, boolean refresh) {
		// Only the current page index decides the address; the url and urlList arguments take no
		// part.
		urlListView = getListURL(LISTDATA_INDEX);
		getListData(urlListView, refresh);
	}

	/**
	 * 列表请求获取数据
	 * 
	 * @param urlListView
	 * @param refresh
	 */
	public void getListData(final String urlListView, final boolean refresh) {
		requestData(HttpRequest.HttpMethod.GET, urlListView, null,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Undoes the raise made by loadMore so the same page is requested again;
						// the index is never lowered below 1.
						if (LISTDATA_INDEX > 1) {
							--LISTDATA_INDEX;
						}
						// The loading overlay and the refresh or load-more state are cleared on
						// failure too, so the list does not stay showing progress.
						lodingframeLayout.setVisibility(View.GONE);
						lv_item_news.finish();
						ToastUtil.showToast("网络不给力", context);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 加载网络数据
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							// 处理数据ListView
							processDataListView(result, refresh);
						}
					}

				});

	}

	/**
	 * 得到列表请求的路径
	 * 
	 * @param listdata_index 请求页
	 * @return
	 */
	public String getListURL(int listdata_index) {
		// Also stores the address in urlListView, so callers that assign the result get the same
		// string either way.
		return urlListView = HMApi.getNEWS_PICTURE_LIST(listdata_index);
	}

	private void processDataCMS(String result, boolean refresh) {

		appTopBean = GsonUtils.json2Bean(result, AppTopBean.class);
		if (appTopBean.AppTop.size() > 0 && refresh) {
			imageUrlList.clear();
			titleList.clear();
			for (int i = 0; i < appTopBean.AppTop.size(); i++) {
				imageUrlList.add(appTopBean.AppTop.get(i).n_imageUrl);
				titleList.add(appTopBean.AppTop.get(i).n_title);
			}

			initDot();

			rollViewPager = new RollViewPager(context, viewList);
			rollViewPager.initTitle(titleList, top_news_title);
			rollViewPager.initImageUrl(imageUrlList);
			rollViewPager.startRoll(appTopBean);
			top_news_viewpager.removeAllViews();
			top_news_viewpager.addView(rollViewPager);
			if (lv_item_news.getHeaderViewsCount() < 1) {
				lv_item_news.addHeaderView(layout_roll_view);
			}
		}
	}

	/**
	 * 处理数据listView
	 * 
	 * @param result json数据
	 * @param refresh
	 *            是否为刷新数据
	 */
	private void processDataListView(String result, boolean refresh) {
		// A refresh empties the shared list so page 1 replaces the old items; load-more skips this
		// step so the new page is appended.
		if (refresh) {
			appListBeanCenter.clear();
		}
		// 解析主页列表内容
		listJson(result);
		// listview适配器，listview添加条目
		if (null == myAdapter) {
			myAdapter = new MyAdapter(appListBeanCenter, context);
			lv_item_news.setAdapter(myAdapter);
			// 加载圈隐藏
			lodingframeLayout.setVisibility(View.GONE);
			lv_item_news.layout_roll_view();
		} else {
			myAdapter.notifyDataSetChanged();
		}
		lv_item_news.finish();
	}

	/**
	 * 列表Gson解析
	 * 
	 * @param result
	 *            获取到的数据
	 */
	public List listJson(String result) {
		// The body must be a JSON array of AppListBean objects; TypeToken keeps the element type
		// that erasure would drop. Items are appended in order, so two pages of 10 give 20
		// entries.
		Gson gson = new Gson();
		List<AppListBean> appListBean = gson.fromJson(result,
				new TypeToken<List<AppListBean>>() {
				}.getType());
		appListBeanCenter.addAll(appListBean);
		return appListBeanCenter;
	}

	/**
	 * 初始化轮播图下的白点
	 */
	private void initDot() {
		dots_ll.removeAllViews();
		viewList.clear();
		LinearLayout.LayoutParams params;
		for (int i = 0; i < appTopBean.AppTop.size(); i++) {
			View view = new View(context);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			params = new LinearLayout.LayoutParams(5, 5);
			params.setMargins(6, 0, 6, 0);
			dots_ll.addView(view, params);
			viewList.add(view);
		}
	}

	/** 加载图片和标题 */
	class MyAdapter extends HMAdapter<AppListBean> {

		private BitmapUtils photoUtils;

		public MyAdapter(List list, Context context) {
			super(list, context);
		}

		@Override
		public int getCount() {
			// 宫格每行两张
			return isGrid ? (list.size() + 1) / 2 : list.size();
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep list rows and grid rows in separate recycle pools, so the
			// convertView handed to getGridRow is a grid row and not a list item.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isGrid ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (isGrid) {
				return getGridRow(position, (LinearLayout) convertView);
			}
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.layout_pic_item,
						null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bind(holder, position);
			return convertView;
		}

		/** 宫格的一行：左右两个条目，各自响应点击 */
		private View getGridRow(int row, LinearLayout rowLayout) {
			// A new row gets two cells of width 0 and weight 1, so they split the row width
			// equally.
			if (rowLayout == null) {
				rowLayout = new LinearLayout(context);
				for (int i = 0; i < 2; i++) {
					View cell = View.inflate(context, R.layout.layout_pic_item, null);
					ViewHolder holder = new ViewHolder();
					holder.image = (ImageView) cell.findViewById(R.id.image);
					holder.tv = (TextView) cell.findViewById(R.id.tv);
					cell.setTag(holder);
					rowLayout.addView(cell, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int i = 0; i < 2; i++) {
				View cell = rowLayout.getChildAt(i);
				// Row r shows items 2r and 2r + 1. With 5 items, row 2 shows index 4 and hides its
				// right cell, which would be index 5.
				final int index = row * 2 + i;
				if (index < list.size()) {
					cell.setVisibility(View.VISIBLE);
					bind((ViewHolder) cell.getTag(), index);
					// The listener is set again on every bind because a recycled row can show
					// different indices.
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 与列表点击同一处理，列表第0行是头布局
							lv_item_news.performItemClick(v, index + 1, index + 1);
						}
					});
				} else {
					// INVISIBLE rather than GONE keeps the empty cell's space, so a lone left cell
					// stays at half width.
					cell.setVisibility(View.INVISIBLE);
				}
			}
			return rowLayout;
		}

		/**
		 * The ImageView is tagged with the item index so the handler can find it when a thumbnail
		 * arrives later. A view recycled for another item carries a different tag, so a late
		 * bitmap for the old index finds no view. The default picture stays until a bitmap is
		 * returned here or set by the handler.
		 */
		private void bind(ViewHolder holder, int position) {
			holder.tv.setText(list.get(position).getN_title());
			holder.image.setImageResource(R.drawable.news_pic_default);// 设置一张默认的图片
			holder.image.setTag(position);
			Bitmap imageBitmap = cacheUtils.getImageBitmap(list
					.get(position).getN_pic2(), position);
			if (imageBitmap != null) {
				holder.image.setImageBitmap(imageBitmap);
			}
		}

	}

	class ViewHolder {
		ImageView image;
		TextView tv;
	}

	/** Handle接收到消息后的处理方式 */
	private Handler handler = new Handler() {
		// msg.arg1 carries the index used as the tag in bind. The bitmap is applied only when it
		// is non-null and a view still carries that tag.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ImageCacheUtils.SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageView imageView = (ImageView) lv_item_news
						.findViewWithTag(msg.arg1);
				if (bitmap != null && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
				break;
			default:
				break;
			}
		}
	};

}
