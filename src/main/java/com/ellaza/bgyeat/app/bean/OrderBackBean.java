/*
 * Holds a reply about one order in three parts. obj carries the order number, title, freight,
 * count and total. addrObj carries the delivery contact. alipayObj carries values that line up
 * with ZFBUtil's parameters. The whole graph is Serializable, so it can be passed as one
 * serialized extra. OrderInfoBean and OrderAddressBean are inner classes, while OrderAlipayBean is
 * static.
 */
package com.ellaza.bgyeat.app.bean;

import java.io.Serializable;

public class OrderBackBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private OrderInfoBean obj;
	private OrderAddressBean addrObj;
	private OrderAlipayBean alipayObj;
	public OrderInfoBean getObj() {
		return obj;
	}
	public void setObj(OrderInfoBean obj) {
		this.obj = obj;
	}
	public OrderAddressBean getAddrObj() {
		return addrObj;
	}
	public void setAddrObj(OrderAddressBean addrObj) {
		this.addrObj = addrObj;
	}
	public OrderAlipayBean getAlipayObj() {
		return alipayObj;
	}

	/**
	 * As a non-static inner class, each OrderInfoBean keeps a hidden reference to its enclosing
	 * OrderBackBean. That reference is serialized with it, which works only because the outer
	 * class is Serializable too.
	 */
	public class OrderInfoBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int oid;
		private String orderNum;
		private String title;
		private String freight;
		private int num;
		private String totalPrice;
		public int getOid() {
			return oid;
		}
		public void setOid(int oid) {
			this.oid = oid;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getFreight() {
			return freight;
		}
		public void setFreight(String freight) {
			this.freight = freight;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public String getTotalPrice() {
			return totalPrice;
		}
		public void setTotalPrice(String totalPrice) {
			this.totalPrice = totalPrice;
		}
	}

	public class OrderAddressBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userName;
		private int gender;
		private String cellPhone;
		private String address;
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public void setGender(int gender) {
			this.gender = gender;
		}
		public String getCellPhone() {
			return cellPhone;
		}
		public void setCellPhone(String cellPhone) {
			this.cellPhone = cellPhone;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
	}

	/**
	 * 支付宝支付参数
	 */
	public static class OrderAlipayBean implements Serializable {
		/**
		 * partner, seller_id, subject, body and total_fee line up with ZFBUtil.getOrderInfo's
		 * arguments, and rsa_private with the base64 PKCS8 key that ZFBUtil.sign takes.
		 */
		private static final long serialVersionUID = 1L;
		private String partner;
		private String seller_id;
		private String subject;
		private String body;
		private String total_fee;
		private String rsa_private;
		public String getPartner() {
			return partner;
		}
		public String getSeller_id() {
			return seller_id;
		}
		public String getSubject() {
			return subject;
		}
		public String getBody() {
			return body;
		}
		public String getTotal_fee() {
			return total_fee;
		}
		public String getRsa_private() {
			return rsa_private;
		}
	}
}
