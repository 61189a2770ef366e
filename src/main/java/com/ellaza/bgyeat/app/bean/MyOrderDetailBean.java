/*
 * Wraps one order's detail in three parts. obj holds the order header, items holds the product
 * lines, and addrObj holds the delivery contact. The nested types are static, so they exist
 * without an enclosing MyOrderDetailBean, and every field is read-only through getters.
 */
package com.ellaza.bgyeat.app.bean;

import java.util.List;

public class MyOrderDetailBean {
	private OrderDetailBean obj;
	private List<OrderProductBean> items;
	private OrderAddressBean addrObj;
	public OrderDetailBean getObj() {
		return obj;
	}
	public List<OrderProductBean> getItems() {
		return items;
	}
	public OrderAddressBean getAddrObj() {
		return addrObj;
	}

	public static class OrderDetailBean {
		private int oid;
		private String orderNum;
		private int status;
		private String createDate;
		private String freightTime;
		private String totalPrice;
		/**
		 * Money values such as totalPrice and freight stay Strings, so any arithmetic on them must
		 * parse first, for example with TextUtil.toFloat.
		 */
		private String freight;
		private String title;
		public int getOid() {
			return oid;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public int getStatus() {
			return status;
		}
		public String getCreateDate() {
			return createDate;
		}
		public String getFreightTime() {
			return freightTime;
		}
		public String getTotalPrice() {
			return totalPrice;
		}
		public String getFreight() {
			return freight;
		}
		public String getTitle() {
			return title;
		}
	}

	public static class OrderProductBean {
		private String title;
		private String price;
		private int num;
		public String getTitle() {
			return title;
		}
		public String getPrice() {
			return price;
		}
		public int getNum() {
			return num;
		}
	}

	public static class OrderAddressBean {
		private String userName;
		private String cellPhone;
		private String address;
		private int gender;
		public String getUserName() {
			return userName;
		}
		public String getCellPhone() {
			return cellPhone;
		}
		public String getAddress() {
			return address;
		}
		public int getGender() {
			return gender;
		}
	}
}
