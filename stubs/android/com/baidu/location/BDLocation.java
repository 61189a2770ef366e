// Stand-in for Baidu LBS's com.baidu.location.BDLocation (location device): a fix as
// LocationClient builds it from Android's last known location.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	/**
	 * Android's raw WGS84 degrees; Baidu's converts them to the option's coorType.
	 */
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 城市名，Geocoder 没有给出时为 null */
	public String getCity() {
		return city;
	}
}
