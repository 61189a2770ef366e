/*
 * A list adapter that shows each string of mData as a row with a selection image. The row whose
 * position equals selIndex gets the selected drawable, and every other row gets the unselected
 * one. Rows are bound through a ViewHolder kept in each recycled view's tag.
 */
package com.ellaza.bgyeat.app.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;

import java.util.List;

public class EditOrderTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;
    /**
     * -1 matches no position, so no row is marked until setSelIndex is called.
     */
    private int selIndex = -1;

    public EditOrderTimeAdapter(Context mContext, List<String> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    /**
     * Only stores the index. Visible rows show the new mark only when they are bound again, for
     * example after notifyDataSetChanged.
     */
    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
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
        // The position doubles as the row id, so ids change whenever mData is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view already carries its holder in its tag, so it skips the inflate and
        // lookups and is only rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_order_time_item, null);
            holder = new ViewHolder();
            holder.nameTxt = (TextView) convertView.findViewById(R.id.TextView_item_name);
            holder.selImg = (ImageView) convertView.findViewById(R.id.ImageView_item_sel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameTxt.setText(mData.get(position));
        // The image is set on every bind, so a recycled row never keeps a mark from its earlier
        // position.
        holder.selImg.setImageResource(position == selIndex ? R.drawable.edit_select : R.drawable.edit_unselect);
        return convertView;
    }

    class ViewHolder {
        TextView nameTxt;
        ImageView selImg;
    }
}
