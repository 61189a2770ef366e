/*
 * Holds an mcode string and a mobile number as plain fields, with no checks on either.
 */
package com.ellaza.bgyeat.app.bean;

public class AcodeBean {
	private String mcode;
	private String mobile;
	public String getMcode() {
		return mcode;
	}
	public void setMcode(String mcode) {
		this.mcode = mcode;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
