package com.ralmefen.newsapp.bean;

/**
 * 描述：APP的更新信息
 * 
 * 
 */
public class AppVersionBean {
	/** 更新的地址 */
	public String AndroidServerUrl;
	/** Android的版本 */
	public String AndroidVersion;
	/** 系统的版本号 */
	public String AppVersion;
	/** 全屏广告页停留时间 */
	public String picDwellSec;
	/** 全屏广告页图片 */
	public String startupPic;
	/** 全屏广告页url */
	public String startupPicLinkUrl;
}
