/*
 * Displays one order's details given to updateData: a status image, the order number, total and
 * creation time, one row per product with its line total, the delivery contact and time, and the
 * freight fee. Views are looked up in onActivityCreated, so updateData must come after it;
 * initDatas does nothing.
 */
package com.ellaza.bgyeat.app.fragment.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.MyOrderDetailBean;
import com.ellaza.bgyeat.app.fragment.BaseFragment;
import com.ellaza.bgyeat.app.util.TextUtil;

import java.util.List;

public class OrderDetailFragment extends BaseFragment {
	private ImageView stateImg;
	private TextView orderInfoTxt;
	private LinearLayout orderListContanier;
	private TextView nameTxt;
	private TextView telTxt;
	private TextView addrTxt;
	private TextView dateTxt;
	private TextView expressFeeTxt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order_detail, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initViews();
	}

	@Override
	protected void initViews() {
		// Runs from onActivityCreated, after onCreateView, so getView() is set; updateData relies
		// on these fields being filled first.
		expressFeeTxt = (TextView) getView().findViewById(R.id.TextView_expressFee);
		orderListContanier = (LinearLayout) getView().findViewById(R.id.contanier_OrderList);
		stateImg = (ImageView) getView().findViewById(R.id.ImageView_order_state);
		orderInfoTxt = (TextView) getView().findViewById(R.id.TextView_order_info);

		nameTxt = (TextView) getView().findViewById(R.id.TextView_name);
		telTxt = (TextView) getView().findViewById(R.id.TextView_tel);
		addrTxt = (TextView) getView().findViewById(R.id.TextView_addr);
		dateTxt = (TextView) getView().findViewById(R.id.TextView_date);


	}

	@Override
	protected void initDatas() {

	}

	/**
	 * Null data leaves every view unchanged; otherwise obj, items and addrObj are all read, so
	 * each must be present.
	 */
	public void updateData(MyOrderDetailBean data) {
		if (data != null) {
			MyOrderDetailBean.OrderDetailBean order = data.getObj();
			int status = order.getStatus();
			// Status 6 selects the dfh image, while 7 and every other status select the yfh one.
			if (status == 6) {
				stateImg.setImageResource(R.drawable.order_state_dfh_select);
			} else if (status == 7) {
				stateImg.setImageResource(R.drawable.order_state_yfh_select);
			} else {
				stateImg.setImageResource(R.drawable.order_state_yfh_select);
			}

			// Three lines in one text view: number, total price and creation date.
			orderInfoTxt.setText("订单编号：" + order.getOrderNum() + "\n总金额：￥" + order.getTotalPrice() + "\n下单时间：" + order.getCreateDate());

			List<MyOrderDetailBean.OrderProductBean> orderPros = data.getItems();
			// Cleared first so a repeated call replaces the rows instead of appending to the old
			// ones.
			orderListContanier.removeAllViews();
			for (MyOrderDetailBean.OrderProductBean item : orderPros) {
				View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_order_product_item, null);
				TextView tiTxt = (TextView) v.findViewById(R.id.TextView_item_ti);
				TextView numTxt = (TextView) v.findViewById(R.id.TextView_item_num);
				TextView fpriTxt = (TextView) v.findViewById(R.id.TextView_item_fpri);
				fpriTxt.setTextColor(Color.parseColor("#f56177"));

				tiTxt.setText(item.getTitle());
				// Line total = unit price parsed from a string, with 0f passed as the fallback,
				// times quantity; e.g. "12.5" with 2 gives "￥25.0", since float concatenation
				// prints one decimal.
				float price = TextUtil.toFloat(item.getPrice(), 0f) * item.getNum();
				numTxt.setText("x" + item.getNum());
				fpriTxt.setText("￥" + price);

				// Each product row is added to the emptied container, one per item.
				orderListContanier.addView(v);
			}

			MyOrderDetailBean.OrderAddressBean addr = data.getAddrObj();
			nameTxt.setText(addr.getUserName());
			telTxt.setText(addr.getCellPhone());
			addrTxt.setText(addr.getAddress());
			// The date row shows the order's freight time, not the creation date already in
			// orderInfoTxt.
			dateTxt.setText(data.getObj().getFreightTime());

			expressFeeTxt.setText("￥" + data.getObj().getFreight());
		}
	}
}
