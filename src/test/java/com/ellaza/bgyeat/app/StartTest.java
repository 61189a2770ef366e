/*
 * Tests the start of the app: SplashActivity opens the city screen with no city saved and
 * MainActivity with one, Back during the splash opens nothing, and each tab of MainActivity shows
 * its fragment, including after the activity is recreated.
 */
package com.ellaza.bgyeat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.SplashActivity;
import com.ellaza.bgyeat.app.activity.location.LocationActivity;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: MyApp, the launcher activity, and the main screen's tabs. */
public class StartTest extends AppTest {

	@Test
	public void splashWithNoCityOpensCityScreen() {
		// A precondition: no city has been chosen, which the test checks rather than sets.
		assertEquals(-1, MyApp.cid);
		launch(SplashActivity.class);
		// Three seconds of looper time runs the splash screen's delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LocationActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNothing() throws InterruptedException {
		SplashActivity a = launch(SplashActivity.class);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(1000); // time for the backend to answer a request, had one been sent
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
	}

	@Test
	public void tabsSwitchAfterTheMainScreenIsRecreated() {
		// recreate destroys and rebuilds the activity, so the tab click must work with the
		// fragments the rebuilt screen holds.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		click(main, R.id.Btn_tab_hot);
		// Pending fragment transactions are run so show and hide take effect before the checks.
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.mFragments[1].isVisible());
		assertTrue(main.mFragments[0].isHidden());
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity main = launch(MainActivity.class);
		// Tabs are listed in the order of mFragments and AppConfig.MAIN_TAB_FRAGMENTS, so one
		// index matches all three.
		int[] tabs = { R.id.Btn_tab_home, R.id.Btn_tab_hot, R.id.Btn_tab_cart, R.id.Btn_tab_my };
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			main.getSupportFragmentManager().executePendingTransactions();
			Fragment shown = main.mFragments[i];
			assertEquals(AppConfig.MAIN_TAB_FRAGMENTS[i], shown.getClass());
			assertTrue(shown.isVisible());
			assertTrue(main.findViewById(tabs[i]).isSelected());
		}
	}

	@Test
	public void splashWithSavedCityOpensHomeListOfThatCity() {
		inCity();
		launch(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = awaitStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = launch(MainActivity.class, next);
		HomeFragment home = (HomeFragment) main.mFragments[0];
		// Waits until the home list holds ten sellers from the server for city 1, then checks the
		// first one by name.
		waitFor(() -> home.mData.size() == 10);
		assertEquals("老北京炸酱面馆", home.mData.get(0).getSname());
	}
}
