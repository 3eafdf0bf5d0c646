/*
 * Holds four public string fields with matching getters and setters; three share names with
 * NewsContentInfo.Vitems fields and one with a NewsContentInfo.Votes field.
 */
package com.ralmefen.newsapp.bean;

public class DoVote {
	public String nvi_id;
	public String nvi_nv_gid;
	public String nvi_title;
	public String nv_n_cateId;

	/**
	 * Each accessor only reads or writes its field, so direct field access behaves the same.
	 */
	public String getNvi_id() {
		return nvi_id;
	}

	public void setNvi_id(String nvi_id) {
		this.nvi_id = nvi_id;
	}

	public String getNvi_nv_gid() {
		return nvi_nv_gid;
	}

	public void setNvi_nv_gid(String nvi_nv_gid) {
		this.nvi_nv_gid = nvi_nv_gid;
	}

	public String getNvi_title() {
		return nvi_title;
	}

	public void setNvi_title(String nvi_title) {
		this.nvi_title = nvi_title;
	}

	public String getNv_n_cateId() {
		return nv_n_cateId;
	}

	public void setNv_n_cateId(String nv_n_cateId) {
		this.nv_n_cateId = nv_n_cateId;
	}

}
