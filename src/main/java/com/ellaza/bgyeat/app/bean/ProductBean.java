/*
 * Groups products under one lable. Each ProductItemBean holds an id, a full and a mini image
 * address, price and title text, a sales count, remarks and num. Only num has a setter, so it is
 * the one value that can change after loading.
 */
package com.ellaza.bgyeat.app.bean;

import java.util.List;

public class ProductBean {
	private String lable;
	private List<ProductItemBean> list;
	public String getLable() {
		return lable;
	}
	public List<ProductItemBean> getList() {
		return list;
	}

	public static class ProductItemBean {
		private int pid;
		private String img;
		private String imgMini;
		private int num;
		private String price;
		private String title;
		private int salesNum;
		private String remarks;
		public int getPid() {
			return pid;
		}
		public String getImg() {
			return img;
		}
		public String getImgMini() {
			return imgMini;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public String getPrice() {
			return price;
		}
		public String getTitle() {
			return title;
		}
		public int getSalesNum() {
			return salesNum;
		}
		public String getRemarks() {
			return remarks;
		}
	}
}
