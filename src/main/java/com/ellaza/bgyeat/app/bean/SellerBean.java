/*
 * Holds one seller as loaded: both sid and id, name and two image addresses, sales count, money
 * values as text, int flags isFreight, isInvoice and isMinus, and a float evalStar. del is the
 * only writable field, and it is a boolean unlike the int flags.
 */
package com.ellaza.bgyeat.app.bean;

public class SellerBean {
	private int sid;
	private int id;
	private String sname;
	private String img;
	private String logo;
	private int salesNum;
	private String freight;
	private String sendUpPrices;
	private int isFreight;
	private int isInvoice;
	private int isMinus;
	private float evalStar;
	private String longAlt;
	private boolean del;
	public int getSid() {
		return sid;
	}
	public int getId() {
		return id;
	}
	public String getSname() {
		return sname;
	}
	public String getImg() {
		return img;
	}
	public String getLogo() {
		return logo;
	}
	public int getSalesNum() {
		return salesNum;
	}
	public String getFreight() {
		return freight;
	}
	public String getSendUpPrices() {
		return sendUpPrices;
	}
	public int getIsFreight() {
		return isFreight;
	}
	public int getIsInvoice() {
		return isInvoice;
	}
	public int getIsMinus() {
		return isMinus;
	}
	public float getEvalStar() {
		return evalStar;
	}
	public String getLongAlt() {
		return longAlt;
	}
	public boolean isDel() {
		return del;
	}
	public void setDel(boolean del) {
		this.del = del;
	}
}
