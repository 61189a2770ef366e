/*
 * Renders a seller's detail page as a single list row: shop name, hours or closed notice, minimum
 * order and freight prices, remarks, address, promotion rows, star rating, comment count and the
 * stored comments. Data arrives through two separate calls, updateSellerDetail and updateComments,
 * and each one triggers a redraw; either may come first. getView always inflates and fills a new
 * view through createConView instead of reusing convertView, so every redraw reflects both the
 * current SellerDetailBean and the stored comments. Taps on the address, call and comment buttons
 * go to the registered OnSellerDetailClickListener.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.CommentBean;
import com.ellaza.bgyeat.app.bean.SellerDetailBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.widget.GradeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SellerDetailAdapter extends BaseAdapter {
	private Context mContext;
	private SellerDetailBean mData;
	private DisplayImageOptions options;
	private List<CommentBean> mCommentData;
	private int commentCnt;
	private OnSellerDetailClickListener mListener;
	public SellerDetailAdapter(Context context) {
		super();
		mContext = context;
		this.mCommentData=new ArrayList<CommentBean>();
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
		// There is always exactly one row. Before updateSellerDetail, getItem returns null and the
		// row shows only the bare layout plus any comments.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return mData;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createConView();
	}
	/**
	 * The stored list is cleared and refilled, so the adapter holds its own list. commentCnt is
	 * the total shown in the header and is kept separately from comments.size(). comments must not
	 * be null, since addAll would throw.
	 */
	public void updateComments(List<CommentBean> comments,int commentCnt) {
		mCommentData.clear();
		this.commentCnt=commentCnt;
		mCommentData.addAll(comments);
		notifyDataSetChanged();
	}
	public void updateSellerDetail(SellerDetailBean data) {
	    this.mData=data;
	    notifyDataSetChanged();
	}
	private  View createConView(){
		 View v=LayoutInflater.from(mContext).inflate(R.layout.view_seller_detail, null);
		 TextView snameTxt=(TextView)v.findViewById(R.id.TextView_item_sname);
		 TextView openTxt=(TextView)v.findViewById(R.id.TextView_item_open);
		 TextView starTxt=(TextView)v.findViewById(R.id.TextView_item_star);
		 TextView sendUpPricesTxt=(TextView)v.findViewById(R.id.TextView_item_sendUpPrices);
		 TextView freightTxt=(TextView)v.findViewById(R.id.TextView_item_freight);
		 TextView remarksTxt=(TextView)v.findViewById(R.id.TextView_item_remarks);
		 TextView addressTxt=(TextView)v.findViewById(R.id.TextView_item_address);
		 // The address listener is attached even before the detail arrives. The toast always
		 // shows, but the listener receives the coordinates only once mData is set.
		 addressTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "打开地图", Toast.LENGTH_SHORT).show();
				if (mListener != null && mData != null) {
				   mListener.onAdress(mData.getLongAlt());
				   System.out.println("------------坐标："+mData.getLongAlt());
				}
			}
		});
		 View callBtn=v.findViewById(R.id.Btn_item_call);
		 TextView minusStrTxt=(TextView)v.findViewById(R.id.TextView_item_minus);
		 TextView freightStrTxt=(TextView)v.findViewById(R.id.TextView_item_freightStr);
		 TextView invoiceTxt=(TextView)v.findViewById(R.id.TextView_item_invoice);
		 TextView commentTxt=(TextView)v.findViewById(R.id.TextView_item_commentCount);
		 GradeView grade=(GradeView)v.findViewById(R.id.GradeView_item_star);
		 ImageView logo=(ImageView)v.findViewById(R.id.ImageView_item_img);
		 LinearLayout commentContanier=(LinearLayout)v.findViewById(R.id.Contanier_item_comments);
		 // The logo width is two sixths of the screen width minus a 30 margin from getPixel, and
		 // the height is 10/16 of that width. For example, with a 1080 px screen and a 90 px
		 // margin, 990/6*2 gives 330 and 330*10/16 gives 206, since both divisions truncate.
		 int width=(ScreenUtil.getScreenWidth(mContext)-ScreenUtil.getPixel(mContext, 30))/6*2;
		 int height=width*10/16;
		 LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(width, height);
		 logo.setLayoutParams(lp);
		 LinearLayout minusContanier=(LinearLayout)v.findViewById(R.id.Contanier_minus);
		 LinearLayout freightContanier=(LinearLayout)v.findViewById(R.id.Contanier_freight);
		 LinearLayout invoiceContanier=(LinearLayout)v.findViewById(R.id.Contanier_invoice);
		 LinearLayout infoContaier=(LinearLayout)v.findViewById(R.id.ContanierInfo);
		 if (mData !=null) {
		     ImageLoader.getInstance().displayImage(mData.getLogo(), logo, options);
			 snameTxt.setText(mData.getSname());
			 // Only isOpen == 1 shows the hours; any other value shows the closed text.
			 if (mData.getIsOpen() == 1) {
				 openTxt.setText("营业时间："+mData.getTime()); 
			  } else {
				 openTxt.setText("暂停营业"); 
			}
			 sendUpPricesTxt.setText("￥"+mData.getSendUpPrices());
			 freightTxt.setText("￥"+mData.getFreight());
			 callBtn.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
					 if (mListener != null) {
						mListener.onCall(mData.getTelePhone());
					}
				}
			});
			 remarksTxt.setText(mData.getRemarks()); 
			 addressTxt.setText(mData.getAddress()); 
			 // The info block is hidden only when all three flags are 0. Otherwise each flag must
			 // be exactly 1 for its own row to show; for example, isMinus 1 with the other two at
			 // 0 shows the block with just the minus row.
			 if ( mData.getIsMinus() ==0 && mData.getIsFreight() ==0 && mData.getIsInvoice() ==0) {
				infoContaier.setVisibility(View.GONE); 
			 }else{
				 infoContaier.setVisibility(View.VISIBLE);
				 if (mData.getIsMinus() == 1) {
					 minusContanier.setVisibility(View.VISIBLE);
					 minusStrTxt.setText(mData.getMinusStr());
				} else {
					 minusContanier.setVisibility(View.GONE);
				}
				 if (mData.getIsFreight() == 1) {
					 freightContanier.setVisibility(View.VISIBLE);
					 freightStrTxt.setText(mData.getFreightStr());
				} else {
					 freightContanier.setVisibility(View.GONE);
				}
				 if (mData.getIsInvoice() == 1) {
					 invoiceTxt.setText(mData.getInvoiceStr());
					 invoiceContanier.setVisibility(View.VISIBLE);
				} else {
					 invoiceContanier.setVisibility(View.GONE);
				}
			 }
			 // The count comes from updateComments, not from the size of the stored list.
			 commentTxt.setText("（共"+commentCnt+"条）");
			 starTxt.setText(" "+mData.getEvalStar()); 
			 grade.setSelectCnt(mData.getEvalStar()); 
			 View btnComment= v.findViewById(R.id.Btn_item_comments);
			 btnComment.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {
				 if (mListener != null) {
				 mListener.onComment();
				}
				 }
			});
		}
		 // One comment row is added per stored comment, in list order, with no limit.
		 commentContanier.removeAllViews();
		 for (CommentBean con: mCommentData) {
			commentContanier.addView(createCommentItem(con));
		}
		return v;
	}
	/**
	 * Builds a comment row the same way CommentAdapter binds one, but without a holder, since this
	 * view is never reused.
	 */
	private View createCommentItem(CommentBean con){
		View view=LayoutInflater.from(mContext).inflate(R.layout.view_comment_item, null);
		TextView nameTxt=(TextView)view.findViewById(R.id.TextView_item_name);
		TextView conTxt=(TextView)view.findViewById(R.id.TextView_item_con);
		TextView dtTxt=(TextView)view.findViewById(R.id.TextView_item_dt);
	    GradeView gradeView=(GradeView)view.findViewById(R.id.GradeView);
	    nameTxt.setText(con.getUsername());
		conTxt.setText(con.getContent());
		dtTxt.setText(con.getDate());
		gradeView.setSelectCnt(con.getStar());
		return view;
	}
	public void setOnSellerDetailClickListener(OnSellerDetailClickListener listener){
		mListener=listener;
	}
	public interface OnSellerDetailClickListener{
		public void onCall(String phoneNum);
		public void onComment();
		public void onAdress(String longAlt);
	}

}
