/*
 * Shows a swipeable row of images loaded from URLs, with a row of dots marking the current page
 * and a callback that reports which page was tapped. updateData replaces the URL list, tells the
 * adapter to rebuild its pages and recreates one dot per URL. refreshIndicator recolours the dots;
 * it is called from the page-change listener set in the constructor and at the end of updateData.
 * The adapter and the dots both follow mUrls, so the list must be replaced through updateData for
 * pages and dots to stay in step.
 */
package com.ellaza.bgyeat.app.widget.imgrollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.bgyeat.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager显示图片，下面一排圆点指示当前页，点击某页回调它的位置。
 */
public class ImgRollView extends FrameLayout {

	private ViewPager mViewPager;
	private ViewGroup mIndicator;
	private List<String> mUrls = new ArrayList<String>();
	private OnItemClickLisener mListener;
	/**
	 * Each page is a bare ImageView built on demand and returned as its own key object, which is
	 * why isViewFromObject compares by identity.
	 */
	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The listener captures position per page, so a tap reports the index of the URL that
			// page was built for, or nothing if no listener is set.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(mUrls.get(position), iv);
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 数据变了就重建所有页
			return POSITION_NONE;
		}
	};

	public ImgRollView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.imgrollview, this, true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndicator = (ViewGroup) findViewById(R.id.contanierIndicator);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				refreshIndicator(position);
			}
		});
	}

	public void setOnItemClickLisener(OnItemClickLisener l) {
		mListener = l;
	}

	/** 更新图片地址，内容没变时不重建 */
	public void updateData(List<String> urls) {
		// List.equals compares element by element in order, so the same URLs in a new list skip
		// the rebuild, while the same URLs in another order count as a change.
		if (mUrls.equals(urls)) {
			return;
		}
		// A copy is kept, so later edits to the caller's list reach neither pages nor dots until
		// updateData runs again.
		mUrls = new ArrayList<String>(urls);
		mAdapter.notifyDataSetChanged();
		mIndicator.removeAllViews();
		// The dot size is 6 dp in pixels; for example, at density 2.0 each dot is 12 px square
		// with 6 px margins on each side.
		int size = (int) (6 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mUrls.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.leftMargin = lp.rightMargin = size / 2;
			mIndicator.addView(dot, lp);
		}
		// The pager's page-change listener fires only when the page changes, so the fresh dots are
		// coloured here for whatever page the pager currently holds.
		refreshIndicator(mViewPager.getCurrentItem());
	}

	private void refreshIndicator(int current) {
		// Each dot gets a new oval drawable: white for the current page, translucent white for the
		// rest. An index outside the dots, as with an empty list, leaves no dot white.
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == current ? Color.WHITE : Color.parseColor("#80FFFFFF"));
			mIndicator.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	public interface OnItemClickLisener {
		void onItemClick(int position);
	}
}
