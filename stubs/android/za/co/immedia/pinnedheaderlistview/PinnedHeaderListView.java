// Stand-in for PinnedHeaderListView of the PinnedHeaderListView library
// (za.co.immedia.pinnedheaderlistview), which no package registry serves.
// OnSectionItemSelectListener is this app's addition to it.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a {@link SectionedBaseAdapter} that keeps the header of the first visible
 * section drawn at the top; the next section's header pushes it up.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private SectionedBaseAdapter mAdapter;
	private View mHeader;
	private int mCurrentSection = -1;
	private OnSectionItemSelectListener mSectionSelectListener;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		mHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	public void setOnSectionItemSelectListener(OnSectionItemSelectListener l) {
		mSectionSelectListener = l;
	}

	/**
	 * Empty here. The library's view keeps any listener passed to setOnScrollListener and forwards
	 * both scroll callbacks to it. This stub does not override setOnScrollListener, so such a call
	 * replaces this view as the listener and stops the section tracking in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mAdapter == null || totalItemCount == 0) {
			return;
		}
		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		if (section != mCurrentSection) {
			mCurrentSection = section;
			if (mSectionSelectListener != null) {
				mSectionSelectListener.onSectionSelect(section);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || getChildCount() == 0 || mAdapter.getCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		mHeader = mAdapter.getSectionHeaderView(mAdapter.getSectionForPosition(first), mHeader, this);
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mHeader.measure(widthSpec, heightSpec);
		mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());

		// The next section's header pushes the pinned one up.
		int offset = 0;
		View next = getChildAt(1);
		if (next != null && mAdapter.isSectionHeader(first + 1) && next.getTop() < mHeader.getHeight()) {
			offset = next.getTop() - mHeader.getHeight();
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		mHeader.draw(canvas);
		canvas.restore();
	}

	/** Click listener told the section and the position inside it. */
	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) parent.getAdapter();
			int section = adapter.getSectionForPosition(rawPosition);
			int position = adapter.getPositionInSectionForPosition(rawPosition);
			if (position < 0) {
				onSectionClick(parent, view, section, id);
			} else {
				onItemClick(parent, view, section, position, id);
			}
		}
	}

	/** Told when the first visible section changes as the list scrolls. */
	public interface OnSectionItemSelectListener {
		void onSectionSelect(int index);
	}
}
