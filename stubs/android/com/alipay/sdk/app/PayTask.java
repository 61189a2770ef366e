// Stand-in for Alipay's com.alipay.sdk.app.PayTask (billing): no payment is ever made; pay()
// answers "cancelled by the user" unless a test has set the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** 未支付（用户取消） */
	public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";

	/**
	 * The answer of the next pay() call; only tests set it. It goes back to {@link #UNPAID}
	 * once pay() has given it.
	 */
	public static volatile String answer = UNPAID;

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once, unlike Alipay's, which blocks while the user pays.
	 */
	public String pay(String payInfo) {
		String result = answer;
		answer = UNPAID;
		return result;
	}
}
