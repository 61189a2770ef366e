// Stand-in for Baidu Map's com.baidu.mapapi.SDKInitializer (map renderer): there is nothing to
// initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/**
	 * Empty, unlike Baidu's, which sets up the map SDK and checks its key.
	 */
	public static void initialize(Context context) {
	}
}
