/*
 * Holds search results: a total kept as text and a list of items, each with name, date, source and
 * URL.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class XDataSearch {
	public String total;
	public List<DataItem> searchList;

	public class DataItem {
		public String name;
		public String date;
		public String source;
		public String url;
	}
}
