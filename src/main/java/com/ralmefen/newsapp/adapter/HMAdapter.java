/*
 * Base for list adapters backed by a public List: the count is the list size (0 when null), items
 * come by position and ids are the positions themselves, so subclasses only implement getView.
 */
package com.ralmefen.newsapp.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的Adapter基类：条目数、条目和id都取自list，子类只需实现getView
 */
public abstract class HMAdapter<T> extends BaseAdapter {

	public List<T> list;
	public Context context;

	public HMAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
