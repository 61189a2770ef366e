/*
 * Holds one ad as read-only fields: type, sid, a link, and the image address that AdAdapter loads.
 */
package com.ellaza.bgyeat.app.bean;

public class AdBean {
	private int type;
	private int sid;
	private String link;
	private String img;
	public int getType() {
		return type;
	}
	public int getSid() {
		return sid;
	}
	public String getLink() {
		return link;
	}
	public String getImg() {
		return img;
	}
}
