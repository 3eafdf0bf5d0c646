/*
 * Wraps a list of Subitem entries in a package-private field without accessors.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class SubitemBean {
	List<Subitem> subitem;

	public class Subitem {
		public String subitemid;
		public String picture;
		public String describe;
		public String notes;
		public String name;
	}

}
