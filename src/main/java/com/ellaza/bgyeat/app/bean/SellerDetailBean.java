/*
 * Carries one seller's detail record as plain fields with getters and setters, and does no
 * parsing, validation or copying. The int fields default to 0 and the text fields default to null
 * until they are set.
 */
package com.ellaza.bgyeat.app.bean;

public class SellerDetailBean {
	private int sid;
	private String logo;
	/**
	 * Stored as a float, so fractional ratings pass through unrounded.
	 */
	private float evalStar;
	private int salesNum;
	/**
	 * The is-prefixed ints here and below hold whatever number is set. The bean gives 0 and 1 no
	 * meaning of its own and does not keep them in step with string companions such as minusStr.
	 */
	private int isMinus;
	/**
	 * Prices, such as this field and freight, are kept as strings, so the caller must parse them
	 * before any sum or comparison.
	 */
	private String sendUpPrices;
	private String remarks;
	private int isColl;
	private String sname;
	private String freightStr;
	private int isOpen;
	private String telePhone;
	/**
	 * Kept as text; no time parsing or time-zone handling happens here.
	 */
	private String time;
	private String invoiceStr;
	private String address;
	private int isInvoice;
	private String freight;
	/**
	 * Independent of isColl; setting one never updates the other.
	 */
	private int collectId;
	private int isFreight;
	private String freightTime;
	private String minusStr;
	/**
	 * Stored as the string it was given; the bean neither splits nor checks it.
	 */
	private String longAlt;
	public int getSid() {
		return sid;
	}
	/**
	 * Setters assign directly, so the last call wins and a null string is accepted.
	 */
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public float getEvalStar() {
		return evalStar;
	}
	public void setEvalStar(float evalStar) {
		this.evalStar = evalStar;
	}
	public int getSalesNum() {
		return salesNum;
	}
	public void setSalesNum(int salesNum) {
		this.salesNum = salesNum;
	}
	public int getIsMinus() {
		return isMinus;
	}
	public void setIsMinus(int isMinus) {
		this.isMinus = isMinus;
	}
	public String getSendUpPrices() {
		return sendUpPrices;
	}
	public void setSendUpPrices(String sendUpPrices) {
		this.sendUpPrices = sendUpPrices;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getIsColl() {
		return isColl;
	}
	public void setIsColl(int isColl) {
		this.isColl = isColl;
	}
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getFreightStr() {
		return freightStr;
	}
	public void setFreightStr(String freightStr) {
		this.freightStr = freightStr;
	}
	public int getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public String getTelePhone() {
		return telePhone;
	}
	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getInvoiceStr() {
		return invoiceStr;
	}
	public void setInvoiceStr(String invoiceStr) {
		this.invoiceStr = invoiceStr;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getIsInvoice() {
		return isInvoice;
	}
	public void setIsInvoice(int isInvoice) {
		this.isInvoice = isInvoice;
	}
	public String getFreight() {
		return freight;
	}
	public void setFreight(String freight) {
		this.freight = freight;
	}
	public int getCollectId() {
		return collectId;
	}
	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}
	public int getIsFreight() {
		return isFreight;
	}
	public void setIsFreight(int isFreight) {
		this.isFreight = isFreight;
	}
	public String getFreightTime() {
		return freightTime;
	}
	public void setFreightTime(String freightTime) {
		this.freightTime = freightTime;
	}
	public String getMinusStr() {
		return minusStr;
	}
	public void setMinusStr(String minusStr) {
		this.minusStr = minusStr;
	}
	public String getLongAlt() {
		return longAlt;
	}
	public void setLongAlt(String longAlt) {
		this.longAlt = longAlt;
	}
}
