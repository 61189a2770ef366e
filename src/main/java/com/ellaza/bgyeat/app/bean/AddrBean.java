/*
 * Carries one address record: aid, contact name, gender, phone, address text and the isDef int. It
 * is Serializable with a fixed serialVersionUID of 1, so instances can be passed as serialized
 * extras.
 */
package com.ellaza.bgyeat.app.bean;

import java.io.Serializable;

public class AddrBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int aid;
	private String userName;
	private int gender;
	private String cellPhone;
	private String address;
	private int isDef;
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
	public int getIsDef() {
		return isDef;
	}
}
