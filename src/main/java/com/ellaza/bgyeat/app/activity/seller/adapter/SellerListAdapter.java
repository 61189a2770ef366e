/*
 * Shows a list of sellers with an optional dismissible ad banner as row 0. The ad list is kept
 * inside the adapter and replaced through updateAd; the seller list is the caller's. When at least
 * one ad is held, every seller row moves down by one, so getCount and getView both apply that
 * offset. Clicks on the banner or a seller row go to the OnSellerListListener, if one is set. Each
 * row fetches its image through the shared ImageLoader.
 */
package com.ellaza.bgyeat.app.activity.seller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.AdBean;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.util.BaiduMapUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.widget.GradeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表Adapter（可带一条顶部广告）
 */
public class SellerListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Seller list passed in by the caller; the adapter only reads from it.
	 */
	private List<SellerBean> mData;
	/**
	 * Holds the ads from updateAd; only index 0 is ever shown. Whether it is empty decides whether
	 * row 0 is the banner.
	 */
	private List<AdBean> mAdData;
	/**
	 * Shared load options for every row. The loading drawable also stands in for empty URIs and
	 * failed loads, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	
	private OnSellerListListener mListener;
	
	public SellerListAdapter(Context context, List<SellerBean> data) {
		this.mContext = context;
		this.mData = data;
		mAdData = new ArrayList<AdBean>();
		
		options = new DisplayImageOptions.Builder()
    			.showImageForEmptyUri(R.drawable.image_loading)
    			.showImageOnLoading(R.drawable.image_loading)
    			.imageScaleType(ImageScaleType.EXACTLY)
    			.bitmapConfig(Bitmap.Config.RGB_565)
    			.cacheInMemory(true)
    			.showImageOnFail(R.drawable.image_loading)
    			.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
    			.build();
	}
	
	@Override
	public int getCount() {
		// One extra row for the banner when any ad is held, e.g. 5 sellers plus ads gives 6 rows.
		return mAdData.isEmpty()? mData.size():mData.size()+1;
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
		
		View view;
		// Row 0 is the banner only while ads are held; otherwise row 0 is the first seller.
		if(!mAdData.isEmpty() && position==0) {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_seller_ad_item, null);
			ImageView img = (ImageView) view.findViewById(R.id.ImageView_item_ad);
			int w = ScreenUtil.getScreenWidth(mContext);
			// Banner height is one sixth of the screen width, e.g. 1080 px wide gives 12*1080/72 =
			// 180 px.
			int h = 12*w/72;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
			img.setLayoutParams(lp);
			ImageLoader.getInstance().displayImage(mAdData.get(0).getImg(), img, options);
			
			view.findViewById(R.id.Btn_item_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops only the first ad. If more ads are queued, the next one appears as the
					// banner; once the list is empty the banner row disappears and the rows shift
					// back up.
					mAdData.remove(0);
					notifyDataSetChanged();
				}
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener != null)
						mListener.onAdClick(mAdData.get(0));
				}
			});
			
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.view_seller_list_item, null);
			
			ViewHolder vh = new ViewHolder();
			vh.img = (ImageView) view.findViewById(R.id.ImageView_item_img);
			// Integer division runs before the doubling, so the width is rounded down to a
			// multiple of 2. For example, an inner width of 990 gives 990/6 = 165, then 330.
			int w = (ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30))/6*2;
			// Keeps a 16:12 aspect ratio, e.g. a width of 330 gives 12*330/16 = 247.
			int h = 12*w/16;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(lp);
			vh.snameTxt = (TextView) view.findViewById(R.id.TextView_item_sname);
			vh.salesNumTxt = (TextView) view.findViewById(R.id.TextView_item_salesNum);
			vh.sendUpPricesTxt = (TextView) view.findViewById(R.id.TextView_item_sendUpPrices);
			vh.freightTxt = (TextView) view.findViewById(R.id.TextView_item_freight);
			vh.isFreight = view.findViewById(R.id.ImageView_item_isFreight);
			vh.isInvoice = view.findViewById(R.id.ImageView_item_isInvoice);
			vh.isMinus = view.findViewById(R.id.ImageView_item_isMinus);
			vh.distanceTxt = (TextView) view.findViewById(R.id.TextView_item_distance);
			vh.gradeView = (GradeView) view.findViewById(R.id.GradeView_item_star);
			
			// Subtracts one from the position to skip the banner row while ads are present.
			final SellerBean seller = mData.get((!mAdData.isEmpty()?(position-1):position));
			ImageLoader.getInstance().displayImage(seller.getImg(), vh.img, options);
			vh.snameTxt.setText(seller.getSname());
			vh.salesNumTxt.setText("已售"+seller.getSalesNum()+"份");
			vh.sendUpPricesTxt.setText("起送价￥"+seller.getSendUpPrices());
			vh.freightTxt.setText("配送费￥"+seller.getFreight());
			vh.distanceTxt.setText(BaiduMapUtil.getCustomDistance(seller.getLongAlt(), null));
			// The flag icons are shown only when their field equals exactly 1; any other value
			// hides them.
			vh.isFreight.setVisibility(seller.getIsFreight()==1? View.VISIBLE:View.GONE);
			vh.isInvoice.setVisibility(seller.getIsInvoice()==1? View.VISIBLE:View.GONE);
			vh.isMinus.setVisibility(seller.getIsMinus()==1? View.VISIBLE:View.GONE);
			vh.gradeView.setSelectCnt(seller.getEvalStar());
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures this row's seller as a final value so the click reports the seller
					// that was bound here.
					if(mListener != null) 
						mListener.onSellerItemClick(seller);
				}
			});
		}
		
		return view;
	}
	
	 class ViewHolder{
		public ImageView img; 
		public TextView snameTxt,salesNumTxt,sendUpPricesTxt,freightTxt, distanceTxt;
		public View isFreight, isInvoice, isMinus;
		public GradeView gradeView;
	}
	
	/**
	 * Replaces the ads and redraws. Passing null or an empty list removes the banner row.
	 */
	public void updateAd(List<AdBean> ads) {
		mAdData.clear();
		if(ads != null)
			mAdData.addAll(ads);
		
		notifyDataSetChanged();
	}
	
	public void setOnSellerListListener(OnSellerListListener listener) {
		this.mListener = listener;
	}
	
	/**
	 * Callbacks for banner and seller-row taps. Both are skipped while no listener is set.
	 */
	public interface OnSellerListListener {
		void onAdClick(AdBean ad);
		void onSellerItemClick(SellerBean seller);
	}
}
