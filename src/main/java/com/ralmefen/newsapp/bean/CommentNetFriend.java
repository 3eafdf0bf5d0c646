/*
 * Holds one page of comments as plain public fields. The paging values and a source id arrive as
 * strings, and the comments sit in a list of lists of CommentBean. Every field is public, so the
 * getters and setters only mirror direct access, and both routes read and write the same field.
 * CommentBean adds a Checked flag beside the comment fields; it is the one boolean here and starts
 * false in each new instance.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class CommentNetFriend {

	/**
	 * page, pageSize and total are strings, so paging arithmetic needs Integer.parseInt first,
	 * which throws NumberFormatException on null or non-numeric text.
	 */
	public String pageSize;
	public String total;
	public String page;
	public String sourceId;

	/**
	 * Comments come grouped in inner lists, so reading one takes two indexes: list.get(1).get(0)
	 * is the first comment of the second group. Each level is null until assigned.
	 */
	public List<List<CommentBean>> list;

	/**
	 * Non-static inner class, so code outside CommentNetFriend creates one through an enclosing
	 * instance, as outer.new CommentBean().
	 */
	public class CommentBean {
		/**
		 * Public and capitalised, so code can write it directly; setChecked and isChecked only
		 * wrap this field and keep no other state.
		 */
		public boolean Checked = false;

		public boolean isChecked() {
			return Checked;
		}

		public void setChecked(boolean checked) {
			Checked = checked;
		}

		public String cmt_createUser;// 用户名

		public String cmt_createUserID;
		public String cmt_status;
		public String cmt_createTime;// 时间戳
		public String cmt_checkUser;
		public String cmt_title;
		public String cmt_uid;
		public String cmt_device;
		public String cmt_content;// 内容
		public String cmt_parentIds;
		public String cmt_sourceCateId;
		public String cmt_sourceId;
		public String cmt_checkTime;
		public String cmt_checkRemark;
		public String cmt_id;
		public String cmt_accept;// 点赞数
		public String cmt_ip;
		public String cmt_platform;
		public String cmt_ipArea;
		public String cmt_sourceType;
		public String cmt_down;

		public String getCmt_accept() {
			return cmt_accept;
		}

		/**
		 * The count is text, so incrementing it means parsing, adding and storing back: "12"
		 * parses to 12, becomes 13 and is stored as "13".
		 */
		public void setCmt_accept(String cmt_accept) {
			this.cmt_accept = cmt_accept;
		}

		public String getCmt_checkRemark() {
			return cmt_checkRemark;
		}

		public void setCmt_checkRemark(String cmt_checkRemark) {
			this.cmt_checkRemark = cmt_checkRemark;
		}

		public String getCmt_checkTime() {
			return cmt_checkTime;
		}

		public void setCmt_checkTime(String cmt_checkTime) {
			this.cmt_checkTime = cmt_checkTime;
		}

		public String getCmt_checkUser() {
			return cmt_checkUser;
		}

		public void setCmt_checkUser(String cmt_checkUser) {
			this.cmt_checkUser = cmt_checkUser;
		}

		public String getCmt_content() {
			return cmt_content;
		}

		public void setCmt_content(String cmt_content) {
			this.cmt_content = cmt_content;
		}

		/**
		 * The timestamp is returned as text, so sorting by it as a string misorders values of
		 * different lengths, with "1000" sorting before "999"; parse it first for numeric order.
		 */
		public String getCmt_createTime() {
			return cmt_createTime;
		}

		public void setCmt_createTime(String cmt_createTime) {
			this.cmt_createTime = cmt_createTime;
		}

		public String getCmt_createUser() {
			return cmt_createUser;
		}

		public void setCmt_createUser(String cmt_createUser) {
			this.cmt_createUser = cmt_createUser;
		}

		public String getCmt_createUserID() {
			return cmt_createUserID;
		}

		public void setCmt_createUserID(String cmt_createUserID) {
			this.cmt_createUserID = cmt_createUserID;
		}

		public String getCmt_device() {
			return cmt_device;
		}

		public void setCmt_device(String cmt_device) {
			this.cmt_device = cmt_device;
		}

		public String getCmt_down() {
			return cmt_down;
		}

		public void setCmt_down(String cmt_down) {
			this.cmt_down = cmt_down;
		}

		public String getCmt_id() {
			return cmt_id;
		}

		public void setCmt_id(String cmt_id) {
			this.cmt_id = cmt_id;
		}

		public String getCmt_ip() {
			return cmt_ip;
		}

		public void setCmt_ip(String cmt_ip) {
			this.cmt_ip = cmt_ip;
		}

		public String getCmt_ipArea() {
			return cmt_ipArea;
		}

		public void setCmt_ipArea(String cmt_ipArea) {
			this.cmt_ipArea = cmt_ipArea;
		}

		public String getCmt_parentIds() {
			return cmt_parentIds;
		}

		public void setCmt_parentIds(String cmt_parentIds) {
			this.cmt_parentIds = cmt_parentIds;
		}

		public String getCmt_platform() {
			return cmt_platform;
		}

		public void setCmt_platform(String cmt_platform) {
			this.cmt_platform = cmt_platform;
		}

		public String getCmt_sourceCateId() {
			return cmt_sourceCateId;
		}

		public void setCmt_sourceCateId(String cmt_sourceCateId) {
			this.cmt_sourceCateId = cmt_sourceCateId;
		}

		public String getCmt_sourceId() {
			return cmt_sourceId;
		}

		public void setCmt_sourceId(String cmt_sourceId) {
			this.cmt_sourceId = cmt_sourceId;
		}

		public String getCmt_sourceType() {
			return cmt_sourceType;
		}

		public void setCmt_sourceType(String cmt_sourceType) {
			this.cmt_sourceType = cmt_sourceType;
		}

		public String getCmt_status() {
			return cmt_status;
		}

		public void setCmt_status(String cmt_status) {
			this.cmt_status = cmt_status;
		}

		public String getCmt_title() {
			return cmt_title;
		}

		public void setCmt_title(String cmt_title) {
			this.cmt_title = cmt_title;
		}

		public String getCmt_uid() {
			return cmt_uid;
		}

		public void setCmt_uid(String cmt_uid) {
			this.cmt_uid = cmt_uid;
		}

	}

}
