/*
 * Drives the order screen under Robolectric against the backend. Each test signs in and builds an
 * order, either through the cart tab or from the backend's order_submitCart answer. It then works
 * each sub-screen the same way: launch the intent the order screen starts, act there, and feed the
 * finished screen's result back with result(). The checks cover the address, time and remarks
 * pickers, the invoice toggle, the refusals on submit, the hand-off to payment and the back
 * button. Addresses and orders live at the backend; the cart lives in the local store that
 * Shopping empties around every test.
 */
package com.ellaza.bgyeat.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.order.EditOrderOtherActivity;
import com.ellaza.bgyeat.app.activity.order.EditOrderTimeActivity;
import com.ellaza.bgyeat.app.activity.order.OrderActivity;
import com.ellaza.bgyeat.app.activity.order.SubmitOrderActivity;
import com.ellaza.bgyeat.app.activity.user.MyAddressActivity;
import com.ellaza.bgyeat.app.bean.OrderBackBean;
import com.ellaza.bgyeat.app.bean.OrderBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/** The order screen (OrderActivity) with its address, time and remarks pickers, invoice and submit. */
public class OrderTest extends Shopping {

	/** 大排面 ×1 of 本帮面馆, which gives no invoice. */
	private static final String DABAI = "[{\"pid\":1402,\"num\":1}]";

	/** The order screen on the order the backend makes of the items, as the cart tab opens it. */
	private static OrderActivity orderScreen(String pitems) {
		// Asks the backend to turn the cart items into an order and parses its data object into
		// the bean the order screen takes, so no cart tab or main screen is needed.
		OrderBean order = new Gson().fromJson(data(call("order_submitCart", "uid", MyApp.uid, "pitems", pitems)),
				OrderBean.class);
		// ACTION_TO_MAIN is the action the cart tab opens it with; backReturnsToTheCartTab relies
		// on it to see the main screen come back on the cart tab.
		return launch(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra(OrderActivity.KEY_ORDER, order).putExtra(OrderActivity.KEY_ACTION, OrderActivity.ACTION_TO_MAIN));
	}

	/** Picks the delivery time at the given row of the time screen; returns it. */
	@SuppressWarnings("unchecked")
	private static String pickTime(OrderActivity order, int which) {
		click(order, R.id.Btn_select_time);
		Intent ask = awaitStarted();
		EditOrderTimeActivity times = launch(EditOrderTimeActivity.class, ask);
		ListView list = (ListView) times.findViewById(R.id.listview);
		// The index serves as both position and id; which must be a row that is already laid out,
		// since getChildAt only gives shown children.
		list.performItemClick(list.getChildAt(which), which, which);
		assertTrue(times.isFinishing());
		// The order screen sees the pick only once the result is delivered, so the time label
		// checks in the tests depend on this step.
		result(order, ask, times);
		// The chosen text is read from the times list in the request, so callers can compare it
		// with the order screen's time label.
		return ((List<String>) ask.getSerializableExtra(EditOrderTimeActivity.KEY_TIMES)).get(which);
	}

	/**
	 * The cart path: submitting the cart tab must open the order screen on the default address,
	 * and submitting there must empty the cart and open payment.
	 */
	@Test
	public void orderFromTheCartWithDefaultAddressAndChosenTimeGoesToPayment() {
		signIn();
		// Two addresses are saved and the second is marked default (isDef 1), so the screen must
		// choose by the flag, not by the order of saving.
		address("李四", 0, "13900000002", 0);
		address("张三", 1, "13900000001", 1);
		put(1402, "大排面", "22", 14, "本帮面馆", 1);
		click(openCart(), R.id.Btn_submit);
		OrderActivity order = launch(OrderActivity.class, awaitStarted());
		assertEquals("张三 男士 13900000001", text(order, R.id.TextView_info));
		assertEquals("地址：张三家", text(order, R.id.TextView_address));
		// One dish at 22 plus the seller's freight of 5 gives ￥27.00.
		assertEquals("￥27.00", text(order, R.id.TextView_sum));
		assertEquals("本帮面馆", text(order, R.id.TextView_item_sname));
		String time = pickTime(order, 1);
		assertEquals(time, text(order, R.id.TextView_time));

		click(order, R.id.Btn_submit);
		Intent pay = awaitStarted();
		assertEquals(SubmitOrderActivity.class.getName(), pay.getComponent().getClassName());
		// Both the closed order screen and the empty cart store are checked, so a submit that left
		// items behind would fail here.
		assertTrue(order.isFinishing());
		assertTrue(cart().getCart().isEmpty());
	}

	@Test
	public void addressRowPicksAnotherAddressForTheOrder() {
		signIn();
		// This time the first address saved is the default, so the pick below has to change what
		// the screen shows.
		address("张三", 1, "13900000001", 1);
		address("李四", 0, "13900000002", 0);
		OrderActivity order = orderScreen(DABAI);
		click(order, R.id.Btn_defaultAddress);
		Intent ask = awaitStarted();
		// The address list must open in its pick-for-result mode; 0 is the fallback when the extra
		// is missing, which fails the check.
		assertEquals(MyAddressActivity.ACTION_FOR_RESULT, ask.getIntExtra(MyAddressActivity.KEY_ACTION, 0));
		MyAddressActivity addresses = launch(MyAddressActivity.class, ask);
		ListView list = (ListView) addresses.findViewById(R.id.xlistview);
		// The list fills after a backend load, so wait for its rows before row() searches them.
		waitFor(() -> list.getChildCount() > 3);
		row(list, "李四").performClick();
		assertTrue(addresses.isFinishing());
		result(order, ask, addresses);
		assertEquals("李四 女士 13900000002", text(order, R.id.TextView_info));
		assertEquals("地址：李四家", text(order, R.id.TextView_address));

		pickTime(order, 0);
		click(order, R.id.Btn_submit);
		// The order handed to payment must carry the picked address, not the default one, proving
		// the pick went into the submitted order.
		OrderBackBean back = (OrderBackBean) awaitStarted().getSerializableExtra(SubmitOrderActivity.KEY_ORDERBACK);
		assertEquals("李四", back.getAddrObj().getUserName());
	}

	@Test
	public void remarksScreenLeavesOutTheHintAndClears() {
		signIn();
		OrderActivity order = orderScreen(DABAI);
		click(order, R.id.Btn_select_other);
		Intent ask = awaitStarted();
		EditOrderOtherActivity other = launch(EditOrderOtherActivity.class, ask);
		// The editor opens empty: the hint is not taken as content.
		assertEquals("", text(other, R.id.EditText_con));
		type(other, R.id.EditText_con, "少放辣");
		click(other, R.id.Nav_rightBtn);
		result(order, ask, other);
		assertEquals("少放辣", text(order, R.id.TextView_request));

		click(order, R.id.Btn_select_other);
		ask = awaitStarted();
		other = launch(EditOrderOtherActivity.class, ask);
		// Reopening hands the current remarks back to the editor.
		assertEquals("少放辣", text(other, R.id.EditText_con));
		click(other, R.id.Btn_clear);
		click(other, R.id.Nav_rightBtn);
		result(order, ask, other);
		// Clearing and confirming gives back empty remarks, not the hint.
		assertEquals("", text(order, R.id.TextView_request));
	}

	@Test
	public void invoiceToggleOnlyWhenTheOrderAllowsOne() {
		signIn();
		// The single-dish order hides the invoice button, while the order of product 101 shows it.
		assertFalse(shown(orderScreen(DABAI).getWindow().getDecorView(), R.id.Btn_select_fp));
		OrderActivity order = orderScreen("[{\"pid\":101,\"num\":1}]");
		assertTrue(shown(order.getWindow().getDecorView(), R.id.Btn_select_fp));
		click(order, R.id.Btn_select_fp);
		assertTrue(shown(order.getWindow().getDecorView(), R.id.ContanierFp));
		click(order, R.id.Btn_select_fp);
		// The hide is checked only after the main looper advances 500 ms, so any delayed step of
		// the toggle has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(shown(order.getWindow().getDecorView(), R.id.ContanierFp));
	}

	@Test
	public void submitRefusesWithoutTimeAndBackendWithoutAddress() {
		signIn();
		OrderActivity order = orderScreen(DABAI);
		click(order, R.id.Btn_submit);
		// The missing time is refused at once with no wait; the missing address is refused only
		// later, hence the polling below.
		assertEquals("请选择送餐时间！", toast());
		pickTime(order, 0);
		click(order, R.id.Btn_submit);
		waitFor(() -> "请选择收货地址".equals(toast()));
		// A refused submit leaves the order screen open.
		assertFalse(order.isFinishing());
	}

	@Test
	public void backReturnsToTheCartTab() {
		// The main screen is built first so the intent started on back can be delivered to it as a
		// new intent, as to a running activity.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		signIn();
		OrderActivity order = orderScreen(DABAI);
		click(order, R.id.Nav_left);
		assertTrue(order.isFinishing());
		main.newIntent(awaitStarted());
		// Runs the tab switch the new intent asks for before checking that the cart tab is
		// selected and the third fragment shows.
		main.get().getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.get().findViewById(R.id.Btn_tab_cart).isSelected());
		assertTrue(main.get().mFragments[2].isVisible());
	}
}
