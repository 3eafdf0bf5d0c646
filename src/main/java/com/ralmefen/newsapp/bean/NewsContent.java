/*
 * Bundles paging values and several identifiers as public strings with getters and setters, and
 * implements Serializable so instances can go through Java serialization.
 */
package com.ralmefen.newsapp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * a field makes older serialized copies fail to read back.
 */
public class NewsContent implements Serializable{
	public String page;
	public String pagesize;
	public String vl_type;
	public String vl_cateId;
	public String n_gid;
	public String vl_userName;
	public String vl_userId;
	public String vl_spiderName;
	public String vl_screenSize;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPagesize() {
		return pagesize;
	}

	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}

	public String getVl_spiderName() {
		return vl_spiderName;
	}

	public void setVl_spiderName(String vl_spiderName) {
		this.vl_spiderName = vl_spiderName;
	}

	public String getN_gid() {
		return n_gid;
	}

	public void setN_gid(String n_gid) {
		this.n_gid = n_gid;
	}

	public String getVl_cateId() {
		return vl_cateId;
	}

	public void setVl_cateId(String vl_cateId) {
		this.vl_cateId = vl_cateId;
	}

	public String getVl_screenSize() {
		return vl_screenSize;
	}

	public void setVl_screenSize(String vl_screenSize) {
		this.vl_screenSize = vl_screenSize;
	}

	public String getVl_type() {
		return vl_type;
	}

	public void setVl_type(String vl_type) {
		this.vl_type = vl_type;
	}

	public String getVl_userId() {
		return vl_userId;
	}

	public void setVl_userId(String vl_userId) {
		this.vl_userId = vl_userId;
	}

	public String getVl_userName() {
		return vl_userName;
	}

	/**
	 * The parameter name differs from the field, so the assignment reaches vl_userName without a
	 * this qualifier.
	 */
	public void setVl_userName(String vl_userNameF) {
		vl_userName = vl_userNameF;
	}

}
