// Stand-in for Baidu Map's com.baidu.mapapi.map.Marker (map renderer): a marker BaiduMap holds,
// made from its MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	final LatLng position;
	final BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}
}
