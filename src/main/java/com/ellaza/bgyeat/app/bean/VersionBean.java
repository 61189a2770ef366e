/*
 * Holds a single read-only link string, the only field of this record.
 */
package com.ellaza.bgyeat.app.bean;

public class VersionBean {
	private String link;
	public String getLink() {
		return link;
	}
}
