// Stand-in for Baidu Map's com.baidu.mapapi.map.OverlayOptions (map renderer): what
// BaiduMap.addOverlay takes; MarkerOptions is the only kind.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
