/*
 * Holds one article's detail payload as public fields: content blocks, images, a share link, vote
 * records and vote items. The outer class and all four inner classes implement Serializable.
 * Because the inner classes are non-static, each inner instance keeps a hidden reference to its
 * NewsContentInfo, so serializing any one of them also writes the whole enclosing object.
 * Accessors exist for contents, imgs and shareUrl only, while votes and vitems are reached through
 * the public fields. Inside the inner classes the accessors just read or write the matching field.
 */
package com.ralmefen.newsapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; changing fields or
 * methods here makes previously serialized instances fail to read back with InvalidClassException.
 */
public class NewsContentInfo implements Serializable {
	public List<ContentsInfo> contents;
	public List<ImgsInfo> imgs;
	public String shareUrl;
	/**
	 * Read and written only through the field; no accessor is declared for it.
	 */
	public List<Votes> votes;
	/**
	 * A list of lists: each inner list holds Vitems, so reaching one item takes two indexes. For
	 * example, vitems.get(0).get(2) is the third item of the first group, and either level is null
	 * until assigned.
	 */
	public List<List<Vitems>> vitems;

	public List<ContentsInfo> getContents() {
		return contents;
	}

	public void setContents(List<ContentsInfo> contents) {
		this.contents = contents;
	}

	public List<ImgsInfo> getImgs() {
		return imgs;
	}

	public void setImgs(List<ImgsInfo> imgs) {
		this.imgs = imgs;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Non-static and Serializable; creating one from outside needs an enclosing instance, as
	 * info.new ContentsInfo().
	 */
	public class ContentsInfo implements Serializable {
		public String nc_bimg_url;
		public String nc_content;
		public String nc_createTime;
		public String nc_createUser;
		public String nc_id;
		public String nc_n_gid;
		/**
		 * nc_order is a String, so sorting blocks by it as text puts "10" before "9"; parse it to
		 * an int first to get numeric order.
		 */
		public String nc_order;
		public String nc_simg_url;
		public String nc_title;

		public String getNc_bimg_url() {
			return nc_bimg_url;
		}

		public void setNc_bimg_url(String nc_bimg_url) {
			this.nc_bimg_url = nc_bimg_url;
		}

		public String getNc_content() {
			return nc_content;
		}

		public void setNc_content(String nc_content) {
			this.nc_content = nc_content;
		}

		public String getNc_createTime() {
			return nc_createTime;
		}

		public void setNc_createTime(String nc_createTime) {
			this.nc_createTime = nc_createTime;
		}

		public String getNc_createUser() {
			return nc_createUser;
		}

		public void setNc_createUser(String nc_createUser) {
			this.nc_createUser = nc_createUser;
		}

		public String getNc_id() {
			return nc_id;
		}

		public void setNc_id(String nc_id) {
			this.nc_id = nc_id;
		}

		public String getNc_n_gid() {
			return nc_n_gid;
		}

		public void setNc_n_gid(String nc_n_gid) {
			this.nc_n_gid = nc_n_gid;
		}

		public String getNc_order() {
			return nc_order;
		}

		public void setNc_order(String nc_order) {
			this.nc_order = nc_order;
		}

		public String getNc_simg_url() {
			return nc_simg_url;
		}

		public void setNc_simg_url(String nc_simg_url) {
			this.nc_simg_url = nc_simg_url;
		}

		public String getNc_title() {
			return nc_title;
		}

		public void setNc_title(String nc_title) {
			this.nc_title = nc_title;
		}

	}

	/**
	 * Holds two public strings; its accessors add no checks, so null values pass through
	 * unchanged.
	 */
	public class ImgsInfo implements Serializable {

		public String alt;
		public String src;

		public String getAlt() {
			return alt;
		}

		public void setAlt(String alt) {
			this.alt = alt;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

	}

	/**
	 * Every value, nv_count and nv_votes included, is a String, so tallies must be parsed before
	 * arithmetic, and Integer.parseInt throws NumberFormatException on null.
	 */
	public class Votes implements Serializable {
		public String nv_count;
		public String nv_createTime;
		public String nv_createUser;
		public String nv_expireTime;
		public String nv_gid;
		public String nv_group;
		public String nv_id;
		public String nv_inList;
		public String nv_n_cateId;
		public String nv_n_gid;
		public String nv_selNum;
		public String nv_sort;
		public String nv_status;
		public String nv_title;
		public String nv_url;
		public String nv_votes;
		public String nv_weight;

		public String getNv_count() {
			return nv_count;
		}

		public void setNv_count(String nv_count) {
			this.nv_count = nv_count;
		}

		public String getNv_createTime() {
			return nv_createTime;
		}

		public void setNv_createTime(String nv_createTime) {
			this.nv_createTime = nv_createTime;
		}

		public String getNv_createUser() {
			return nv_createUser;
		}

		public void setNv_createUser(String nv_createUser) {
			this.nv_createUser = nv_createUser;
		}

		public String getNv_expireTime() {
			return nv_expireTime;
		}

		public void setNv_expireTime(String nv_expireTime) {
			this.nv_expireTime = nv_expireTime;
		}

		public String getNv_gid() {
			return nv_gid;
		}

		public void setNv_gid(String nv_gid) {
			this.nv_gid = nv_gid;
		}

		public String getNv_group() {
			return nv_group;
		}

		public void setNv_group(String nv_group) {
			this.nv_group = nv_group;
		}

		public String getNv_id() {
			return nv_id;
		}

		public void setNv_id(String nv_id) {
			this.nv_id = nv_id;
		}

		public String getNv_inList() {
			return nv_inList;
		}

		public void setNv_inList(String nv_inList) {
			this.nv_inList = nv_inList;
		}

		public String getNv_n_cateId() {
			return nv_n_cateId;
		}

		public void setNv_n_cateId(String nv_n_cateId) {
			this.nv_n_cateId = nv_n_cateId;
		}

		public String getNv_n_gid() {
			return nv_n_gid;
		}

		public void setNv_n_gid(String nv_n_gid) {
			this.nv_n_gid = nv_n_gid;
		}

		public String getNv_selNum() {
			return nv_selNum;
		}

		public void setNv_selNum(String nv_selNum) {
			this.nv_selNum = nv_selNum;
		}

		public String getNv_sort() {
			return nv_sort;
		}

		public void setNv_sort(String nv_sort) {
			this.nv_sort = nv_sort;
		}

		public String getNv_status() {
			return nv_status;
		}

		public void setNv_status(String nv_status) {
			this.nv_status = nv_status;
		}

		public String getNv_title() {
			return nv_title;
		}

		public void setNv_title(String nv_title) {
			this.nv_title = nv_title;
		}

		public String getNv_url() {
			return nv_url;
		}

		public void setNv_url(String nv_url) {
			this.nv_url = nv_url;
		}

		public String getNv_votes() {
			return nv_votes;
		}

		public void setNv_votes(String nv_votes) {
			this.nv_votes = nv_votes;
		}

		public String getNv_weight() {
			return nv_weight;
		}

		public void setNv_weight(String nv_weight) {
			this.nv_weight = nv_weight;
		}

	}

	/**
	 * Each item carries a check flag alongside its string fields. The flag starts false in every
	 * new instance, and outside this package only setCheck can change it.
	 */
	public class Vitems implements Serializable {
		/**
		 * Package-private, unlike the public fields below, so classes outside this package must
		 * use isCheck and setCheck.
		 */
		boolean check = false;

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		/**
		 * nv_status and nv_votes share names with fields of Votes, but each Vitems instance holds
		 * its own copies, so updating one object leaves the other unchanged.
		 */
		public String nv_status;
		public String nv_votes;
		/**
		 * nvi_agrees and nvi_disagrees are strings. To bump one, parse, add and store back: "4"
		 * becomes 4, then 5, stored as "5" via setNvi_agrees.
		 */
		public String nvi_agrees;
		public String nvi_createTime;
		public String nvi_createUser;
		public String nvi_disagrees;
		public String nvi_id;
		public String nvi_logo;
		public String nvi_nv_gid;
		public String nvi_sort;
		public String nvi_summary;
		public String nvi_title;

		public String getNv_status() {
			return nv_status;
		}

		public void setNv_status(String nv_status) {
			this.nv_status = nv_status;
		}

		public String getNv_votes() {
			return nv_votes;
		}

		public void setNv_votes(String nv_votes) {
			this.nv_votes = nv_votes;
		}

		public String getNvi_agrees() {
			return nvi_agrees;
		}

		public void setNvi_agrees(String nvi_agrees) {
			this.nvi_agrees = nvi_agrees;
		}

		public String getNvi_createTime() {
			return nvi_createTime;
		}

		public void setNvi_createTime(String nvi_createTime) {
			this.nvi_createTime = nvi_createTime;
		}

		public String getNvi_createUser() {
			return nvi_createUser;
		}

		public void setNvi_createUser(String nvi_createUser) {
			this.nvi_createUser = nvi_createUser;
		}

		public String getNvi_disagrees() {
			return nvi_disagrees;
		}

		public void setNvi_disagrees(String nvi_disagrees) {
			this.nvi_disagrees = nvi_disagrees;
		}

		public String getNvi_id() {
			return nvi_id;
		}

		public void setNvi_id(String nvi_id) {
			this.nvi_id = nvi_id;
		}

		public String getNvi_logo() {
			return nvi_logo;
		}

		public void setNvi_logo(String nvi_logo) {
			this.nvi_logo = nvi_logo;
		}

		public String getNvi_nv_gid() {
			return nvi_nv_gid;
		}

		public void setNvi_nv_gid(String nvi_nv_gid) {
			this.nvi_nv_gid = nvi_nv_gid;
		}

		public String getNvi_sort() {
			return nvi_sort;
		}

		public void setNvi_sort(String nvi_sort) {
			this.nvi_sort = nvi_sort;
		}

		public String getNvi_summary() {
			return nvi_summary;
		}

		public void setNvi_summary(String nvi_summary) {
			this.nvi_summary = nvi_summary;
		}

		public String getNvi_title() {
			return nvi_title;
		}

		/**
		 * Like every setter here, it stores the argument as given, null included.
		 */
		public void setNvi_title(String nvi_title) {
			this.nvi_title = nvi_title;
		}

	}
}
