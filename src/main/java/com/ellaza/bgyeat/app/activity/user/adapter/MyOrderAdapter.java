/*
 * Shows one row per order with its number, total, creation time and a status badge. The badge's
 * label, border width, colours and text colour all come from the AppConfig.ORDER_STATE row at
 * status minus one. Statuses are therefore 1-based and must fall within the table, or the array
 * index throws. A new background drawable is built on every bind.
 */
package com.ellaza.bgyeat.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.MyOrderBean;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.util.DrawableUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
	
	private Context					mContext;
	private List<MyOrderBean>		mData;
	
	public MyOrderAdapter(Context context,List<MyOrderBean> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if(view == null){
			vh = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.view_my_order_item, null);
			vh.noTxt = (TextView) view.findViewById(R.id.TextView_item_no);
			vh.fpriTxt = (TextView) view.findViewById(R.id.TextView_item_fpri);
			vh.dtTxt = (TextView) view.findViewById(R.id.TextView_item_date);
			vh.stateTxt = (TextView) view.findViewById(R.id.TextView_item_state);
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		MyOrderBean d = mData.get(i);
		vh.noTxt.setText("订单号："+d.getOrderNum());
		vh.fpriTxt.setText("总金额：￥"+d.getTotalPrice());
		vh.dtTxt.setText("下单时间："+d.getCreateDate());
		
		// Status 1 reads row 0, status 2 reads row 1, and so on.
		int stateIndex = d.getStatus() - 1;
		// Columns used: 4 is the label, 0 the border width in dp, 2 and 1 are passed to
		// createShape, and 3 is the text colour.
		String state = String.valueOf(AppConfig.ORDER_STATE[stateIndex][4]);

		// Column 0 must be integer text, or parseInt throws; the dp value is then converted to
		// pixels.
		int strokeWidth = ScreenUtil.getPixel(mContext, Integer.parseInt(String.valueOf(AppConfig.ORDER_STATE[stateIndex][0])));
		int radius = ScreenUtil.getPixel(mContext, 5);
		Drawable drawable = DrawableUtil.createShape(strokeWidth, String.valueOf(AppConfig.ORDER_STATE[stateIndex][2]),String.valueOf(AppConfig.ORDER_STATE[stateIndex][1]), radius);

		vh.stateTxt.setText(state);
		vh.stateTxt.setBackgroundDrawable(drawable);
		// Column 3 must be a colour string Color.parseColor accepts, or it throws.
		vh.stateTxt.setTextColor(Color.parseColor(String.valueOf(AppConfig.ORDER_STATE[stateIndex][3])));
		
		return view;
	}
	
	class ViewHolder{
		
		TextView				noTxt;
		TextView				fpriTxt;
		TextView				dtTxt;
		TextView				stateTxt;
		
	}

}
