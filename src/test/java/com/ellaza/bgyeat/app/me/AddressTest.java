/*
 * Robolectric tests for the address list, the add and edit screens, swipe-to-delete, and picking
 * an address for an order. The list helpers are package-visible because FavoriteTest reuses them
 * on its own list. Each step is checked both on screen and against the backend's address_list.
 */
package com.ellaza.bgyeat.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.address.AddAddressActivity;
import com.ellaza.bgyeat.app.activity.address.EditAddressActivity;
import com.ellaza.bgyeat.app.activity.user.MyAddressActivity;
import com.ellaza.bgyeat.app.bean.AddrBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The address list, adding, editing, deleting and picking an address. */
public class AddressTest extends AppTest {

	/**
	 * The list has header and footer views, so positions and counts below are shifted by them.
	 */
	private static ListView list(Activity a) {
		return a.findViewById(R.id.xlistview);
	}

	/** Row i of the list as laid out on screen. */
	static View row(Activity a, int i) {
		// Measuring and laying out at a fixed 480×800 forces the ListView to create its child
		// views. The data index is then turned into a child index: with one header and first
		// visible position 0, row 1 is child 2.
		ListView list = list(a);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static void fill(Activity a, String name, String phone, String addr) {
		type(a, R.id.EditText_name, name);
		type(a, R.id.EditText_phone, phone);
		type(a, R.id.EditText_addr, addr);
	}

	/**
	 * The adapter count includes headers and footers, so they are subtracted; e.g. two addresses
	 * with one header and one footer give 4 − 1 − 1 = 2.
	 */
	static int rows(Activity a) {
		return list(a).getAdapter().getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
	}

	@Test
	public void addEditAndDeleteAddresses() {
		signIn();
		// The activity is built through a controller so the test can pause and resume it later,
		// which is what brings in the new addresses.
		ActivityController<MyAddressActivity> c = Robolectric.buildActivity(MyAddressActivity.class).setup();
		MyAddressActivity my = c.get();
		// A newly signed-in user starts with the empty container shown.
		waitFor(() -> my.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);

		click(my, R.id.Btn_addNew);
		AddAddressActivity add = launch(AddAddressActivity.class, awaitStarted());
		fill(add, "张三", "13800000001", "北京路1号");
		click(add, R.id.Btn_save);
		waitFor(add::isFinishing);
		click(my, R.id.Btn_addNew);
		add = launch(AddAddressActivity.class, awaitStarted());
		fill(add, "李四", "13800000002", "北京路2号");
		// The second address is saved as female and as default; the backend must then report
		// gender 2 for 李四.
		click(add, R.id.Btn_girl);
		click(add, R.id.Btn_default_addr);
		click(add, R.id.Btn_save);
		waitFor(add::isFinishing);
		assertEquals("保存成功", toast());
		assertTrue(call("address_list", "uid", MyApp.uid).contains("\"userName\":\"李四\",\"gender\":2"));

		c.pause().resume();
		waitFor(() -> rows(my) == 2);
		// The location icon marks the default address: row 0 (张三) hides it and row 1 (李四) shows
		// it.
		assertEquals(View.INVISIBLE, row(my, 0).findViewById(R.id.ImageView_item_location).getVisibility());
		assertEquals("李四", text(row(my, 1), R.id.TextView_item_name));
		assertEquals(View.VISIBLE, row(my, 1).findViewById(R.id.ImageView_item_location).getVisibility());

		// Editing 张三 and making it the default must move the mark from row 1 to row 0 after the
		// next resume.
		row(my, 0).findViewById(R.id.Btn_item_edit).performClick();
		EditAddressActivity edit = launch(EditAddressActivity.class, awaitStarted());
		waitFor(() -> text(edit, R.id.EditText_name).equals("张三"));
		assertEquals("13800000001", text(edit, R.id.EditText_phone));
		type(edit, R.id.EditText_addr, "上海路3号");
		click(edit, R.id.Btn_default_addr);
		click(edit, R.id.Btn_submit);
		waitFor(edit::isFinishing);

		c.pause().resume();
		waitFor(() -> text(row(my, 0), R.id.TextView_item_address).equals("上海路3号"));
		assertEquals(View.VISIBLE, row(my, 0).findViewById(R.id.ImageView_item_location).getVisibility());
		assertEquals(View.INVISIBLE, row(my, 1).findViewById(R.id.ImageView_item_location).getVisibility());

		// A 100-pixel drag to the left, from x 200 to x 100, must slide the row's container to a
		// negative left margin, which reveals its delete button.
		View r = row(my, 1);
		r.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
		r.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 10, 0));
		r.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 10, 0));
		assertTrue(((FrameLayout.LayoutParams) r.findViewById(R.id.Container_item).getLayoutParams()).leftMargin < 0);
		r.findViewById(R.id.Btn_item_del).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除吗？", shadowOf(confirm).getMessage().toString());
		// Confirming the dialog deletes at the backend: one row remains, and only the edited
		// address is still listed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(1, rows(my));
		String left = call("address_list", "uid", MyApp.uid);
		assertTrue(left, left.contains("上海路3号") && !left.contains("李四"));
	}

	/** Saves an address for the signed-in user at the backend; returns its id. */
	private static int saved() {
		// The address is saved straight at the backend, not through the screens.
		String res = call("address_save", "uid", MyApp.uid, "userName", "赵六", "cellPhone", "13800000006",
				"address", "广州路6号", "gender", "1", "isDef", "1");
		// The regex keeps only the digits after "aid":, and (?s) lets .* run across line breaks.
		// If the response has no aid, the string is left whole and parseInt throws.
		return Integer.parseInt(res.replaceAll("(?s).*\"aid\":(\\d+).*", "$1"));
	}

	@Test
	public void emptyNameThenPhoneThenAddressAreRefused() {
		signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class);
		// The edit screen is opened on the saved address and is ready once its name field holds
		// 赵六.
		EditAddressActivity edit = launch(EditAddressActivity.class, i.putExtra(EditAddressActivity.KEY_ID, saved()));
		waitFor(() -> text(edit, R.id.EditText_name).equals("赵六"));
		// Both the add and edit screens get the same three checks, differing only in their save
		// button id. Each fill leaves exactly one field empty, so the checks also show the order:
		// name, then phone, then address.
		for (Activity a : new Activity[] { launch(AddAddressActivity.class), edit }) {
			int save = a == edit ? R.id.Btn_submit : R.id.Btn_save;
			fill(a, "", "138", "路");
			click(a, save);
			assertEquals("请输入用户名！", toast());
			fill(a, "王五", "", "路");
			click(a, save);
			assertEquals("请输入电话！", toast());
			fill(a, "王五", "138", "");
			click(a, save);
			assertEquals("请输入地址！", toast());
		}
	}

	@Test
	public void pickedAddressGoesBackToTheOrderScreen() {
		signIn();
		saved();
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class);
		// With ACTION_FOR_RESULT, tapping a row must finish the list with RESULT_OK and hand back
		// the AddrBean under KEY_DATA.
		MyAddressActivity my = launch(MyAddressActivity.class, pick.putExtra(MyAddressActivity.KEY_ACTION, MyAddressActivity.ACTION_FOR_RESULT));
		waitFor(() -> rows(my) == 1);
		row(my, 0).performClick();
		assertTrue(my.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(my).getResultCode());
		AddrBean a = (AddrBean) shadowOf(my).getResultIntent().getSerializableExtra(MyAddressActivity.KEY_DATA);
		assertEquals("广州路6号", a.getAddress());
	}
}
