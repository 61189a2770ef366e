/*
 * Builds the home screen list: four fixed rows followed by one row per seller. The fixed rows are
 * a focus-ad carousel, a four-column category grid, a one-column grid of static ads and a
 * hot-section title. The update methods refill the ad and category lists in place and call
 * notifyDataSetChanged. The inner CateAdapter and AdAdapter hold those same list objects, so they
 * see the new contents when their rows are rebuilt. Taps on any part go to the single
 * OnHomeListener, which receives the bean behind the tapped item.
 */
package com.ellaza.bgyeat.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.AdBean;
import com.ellaza.bgyeat.app.bean.CateBean;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.util.BaiduMapUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.widget.GradeView;
import com.ellaza.bgyeat.app.widget.imgrollview.ImgRollView;
import com.ellaza.bgyeat.app.widget.noscrollgridview.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<SellerBean> mData;
	private List<AdBean> mFocusAdData;
	private List<AdBean> mStaticAdData;
	private List<CateBean> mCateData;
	/**
	 * This is the number of fixed rows ahead of the sellers; seller i sits at list position i +
	 * defCount.
	 */
	private final int defCount = 4;
	private CateAdapter mCateAdapter;
	private ImgRollView mImgRollView;
	private AdAdapter adAdapter;
	private OnHomeListener mListener;
	private List<String> mFocusAdImgs;
	private DisplayImageOptions options;

	public HomeAdapter(Context context, List<SellerBean> data) {
		this.mContext = context;
		this.mData = data;
		this.mFocusAdData = new ArrayList<AdBean>();
		this.mCateData = new ArrayList<CateBean>();
		this.mStaticAdData = new ArrayList<AdBean>();
		this.mFocusAdImgs = new ArrayList<String>();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
	}

	@Override
	public int getCount() {
		// With no sellers, the list still has the four fixed rows.
		return mData.size() + defCount;
	}

	@Override
	public Object getItem(int position) {
		// Position 3 is the title row and carries no data, so it returns null. Seller rows are
		// offset by defCount, e.g. position 6 returns mData.get(2).
		return position == 0 ? mFocusAdData
				: (position == 1 ? mCateData : (position == 2 ? mStaticAdData
						: (position == 3 ? null : mData.get(position
								- defCount))));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView img;
		TextView snameTxt;
		TextView salesNumTxt;
		TextView sendUpPricesTxt;
		TextView freightTxt;
		View isFreight;
		View isInvoice;
		View isMinus;
		TextView distanceTxt;
		GradeView gradeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		if (position == 0) {// 焦点广告
			// The carousel is built once and kept, then reused for every bind of position 0 and
			// fed the current image URLs.
			if (mImgRollView == null) {
				mImgRollView = createFocusAdView();
			}
			mImgRollView.updateData(mFocusAdImgs);
			rowView = mImgRollView;
		} else if (position == 1) {// 分类
			// Both grid rows are rebuilt on each bind, and each rebuild replaces mCateAdapter or
			// adAdapter with a new adapter over the same shared list.
			rowView = createCateView();
		} else if (position == 2) {// 静态广告
			rowView = createAdView();
		} else if (position == 3) {// 热门标题
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.view_hot_indicator_item, null);
		} else {
			// Seller rows ignore convertView and inflate a fresh view and ViewHolder on every
			// bind.
			rowView = LayoutInflater.from(mContext).inflate(
					R.layout.view_seller_list_item, null);
			ViewHolder vh = new ViewHolder();
			vh.img = (ImageView) rowView.findViewById(R.id.ImageView_item_img);
			// The image width is two sixths of the screen width less getPixel(30), and its height
			// is 12/16 of that width. For example, 1080 - 90 = 990, and 990 / 6 * 2 = 330, so the
			// height is 330 * 12 / 16 = 247. The integer division is done before the multiply.
			int w = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
					.getPixel(mContext, 30)) / 6 * 2;
			int h = w * 12 / 16;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
			vh.img.setLayoutParams(lp);
			vh.snameTxt = (TextView) rowView
					.findViewById(R.id.TextView_item_sname);
			vh.salesNumTxt = (TextView) rowView
					.findViewById(R.id.TextView_item_salesNum);
			vh.sendUpPricesTxt = (TextView) rowView
					.findViewById(R.id.TextView_item_sendUpPrices);
			vh.freightTxt = (TextView) rowView
					.findViewById(R.id.TextView_item_freight);
			vh.isFreight = rowView.findViewById(R.id.ImageView_item_isFreight);
			vh.isInvoice = rowView.findViewById(R.id.ImageView_item_isInvoice);
			vh.isMinus = rowView.findViewById(R.id.ImageView_item_isMinus);
			vh.distanceTxt = (TextView) rowView
					.findViewById(R.id.TextView_item_distance);
			vh.gradeView = (GradeView) rowView
					.findViewById(R.id.GradeView_item_star);
			// This is final so the click listener below can capture this seller.
			final SellerBean d = mData.get(position - defCount);
			ImageLoader.getInstance()
					.displayImage(d.getImg(), vh.img, options);
			vh.snameTxt.setText(d.getSname());
			vh.salesNumTxt.setText("已售" + d.getSalesNum() + "份");
			vh.sendUpPricesTxt.setText("起送价￥" + d.getSendUpPrices());
			vh.freightTxt.setText("配送费￥" + d.getFreight());
			vh.distanceTxt.setText(BaiduMapUtil.getCustomDistance(d.getLongAlt(), null));
			System.out.println("--------坐标：" + d.getLongAlt());
			// Each flag shows its icon only when it equals 1; any other value hides it.
			vh.isFreight.setVisibility(d.getIsFreight() == 1 ? View.VISIBLE
					: View.GONE);
			vh.isInvoice.setVisibility(d.getIsInvoice() == 1 ? View.VISIBLE
					: View.GONE);
			vh.isMinus.setVisibility(d.getIsMinus() == 1 ? View.VISIBLE
					: View.GONE);
			vh.gradeView.setSelectCnt(d.getEvalStar());
			rowView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null)
						mListener.onSellerItem(d);
				}
			});
		}
		return rowView;
	}

	/**
	 * The list object stays the same, so the carousel's click handler always reads the latest ads.
	 */
	public void updateFocusAds(List<AdBean> ads) {
		mFocusAdData.clear();
		mFocusAdData.addAll(ads);
		mFocusAdImgs.clear();
		// mFocusAdImgs holds just the image URLs, in the same order as mFocusAdData. That way a
		// carousel index maps straight into mFocusAdData on click.
		for (AdBean ad : ads) {
			mFocusAdImgs.add(ad.getImg());
		}
		notifyDataSetChanged();
	}

	public void updateStaticAds(List<AdBean> ads) {
		mStaticAdData.clear();
		// Only the first two static ads are kept. subList is a view, but addAll copies its
		// elements into mStaticAdData, so the caller's list is not held.
		if (ads.size() > 2) {
			ads = ads.subList(0, 2);
		}
		mStaticAdData.addAll(ads);
		notifyDataSetChanged();
	}

	public void updateCate(List<CateBean> cates) {
		mCateData.clear();
		// At most eight categories are kept, which fills two rows of the four-column grid.
		if (cates.size() > 8) {
			cates = cates.subList(0, 8);
		}
		mCateData.addAll(cates);
		notifyDataSetChanged();
	}

	// **************************创建各类部件********************************//

	private ImgRollView createFocusAdView() {
		// The carousel height keeps a 150:480 ratio to the screen width; e.g. a width of 1080
		// gives 1080 * 150 / 480 = 337.
		int h = ScreenUtil.getScreenWidth(mContext) * 150 / 480;
		ImgRollView view = new ImgRollView(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, h);
		view.setLayoutParams(lp);
		view.setOnItemClickLisener(new ImgRollView.OnItemClickLisener() {
			@Override
			public void onItemClick(int position) {
				if (mListener != null) {
					// This reads mFocusAdData at click time, so it follows the latest call to
					// updateFocusAds.
					mListener.onFocusAd(mFocusAdData.get(position));
				}
			}

		});
		return view;
	}

	/**
	 * This grid is sized by its content inside the outer list; the grid index is used directly as
	 * the index into mCateData.
	 */
	private GridView createCateView() {
		NoScrollGridView gridView = new NoScrollGridView(mContext);
		int padding = ScreenUtil.getPixel(mContext, 12);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long id) {
				if (mListener != null) {
					mListener.onCate(mCateData.get(index));
				}
			}

		});
		mCateAdapter = new CateAdapter(mContext, mCateData);
		gridView.setAdapter(mCateAdapter);
		return gridView;
	}

	/**
	 * This is a single-column grid of the static ads, with vertical padding and spacing between
	 * ads; a tapped index maps straight into mStaticAdData.
	 */
	private GridView createAdView() {
		NoScrollGridView gridView = new NoScrollGridView(mContext);
		int padding = ScreenUtil.getPixel(mContext, 8);
		int interval = ScreenUtil.getPixel(mContext, 10);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp);
		gridView.setPadding(0, padding, 0, padding);
		gridView.setNumColumns(1);
		gridView.setVerticalSpacing(interval);
		// A transparent selector, so pressing an ad shows no highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long id) {
				if (mListener != null) {
					mListener.onAd(mStaticAdData.get(index));
				}
			}

		});
		adAdapter = new AdAdapter(mContext, mStaticAdData);
		gridView.setAdapter(adAdapter);
		return gridView;
	}

	/**
	 * Every callback fires only when a listener is set; taps on the title row produce no callback.
	 */
	public interface OnHomeListener {
		void onFocusAd(AdBean ad);

		void onCate(CateBean cate);

		void onAd(AdBean ad);

		void onSellerItem(SellerBean seller);
	}

	public void setOnHomeListener(OnHomeListener listener) {
		this.mListener = listener;
	}

}
