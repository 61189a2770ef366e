// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (sharing service): the QQ空间 platform,
// known only by its name.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
