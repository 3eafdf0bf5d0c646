/*
 * Shows one news item in two switchable panes: the article HTML in a WebView and a paged list of
 * reader comments, with a bar for posting or replying. getData reads the intent extras, picks the
 * starting pane and fetches the article, whose share link, image list, title and HTML later feed
 * showMenu and the image viewer. onResume refreshes the comment count, and showComments loads page
 * 1 on the first visit. The list's load-finish callback then asks for the next page until a short
 * page sets commentEnd. Posting needs the cached IS_LOGIN flag and, on success, reloads page 1.
 */
package com.ralmefen.newsapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.adapter.CommentAdapter;
import com.ralmefen.newsapp.base.BaseActivity;
import com.ralmefen.newsapp.bean.CommentAdd;
import com.ralmefen.newsapp.bean.CommentCount;
import com.ralmefen.newsapp.bean.CommentNetFriend;
import com.ralmefen.newsapp.bean.CommentNetFriend.CommentBean;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.NewsContentInfo;
import com.ralmefen.newsapp.bean.NewsContentInfo.ImgsInfo;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.SpeechUtils;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.InputLayout;
import com.ralmefen.newsapp.view.LoadMoreListView;
import com.ralmefen.newsapp.view.SelectPicPopupWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情：正文（WebView）、评论数、网友评论列表（分页）、发表评论、菜单（字体大小、语音播放、分享）
 *
 * Extras: INFOS (NewsContent), TITLE, IMAGES (分享用的图片地址), NEWS_DETAILS (false = 先显示评论)
 */
public class DetailsActivity extends BaseActivity {
	/** 每页评论条数，和 HMApi.getCOMMENT_NET_FRIEND 一致 */
	private static final int COMMENT_PAGE_SIZE = 10;

	/**
	 * Shows the keyboard when a comment is picked for reply and hides it after a post returns.
	 */
	public InputMethodManager im;
	private InputLayout activityRootView;
	private RelativeLayout lodingframeLayout, comment_loadingLayout;
	private FrameLayout news_layout, tool_bar_layout;
	private RelativeLayout comment_layout;
	private TextView txt_title, comment_empty;
	public WebView webView;
	public WebSettings settings;
	private ImageButton imgbtn_left;
	private ImageView imgbtn_text;
	private TextView btn_comment_count;
	private EditText user_comment;
	private TextView user_comment_send;
	private LoadMoreListView comment_net_friend_list;
	SelectPicPopupWindow menuWindow;
	private SpeechUtils mSpeechUtils;
	/**
	 * Passed to the popup menu; every item click here only dismisses the popup.
	 */
	private View.OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};

	private NewsContent newsContent;
	private String titleString, shareUrl, news_content_HTML;
	/**
	 * Stays empty until the article arrives, so a menu opened before then gets an empty body for
	 * speech and sharing.
	 */
	private String htmlstring = "";
	/**
	 * Starts from the IMAGES extra and falls back to the first article image once the article
	 * loads.
	 */
	private String imagesString = "";
	private ArrayList<String> imageList;
	/** false = 只看评论（从投票、图集页进来） */
	private boolean newsDetails = true;
	/** 当前显示的是评论列表 */
	private boolean showingComments = false;

	// 评论分页
	int COMMENT_INDEX = 1;
	/**
	 * Set while a comment request is in flight, so showComments and the load-more callback do not
	 * start a second one.
	 */
	private boolean commentLoading = false;
	/**
	 * True once a page returns fewer than COMMENT_PAGE_SIZE rows; for example, a page 3 with 4
	 * rows ends paging.
	 */
	private boolean commentEnd = false;
	/**
	 * Null until the first comment page arrives; null also means the comment pane was never
	 * loaded, which gates load-more and the reload after posting.
	 */
	private CommentNetFriend commentNetFriend;
	private CommentAdapter commentAdapter;
	/** 回复的评论uid，空 = 发表新评论 */
	public String cmt_uidsString = "";
	/**
	 * Tracks whether the menu icon sits at 0 degrees; a tap turns it to 90 and dismissing the menu
	 * turns it back.
	 */
	Boolean iconUnrotated = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		setNeedBackGesture(true);
		mSpeechUtils = new SpeechUtils();
		// initBar looks up every view, webView included, so it must run before initWebView and
		// getData, which both use them.
		initBar();
		initWebView();
		getData();
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, which is where the first comment count is fetched.
		super.onResume();
		// 从登录页回来或发表评论后都刷新评论数
		getComment_Count();
	}

	@Override
	protected void onDestroy() {
		// Stops any speech still playing from the menu so it ends with the screen.
		if (mSpeechUtils != null && mSpeechUtils.mTts.isSpeaking()) {
			mSpeechUtils.mTts.stopSpeaking();
		}
		super.onDestroy();
	}

	public void getData() {
		Intent intent = getIntent();
		// INFOS is required: it is posted as the article request and its n_gid keys every comment
		// request.
		newsContent = (NewsContent) intent.getSerializableExtra("INFOS");
		titleString = intent.getStringExtra("TITLE");
		imagesString = intent.getStringExtra("IMAGES");
		// Defaults to true, so callers that omit NEWS_DETAILS open on the article pane.
		newsDetails = intent.getBooleanExtra("NEWS_DETAILS", true);
		// The pane is chosen before the article request, so the comment pane can start loading at
		// once when NEWS_DETAILS is false.
		if (newsDetails) {
			showNews();
		} else {
			showComments();
		}
		// 正文（分享和语音播放也要用到）
		xUtilHttpHelp.registerHttp(DetailsActivity.this, newsContent, HMApi.NEWS_DETAILS, HttpMethod.POST, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// When parsing yields null, only the loading overlay is hidden and the page stays
				// blank.
				NewsContentInfo newsContentInfo = GsonUtils.json2Bean(responseInfo.result, NewsContentInfo.class);
				if (newsContentInfo != null) {
					shareUrl = newsContentInfo.shareUrl;
					//处理相册
					List<ImgsInfo> list = newsContentInfo.imgs;
					// Collects every image src for the viewer opened from the WebView; with no
					// images imageList stays null and taps on pictures do nothing.
					if (list != null && list.size() != 0) {
						imageList = new ArrayList<String>();
						for (int i = 0; i < list.size(); i++) {
							imageList.add(list.get(i).src);
						}
						// The IMAGES extra wins; for example, with no extra and three article
						// images, the share image becomes the first src.
						if (TextUtils.isEmpty(imagesString)) {
							imagesString = imageList.get(0);
						}
					}
					//正文
					if (newsContentInfo.contents != null && newsContentInfo.contents.size() != 0
							&& newsContentInfo.contents.get(0) != null) {
						NewsContentInfo.ContentsInfo contentsInfo = newsContentInfo.contents.get(0);
						// A title passed in the intent wins over the server's title.
						if (TextUtils.isEmpty(titleString)) {
							titleString = contentsInfo.nc_title;
						}
						if (contentsInfo.nc_content != null) {
							news_content_HTML = contentsInfo.getNc_content();
							// 调用 WebView 显示 HTML 代码
							htmlstring = news_content_HTML;
							// Inline HTML with no base URL; when it finishes loading,
							// MyWebViewClient.onPageFinished injects the image click script.
							webView.loadDataWithBaseURL(null, htmlstring, "text/html", "utf-8", null);
						}
					}
				}
				// Hidden only on success; on failure the overlay stays up and keeps swallowing
				// taps.
				lodingframeLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast("网络不给力，请稍后再试！", DetailsActivity.this);
			}

		});
	}

	//获取评论数
	public void getComment_Count() {
		// Body-less GET; HMApi builds the URL from n_gid.
		xUtilHttpHelp.registerHttp(this, null, HMApi.getCOMMENT_COUNT(newsContent.n_gid), HttpMethod.GET, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CommentCount commentcount = GsonUtils.json2Bean(responseInfo.result, CommentCount.class);
				// A missing, empty or "0" count leaves the label as it was.
				if (commentcount != null && !TextUtils.isEmpty(commentcount.commentCount) && !commentcount.commentCount.equals("0")) {
					btn_comment_count.setText(commentcount.commentCount + "条评论");
				}
			}

			// Failures are ignored and the label keeps its previous text.
			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});
	}

	//获取网友评论，第 page 页
	public void getComment(final int page) {
		// Marked busy before the request, so further load-more triggers during it are ignored.
		commentLoading = true;
		// Only the first page covers the pane with the loading overlay; later pages load behind
		// the visible list.
		if (page == 1) {
			comment_loadingLayout.setVisibility(View.VISIBLE);
		}
		xUtilHttpHelp.registerHttp(this, null, HMApi.getCOMMENT_NET_FRIEND(newsContent.n_gid, page), HttpMethod.GET, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				commentLoading = false;
				comment_loadingLayout.setVisibility(View.GONE);
				CommentNetFriend result = GsonUtils.json2Bean(responseInfo.result, CommentNetFriend.class);
				// A null response or list becomes an empty list, so paging and the empty view
				// handle it like any other page.
				List<List<CommentBean>> rows = result == null || result.list == null
						? new ArrayList<List<CommentBean>>() : result.list;
				// Page 1, or a page arriving with no earlier data, replaces the model and adapter;
				// later pages append rows to the same list and only notify. Each row is itself a
				// list of CommentBean.
				if (page == 1 || commentNetFriend == null) {
					commentNetFriend = result != null ? result : new CommentNetFriend();
					commentNetFriend.list = rows;
					commentAdapter = new CommentAdapter(commentNetFriend, DetailsActivity.this);
					comment_net_friend_list.setAdapter(commentAdapter);
				} else {
					commentNetFriend.list.addAll(rows);
					commentAdapter.notifyDataSetChanged();
				}
				// COMMENT_INDEX advances only on success, so after a failed page the next request
				// asks for the same page number again.
				COMMENT_INDEX = page;
				// For example, page 2 returning 7 rows sets commentEnd; exactly 10 rows keeps it
				// false, and if the next page is empty the no-more toast appears.
				commentEnd = rows.size() < COMMENT_PAGE_SIZE;
				if (page > 1 && rows.size() == 0) {
					ToastUtil.showToast("没有更多评论了亲！", DetailsActivity.this);
				}
				// The empty label shows only when no rows have loaded at all.
				comment_empty.setVisibility(commentNetFriend.list.size() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure clears the busy flag but leaves COMMENT_INDEX and commentEnd as they
				// were.
				commentLoading = false;
				comment_loadingLayout.setVisibility(View.GONE);
				ToastUtil.showToast("网络不给力，评论加载失败了！", DetailsActivity.this);
			}
		});
	}

	/** 显示正文 */
	public void showNews() {
		showingComments = false;
		comment_layout.setVisibility(View.GONE);
		news_layout.setVisibility(View.VISIBLE);
		txt_title.setText("正文");
	}

	/** 显示网友评论，第一次显示时加载第一页 */
	public void showComments() {
		showingComments = true;
		news_layout.setVisibility(View.GONE);
		comment_layout.setVisibility(View.VISIBLE);
		txt_title.setText("评论");
		// Loads once: later visits reuse the loaded list, and a request already in flight is not
		// repeated.
		if (commentNetFriend == null && !commentLoading) {
			getComment(1);
		}
	}

	@SuppressWarnings("deprecation")
	public void initWebView() {
		settings = webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");// 解决乱码
		// JavaScript must be on for the image click script injected after each page load.
		settings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);//设置是否支持变焦
		settings.setBuiltInZoomControls(false);
		webView.setBackgroundColor(ThemeUtil.Tdefault());//背景
		// Exposed to page script as window.imagelistner; the name must match the one used in
		// addImageClickListner.
		webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
	}

	//覆写返回事件：只看评论时直接关闭，否则从评论回到正文
	@Override
	public void onBackPressed() {
		// Back goes from comments to the article only when the screen opened with the article; a
		// comments-only screen closes.
		if (showingComments && newsDetails) {
			showNews();
			return;
		}
		super.onBackPressed();
		// Plays the slide-out animation for the finish triggered by super.onBackPressed.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// js通信接口
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * The annotation makes this method callable from page script on newer Android versions.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			// The img argument, a comma-joined src list, is not used; the viewer gets imageList
			// from the article response, so nothing opens before that list exists.
			if (imageList != null && imageList.size() != 0) {
				Intent intent = new Intent();
				intent.setClass(context, ImageShow.class);
				Bundle tBundle = new Bundle();
				// The list is wrapped in a Bundle under INFOS and that Bundle is put under INFOS
				// again, so ImageShow reads two levels.
				tBundle.putStringArrayList("INFOS", imageList);
				intent.putExtra("INFOS", tBundle);
				intent.putExtra("TITLE", titleString);
				context.startActivity(intent);
			}
		}
	}

	// 注入js函数监听,,,本地图片浏览
	public void addImageClickListner() {
		// 遍历所有的img节点，点击时调用imagelistner对象的openImage方法
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");var imgurl='';"
				+ " for(var i=0;i<objs.length;i++) "
				+ " {imgurl+=objs[i].src+',';    objs[i].onclick=function() "
				+ "     {          window.imagelistner.openImage(imgurl);      }  }"
				+ "})()");
	}

	public void initBar() {
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		activityRootView = (InputLayout) findViewById(R.id.root_view);
		activityRootView.setBackgroundColor(ThemeUtil.Tdefault());
		//软键盘事件接口
		activityRootView.setKeyBoardListener(new InputLayout.OnKeyBoardShowListener() {

			@Override
			public void onShown() {
				// On show, the button switches to reply only when a target is set; on hide it
				// resets to post only when none is set, so a pending reply keeps its label.
				if (!TextUtils.isEmpty(cmt_uidsString)) {
					user_comment_send.setText("回复");
					user_comment_send.setTextColor(getResources().getColor(R.color.red));
				}
			}

			@Override
			public void onHidden() {
				if (TextUtils.isEmpty(cmt_uidsString)) {
					user_comment_send.setText("发表");
					user_comment_send.setTextColor(getResources().getColor(R.color.blue));
				}
			}
		});

		txt_title = (TextView) findViewById(R.id.txt_title);
		news_layout = (FrameLayout) findViewById(R.id.news_layout);
		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		comment_empty = (TextView) findViewById(R.id.comment_empty);
		// 主页面的加载框
		lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
		// The empty handler makes the overlay consume taps, so views underneath cannot be used
		// while the article loads.
		lodingframeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		// 评论的加载框
		comment_loadingLayout = (RelativeLayout) findViewById(R.id.comment_loading);
		// Same for the comment overlay, which also covers the pane while a post is sent.
		comment_loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		//正文内容
		webView = (WebView) findViewById(R.id.news_webview);

		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left_back);
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 评论数：正文和评论之间切换
		btn_comment_count = (TextView) findViewById(R.id.btn_comment_count);
		btn_comment_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In comments-only mode (newsDetails false) a second tap keeps the comments pane.
				if (!showingComments) {
					showComments();
				} else if (newsDetails) {
					showNews();
				}
			}
		});

		//网友评论列表
		comment_net_friend_list = (LoadMoreListView) findViewById(R.id.comment_net_friend_list);
		comment_net_friend_list.setLoadMoreCallBack(new LoadMoreListView.LoadMoreCallBack() {

			@Override
			public void onLoadingMore() {
				// 子线程，不碰界面
			}

			@Override
			public void onLoadFinish() {
				// Ignored while a page is loading or before page 1 exists, so reaching the bottom
				// cannot start paging ahead of showComments.
				if (commentLoading || commentNetFriend == null) {
					return;
				}
				if (commentEnd) {
					ToastUtil.showToast("没有更多评论了亲！", DetailsActivity.this);
				} else {
					// For example, after page 2 has loaded this asks for page 3.
					getComment(COMMENT_INDEX + 1);
				}
			}
		});
		//点一条评论：回复它
		comment_net_friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores positions past the loaded rows, such as a footer.
				if (commentNetFriend == null || position >= commentNetFriend.list.size()) {
					return;
				}
				List<CommentBean> row = commentNetFriend.list.get(position);
				if (row.size() == 0) {
					return;
				}
				// The reply targets the last CommentBean in the row, whose cmt_uid is used as puid
				// when posting.
				CommentBean commentBean = row.get(row.size() - 1);
				cmt_uidsString = commentBean.cmt_uid;
				user_comment.setHint("回复 " + commentBean.cmt_createUser);
				user_comment_send.setText("回复");
				user_comment_send.setTextColor(getResources().getColor(R.color.red));
				user_comment.requestFocus();
				im.showSoftInput(user_comment, 0);
			}
		});

		tool_bar_layout = (FrameLayout) findViewById(R.id.tool_bar_layout);

		//评论内容
		user_comment = (EditText) findViewById(R.id.user_comment);
		user_comment_send = (TextView) findViewById(R.id.user_comment_send);
		user_comment_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The IS_LOGIN flag is written by LoginActivity on a successful login.
				boolean is_login = CacheUtils.getBoolean(DetailsActivity.this, "IS_LOGIN", false);

				if (is_login) {
					String user_comment_string = user_comment.getText().toString().trim();
					if (!TextUtils.isEmpty(user_comment_string)) {
						// Hides the input bar and shows the overlay while posting, so the text
						// cannot be sent again until the request returns.
						tool_bar_layout.setVisibility(View.GONE);
						comment_loadingLayout.setVisibility(View.VISIBLE);

						CommentAdd commentAdd = new CommentAdd();
						commentAdd.setCmt_device(newsContent.vl_screenSize);
						commentAdd.setCmt_platform("Android");
						commentAdd.setCmt_sourceCateId(newsContent.vl_cateId);
						commentAdd.setCmt_title(titleString);
						commentAdd.setContent(user_comment_string);
						// An empty puid posts a new comment; otherwise the post replies to
						// cmt_uidsString.
						if (!TextUtils.isEmpty(cmt_uidsString)) {
							commentAdd.setPuid(cmt_uidsString);
						} else {
							commentAdd.setPuid("");
						}
						commentAdd.setSrcid(newsContent.n_gid);
						commentAdd.setType(newsContent.getVl_type());
						// Joins platform, category id, gid and type with '#', for example
						// "Android#3#123#1".
						commentAdd.setUrl(commentAdd.getCmt_platform() + "#" + newsContent.vl_cateId + "#" + newsContent.n_gid + "#" + newsContent.getVl_type());
						commentAdd.setUs_id(CacheUtils.getString(DetailsActivity.this, "USER_USID", "空"));
						commentAdd.setUs_name(CacheUtils.getString(DetailsActivity.this, "USER_NAME", "空"));
						xUtilHttpHelp.registerHttp(DetailsActivity.this, commentAdd, HMApi.COMMENT_ADD, HttpMethod.POST, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The add response uses the same LoginSuccess shape as login:
								// errors.text is the message and success the outcome.
								LoginSuccess loginSuccess = GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
								if (loginSuccess != null && loginSuccess.errors != null) {
									ToastUtil.showToast(loginSuccess.errors.text, DetailsActivity.this);
								}
								// Keyboard, overlay and input bar are restored whether or not the
								// post succeeded.
								im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
								comment_loadingLayout.setVisibility(View.GONE);
								tool_bar_layout.setVisibility(View.VISIBLE);
								// On success the input and reply target reset and the count
								// refreshes; the list reloads from page 1 only if comments were
								// loaded, otherwise showComments loads it later.
								if (loginSuccess != null && loginSuccess.success) {
									user_comment.setText("");
									cmt_uidsString = "";
									user_comment.setHint(R.string.details_comment_hint);
									user_comment_send.setText("发表");
									user_comment_send.setTextColor(getResources().getColor(R.color.blue));
									getComment_Count();
									// 评论列表从第一页重新加载
									COMMENT_INDEX = 1;
									if (commentNetFriend != null) {
										getComment(1);
									}
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								comment_loadingLayout.setVisibility(View.GONE);
								tool_bar_layout.setVisibility(View.VISIBLE);
								ToastUtil.showToast("网络不给力，评论失败了！", DetailsActivity.this);
							}
						});

					} else {
						// 调用显示输入法的方法
						im.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
						// An empty or whitespace-only comment sends nothing and only prompts.
						ToastUtil.showToast("先说两句吧亲！", DetailsActivity.this);
					}

				} else {
					ToastUtil.showToast("登录了才能吐槽哦亲！", DetailsActivity.this);
					// Opens the login screen; when it closes, onResume here refreshes the comment
					// count.
					startActivity(new Intent().setClass(DetailsActivity.this, LoginActivity.class));
				}
			}
		});

		imgbtn_text = (ImageView) findViewById(R.id.imgbtn_text);
		imgbtn_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rotates only from the resting position, so repeated taps do not replay the
				// animation.
				if (iconUnrotated) {
					RotateAnimation rotateAnimation = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(200);
					// Keeps the icon at 90 degrees after the animation ends, until animation()
					// turns it back.
					rotateAnimation.setFillAfter(true);
					imgbtn_text.startAnimation(rotateAnimation);
					iconUnrotated = false;
				}
				showMenu();
			}
		});
	}

	/** 菜单：字体大小、语音播放、分享 */
	public void showMenu() {
		// A new popup each time, built from the current title, share URL, HTML and image, which
		// are the intent values or empty until the article loads.
		menuWindow = new SelectPicPopupWindow(DetailsActivity.this, itemsOnClick,
				settings, mController, titleString, shareUrl, this.newsContent,
				mSpeechUtils, htmlstring, imagesString, true);
		// Anchored to the top-right of the window, offset 10 and 230 pixels.
		menuWindow.showAtLocation(imgbtn_text,
				Gravity.RIGHT | Gravity.TOP, 10, 230);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissal is the only path that turns the icon back to 0 degrees.
				animation();
			}
		});
	}

	public void animation() {
		// Runs only if the icon was rotated, keeping it and iconUnrotated in step.
		if (!iconUnrotated) {
			RotateAnimation rotateAnimation = new RotateAnimation(90, 0, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(200);
			rotateAnimation.setFillAfter(true);
			imgbtn_text.startAnimation(rotateAnimation);
			iconUnrotated = true;
		}
	}

	/*
	 * WebViewClient主要帮助WebView处理各种通知、请求事件的
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// Fires after each loadDataWithBaseURL, so every loaded article gets its image click
			// handlers.
			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is switched on again at every page start, since the injected image script
			// needs it.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}
	}
}
