package com.ralmefen.newsapp.bean;

/**
 * 描述：广播的内容
 * 
 * 
 */
public class AppTopBroadcasting {
	/**
	 * A single item, not a list; null until set.
	 */
	public BroadcastingBeanItem data;
	/**
	 * Same fields as AppTopBean.AppTopBeanItem but a separate type: the two don't convert, and
	 * field changes must be made in both.
	 */
	public class BroadcastingBeanItem{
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
	}
}
