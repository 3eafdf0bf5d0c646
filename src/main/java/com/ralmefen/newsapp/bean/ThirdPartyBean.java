/*
 * Holds the profile a user brings from a third-party login as plain string fields, each with a
 * getter and a setter. Every value, the counts of favourites, fans, contents and follows included,
 * is stored as text, so a caller that needs a number must parse it. Nothing is checked or
 * converted here: a setter stores exactly what it is given, and a field that was never set reads
 * as null.
 */
package com.ralmefen.newsapp.bean;

/**
 * The fields are public and also have accessors, so writing a field directly and calling its
 * setter have the same effect.
 */
public class ThirdPartyBean {
	public String us_uid;//用户id
	public String us_type;//用户第三方登陆类型
	public String us_verified;//是否认证用户
	public String us_siteurl;//用户的三方地址
	public String us_nick;//用户昵称
	public String us_name;//用户名字
	public String us_location;//用户所在的地区
	public String us_headImg;//用户头像大图
	public String us_gender;//用户的性别
	public String us_favorsNum;//用户收藏数
	public String us_fansNum;//用户的粉丝数
	public String us_contentsNum;//我的vo数
	public String us_attentionsNum;//用户的关注数量

	/**
	 * Returns the stored text unchanged; the value is not parsed or checked to be numeric.
	 */
	public String getUs_attentionsNum() {
		return us_attentionsNum;
	}

	public void setUs_attentionsNum(String us_attentionsNum) {
		this.us_attentionsNum = us_attentionsNum;
	}

	public String getUs_contentsNum() {
		return us_contentsNum;
	}

	public void setUs_contentsNum(String us_contentsNum) {
		this.us_contentsNum = us_contentsNum;
	}

	public String getUs_fansNum() {
		return us_fansNum;
	}

	public void setUs_fansNum(String us_fansNum) {
		this.us_fansNum = us_fansNum;
	}

	public String getUs_favorsNum() {
		return us_favorsNum;
	}

	public void setUs_favorsNum(String us_favorsNum) {
		this.us_favorsNum = us_favorsNum;
	}

	public String getUs_gender() {
		return us_gender;
	}

	public void setUs_gender(String us_gender) {
		this.us_gender = us_gender;
	}

	public String getUs_headImg() {
		return us_headImg;
	}

	public void setUs_headImg(String us_headImg) {
		this.us_headImg = us_headImg;
	}

	public String getUs_location() {
		return us_location;
	}

	public void setUs_location(String us_location) {
		this.us_location = us_location;
	}

	public String getUs_name() {
		return us_name;
	}

	public void setUs_name(String us_name) {
		this.us_name = us_name;
	}

	public String getUs_nick() {
		return us_nick;
	}

	public void setUs_nick(String us_nick) {
		this.us_nick = us_nick;
	}

	public String getUs_siteurl() {
		return us_siteurl;
	}

	public void setUs_siteurl(String us_siteurl) {
		this.us_siteurl = us_siteurl;
	}

	public String getUs_type() {
		return us_type;
	}

	public void setUs_type(String us_type) {
		this.us_type = us_type;
	}

	/**
	 * The id is returned as text, with no conversion to a number.
	 */
	public String getUs_uid() {
		return us_uid;
	}

	public void setUs_uid(String us_uid) {
		this.us_uid = us_uid;
	}

	public String getUs_verified() {
		return us_verified;
	}

	public void setUs_verified(String us_verified) {
		this.us_verified = us_verified;
	}

}
