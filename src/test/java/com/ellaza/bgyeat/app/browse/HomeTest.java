/*
 * Tests MainActivity's first tab. openHome sets a city with inCity, launches MainActivity, takes
 * the HomeFragment from mFragments[0] and waits until its mData holds ten sellers. Rows are then
 * built through the list adapter: row 0 holds the focus-ad ViewPager, row 1 the category GridView,
 * row 2 the static-ad GridView, and row 4 a seller. The fields are set only in openHome, so every
 * test calls it first.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.InnerWebActivity;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.location.LocationActivity;
import com.ellaza.bgyeat.app.activity.seller.ProductListActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerListActivity;
import com.ellaza.bgyeat.app.fragment.HomeFragment;

import org.junit.Test;

/** The home tab: focus ads, categories, static ads and hot sellers of the chosen city. */
public class HomeTest extends BrowseTest {

	private MainActivity main;
	private HomeFragment home;
	private ListView list;

	private void openHome() {
		inCity();
		main = launch(MainActivity.class);
		home = (HomeFragment) main.mFragments[0];
		list = main.findViewById(R.id.xlistview);
		// Waiting on mData rather than on the views means the first page has landed before any row
		// is built; ten sellers make a full page, which is what leaves load more visible in the
		// last test.
		waitFor(() -> home.mData.size() == 10);
	}

	@Test
	public void homeShowsTheCitysSectionsAndOpensTheSellerTapped() {
		openHome();
		assertEquals("北京▼", text(main, R.id.cityTxt));
		// The pager and the grid fill from separate replies, so each is waited for on its own
		// count.
		waitFor(() -> ((ViewPager) row(list, 0).findViewById(R.id.viewpager)).getAdapter().getCount() == 3);
		waitFor(() -> ((GridView) row(list, 1)).getCount() == 8);
		View seller = row(list, 4);
		assertEquals("老北京炸酱面馆", text(seller, R.id.TextView_item_sname));
		assertEquals("已售1320份", text(seller, R.id.TextView_item_salesNum));
		assertEquals("配送费￥5", text(seller, R.id.TextView_item_freight));
		assertEquals("1.2km", text(seller, R.id.TextView_item_distance));
		// Icons are checked by visibility: this seller shows the invoice icon and hides the
		// free-freight one.
		assertEquals(View.GONE, seller.findViewById(R.id.ImageView_item_isFreight).getVisibility());
		assertEquals(View.VISIBLE, seller.findViewById(R.id.ImageView_item_isInvoice).getVisibility());
		Intent i = tap(seller);
		assertOpens(ProductListActivity.class, i);
		// 0 is the default for a missing extra, so a lost KEY_SID fails here instead of passing.
		assertEquals(1, i.getIntExtra("KEY_SID", 0));
		assertOpens(LocationActivity.class, tap(main.findViewById(R.id.Nav_left)));
	}

	@Test
	public void adsOpenProductsOrWebPageAndCategoriesFilterTheSellerList() {
		openHome();
		waitFor(() -> ((GridView) row(list, 2)).getCount() == 2); // the backend has three
		ViewPager roll = row(list, 0).findViewById(R.id.viewpager);
		waitFor(() -> roll.getChildCount() > 0);
		// The first child is tapped before any paging; setCurrentItem(2, false) then jumps without
		// animation, and the last child is taken to be the third ad, which opens a web page.
		Intent i = tap(roll.getChildAt(0));
		assertOpens(ProductListActivity.class, i);
		assertEquals(1, i.getIntExtra("KEY_SID", 0));
		roll.setCurrentItem(2, false);
		i = tap(roll.getChildAt(roll.getChildCount() - 1));
		assertOpens(InnerWebActivity.class, i);
		// The expected URL is the test server's base with /api swapped for /page/promo.html.
		assertEquals(server.baseUrl().replace("/api", "/page/promo.html"), i.getStringExtra("KEY_URL"));

		GridView ads = (GridView) row(list, 2);
		// performItemClick with a null view passes only the position and id to the grid's item
		// listener, which is all the listener needs here.
		ads.performItemClick(null, 0, 0);
		assertEquals(5, nextStarted().getIntExtra("KEY_SID", 0));
		ads.performItemClick(null, 1, 1);
		assertOpens(InnerWebActivity.class, nextStarted());

		GridView cates = (GridView) row(list, 1);
		cates.performItemClick(null, 0, 0);
		i = nextStarted();
		assertOpens(SellerListActivity.class, i);
		assertEquals(1, i.getIntExtra("KEY_CATE_ID", 0));
		// Position 7, the eighth cell, starts the seller list with no KEY_CATE_ID at all.
		cates.performItemClick(null, 7, 7); // 更多
		assertFalse(nextStarted().hasExtra("KEY_CATE_ID"));
	}

	@Test
	public void fullPageLetsLoadMoreShortPageEndsItAndPullReloadsFromPageZero() {
		openHome();
		assertEquals(View.VISIBLE, loadMore(list).getVisibility());
		// The footer click asks for the next page, which brings one seller (11 in all); because
		// that page is short, the load-more strip is hidden.
		loadMore(list).performClick();
		waitFor(() -> home.mData.size() == 11);
		assertEquals("兰州拉面", home.mData.get(10).getSname());
		assertEquals(View.GONE, loadMore(list).getVisibility());
		// pull reloads from page zero, so mData drops back to ten instead of growing, and neither
		// the click nor the pull starts an activity.
		pull(list);
		waitFor(() -> home.mData.size() == 10);
		assertNull(nextStarted());
	}
}
