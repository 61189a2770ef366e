/*
 * Feeds a pinned-header list from a list of CityBean: each bean becomes one section, with its key
 * shown in the header and the titles of its getList() entries shown as rows. Headers and rows are
 * plain TextViews, built and styled in code on first use and then reused with only their text
 * refreshed.
 */
package com.ellaza.bgyeat.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.TextView;

import com.ellaza.bgyeat.app.bean.CityBean;
import com.ellaza.bgyeat.app.bean.CityBean.CityLocationBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class LocationAdapter extends SectionedBaseAdapter {

	private Context mContext;
	private List<CityBean> mData;

	public LocationAdapter(Context context, List<CityBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCountForSection(int section) {
		List<CityLocationBean> list = mData.get(section).getList();
		// A null list counts as zero rows, so such a section shows only its header.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int section, int position) {
		return mData.get(section).getList().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// This is the position inside the section, so rows in different sections can share an id.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mData.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Only creation and styling sit in this branch. The text is set after it on every call, so
		// a recycled header shows the current section's key.
		if (convertView == null) {
			convertView = new TextView(mContext);
			convertView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			int pixel = ScreenUtil.getPixel(mContext, 5);
			// Worked case: if getPixel returns 15, the padding is 30 left, 15 top, 0 right and 15
			// bottom.
			convertView.setPadding(pixel * 2, pixel, 0, pixel);
			convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			((TextView) convertView).setTextColor(Color.parseColor("#6A6A6A"));
		}

		((TextView) convertView).setText(mData.get(section).getKey());

		return convertView;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TextView(mContext);
			convertView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			int pixel = ScreenUtil.getPixel(mContext, 10);
			int pixel2 = ScreenUtil.getPixel(mContext, 6);
			convertView.setPadding(pixel, pixel2, 0, pixel2);
			convertView.setBackgroundResource(android.R.color.white);
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}

		((TextView) convertView).setText(mData.get(section).getList().get(position).getTitle());

		return convertView;
	}

}
