/*
 * Fills favourite-shop rows with a logo, name, sales count, minimum order price, delivery fee,
 * feature icons and star rating. Logos load asynchronously through Universal Image Loader, using
 * one options object built in the constructor. The adapter-wide isDel flag switches every row into
 * a selection mode. In that mode each row shows a delete marker, drawn selected or unselected from
 * that SellerBean's own isDel. setDel only stores the flag, so rows change only after the list is
 * redrawn.
 */
package com.ellaza.bgyeat.app.activity.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.widget.GradeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {
	
	private Context							mContext;
	private List<SellerBean>				mData;
	private boolean							isDel;
	/**
	 * Built once and shared by all rows. It shows the same placeholder while loading and for empty
	 * or failed URIs, caches in memory and on disk, decodes RGB_565 at two bytes per pixel, and
	 * fades in over 300 ms.
	 */
	private DisplayImageOptions				options;
	
	public MyFavoriteAdapter(Context context,List<SellerBean> data) {
		mContext = context;
		mData = data;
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
			view = LayoutInflater.from(mContext).inflate(R.layout.view_favorite_list_item, null);
			vh = new ViewHolder();
			vh.delImg = (ImageView) view.findViewById(R.id.ImageView_item_del);
			vh.img = (ImageView) view.findViewById(R.id.ImageView_item_img);
			// Screen width minus 30 dp, cut into sixths, and two sixths are taken; the division
			// happens first. For example a 1080 px screen with 30 dp = 90 px gives 990 / 6 * 2 =
			// 330, and height 330 * 12 / 16 = 247.
			int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6 *2;
			int h = w * 12 / 16;
			// The size is set only when a row is first inflated; recycled rows keep it, which
			// holds as long as the screen width does not change.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(lp);
			vh.snameTxt = (TextView) view.findViewById(R.id.TextView_item_sname);
			vh.salesNumTxt = (TextView) view.findViewById(R.id.TextView_item_salesNum);
			vh.sendUpPricesTxt = (TextView) view.findViewById(R.id.TextView_item_sendUpPrices);
			vh.freightTxt = (TextView) view.findViewById(R.id.TextView_item_freight);
			vh.isFreight = view.findViewById(R.id.ImageView_item_isFreight);
			vh.isInvoice = view.findViewById(R.id.ImageView_item_isInvoice);
			vh.isMinus = view.findViewById(R.id.ImageView_item_isMinus);
			vh.gradeView = (GradeView) view.findViewById(R.id.GradeView_item_star);
			
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		SellerBean d = mData.get(i);
		
		ImageLoader.getInstance().displayImage(d.getLogo(), vh.img,options);
		vh.snameTxt.setText(d.getSname());
		vh.salesNumTxt.setText("已售"+d.getSalesNum()+"份");
		vh.sendUpPricesTxt.setText("起送价￥"+d.getSendUpPrices());
		vh.freightTxt.setText("配送费￥"+d.getFreight());
		
		// Each feature icon shows only when its flag is exactly 1; any other value hides it.
		vh.isFreight.setVisibility(d.getIsFreight() == 1 ? View.VISIBLE : View.GONE);
		vh.isInvoice.setVisibility(d.getIsInvoice() == 1 ? View.VISIBLE : View.GONE);
		vh.isMinus.setVisibility(d.getIsMinus() == 1 ? View.VISIBLE : View.GONE);
		
		vh.gradeView.setSelectCnt(d.getEvalStar());
		
		// Both branches set the visibility, so a recycled row never keeps the marker state of the
		// row it showed before.
		if(isDel){
			vh.delImg.setVisibility(View.VISIBLE);
			vh.delImg.setImageResource(d.isDel() ? R.drawable.del_sel : R.drawable.del_unsel );
		}else{
			vh.delImg.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	class ViewHolder{
		
		ImageView				img;
		TextView				snameTxt;
		TextView				salesNumTxt;
		TextView				sendUpPricesTxt;
		TextView				freightTxt;
		View					isFreight;
		View					isInvoice;
		View					isMinus;
		GradeView				gradeView;
		ImageView				delImg;
	}

	public boolean isDel() {
		return isDel;
	}

	/**
	 * Only stores the flag; visible rows change after the list is redrawn.
	 */
	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

}
