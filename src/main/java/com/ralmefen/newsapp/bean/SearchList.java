/*
 * Wraps a list of search terms so the whole history can be stored as one object.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

/**
 * 用户的搜索记录（去重后），以json存在缓存中
 */
public class SearchList {
	public List<String> list;

	public void setList(List<String> list) {
		this.list = list;
	}
}
