/*
 * Summarizes one order: oid, order number, total price and creation date as text, and an int
 * status code.
 */
package com.ellaza.bgyeat.app.bean;

public class MyOrderBean {
	private int oid;
	private String orderNum;
	private String totalPrice;
	private String createDate;
	private int status;
	public int getOid() {
		return oid;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public String getCreateDate() {
		return createDate;
	}
	public int getStatus() {
		return status;
	}
}
