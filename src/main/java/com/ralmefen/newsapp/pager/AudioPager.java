/*
 * Shows a pull-to-refresh list of audio items loaded page by page and plays or stops a track when
 * a row is tapped. Data goes from initData or the refresh listener through getData, getListURL and
 * getListData to the request helper inherited from BasePager, then into processDataListView and
 * listJson, which add items to appListBeanCenter for MyAdapter. LISTDATA_INDEX holds the current
 * page, and POSITION holds the tapped row, which getView reads to mark that row. initView must run
 * before any response arrives, because the callbacks use lv_item_news and lodingframeLayout.
 */
package com.ralmefen.newsapp.pager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.AppTopBean;
import com.ralmefen.newsapp.bean.AudiosBean;
import com.ralmefen.newsapp.bean.NewBean;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ImageCacheUtils;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilsImageLoader;
import com.ralmefen.newsapp.view.RefreshListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPager extends BasePager {

	public static final String PAGE_VOTE = "vote";
	public static final String PAGE_IMGS = "images";
	public static final String PAGE_INFO = "info";

	@ViewInject(R.id.lv_item_news)
	private RefreshListView lv_item_news;
	private String url;
	private String moreUrl;
	private String urlList;
	private View layout_roll_view;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	private List appListBeanCenter;
	AppTopBean.AppTopBeanItem appTop;
	private MyAdapter myAdapter;
	protected static final String tag = "NewCenterItemPager";
	private String IDS = "ids";
	public int LISTDATA_INDEX = 1;
	private String urlListView;
	private Boolean cLICK = true;
	private TextView top;
	private NewBean newBean;
	private RelativeLayout lodingframeLayout;
	private ImageCacheUtils cacheUtils;
	private xUtilsImageLoader xUtilsImageLoader;
	private BitmapUtils bitmapUtils;
	public AudioPager() {
		super(null);
	}
	/**
	 * Static, so one player is shared by every AudioPager; onDestroy stops it, releases it and
	 * sets it to null.
	 */
	private static MediaPlayer mp;

	public AudioPager(Context context) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
		appListBeanCenter = new ArrayList();
		cacheUtils = new ImageCacheUtils(context, handler);
		xUtilsImageLoader = new xUtilsImageLoader(context);
		// Releases a player left by an earlier instance before making a new one, so the field
		// never holds an unreleased old player.
		if (mp != null) {
			mp.release();
		}
		mp=new MediaPlayer();
	}
	public static void onDestroy() {
		if(mp!=null){
			mp.stop();
			mp.release();
			mp = null;
		}
	}

	/**
	 * Field initializers run before the constructor body, so this handler is already set when the
	 * constructor passes it to ImageCacheUtils; arg1 is the tag of the target ImageView, and a row
	 * that has no view with that tag is skipped.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ImageCacheUtils.SUCCESS:
				Bitmap bitmap = (Bitmap) msg.obj;
				ImageView iv = (ImageView) lv_item_news.findViewWithTag(msg.arg1);
				if (bitmap != null && iv != null) {
					iv.setImageBitmap(bitmap);
				}
				break;

			default:
				break;
			}
		}

	};


	/**
	 * stop() leaves the player unusable until reset, which PlayMusic does first.
	 */
	private void StopMusic() {
		if (mp.isPlaying()) {
			mp.stop();
		}
	}
	private void PlayMusic(String path) {
		try {
			// reset comes first so setDataSource is allowed whatever state the previous track left
			// the player in. The source is prepared in the background and starts once ready; on
			// IOException the track is only logged and not started.
			mp.reset();
			mp.setDataSource(path);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mp.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		getData(url, urlList, true);

	}

	@Override
	public View initView() {

		layout_roll_view = View.inflate(context,
				R.layout.layout_roll_view, null);
		ViewUtils.inject(this, layout_roll_view);
		view = View.inflate(context, R.layout.frag_item_news, null);
		// 注入
		ViewUtils.inject(this, view);
		top = (TextView) view.findViewById(R.id.top);
		top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv_item_news.setSelection(0);
			}
		});

		lodingframeLayout = (RelativeLayout) view
				.findViewById(R.id.newspb_loading);
		// 给ListView添加头布局
		lv_item_news.addCustomerView(layout_roll_view);
		lv_item_news
		.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void pullDownRefresh() {

				// Going back to page 1 with refresh true clears the old items instead of adding to
				// them.
				LISTDATA_INDEX = 1;
				getData(url, urlList, true);

			}

			@Override
			public void loadMore() {
				// The page is raised before the request; onFailure lowers it again, so if page 3
				// fails the index returns to 2 and the next loadMore asks for page 3 again.
				LISTDATA_INDEX++;
				urlListView = getListURL(LISTDATA_INDEX);
				getListData(urlListView, false);

			}
		});

		// 添加列表的单个条目的监听
		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				AudiosBean.AudiosItem audioitem = (AudiosBean.AudiosItem) lv_item_news
						.getItemAtPosition(position);
				if(!TextUtils.isEmpty(audioitem.at_url)){
					// A second tap on the row that is playing stops it; a tap on any other row, or
					// on a stopped one, starts that row's URL.
					if (mp.isPlaying()&&POSITION==position) {
						StopMusic();
					}else{

						PlayMusic(audioitem.at_url);
					}
				}
				// Stored even when the item has no URL, so the marker moves to whatever row was
				// tapped last.
				POSITION = position;
				myAdapter.notifyDataSetChanged();
			}
		});

		return view;
	}
	/**
	 * 获取服务器数据
	 */
	private void getData(String url, String urlList, boolean refresh) {

		// The URL comes only from the current page index.
		urlListView = getListURL(LISTDATA_INDEX);
		getListData(urlListView, refresh);

	}


	public void getListData(final String urlListView, final boolean refresh) {

		requestData(HttpRequest.HttpMethod.GET, urlListView, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body is dropped without changing the list.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							processDataListView(responseInfo.result, refresh);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Never goes below 1, so a failed first load keeps asking for page 1.
						if (LISTDATA_INDEX > 1) {
							LISTDATA_INDEX--;
						}
						lodingframeLayout.setVisibility(View.GONE);
						lv_item_news.finish();
						ToastUtil.showToast("网络不给力", context);
					}
				});

	}

	public String getListURL(int listdata_index) {

		// Also stores the URL in the urlListView field as a side effect.
		return urlListView = HMApi.getAudio(listdata_index);
	}

	/**
	 * 处理ListView的显示数据
	 * 
	 * @param result
	 * @param refresh
	 */
	private void processDataListView(String result, boolean refresh) {

		// refresh replaces the items, for example after a pull-down; load-more results are added
		// to the end.
		if (refresh) {
			appListBeanCenter.clear();
		}
		listJson(result);

		// The first successful response creates the adapter on the shared list and hides the
		// loading overlay; later responses only notify it, because the adapter sees the same list
		// object.
		if (myAdapter == null) {
			myAdapter = new MyAdapter(appListBeanCenter, context);
			lv_item_news.setAdapter(myAdapter);

			lodingframeLayout.setVisibility(View.GONE);

			lv_item_news.layout_roll_view();

		} else {
			myAdapter.notifyDataSetChanged();
		}
		// Called on both paths to end the pull or load-more state of the list.
		lv_item_news.finish();

	}

	/**
	 * 返回列表集合
	 * 
	 * @param result
	 * @return
	 */
	public List listJson(String result) {

		Gson json = new Gson();

		AudiosBean audiosbean=GsonUtils.json2Bean(result, AudiosBean.class);

		// Items are added to the shared list, so the returned list is the whole collection and not
		// just this page.
		appListBeanCenter.addAll(audiosbean.Audios);

		return appListBeanCenter;
	}
	int POSITION=-1;
	class MyAdapter extends HMAdapter<AudiosBean.AudiosItem> {

		public MyAdapter(List list, Context context) {
			super(list, context);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView ==null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.layout_sounds_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_img = (TextView) convertView.findViewById(R.id.iv_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// POSITION is a ListView position, which counts header views, while position here is
			// an adapter index: with one header, tapping the second audio gives POSITION 2, and
			// this row matches at 1 + 1 = 2.
			if(position + lv_item_news.getHeaderViewsCount()==POSITION){
				holder.iv_img.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE keeps the marker's space, so row text does not shift when the playing
				// row changes.
				holder.iv_img.setVisibility(View.INVISIBLE);
			}

			holder.tv_title.setText(list.get(position).at_name);

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_title;
		TextView  iv_img;

	}
}
