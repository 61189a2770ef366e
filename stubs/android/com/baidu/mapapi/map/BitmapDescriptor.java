// Stand-in for Baidu Map's com.baidu.mapapi.map.BitmapDescriptor (map renderer): the bitmap of a
// marker or an info window.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
