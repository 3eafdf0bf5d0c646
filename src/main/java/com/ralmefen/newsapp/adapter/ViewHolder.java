/*
 * Caches a comment_item row's views, found once by CommentAdapter and stored as the row's tag.
 */
package com.ralmefen.newsapp.adapter;

import android.widget.TextView;

import com.ralmefen.newsapp.view.CircleImageView;

class ViewHolder {
	CircleImageView circleimageview;
	TextView textgood;
	TextView textgoodnumber;
	TextView textip;
	TextView texttime;
	TextView textusername;
	TextView usercontent;
}
