/*
 * A base class for Robolectric tests of the app. A static BackendServer starts once when the class
 * loads, and its base URL is stored in a system property before any test runs. Helpers drive
 * screens (launch, click, type, text). Others run the main looper until answers from background
 * threads land (waitFor, awaitStarted). The rest set up state directly: registered posts to the
 * server, signIn logs in through LoginActivity, and inCity saves a city. The phone counter and the
 * MyApp statics carry over between tests in the same JVM.
 */
package com.ellaza.bgyeat.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.bean.CityBean;
import com.ellaza.bgyeat.app.util.MD5Util;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.server.BackendServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the app runs under Robolectric against the backend stand-in, which is
 * started once on a free loopback port and named to the app by the bgyeat.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A static field, so one server serves every test class in the JVM.
	 */
	protected static final BackendServer server = startServer();

	private static BackendServer startServer() {
		BackendServer s = BackendServer.start(0);
		System.setProperty("bgyeat.server", s.baseUrl());
		return s;
	}

	/** Runs the main looper until the condition holds; the app's requests answer on other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// This is a 15 second deadline. Each pass runs queued main-thread work, checks the
		// condition, then sleeps 20 ms so network threads can deliver, so a condition that already
		// holds returns after one idle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interruption is turned into a test failure.
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup drives the activity through create, start and resume, so its views exist when this
		// returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		// Robolectric removes the intent it returns, so each call yields the next start, and a
		// second call does not see the same one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity and returns its intent. */
	protected static Intent awaitStarted() {
		Intent[] found = new Intent[1];
		// The one-element array lets the lambda keep the intent it consumed, since calling
		// nextStarted again would lose it.
		waitFor(() -> (found[0] = nextStarted()) != null);
		return found[0];
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs work the click handler posted before the test checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The text is set directly, with no key events and no looper idle.
	 */
	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The counter starts at 100, so the first registered number is 13900000101.
	 */
	private static final AtomicInteger phones = new AtomicInteger(100);

	/** Calls the backend directly, outside the app, posting the params: for what a test needs to have happened before. */
	protected static String call(String endpoint, String... params) {
		StringBuilder form = new StringBuilder();
		try {
			// params are name, value pairs. An odd count throws and ends as an AssertionError, and
			// a trailing '&' is left on the form.
			for (int i = 0; i < params.length; i += 2) {
				form.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8")).append('&');
			}
			URLConnection c = new URL(server.baseUrl() + "/" + endpoint).openConnection();
			// With output enabled, an HTTP connection sends the form as a POST.
			c.setDoOutput(true);
			c.getOutputStream().write(form.toString().getBytes("UTF-8"));
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception e) {
			// Any failure, including an HTTP error status, becomes a test failure.
			throw new AssertionError(e);
		}
	}

	/** Registers a new number at the backend with password 123456 and returns it. */
	protected static String registered() {
		// %08d pads the counter to eight digits: 101 gives 13900000101, eleven digits in all.
		String mobile = "139" + String.format("%08d", phones.incrementAndGet());
		// The code must be issued before user_reg, since lastCode reads the code the server sent
		// to this number.
		call("sms_send", "type", "1", "mobile", mobile);
		// substring(7) takes the last four digits, so 13900000101 gets the user name 用户0101.
		call("user_reg", "loginName", mobile, "password", MD5Util.toMD5("123456"), "userName", "用户" + mobile.substring(7),
				"inpcode", server.lastCode(mobile));
		return mobile;
	}

	/** Logs a new user in through the login screen; returns the number. */
	protected static String signIn() {
		String mobile = registered();
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.EditText_phone, mobile);
		type(login, R.id.EditText_pwd, "123456");
		click(login, R.id.Btn_login);
		// Login closes its screen on success; if it never does, waitFor fails after 15 seconds.
		waitFor(login::isFinishing);
		return mobile;
	}

	/** The state the city screen leaves: the first seed city (北京, cid 1) chosen and saved. */
	protected static void inCity() {
		// CityLocationBean is an inner class, so it needs a CityBean instance.
		CityBean.CityLocationBean city = new CityBean().new CityLocationBean();
		city.setCid(1);
		city.setTitle("北京");
		city.setCode("010");
		city.setLongitude(116.404);
		city.setLatitude(39.915);
		// Both the preferences and the MyApp fields are set, so code that reads either one sees
		// city 1.
		SharedPreferencesUtil.writeCity(RuntimeEnvironment.getApplication(), city);
		MyApp.cityLocationBean = city;
		MyApp.cid = 1;
	}
}
