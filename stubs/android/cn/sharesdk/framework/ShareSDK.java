// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (sharing service): there is nothing to
// initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK's, which sets up the SDK for the app.
	 */
	public static void initSDK(Context context) {
	}
}
