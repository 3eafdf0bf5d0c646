/*
 * Shows a paged list of the cached user's own comments, fetched from the server with the cached
 * USER_USID, and opens the commented item when a row is tapped. onCreate sets up the title bar and
 * list, then requests page 1. Each later page is requested by the list's load-more callback, which
 * advances COMMENT_INDEX and calls initData. Successful responses append to userComments, the list
 * shared by the adapter and the click listener. The adapter is created on the first successful
 * response, which also hides the loading overlay, and a COMMENT_INDEX of 0 stops further loads.
 */
package com.ralmefen.newsapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.UserCommentBean;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.SystemUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.CircleImageView;
import com.ralmefen.newsapp.view.LoadMoreListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * My comment list
 * 
 */
public class MyCommentActivity extends Activity {

	private LoadMoreListView comment_net_friend_list;
	/**
	 * Raw list of UserCommentBean.UserComment items; elements are cast back when read, and list
	 * row positions index straight into it.
	 */
	private List userComments;

	/**
	 * Page number of the latest request, starting at 1; set to 0 once the server returns an empty
	 * page, which makes onLoadingMore stop requesting.
	 */
	private int COMMENT_INDEX = 1;
	/**
	 * Loading overlay that stays visible until the first successful response attaches the adapter.
	 */
	private RelativeLayout lodingframeLayout;
	private String userNameString;
	private String userphotoString;
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_my_comment);
		// Created before initView and initData because the click listener, the adapter and the
		// response callback all read it.
		userComments = new ArrayList();
		title();
		initView();

		// modify the background according to the theme
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout_background);
		relativeLayout.setBackgroundColor(ThemeUtil.Tdefault());
		// Only page 1 is requested here; every later page comes from the load-more callback.
		initData(COMMENT_INDEX);

	}

	/**
	 * Appends one page to userComments. Pages only arrive in order, one per load-more callback.
	 */
	private void initData(int comment_index) {
		xUtilHttpHelp.registerHttp(MyCommentActivity.this, null, HMApi
				.getCOMMENT_LOADUSERCONTENT(CacheUtils.getString(this,
						"USER_USID", "空"), comment_index), HttpRequest.HttpMethod.GET,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UserCommentBean userCommentBean = GsonUtils.json2Bean(
								responseInfo.result, UserCommentBean.class);
						// An empty page marks the end: COMMENT_INDEX becomes 0, so onLoadingMore
						// makes no further requests.
						if (userCommentBean.list.size() != 0) {
							userComments.addAll(userCommentBean.list);
						} else {
							COMMENT_INDEX = 0;
						}
						// Only the first successful response creates and attaches the adapter;
						// later pages reuse it.
						if (myAdapter == null) {
							myAdapter = new MyAdapter();
							comment_net_friend_list.setAdapter(myAdapter);
							lodingframeLayout.setVisibility(View.GONE);
						}
						// No refresh is needed at the end of the list, because nothing was added.
						// A fresh adapter reads userComments directly.
						if (COMMENT_INDEX == 0) {
							ToastUtil.showToast("没有更多您的评论了亲！",
									MyCommentActivity.this);
						} else {
							myAdapter.notifyDataSetChanged();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Steps the page number back so the next load-more increments to the same
						// page and retries it. For example, a failed page 3 leaves 2, and the next
						// scroll requests 3 again. Index 1 is left alone because lowering it to 0
						// would mark the list as finished.
						if (COMMENT_INDEX != 1 && COMMENT_INDEX != 0) {
							COMMENT_INDEX--;
						}
						ToastUtil.showToast("网络状况不佳稍后再试！",
								MyCommentActivity.this);

					}
				});
	}

	private void initView() {
		lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
		// Consumes taps on the overlay while the first page loads, answering with a toast.
		lodingframeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast("官人别急嘛!", MyCommentActivity.this);
			}
		});
		comment_net_friend_list = (LoadMoreListView) findViewById(R.id.comment_net_friend_list);
		comment_net_friend_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position maps directly into userComments because the adapter reports
						// that list's size and items.
						UserCommentBean.UserComment userComment = (UserCommentBean.UserComment) userComments
								.get(position);

						NewsContent newsContent = new NewsContent();
						newsContent.setN_gid(userComment.cmt_sourceId);
						newsContent.setVl_cateId(userComment.cmt_sourceCateId);
						newsContent.setVl_type(userComment.cmt_sourceType);
						// User id and name are passed only when the cached IS_LOGIN flag is true;
						// otherwise both are set to empty strings.
						if (CacheUtils.getBoolean(
								MyCommentActivity.this,
								"IS_LOGIN", false)) {
							newsContent.setVl_userId(CacheUtils.getString(
									MyCommentActivity.this, "USER_USID",
									"空"));
							newsContent.setVl_userName(CacheUtils.getString(
									MyCommentActivity.this,
									"USER_NAME", "空"));
						} else {
							newsContent.setVl_userId("");
							newsContent.setVl_userName("");
						}
						newsContent.setVl_screenSize(SystemUtils
								.getDeviceModel());
						Intent intent = new Intent();
						// A source type of "info" opens the article page. Any other type opens the
						// image viewer, and both receive the same INFOS and TITLE extras.
						if (userComment.cmt_sourceType.equals("info")) {
							intent.setClass(MyCommentActivity.this,
									DetailsActivity.class);
							intent.putExtra("INFOS", newsContent);
							intent.putExtra("TITLE", userComment.n_title);
							startActivity(intent);
						} else {
							intent.setClass(MyCommentActivity.this,
									ImageShowActivity.class);
							intent.putExtra("INFOS", newsContent);
							intent.putExtra("TITLE", userComment.n_title);
							startActivity(intent);
						}
					}
				});
		comment_net_friend_list
				.setLoadMoreCallBack(new LoadMoreListView.LoadMoreCallBack() {

					@Override
					public void onLoadingMore() {
						// Once COMMENT_INDEX is 0 the list has reached its end, so further scrolls
						// do nothing.
						if (COMMENT_INDEX != 0) {
							COMMENT_INDEX++;
							initData(COMMENT_INDEX);
						}
					}

					@Override
					public void onLoadFinish() {

					}
				});
	}

	public void title() {
		TextView texttitle = (TextView) findViewById(R.id.txt_title);
		// The photo URL and name are stored in fields here, before any row is drawn, because the
		// adapter puts them on every row: all listed comments belong to this one cached user.
		userphotoString = CacheUtils.getString(
				MyCommentActivity.this, "USER_IMGURL", "空");
		userNameString = CacheUtils.getString(MyCommentActivity.this,
				"USER_NAME", "空");
		texttitle.setText(CacheUtils.getString(
				MyCommentActivity.this, "USER_NAME", "空"));
		ImageButton imgbtn_text = (ImageButton) findViewById(R.id.imgbtn_text);
		imgbtn_text.setVisibility(View.GONE);
		ImageButton back = (ImageButton) findViewById(R.id.imgbtn_left_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Binds each comment to a comment_item row. Avatar and name come from the cached user, while
	 * the date, text and original title come from the comment itself.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return userComments.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled view is reused only when it is a RelativeLayout; anything else is
			// inflated anew, so getTag() is read only from views taken as rows.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				holder = new ViewHolder();
				convertView = View.inflate(MyCommentActivity.this,
						R.layout.comment_item, null);
				holder.circleimageview = (CircleImageView) convertView
						.findViewById(R.id.image_photo);
				holder.textusername = (TextView) convertView
						.findViewById(R.id.textusername);
				holder.texttime = (TextView) convertView.findViewById(R.id.texttime);
				holder.usercontent = (TextView) convertView
						.findViewById(R.id.usercontent);
				holder.yauntie = (TextView) convertView.findViewById(R.id.yauntie);
				holder.textip = (TextView) convertView.findViewById(R.id.textip);
				holder.textgood = (TextView) convertView.findViewById(R.id.textgood);
				holder.textgoodnumber = (TextView) convertView.findViewById(R.id.textgoodnumber);
				// The IP and like fields are hidden once at inflation. Nothing shows them again,
				// so recycled rows need no reset.
				holder.textip.setVisibility(View.INVISIBLE);
				holder.textgood.setVisibility(View.GONE);
				holder.textgoodnumber.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			UserCommentBean.UserComment userComment = (UserCommentBean.UserComment) userComments
					.get(position);
			// Each call builds its own BitmapUtils with user_ios as both the placeholder and the
			// failure image, then loads the cached avatar URL.
			BitmapUtils photoUtils = new BitmapUtils(MyCommentActivity.this);
			photoUtils.configDefaultLoadingImage(R.drawable.user_ios);
			photoUtils.configDefaultLoadFailedImage(R.drawable.user_ios);
			photoUtils.display(holder.circleimageview, userphotoString);
			holder.textusername.setText(userNameString);
			holder.texttime.setText(userComment.n_date);
			holder.usercontent.setText(userComment.cmt_content);
			holder.yauntie.setText("原帖：" + userComment.n_title);
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return userComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		CircleImageView circleimageview;
		TextView textusername;
		TextView texttime;
		TextView usercontent;
		LinearLayout house;
		TextView yauntie; // 原帖
		TextView textip; // IP
		TextView textgood; // 赞
		TextView textgoodnumber; // 赞的数量
		TextView cmt_uid;
	}
}
