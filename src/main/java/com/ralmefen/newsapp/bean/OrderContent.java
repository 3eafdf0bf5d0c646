/*
 * Holds a row count and a list of Buy records; each Buy value is a public string with no
 * accessors.
 */
package com.ralmefen.newsapp.bean;

import java.util.List;

public class OrderContent {
	public String rowcount;
	public List<Buy> buys;

	public class Buy {
		public String buy_id;
		public String buy_user;
		public String buy_num;
		public String buy_gid;
		public String buy_createTime;
		public String buy_mobile;
		public String buy_phone;
		public String buy_status;
		public String buy_paySuccess;
		public String buy_expressTime;
		public String buy_payType;
		public String buy_areaCode;
		public String buy_qkSendWay;
		public String buy_invoicePersonal;
		public String buy_invoiceTitle;
		public String buy_invoiceType;
		public String buy_remark;
		public String buy_email;
		public String buy_expressName;
		public String buy_description;
		public String buy_postcode;
		public String buy_payInfo;
		public String buy_payTime;
		public String buy_memo;
		public String buy_expressNo;
		/**
		 * buy_money is text, so compare or add amounts only after parsing, for instance with
		 * BigDecimal; as strings, "9.50" sorts after "10.00".
		 */
		public String buy_money;
		public String buy_consignee;
		public String buy_address;

	}
}
