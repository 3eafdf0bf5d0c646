/*
 * Holds each field of a report order form as a public string, filled one by one through its setter
 * before the object is submitted. Numeric and flag values such as count, sybd, bgbg and type are
 * strings too, so callers pass their text form, for example "1" and not 1.
 */
package com.ralmefen.newsapp.bean;

/**
 * 报告订单：提交订购时的表单数据，数字也以字符串提交
 */
public class OrderBean {
	public String gid;// 报告id
	public String buy_invoiceTitle;// 公司名称（发票抬头）
	public String buy_address;// 联系地址
	public String user;// 联系人
	public String buy_phone;// 联系电话
	public String buy_email;// 邮箱
	public String buy_mobile;// 手机
	public String buy_postcode;// 邮编
	public String buy_remark;// 备注
	public String gender;// 性别
	public String position;// 职位
	/**
	 * Stored exactly as given; this class does not parse or range-check the quantity.
	 */
	public String count;// 数量
	/**
	 * sybd and bgbg are separate fields, so both gifts can be "1" at the same time.
	 */
	public String sybd;// 赠品1：1选中 0未选
	public String bgbg;// 赠品2：1选中 0未选
	/**
	 * Only the strings "1", "2" and "3" carry a meaning; the setter accepts any text.
	 */
	public String type;// 版本：1电子版 2印刷版 3电子版+印刷版
	public String userId;// 登录用户id，未登录为空
	public String userName;// 登录用户名，未登录为空

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setBuy_invoiceTitle(String buy_invoiceTitle) {
		this.buy_invoiceTitle = buy_invoiceTitle;
	}

	public void setBuy_address(String buy_address) {
		this.buy_address = buy_address;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setBuy_phone(String buy_phone) {
		this.buy_phone = buy_phone;
	}

	public void setBuy_email(String buy_email) {
		this.buy_email = buy_email;
	}

	public void setBuy_mobile(String buy_mobile) {
		this.buy_mobile = buy_mobile;
	}

	public void setBuy_postcode(String buy_postcode) {
		this.buy_postcode = buy_postcode;
	}

	public void setBuy_remark(String buy_remark) {
		this.buy_remark = buy_remark;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setSybd(String sybd) {
		this.sybd = sybd;
	}

	public void setBgbg(String bgbg) {
		this.bgbg = bgbg;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
