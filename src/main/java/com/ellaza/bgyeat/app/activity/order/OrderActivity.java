/*
 * Shows a checkout screen built from an OrderBean passed in the intent, lets the user choose a
 * delivery time, remarks, delivery address and invoice option, and then posts the order. onCreate
 * runs initViews before initDatas because initDatas writes into the views that initViews looks up.
 * The child screens return their results through onActivityResult, which updates expressDate, the
 * remarks text and aId. The submit button later reads these together with isFp and the invoice
 * text. When the server accepts the order, this screen opens SubmitOrderActivity with the returned
 * OrderBackBean, finishes, and clears the local cart.
 */
package com.ellaza.bgyeat.app.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.user.MyAddressActivity;
import com.ellaza.bgyeat.app.bean.AddrBean;
import com.ellaza.bgyeat.app.bean.OrderBackBean;
import com.ellaza.bgyeat.app.bean.OrderBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.database.DBManager;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算
 */
public class OrderActivity extends BaseActivity {

	public static final String KEY_ORDER = "KEY_ORDER"; 
	public static final String KEY_ACTION = "KEY_ACTION"; 
	/**
	 * leftNavBack only closes this screen for ACTION_TO_FINISH; any other value, including
	 * ACTION_TO_MAIN, reopens MainActivity on its cart tab.
	 */
	public static final int ACTION_TO_FINISH = 0; 
	public static final int ACTION_TO_MAIN = 1;
	
	private OrderBean mData;
	private TextView timeTxt, otherTxt,
					infoTxt,addressTxt,totalPriceTxt;
	private EditText fpInfoEt;
	private ImageView fpImg;
	private View fpBtn;
	/**
	 * Starts false, is flipped by fpBtn, and is sent to the server as 1 or 0.
	 */
	private boolean isFp;
	private int action;
	private LoadingDialog mLoadingDialog;
	private LinearLayout sellerContainer;
	/**
	 * Stays null until the time screen returns a pick, and the submit button refuses to send while
	 * it is null.
	 */
	private String expressDate;
	/**
	 * Starts as the address id carried in the order and is replaced when another address is
	 * picked.
	 */
	private int aId;
	
	/**
	 * The request codes tell onActivityResult which child screen is answering.
	 */
	public static final int REQ_TIME = 0;
	public static final int REQ_OTHER = 1;
	public static final int REQ_ADDRESS = 2;
	
	public static final String KEY_ORDER_REQTEXT = "REQ_Text";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initNav("订单提交");
		initViews();
		initDatas();
	}

	@Override
	protected void leftNavBack() {
		if(action == ACTION_TO_FINISH){
			finish();
		}else{
			Intent intent = AppIntent.getMainActivity(mContext);
			// With CLEAR_TOP, an existing MainActivity instance is brought back with the cart
			// action instead of another copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_CART);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void initDatas() {
		// If the extra is missing, this defaults to ACTION_TO_FINISH.
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_TO_FINISH);
		// The order extra is required, because the next lines dereference it without a check.
		mData = (OrderBean) getIntent().getSerializableExtra(KEY_ORDER);
		OrderBean.OrderInfoBean info = mData.getObj();
		aId = mData.getObj().getAid();
		// A gender of 1 shows the male title; every other value shows the female one.
		infoTxt.setText(info.getUserName() + " "+(info.getGender() == 1? "男士" : "女士")+" "+ info.getCellPhone() );
		addressTxt.setText("地址：" + info.getAddress());
		totalPriceTxt.setText("￥" + info.getTotalPrice());
		List<OrderBean.OrderSellerItemBean> sellers = mData.getItems();
		for (OrderBean.OrderSellerItemBean d : sellers) {
			addSellerItem(d);
		}
		
		// An invoice value of 0 hides the toggle, so isFp can never become true and 0 is always
		// sent.
		if(mData.getObj().getInvoice() == 0){
			fpBtn.setVisibility(View.GONE);
		}else{
			fpBtn.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		timeTxt = (TextView) findViewById(R.id.TextView_time);
		otherTxt = (TextView) findViewById(R.id.TextView_request);
		fpInfoEt = (EditText) findViewById(R.id.EditText_fpInfo);
		fpImg = (ImageView) findViewById(R.id.ImageView_fp);
		infoTxt = (TextView) findViewById(R.id.TextView_info);
		addressTxt = (TextView) findViewById(R.id.TextView_address);
		totalPriceTxt = (TextView) findViewById(R.id.TextView_sum);
		
		sellerContainer = (LinearLayout) findViewById(R.id.ContanierSellers);
		
		findViewById(R.id.Btn_defaultAddress).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMyAddressActivity(mContext);
				intent.putExtra(MyAddressActivity.KEY_ACTION, MyAddressActivity.ACTION_FOR_RESULT);
				startActivityForResult(intent, REQ_ADDRESS);
			}
		});
		
		findViewById(R.id.Btn_select_time).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getEditOrderTimeActivity(mContext);
				// The date list is cast to Serializable so it can travel as an extra, and the
				// chosen date comes back under REQ_TIME.
				intent.putExtra("KEY_TIMES", (Serializable) mData.getDates());
				startActivityForResult(intent, REQ_TIME);
			}
		});
		
		findViewById(R.id.Btn_select_other).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getEditOrderOtherActivity(mContext);
				// The current remarks are passed along so the editor opens with them.
				intent.putExtra(KEY_ORDER_REQTEXT, otherTxt.getText());
				startActivityForResult(intent, REQ_OTHER);
			}
		});
		
		fpBtn = findViewById(R.id.Btn_select_fp);
		fpBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flipping the flag, the icon and the invoice container together keeps all three
				// in step.
				isFp = !isFp;
				fpImg.setImageResource(isFp ? R.drawable.fp_sel:R.drawable.fp_unsel);
				AnimationUtil.toggleView(findViewById(R.id.ContanierFp), isFp);
			}
		});

		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The invoice header is read and sent even when isFp is false, and the flag
				// travels alongside it.
				String head = fpInfoEt.getText().toString();
				String remarks = otherTxt.getText().toString();
				// Only the delivery time is required here; the remarks and invoice header may be
				// empty strings.
				if(expressDate == null){
					Toast.makeText(mContext, "请选择送餐时间！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {
					// Builds pitems as one object per seller with sid, freight and a plist of
					// {num, price, pid}. For example, one seller with two products yields
					// [{"sid":..,"freight":..,"plist":[{..},{..}]}].
					JSONArray json = new JSONArray();
						for (OrderBean.OrderSellerItemBean s : mData.getItems()) {
							JSONObject so = new JSONObject();
							so.put("sid", s.getSid());
							so.put("freight", s.getFreight());
						
							JSONArray pArr = new JSONArray();
							for (OrderBean.SellerProductItemBean p : s.getPlist()) {
								JSONObject po = new JSONObject();
								po.put("num", p.getNum());
								po.put("price", p.getPrice());
								po.put("pid", p.getPid());
								pArr.put(po);
							}
							so.put("plist", pArr);
							
							json.put(so);
						}
					
					submitOrder(remarks, head, json.toString());
				} catch (Exception e) {
				}
				
				
			}		
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch also requires RESULT_OK, so a cancelled child screen leaves the previous
		// values in place and data is never read.
		if(requestCode == REQ_TIME && resultCode == RESULT_OK){
			expressDate = data.getStringExtra("REQ_TIME");
			timeTxt.setText(expressDate);
		}else if(requestCode == REQ_OTHER && resultCode == RESULT_OK){
			String other = data.getStringExtra("KEY_YQ");
			otherTxt.setText(other);
		}else if(requestCode == REQ_ADDRESS && resultCode == RESULT_OK){
			// A picked address replaces the shown contact and aId only; the sellers and the total
			// price stay unchanged.
			AddrBean d = (AddrBean) data.getSerializableExtra("KEY_DATA");
			infoTxt.setText(d.getUserName() + " "+(d.getGender() == 1? "先生" : "女士")+" "+ d.getCellPhone() );
			addressTxt.setText("地址：" + d.getAddress());
			aId = d.getAid();
		}
	}

	/**
	 * Inflates one seller row, fills in its name and freight, nests a product row for each item,
	 * and appends the row to sellerContainer.
	 */
	private void addSellerItem(OrderBean.OrderSellerItemBean d){
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_order_seller_item, null);
		TextView snameTxt = (TextView) v.findViewById(R.id.TextView_item_sname);
		snameTxt.setText(d.getSname());
		
		TextView freightTxt = (TextView) v.findViewById(R.id.TextView_item_freight);
		freightTxt.setText("￥"+d.getFreight());
		
		LinearLayout productsContanier = (LinearLayout) v.findViewById(R.id.ContainerProducts);
		
		List<OrderBean.SellerProductItemBean> data  = d.getPlist();
		for (OrderBean.SellerProductItemBean pd : data) {
			addProductItem(productsContanier, pd);
		}
		
		sellerContainer.addView(v);
	}
	
	private void addProductItem(LinearLayout contanier,OrderBean.SellerProductItemBean d){
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_order_product_item, null);
	
		TextView tiTxt = (TextView) v.findViewById(R.id.TextView_item_ti);
		
		
		TextView numTxt = (TextView) v.findViewById(R.id.TextView_item_num);
		
		TextView fpriTxt = (TextView) v.findViewById(R.id.TextView_item_fpri);
		fpriTxt.setTextColor(Color.parseColor("#f56177"));
		
		tiTxt.setText(d.getTitle());
		// The line total is the unit price parsed by TextUtil.toFloat (with 0 as its fallback
		// argument) times the quantity. For example, "12.5" with a quantity of 2 shows ￥25.0.
		float price = TextUtil.toFloat(d.getPrice(), 0) * d.getNum();
		numTxt.setText("x" + d.getNum());
		fpriTxt.setText("￥" + price);
		
		contanier.addView(v);
	}
	
	private void submitOrder(String remarks,String invoiceHead,String pitems){
		// The dialog is shown before the request and handed to the callback along with it.
		mLoadingDialog.show();
		
		AsyncHttpClientUtil.getInstance(mContext).submitOrder(aId, expressDate, remarks,isFp ? 1 : 0, invoiceHead, pitems, new DefaultAsyncCallback(mContext,mLoadingDialog){
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json = new JSONObject(s);
					// Only CODE_SUCCESS moves on; any other code shows the server's msg and keeps
					// the user on this screen.
					if(json.getInt("code") == AppCode.CODE_SUCCESS){
						String data = json.getString("data");
						OrderBackBean orderBack = new Gson().fromJson(data, OrderBackBean.class);
						Intent intent = AppIntent.getSubmitOrderActivity(mContext);
						intent.putExtra(SubmitOrderActivity.KEY_ORDERBACK, orderBack);
						startActivity(intent);
						finish();
						
						// The cart is cleared only after the server accepts the order, so a
						// rejected submit keeps the cart contents.
						DBManager.getInstance(mContext).getCartHandler().clearCart();
					}else{
						Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			};
		});
	}
	
}
