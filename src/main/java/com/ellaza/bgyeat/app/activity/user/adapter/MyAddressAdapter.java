/*
 * Binds saved addresses to list rows and adds a swipe-left gesture that slides each row's content
 * container sideways to uncover a delete button. Taps on edit, on the row and on delete go to the
 * registered OnAddressListener and do nothing when none is set. One isDel flag is shared by all
 * rows and records that some row was left open. The next touch-down on any row clears it and calls
 * notifyDataSetChanged, so getView rebinds every row with its margins reset to closed.
 */
package com.ellaza.bgyeat.app.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.AddrBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;

import java.util.List;

public class MyAddressAdapter extends BaseAdapter {
	
	private Context				mContext;
	private List<AddrBean>		mData;
	private OnAddressListener	mListener;
	/**
	 * Width of the delete button in pixels (50 dp). It is both the drag distance needed to open a
	 * row and the offset an open row snaps to.
	 */
	private int					delBtnW;
	/**
	 * Set when a release leaves a row open; cleared by the next ACTION_DOWN on any row.
	 */
	private boolean				isDel;
	
	public MyAddressAdapter(Context context,List<AddrBean> data) {
		mContext = context;
		mData = data;
		delBtnW = ScreenUtil.getPixel(context, 50);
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
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.view_address_list_item, null);
			vh = new ViewHolder();
			vh.locationImg = (ImageView) view.findViewById(R.id.ImageView_item_location);
			vh.editBtn = (ImageView) view.findViewById(R.id.Btn_item_edit);
			vh.nameTxt = (TextView) view.findViewById(R.id.TextView_item_name);
			vh.addressTxt = (TextView) view.findViewById(R.id.TextView_item_address);
			vh.phoneTxt = (TextView) view.findViewById(R.id.TextView_item_phone);
			vh.itemContanier = view.findViewById(R.id.Container_item);
			vh.delBtn = view.findViewById(R.id.Btn_item_del);
			
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		}
		final ViewHolder nVH = vh;
		final AddrBean d = mData.get(position);
		
		vh.nameTxt.setText(d.getUserName());
		vh.addressTxt.setText(d.getAddress());
		vh.phoneTxt.setText(d.getCellPhone());
		// An isDef of 0 hides the marker; any other value shows it. INVISIBLE keeps its space so
		// the text does not shift.
		vh.locationImg.setVisibility(d.getIsDef() == 0 ? View.INVISIBLE : View.VISIBLE);
		
		vh.editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onEdit(d);
				}
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onItemClick(d);
				}
			}
		});
		
		// Margins are reset on every bind because a recycled view may still be slid open from its
		// previous row.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) nVH.itemContanier.getLayoutParams();
		lp.rightMargin = 0;
		lp.leftMargin = 0;
		nVH.itemContanier.setLayoutParams(lp);
		// Swipe left to reveal the delete button
		view.setOnTouchListener(new View.OnTouchListener() {
			
			// Pointer x from the last applied move, kept per row listener, so each move adds only
			// the distance since then.
			private float		x;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				FrameLayout.LayoutParams lp;
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						if(isDel){
							isDel = false;
							notifyDataSetChanged();
						}
						break;
						
					case MotionEvent.ACTION_MOVE:
						
						int mx = (int) (event.getX() - x);
						// Moves of 10 px or less are ignored, and x is not updated, so small moves
						// build up until they pass 10 px.
						if(mx < -10 || mx > 10){
							lp = (FrameLayout.LayoutParams) nVH.itemContanier.getLayoutParams();
							// Dragging left gives a negative mx, which grows rightMargin and
							// shrinks leftMargin by the same amount; for example mx = -30 from
							// closed gives right 30 and left -30.
							lp.rightMargin -= mx;
							lp.leftMargin += mx;
							// Clamps the content so it can never slide right past its closed
							// position.
							if(lp.leftMargin > 0 || lp.rightMargin < 0){
								lp.leftMargin = 0;
								lp.rightMargin = 0;
							}
							nVH.itemContanier.setLayoutParams(lp);
							x = event.getX();
						}
						
						break;
						
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						
						lp = (FrameLayout.LayoutParams) nVH.itemContanier.getLayoutParams();
						// A row opens only when dragged further than delBtnW, then snaps to
						// exactly delBtnW. With delBtnW = 150 px, a 200 px drag snaps to 150 and
						// sets isDel, while a 100 px drag closes.
						if(lp.rightMargin > delBtnW){
							lp.rightMargin = delBtnW;
							lp.leftMargin = -delBtnW;
							isDel = true;
						}else{
							lp.rightMargin = 0;
							lp.leftMargin = 0;
						}
						nVH.itemContanier.setLayoutParams(lp);
						break;
	
					default:
						// Any other action snaps the row the same way as a release.
						lp = (FrameLayout.LayoutParams) nVH.itemContanier.getLayoutParams();
						if(lp.rightMargin > delBtnW){
							lp.rightMargin = delBtnW;
							lp.leftMargin = -delBtnW;
							isDel = true;
						}else{
							lp.rightMargin = 0;
							lp.leftMargin = 0;
						}
						nVH.itemContanier.setLayoutParams(lp);
						break;
				}
				// Returning false leaves the event unconsumed, so the row and button click
				// listeners still fire.
				return false;
			}
		});
		
		vh.delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// Passes the position captured when this row was bound, along with its bean.
					mListener.onDel(position, d);
				}
			}
		});
		return view;
	}
	
	public void setOnAddressListener(OnAddressListener listener){
		mListener = listener;
	}
	
	/**
	 * Callbacks for the three row actions; each is skipped when no listener is registered.
	 */
	public interface OnAddressListener{
		public void onEdit(AddrBean address);
		public void onDel(int pos,AddrBean address);
		public void onItemClick(AddrBean address);
	}
	
	
	class ViewHolder{
		
		TextView		nameTxt;
		TextView		addressTxt;
		TextView		phoneTxt;
		View			delBtn;
		View			locationImg;
		View			editBtn;
		View			itemContanier;
		
	}

}
