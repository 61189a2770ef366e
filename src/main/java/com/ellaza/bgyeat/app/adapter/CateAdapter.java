/*
 * Binds a list of CateBean entries to square grid cells, each showing an image above a title. Cell
 * and image sizes are worked out once from the screen width in the constructor. Images load
 * through the shared ImageLoader using options built here.
 */
package com.ellaza.bgyeat.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.CateBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class CateAdapter extends BaseAdapter {

	private Context mContext;
	private List<CateBean> mData;
	private int wh;
	private int imgWh;
	private DisplayImageOptions options;

	public CateAdapter(Context context, List<CateBean> data) {
		mData = data;
		mContext = context;
		// The cell side is the screen width less ScreenUtil.getPixel(mContext, 24), split four
		// ways; e.g. a width of 1080 and an offset of 72 give (1080 - 72) / 4 = 252.
		wh = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(
				mContext, 24)) / 4;
		// The image side is the cell side less getPixel(35), e.g. 252 - 105 = 147 when that call
		// returns 105.
		imgWh = wh - ScreenUtil.getPixel(mContext, 35);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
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
		ImageView img;
		TextView titleTxt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Sizes are applied only when a cell is first inflated. Recycled cells keep them, which
		// stays correct because wh and imgWh never change after construction.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_cate_item, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView
					.findViewById(R.id.ImageView_item_img);
			vh.titleTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_title);
			// AbsListView params are used because the cell is a direct child of the grid.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(wh, wh);
			convertView.setLayoutParams(lp);
			LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(
					imgWh, imgWh);
			vh.img.setLayoutParams(imgLp);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		CateBean item = mData.get(position);
		ImageLoader.getInstance().displayImage(item.getImg(), vh.img, options);
		vh.titleTxt.setText(item.getTitle());
		return convertView;
	}

}
