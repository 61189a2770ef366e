/*
 * Groups cities under one key string, each group holding a list of CityLocationBean entries with
 * id, title, code and coordinates.
 */
package com.ellaza.bgyeat.app.bean;

import java.util.List;

public class CityBean {
	private String key;
	/**
	 * The element type is a non-static inner class, so every CityLocationBean instance holds a
	 * reference to the CityBean it was created for.
	 */
	private List<CityLocationBean> list;
	public String getKey() {
		return key;
	}
	public List<CityLocationBean> getList() {
		return list;
	}

	/**
	 * 城市定位信息，坐标为 -1 时表示未知
	 */
	public class CityLocationBean {
		private int cid;
		private String title;
		private String code;
		/**
		 * Coordinates are doubles; since -1 marks an unknown value, check for it before treating a
		 * pair as a real position.
		 */
		private double latitude;
		private double longitude;
		public int getCid() {
			return cid;
		}
		public void setCid(int cid) {
			this.cid = cid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public double getLatitude() {
			return latitude;
		}
		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}
		public double getLongitude() {
			return longitude;
		}
		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}
