/*
 * A ListView with a pull-down header and a load-more footer. onTouchEvent grows the header as the
 * finger moves and switches it between normal, ready and loading. Releasing past mHeaderHeight
 * calls onRefresh. onScroll reaching the end, or a footer click, goes through startLoadMore, which
 * calls onLoadMore. mPullRefreshing and mPullLoading stay true, blocking repeat callbacks, until
 * the owner calls stopRefresh or stopLoadMore. Loading more needs setPullLoadEnable(true), and the
 * footer is only added by the first setAdapter.
 */
package com.ellaza.bgyeat.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部往下拉超过自身高度后松开即刷新；滑到底部或点击底部即加载更多。
 * 头部和底部都以不可选的方式加入，点击时onItemClick收到的id为-1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * The three states are shared by the header and the footer; only the header uses STATE_READY.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/** 下拉时手指移动距离与头部增高的比例 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	/**
	 * -1 marks that no gesture is being tracked; every action other than DOWN and MOVE resets it.
	 */
	private float mLastY = -1;
	/**
	 * The last scroll state is kept so onScroll loads more only while the user is scrolling, not
	 * on layout passes while idle.
	 */
	private int mScrollState = SCROLL_STATE_IDLE;

	// 头部
	private View mHeaderView;
	private View mHeaderContent;
	private View mHeaderArrow;
	private View mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * This is read from the content's layout params, so the layout must give a fixed pixel height:
	 * match_parent or wrap_content would read as a negative value.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * Set by a release past the threshold or by fisrtRefresh; cleared only by updateBack, which
	 * stopRefresh calls.
	 */
	private boolean mPullRefreshing;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private View mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Guards against adding the footer twice when setAdapter is called again.
	 */
	private boolean mIsFooterReady;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 头部内容的固定高度，拉过这个高度松开即刷新
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// ListView量不出高度为0的行，所以把头部放进一个外层行里，改的是头部在外层里的高度
		LinearLayout headerRow = new LinearLayout(context);
		// The header starts at zero height inside its row, so nothing shows until it is pulled.
		headerRow.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added in the constructor, before any adapter is set; the header row is not selectable.
		addHeaderView(headerRow, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// A footer click goes through the same flag checks as scrolling to the end.
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setHeaderState(STATE_NORMAL);
		setPullLoadEnable(false);
		// The list listens to its own scrolls; setOnScrollListener is not overridden, so a caller
		// that sets another listener replaces this one and ends scroll-triggered loading.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部要在最后一项，所以在第一次设置adapter时才加入
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE hides the content without removing it, and the flag stops touch moves from
		// growing the header.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears mPullLoading, so a load still running no longer blocks a new start.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			// Disabling only hides the footer content; mPullLoading keeps its value.
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 首次加载：直接显示正在刷新的头部 */
	public void fisrtRefresh() {
		// Opens the header at full height in the loading state without calling onRefresh; the
		// owner starts its own load and ends it with stopRefresh or updateBack.
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		setHeaderHeight(mHeaderHeight);
		setSelection(0);
	}

	/** 结束首次加载的刷新状态 */
	public void updateBack() {
		// Unlike stopRefresh, this collapses the header whether or not a refresh is running.
		mPullRefreshing = false;
		setHeaderState(STATE_NORMAL);
		setHeaderHeight(0);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			updateBack();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A MOVE can arrive with no DOWN recorded; seeding mLastY here makes its first delta zero
		// instead of a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header only changes while the list is at its top, and either it is already open,
			// so upward moves can shrink it, or the finger moves down.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Finger travel is damped: a 90 px downward move adds 90 / 1.8 = 50 px. The cast
				// truncates, and max keeps the height from going below zero.
				setHeaderHeight(Math.max(0, (int) (deltaY / OFFSET_RADIO) + getHeaderHeight()));
				if (!mPullRefreshing) {
					// While refreshing, the state is left alone so the hint stays on loading.
					setHeaderState(getHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				}
				// Keeps the header row at the top while it resizes.
				setSelection(0);
			}
			break;
		// UP, CANCEL and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// For example, with mHeaderHeight 60, a release at 75 px starts a refresh, while a
				// release at 50 px collapses the header.
				if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// 正在刷新时停在头部高度，否则收起
				if (!mPullRefreshing) {
					setHeaderHeight(0);
				} else if (getHeaderHeight() > mHeaderHeight) {
					// A refreshing header pulled past its height snaps back to it; one that is
					// refreshing but shorter is left as it is.
					setHeaderHeight(mHeaderHeight);
				}
			}
			break;
		}
		// The list's own scrolling still runs for every event.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	/**
	 * The item counts include the header and footer rows, so the end is reached when, for example,
	 * 0 + 8 >= 8. Repeated calls are stopped by the mPullLoading check in startLoadMore.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 用户滑动到底部（且没在下拉头部）时加载更多
		if (mScrollState != SCROLL_STATE_IDLE && getHeaderHeight() == 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		// This is the only place mPullLoading becomes true.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			setFooterState(STATE_LOADING);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		// Reads the header view's own height inside its row, the value setHeaderHeight changes.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		// Setting the params back is what makes the header request a new layout.
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		// In the ready state the arrow is turned 180 degrees.
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(int state) {
		// The footer shows its progress bar while loading and its hint otherwise; the hint text is
		// always the normal one.
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/** 刷新、加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
