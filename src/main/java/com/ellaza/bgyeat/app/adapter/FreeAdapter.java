/*
 * Shows a fixed array of strings as a single-choice list, marking the row at mIndex.
 * setCurrentIndex moves the mark and redraws.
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

public class FreeAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] mData;
	/**
	 * This defaults to 0, so the first row is marked until setCurrentIndex is called; an index
	 * outside the array marks no row.
	 */
	private int mIndex;
	
	public FreeAdapter(Context context,String[]data){
		mData=data;
		mContext=context;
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
	
	class ViewHolder{
		TextView nameTxt;
		View pointImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_sel_list_item, null);
			vh=new ViewHolder();
			vh.nameTxt=(TextView) convertView.findViewById(R.id.TextView_item_name);
			vh.pointImg=convertView.findViewById(R.id.ImageView_point);
			convertView.setTag(vh);
		} else {
			vh=(ViewHolder) convertView.getTag();
		}
		vh.nameTxt.setText(mData[position]);
		// The match is by position, not by text, so duplicate strings are still told apart, and
		// both branches restyle recycled rows fully.
		if(mIndex!=position){
			vh.nameTxt.setTextColor(Color.parseColor("#5C5C5C"));
			vh.pointImg.setBackgroundResource(R.drawable.point_btn_normal_bg);
		}else {
			vh.nameTxt.setTextColor(Color.parseColor("#F96F8C"));
			vh.pointImg.setBackgroundResource(R.drawable.point_btn_selected_bg);
		}
		return convertView;
	}

	public void setCurrentIndex(int index) {
		mIndex=index;
		notifyDataSetChanged();
	}

}
