/*
 * 替身（stand-in）：友盟分享 SocializeConfig（getConfig() 的类型），只记下设给它的 SSO 处理器。
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private UMSsoHandler mSsoHandler;

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandler = handler;
	}

	public UMSsoHandler getSsoHandler() {
		return mSsoHandler;
	}
}
