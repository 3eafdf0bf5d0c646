/*
 * Holds one page of a user's comments; UserComment is a non-static inner class, so each instance
 * belongs to an enclosing bean.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

/**
 * 我的评论：用户发表过的评论，分页返回
 */
public class UserCommentBean {

	public List<UserComment> list;

	public class UserComment {
		public String cmt_sourceId;// 评论的新闻id
		public String cmt_sourceCateId;// 新闻分类id
		public String cmt_sourceType;// 新闻类型：info、images等
		public String n_title;// 原帖标题
		public String n_date;// 时间
		public String cmt_content;// 评论内容
	}
}
