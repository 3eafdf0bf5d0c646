/*
 * Feeds a comment list from a CommentNetFriend whose list holds one inner list of CommentBean per
 * row. getView inflates comment_item or reuses a recycled row through its ViewHolder tag, then
 * fills it from the last bean of that row's inner list. Count and items are read live from
 * commentNetFriend.list.
 */
package com.ralmefen.newsapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmefen.newsapp.R;
import com.ralmefen.newsapp.bean.CommentNetFriend;
import com.ralmefen.newsapp.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	CommentNetFriend commentNetFriend;
	Context context;
	/**
	 * Keeps the reference taken in the constructor; the methods below read commentNetFriend.list
	 * instead, so reassigning that field reaches them but not this one.
	 */
	List list;

	public CommentAdapter(CommentNetFriend commentNetFriend, Context context) {
		this.list = commentNetFriend.list;
		this.commentNetFriend = commentNetFriend;
		this.context = context;

	}

	public int getCount() {

		return this.commentNetFriend.list
				.size();
	}

	/**
	 * Returns the row's whole inner list, not a single CommentBean.
	 */
	public Object getItem(int position) {

		return this.commentNetFriend.list.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder viewholder = null;
		// Only a recycled RelativeLayout is reused with its ViewHolder tag; any other view is
		// replaced by a fresh inflate and a new holder.
		if (convertView == null || !(convertView instanceof RelativeLayout)) {
			viewholder = new ViewHolder();
			view = View.inflate(this.context, R.layout.comment_item, null);
			viewholder.circleimageview = (CircleImageView) view
					.findViewById(R.id.image_photo);
			viewholder.textusername = (TextView) view
					.findViewById(R.id.textusername);
			viewholder.textip = (TextView) view.findViewById(R.id.textip);
			viewholder.texttime = (TextView) view.findViewById(R.id.texttime);
			viewholder.textgood = (TextView) view.findViewById(R.id.textgood);
			viewholder.textgoodnumber = (TextView) view
					.findViewById(R.id.textgoodnumber);
			viewholder.usercontent = (TextView) view
					.findViewById(R.id.usercontent);
			view.setTag(viewholder);
		} else {
			view = convertView;
			viewholder = (ViewHolder) view.getTag();
		}
		CommentNetFriend.CommentBean commentBean;
		// 有多条回复时显示最后一条
		if (this.commentNetFriend.list.get(position).size() > 1) {
			List<CommentNetFriend.CommentBean> lists = this.commentNetFriend.list.get(position);
			commentBean = lists.get(lists.size() - 1);
		} else {
			commentBean = this.commentNetFriend.list.get(position).get(0);
		}
		// A new BitmapUtils is built on every call; the avatar address comes from cmt_checkRemark.
		BitmapUtils photoUtils = new BitmapUtils(this.context);
		photoUtils.display(viewholder.circleimageview,
				commentBean.cmt_checkRemark);
		viewholder.textusername.setText(commentBean.cmt_createUser);
		viewholder.texttime.setText(commentBean.cmt_checkTime);
		viewholder.textgoodnumber.setText(commentBean.cmt_accept);
		viewholder.usercontent.setText(commentBean.cmt_content);
		return view;
	}

}
