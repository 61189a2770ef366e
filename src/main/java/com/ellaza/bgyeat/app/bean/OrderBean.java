/*
 * Describes an order being placed. obj carries the chosen address fields, the total price as text
 * and the int invoice flag. items splits the goods by seller, with each OrderSellerItemBean
 * holding a plist of products, and dates is a plain list of strings. Every type here is static and
 * Serializable, so the whole tree can be passed as one extra.
 */
package com.ellaza.bgyeat.app.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private OrderInfoBean obj;
	/**
	 * Freight lives on each seller item rather than on the order, so an order with two sellers
	 * carries two separate freight strings.
	 */
	private List<OrderSellerItemBean> items;
	private List<String> dates;
	public OrderInfoBean getObj() {
		return obj;
	}
	public List<OrderSellerItemBean> getItems() {
		return items;
	}
	public List<String> getDates() {
		return dates;
	}

	public static class OrderInfoBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int aid;
		private String userName;
		private int gender;
		private String cellPhone;
		private String address;
		private String totalPrice;
		private int invoice;
		public int getAid() {
			return aid;
		}
		public String getUserName() {
			return userName;
		}
		public int getGender() {
			return gender;
		}
		public String getCellPhone() {
			return cellPhone;
		}
		public String getAddress() {
			return address;
		}
		public String getTotalPrice() {
			return totalPrice;
		}
		public int getInvoice() {
			return invoice;
		}
	}

	public static class OrderSellerItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int sid;
		private String sname;
		private String freight;
		private List<SellerProductItemBean> plist;
		public int getSid() {
			return sid;
		}
		public String getSname() {
			return sname;
		}
		public String getFreight() {
			return freight;
		}
		public List<SellerProductItemBean> getPlist() {
			return plist;
		}
	}

	public static class SellerProductItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private int pid;
		private String title;
		private String price;
		/**
		 * Price is text and num is an int, so a line amount needs parsing first: "3.50" with num 2
		 * gives 7.0.
		 */
		private int num;
		public int getPid() {
			return pid;
		}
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
}
