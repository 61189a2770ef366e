/*
 * Tests how the app answers JPush broadcasts. push sends an intent with the action and a JSON
 * extra and then idles the looper so the receiver runs; nextStarted shows what it started. Opening
 * a notification that has a sid goes through MainActivity to SellerDetailActivity, one without a
 * sid opens SplashActivity, and the other actions start nothing.
 */
package com.ellaza.bgyeat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.SplashActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** JPushReceiver, reached by broadcasting the JPush actions to the app. */
public class PushTest extends AppTest {

	private static void push(String action, String extra) {
		// EXTRA_EXTRA carries the JSON text the receiver reads.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openedNotificationWithSellerOpensItsDetailThroughMain() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"sid\":3}");
		// The receiver starts MainActivity, not the detail screen, and MainActivity, launched with
		// that intent, starts the detail screen with sid 3.
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		launch(MainActivity.class, main);
		Intent detail = nextStarted();
		assertEquals(SellerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra(SellerDetailActivity.KEY_SID, 0));
	}

	@Test
	public void withoutSellerOpensSplashAndOtherActionsDoNothing() {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
		assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"sid\":3}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"sid\":3}");
		push(JPushInterface.ACTION_REGISTRATION_ID, "{\"sid\":3}");
		// The splash intent was consumed above, so null here means none of the three later actions
		// started anything.
		assertNull(nextStarted());
	}
}
