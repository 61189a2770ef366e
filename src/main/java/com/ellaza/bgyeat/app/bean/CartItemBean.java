/*
 * Holds one cart line with fully mutable fields: id, image address, num, price, title, and the
 * seller id and name it belongs to.
 */
package com.ellaza.bgyeat.app.bean;

/**
 * 购物车条目（本地数据库 shop_cart 表）
 */
public class CartItemBean {
	private int id;
	private String img;
	private int num;
	/**
	 * Price is kept as text, so any sum over cart lines must parse it first, for example with
	 * TextUtil.toFloat, before multiplying by num.
	 */
	private String price;
	private String title;
	private int sellerId;
	private String sellerName;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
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
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSellerId() {
		return sellerId;
	}
	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}
	public String getSellerName() {
		return sellerName;
	}
	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}
}
