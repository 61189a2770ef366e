/*
 * Exercises ProductListActivity for seller 1 against the cart table behind DBManager's
 * CartHandler. open clears the cart and builds the activity with KEY_SID 1 through an
 * ActivityController kept in screen, so a test can pause and resume it; it then waits for the
 * seller name in Nav_title. plus clicks the add icon of an adapter row numbered as in the class
 * comment, so row 1 is the first 招牌面 product and row 5 the first 小菜. Each step is checked on the
 * sum text, the badge, the submit button and the cart table.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.order.OrderActivity;
import com.ellaza.bgyeat.app.activity.seller.ProductListActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.bean.CartItemBean;
import com.ellaza.bgyeat.app.bean.OrderBean;
import com.ellaza.bgyeat.app.database.CartHandler;
import com.ellaza.bgyeat.app.database.DBManager;
import com.ellaza.bgyeat.app.fragment.CartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A seller's products (老北京炸酱面馆, 起送价 20): 招牌面 rows 1-3 (22, 20, 18), 小菜 rows 5-7 (8, 10, 16),
 * each group under its letter row.
 */
public class ProductListTest extends BrowseTest {

	private ActivityController<ProductListActivity> screen;
	private ProductListActivity a;
	private ListView list;
	private CartHandler cart;

	private void open() {
		// The cart is read from the database rather than from the activity, so it is cleared first
		// to keep other tests' items out of the totals.
		cart = DBManager.getInstance(RuntimeEnvironment.getApplication()).getCartHandler();
		cart.clearCart();
		screen = Robolectric.buildActivity(ProductListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("KEY_SID", 1)).setup();
		a = screen.get();
		list = a.findViewById(R.id.ListView_proList);
		waitFor(() -> text(a, R.id.Nav_title).equals("老北京炸酱面馆"));
	}

	private void plus(int row) {
		row(list, row).findViewById(R.id.ImageView_item_add).performClick();
	}

	@Test
	public void plusWritesTheCartAndReachingTheMinimumAsksForLoginWhenNoOneIsLoggedIn() {
		open();
		assertEquals(2, ((ListView) a.findViewById(R.id.ListView_proCate)).getCount());
		assertEquals("20起配送", text(a, R.id.Btn_submit));
		assertEquals("购物车是空的", text(a, R.id.TextView_sum));
		plus(1);
		// Row 1 is product 101, priced 22: one tap gives a count of 1 and a total of 22.00, which
		// meets the 20 minimum, so the button reads 选好了.
		assertEquals(1, cart.getCartItem(101).getNum());
		assertEquals("合计￥22.00", text(a, R.id.TextView_sum));
		assertEquals("1", text(a, R.id.TextView_cart_count));
		assertEquals("选好了", text(a, R.id.Btn_submit));
		// With nobody logged in, a submit that meets the minimum opens LoginActivity.
		assertOpens(LoginActivity.class, tap(a.findViewById(R.id.Btn_submit)));
	}

	@Test
	public void sumBadgeAndButtonFollowPlusAndMinusOnRowsAndInTheProductPanel() {
		open();
		plus(5);
		assertEquals("合计￥8.00", text(a, R.id.TextView_sum));
		// 8 is below the 20 minimum, so the button shows the gap, 20 - 8 = 12, and tapping it
		// starts nothing.
		assertEquals("还差￥12.00起送", text(a, R.id.Btn_submit));
		assertNull(tap(a.findViewById(R.id.Btn_submit)));

		row(list, 6).performClick(); // 芥末墩 in the panel
		assertEquals(View.VISIBLE, a.findViewById(R.id.Container_productDetail).getVisibility());
		assertEquals("芥末墩", text(a, R.id.TextView_pTitle));
		assertEquals("￥10", text(a, R.id.TextView_pPrice));
		// Two adds in the panel give 芥末墩, id 112, a count of 2, so the total is 8 + 2 × 10 = 28.
		// The badge reads 2 because it counts products, not units (1 + 2 = 3).
		click(a, R.id.Btn_pAdd);
		click(a, R.id.Btn_pAdd);
		assertEquals("2", text(a, R.id.TextView_pNum));
		assertEquals(2, cart.getCartItem(112).getNum());
		assertEquals("合计￥28.00", text(a, R.id.TextView_sum));
		assertEquals("选好了", text(a, R.id.Btn_submit));
		assertEquals("2", text(a, R.id.TextView_cart_count));

		// The minus on row 5 takes 111 from 1 to 0, and the item leaves the cart table entirely
		// instead of staying with a count of 0.
		row(list, 5).findViewById(R.id.ImageView_item_minus).performClick();
		assertNull(cart.getCartItem(111));
		assertEquals("1", text(a, R.id.TextView_cart_count));
		// Three panel minuses on a count of 2 reach 0 and the third changes nothing; the emptied
		// cart hides the badge and restores the empty sum and minimum texts.
		click(a, R.id.Btn_pMinus);
		click(a, R.id.Btn_pMinus);
		click(a, R.id.Btn_pMinus); // stays at 0
		assertEquals("0", text(a, R.id.TextView_pNum));
		assertTrue(cart.getCart().isEmpty());
		assertEquals(View.GONE, a.findViewById(R.id.TextView_cart_count).getVisibility());
		assertEquals("购物车是空的", text(a, R.id.TextView_sum));
		assertEquals("20起配送", text(a, R.id.Btn_submit));
	}

	@Test
	public void submitBeforeTheProductsArriveDoesNothing() {
		cart = DBManager.getInstance(RuntimeEnvironment.getApplication()).getCartHandler();
		cart.clearCart();
		CartItemBean item = new CartItemBean();
		item.setId(101);
		item.setNum(1);
		item.setPrice("22");
		item.setSellerId(1);
		cart.addCartItem(item);
		// create() alone stops short of start and resume, so the products have not arrived; the
		// pre-filled item of 22 would meet the minimum, yet submit starts nothing.
		a = Robolectric.buildActivity(ProductListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class).putExtra("KEY_SID", 1)).create().get();
		assertNull(tap(a.findViewById(R.id.Btn_submit)));
	}

	@Test
	public void loggedInChoiceSubmitsTheCartAndOpensTheOrder() {
		// Signing in before open makes submit go to the order rather than to login.
		signIn();
		open();
		plus(1);
		click(a, R.id.Btn_submit);
		Intent i = awaitStarted();
		assertOpens(OrderActivity.class, i);
		OrderBean order = (OrderBean) i.getSerializableExtra("KEY_ORDER");
		assertEquals("老北京炸酱面", order.getItems().get(0).getPlist().get(0).getTitle());
		// The order total is 27.00, 5 above the cart's 22, the same 5 配送费 the home list shows for
		// this seller.
		assertEquals("27.00", order.getObj().getTotalPrice());
	}

	@Test
	public void choiceMadeBeforeLoggingInIsSubmittedWholeAfterTheProductsReload() {
		open();
		plus(1); // 22
		plus(7); // 16, in a row below the screen
		assertOpens(LoginActivity.class, tap(a.findViewById(R.id.Btn_submit)));
		signIn();
		Object before = list.getItemAtPosition(1);
		screen.pause().resume(); // back from login: the products reload with no counts
		// A new object at adapter position 1 marks the reload; the sum of 38 = 22 + 16 shows the
		// cart table kept both choices, including the one from the off-screen row.
		waitFor(() -> list.getItemAtPosition(1) != before);
		assertEquals("合计￥38.00", text(a, R.id.TextView_sum));
		click(a, R.id.Btn_submit);
		OrderBean order = (OrderBean) awaitStarted().getSerializableExtra("KEY_ORDER");
		// 43.00 is the 38 chosen before login plus the same 5 as in the single-item order.
		assertEquals("43.00", order.getObj().getTotalPrice());
	}

	@Test
	public void categoriesAndProductsFollowEachOtherAndButtonsOpenCartAndDetail() {
		open();
		ListView cates = a.findViewById(R.id.ListView_proCate);
		// Picking category 1 scrolls the products until 小菜's letter row, position 4, is first
		// visible; setSelection(0) then moves the highlight back to category 0.
		cates.performItemClick(null, 1, 1);
		waitFor(() -> list.getFirstVisiblePosition() == 4); // 小菜's letter row on top
		list.setSelection(0); // scrolling back up selects 招牌面
		waitFor(() -> row(cates, 0).findViewById(R.id.View_item_icon).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(cates, 1).findViewById(R.id.View_item_icon).getVisibility());

		Intent i = tap(a.findViewById(R.id.Nav_right));
		assertOpens(SellerDetailActivity.class, i);
		assertEquals(1, i.getIntExtra("KEY_SID", 0));
		// Btn_cart finishes this screen; its intent, launched here by hand, opens MainActivity,
		// and after the pending transactions run, the third fragment is a visible CartFragment.
		i = tap(a.findViewById(R.id.Btn_cart));
		assertTrue(a.isFinishing());
		MainActivity main = launch(MainActivity.class, i);
		main.getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.mFragments[2] instanceof CartFragment && main.mFragments[2].isVisible());
	}
}
