/*
 * Shows an order's progress as three step images plus a context button, driven by updateData and
 * the order's status code. Status 1 offers payment: the order is re-placed on the server, and
 * SubmitOrderActivity opens with an OrderBackBean rebuilt from the current order. Status 4 offers
 * the comment screen. The last data is kept in mData for the click path, and updateData must run
 * after onActivityCreated has found the views.
 */
package com.ellaza.bgyeat.app.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.order.SubmitOrderActivity;
import com.ellaza.bgyeat.app.bean.MyOrderDetailBean;
import com.ellaza.bgyeat.app.bean.OrderBackBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.fragment.BaseFragment;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStateFragment extends BaseFragment {
	private ImageView dfhImg;
	private ImageView yfhImg;
	private ImageView yshImg;
	private TextView noTxt;
	private TextView submitBtn;

	/**
	 * The order last passed to updateData; the button listener and submitOrder read from it.
	 */
	private MyOrderDetailBean mData;
	private LoadingDialog mLoadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_state, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		dfhImg = (ImageView) findViewById(R.id.ImageView_dfh);
		yfhImg = (ImageView) findViewById(R.id.ImageView_yfh);
		yshImg = (ImageView) findViewById(R.id.ImageView_ysh);
		noTxt = (TextView) findViewById(R.id.TextView_no);
		submitBtn = (TextView) findViewById(R.id.Btn_submit);
	}

	@Override
	protected void initDatas() {

	}

	/**
	 * Resets all three images to normal on each call so a lower status keeps no earlier highlight;
	 * with null data only this reset happens.
	 */
	public void updateData(MyOrderDetailBean data) {
		mData = data;
		dfhImg.setImageResource(R.drawable.order_state_dfh_normal);
		yfhImg.setImageResource(R.drawable.order_state_yfh_normal);
		yshImg.setImageResource(R.drawable.order_state_ysh_normal);

		if (data != null) {
			int status = data.getObj().getStatus();
			// Hidden by default and shown only for status 1 (pay) and 4 (comment). Statuses 2, 3
			// and 5 light one, two and three steps, and any other value lights none.
			submitBtn.setVisibility(View.INVISIBLE);
			if (status == 1) {
				submitBtn.setVisibility(View.VISIBLE);
				submitBtn.setText("我要付款");
			} else if (status == 2) {
				dfhImg.setImageResource(R.drawable.order_state_dfh_select);
			} else if (status == 3) {
				dfhImg.setImageResource(R.drawable.order_state_dfh_select);
				yfhImg.setImageResource(R.drawable.order_state_yfh_select);
			} else if (status == 4) {
				dfhImg.setImageResource(R.drawable.order_state_dfh_select);
				yfhImg.setImageResource(R.drawable.order_state_yfh_select);
				yshImg.setImageResource(R.drawable.order_state_ysh_select);
				submitBtn.setVisibility(View.VISIBLE);
				submitBtn.setText("我要评价");
			} else if(status==5){
				dfhImg.setImageResource(R.drawable.order_state_dfh_select);
				yfhImg.setImageResource(R.drawable.order_state_yfh_select);
				yshImg.setImageResource(R.drawable.order_state_ysh_select);
			}
			noTxt.setText("订单编号：" + data.getObj().getOrderNum());

			// The listener captures this call's status and replaces any earlier listener. Status 1
			// re-orders through submitOrder, 4 or 5 opens the comment screen with the oid under
			// "KEY_ID", and other statuses do nothing.
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (status == 1) {
						if (mData != null) {
							submitOrder(mData.getObj().getOid());
						}
					}
					else if(status==4 || status==5) {
						if (mData != null) {
							Intent intent = AppIntent.getPubCommentActivity(mContext);
							intent.putExtra("KEY_ID", mData.getObj().getOid());
							startActivity(intent);
						}
					}
				}
			});
		}
	}

	/**
	 * Asks the server to place the order again by oid. On CODE_SUCCESS the returned OrderBackBean
	 * gets address and order info copied from mData, then goes to SubmitOrderActivity with
	 * ACTION_AGAIN; other codes toast msg.
	 */
	private void submitOrder(int oid) {
		mLoadingDialog.show();
		// 再次购买
		AsyncHttpClientUtil.getInstance(mContext).againOrder(oid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					if (json.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = json.getString("data");
						OrderBackBean orderBack = new Gson().fromJson(data, OrderBackBean.class);

						OrderBackBean.OrderAddressBean addr = orderBack.new OrderAddressBean();
						addr.setAddress(mData.getAddrObj().getAddress());
						addr.setCellPhone(mData.getAddrObj().getCellPhone());
						addr.setGender(mData.getAddrObj().getGender());
						addr.setUserName(mData.getAddrObj().getUserName());
						orderBack.setAddrObj(addr);

						OrderBackBean.OrderInfoBean info = orderBack.new OrderInfoBean();
						info.setFreight(mData.getObj().getFreight());
						// num counts product lines, not total quantity: items with quantities 3
						// and 1 give 2.
						info.setNum(mData.getItems().size());
						info.setOid(mData.getObj().getOid());
						info.setTitle(mData.getObj().getTitle());
						info.setTotalPrice(mData.getObj().getTotalPrice());
						info.setOrderNum(mData.getObj().getOrderNum());
						orderBack.setObj(info);


						Intent intent = AppIntent.getSubmitOrderActivity(mContext);
						intent.putExtra(SubmitOrderActivity.KEY_ORDERBACK, orderBack);
						intent.putExtra(SubmitOrderActivity.KEY_ACTION, SubmitOrderActivity.ACTION_AGAIN);

						startActivity(intent);

					} else {
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		});
	}
}
