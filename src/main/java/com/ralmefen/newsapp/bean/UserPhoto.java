/*
 * Carries a user id with a large and a small header image as strings; MenuRightFragment fills the
 * images with Base64 text from 240 and 40 pixel bitmaps before posting.
 */
package com.ralmefen.newsapp.bean;

public class UserPhoto {
	String uid;
	String UserHeader_Big;
	String UserHeader_Small;
	public String getUserHeader_Big() {
		return UserHeader_Big;
	}
	public void setUserHeader_Big(String userHeader_Big) {
		UserHeader_Big = userHeader_Big;
	}
	public String getUserHeader_Small() {
		return UserHeader_Small;
	}
	public void setUserHeader_Small(String userHeader_Small) {
		UserHeader_Small = userHeader_Small;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	

}
