/*
 * Covers SellerDetailActivity and CommentActivity. open launches the detail for KEY_SID 1 and
 * waits until row 0 of its XListView, the seller header, shows both the comment count and the
 * name; later checks build that row again through the adapter. Dialogs are reached through
 * ShadowAlertDialog's latest one. Steps that depend on the backend wait for the next dialog or
 * toast rather than asserting at once.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.seller.CommentActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.activity.user.LoginActivity;
import com.ellaza.bgyeat.app.map.BDMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A seller's detail (老北京炸酱面馆, sid 1): comments, call, map, collect and share; all its comments. */
public class SellerDetailTest extends BrowseTest {

	private SellerDetailActivity a;
	private ListView list;

	private void open() {
		a = launch(SellerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SellerDetailActivity.class).putExtra("KEY_SID", 1));
		list = a.findViewById(R.id.xlistview);
		// Both texts are awaited because the header and the comments are filled separately, and a
		// header row with only one of them would make later checks flaky.
		waitFor(() -> "（共2条）".equals(text(row(list, 0), R.id.TextView_item_commentCount))
				&& "老北京炸酱面馆".equals(text(row(list, 0), R.id.TextView_item_sname)));
	}

	private static AlertDialog dialog() {
		// Only the newest dialog is returned, so a step that opens another one has to keep the
		// earlier reference to tell the two apart, as the share test does.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void detailShowsLatestCommentsAndCallAsksBeforeDialing() {
		open();
		View detail = row(list, 0);
		assertEquals("营业时间：10:00-22:00", text(detail, R.id.TextView_item_open));
		ViewGroup comments = detail.findViewById(R.id.Contanier_item_comments);
		assertEquals(2, comments.getChildCount());
		assertEquals("小张", text(comments.getChildAt(0), R.id.TextView_item_name));
		detail.findViewById(R.id.Btn_item_call).performClick();
		assertEquals("是否拨打 010-61234567 ？", shadowOf(dialog()).getMessage().toString());
		// Only the confirm's positive button starts the ACTION_CALL intent, with a tel: URI
		// holding the same number the message showed.
		Intent call = tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-61234567", call.getDataString());
		Intent all = tap(detail.findViewById(R.id.Btn_item_comments));
		assertOpens(CommentActivity.class, all);
		assertEquals(1, all.getIntExtra("KEY_SID", 0));
	}

	@Test
	public void addressOpensTheMapWithTheShopsMarkerAndItsNavigation() {
		open();
		// The address starts BDMap, and the same intent is then used to launch it here.
		Intent i = tap(row(list, 0).findViewById(R.id.TextView_item_address));
		assertOpens(BDMap.class, i);
		BDMap map = launch(BDMap.class, i);
		// the map stand-in's rows, inside the frame the fragment manager puts around a fragment's view
		ViewGroup shown = (ViewGroup) ((ViewGroup) map.getSupportFragmentManager().findFragmentByTag("map_fragment")
				.getView()).getChildAt(0);
		assertEquals(2, shown.getChildCount()); // the map's centre and the marker
		// Clicking the marker adds a third child, the info window, whose tv_navigation starts a
		// geo: intent with the shop's 39.925,116.41.
		shown.getChildAt(1).performClick();
		assertTrue(shown.getChildAt(2) instanceof ImageView); // the info window
		Intent navi = tap(map.findViewById(R.id.tv_navigation));
		assertEquals("geo:39.925,116.41", navi.getDataString());
	}

	@Test
	public void collectAsksForLoginThenCollectsAndUncollectsWithTheIcon() {
		open();
		// Without a login the favourite icon opens login; after signIn the detail is opened again
		// so that it loads for the user.
		assertOpens(LoginActivity.class, tap(a.findViewById(R.id.Nav_fav)));
		signIn();
		open();
		ImageView fav = a.findViewById(R.id.Nav_fav);
		// getCreatedFromResId tells which drawable the icon holds, so the collect state is read
		// from the icon itself.
		assertEquals(R.drawable.uncollect_icon, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		waitFor(() -> "收藏成功".equals(toast()));
		assertEquals(R.drawable.collect_icon, shadowOf(fav.getDrawable()).getCreatedFromResId());
		open(); // comes back collected
		ImageView again = a.findViewById(R.id.Nav_fav);
		waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.collect_icon);
		again.performClick();
		waitFor(() -> "已取消收藏".equals(toast()));
		assertEquals(R.drawable.uncollect_icon, shadowOf(again.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareFillsTheBackendsWordsAndReportsTheShare() throws InterruptedException {
		open();
		click(a, R.id.Nav_share);
		AlertDialog picker = dialog();
		// Items in the picker can be checked together, as the third round shows; positive then
		// leads to a second dialog holding the words to send.
		picker.getListView().performItemClick(null, 1, 1); // Wechat
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The new dialog is recognised by being a different object from picker.
		waitFor(() -> dialog() != picker);
		// The words come back from the backend with the seller's name and its 20 minimum filled
		// in.
		assertEquals("我在BGY外卖发现了「老北京炸酱面馆」，起送价￥20，快来一起点！", shadowOf(dialog()).getMessage().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "微信好友分享成功".equals(toast()));

		click(a, R.id.Nav_share);
		AlertDialog weibo = dialog();
		weibo.getListView().performItemClick(null, 0, 0); // SinaWeibo: the link goes after the words
		weibo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> dialog() != weibo);
		// For SinaWeibo the promo page under the test server is appended after a \r\n.
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("\r\n" + server.baseUrl().replace("/api", "/page/promo.html")));
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "微博分享成功".equals(toast()));

		click(a, R.id.Nav_share);
		AlertDialog two = dialog();
		two.getListView().performItemClick(null, 1, 1); // Wechat
		two.getListView().performItemClick(null, 2, 2); // WechatMoments
		two.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> dialog() != two);
		// The toast count is taken before confirming. At least two new toasts must appear, and
		// after the wait and idle there must still be exactly two, one per platform and none
		// repeated.
		int toasts = ShadowToast.shownToastCount();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2);
		Thread.sleep(500); // time for the other platform's words to arrive
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toasts + 2, ShadowToast.shownToastCount()); // one share each
	}

	@Test
	public void aDiscountAloneIsShown() {
		a = launch(SellerDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SellerDetailActivity.class).putExtra("KEY_SID", 3));
		ListView l = a.findViewById(R.id.xlistview);
		waitFor(() -> "川味麻辣烫".equals(text(row(l, 0), R.id.TextView_item_sname)));
		// Seller 3 has only a 满减 discount, and the info container is still shown for it.
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.ContanierInfo).getVisibility());
		assertEquals("满30减5", text(row(l, 0), R.id.TextView_item_minus));
	}

	@Test
	public void allCommentsPageOnAndShowTheEmptyViewForNone() {
		CommentActivity c = launch(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("KEY_SID", 2));
		ListView comments = c.findViewById(R.id.xlistview);
		// Counts include XListView's header and footer: the first page of seller 2's 21 comments
		// gives 1 + 10 + 1.
		waitFor(() -> comments.getCount() == 1 + 10 + 1);
		assertEquals("老王", text(row(comments, 0), R.id.TextView_item_name));
		loadMore(comments).performClick();
		waitFor(() -> comments.getCount() == 1 + 20 + 1);
		loadMore(comments).performClick(); // page 3 holds the 21st and last
		waitFor(() -> comments.getCount() == 1 + 21 + 1);
		assertEquals("小七", text(row(comments, 20), R.id.TextView_item_name));
		// The short last page hides load more, and since comments exist the empty view stays gone;
		// seller 3 has none, so its empty view shows.
		assertEquals(View.GONE, loadMore(comments).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.contanierEmpty).getVisibility());

		CommentActivity none = launch(CommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("KEY_SID", 3));
		waitFor(() -> none.findViewById(R.id.contanierEmpty).getVisibility() == View.VISIBLE);
	}
}
