/*
 * Base for the shopping tests. It keeps the local cart store empty before and after each test and
 * gives helpers that seed data and read it back, either in the cart store or at the backend
 * through call(). Backend helpers work on the parsed data object of the response; address() and
 * status() then take one field of its obj. address() and order() send MyApp.uid, so tests call
 * signIn() first. The UI helpers hand results between activities, tap views and find rows by their
 * text.
 */
package com.ellaza.bgyeat.app.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.bean.CartItemBean;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.database.CartHandler;
import com.ellaza.bgyeat.app.database.DBManager;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** What the cart, order, payment and my-orders tests share: the cart store, addresses and orders made beforehand. */
public abstract class Shopping extends AppTest {

	/** The cart store outlives a test: each starts and leaves it empty. */
	@Before
	@After
	public void emptyCart() {
		// Running before and after keeps one test's cart from reaching the next, since JUnit runs
		// @After even when a test fails.
		cart().clearCart();
	}

	protected static CartHandler cart() {
		return DBManager.getInstance(RuntimeEnvironment.getApplication()).getCartHandler();
	}

	/** Puts a seed product into the cart store, as the product list does. */
	protected static void put(int pid, String title, String price, int sid, String sname, int num) {
		// The price goes in as a string, as setPrice takes it; num is the quantity added in this
		// one call.
		CartItemBean d = new CartItemBean();
		d.setId(pid);
		d.setTitle(title);
		d.setPrice(price);
		d.setSellerId(sid);
		d.setSellerName(sname);
		d.setNum(num);
		cart().addCartItem(d);
	}

	/** The main screen on the cart tab, opened as the product list's cart button opens it. */
	protected static MainActivity openCart() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// Index 2 is the cart tab (OrderTest checks mFragments[2] there); pending fragment
		// transactions run so the tab's views exist before the caller taps them.
		MainActivity main = launch(MainActivity.class, i.putExtra("KEY_INDEX", 2).putExtra("KEY_ACTION", 2));
		main.getSupportFragmentManager().executePendingTransactions();
		return main;
	}

	/** The shown row of a list with a view showing exactly the text. */
	protected static View row(ListView list, String text) {
		// Only laid-out children are searched, so a row out of view is not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			ArrayList<View> found = new ArrayList<View>();
			list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) {
				// findViewsWithText matches any text containing the search text, ignoring case, so
				// the exact match is checked here; found views are taken to be TextViews.
				if (((TextView) v).getText().toString().equals(text)) {
					return list.getChildAt(i);
				}
			}
		}
		// Fails here with the text that was sought, rather than with a null later.
		throw new AssertionError("no row " + text);
	}

	/** Adds an address of the logged-in user at the backend; returns its aid. */
	protected static int address(String name, int gender, String phone, int isDef) {
		// The address text is the name plus 家, which the tests' address labels expect; gender and
		// isDef go as strings, and isDef 1 makes this the default.
		return data(call("address_save", "uid", MyApp.uid, "userName", name, "gender", "" + gender, "cellPhone", phone,
				"address", name + "家", "isDef", "" + isDef)).getAsJsonObject("obj").get("aid").getAsInt();
	}

	/**
	 * Places an order of 大排面 ×1 (本帮面馆, freight 5) at the backend; returns its data. Its seller is one
	 * of city 2, so the sales counts of city 1 stay as seeded for the other tests.
	 */
	protected static JsonObject order(int aid) {
		// Skips the order screen. Here the pitems nest the products under their seller with its
		// freight, unlike order_submitCart's flat list of pid and num.
		return data(call("order_submit", "uid", MyApp.uid, "aid", "" + aid, "freightTime", "2030-01-01 12:00",
				"remarks", "", "isInvoice", "0",
				"pitems", "[{\"sid\":14,\"freight\":\"5\",\"plist\":[{\"num\":1,\"price\":\"22\",\"pid\":1402}]}]"));
	}

	/** The order's status at the backend. */
	protected static int status(int oid) {
		// order_view is asked with the stored user's login name and password, not the uid.
		UserBean u = SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication());
		return data(call("order_view", "loginName", u.getLoginName(), "password", u.getPassword(), "oid", "" + oid))
				.getAsJsonObject("obj").get("status").getAsInt();
	}

	protected static JsonObject data(String response) {
		// Every response is read as an object whose data member holds the payload; a response that
		// is not a JSON object throws here.
		return JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("data");
	}

	/** Hands the result the started activity set back to the one that asked for it. */
	protected static void result(Activity asker, Intent request, Activity answerer) {
		// Passes the answerer's recorded result code and intent to the asker's onActivityResult
		// through its shadow, as if the request had returned.
		shadowOf(asker).receiveResult(request, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
	}

	/** Taps a view inside a screen part (a fragment's or a row's view). */
	protected static void tap(View root, int id) {
		root.findViewById(id).performClick();
		// Idling the main looper runs what the click posted before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean shown(View root, int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE both read as not shown; whether a parent is
		// hidden is not checked.
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
