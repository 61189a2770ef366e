/*
 * Tests SellerListActivity and MainActivity's hot tab, which share three drop-down panels,
 * category, sort and discount, each a ListView picked by position. open sets a city, launches with
 * KEY_CATE_ID only when cateId is positive, and waits for a title and for rows beyond header and
 * footer. Counts below spell out header, ad, shops and footer. shown idles 400 ms of looper time
 * before reading a visibility, so every panel check lets the fade finish.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.seller.ProductListActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The seller lists: a category's list and the hot tab, with their category, sort and discount panels. */
public class SellerListTest extends BrowseTest {

	/** Its counts take in the XListView's header and footer rows. */
	private ListView list;

	private SellerListActivity open(int cateId) {
		inCity();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SellerListActivity.class);
		// cateId 0 launches with no extra, which is how the tests reach the 全部 list.
		SellerListActivity a = launch(SellerListActivity.class, cateId > 0 ? i.putExtra("KEY_CATE_ID", cateId) : i);
		list = a.findViewById(R.id.xlistview);
		// A count above 2 means at least one row past the header and footer.
		waitFor(() -> list.getCount() > 2 && !text(a, R.id.Nav_title).isEmpty());
		return a;
	}

	private static void pick(View root, int listId, int n) {
		((ListView) root.findViewById(listId)).performItemClick(null, n, n);
	}

	/** Panels close with a 300 ms fade. */
	private static boolean shown(View root, int id) {
		// 400 ms covers the 300 ms fade; a panel read sooner could still count as visible while
		// closing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void categoryListShowsItsSellersUnderItsAdAndOpensTheSellerTapped() {
		SellerListActivity a = open(1);
		assertEquals("快餐简餐", text(a, R.id.Nav_title));
		assertEquals("快餐简餐", text(a, R.id.TextView_cate));
		waitFor(() -> list.getCount() == 1 + 1 + 4 + 1); // the ad, then 街角汉堡屋, 黄焖鸡米饭, 湘村小炒, 东北饺子王
		assertEquals("街角汉堡屋", text(row(list, 1), R.id.TextView_item_sname));
		Intent i = tap(row(list, 1));
		assertOpens(ProductListActivity.class, i);
		assertEquals(2, i.getIntExtra("KEY_SID", 0));
		// Row 0 is the category's ad, and it opens seller 5.
		assertEquals(5, tap(row(list, 0)).getIntExtra("KEY_SID", 0)); // the ad
		// Btn_item_del removes the ad row, so the first shop moves up to row 0.
		row(list, 0).findViewById(R.id.Btn_item_del).performClick();
		assertEquals("街角汉堡屋", text(row(list, 0), R.id.TextView_item_sname));
	}

	@Test
	public void onePanelOpensAtATimeAndTapOutsideOrBackClosesIt() {
		SellerListActivity a = open(1);
		View root = a.getWindow().getDecorView();
		click(a, R.id.Btn_sort);
		assertTrue(shown(root, R.id.contanierSort));
		click(a, R.id.Btn_free);
		// Opening the discount panel closes the sort panel: only one is open at a time.
		assertFalse(shown(root, R.id.contanierSort));
		assertTrue(shown(root, R.id.contanierFree));
		// A tap on the panel's container outside its list closes it.
		click(a, R.id.contanierFree);
		assertFalse(shown(root, R.id.contanierFree));
		click(a, R.id.Btn_cate);
		assertTrue(shown(root, R.id.contanierCate));
		// The first back closes the open panel and keeps the activity; only the second back
		// finishes it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(shown(root, R.id.contanierCate));
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachChoiceReloadsWithItsLabelAndEmptyViewShowsWhenNothingMatches() {
		SellerListActivity a = open(1);
		View root = a.getWindow().getDecorView();
		pick(root, R.id.ListView_sort, 1);
		assertEquals("按销量由高到低", text(a, R.id.TextView_sort));
		waitFor(() -> list.getCount() == 1 + 1 + 4 + 1 && "黄焖鸡米饭".equals(text(row(list, 1), R.id.TextView_item_sname)));
		pick(root, R.id.ListView_free, 2);
		assertEquals("免配送费", text(a, R.id.TextView_free));
		// Discount 2, 免配送费, leaves one shop: 1 + 1 + 1 + 1 counts header, ad, 东北饺子王 and footer.
		waitFor(() -> list.getCount() == 1 + 1 + 1 + 1 && "东北饺子王".equals(text(row(list, 1), R.id.TextView_item_sname)));
		assertFalse(shown(root, R.id.contanierEmpty));
		pick(root, R.id.ListView_cate, 5); // 日韩料理: its one shop charges freight
		assertEquals("日韩料理", text(a, R.id.Nav_title));
		assertEquals("日韩料理", text(a, R.id.TextView_cate));
		waitFor(() -> shown(root, R.id.contanierEmpty));
		// A count of 2 is header and footer only, so there is no ad row either.
		assertEquals(2, list.getCount());
	}

	@Test
	public void allCategoriesPageOnUntilAShortPageAndPullReloadsPageZero() {
		SellerListActivity a = open(0);
		assertEquals("全部", text(a, R.id.Nav_title));
		waitFor(() -> list.getCount() == 1 + 1 + 10 + 1); // the 全部 ad, 10 of the city's 12 shops
		assertEquals(View.VISIBLE, loadMore(list).getVisibility());
		loadMore(list).performClick();
		// Page 1 adds the remaining two of the twelve shops: 13 + 2 = 15, and being short it hides
		// load more.
		waitFor(() -> list.getCount() == 15);
		assertEquals(View.GONE, loadMore(list).getVisibility());
		pull(list);
		// pull reloads page zero, so the count returns to 13.
		waitFor(() -> list.getCount() == 13);
	}

	@Test
	public void aLoadMoreOvertakenByANewSortIsDropped() throws InterruptedException {
		SellerListActivity a = open(0);
		waitFor(() -> list.getCount() == 1 + 1 + 10 + 1);
		boolean[] stale = { false }; // the old sort's page 1, two shops, shown
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// 1 + 2 + 1 is two shops with header and footer but no ad, and 1 + 1 + 2 + 1 is
				// the same with the ad; either count means the old page replaced the list.
				stale[0] |= list.getAdapter().getCount() == 1 + 2 + 1 || list.getAdapter().getCount() == 1 + 1 + 2 + 1;
			}
		});
		loadMore(list).performClick();
		// The sort is changed right after load more, before page 1 can answer, so the two requests
		// overlap.
		pick(a.getWindow().getDecorView(), R.id.ListView_sort, 1);
		waitFor(() -> stale[0] || list.getCount() == 1 + 1 + 10 + 1);
		Thread.sleep(500); // time for the page 1 to arrive
		shadowOf(Looper.getMainLooper()).idle();
		// stale must still be false: the old sort's page-1 reply was never shown.
		assertFalse(stale[0]);
	}

	@Test
	public void hotTabFiltersTheSameWay() {
		inCity();
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.Btn_tab_hot);
		// Running the pending transactions creates the hot fragment's view before it is read.
		main.getSupportFragmentManager().executePendingTransactions();
		View hot = main.mFragments[1].getView();
		list = hot.findViewById(R.id.xlistview);
		waitFor(() -> list.getCount() == 1 + 1 + 10 + 1);
		pick(hot, R.id.ListView_free, 1);
		assertEquals("立减优惠", text(hot, R.id.TextView_free));
		// Discount 1, 立减优惠, leaves six of the ten shops.
		waitFor(() -> list.getCount() == 1 + 1 + 6 + 1);
		// The hot tab fills its category list from its own request, so position 5 is picked only
		// after all ten rows are there.
		waitFor(() -> ((ListView) hot.findViewById(R.id.ListView_cate)).getCount() == 10);
		pick(hot, R.id.ListView_cate, 5);
		assertEquals("日韩料理", text(hot, R.id.TextView_cate));
		waitFor(() -> shown(hot, R.id.contanierEmpty));
	}
}
