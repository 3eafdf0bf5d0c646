/*
 * Shows a news item that carries polls. It reads the item from the launching intent, posts it to
 * the vote endpoint, and fills the page with the HTML body in a WebView followed by one block per
 * poll. Each block is a list of options whose percentage bars a ListAdapter draws. Tapping an
 * option casts a vote and updates the counts in place; the bottom bar posts comments, shows the
 * comment count and opens a share/settings popup. onCreate must call initBar before initWebView,
 * because initBar creates webView and settings and initWebView only configures them. The fields
 * filled by getData (newsContent, titleString, imageList, htmlstring, shareUrl) are later read by
 * the popup, the comment sender and the JavaScript image bridge.
 */
package com.ralmefen.newsapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmefen.newsapp.adapter.HMAdapter;
import com.ralmefen.newsapp.base.BaseActivity;
import com.ralmefen.newsapp.bean.CommentAdd;
import com.ralmefen.newsapp.bean.CommentCount;
import com.ralmefen.newsapp.bean.DoVote;
import com.ralmefen.newsapp.bean.LoginSuccess;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.bean.NewsContentInfo;
import com.ralmefen.newsapp.bean.NewsContentInfo.ImgsInfo;
import com.ralmefen.newsapp.bean.NewsContentInfo.Vitems;
import com.ralmefen.newsapp.bean.NewsContentInfo.Votes;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.GsonUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.ThemeUtil;
import com.ralmefen.newsapp.util.ToastUtil;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.ralmefen.newsapp.view.InputLayout;
import com.ralmefen.newsapp.view.LoadMoreListView;
import com.ralmefen.newsapp.view.MyListView;
import com.ralmefen.newsapp.view.NumberProgressBar;
import com.ralmefen.newsapp.view.SelectPicPopupWindow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.umeng.socialize.controller.UMServiceFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class VoteActivity extends BaseActivity {
	public InputMethodManager im ;
	private LinearLayout layout_vote ;
	private MyListView vote_ListView;
	private ScrollView vote_content;
	private RelativeLayout lodingframeLayout,title_bar;
	public TextView title;
	public WebView webView ;
	public WebSettings settings ;
	private ImageButton imgbtn_left , imgbtn_share;
	private ImageView imgbtn_text;
	/**
	 * Any click inside the popup closes it, and that fires the dismiss listener set in showMenu,
	 * which rotates the menu icon back.
	 */
	private View.OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};
	public TextView action_comment_count;
	SelectPicPopupWindow menuWindow;
	private EditText user_comment;
	private TextView user_comment_send;
	private ArrayList<String> imageList;
	private String titleString,shareUrl,news_content_HTML;
	public FrameLayout customview_layout;
	private NewsContent newsContent ;
	private ArrayList newsTitles;
	public NewsContentInfo newsContentInfo; 
	private FrameLayout tool_bar_layout;
	public ProgressBar progressBar;
	boolean SELECTION = true,SETSELECTION = false;
	int COMMENT_INDEX = 1;
	private InputLayout activityRootView;
	private String htmlstring = "";
	private String imagesString = "";
    public String cmt_uidsString = "";
    private RelativeLayout comment_loadingLayout;
    private LoadMoreListView comment_net_friend_list;     
    public List commentCountList; 
    public List commentCountList2;
	private TextView btn_comment_count;
	/**
	 * Tracks whether the menu icon is at 0 degrees, so the 90-degree turn and the turn back each
	 * run at most once per open/close cycle.
	 */
	Boolean iconUnrotated = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		setNeedBackGesture(true);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		initBar();
		initWebView();
		// getData runs last because it needs the views from initBar and a configured webView for
		// loadDataWithBaseURL.
		getData();
		
	}

	/**
	 * Leaves exactly the item at position checked and clears all others, so only one option looks
	 * selected. For a list of three and position 1 the flags become false, true, false. A position
	 * outside the list clears every item.
	 */
	public void clean(List itemList, int position) {
		for(int j = 0 ; j < itemList.size() ; j++){
			   if(position == j){
				   ((NewsContentInfo.Vitems) itemList.get(position)).setCheck(true);
			   }else{
				   ((NewsContentInfo.Vitems) itemList.get(j)).setCheck(false);
			   }
		}
	}

	/**
	 * Reads the "INFOS" NewsContent, title and images extras first, because getComment_Count and
	 * the vote request both use newsContent.
	 */
	public void getData() {
		Intent intent =  getIntent();
		newsContent = (NewsContent) intent.getSerializableExtra("INFOS");
		titleString = intent.getStringExtra("TITLE");
		imagesString = intent.getStringExtra("IMAGES");
		newsTitles = new ArrayList();
		getComment_Count(); 
		xUtilHttpHelp.registerHttp(VoteActivity.this, newsContent, HMApi.VOTE, HttpMethod.POST, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// This local shadows the field of the same name, so the parsed response is never
				// stored on the activity.
				NewsContentInfo newsContentInfo = GsonUtils.json2Bean(responseInfo.result, NewsContentInfo.class);
					if(newsContentInfo!= null){
						shareUrl = newsContentInfo.shareUrl;
						//处理相册
						List<ImgsInfo> list = newsContentInfo.imgs;
						// Collects the album URLs that openImage later hands to the image viewer.
						// While this list stays null or empty, taps on images open nothing.
						if (list.size() != 0) {
							imageList = new ArrayList<String>();
							for (int i = 0; i <list.size(); i++) {
								imageList.add(list.get(i).src);
							}
						}
						//正文
						if(newsContentInfo.contents.get(0) != null &&newsContentInfo.contents.get(0).nc_content != null){
							 news_content_HTML = newsContentInfo.contents.get(0).getNc_content();
					        // 调用 WebView 显示 HTML 代码
							htmlstring = news_content_HTML;
							// A null base URL with inline HTML. The body is then put first in
							// layout_vote, after clearing it, so the poll blocks added below
							// follow the text.
							webView.loadDataWithBaseURL(null,htmlstring, "text/html",  "utf-8",  null);
			                layout_vote.removeAllViews();      
			                layout_vote.addView(webView); 
						}
						for (int i = 0; i < newsContentInfo.votes.size(); i++) {
							final Votes votes = newsContentInfo.votes.get(i);
							//加载每个投票的标题和选项
							View vote_title_l = View.inflate(VoteActivity.this, R.layout.vote_title, null);
							TextView vote_title = (TextView) vote_title_l.findViewById(R.id.vote_title);
							final TextView vote_count = (TextView) vote_title_l.findViewById(R.id.vote_count);
							vote_title.setText(votes.nv_title);
							vote_count.setText("("+votes.nv_votes+"人参与)");
							
							List<Vitems> itemList = new ArrayList<Vitems>();
							// vitems is a list of option groups, one group per poll. A group is
							// matched by the gid on its first element. For example, a poll with
							// nv_gid "b" and groups [[a…],[b…]] takes the second group. The search
							// stops at the first empty group, leaving an empty option list for any
							// poll not found before it.
							for (int j = 0; j < newsContentInfo.vitems.size(); j++) {
								//判断是否有下一个了 ，不然有可能抛出异常
								if(newsContentInfo.vitems.get(j).size() == 0){
									break;
								}
								String gidString = newsContentInfo.vitems.get(j).get(0).nvi_nv_gid;
								if (votes.nv_gid.equals(gidString)) {
									itemList = newsContentInfo.vitems.get(j);
									break; //否则会重复添加
								}
							}
							vote_ListView  = (MyListView) vote_title_l.findViewById(R.id.vote_ListView);
						
							// The adapter gets the poll's total (nv_votes) as the divisor for
							// every option's percentage.
							final ListAdapter listAdapter = new ListAdapter(itemList, VoteActivity.this , votes.nv_votes);
							vote_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
									// The adapter's own list is passed to clean, so the checked
									// flags change on the same objects the rows are drawn from.
									List list = listAdapter.getlist();
									clean(list,position);
									Object obj = parent.getItemAtPosition(position);
									CheckBox vite_checkBox = (CheckBox) view.findViewById(R.id.vite_checkBox);
									final NumberProgressBar progressBar = (NumberProgressBar) view.findViewById(R.id.vite_progressBar);
									
									//获取点击这个选项的vote对象
									final Vitems vitems = (Vitems) obj;
									final DoVote doVote=new DoVote();
									doVote.setNv_n_cateId(newsContent.vl_cateId);
									doVote.setNvi_id(vitems.nvi_id);
									doVote.setNvi_nv_gid(vitems.nvi_nv_gid);
									doVote.setNvi_title(vitems.nvi_title);
									
									xUtilHttpHelp.registerHttp(VoteActivity.this, doVote, HMApi.DOVOTE, HttpMethod.POST, new RequestCallBack<String>() {

										@SuppressLint("ResourceAsColor")
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											LoginSuccess loginSuccess=GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
											ToastUtil.showToast(loginSuccess.errors.text,VoteActivity.this);
											// Counts change only when the server reports add == 1.
											// The poll total and the option's agrees each go up by
											// one, and the adapter's divisor is refreshed. For
											// example, a total of 9 becomes 10 and agrees 3
											// becomes 4, so that row shows 40 instead of 33.
											if(loginSuccess.errors.add==1){
												votes.setNv_votes(Integer.parseInt(votes.nv_votes)+1+"");
												listAdapter.count = Integer.parseInt(votes.nv_votes);
												vitems.setNvi_agrees(Integer.parseInt(vitems.nvi_agrees)+1+"");
												vote_count.setText("("+votes.nv_votes+"人参与)");
											}
											// Runs even when the vote was refused, so the check
											// mark set by clean is still redrawn.
											listAdapter.notifyDataSetChanged();
										}

										@Override
										public void onFailure(HttpException error, String msg) {
											ToastUtil.showToast("网络不给力，投票失败了！", VoteActivity.this);
										}
								}) ;
									
								}
							});
							vote_ListView.setAdapter(listAdapter);
							layout_vote.addView(vote_title_l);
						}
						// The loading overlay is hidden only after every poll block has been
						// added.
						lodingframeLayout.setVisibility(View.GONE);
					}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lodingframeLayout.setVisibility(View.GONE);
				ToastUtil.showToast("网络不给力，请稍后再试！", VoteActivity.this);
			}
			
		});
	}

	//获取评论数
	public void getComment_Count() {
		// GET keyed by the item's n_gid. It is called again after a comment is posted to refresh
		// the label.
		xUtilHttpHelp.registerHttp(this, null, HMApi.getCOMMENT_COUNT(newsContent.n_gid), HttpMethod.GET, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				CommentCount commentcount = GsonUtils.json2Bean(responseInfo.result, CommentCount.class);
				// The label text is replaced only for a non-empty count other than "0". On
				// failure, or for zero, it keeps the text from the layout.
				if (!TextUtils.isEmpty(commentcount.commentCount)&& !commentcount.commentCount.equals("0")) {
					btn_comment_count.setText(commentcount.commentCount+"条评论");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}
			
		});
		
	}

	@SuppressWarnings("deprecation")
	public void initWebView() {
		webView.getSettings().setDefaultTextEncodingName("UTF-8");// 解决乱码
		// JavaScript must be on for the injected image-click script and the "imagelistner" bridge
		// to work.
		settings.setJavaScriptEnabled(true);//设置使用够执行JS脚本
		// SINGLE_COLUMN fits the article to the screen width, with zooming off.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSupportZoom(false);//设置是否支持变焦
		settings.setBuiltInZoomControls(false);
		webView.setBackgroundColor(ThemeUtil.Tdefault());//背景

		webView.addJavascriptInterface(new JavascriptInterface(this.getApplicationContext()),"imagelistner");
		webView.setWebChromeClient(new WebChromeClient());
		// Both registrations use the name "imagelistner", the name the injected script calls as
		// window.imagelistner.
		webView.addJavascriptInterface(new JavascriptInterface(this),"imagelistner");
		webView.setWebViewClient(new MyWebViewClient());
	}
	//覆写返回事件
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is applied after the back handling finishes the activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	// js通信接口
	public class JavascriptInterface {
		private Context context;
		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img){
			
			// The img argument is not read. The viewer receives the URLs collected in getData,
			// wrapped in a Bundle under "INFOS", together with the title.
			if (imageList != null && imageList.size()!=0) {
				Intent intent = new Intent();
				intent.setClass(context, ImageShow.class);
				Bundle tBundle = new Bundle();
				tBundle.putStringArrayList("INFOS", imageList);
				intent.putExtra("INFOS", tBundle);
				intent.putExtra("TITLE", titleString);
				context.startActivity(intent);				
			}
		}
	}

	// 注入js函数监听,,,本地图片浏览
	public void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在发生点击事件时调用imagelistner对象的openImage方法，
		// 这样就可以在android对象中处理js的调用事件了
		webView.loadUrl("javascript:(function(){"
               +"var objs = document.getElementsByTagName(\"img\");var imgurl='';"
             + " for(var i=0;i<objs.length;i++) "
                           + " {imgurl+=objs[i].src+',';    objs[i].onclick=function() "
                           + "     {          window.imagelistner.openImage(imgurl);      }  }"
                         + "})()");
		
	}
	
	@SuppressLint("ResourceAsColor")
	public void initBar() {
		// Kept in a field so the comment sender can hide or toggle the soft keyboard.
		im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		activityRootView = (InputLayout)findViewById(R.id.root_view);
		activityRootView.setBackgroundColor(ThemeUtil.Tdefault());
		//软键盘事件接口
		activityRootView.setKeyBoardListener(new InputLayout.OnKeyBoardShowListener() {
			
			@Override
			public void onShown() {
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
		
		vote_content = (ScrollView)findViewById(R.id.vote_content);
		layout_vote = (LinearLayout)findViewById(R.id.layout_vote);
		// 主页面的加载框
		lodingframeLayout = (RelativeLayout) findViewById(R.id.newspb_loading);
		// A click listener makes the overlay clickable, so it takes taps that would otherwise
		// reach the views underneath while loading. The comment overlay below does the same.
		lodingframeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		// 评论的加载框
		comment_loadingLayout = (RelativeLayout) findViewById(R.id.comment_loading);
		comment_loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		//正文内容
		webView = new WebView(this);
		settings = webView.getSettings();
		webView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
			}
		});

		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left_back);
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_comment_count = (TextView) findViewById(R.id.btn_comment_count);
		btn_comment_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens DetailsActivity for the same item with NEWS_DETAILS false, passing the
				// same INFOS and TITLE extras this activity received.
				Intent intent = new Intent();
				intent.setClass(VoteActivity.this, DetailsActivity.class);
				intent.putExtra("INFOS", newsContent);
				intent.putExtra("TITLE", titleString);
				intent.putExtra("NEWS_DETAILS", false);
				startActivity(intent);
				
			}
		});
		
		btn_comment_count = (TextView) findViewById(R.id.btn_comment_count);
		tool_bar_layout = (FrameLayout) findViewById(R.id.tool_bar_layout);
		
		//评论内容
		user_comment = (EditText)findViewById(R.id.user_comment);
		user_comment_send = (TextView)findViewById(R.id.user_comment_send);
		user_comment_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The login state comes from the cached "IS_LOGIN" flag. Without it the user is
				// sent to LoginActivity and nothing is posted.
				boolean is_login = CacheUtils.getBoolean(VoteActivity.this, "IS_LOGIN", false);
			
				if (is_login) {
					String user_comment_string=user_comment.getText().toString().trim();
					if (!TextUtils.isEmpty(user_comment_string)) {
						// The toolbar hides and the comment overlay shows until either callback
						// restores them.
						tool_bar_layout.setVisibility(View.GONE);
						comment_loadingLayout.setVisibility(View.VISIBLE);
						
							CommentAdd commentAdd=new CommentAdd();
							commentAdd.setCmt_device(newsContent.vl_screenSize);
							commentAdd.setCmt_platform("Android");
							commentAdd.setCmt_sourceCateId(newsContent.vl_cateId);
							commentAdd.setCmt_title(titleString);
							commentAdd.setContent(user_comment_string);
							// A non-empty cmt_uidsString makes the comment a reply to that user;
							// otherwise puid is sent empty.
							if (!TextUtils.isEmpty(cmt_uidsString)) {
								commentAdd.setPuid(cmt_uidsString);
							}else {
								commentAdd.setPuid("");
							}
							 
							commentAdd.setSrcid(newsContent.n_gid);
							commentAdd.setType(newsContent.getVl_type());
							// The URL joins platform, category id, gid and type with '#'. For
							// example, category 5, gid 123 and type 2 give "Android#5#123#2".
							commentAdd.setUrl(commentAdd.getCmt_platform()+"#"+newsContent.vl_cateId+"#"+newsContent.n_gid+"#"+newsContent.getVl_type());
							// "空" is the fallback when no user id or name is cached.
							commentAdd.setUs_id(CacheUtils.getString(VoteActivity.this, "USER_USID", "空"));
							commentAdd.setUs_name(CacheUtils.getString(VoteActivity.this, "USER_NAME", "空"));
							xUtilHttpHelp.registerHttp(VoteActivity.this, commentAdd, HMApi.COMMENT_ADD, HttpMethod.POST, new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									System.out.println(responseInfo.result);
									LoginSuccess loginSuccess=GsonUtils.json2Bean(responseInfo.result, LoginSuccess.class);
									ToastUtil.showToast(loginSuccess.errors.text,VoteActivity.this);
									im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
									// On success the input is cleared, the keyboard hidden, the
									// comment label refreshed, and the toolbar restored. This
									// happens whatever the server's message text says.
									COMMENT_INDEX = 1;
									user_comment.setText("");
									SETSELECTION = true;
									getComment_Count();
									comment_loadingLayout.setVisibility(View.GONE);
									tool_bar_layout.setVisibility(View.VISIBLE);
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									comment_loadingLayout.setVisibility(View.GONE);
									tool_bar_layout.setVisibility(View.VISIBLE);
									ToastUtil.showToast("网络不给力，评论失败了！", VoteActivity.this);
								}
							});
						
						
					}else {
						// 调用显示输入法的方法
						im.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
						ToastUtil.showToast("先说两句吧亲！", VoteActivity.this);
					}
					
				}else {
					ToastUtil.showToast("登录了才能吐槽哦亲！", VoteActivity.this);
					startActivity(new Intent().setClass(VoteActivity.this, LoginActivity.class));
				}
			}
		});
		
		imgbtn_text = (ImageView) findViewById(R.id.imgbtn_text);
		imgbtn_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon turns 90 degrees only when it is currently unrotated. setFillAfter
				// keeps it turned until animation() reverses it on dismiss.
				if (iconUnrotated) {
					RotateAnimation rotateAnimation = new RotateAnimation(0,90 ,Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(200);
					rotateAnimation.setFillAfter(true);
					imgbtn_text.startAnimation(rotateAnimation);
					iconUnrotated = false;
				}
				showMenu(VoteActivity.this, settings);
			}
		});
	}

	/**
	 * A new popup is built on every call. It is given the current htmlstring, shareUrl and
	 * imagesString, so before getData finishes it receives the empty or null values.
	 */
	public void showMenu(Activity context,WebSettings settings) {
		menuWindow = new SelectPicPopupWindow(VoteActivity.this, itemsOnClick,
				settings, mController, titleString, shareUrl, this.newsContent,
				null,htmlstring,imagesString,false);
		// Placed at the top right, 10 px in and 230 px down, in the window of the imgbtn_text
		// view.
		menuWindow.showAtLocation((View) findViewById(R.id.imgbtn_text),
				Gravity.RIGHT | Gravity.TOP, 10, 230);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				animation();
			}
		});
	}
	/**
	 * Called from the popup's dismiss listener. It runs only if the icon was turned, then marks it
	 * unrotated so the next tap can turn it again.
	 */
	public void animation() {
		if (!iconUnrotated) {
			RotateAnimation rotateAnimation = new RotateAnimation(90,0 ,Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotateAnimation.setDuration(200);
			rotateAnimation.setFillAfter(true);
			imgbtn_text.startAnimation(rotateAnimation);
			iconUnrotated=true;
		}
	}
	/*
	 * WebViewClient主要帮助WebView处理各种通知、请求事件的
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// JavaScript is switched on again at page start and finish, before the image script is
			// injected.
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// html加载完成之后，添加监听图片的点击js函数
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

	/*
	 * WebChromeClient是辅助WebView处理Javascript的对话框，网站图标，网站标题等等
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * listview的适配器
	 *
	 */
	class ListAdapter extends HMAdapter<Vitems>{
		/**
		 * Total votes for this poll, used as the divisor. It is kept as a double so agrees/count
		 * is not integer division.
		 */
		double count = 0;
		private DecimalFormat df;
		private Random random;
		
		public ListAdapter(List list, Context context) {
			super(list, context);
			random = new Random();
	}

		public ListAdapter(List itemList, VoteActivity voteActivity,
			String nv_votes) {
			super(itemList, voteActivity);
			df = new DecimalFormat("######0.00");
			count = Integer.parseInt(nv_votes);
			random = new Random();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = View.inflate(context, R.layout.vote_vitems, null);
	            // Each channel is drawn from 20 to 239. A colour is picked only when a row view is
	            // inflated, so a recycled row keeps its colour.
	            int first = random.nextInt(220) + 20;
				int second = random.nextInt(220) + 20;
				int third = random.nextInt(220) + 20;

				int rgb = Color.rgb(first, second, third);//随机生成颜色值
	            holder.vite_checkBox = (CheckBox) convertView.findViewById(R.id.vite_checkBox);
	            holder.vite_progressBar = (NumberProgressBar) convertView.findViewById(R.id.vite_progressBar);
	            holder.vite_progressBar.setProgressTextColor(rgb);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        Vitems vitems = list.get(position);
	        // The ratio is rounded to three decimals and scaled to a percent, then cast down. For
	        // example, 3/9 = 0.333 gives 33.3, and the bar shows 33. When both the count and the
	        // agrees are 0, 0/0 gives NaN, which the int cast turns into 0.
	        double percent = Integer.parseInt(vitems.nvi_agrees);
	        percent = Double.parseDouble(String.format(Locale.US, "%.3f", (percent/count)))*100;
	        df.format(percent);
	        holder.vite_checkBox.setText(vitems.nvi_title+"  "+"("+vitems.nvi_agrees+"人)");
	        holder.vite_progressBar.setProgress((int) percent);
	        holder.vite_progressBar.setTag(position);
	        // The checked look follows the item's flag set by clean, not the CheckBox's own state,
	        // so recycled rows show the right selection.
	        if (vitems.isCheck()) {
            	holder.vite_checkBox.setChecked(true);
            	holder.vite_checkBox.setTextColor(getResources().getColor(R.color.red));
	        }else {
				holder.vite_checkBox.setChecked(false);
				holder.vite_checkBox.setTextColor(getResources().getColor(R.color.black));
			}
	        
	        return convertView;
		}

		public List getlist() {
			 return list ;
		}
	}
	
	 /**
	  * Caches one row's CheckBox and progress bar in the row's tag, so findViewById runs only when
	  * the row is inflated.
	  */
	 class ViewHolder{
	        CheckBox vite_checkBox;
	        NumberProgressBar vite_progressBar;
	    }
}
