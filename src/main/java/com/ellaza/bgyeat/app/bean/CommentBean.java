/*
 * Holds one review as read-only text plus a float star score, a fractional value like the one
 * GradeView.setSelectCnt draws.
 */
package com.ellaza.bgyeat.app.bean;

public class CommentBean {
	private String username;
	private String content;
	private String date;
	private float star;
	public String getUsername() {
		return username;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		return date;
	}
	public float getStar() {
		return star;
	}
}
