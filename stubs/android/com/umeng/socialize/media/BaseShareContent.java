/*
 * 替身（stand-in）：友盟分享各平台分享内容的基类，记下文字、标题、链接和图片，并说出所属平台。
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {
	public String shareContent;
	public String title;
	public String targetUrl;
	public UMImage shareImage;

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void setShareImage(UMImage image) {
		shareImage = image;
	}

	public abstract SHARE_MEDIA getTargetPlatform();
}
