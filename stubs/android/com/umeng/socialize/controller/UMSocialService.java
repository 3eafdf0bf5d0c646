/*
 * 替身（stand-in）：友盟分享 UMSocialService。记下给它的分享文字和媒体；
 * openShare 不发送任何东西，立刻报告分享完成：onStart，然后 onComplete(平台, 200, 实体)，
 * 平台取最后设的平台内容（没有则 GENERIC）。
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	public String shareContent;
	/** 设过的媒体，按先后；同一类只留最后一个 */
	public final List<UMediaObject> shareMedia = new ArrayList<UMediaObject>();
	private final SocializeEntity mEntity;
	private final SocializeConfig mConfig = new SocializeConfig();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setShareMedia(UMediaObject media) {
		for (int i = shareMedia.size() - 1; i >= 0; i--) {
			if (shareMedia.get(i).getClass() == media.getClass()) shareMedia.remove(i);
		}
		shareMedia.add(media);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public SocializeEntity getEntity() {
		return mEntity;
	}

	public void openShare(Activity activity, SocializeListeners.SnsPostListener listener) {
		SHARE_MEDIA platform = SHARE_MEDIA.GENERIC;
		for (UMediaObject media : shareMedia) {
			if (media instanceof BaseShareContent) platform = ((BaseShareContent) media).getTargetPlatform();
		}
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, 200, mEntity);
		}
	}
}
