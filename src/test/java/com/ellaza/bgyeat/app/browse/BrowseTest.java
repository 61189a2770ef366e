/*
 * Shared helpers for the browse tests, all working through a ListView's adapter and the main
 * looper. row builds a row view from the adapter past any header rows, and loadMore finds the
 * footer strip in the last row. pull feeds raw touch events to the list. tap clicks a view, then
 * idles the looper so that the activity it started can be read with nextStarted.
 */
package com.ellaza.bgyeat.app.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ellaza.bgyeat.app.AppTest;
import com.ellaza.bgyeat.app.R;

/** Helpers of the browse tests: list rows, the pull-to-refresh and load-more of XListView. */
abstract class BrowseTest extends AppTest {

	/** Row n of the list's adapter, header rows not counted. */
	static View row(ListView list, int n) {
		// getView is called with no convertView, so each call builds a fresh view rather than
		// returning the one on screen; with one header, row(list, 0) is adapter position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	/** The "load more" strip at the bottom of an XListView. */
	static View loadMore(ListView list) {
		// The footer is the adapter's last position: with 1 header and a count of 12, n is 12 - 1
		// - 1 = 10, and row adds the header back to reach position 11.
		return row(list, list.getCount() - list.getHeaderViewsCount() - 1).findViewById(R.id.xlistview_footer_content);
	}

	/** Drags the list down step by step (straight to the list, past its rows) and lets go. */
	static void pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// y runs 70, 120 … 620, twelve moves in 50-pixel steps, and the up event is sent at the
		// last point.
		for (int y = 70; y <= 620; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, 10, 620, 0));
		// Idling runs whatever the release posted, such as the refresh it triggers, before the
		// caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view and returns the activity it started. */
	static Intent tap(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return nextStarted();
	}

	static void assertOpens(Class<?> cls, Intent i) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}
}
