/*
 * Shows an array of strings as a single-choice list, drawing the row at mIndex highlighted and
 * every other row plain. setCurrentIndex moves the highlight and refreshes the list. Rows reuse
 * their inflated views through a ViewHolder stored in each view's tag.
 */
package com.ellaza.bgyeat.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;

public class SortAdapter extends BaseAdapter {

	private String[] mData;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setCurrentIndex is called. A value
	 * outside the array highlights no row.
	 */
	private int mIndex;

	public SortAdapter(Context context, String[] data) {
		this.mData = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sel_list_item, null);
			holder = new ViewHolder();
			holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
			holder.pointImg = convertView.findViewById(R.id.ImageView_point);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameTxt.setText(mData[position]);
		// Both branches set the text colour and the background, because a recycled row still
		// carries the look of the row it showed before.
		if (mIndex != position) {
			holder.nameTxt.setTextColor(Color.parseColor("#5C5C5C"));
			holder.pointImg.setBackgroundResource(R.drawable.point_btn_normal_bg);
		} else {
			holder.nameTxt.setTextColor(Color.parseColor("#F96F8C"));
			holder.pointImg.setBackgroundResource(R.drawable.point_btn_selected_bg);
		}

		return convertView;
	}

	public void setCurrentIndex(int position) {
		mIndex = position;
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView nameTxt;
		View pointImg;
	}
}
