/*
 * Pages a fixed array of fragments for a ViewPager: each position maps straight to the array
 * index, and the page count is the array length.
 */
package com.ellaza.bgyeat.app.activity.order.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 订单详情页（订单状态 / 订单详情）
 */
public class MyOrderDetailAdapter extends FragmentPagerAdapter {
	private Fragment[] mData;

	public MyOrderDetailAdapter(Fragment[] data, FragmentManager fm) {
		super(fm);
		mData = data;
	}

	@Override
	public Fragment getItem(int position) {
		return mData[position];
	}

	@Override
	public int getCount() {
		return mData.length;
	}
}
