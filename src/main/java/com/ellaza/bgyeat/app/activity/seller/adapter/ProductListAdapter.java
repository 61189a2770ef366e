/*
 * Shows products grouped into sections for a pinned-header list. Each ProductBean is one section:
 * its label becomes the header and its getList items become the rows. On each bind, a row's
 * quantity is read back from the local cart table through DBManager's CartHandler, so the
 * displayed count follows the cart. The add and minus buttons change the item's count in memory,
 * ask for a redraw and then report the change to the registered listener; a tap on the row itself
 * is reported as onItem. Images load through Universal Image Loader with one shared set of
 * options.
 */
package com.ellaza.bgyeat.app.activity.seller.adapter;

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
import com.ellaza.bgyeat.app.bean.ProductBean;
import com.ellaza.bgyeat.app.database.CartHandler;
import com.ellaza.bgyeat.app.database.DBManager;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

public class ProductListAdapter extends SectionedBaseAdapter {
	private List<ProductBean> mData;
	private Context mContext;
	private DisplayImageOptions options;
	private OnProductItemClickListener mListener;
	public ProductListAdapter(Context context,List<ProductBean> data) {
		super();
		mData = data;
		mContext=context;
		 // These options are shared by all rows. The loading drawable is shown for empty, pending
		 // and failed images. Bitmaps are decoded as RGB_565, cached in memory and on disk, and
		 // fade in over 300 ms.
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
		return mData.get(section).getList().get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is the position inside its section only, so items in different sections share
		// ids.
		return position;
	}

	@Override
	public int getSectionCount() {
		return mData.size();
	}

	@Override
	public int getCountForSection(int section) {
		List<ProductBean.ProductItemBean> list=mData.get(section).getList();
		// A section whose item list is null counts as empty instead of failing.
		return list==null?0:list.size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView,ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.view_product_list_item, null);
			holder=new ViewHolder();
			 holder.img=(ImageView)convertView.findViewById(R.id.ImageView_item_img);
			 // Thumbnails are squares one fifth of the screen width; for example, a screen 1080 px
			 // wide gives 216 by 216.
			 int width=ScreenUtil.getScreenWidth(mContext)/5;
			 LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width,width);
			 holder.img.setLayoutParams(lp);
			 holder.titleTxt=(TextView)convertView.findViewById(R.id.TextView_item_title);
			 holder.salesNumTxt=(TextView)convertView.findViewById(R.id.TextView_item_salesNum);
			 holder.priceTxt=(TextView)convertView.findViewById(R.id.TextView_item_price);
			 holder.numTxt=(TextView)convertView.findViewById(R.id.TextView_item_num);
			 holder.addBtn=convertView.findViewById(R.id.ImageView_item_add);
			 holder.minusBtn=convertView.findViewById(R.id.ImageView_item_minus);
			 convertView.setTag(holder);
		}else{
		    holder=(ViewHolder)convertView.getTag();
		}
		final ProductBean.ProductItemBean data=mData.get(section).getList().get(position);
		ImageLoader.getInstance().displayImage(data.getImgMini(), holder.img,options);
        CartHandler handler=DBManager.getInstance(mContext).getCartHandler();
        // If the cart has a row for this pid, its count overrides the item's in-memory count; with
        // no cart row, the count already on the item is kept.
        CartItemBean itemBean=handler.getCartItem(data.getPid());
        data.setNum(itemBean!=null?itemBean.getNum():data.getNum());
        holder.titleTxt.setText(data.getTitle());
        holder.salesNumTxt.setText("已售"+data.getSalesNum()+"份");
        holder.priceTxt.setText("￥"+data.getPrice());
        // A count of zero hides both the minus button and the number, leaving only the add button.
        holder.minusBtn.setVisibility(data.getNum()==0?View.GONE:View.VISIBLE);
        holder.numTxt.setVisibility(data.getNum()==0?View.GONE:View.VISIBLE);
        holder.numTxt.setText(String.valueOf(data.getNum()));
        // Listeners are set on every bind so that a recycled row's buttons act on the item now
        // shown, which is captured here with its section and position.
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// notifyDataSetChanged only schedules a rebind, which runs after onMinus returns.
				// That rebind reads the cart again, so if a cart row exists for this pid, its
				// stored count replaces the value set here.
				data.setNum(data.getNum()-1);
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onMinus(section,position,data);
				}
			}
		});
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				data.setNum(data.getNum()+1);
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.onAdd(section,position,data);
				}
			}
		});
        // A tap anywhere else on the row reports onItem with the same captured item.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItem(section,position,data);
				}
			}
		});
		return convertView;
	}
	@Override
	public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {
		 // Headers are plain TextViews built in code. The cast below relies on a header
		 // convertView being one that this method returned.
		 if (convertView == null) {
	            final TextView tv = new TextView(mContext);
	            // AbsListView.LayoutParams is used because the header is a direct child of the
	            // list.
	            tv.setLayoutParams(new  AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	            tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
	            int padding_6=ScreenUtil.getPixel(mContext, 6);
	            tv.setPadding(padding_6, padding_6, padding_6, padding_6);
	            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
	            tv.setTextColor(Color.parseColor("#6A6A6A"));
	            convertView = tv;
	        }
		((TextView)convertView).setText(mData.get(section).getLable());
		return convertView;
	}
	class ViewHolder{
		ImageView img;
		TextView  titleTxt;
		TextView salesNumTxt;
		TextView priceTxt;
		TextView numTxt;
		View addBtn,minusBtn;	
	}
	public interface OnProductItemClickListener{
		void onAdd(int section,int position,ProductBean.ProductItemBean productItem);//增加
		void onMinus(int section,int position,ProductBean.ProductItemBean productItem);//减少
		void onItem(int section,int position,ProductBean.ProductItemBean productItem);//查看某个product
	}
	public void setOnProductItemClickListener(OnProductItemClickListener listener){
		mListener=listener;
	}

}
