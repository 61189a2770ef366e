package com.ellaza.bgyeat.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellaza.bgyeat.app.bean.CartItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cart store as the cart tab and the product list use it. */
@RunWith(RobolectricTestRunner.class)
public class CartStoreTest {

	@Test
	public void addRaiseLowerRemoveAndClear() {
		CartHandler cart = DBManager.getInstance(RuntimeEnvironment.getApplication()).getCartHandler();
		cart.clearCart();
		CartItemBean item = new CartItemBean();
		item.setId(7);
		item.setNum(1);
		item.setPrice("12.5");
		item.setTitle("宫保鸡丁");
		item.setSellerId(3);
		item.setSellerName("川味馆");
		assertTrue(cart.addCartItem(item) > 0);
		assertTrue(cart.isExist(7));

		item.setNum(3);
		assertEquals(1, cart.updateCartItem(item));
		assertEquals(3, cart.getCartItem(7).getNum());
		assertEquals("川味馆", cart.getCart().get(0).getSellerName());

		assertTrue(cart.delCartItem(7));
		assertFalse(cart.delCartItem(7));
		assertNull(cart.getCartItem(7));

		cart.addCartItem(item);
		item.setId(8);
		cart.addCartItem(item);
		assertEquals(2, cart.getCount());
		cart.clearCart();
		assertTrue(cart.getCart().isEmpty());
	}
}
