/*
 * Wraps the items for the top banner of the news fragment: AppTop holds one AppTopBeanItem per
 * entry, each a set of public String fields with plain get/set pairs. Codes such as n_publish and
 * n_type stay text, so callers compare them as strings. AppTopBeanItem is a non-static inner
 * class, so outside code creates one with outer.new AppTopBeanItem().
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

/**
 * 描述：获取新闻Fragment顶部广告栏的内容
 * 
 * 
 */
public class AppTopBean {
	/**
	 * Null until set; code reading it should check for null as well as an empty list.
	 */
	public List<AppTopBeanItem> AppTop;

	public List<AppTopBeanItem> getAppTop() {
		return AppTop;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through here.
	 */
	public void setAppTop(List<AppTopBeanItem> appTop) {
		AppTop = appTop;
	}

	public class AppTopBeanItem {
		/** 下线时间 */
		public String n_allowTime;
		/** 区块编码 */
		public String n_blk_id;
		/** 栏目描述 */
		public String n_brief;
		/** 栏目标题css */
		public String n_cssClass;
		/** 时间 */
		public String n_date;
		/** 推送图标 */
		public String n_iconType;
		/** 编号 */
		public String n_id;
		/** 获取广告图片的地址 */
		public String n_imageUrl;
		/** 内部链接 */
		public String n_linkUrl;
		/** 顺序 */
		public String n_order;
		/** 类型 */
		public String n_pg_id;
		/** 1 在线 0 下线 */
		public String n_publish;
		/** 推送时间 */
		public String n_publishTime;
		/** 作者 */
		public String n_publisher;
		/** 来源编号 */
		public String n_sourceClassId;
		/** 对应信息编号信息编号 */
		public String n_sourceId;
		/** 状态 */
		public String n_status;
		/** 小标题（空） */
		public String n_subtitle;
		/** 为=_ ，当其他值时是外部链接 */
		public String n_target;
		/** 标题 */
		public String n_title;
		/** 类型 0 数据列表,未来应用（新闻团队才有） 2广播 3 多图 4图表 5pdf报告 */
		public String n_type;
		/**
		 * Each accessor only reads or writes its field, with no conversion or checks.
		 */
		public String getN_allowTime() {
			return n_allowTime;
		}
		public void setN_allowTime(String n_allowTime) {
			this.n_allowTime = n_allowTime;
		}
		public String getN_blk_id() {
			return n_blk_id;
		}
		public void setN_blk_id(String n_blk_id) {
			this.n_blk_id = n_blk_id;
		}
		public String getN_brief() {
			return n_brief;
		}
		public void setN_brief(String n_brief) {
			this.n_brief = n_brief;
		}
		public String getN_cssClass() {
			return n_cssClass;
		}
		public void setN_cssClass(String n_cssClass) {
			this.n_cssClass = n_cssClass;
		}
		public String getN_date() {
			return n_date;
		}
		public void setN_date(String n_date) {
			this.n_date = n_date;
		}
		public String getN_iconType() {
			return n_iconType;
		}
		public void setN_iconType(String n_iconType) {
			this.n_iconType = n_iconType;
		}
		public String getN_id() {
			return n_id;
		}
		public void setN_id(String n_id) {
			this.n_id = n_id;
		}
		public String getN_imageUrl() {
			return n_imageUrl;
		}
		public void setN_imageUrl(String n_imageUrl) {
			this.n_imageUrl = n_imageUrl;
		}
		public String getN_linkUrl() {
			return n_linkUrl;
		}
		public void setN_linkUrl(String n_linkUrl) {
			this.n_linkUrl = n_linkUrl;
		}
		/**
		 * Order stays text: "10" sorts before "2" as a string, so parse it before ordering.
		 */
		public String getN_order() {
			return n_order;
		}
		public void setN_order(String n_order) {
			this.n_order = n_order;
		}
		public String getN_pg_id() {
			return n_pg_id;
		}
		public void setN_pg_id(String n_pg_id) {
			this.n_pg_id = n_pg_id;
		}
		/**
		 * Returns text, so test with "1".equals(getN_publish()) rather than against a number; that
		 * form also copes with null.
		 */
		public String getN_publish() {
			return n_publish;
		}
		public void setN_publish(String n_publish) {
			this.n_publish = n_publish;
		}
		public String getN_publishTime() {
			return n_publishTime;
		}
		public void setN_publishTime(String n_publishTime) {
			this.n_publishTime = n_publishTime;
		}
		public String getN_publisher() {
			return n_publisher;
		}
		public void setN_publisher(String n_publisher) {
			this.n_publisher = n_publisher;
		}
		public String getN_sourceClassId() {
			return n_sourceClassId;
		}
		public void setN_sourceClassId(String n_sourceClassId) {
			this.n_sourceClassId = n_sourceClassId;
		}
		public String getN_sourceId() {
			return n_sourceId;
		}
		public void setN_sourceId(String n_sourceId) {
			this.n_sourceId = n_sourceId;
		}
		public String getN_status() {
			return n_status;
		}
		public void setN_status(String n_status) {
			this.n_status = n_status;
		}
		public String getN_subtitle() {
			return n_subtitle;
		}
		public void setN_subtitle(String n_subtitle) {
			this.n_subtitle = n_subtitle;
		}
		public String getN_target() {
			return n_target;
		}
		public void setN_target(String n_target) {
			this.n_target = n_target;
		}
		public String getN_title() {
			return n_title;
		}
		public void setN_title(String n_title) {
			this.n_title = n_title;
		}
		/**
		 * Codes come back as text; a value outside the listed ones is returned unchanged, so a
		 * switch on it needs a default branch.
		 */
		public String getN_type() {
			return n_type;
		}
		public void setN_type(String n_type) {
			this.n_type = n_type;
		}
	}
}
