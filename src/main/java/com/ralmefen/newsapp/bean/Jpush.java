/*
 * Three public string fields whose names match fields in NewsContent.
 */
package com.ralmefen.newsapp.bean;

public class Jpush {
	public String n_gid;
	public String vl_type;
	public String vl_cateId;
}
