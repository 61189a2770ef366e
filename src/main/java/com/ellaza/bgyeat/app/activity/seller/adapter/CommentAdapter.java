/*
 * Binds a list of CommentBean records to list rows, each showing the user name, text, date and
 * star grade. Rows are recycled: a ViewHolder caches the four child views on the row's tag the
 * first time the row is inflated, and later binds read it back from there. The list is held by
 * reference, so a caller that changes it must then call notifyDataSetChanged.
 */
package com.ellaza.bgyeat.app.activity.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.CommentBean;
import com.ellaza.bgyeat.app.widget.GradeView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommentBean> mData;

	public CommentAdapter(Context context, List<CommentBean> data) {
		mContext = context;
		mData = data;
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
		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.view_comment_item, null);
		    holder=new ViewHolder();
		    holder.nameTxt=(TextView) convertView.findViewById(R.id.TextView_item_name);
		    holder.conTxt=(TextView) convertView.findViewById(R.id.TextView_item_con);
		    holder.dtTxt=(TextView) convertView.findViewById(R.id.TextView_item_dt);
		    holder.gradeView=(GradeView) convertView.findViewById(R.id.GradeView);
		    convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Every field is set on each bind because a recycled row still shows the previous
		// comment's values.
		CommentBean con=mData.get(position);
		holder.nameTxt.setText(con.getUsername());
		holder.conTxt.setText(con.getContent());
		holder.dtTxt.setText(con.getDate());
		holder.gradeView.setSelectCnt(con.getStar());
		return convertView;
	}
	class ViewHolder{
		TextView nameTxt;
		TextView conTxt;
		TextView dtTxt;
		GradeView gradeView;
	}
}
