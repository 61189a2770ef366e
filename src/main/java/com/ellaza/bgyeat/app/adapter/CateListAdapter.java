/*
 * Shows category titles as a single-choice list, highlighting the row whose tid equals the chosen
 * category id. setCateId stores that id and redraws, so the highlight moves on the next bind.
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
import com.ellaza.bgyeat.app.bean.CateBean;

import java.util.List;

public class CateListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CateBean> mData;
	/**
	 * This defaults to 0, so until setCateId is called, any category whose tid is 0 shows as
	 * selected.
	 */
	private int selectCateId;

	public CateListAdapter(Context context, List<CateBean> data) {
		mData = data;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView nameTxt;
		View pointImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_sel_list_item, null);
			vh = new ViewHolder();
			vh.nameTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_name);
			vh.pointImg = convertView.findViewById(R.id.ImageView_point);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CateBean item = mData.get(position);
		vh.nameTxt.setText(item.getTitle());
		// Both branches set the text color and the marker background, so a recycled row never
		// keeps the previous row's highlight.
		if (item.getTid() != selectCateId) {
			vh.nameTxt.setTextColor(Color.parseColor("#5C5C5C"));
			vh.pointImg.setBackgroundResource(R.drawable.point_btn_normal_bg);
		} else {
			vh.nameTxt.setTextColor(Color.parseColor("#F96F8C"));
			vh.pointImg.setBackgroundResource(R.drawable.point_btn_selected_bg);
		}
		return convertView;
	}

	/**
	 * An id that matches no tid leaves every row unhighlighted.
	 */
	public void setCateId(int cateId) {
		selectCateId = cateId;
		notifyDataSetChanged();
	}

}
