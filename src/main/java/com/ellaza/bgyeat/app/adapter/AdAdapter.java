/*
 * Feeds ad images to a list view. Each row is a view_ad_item layout whose ImageView is loaded from
 * the AdBean's img address through Universal Image Loader. Rows are recycled by keeping the
 * ImageView in the row's tag, so only new rows are inflated and searched with findViewById.
 */
package com.ellaza.bgyeat.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.AdBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 首页广告列表
 */
public class AdAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdBean> mData;
	private DisplayImageOptions options;

	public AdAdapter(Context context, List<AdBean> data) {
		mContext = context;
		mData = data;
		// One options object built here serves every row. The loading drawable shows while
		// loading, on failure and for an empty address. Images are cached in memory and on disk,
		// decoded as RGB_565 and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.showImageOnFail(R.drawable.image_loading)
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
		// The id is simply the position, since ads carry no separate row id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_ad_item, null);
			img = (ImageView) convertView.findViewById(R.id.ImageView_item_img);
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(mData.get(position).getImg(), img, options);
		return convertView;
	}

}
