/*
 * 替身（stand-in）：友盟分享 UMSsoHandler，各平台单点登录处理器的基类；不登录任何平台。
 */
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
