/*
 * Robolectric tests for the order list, an order's detail with its two tabs, paying again and
 * commenting. Orders are placed at the backend and then forced to a status, so each screen state
 * can be reached directly. The list shows newest first, so a status given last becomes row 0.
 * Statuses 1 to 7 show as 待付款, 待发货, 待收货, 待评价, 已完成, 关闭 and 退款.
 */
package com.ellaza.bgyeat.app.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.order.MyOrderDetailActivity;
import com.ellaza.bgyeat.app.activity.order.SubmitOrderActivity;
import com.ellaza.bgyeat.app.activity.order.adapter.MyOrderDetailAdapter;
import com.ellaza.bgyeat.app.activity.seller.PubCommentActivity;
import com.ellaza.bgyeat.app.activity.user.MyOrderActivity;
import com.ellaza.bgyeat.app.bean.MyOrderBean;
import com.ellaza.bgyeat.app.bean.MyOrderDetailBean;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.fragment.order.OrderDetailFragment;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** My orders (MyOrderActivity), an order's detail (MyOrderDetailActivity) and commenting on it (PubCommentActivity). */
public class MyOrdersTest extends Shopping {

	/** Places orders at the backend, each then moved to the given status; returns their ids. */
	private static int[] orders(int... statuses) {
		// All orders share one address. Each order's id is read from its response, then its status
		// is set on the server.
		int aid = address("张三", 1, "13900000001", 1);
		int[] oids = new int[statuses.length];
		for (int i = 0; i < statuses.length; i++) {
			oids[i] = order(aid).getAsJsonObject("obj").get("oid").getAsInt();
			server.setOrderStatus("" + oids[i], statuses[i]);
		}
		return oids;
	}

	/** My orders once its first page of the given number of rows has come. */
	private static ListView myOrders(int rows) {
		ListView list = (ListView) launch(MyOrderActivity.class).findViewById(R.id.xlistview);
		// The adapter count includes one header and one footer, hence rows + 2.
		waitFor(() -> list.getAdapter().getCount() == rows + 2);
		return list;
	}

	/** Taps the row and follows to the detail once it has come. */
	private static MyOrderDetailActivity open(ListView list, int row) {
		// Position row + 1 skips the header row.
		list.performItemClick(null, row + 1, list.getAdapter().getItemId(row + 1));
		MyOrderDetailActivity detail = launch(MyOrderDetailActivity.class, awaitStarted());
		// The detail counts as loaded once its order number text is longer than five characters.
		waitFor(() -> text(detail, R.id.TextView_no).length() > 5);
		return detail;
	}

	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listOpensTheDetailWithItsTwoTabs() {
		signIn();
		// Statuses are given from 7 down to 1, so the newest order, status 1, shows first and the
		// badges read in status order.
		int[] oids = orders(7, 6, 5, 4, 3, 2, 1);
		ListView list = myOrders(7);
		String[] badges = new String[7];
		for (int i = 0; i < 7; i++) {
			badges[i] = text(list.getAdapter().getView(i + 1, null, list), R.id.TextView_item_state).trim();
		}
		assertArrayEquals(new String[] { "待付款", "待发货", "待收货", "待评价", "已完成", "关闭", "退款" }, badges);

		MyOrderDetailActivity detail = open(list, 0);
		View root = detail.getWindow().getDecorView();
		// An unpaid order offers payment, and its "awaiting shipment" step still shows the normal
		// image.
		assertEquals("我要付款", text(detail, R.id.Btn_submit));
		assertEquals(R.drawable.order_state_dfh_normal, image(root, R.id.ImageView_dfh));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		// The second tab button must move the pager to page 1 and mark itself selected.
		click(detail, R.id.Btn_tab_2);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(detail.findViewById(R.id.Btn_tab_2).isSelected());
		assertEquals("x1", text(detail, R.id.TextView_item_num));
		assertEquals("张三", text(detail, R.id.TextView_name));
		assertEquals("张三家", text(detail, R.id.TextView_addr));
		assertEquals("2030-01-01 12:00", text(detail, R.id.TextView_date));
		assertEquals("￥5.00", text(detail, R.id.TextView_expressFee));
		// filled again, the detail still lists the order's one product once
		UserBean u = SharedPreferencesUtil.getUser(RuntimeEnvironment.getApplication());
		((OrderDetailFragment) ((MyOrderDetailAdapter) pager.getAdapter()).getItem(1)).updateData(new Gson().fromJson(
				data(call("order_view", "loginName", u.getLoginName(), "password", u.getPassword(), "oid", "" + oids[6])),
				MyOrderDetailBean.class));
		// The product container must still hold a single child after the fragment is filled again.
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.contanier_OrderList)).getChildCount());
		// From page 0, the tab button must again select page 1.
		pager.setCurrentItem(0);
		click(detail, R.id.Btn_tab_2);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void refreshAndNextPage() {
		signIn();
		// Twenty-one unpaid orders fill one page of 20 plus one more. With the header at 0 and
		// rows at 1–20, position 21 is the footer whose click loads the next page.
		int[] pending = new int[21];
		Arrays.fill(pending, 1);
		int[] made = orders(pending);
		ListView list = myOrders(20);
		list.getAdapter().getView(21, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		// After the second page the count is 21 rows + 2 = 23, and the oldest order, made[0], sits
		// last at position 21.
		waitFor(() -> list.getAdapter().getCount() == 23);
		assertEquals(made[0], ((MyOrderBean) list.getItemAtPosition(21)).getOid());

		int newest = orders(1)[0];
		long t = SystemClock.uptimeMillis();
		// A 390-pixel downward drag, from y 10 to y 400, pulls to refresh. The list goes back to
		// one page of 20 (22 entries) with the newest order at position 1.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals(newest, ((MyOrderBean) list.getItemAtPosition(1)).getOid());
	}

	@Test
	public void emptyListGoesShoppingAndBackOpensTheMeTab() {
		// MainActivity is built first so the intent started by Nav_left can be delivered to it
		// through newIntent, which must then select the Me tab and show its fragment.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		signIn();
		MyOrderActivity orders = launch(MyOrderActivity.class);
		waitFor(() -> shown(orders.getWindow().getDecorView(), R.id.contanierEmpty));
		click(orders, R.id.Btn_buy);
		assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
		click(orders, R.id.Nav_left);
		main.newIntent(awaitStarted());
		main.get().getSupportFragmentManager().executePendingTransactions();
		assertTrue(main.get().findViewById(R.id.Btn_tab_my).isSelected());
		assertTrue(main.get().mFragments[3].isVisible());
	}

	@Test
	public void payAgainFromTheDetail() {
		signIn();
		// Paying again from the detail of an unpaid order opens SubmitOrderActivity with
		// ACTION_AGAIN. Paying returns to my orders and moves the order to status 2.
		int oid = orders(1)[0];
		MyOrderDetailActivity detail = open(myOrders(1), 0);
		click(detail, R.id.Btn_submit);
		Intent again = awaitStarted();
		assertEquals(SubmitOrderActivity.ACTION_AGAIN, again.getIntExtra(SubmitOrderActivity.KEY_ACTION, 0));
		SubmitOrderActivity pay = launch(SubmitOrderActivity.class, again);
		assertEquals("￥27.00", text(pay, R.id.TextView_totalPrice));
		click(pay, R.id.Btn_submit);
		assertEquals(MyOrderActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertEquals(2, status(oid));
	}

	@Test
	public void commentNeedsScoreAndTextThenReturnsToMyOrders() {
		signIn();
		// A status 4 order shows the "received" step selected and offers a comment.
		int oid = orders(4)[0];
		MyOrderDetailActivity detail = open(myOrders(1), 0);
		assertEquals(R.drawable.order_state_ysh_select, image(detail.getWindow().getDecorView(), R.id.ImageView_ysh));
		assertEquals("我要评价", text(detail, R.id.Btn_submit));
		click(detail, R.id.Btn_submit);
		Intent ask = awaitStarted();
		PubCommentActivity comment = launch(PubCommentActivity.class, ask);
		// The comment is refused first without a rating, then without text. Once accepted, it
		// returns to my orders and the order is at status 5.
		click(comment, R.id.Btn_comment);
		assertEquals("请选择分数！", toast());
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		click(comment, R.id.Btn_comment);
		assertEquals("请输入评价内容！", toast());
		type(comment, R.id.EditText_item_con, "很好吃");
		click(comment, R.id.Btn_comment);
		waitFor(() -> "评价成功".equals(toast()));
		assertEquals(MyOrderActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(comment.isFinishing());
		assertEquals(5, status(oid));

		// The same intent is reused for a second comment, which the backend refuses now that the
		// order is at status 5.
		comment = launch(PubCommentActivity.class, ask);
		((RatingBar) comment.findViewById(R.id.ratingBar)).setRating(4);
		type(comment, R.id.EditText_item_con, "再来一次");
		click(comment, R.id.Btn_comment);
		waitFor(() -> "该订单暂不能评价".equals(toast()));
	}
}
