/*
 * Builds a popup menu for an article screen with three actions: cycling the WebView text size,
 * starting or stopping text-to-speech for the article, and sharing through the Umeng social
 * service. After a completed share, a record of it is posted to HMApi.SHARE. All wiring happens in
 * the full constructor, which hides the text-size row when settings is null and the listen row
 * when showListen is false. Choosing listen or share dismisses the popup, and so does a release
 * above the pop_layout area. After a listen tap STOP is true, which callers read through isSTOP.
 */
package com.ralmefen.newsapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.bean.NewsContent;
import com.ralmefen.newsapp.util.CacheUtils;
import com.ralmefen.newsapp.util.HMApi;
import com.ralmefen.newsapp.util.HtmlRegexpUtil;
import com.ralmefen.newsapp.util.SpeechUtils;
import com.ralmefen.newsapp.util.xUtilHttpHelp;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SelectPicPopupWindow extends PopupWindow
{

	/**
	 * Text-size cycle state, 1, 2 or 3, naming the size the next tap on the text-size row applies;
	 * it starts at 3.
	 */
	public int TEXTSIZE = 3;
	/**
	 * Set to true once the listen row is tapped, whether speech was started or stopped; nothing in
	 * this class resets it.
	 */
	public boolean STOP = false;
	private View mMenuView;
	private TextView pop_layout_listen_button;

	/**
	 * This constructor sets no content view or listeners; only the full constructor builds the
	 * menu.
	 */
	public SelectPicPopupWindow()
	{
		super();
	}

	public SelectPicPopupWindow(final Activity context,
			View.OnClickListener itemsOnClick, final WebSettings settings,
			final UMSocialService mController, final String titleString,
			final String shareUrl, final NewsContent newsContent,
			final SpeechUtils mSpeechUtils, final String htmlstring,
			final String shareImageUrl, Boolean showListen)

	{
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.bottomdialog, null);

		int height = context.getWindowManager().getDefaultDisplay().getHeight();

		// The popup width later becomes half of this plus 50 px, e.g. 590 px on a 1080 px wide
		// display.
		int width = context.getWindowManager().getDefaultDisplay().getWidth();
		// 取字体大小、语音播放布局
		LinearLayout pop_layout_text = (LinearLayout) mMenuView
				.findViewById(R.id.pop_layout_text);
		LinearLayout pop_layout_listen = (LinearLayout) mMenuView
				.findViewById(R.id.pop_layout_listen);
		pop_layout_listen_button = (TextView) mMenuView
				.findViewById(R.id.pop_layout_listen_button);
		// showListen is unboxed here, so passing null throws NullPointerException.
		if (showListen == false)
		{
			pop_layout_listen.setVisibility(View.GONE);
		}
		pop_layout_listen.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The same row toggles playback: while the engine is speaking it stops and
				// restores the label, otherwise it speaks the article after
				// HtmlRegexpUtil.filterHtml.
				if (mSpeechUtils.mTts.isSpeaking())
				{
					mSpeechUtils.mTts.stopSpeaking();
					pop_layout_listen_button.setText("语音播放");
				} else
				{
					mSpeechUtils.speakText(context,
							HtmlRegexpUtil.filterHtml(htmlstring),
							synthesizerListener);
				}
				STOP = true;
				dismiss();
			}
		});  

		// Assigned after the listen click handler is registered, which works because that handler
		// reads the field only when tapped, after the constructor has finished.
		synthesizerListener = new SynthesizerListener()
		{

			@Override
			public void onSpeakResumed()
			{

			}

			@Override
			public void onSpeakProgress(int arg0, int arg1, int arg2)
			{

			}

			@Override
			public void onSpeakPaused()
			{

			}

			@Override
			public void onSpeakBegin()
			{
				// Only the start of speech changes the label, switching it to the pause text;
				// stopping through the row restores the original label.
				pop_layout_listen_button.setText("暂停播放");

			}

			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3)
			{
			}

			@Override
			public void onCompleted(SpeechError arg0)
			{

			}

			@Override
			public void onBufferProgress(int arg0, int arg1, int arg2,
					String arg3)
			{

			}
		};
		if (settings != null)
		{
			pop_layout_text.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Each tap applies the size named by the current value and moves on: 3 sets
					// NORMAL then 1, 1 sets LARGEST then 2, 2 sets SMALLER then 3. From the start
					// the sizes therefore go NORMAL, LARGEST, SMALLER and repeat. Values outside 1
					// to 3, possible since the field is public, change nothing.
					if (TEXTSIZE == 1)
					{
						settings.setTextSize(WebSettings.TextSize.LARGEST);
						TEXTSIZE = 2;
					} else if (TEXTSIZE == 2)
					{
						settings.setTextSize(WebSettings.TextSize.SMALLER);
						TEXTSIZE = 3;
					} else if (TEXTSIZE == 3)
					{
						settings.setTextSize(WebSettings.TextSize.NORMAL);
						TEXTSIZE = 1;
					}
				}
			});
		} else
		{
			pop_layout_text.setVisibility(View.GONE);
		}

		// 取控件分享布局
		LinearLayout pop_layout_share = (LinearLayout) mMenuView
				.findViewById(R.id.pop_layout_share);
		// 设置按钮监听
		pop_layout_share.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The default share text is the title followed directly by the URL; WeChat, QQ and
				// QZone then each get their own content with the filtered article text, title,
				// link and image.
				mController.setShareContent((titleString + shareUrl));
				mController.setShareMedia(new UMImage(context, shareImageUrl));

				mController.getConfig().setSsoHandler(new SinaSsoHandler());
				WeiXinShareContent weixinContent = new WeiXinShareContent();
				weixinContent
						.setShareContent(HtmlRegexpUtil.filterHtml(htmlstring));
				weixinContent.setTitle(titleString);
				weixinContent.setTargetUrl(shareUrl);
				weixinContent.setShareImage(new UMImage(context, shareImageUrl));
				mController.setShareMedia(weixinContent);
				// 设置QQ分享内容
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setShareContent(HtmlRegexpUtil
						.filterHtml(htmlstring));
				qqShareContent.setTitle(titleString);
				qqShareContent.setShareImage(new UMImage(context, shareImageUrl));
				qqShareContent.setTargetUrl(shareUrl);
				mController.setShareMedia(qqShareContent);
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setShareContent(HtmlRegexpUtil.filterHtml(htmlstring));

				qzone.setTargetUrl(shareUrl);
				qzone.setTitle(titleString);
				qzone.setShareImage(new UMImage(context, shareImageUrl));
				mController.setShareMedia(qzone);
				mController.openShare(context, new SocializeListeners.SnsPostListener()
				{

					@Override
					public void onStart()
					{

					}

					@Override
					public void onComplete(SHARE_MEDIA spiderName, int type,
							SocializeEntity arg2)
					{
						// On a completed share the user fields come from the cached login, or are
						// empty strings when logged out, before the record is posted to
						// HMApi.SHARE.
						if (CacheUtils.getBoolean(context,
								"IS_LOGIN", false))
						{
							newsContent.setVl_userId(CacheUtils.getString(
									context, "USER_USID", "空"));// 用户id
							newsContent.setVl_userName(CacheUtils.getString(
									context, "USER_NAME", "空"));// 用户名字
						} else
						{
							newsContent.setVl_userId("");// 用户id
							newsContent.setVl_userName("");// 用户名字
						}
						// spiderName + "" stores the platform constant's name; a null platform
						// would be stored as the text "null".
						newsContent.setVl_spiderName(spiderName + "");
						xUtilHttpHelp
								.registerHttp(
										context,
										newsContent,
										HMApi.SHARE,
										HttpRequest.HttpMethod.POST,
										new RequestCallBack<String>()
										{

											// The server reply is ignored whether the post
											// succeeds or fails.
											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo)
											{
											}

											@Override
											public void onFailure(
													HttpException error,
													String msg)
											{

											}
										});

					}
				});
				// Runs as soon as openShare returns, not when the share result arrives.
				dismiss();
			}
		});
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(width / 2 + 50);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView
				.setOnTouchListener(new View.OnTouchListener()
				{

					public boolean onTouch(View v, MotionEvent event)

					{

						// pop_layout's top edge marks where the menu content starts, and a release
						// above it counts as a tap outside; e.g. with top 200, a release at y 120
						// dismisses.
						int top = mMenuView
								.findViewById(R.id.pop_layout).getTop();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP)
						{
							if (y < top)
							{
								dismiss();
							}
						}
						// Every touch on the menu view is consumed, including ones that do not
						// dismiss.
						return true;
					}
				});

	}

	private SynthesizerListener synthesizerListener;

	public boolean isSTOP()
	{
		return STOP;
	}

}
