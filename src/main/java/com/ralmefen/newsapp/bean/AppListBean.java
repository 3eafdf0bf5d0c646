/*
 * Holds one entry of the server's list data, with every value kept as a public String so direct
 * field access and the get/set pairs below reach the same data. Nothing is parsed or checked here:
 * counts, order and dates stay text, and any field never assigned stays null. Numeric values need
 * parsing by the caller before use.
 */
package com.ralmefen.newsapp.bean;

/**
 * 获取数据列表的返回的内容
 * 
 */
public class AppListBean {
	/** 分析师 */
	public String n_analyst;
	/** 作者 */
	public String n_authors;
	/** 分类编号 */
	public String n_cat_id;
	/** 创建时间 */
	public String n_createTime;
	/** 创建用户 */
	public String n_createUser;
	/** css */
	public String n_css;
	/** 时间 */
	public String n_date;
	/** 顶的数量 */
	public String n_diggs;
	/** 收藏数 */
	public String n_favors;
	/** 信息组件编号 */
	public String n_gid;
	/** 分级组 */
	public String n_group;
	public String n_hits;
	/** 图标 */
	public String n_icon;
	public String n_id;
	/** 外部来源链接 */
	public String n_linkUrl;
	/** 页面数量 */
	public String n_pages;
	/** 第一张图 */
	public String n_pic1;
	/** 第二张图 */
	public String n_pic2;
	/** 笑脸 */
	public String n_ready1;
	/** 图表json（自定义js直接运行的html） */
	public String n_ready2;
	/** pdf报告的名字 */
	public String n_ready3;
	/** 图表小标题 */
	public String n_right;
	/** 小标题 */
	public String n_sTitle;
	/** 顺序 */
	public String n_sort;
	/** 分级 */
	public String n_source;
	/** 来源编号 */
	public String n_sourceId;
	/** 外部链接 */
	public String n_sourceUrl;
	/** 状态 */
	public String n_state;
	/** 列表类型 */
	public String n_listType;
	public String n_summary;
	/** 标签 */
	public String n_tags;
	/** 标题 */
	public String n_title;
	/** 类型 */
	public String n_type;

	/**
	 * Each accessor pair only reads or writes its field, with no copying, trimming or conversion.
	 */
	public String getN_analyst() {
		return n_analyst;
	}

	/**
	 * Setters accept null and any string; nothing rejects empty values.
	 */
	public void setN_analyst(String n_analyst) {
		this.n_analyst = n_analyst;
	}

	public String getN_authors() {
		return n_authors;
	}

	public void setN_authors(String n_authors) {
		this.n_authors = n_authors;
	}

	public String getN_cat_id() {
		return n_cat_id;
	}

	public void setN_cat_id(String n_cat_id) {
		this.n_cat_id = n_cat_id;
	}

	public String getN_createTime() {
		return n_createTime;
	}

	public void setN_createTime(String n_createTime) {
		this.n_createTime = n_createTime;
	}

	public String getN_createUser() {
		return n_createUser;
	}

	public void setN_createUser(String n_createUser) {
		this.n_createUser = n_createUser;
	}

	public String getN_css() {
		return n_css;
	}

	public void setN_css(String n_css) {
		this.n_css = n_css;
	}

	/**
	 * Returned as stored; no date format is assumed here, so parsing must match whatever the
	 * response uses.
	 */
	public String getN_date() {
		return n_date;
	}

	public void setN_date(String n_date) {
		this.n_date = n_date;
	}

	/**
	 * Counts such as this come back as text; Integer.parseInt on an empty or non-digit value
	 * throws NumberFormatException, so guard before converting.
	 */
	public String getN_diggs() {
		return n_diggs;
	}

	public void setN_diggs(String n_diggs) {
		this.n_diggs = n_diggs;
	}

	public String getN_favors() {
		return n_favors;
	}

	public void setN_favors(String n_favors) {
		this.n_favors = n_favors;
	}

	public String getN_gid() {
		return n_gid;
	}

	public void setN_gid(String n_gid) {
		this.n_gid = n_gid;
	}

	public String getN_group() {
		return n_group;
	}

	public void setN_group(String n_group) {
		this.n_group = n_group;
	}

	public String getN_hits() {
		return n_hits;
	}

	public void setN_hits(String n_hits) {
		this.n_hits = n_hits;
	}

	public String getN_icon() {
		return n_icon;
	}

	public void setN_icon(String n_icon) {
		this.n_icon = n_icon;
	}

	public String getN_id() {
		return n_id;
	}

	public void setN_id(String n_id) {
		this.n_id = n_id;
	}

	public String getN_linkUrl() {
		return n_linkUrl;
	}

	public void setN_linkUrl(String n_linkUrl) {
		this.n_linkUrl = n_linkUrl;
	}

	public String getN_listType() {
		return n_listType;
	}

	public void setN_listType(String n_listType) {
		this.n_listType = n_listType;
	}

	public String getN_pages() {
		return n_pages;
	}

	public void setN_pages(String n_pages) {
		this.n_pages = n_pages;
	}

	public String getN_pic1() {
		return n_pic1;
	}

	public void setN_pic1(String n_pic1) {
		this.n_pic1 = n_pic1;
	}

	public String getN_pic2() {
		return n_pic2;
	}

	public void setN_pic2(String n_pic2) {
		this.n_pic2 = n_pic2;
	}

	public String getN_ready1() {
		return n_ready1;
	}

	public void setN_ready1(String n_ready1) {
		this.n_ready1 = n_ready1;
	}

	/**
	 * Returned unchanged as raw text; rendering it is left to the caller.
	 */
	public String getN_ready2() {
		return n_ready2;
	}

	public void setN_ready2(String n_ready2) {
		this.n_ready2 = n_ready2;
	}

	public String getN_ready3() {
		return n_ready3;
	}

	public void setN_ready3(String n_ready3) {
		this.n_ready3 = n_ready3;
	}

	public String getN_right() {
		return n_right;
	}

	public void setN_right(String n_right) {
		this.n_right = n_right;
	}

	public String getN_sTitle() {
		return n_sTitle;
	}

	public void setN_sTitle(String n_sTitle) {
		this.n_sTitle = n_sTitle;
	}

	/**
	 * Returns text, so sorting by it as a string puts "10" before "9"; parse to a number first
	 * when it holds digits.
	 */
	public String getN_sort() {
		return n_sort;
	}

	public void setN_sort(String n_sort) {
		this.n_sort = n_sort;
	}

	public String getN_source() {
		return n_source;
	}

	public void setN_source(String n_source) {
		this.n_source = n_source;
	}

	public String getN_sourceId() {
		return n_sourceId;
	}

	public void setN_sourceId(String n_sourceId) {
		this.n_sourceId = n_sourceId;
	}

	public String getN_sourceUrl() {
		return n_sourceUrl;
	}

	public void setN_sourceUrl(String n_sourceUrl) {
		this.n_sourceUrl = n_sourceUrl;
	}

	public String getN_state() {
		return n_state;
	}

	public void setN_state(String n_state) {
		this.n_state = n_state;
	}

	public String getN_summary() {
		return n_summary;
	}

	public void setN_summary(String n_summary) {
		this.n_summary = n_summary;
	}

	public String getN_tags() {
		return n_tags;
	}

	public void setN_tags(String n_tags) {
		this.n_tags = n_tags;
	}

	public String getN_title() {
		return n_title;
	}

	public void setN_title(String n_title) {
		this.n_title = n_title;
	}

	public String getN_type() {
		return n_type;
	}

	public void setN_type(String n_type) {
		this.n_type = n_type;
	}
}
