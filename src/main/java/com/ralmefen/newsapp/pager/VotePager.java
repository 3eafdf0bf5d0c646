/*
 * Shows a paged list of surveys in a pull-to-refresh list and opens VoteActivity for the survey
 * that is tapped. LISTDATA_INDEX is the page counter. initData and pull-down reset it to 1 and
 * reload with refresh=true, while load-more increments it and appends. A failed request rolls the
 * counter back. Each successful body is parsed into voteList, which the adapter shows; the first
 * one also creates the adapter and hides the loading overlay.
 */
package com.ralmefen.newsapp.pager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.VoteActivity;
import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BasePager;
import com.ralmefen.newsapp.bean.AppListBean;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ListDataUtil;
import com.ralmefen.newsapp.view.RefreshListView;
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
 * 调查页面：调查列表，点开进入投票
 */
public class VotePager extends BasePager {
	@ViewInject(R.id.lv_item_news)
	private RefreshListView lv_item_news;
	private RelativeLayout lodingframeLayout;
	private MyAdapter myAdapter;
	private BitmapUtils bitmapUtils;
	/** 列表数据集合 */
	private List<AppListBean> voteList = new ArrayList<AppListBean>();
	public int LISTDATA_INDEX = 1;// 当前listView网络请求页

	public VotePager(Context context) {
		super(context);
		bitmapUtils = new BitmapUtils(context);
		// Rows show the default news picture while an image loads and when it fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.news_pic_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.news_pic_default);
	}

	@Override
	public View initView() {
		View layout_roll_view = View.inflate(context, R.layout.layout_roll_view, null);
		view = View.inflate(context, R.layout.frag_item_news, null);
		// Must run before any use of lv_item_news, which the annotation fills from this inflated
		// view.
		ViewUtils.inject(this, view);
		// 回到顶部
		view.findViewById(R.id.top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_item_news.setSelection(0);
			}
		});
		lodingframeLayout = (RelativeLayout) view.findViewById(R.id.newspb_loading);
		lv_item_news.addCustomerView(layout_roll_view);
		// 下拉刷新和加载更多
		lv_item_news.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void pullDownRefresh() {
				LISTDATA_INDEX = 1;
				getListData(true);
			}

			@Override
			public void loadMore() {
				LISTDATA_INDEX++;
				getListData(false);
			}
		});
		// 点击进入投票页，列表第0行是头布局
		lv_item_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Skips the header row and anything past the data. With 10 surveys, positions 1 to
				// 10 map to voteList indexes 0 to 9.
				if (position < 1 || position > voteList.size()) {
					return;
				}
				AppListBean item = voteList.get(position - 1);
				NewsContent newsContent = ListDataUtil.getNewsContentBean(item);
				Intent intent = new Intent();
				intent.setClass(context, VoteActivity.class);
				intent.putExtra("INFOS", newsContent);
				intent.putExtra("TITLE", item.getN_title());
				intent.putExtra("IMAGES", item.getN_pic1());
				context.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		LISTDATA_INDEX = 1;
		getListData(true);
	}

	/**
	 * 请求一页调查
	 * 
	 * @param refresh 是否为刷新数据
	 */
	private void getListData(final boolean refresh) {
		requestData(HttpRequest.HttpMethod.GET, HMApi.getSURVEY(LISTDATA_INDEX), null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (!TextUtils.isEmpty(responseInfo.result)) {
					processDataListView(responseInfo.result, refresh);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Undoes the load-more increment: a failed page 3 leaves the counter at 2, so the
				// next load-more asks for page 3 again. Page 1 is never decremented.
				if (LISTDATA_INDEX > 1) {
					--LISTDATA_INDEX;
				}
				lv_item_news.finish();
			}
		});
	}

	private void processDataListView(String result, boolean refresh) {
		// The body must be a JSON array of surveys; a null result is treated below as an empty
		// page.
		List<AppListBean> list = new Gson().fromJson(result, new TypeToken<List<AppListBean>>() {
		}.getType());
		// Refresh replaces the rows and load-more appends them: two pages of 10 give 20 rows.
		if (refresh) {
			voteList.clear();
		}
		if (list != null) {
			voteList.addAll(list);
		}
		if (myAdapter == null) {
			myAdapter = new MyAdapter(voteList, context);
			lv_item_news.setAdapter(myAdapter);
			// 加载圈隐藏
			lodingframeLayout.setVisibility(View.GONE);
			// Reached only on the first successful parse, together with hiding the loading
			// overlay.
			lv_item_news.layout_roll_view();
		} else {
			myAdapter.notifyDataSetChanged();
		}
		lv_item_news.finish();
	}

	/** 调查条目：图片、标题、摘要 */
	class MyAdapter extends HMAdapter<AppListBean> {

		public MyAdapter(List<AppListBean> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder keeps the four child views on the row's tag, so findViewById runs only
			// once per inflated row.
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
			}
			AppListBean item = list.get(position);
			holder.tv_title.setText(item.getN_title());
			holder.tv_pub_date.setText(item.getN_summary());
			holder.mark_pic.setVisibility(View.GONE);
			bitmapUtils.display(holder.iv_img, item.getN_pic1());
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_title;
		TextView tv_pub_date;
		ImageView mark_pic;
	}
}
