/*
 * Request holder for paging a user's orders, with every value, including page number and page
 * size, kept as a string.
 */
package com.ralmefen.newsapp.bean;

/**
 * 查询用户订单（未付款/已付款）时提交的数据
 */
public class Filled {
	public String vl_userId;// 用户id
	public String page;// 页码，从1开始
	public String pagesize;// 每页条数

	public void setVl_userId(String vl_userId) {
		this.vl_userId = vl_userId;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
}
