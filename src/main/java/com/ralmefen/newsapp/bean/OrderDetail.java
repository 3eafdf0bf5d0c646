/*
 * Pairs one nested Order of three strings with a payUrl string.
 */
package com.ralmefen.newsapp.bean;

public class OrderDetail {

	public Order order;

	public String payUrl;

	public class Order {
		public String orderContent;

		public String orderId;

		public String orderPrice;

	}
}
