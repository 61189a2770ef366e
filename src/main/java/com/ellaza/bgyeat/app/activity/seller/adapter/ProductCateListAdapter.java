/*
 * Binds category labels to a side list and highlights one row as selected. selIndex starts at 0,
 * so the first row is highlighted until setCurrentSelIndex is called. That setter only stores the
 * index, so the caller must call notifyDataSetChanged for the highlight to move. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.ellaza.bgyeat.app.activity.seller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.ProductBean;

import java.util.List;

public class ProductCateListAdapter extends BaseAdapter {
	private List<ProductBean> mData;
	private Context mContext;
	private int selIndex;
	public ProductCateListAdapter(Context context,List<ProductBean> data) {
		super();
		mData = data;
		mContext=context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_product_cate_item, null);
			holder=new ViewHolder();
			holder.icon=convertView.findViewById(R.id.View_item_icon);
			holder.nameTxt=(TextView)convertView.findViewById(R.id.TextView_item_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		ProductBean data=mData.get(position);
		holder.nameTxt.setText(data.getLable());
		// Both branches set the icon visibility, text color and background, because a recycled row
		// keeps whatever the last bound position left. A selIndex outside 0 to count-1 leaves
		// every row unselected.
		if (position == selIndex) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.nameTxt.setTextColor(Color.parseColor("#FA445E"));
			convertView.setBackgroundColor(Color.parseColor("#FEFEFE"));
		}else{
			holder.nameTxt.setTextColor(Color.parseColor("#696969"));
			holder.icon.setVisibility(View.INVISIBLE);
			convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		}
		return convertView;
	}
	public void setCurrentSelIndex(int selIndex) {
		this.selIndex = selIndex;
	}
	class ViewHolder{
		TextView nameTxt;
		View icon;
	}

}
