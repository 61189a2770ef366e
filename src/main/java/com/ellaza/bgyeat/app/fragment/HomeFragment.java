/*
 * Builds the home screen for the city in MyApp.cid by firing four independent requests: focus ads,
 * static ads, categories and one page of sellers. Each result is parsed with Gson and pushed into
 * HomeAdapter, and taps in the adapter are routed to seller, product, web or location activities.
 * The fields pgnm and state are shared between the list's refresh and load-more callbacks and the
 * seller response handler. state is set before a seller request is sent and read when its response
 * arrives. Only the seller request, on success or failure, calls onComplete to end the list's
 * refresh or load.
 */
package com.ellaza.bgyeat.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.adapter.HomeAdapter;
import com.ellaza.bgyeat.app.bean.AdBean;
import com.ellaza.bgyeat.app.bean.CateBean;
import com.ellaza.bgyeat.app.bean.CityBean;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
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
 * 主页面
 */
public class HomeFragment extends BaseFragment {
	private XListView xlistview;
	private HomeAdapter mAdapter;
	/**
	 * The same list instance is handed to HomeAdapter and is only cleared and appended in place,
	 * never reassigned, so the adapter sees changes after notifyDataSetChanged.
	 */
	public List<SellerBean> mData;

	private List<AdBean> mFocusAdData;// 焦点广告数据

	private List<AdBean> mStaticAdData;// 广告数据

	private List<CateBean> mCateData;// 分类数据

	/**
	 * Index of the last seller page loaded, starting at 0; only a successful load-more response
	 * advances it.
	 */
	private int pgnm;// 页码
	/**
	 * Tells doSellerListRes whether to replace the list or append to it, and is passed to
	 * onComplete.
	 */
	private int state;// 加载状态,0初始状态.1:刷新，2:加载

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_home, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(true, "好味到家");
		initViews();
		initDatas();
	}

	@Override
	public void onResume() {
		super.onResume();
		CityBean.CityLocationBean bean = SharedPreferencesUtil.getCity(mContext);
		TextView cityTxt = (TextView) findViewById(R.id.cityTxt);
		if (bean.getTitle() == null) {
			cityTxt.setText("选择城市▼");
		} else {
			cityTxt.setText(bean.getTitle() + "▼");
		}
	}

	@Override
	protected void initDatas() {
		firstLoad();
	}

	@Override
	protected void initViews() {
		xlistview = (XListView) getView().findViewById(R.id.xlistview);
		// Load-more stays off until a seller response returns a full page.
		xlistview.setPullLoadEnable(false);

		mData = new ArrayList<SellerBean>();
		mAdapter = new HomeAdapter(getActivity(), mData);
		xlistview.setAdapter(mAdapter);

		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A pull-to-refresh resets to page 0 and reloads all four sections, not just the
				// sellers.
				pgnm = 0;
				state = AppConfig.ON_REFRESH;
				loadFocusAd();
				loadStaticAd();
				loadCate();
				loadSeller(pgnm);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				// pgnm is not bumped here, only in doSellerListRes on success, so a failed
				// load-more asks for the same page again; e.g. with pgnm 0, page 1 is requested
				// and pgnm becomes 1 only after it succeeds.
				loadSeller(pgnm + 1);
			}
		});

		mAdapter.setOnHomeListener(new HomeAdapter.OnHomeListener() {

			@Override
			public void onCate(CateBean d) {
				// An isMore of 0 opens the seller list filtered by this category's tid; any other
				// value opens it with no category extra.
				if (d.getIsMore() == 0) {
					Intent intent = AppIntent.getSellerListActivity(mContext);
					intent.putExtra("KEY_CATE_ID", d.getTid());
					startActivity(intent);
				} else {
					Intent intent = AppIntent.getSellerListActivity(mContext);
					startActivity(intent);
				}
			}

			@Override
			public void onAd(AdBean d) {
				// Type 1 opens the seller's product list by sid; every other type opens the ad's
				// link in the in-app web page.
				if (d.getType() == 1) {
					Intent intent = AppIntent.getProductListActivity(mContext);
					intent.putExtra("KEY_SID", d.getSid());
					startActivity(intent);
				} else {
					Intent intent = AppIntent.getInnerWebActivity(mContext);
					intent.putExtra("KEY_TITLE", "商家详情");
					intent.putExtra("KEY_URL", d.getLink());
					startActivity(intent);
				}
			}

			@Override
			public void onFocusAd(AdBean d) {
				if (d.getType() == 1) {
					Intent intent = AppIntent.getProductListActivity(mContext);
					intent.putExtra("KEY_SID", d.getSid());
					startActivity(intent);
				} else {
					Intent intent = AppIntent.getInnerWebActivity(mContext);
					intent.putExtra("KEY_TITLE", "商家详情");
					intent.putExtra("KEY_URL", d.getLink());
					startActivity(intent);
				}
			}
			
			@Override
			public void onSellerItem(SellerBean d) {
				Intent intent = AppIntent.getProductListActivity(mContext);
				intent.putExtra("KEY_SID", d.getSid());
				startActivity(intent);			
			}
		});

		findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AppIntent.getLocationActivity(mContext);
				startActivity(intent);
			}
		});

	}

	public void firstLoad() {
		pgnm = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		xlistview.fisrtRefresh();

		// The four requests are not chained, so their callbacks may arrive in any order; each
		// updates only its own section of the adapter.
		loadFocusAd();
		loadStaticAd();
		loadCate();
		loadSeller(pgnm);
	}

	// 加载焦点广告
	private void loadFocusAd() {
		AsyncHttpClientUtil.getInstance(mContext).loadAds(MyApp.cid, 1, 0, new DefaultAsyncCallback(getActivity()) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doFocusAdRes(s);
			}
		});
	}

	private void doFocusAdRes(String s) {
		try {
			JSONObject response = new JSONObject(s);
			// A non-success code is ignored, leaving the adapter's previous ads in place.
			if (response.getInt("code") == AppCode.CODE_SUCCESS) {
				// The "data" field is read as a string and parsed again as JSON before its "items"
				// array is taken for Gson.
				String data = new JSONObject(response.getString("data")).getString("items");
				Type type = new TypeToken<List<AdBean>>() {
				}.getType();
				mFocusAdData = new Gson().fromJson(data, type);
				mAdapter.updateFocusAds(mFocusAdData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加载分类数据
	private void loadCate() {
		AsyncHttpClientUtil.getInstance(mContext).loadCates(MyApp.cid, 1, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject response = new JSONObject(s);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						String data = new JSONObject(response.getString("data")).getString("items");
						Type type = new TypeToken<List<CateBean>>() {
						}.getType();
						mCateData = new Gson().fromJson(data, type);
						mAdapter.updateCate(mCateData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 加载广告
	private void loadStaticAd() {
		AsyncHttpClientUtil.getInstance(mContext).loadAds(MyApp.cid, 2, 0, new DefaultAsyncCallback(getActivity()) {
			@Override
			public void onSuccess(String s) {
				doStaticAdRes(s);
			}
		});
	}

	private void doStaticAdRes(String s) {
		try {
			JSONObject response = new JSONObject(s);
			if (response.getInt("code") == AppCode.CODE_SUCCESS) {
				String data = new JSONObject(response.getString("data")).getString("items");
				Type type = new TypeToken<List<AdBean>>() {
				}.getType();
				// Replaces the static ad list wholesale; no merging with earlier results.
				mStaticAdData = new Gson().fromJson(data, type);
				mAdapter.updateStaticAds(mStaticAdData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加载商家列表
	private void loadSeller(int pgnm) {
		AsyncHttpClientUtil.getInstance(mContext).loadSellers(MyApp.cid, 1, 0, 0, 0, pgnm, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				doSellerListRes(s);
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				try {
					// Pauses for one second on the thread that calls sendStartMessage, after the
					// base start handling has run.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String s) {
				// A failed request still ends the refresh or load-more indicator, using the state
				// set when the request was sent.
				onComplete(xlistview, state);
			}
		});
	}

	private void doSellerListRes(String s) {
		try {
			JSONObject response = new JSONObject(s);
			if (response.getInt("code") == AppCode.CODE_SUCCESS) {
				JSONObject dataRes = new JSONObject(response.getString("data"));
				int pgsize = dataRes.getInt("pageSize");
				String data = dataRes.getString("items");
				Type type = new TypeToken<List<SellerBean>>() {
				}.getType();
				List<SellerBean> temp = new Gson().fromJson(data, type);
				// Load-more appends and advances the page; a first load or refresh clears the old
				// sellers first.
				if (state == AppConfig.ON_LOAD) {
					pgnm++;
				} else {
					mData.clear();
				}
				mData.addAll(temp);
				mAdapter.notifyDataSetChanged();

				// A full page suggests more may follow; e.g. with pageSize 10, a result of 10
				// items enables load-more and a result of 7 disables it.
				if (temp.size() >= pgsize) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {
				// On a server error the server's message is shown and the list is left unchanged.
				Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// Runs for success, server error and JSON failure alike, so the list never stays stuck
			// refreshing.
			onComplete(xlistview, state);
		}
	}

}
