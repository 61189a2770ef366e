/*
 * Carries the content for sharing: title, link, text and image address, all read-only.
 */
package com.ellaza.bgyeat.app.bean;

public class ShareWordBean {
	private String title;
	private String link;
	private String words;
	private String img;
	public String getTitle() {
		return title;
	}
	public String getLink() {
		return link;
	}
	public String getWords() {
		return words;
	}
	public String getImg() {
		return img;
	}
}
