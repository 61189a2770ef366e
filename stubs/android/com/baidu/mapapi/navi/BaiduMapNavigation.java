// Stand-in for Baidu Map's com.baidu.mapapi.navi.BaiduMapNavigation (map renderer): hands the end
// point to whatever map app views "geo:" URIs.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	/** 打开地图导航到终点；没有终点或没有能打开的应用时返回 false */
	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
		if (para.endPoint == null) {
			return false;
		}
		// The start point is ignored here, while Baidu's SDK plans the route from it.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("geo:" + para.endPoint.latitude + "," + para.endPoint.longitude));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
