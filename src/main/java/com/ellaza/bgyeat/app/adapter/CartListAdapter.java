/*
 * Feeds a pinned-header sectioned list with cart contents grouped by seller. Each GroupCartBean in
 * mData is one section, with the seller name as its header, and each CartItemBean in that group's
 * items list is one row. A row shows the item's image, title, price and quantity. Its plus and
 * minus buttons change the item's count in place, redraw the whole list through
 * notifyDataSetChanged, and then tell the registered OnCartItemClickListener. The adapter keeps
 * the caller's list by reference, so the caller's later changes to it show on the next redraw.
 */
package com.ellaza.bgyeat.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.CartItemBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class CartListAdapter extends SectionedBaseAdapter {

	private Context mContext;
	/**
	 * Section s maps to mData.get(s), and row (s, p) maps to mData.get(s).getItems().get(p).
	 */
	private List<GroupCartBean> mData;
	private OnCartItemClickListener mListener;
	private DisplayImageOptions options;

	public CartListAdapter(Context context, List<GroupCartBean> data) {
		this.mData = data;
		this.mContext = context;
		// These options are built once and shared by every row: a loading placeholder is used
		// while loading, for empty URIs and on failure, bitmaps are RGB_565 and cached in memory
		// and on disk, and images fade in over 300 ms.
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
	public Object getItem(int section, int position) {
		return mData.get(section).getItems().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is only the row's position inside its section, so rows in different sections
		// share ids.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mData.size();
	}

	@Override
	public int getCountForSection(int section) {
		return mData.get(section).getItems().size();
	}

	class ViewHolder {
		ImageView img;
		TextView titleTxt;
		TextView priceTxt;
		TextView numTxt;
		View addBtn;
		View minusBtn;
	}

	@Override
	public View getItemView(final int section, final int position,
			View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Row views are inflated and their child views looked up only when the list offers no
		// recycled view; otherwise the ViewHolder kept in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_cart_list_item, null);
			vh = new ViewHolder();
			vh.img = (ImageView) convertView
					.findViewById(R.id.ImageView_item_img);
			// The image is a square one fifth of the screen width, e.g. a width of 1080 gives 216
			// x 216.
			int wh = ScreenUtil.getScreenWidth(mContext) / 5;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wh, wh);
			vh.img.setLayoutParams(lp);
			vh.titleTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_title);
			vh.priceTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_price);
			vh.numTxt = (TextView) convertView
					.findViewById(R.id.TextView_item_num);
			vh.addBtn = convertView.findViewById(R.id.ImageView_item_add);
			vh.minusBtn = convertView.findViewById(R.id.ImageView_item_minus);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CartItemBean item = mData.get(section).getItems().get(position);
		ImageLoader.getInstance().displayImage(item.getImg(), vh.img, options);

		vh.titleTxt.setText(item.getTitle());
		vh.priceTxt.setText("￥" + item.getPrice());
		// At a count of zero both the minus button and the count are hidden, so such a row offers
		// only the plus button.
		vh.minusBtn.setVisibility(item.getNum() == 0 ? View.GONE : View.VISIBLE);
		vh.numTxt.setVisibility(item.getNum() == 0 ? View.GONE : View.VISIBLE);
		vh.numTxt.setText(String.valueOf(item.getNum()));
		// Listeners are set again on every bind, because a recycled row would otherwise keep a
		// listener that captured an earlier item, section and position.
		vh.minusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is changed on the shared bean before the redraw, so the rebound rows
				// show the new value; the listener is told afterwards and receives that same bean.
				item.setNum(item.getNum() - 1);
				notifyDataSetChanged();
				if (mListener != null)
					mListener.onMinus(section, position, item);
			}
		});
		vh.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setNum(item.getNum() + 1);
				notifyDataSetChanged();
				if (mListener != null)
					mListener.onAdd(section, position, item);
			}
		});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// Headers are plain TextViews built in code; a recycled header keeps its styling and only
		// gets new text.
		if (convertView == null) {
			TextView tv = new TextView(mContext);
			// AbsListView params are used because the header is a child of the list.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
			int padding = ScreenUtil.getPixel(mContext, 6);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setTextColor(Color.parseColor("#6A6A6A"));
			convertView = tv;
		}
		TextView tv = (TextView) convertView;
		tv.setText(mData.get(section).getSellerName());
		return tv;
	}

	/**
	 * One section of the cart: a seller's id and name plus that seller's items. items starts as an
	 * empty list, so a new group has zero rows until it is filled. As a non-static inner class, it
	 * can only be created through a CartListAdapter instance.
	 */
	public class GroupCartBean {
		private int sellerId;
		private String sellerName;
		private List<CartItemBean> items;

		public GroupCartBean() {
			items = new ArrayList<CartItemBean>();
		}

		public int getSellerId() {
			return sellerId;
		}

		public void setSellerId(int sellerId) {
			this.sellerId = sellerId;
		}

		public String getSellerName() {
			return sellerName;
		}

		public void setSellerName(String sellerName) {
			this.sellerName = sellerName;
		}

		public List<CartItemBean> getItems() {
			return items;
		}

		public void setItems(List<CartItemBean> items) {
			this.items = items;
		}

	}

	/**
	 * Both callbacks run after the adapter has already changed the item's count and requested a
	 * redraw; section and position identify the tapped row.
	 */
	public interface OnCartItemClickListener {
		void onMinus(int section, int position, CartItemBean cartItem);

		void onAdd(int section, int position, CartItemBean cartItem);
	}

	public void setOnCartItemClickListener(OnCartItemClickListener listener) {
		this.mListener = listener;
	}
}
