// Stand-in for Baidu Map's com.baidu.mapapi.map.BaiduMapOptions (map renderer): keeps the options
// a SupportMapFragment is created with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	MapStatus mapStatus;
	boolean compassEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions mapStatus(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
		return this;
	}

	public BaiduMapOptions compassEnabled(boolean compassEnabled) {
		this.compassEnabled = compassEnabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
		this.zoomControlsEnabled = zoomControlsEnabled;
		return this;
	}
}
