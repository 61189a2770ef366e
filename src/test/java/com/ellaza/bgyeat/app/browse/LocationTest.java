/*
 * Covers LocationActivity and how a city choice reaches the rest of the app. openCities launches
 * it, from a plain intent or from the one Nav_left started, and waits for seven rows, letter rows
 * included. Results are read in three places: the city SharedPreferencesUtil saved, the static
 * MyApp.cid, and the intent sent back to MainActivity. deviceAt plants a GPS fix in Robolectric's
 * LocationManager and reruns the application's onCreate before a screen opens.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.location.LocationActivity;
import com.ellaza.bgyeat.app.fragment.HomeFragment;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The city screen: cities under their letters, the letter bar and the current-location line. */
public class LocationTest extends BrowseTest {

	private static LocationActivity openCities() {
		return openCities(new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class));
	}

	private static LocationActivity openCities(Intent i) {
		LocationActivity a = launch(LocationActivity.class, i);
		ListView list = a.findViewById(R.id.ListView_proList);
		waitFor(() -> list.getCount() == 7); // B 北京, G 广州, S 上海 深圳, each letter a row
		return a;
	}

	@Test
	public void pickedCityIsSavedAndTheHomeListReloadsForIt() {
		inCity();
		MainActivity main = launch(MainActivity.class);
		HomeFragment home = (HomeFragment) main.mFragments[0];
		waitFor(() -> home.mData.size() == 10);
		LocationActivity a = openCities(tap(main.findViewById(R.id.Nav_left)));
		ListView list = a.findViewById(R.id.ListView_proList);
		// With rows B, 北京, G, 广州, S, 上海, 深圳, position 5 is 上海, whose id 2 is then checked in
		// MyApp.cid.
		list.performItemClick(row(list, 5), 5, 5);
		assertEquals("上海", SharedPreferencesUtil.getCity(RuntimeEnvironment.getApplication()).getTitle());
		assertEquals(2, MyApp.cid);
		Intent i = nextStarted();
		assertOpens(MainActivity.class, i);
		// Equality with FLAG_ACTIVITY_CLEAR_TOP alone also proves that no other flag was added to
		// the intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		assertTrue(a.isFinishing());
		// The fragment that was already open reloads for the new city: its first seller becomes
		// 生煎小笼, and the distances change, for example 818.6m in row 4.
		waitFor(() -> !home.mData.isEmpty() && "生煎小笼".equals(home.mData.get(0).getSname()));
		assertEquals("818.6m", text(row(main.findViewById(R.id.xlistview), 4), R.id.TextView_item_distance));
	}

	@Test
	public void letterBarJumpsToTheLettersCitiesAndShowsTheLetter() {
		LocationActivity a = openCities();
		View letters = a.findViewById(R.id.LetterListView);
		ListView list = a.findViewById(R.id.ListView_proList);
		TextView tip = a.findViewById(R.id.ContainerTip);
		// A down touch at five sixths of the bar's height selects S, which both shows in
		// ContainerTip and moves the list's selection onto the S letter row.
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 5 / 6f, 0));
		assertEquals("S", tip.getText().toString());
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("S", ((TextView) row(list, list.getSelectedItemPosition())).getText().toString());
		letters.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, letters.getHeight() * 5 / 6f, 0));
		// Lifting the finger empties the tip's text.
		assertEquals("", tip.getText().toString());
	}

	/** The app starts with the device at this position. */
	private static void deviceAt(double latitude, double longitude) {
		// The fix is set as the GPS last-known location before onCreate reruns, and idling
		// afterwards lets whatever onCreate posted run before the screen opens.
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		app.onCreate();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void locationLineSetsTheCityTheBackendFindsForThePosition() {
		deviceAt(31.23, 121.47); // 上海
		LocationActivity a = openCities();
		View line = a.findViewById(R.id.locationTxt);
		// Taps are repeated until one starts an activity, which also covers the time the backend
		// takes to name a city for the position.
		waitFor(() -> tap(line) != null);
		assertTrue(a.isFinishing());
		assertEquals(2, MyApp.cid);
		// CID_KEY is read with -1 as its default, so a missing key cannot pass as 2.
		assertEquals(2, SharedPreferencesUtil.readInt(RuntimeEnvironment.getApplication(), "CID_KEY", -1));

		deviceAt(29.65, 91.13); // 拉萨, where the backend serves no city
		LocationActivity b = openCities();
		long answered = System.currentTimeMillis() + 500; // the refusal comes with the cities
		// A fixed wait is used because there is no event to wait for: a tap that starts nothing
		// looks the same before and after the refusal arrives.
		waitFor(() -> System.currentTimeMillis() > answered);
		assertNull(tap(b.findViewById(R.id.locationTxt)));
		assertFalse(b.isFinishing());
	}
}
