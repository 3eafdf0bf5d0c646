/*
 * Holds one page of comments as a flat list of ListBean entries plus a separate ids list of
 * IdsBean entries, with paging values kept as strings.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class NewCommentNetFriend {
	public String pageSize;
	public String total;
	public String page;
	public String sourceId;
	public List<IdsBean> ids;
	public List<ListBean> list;

	/**
	 * Every field here also appears in ListBean, so an IdsBean carries a subset of a comment's
	 * fields.
	 */
	public class IdsBean {
		public String cmt_accept;
		public String cmt_createTime;
		public String cmt_createUserID;
		public String cmt_down;
		public String cmt_id;
		public String cmt_parentIds;
		public String cmt_sourceId;
		public String cmt_status;
		public String cmt_uid;
	}

	/**
	 * Has the same comment fields as CommentNetFriend.CommentBean but no accessors and no
	 * selection flag.
	 */
	public class ListBean {
		public String cmt_createUser;
		public String cmt_createUserID;
		public String cmt_status;
		public String cmt_createTime;
		public String cmt_checkUser;
		public String cmt_title;
		public String cmt_uid;
		public String cmt_device;
		public String cmt_content;
		public String cmt_parentIds;
		public String cmt_sourceCateId;
		public String cmt_sourceId;
		public String cmt_checkTime;
		public String cmt_checkRemark;
		public String cmt_id;
		public String cmt_accept;
		public String cmt_ip;
		public String cmt_platform;
		public String cmt_ipArea;
		public String cmt_sourceType;
		public String cmt_down;
	}
}
