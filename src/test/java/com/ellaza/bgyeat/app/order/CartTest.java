/*
 * Robolectric tests for the cart tab, the third of MainActivity's fragments. Items are put
 * straight into the cart store with the Shopping helpers; the tests then check that the list
 * groups them by seller, that counts and total follow the plus and minus buttons, that clearing
 * needs confirmation, and that submitting hands an OrderBean to OrderActivity.
 */
package com.ellaza.bgyeat.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.order.OrderActivity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.bean.OrderBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cart tab (CartFragment): the cart store's items by seller, their counts and total, clearing and submitting. */
public class CartTest extends Shopping {

	@Test
	public void cartShowsItemsBySellerAndSubmitsThemToTheOrderScreen() {
		signIn();
		// The last argument of put is the count, as the total shows: 22×2 + 26×1 + 20×1 = 90.
		put(101, "老北京炸酱面", "22", 1, "老北京炸酱面馆", 2);
		put(201, "双层牛肉堡", "26", 2, "街角汉堡屋", 1);
		put(102, "打卤面", "20", 1, "老北京炸酱面馆", 1);
		View root = openCart().mFragments[2].getView();
		ListView list = (ListView) root.findViewById(R.id.listview);
		// Items are grouped by seller even though they were put interleaved. Child 0 is the header
		// for 老北京炸酱面馆, children 1 and 2 are its dishes, and child 3 is the next seller's header.
		assertEquals("老北京炸酱面馆", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("打卤面", text(list.getChildAt(2), R.id.TextView_item_title));
		assertEquals("街角汉堡屋", ((TextView) list.getChildAt(3)).getText().toString());
		assertEquals("2", text(row(list, "老北京炸酱面"), R.id.TextView_item_num));
		assertEquals("￥90.00", text(root, R.id.TextView_totalPrice));

		// One more 打卤面 must update the row, the cart store and the total: 90 + 20 = 110.
		tap(row(list, "打卤面"), R.id.ImageView_item_add);
		assertEquals("2", text(row(list, "打卤面"), R.id.TextView_item_num));
		assertEquals(2, cart().getCartItem(102).getNum());
		assertEquals("￥110.00", text(root, R.id.TextView_totalPrice));

		tap(root, R.id.Btn_submit);
		Intent next = awaitStarted();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(OrderActivity.ACTION_TO_MAIN, next.getIntExtra(OrderActivity.KEY_ACTION, 0));
		// The order lists sellers in the cart's order; the first seller's second product is the
		// 打卤面 now counted 2.
		OrderBean order = (OrderBean) next.getSerializableExtra(OrderActivity.KEY_ORDER);
		assertEquals("121.00", order.getObj().getTotalPrice());
		assertEquals("街角汉堡屋", order.getItems().get(1).getSname());
		assertEquals(2, order.getItems().get(0).getPlist().get(1).getNum());
	}

	@Test
	public void minusDropsARowAtZeroAndClearingAsksFirst() {
		put(101, "老北京炸酱面", "22", 1, "老北京炸酱面馆", 2);
		put(201, "双层牛肉堡", "26", 2, "街角汉堡屋", 1);
		MainActivity main = openCart();
		View root = main.mFragments[2].getView();
		ListView list = (ListView) root.findViewById(R.id.listview);
		// Going below one removes the item from the store. Its seller's header goes with it,
		// leaving three entries: one header and two dishes.
		tap(row(list, "双层牛肉堡"), R.id.ImageView_item_minus);
		assertNull(cart().getCartItem(201));
		assertEquals(3, list.getAdapter().getCount());
		// Minus on a count of 2 leaves 1 and a total of 22, so the empty container stays hidden.
		tap(row(list, "老北京炸酱面"), R.id.ImageView_item_minus);
		assertEquals(1, cart().getCartItem(101).getNum());
		assertEquals("1", text(row(list, "老北京炸酱面"), R.id.TextView_item_num));
		assertEquals("￥22.00", text(root, R.id.TextView_totalPrice));
		assertFalse(shown(root, R.id.contanierEmpty));

		// Clearing asks first: the negative button keeps the one item, and the positive button
		// empties the store, list and total and shows the empty container.
		tap(root, R.id.Nav_rightBtn);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否清空购物车？", shadowOf(ask).getMessage().toString());
		tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE), android.R.id.button2);
		assertEquals(1, cart().getCount());
		tap(root, R.id.Nav_rightBtn);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE), android.R.id.button1);
		assertTrue(cart().getCart().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("￥0.00", text(root, R.id.TextView_totalPrice));
		assertTrue(shown(root, R.id.contanierEmpty));

		// The empty cart's buy button switches MainActivity to the home tab; pending fragment
		// transactions are run so visibility is settled before the check.
		tap(root, R.id.Btn_buy);
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.findViewById(R.id.Btn_tab_home).isSelected());
		assertTrue(main.mFragments[0].isVisible());
	}

	@Test
	public void submitAsksForLoginThenShowsTheBackendRefusal() {
		// Item 9999 is refused by the backend. The first submit, made while signed out, only opens
		// LoginActivity; after signIn the same tap shows the backend's toast.
		put(9999, "下架的面", "10", 1, "老北京炸酱面馆", 1);
		View root = openCart().mFragments[2].getView();
		tap(root, R.id.Btn_submit);
		assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
		signIn();
		tap(root, R.id.Btn_submit);
		waitFor(() -> "商品已下架".equals(toast()));
	}
}
