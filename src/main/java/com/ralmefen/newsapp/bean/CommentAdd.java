/*
 * Carries the fields of a comment sent to the server, all as public Strings with plain get/set
 * pairs, so direct field access and accessors reach the same values. Nothing is checked or filled
 * in here; unset fields stay null.
 */
package com.ralmefen.newsapp.bean;

/**
 * 描述：评论提交后台对应的数据
 * 
 */
public class CommentAdd {
	/**
	 * cmt_device : 移动端来源:iPhone / iPod / iPad 0 ,available 1 ,android 2,其他 3
	 */
	public String cmt_device;
	/**
	 * cmt_platform : 终端用户平台:iPhone / iPod / iPad 0 ,available 1 ,android 2,其他 3
	 */

	public String cmt_platform;
	/**
	 * cmt_sourceCateId : 信息原分类编号
	 */
	public String cmt_sourceCateId;
	/**
	 * cmt_title : 标题
	 */
	public String cmt_title;
	/**
	 * content : 内容
	 */
	public String content;
	/**
	 * puid : 回复的uid
	 */
	public String puid;
	/** 新闻的ID */
	public String srcid;
	/** 类型 */
	public String type;
	public String url;
	/** 编号 */
	public String us_id;
	/** 用户的名字 */
	public String us_name;

	/**
	 * The device and platform codes are strings, so set "2" for android, not the number 2.
	 */
	public String getCmt_device() {
		return cmt_device;
	}

	public void setCmt_device(String cmt_device) {
		this.cmt_device = cmt_device;
	}

	public String getCmt_platform() {
		return cmt_platform;
	}

	public void setCmt_platform(String cmt_platform) {
		this.cmt_platform = cmt_platform;
	}

	public String getCmt_sourceCateId() {
		return cmt_sourceCateId;
	}

	public void setCmt_sourceCateId(String cmt_sourceCateId) {
		this.cmt_sourceCateId = cmt_sourceCateId;
	}

	public String getCmt_title() {
		return cmt_title;
	}

	public void setCmt_title(String cmt_title) {
		this.cmt_title = cmt_title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPuid() {
		return puid;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	/**
	 * Returned as stored; the news id is not validated here.
	 */
	public String getSrcid() {
		return srcid;
	}

	public void setSrcid(String srcid) {
		this.srcid = srcid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * us_id and us_name are set independently; nothing here keeps them consistent.
	 */
	public String getUs_id() {
		return us_id;
	}

	public void setUs_id(String us_id) {
		this.us_id = us_id;
	}

	public String getUs_name() {
		return us_name;
	}

	public void setUs_name(String us_name) {
		this.us_name = us_name;
	}

}
