/*
 * Holds a response whose data list contains NewCenterItem entries, each able to list Children
 * entries one level down.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class NewCenter {
	public List<String> extend;
	public String retcode;
	public List<NewCenterItem> data;

	public class NewCenterItem {
		public String id;
		public String type;
		public String title;
		public List<Children> children;
		public String url;
		public String url1;
		public String dayurl;
		public String excurl;
		public String weekurl;
	}

	/**
	 * Declared beside NewCenterItem, not inside it, yet still needs a NewCenter instance to
	 * construct.
	 */
	public class Children {
		public String id;
		public String type;
		public String title;
		public String url;
	}
}
