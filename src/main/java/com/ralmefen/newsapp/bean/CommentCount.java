package com.ralmefen.newsapp.bean;

/**
 * 描述：评论的数量
 * 
 */
public class CommentCount {
	/** 数量 */
	public String commentCount;
}
