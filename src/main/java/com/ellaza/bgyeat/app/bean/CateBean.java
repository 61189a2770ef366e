/*
 * Describes one category with tid, title, image address and the isMore int. Only tid and title can
 * be changed after loading.
 */
package com.ellaza.bgyeat.app.bean;

public class CateBean {
	private int tid;
	private String title;
	private String img;
	private int isMore;
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImg() {
		return img;
	}
	public int getIsMore() {
		return isMore;
	}
}
