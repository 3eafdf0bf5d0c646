/*
 * 替身（stand-in）：友盟分享 SinaSsoHandler（新浪微博单点登录）；不做任何事。
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
