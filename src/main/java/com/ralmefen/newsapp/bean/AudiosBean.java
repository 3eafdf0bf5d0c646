/*
 * Holds a parsed audio list: Audios carries one AudiosItem per entry, all string fields, with
 * at_url giving the audio address.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

/**
 * 描述：解析音频列表的
 * 
 * 
 */
public class AudiosBean {
	public List<AudiosItem> Audios;
	/** 音频列表中的一项 */
	public class AudiosItem {
		/** 内容非富文本 */
		public String at_brief;
		/** 分类编号 */
		public String at_cateid;
		/** 组编号 */
		public String at_gid;
		/** 编号 */
		public String at_id;
		/** 标题 */
		public String at_name;
		public String at_source;
		public String at_time;
		/** 音频地址 */
		public String at_url;
		public String at_user;
	}
}
