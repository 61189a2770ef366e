/*
 * Tests what MyApp does at start and backend calls that go through AsyncHttpClientUtil. One test
 * saves a user and a city, sets a GPS fix and reruns MyApp.onCreate to check the saved values are
 * read back and the fix is saved into the city. answer wraps a request in a callback and waits for
 * its text, which the other test parses as JSON.
 */
package com.ellaza.bgyeat.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** What MyApp does at start, and the backend calls no screen makes yet. */
public class StartUpTest extends AppTest {

	@Test
	public void startReadsSavedCityAndUserAndSavesTheFix() throws Exception {
		// The image loader must be ready at start, since ImgRollView calls
		// ImageLoader.getInstance.
		assertTrue(ImageLoader.getInstance().isInited());
		String mobile = signIn();
		inCity();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.99);
		fix.setLongitude(116.31);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// a new start of the app with what the last run saved
		MyApp.uid = null;
		MyApp.cid = -1;
		// onCreate is called again on the same instance, so it reads what signIn and inCity saved.
		MyApp.instance.onCreate();
		assertEquals(mobile, MyApp.user.getLoginName());
		assertEquals(MyApp.user.getUid(), MyApp.uid);
		assertEquals(1, MyApp.cid);
		assertEquals("北京", MyApp.cityLocationBean.getTitle());
		// Idling runs the posted location work; the saved city then carries the GPS fix, checked
		// to within 1e-4.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(116.31, SharedPreferencesUtil.getCity(MyApp.instance).getLongitude(), 1e-4);
		assertEquals(39.99, SharedPreferencesUtil.getCity(MyApp.instance).getLatitude(), 1e-4);
	}

	/** Calls the backend through AsyncHttpClientUtil and returns the answer. */
	private static JSONObject answer(Consumer<DefaultAsyncCallback> request) throws Exception {
		// The array lets the callback store the text. Only onSuccess is overridden, so an error
		// answer leaves it null until waitFor times out.
		String[] got = new String[1];
		request.accept(new DefaultAsyncCallback(RuntimeEnvironment.getApplication()) {
			@Override
			public void onSuccess(String content) {
				got[0] = content;
			}
		});
		waitFor(() -> got[0] != null);
		return new JSONObject(got[0]);
	}

	@Test
	public void searchTermsAndFeedbackReachTheBackend() throws Exception {
		AsyncHttpClientUtil http = AsyncHttpClientUtil.getInstance(RuntimeEnvironment.getApplication());
		// A search on page 0 for one dish is expected to find exactly one seller.
		JSONObject found = answer(h -> http.search("炸酱面", 0, h)).getJSONObject("data");
		assertEquals(1, found.getInt("total"));
		assertEquals("老北京炸酱面馆", found.getJSONArray("items").getJSONObject(0).getString("sname"));
		String link = answer(http::loadTerms).getJSONObject("data").getString("link");
		assertTrue(link.endsWith("terms.html"));
		assertEquals("感谢您的反馈", answer(h -> http.feedback("送餐很快", h)).getString("msg"));
		// Empty feedback still arrives through onSuccess, carrying the server's message.
		assertEquals("请输入反馈内容", answer(h -> http.feedback("", h)).getString("msg"));
	}
}
