/*
 * 替身（stand-in）：友盟分享 UMImage，只记下分享图片的地址。
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
