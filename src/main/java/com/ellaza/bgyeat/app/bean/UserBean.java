/*
 * Holds a user's profile: string ids, names, contact details, logo address and an int gender.
 * Every field except u has a setter, so the object can be edited in place. uid is a String, unlike
 * the int ids in the other beans.
 */
package com.ellaza.bgyeat.app.bean;

public class UserBean {
	private String uid;
	private String u;
	private String userName;
	private String loginName;
	private String password;
	private String cellPhone;
	private String logo;
	private String email;
	private int gender;
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getU() {
		return u;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
