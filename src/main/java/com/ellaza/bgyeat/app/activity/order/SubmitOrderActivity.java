/*
 * Shows the order the server just accepted (item, freight, count, total and delivery contact) and
 * lets the user pay online through the Alipay SDK or pick the other option, which reports to the
 * server through payOrder. The two choice buttons only set isOnlienPay and swap the selection
 * icons, and the submit button reads that flag. The online path signs an order string with
 * ZFBUtil, runs PayTask on a worker thread and passes the result string to mHandler, which shows a
 * toast. The other path, on success, returns to the order list.
 */
package com.ellaza.bgyeat.app.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.bean.OrderBackBean;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.pay.PayResult;
import com.ellaza.bgyeat.app.pay.ZFBUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity {

	/**
	 * The extras carry the accepted order and an action that decides which order identifier is
	 * sent to payOrder.
	 */
	public static String KEY_ORDERBACK = "KEY_ORDERBACK";
	public static String KEY_ACTION = "KEY_ACTION";
	public static int ACTION_NORMAL = 0;
	public static int ACTION_AGAIN = 1;
	private OrderBackBean mData;
	private int action;
	private LoadingDialog mLoadingDialog;
	private TextView nameTxt,freightTxt,numTxt,totalPriceTxt,userNameTxt,
					cellPhoneTxt,addressTxt;
	private ImageView onlineImg,afterImg;
	/**
	 * Stays false until Btn_online is pressed, so submitting without a choice takes the non-online
	 * path.
	 */
	private boolean isOnlienPay;
	private UserBean mUserBean;
	/**
	 * Built during activity construction, so the Handler is bound to the main thread's Looper and
	 * can safely touch views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Closes the dialog that the submit button opened before payment started.
				mLoadingDialog.dismiss();
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				
				
				// Statuses are compared as strings with TextUtils.equals, so a null status falls
				// through to the failure toast. One value shows success and another shows pending
				// confirmation. No branch navigates away or contacts the server.
				if (TextUtils.equals(resultStatus, "9000")) {
					
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();         
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_order);
		
		initNav("订单提交");
		initViews();
		initDatas();
	}
	
	
	@Override
	protected void initDatas() {
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_NORMAL);
		mUserBean = SharedPreferencesUtil.getUser(mContext);
		// The order extra is required, since the next lines dereference it directly.
		mData = (OrderBackBean) getIntent().getSerializableExtra(KEY_ORDERBACK);
		
		OrderBackBean.OrderInfoBean info = mData.getObj();
		nameTxt.setText(info.getTitle());
		freightTxt.setText("￥"+ info.getFreight());
		numTxt.setText("x" + info.getNum());
		totalPriceTxt.setText("￥"+ info.getTotalPrice());
		
		userNameTxt.setText("联系人：" + mData.getAddrObj().getUserName());
		cellPhoneTxt.setText("电话：" + mData.getAddrObj().getCellPhone());
		addressTxt.setText("送货地址：" + mData.getAddrObj().getAddress());
		
		// These icons are looked up after the click listeners are registered, but clicks can only
		// arrive after onCreate, so the fields are set by then.
		onlineImg = (ImageView) findViewById(R.id.ImageView_online);
		afterImg = (ImageView) findViewById(R.id.ImageView_after);
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setMessage("loading...");
		
		nameTxt = (TextView) findViewById(R.id.TextView_name);
		freightTxt = (TextView) findViewById(R.id.TextView_freight);
		numTxt = (TextView) findViewById(R.id.TextView_num);
		totalPriceTxt = (TextView) findViewById(R.id.TextView_totalPrice);
		
		userNameTxt = (TextView) findViewById(R.id.TextView_username);
		cellPhoneTxt = (TextView) findViewById(R.id.TextView_cellPhone);
		addressTxt = (TextView) findViewById(R.id.TextView_address);
		
		findViewById(R.id.Btn_online).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onlineImg.setImageResource(R.drawable.pay_sel);
				afterImg.setImageResource(R.drawable.pay_unsel);
				isOnlienPay = true;
			}
		});
		
		findViewById(R.id.Btn_after).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				afterImg.setImageResource(R.drawable.pay_sel);
				onlineImg.setImageResource(R.drawable.pay_unsel);
				isOnlienPay = false;
			}
		});
		
		findViewById(R.id.Btn_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadingDialog.show();
				if(isOnlienPay){
					OrderBackBean.OrderAlipayBean d = mData.getAlipayObj();
					// All Alipay parameters, including the signing key, come from the server's
					// alipayObj.
					startZFBClient(d.getPartner(), d.getSeller_id(), d.getSubject(), d.getBody(), d.getTotal_fee(), d.getRsa_private());
				}else{
					submitOrder(3, 1);
				}
				
			}
		});
	}
	
	
	private void startZFBClient(String partner,String seller,String subject,String body,String price,String private_key){
		// The request is the order string, then &sign="<encoded signature>"&, then the sign type.
		// If URL encoding throws, the raw signature is used.
		String orderInfo = ZFBUtil.getOrderInfo(partner, seller, subject, body, price);
		String sign = ZFBUtil.sign(orderInfo, private_key);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ ZFBUtil.getSignType();

		// PayTask.pay blocks, so it runs off the UI thread and reports back via mHandler
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// The cast requires mContext to be an Activity, which PayTask needs in order to
				// present its UI.
				PayTask alipay = new PayTask((Activity)mContext);
				
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	private void submitOrder(int pType,int status){
		// ACTION_NORMAL sends the numeric oid as a string; any other action sends the order
		// number.
		String oid = action == ACTION_NORMAL ? String.valueOf(mData.getObj().getOid()): mData.getObj().getOrderNum();
		// The login name and password come from the user stored in SharedPreferences, which
		// initDatas reads.
		AsyncHttpClientUtil.getInstance(mContext).payOrder(pType, mUserBean.getLoginName(), mUserBean.getPassword(), oid, status, new DefaultAsyncCallback(mContext,mLoadingDialog){
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject json  = new JSONObject(s);
					// Success clears back to MyOrderActivity and closes this screen; any other
					// code leaves the user here with no message.
					if(json.getInt("code") == AppCode.CODE_SUCCESS){
						Intent intent = AppIntent.getMyOrderActivity(mContext);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
				}
			};
		});
	}

}
