// Stand-in for Baidu Push's com.baidu.android.pushservice.PushManager (push service):
// startWork does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	/**
	 * Does nothing, unlike Baidu's, which starts the push service and binds the device.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
