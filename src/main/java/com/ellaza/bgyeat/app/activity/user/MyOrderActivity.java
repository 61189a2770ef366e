/*
 * Shows the user's orders in a paged pull-to-refresh list and opens an order's detail on tap.
 * initDatas reads the stored user before firstLoad, because loadOrder sends that user's login name
 * and password with each page request. doRes then parses the reply into mData, replacing or
 * appending according to state. Both the navigation back button and the hardware back key return
 * to the main activity with CLEAR_TOP and the user action extra instead of simply finishing.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.activity.user.adapter.MyOrderAdapter;
import com.ellaza.bgyeat.app.bean.MyOrderBean;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
	private XListView xListView;
	private MyOrderAdapter mAdapter;
	private List<MyOrderBean> mData;
	/**
	 * state marks the kind of load in flight and decides in doRes whether to replace or append;
	 * pgnum holds the last page loaded successfully, starting at 0.
	 */
	private int state, pgnum;
	private UserBean mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initNavs();
		initViews();
		initDatas();
	}

	/**
	 * 初始化导航栏
	 */
	private void initNavs() {
		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getMainActivity(mContext);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Passes MainActivity.ACTION_USER under KEY_ACTION, the same extra the back key
				// handler below sends.
				intent.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_USER);
				startActivity(intent);
			}
		});
		((TextView) findViewById(R.id.Nav_title)).setText("我的订单");
	}
	
	@Override
	protected void initViews() {
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<MyOrderBean>();
		mAdapter = new MyOrderAdapter(mContext, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pgnum = 0;
				loadOrder(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadOrder(pgnum + 1);
			}
		});

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				int which = (int) id;
				if (which >= 0) {
					Intent intent = AppIntent.getMyOrderDetailActivity(MyOrderActivity.this);
 					// The order id travels under the literal key "KEY_ORDER_ID", which the detail
 					// screen has to read under the same string.
 					intent.putExtra("KEY_ORDER_ID",mData.get(which).getOid());
					startActivity(intent);
				}
			}
		});
		
		findViewById(R.id.Btn_buy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				// Unlike the navigation button, this sends only CLEAR_TOP and no KEY_ACTION extra.
 				Intent intent = AppIntent.getMainActivity(mContext);
 				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 				startActivity(intent);
			}
		});

	}

	@Override
	protected void initDatas() { 
		// Must run before firstLoad, since loadOrder dereferences mUser for the login name and
		// password.
		mUser = SharedPreferencesUtil.getUser(mContext);
		firstLoad();
	}
	/** 首次加载 */
	private void firstLoad() {
		state = AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();
		pgnum = 0;
		loadOrder(pgnum);
	}

	/**
	 * 加载订单列表
	 * @param page
	 */
	private void loadOrder(int page) {
		AsyncHttpClientUtil.getInstance(mContext).loadOrders(
				mUser.getLoginName(),
				mUser.getPassword(), page, new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						doRes(s);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
								mData.isEmpty());
					}

					@Override
					public void onFail(int code, String s) {
						super.onFail(code, s);
						onComplete(xListView, state);
						AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty),
								mData.isEmpty());
					}

					@Override
					public void sendStartMessage() {
						super.sendStartMessage();
						// Only the first load waits one second in this start hook.
						if (state == AppConfig.ON_FIRST_REFRESH) {
							try {
								Thread.sleep(1000L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void doRes(String s) {
		try {

			JSONObject response= new JSONObject(s);
			
			if(response.getInt("code")==AppCode.CODE_SUCCESS){
				// data is read as a string and parsed again into a JSONObject before items is
				// taken from it.
				String items = new JSONObject(response.getString("data")).getString("items");
				Type typeOfT = new TypeToken<List<MyOrderBean>>() {}.getType();
				List<MyOrderBean> orders = new Gson().fromJson(items, typeOfT);

				// Load-more appends and advances pgnum only on success, so a failed load-more
				// requests the same next page on the next pull.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				} else {
					pgnum++;
				}
 				mData.addAll(orders);
 				mAdapter.notifyDataSetChanged();
				
				// Load-more stays enabled only when exactly 20 orders arrive: a reply of 20 allows
				// another pull, while a reply of 12 ends paging.
				if(orders.size()==20){
					// 设置是否可以上拉刷新
					xListView.setPullLoadEnable(true);
				}else{
					xListView.setPullLoadEnable(false);
				}
			}else{
				// A non-success code shows the server's msg and leaves the current list untouched.
				Toast.makeText(this, response.getString("msg"), Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
		} finally {
			// Runs for every reply reaching doRes, including JSON parse failures, which are
			// otherwise ignored.
			onComplete(xListView, state);
		}
	}
	
	
	  @Override 
	  public boolean onKeyDown(int keyCode, KeyEvent event) { 
	        // Handles the back key on press-down by going to the main activity, and returns true
	        // so the default back handling does not run.
	        if (keyCode ==
	    	  KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) { 	
					Intent intent =  AppIntent.getMainActivity(mContext);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_USER);
					startActivity(intent);
					return true;
			} 
	          return super.onKeyDown(keyCode, event); 
	  } 

}
