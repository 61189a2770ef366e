// Stand-in for JPush's cn.jpush.android.api.JPushInterface (push service): only the intent
// action and extra names JPushReceiver compares, and the activity hooks SplashActivity calls.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** 附加字段，内容为 JSON，如 {"sid":n} */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** 统计用，不做任何事 */
	public static void onResume(Context context) {
	}

	/** 统计用，不做任何事 */
	public static void onPause(Context context) {
	}
}
