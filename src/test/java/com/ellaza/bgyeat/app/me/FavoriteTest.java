/*
 * Robolectric tests for the favourites list. Entries are added straight at the backend; the screen
 * is then used to open a seller, enter edit mode, select rows and delete them. Rows are reached
 * with AddressTest's row and rows helpers, since this list has the same header and footer layout.
 */
package com.ellaza.bgyeat.app.me;

import static com.ellaza.bgyeat.app.me.AddressTest.row;
import static com.ellaza.bgyeat.app.me.AddressTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.activity.user.MyFavoriteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The favourites list, its edit mode and deleting at the backend. */
public class FavoriteTest extends AppTest {

	/**
	 * The item click is given the header-shifted position, and the main looper is idled so work
	 * posted by the click finishes before the test asserts.
	 */
	private static void tap(MyFavoriteActivity fav, int i) {
		ListView list = fav.findViewById(R.id.xlistview);
		int pos = list.getHeaderViewsCount() + i;
		list.performItemClick(row(fav, i), pos, list.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the resource a row's delete mark was created from, del_sel or del_unsel, showing
	 * whether the row is selected.
	 */
	private static int mark(MyFavoriteActivity fav, int i) {
		ImageView del = row(fav, i).findViewById(R.id.ImageView_item_del);
		return shadowOf(del.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favouritesAreListedMarkedAndDeleted() {
		signIn();
		for (String sid : new String[] { "1", "2", "3" }) {
			// Three sellers are favourited with type 1; the one added last, with id 3, is expected
			// in row 0.
			call("collect_coll", "uid", MyApp.uid, "type", "1", "itemId", sid);
		}
		MyFavoriteActivity fav = launch(MyFavoriteActivity.class);
		waitFor(() -> rows(fav) == 3);
		assertEquals("川味麻辣烫", text(row(fav, 0), R.id.TextView_item_sname));
		tap(fav, 0);
		Intent detail = nextStarted();
		assertEquals(SellerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra(SellerDetailActivity.KEY_SID, 0));

		// The right nav button enters edit mode, and deleting with nothing selected is refused.
		click(fav, R.id.Nav_rightBtn);
		assertEquals("完成", text(fav, R.id.Nav_rightBtn));
		click(fav, R.id.Btn_del);
		assertEquals("请选择删除的数据！", toast());
		// Select-all toggles its label and every mark, and a second tap clears them again.
		click(fav, R.id.Btn_all_sel);
		assertEquals("取消全选", text(fav, R.id.Btn_all_sel));
		assertEquals(R.drawable.del_sel, mark(fav, 1));
		click(fav, R.id.Btn_all_sel);
		assertEquals(R.drawable.del_unsel, mark(fav, 1));
		// In edit mode, tapping a row selects it instead of opening the seller, so no activity may
		// have been started.
		tap(fav, 0);
		tap(fav, 2);
		assertEquals(R.drawable.del_sel, mark(fav, 0));
		assertEquals(R.drawable.del_unsel, mark(fav, 1));
		assertTrue(nextStarted() == null);

		// Rows 0 and 2 are deleted after confirming; the list and the backend must both keep only
		// 街角汉堡屋.
		click(fav, R.id.Btn_del);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(fav) == 1);
		assertEquals("街角汉堡屋", text(row(fav, 0), R.id.TextView_item_sname));
		String left = call("collect_list", "uid", MyApp.uid, "type", "1", "pageIndex", "0");
		assertTrue(left, left.contains("街角汉堡屋") && !left.contains("川味麻辣烫") && !left.contains("老北京炸酱面馆"));
	}

	@Test
	public void editModeNeedsFavourites() {
		signIn();
		MyFavoriteActivity fav = launch(MyFavoriteActivity.class);
		// Without favourites the empty container shows, and edit mode is refused with a toast.
		waitFor(() -> fav.findViewById(R.id.contanierEmpty).isShown());
		click(fav, R.id.Nav_rightBtn);
		assertEquals("请先添加收藏数据！", toast());
	}
}
