/*
 * Holds one feedback submission as four strings with getters and setters; the int-like values the
 * field comments describe are kept as text, so callers convert them themselves.
 */
package com.ralmefen.newsapp.bean;

public class UserTicklingBean {
	public String FB_Version;//客户端版本id	，int
	public String FB_Type;//类型，int
	public String FB_Content;//内容
	public String FB_User;//是否登录，0表示没登录，非0表示用户id
		
	public String getFB_Content() {
		return FB_Content;
	}
	public void setFB_Content(String fB_Content) {
		FB_Content = fB_Content;
	}
	public String getFB_Type() {
		return FB_Type;
	}
	public void setFB_Type(String fB_Type) {
		FB_Type = fB_Type;
	}
	public String getFB_User() {
		return FB_User;
	}
	public void setFB_User(String fB_User) {
		FB_User = fB_User;
	}
	public String getFB_Version() {
		return FB_Version;
	}
	public void setFB_Version(String fB_Version) {
		FB_Version = fB_Version;
	}
	
	
	
}
