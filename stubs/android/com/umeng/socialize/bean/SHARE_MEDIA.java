/*
 * 替身（stand-in）：友盟分享 SHARE_MEDIA，分享平台的枚举。
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	GENERIC, SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
