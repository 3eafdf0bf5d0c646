/*
 * Holds a total and a list of SearchNews results, all as public strings.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class SearchBean {
	public String total;
	public List<SearchNews> news;

	public class SearchNews {
		public String n_title;
		public String n_source;
		public String n_cat_title;
		public String n_linkUrl;
		/**
		 * docScore is text, so ranking by it as a string puts "10.5" before "9.1".
		 */
		public String docScore;
		public String docBoost;
		public String n_tags;
		public String n_cat_root_id;
		public String n_cat_id;
		public String n_date;
		public String n_summary;
		public String n_pic1;
		public String n_area;
		public String n_analyst;
		public String n_gid;
		public String n_qztrades;

	}
}
