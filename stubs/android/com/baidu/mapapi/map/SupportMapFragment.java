// Stand-in for Baidu Map's com.baidu.mapapi.map.SupportMapFragment (map renderer): a support
// Fragment whose view is a plain placeholder naming the map's target, its markers and the shown
// info window, instead of a rendered map.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private BaiduMap baiduMap;

	public static SupportMapFragment newInstance(BaiduMapOptions options) {
		SupportMapFragment fragment = new SupportMapFragment();
		// The compass and zoom-control flags are ignored here, while Baidu's SDK applies them to
		// the map's controls.
		fragment.baiduMap = new BaiduMap(options.mapStatus);
		return fragment;
	}

	/** 创建后即可用，不必等 view 创建 */
	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return baiduMap.createView(getActivity());
	}
}
