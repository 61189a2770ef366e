/*
 * Checks the payment screen on an order placed straight at the backend. Paying on delivery closes
 * the screen, opens the user's orders and takes the order's backend status to 2. Paying online
 * meets a pay call that makes no payment, shows a failure toast, keeps the screen open and leaves
 * the status at 1.
 */
package com.ellaza.bgyeat.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.order.SubmitOrderActivity;
import com.ellaza.bgyeat.app.activity.user.MyOrderActivity;
import com.ellaza.bgyeat.app.bean.OrderBackBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The payment screen (SubmitOrderActivity): paying on delivery, or online through Alipay. */
public class PaymentTest extends Shopping {

	/**
	 * The backend data of the order payment() placed; both tests read its oid to query the status
	 * afterwards.
	 */
	private JsonObject placed;

	/** The payment screen on an order just placed, as the order screen opens it. */
	private SubmitOrderActivity payment() {
		signIn();
		placed = order(address("张三", 1, "13900000001", 1));
		// The same data, parsed into the bean the order screen passes on.
		OrderBackBean back = new Gson().fromJson(placed, OrderBackBean.class);
		return launch(SubmitOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SubmitOrderActivity.class).putExtra(SubmitOrderActivity.KEY_ORDERBACK, back));
	}

	@Test
	public void payOnDeliveryIsRecordedAndOpensMyOrders() {
		SubmitOrderActivity pay = payment();
		assertEquals("本帮面馆", text(pay, R.id.TextView_name));
		// Freight 5 and total ￥27.00 come from order(): one dish at 22 plus 5.
		assertEquals("￥5.00", text(pay, R.id.TextView_freight));
		assertEquals("x1", text(pay, R.id.TextView_num));
		assertEquals("￥27.00", text(pay, R.id.TextView_totalPrice));
		assertEquals("联系人：张三", text(pay, R.id.TextView_username));
		assertEquals("电话：13900000001", text(pay, R.id.TextView_cellPhone));
		assertEquals("送货地址：张三家", text(pay, R.id.TextView_address));
		click(pay, R.id.Btn_after);
		click(pay, R.id.Btn_submit);
		assertEquals(MyOrderActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(pay.isFinishing());
		assertEquals(2, status(placed.getAsJsonObject("obj").get("oid").getAsInt()));
	}

	@Test
	public void payOnlineGoesToAlipayAndSaysThePaymentFailed() {
		SubmitOrderActivity pay = payment();
		click(pay, R.id.Btn_online);
		click(pay, R.id.Btn_submit);
		waitFor(() -> "支付失败".equals(toast()));
		// The latest dialog shown is closed again after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pay.isFinishing());
		assertEquals(1, status(placed.getAsJsonObject("obj").get("oid").getAsInt()));
	}
}
