// Stand-in for Baidu Map's com.baidu.mapapi.map.BaiduMap (map renderer): keeps the markers and the
// shown info window, and shows them in SupportMapFragment's placeholder view, where tapping a
// marker calls the OnMarkerClickListener and tapping the info window calls its listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	private final MapStatus mapStatus;
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	/** 占位 view，fragment 创建 view 之前为 null */
	private LinearLayout view;

	BaiduMap(MapStatus mapStatus) {
		this.mapStatus = mapStatus;
	}

	/** 添加覆盖物，只有 MarkerOptions 一种 */
	public Marker addOverlay(OverlayOptions options) {
		// Any other overlay fails this cast with a ClassCastException, unlike Baidu's, which also
		// draws polylines, polygons, text and other overlays.
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		render();
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		render();
	}

	/** SupportMapFragment 的占位 view */
	View createView(Context context) {
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		render();
		return view;
	}

	/** 地图中心一行，每个 marker 一行（可点击），再加上显示中的信息窗口 */
	private void render() {
		if (view == null) {
			return;
		}
		view.removeAllViews();
		Context context = view.getContext();
		TextView target = new TextView(context);
		target.setText("地图中心 " + mapStatus.target);
		view.addView(target);
		for (final Marker marker : markers) {
			TextView item = new TextView(context);
			item.setText("标记 " + marker.position);
			item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(marker);
					}
				}
			});
			view.addView(item);
		}
		if (infoWindow != null) {
			final InfoWindow shown = infoWindow;
			ImageView image = new ImageView(context);
			image.setImageBitmap(shown.bitmap.bitmap);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (shown.listener != null) {
						shown.listener.onInfoWindowClick();
					}
				}
			});
			view.addView(image);
		}
	}

	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}
}
