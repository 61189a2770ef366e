/*
 * Shows a pull-to-refresh seller list with an ad block and three drop-down panels (category, sort,
 * free) behind a three-tab bar with a sliding indicator. Picking a panel entry sets cateId, sort
 * or free and calls firstLoad, which clears the list and requests page 0 and the ads. loadData
 * tags each list-replacing request with loadNo so that late answers are dropped. doDataRes then
 * replaces or appends rows and turns load-more on only when a full page came back. The isShow
 * flags and preBtnIndex hold the shared panel and tab state that all click handlers read and
 * change.
 */
package com.ellaza.bgyeat.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.seller.adapter.SellerListAdapter;
import com.ellaza.bgyeat.app.adapter.CateListAdapter;
import com.ellaza.bgyeat.app.adapter.FreeAdapter;
import com.ellaza.bgyeat.app.adapter.SortAdapter;
import com.ellaza.bgyeat.app.bean.AdBean;
import com.ellaza.bgyeat.app.bean.CateBean;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends BaseFragment {
	public static final String	KEY_CATE_ID	= "KEY_CATE_ID";
	public final static String	KEY_HOT		= "KEY_HOT";
	/**
	 * Title of the extra category entry appended after the server's categories, always with tid 0.
	 */
	private static final String	KEY_ALL_CATE = "全部";
	private XListView xlistview;
	private SellerListAdapter mAdapter;
	private List<SellerBean> mData;

	/**
	 * A tab click that opens its panel first calls closeAllView, so after any tab click at most
	 * one of these flags is true.
	 */
	private boolean isShowCate = false;
	private boolean isShowSort = false;
	private boolean isShowFree = false;

	private CateListAdapter			mCateListAdapter;
	private List<CateBean>	mCateData;

	private TextView						cateTxt;
	private TextView						freeTxt;
	private TextView						sortTxt;

	private View							contanierCate;
	private View							contanierSort;
	private View							contanierFree;

	/**
	 * Filter values sent with every seller request; cateId 0 matches the appended all-categories
	 * entry, and sort and free are positions in AppConfig.SELLER_SORTS and SELLER_FREE.
	 */
	private int								cateId;
	/**
	 * Index of the last page merged into mData; doDataRes raises it only when a load-more answer
	 * is applied, so a failed load-more asks for the same page again.
	 */
	private int								pgnm;
	private int								sort;
	private int								free;
	/**
	 * One of ON_FIRST_REFRESH, ON_REFRESH or ON_LOAD; loadData copies it when sending, because it
	 * can change before the answer arrives.
	 */
	private int	state;
	// Counts the requests that replace the list; a response to one sent before the latest is dropped.
	private int	loadNo;
	private View	indicatorView;
	/**
	 * Tab whose panel was opened last; also the start slot of the indicator animation.
	 */
	private int					preBtnIndex = 0;
	private View[]	tabBtns;
	private SortAdapter		mSortAdapter;
	private FreeAdapter		mFreeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_seller_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNav(false, "热卖");
		// Order matters: initViews creates the list, adapter and containers that the panel lists
		// and initDatas use, and initDatas runs last because firstLoad needs mData and loadAllCate
		// needs mCateData.
		initViews();
		initCateListView();
		initSortListView();
		initFreeListView();
		initIndicatorView();
		initDatas();

	}

	@Override
	protected void initDatas() {
		firstLoad();
		loadAllCate();
	}

	/**
	 * 首次加载数据
	 */
	private void firstLoad() {
		// The old rows are cleared before the request so that results for the previous filter are
		// not shown while loading. loadData must run before loadAds, which reads the loadNo that
		// loadData has just raised.
		pgnm = 0;
		state = AppConfig.ON_FIRST_REFRESH;
		mData.clear();
		mAdapter.notifyDataSetChanged();
		xlistview.fisrtRefresh();
		loadData(pgnm);
		loadAds();
	}

	/**
	 * Public entry that reloads the list, ads and categories exactly as initDatas does.
	 */
	public void onUpdateData() {
		firstLoad();
		loadAllCate();
	}

	@Override
	protected void initViews() {
		AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), false);
		contanierCate = findViewById(R.id.contanierCate);
		contanierCate.setVisibility(View.GONE);
		contanierCate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowCate) {
					isShowCate = false;
					AnimationUtil.toggleView(contanierCate, isShowCate);
				}
			}
		});

		contanierSort = findViewById(R.id.contanierSort);
		contanierSort.setVisibility(View.GONE);
		contanierSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowSort) {
					isShowSort = false;
					AnimationUtil.toggleView(contanierSort, isShowSort);
				}
			}
		});
		
		contanierFree = findViewById(R.id.contanierFree);
		contanierFree.setVisibility(View.GONE);
		contanierFree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowFree) {
					isShowFree = false;
					AnimationUtil.toggleView(contanierFree, isShowFree);
				}
			}
		});

		cateTxt = (TextView) findViewById(R.id.TextView_cate);
		freeTxt = (TextView) findViewById(R.id.TextView_free);
		sortTxt = (TextView) findViewById(R.id.TextView_sort);

		xlistview = (XListView) findViewById(R.id.xlistview);
		// Load-more stays off until a response returns a full page.
		xlistview.setPullLoadEnable(false);
		mData = new ArrayList<>();
		mAdapter = new SellerListAdapter(mContext, mData);
		xlistview.setAdapter(mAdapter);
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 0 as ON_REFRESH, so its answer replaces the list;
				// unlike firstLoad the old rows stay visible until then.
				pgnm = 0;
				state = AppConfig.ON_REFRESH;
				loadData(pgnm);
				loadAds();
			}

			@Override
			public void onLoadMore() {
				// Asks for the page after pgnm without raising loadNo, so its answer is dropped if
				// a replacing request is sent meanwhile.
				state = AppConfig.ON_LOAD;
				loadData(pgnm + 1);
			}
		});
		mAdapter.setOnSellerListListener(new SellerListAdapter.OnSellerListListener() {
			
			@Override
			public void onSellerItemClick(SellerBean d) {
				Intent intent = AppIntent.getProductListActivity(mContext);
				intent.putExtra("KEY_SID", d.getSid());
				startActivity(intent);
			}

			@Override
			public void onAdClick(AdBean d) {
				// Type 1 opens the seller's product list like a seller row, type 2 opens the ad
				// link in the inner web page, and any other type does nothing.
				if(d.getType() == 1){
					Intent intent = AppIntent.getProductListActivity(mContext);
					intent.putExtra("KEY_SID", d.getSid());
					startActivity(intent);
				}else if(d.getType() == 2){
					Intent intent = AppIntent.getInnerWebActivity(mContext);
					intent.putExtra("KEY_TITLE", "商家详情");
					intent.putExtra("KEY_URL", d.getLink());
					startActivity(intent);
				}
				
			}
		});


		tabBtns = new View[3];
		tabBtns[0] = findViewById(R.id.Btn_cate);
		tabBtns[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close branch only hides this panel; the open branch hides the others, slides
				// the indicator from the previous tab, moves the selection and reloads the
				// categories.
				if (isShowCate) {
					tabBtns[0].setSelected(false);
					isShowCate = false;
					AnimationUtil.toggleView(contanierCate, isShowCate);
				} else {
					closeAllView();
					startIndicatorAnim(preBtnIndex, 0);
					tabBtns[preBtnIndex].setSelected(false);
					preBtnIndex = 0;

					tabBtns[0].setSelected(true);
					isShowCate = true;
					AnimationUtil.toggleView(contanierCate, isShowCate);
					// 加载最新栏目数据
					loadAllCate();
				}
			}
		});

		tabBtns[1] = findViewById(R.id.Btn_sort);
		tabBtns[1].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowSort) {
					tabBtns[1].setSelected(false);
					isShowSort = false;
					AnimationUtil.toggleView(contanierSort, isShowSort);
				} else {
					closeAllView();
					startIndicatorAnim(preBtnIndex, 1);
					tabBtns[preBtnIndex].setSelected(false);
					tabBtns[1].setSelected(true);
					preBtnIndex = 1;
					// isShowSort is false in this branch, so this sets it to true.
					isShowSort = !isShowSort;
					AnimationUtil.toggleView(contanierSort, isShowSort);
				}

			}
		});
		
		tabBtns[2] = findViewById(R.id.Btn_free);
		tabBtns[2].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowFree) {
					tabBtns[2].setSelected(false);
					isShowFree = false;
					AnimationUtil.toggleView(contanierFree, isShowFree);
				} else {
					closeAllView();
					startIndicatorAnim(preBtnIndex, 2);
					tabBtns[preBtnIndex].setSelected(false);
					tabBtns[2].setSelected(true);
					preBtnIndex = 2;
					isShowFree = !isShowFree;
					AnimationUtil.toggleView(contanierFree, isShowFree);
				}
			}
		});

	}

	private void initCateListView() {
		ListView cateListView = (ListView) findViewById(R.id.ListView_cate);
		// The list is fixed at 60% of screen height, for example 1152 px on a 1920 px screen.
		int h = (int) (ScreenUtil.getScreenHeight(mContext) * 0.6);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
		cateListView.setLayoutParams(lp);

		mCateData = new ArrayList<CateBean>();
		mCateListAdapter = new CateListAdapter(mContext, mCateData);
		cateListView.setAdapter(mCateListAdapter);

		cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isShowCate = false;
				AnimationUtil.toggleView(contanierCate, isShowCate);
				// The chosen tid becomes the filter, the label and the adapter highlight;
				// firstLoad then reloads the list and the ads, which are also filtered by cateId.
				CateBean d = mCateData.get(position);
				cateId = d.getTid();
				setNavAndCateBtn(d);
				mCateListAdapter.setCateId(cateId);
				firstLoad();
				// preBtnIndex is the tab that opened this panel, so this clears its selected look.
				tabBtns[preBtnIndex].setSelected(false);
			}
		});
	}

	private void initSortListView() {
		ListView sortListView = (ListView) findViewById(R.id.ListView_sort);

		mSortAdapter = new SortAdapter(mContext, AppConfig.SELLER_SORTS);

		sortListView.setAdapter(mSortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isShowSort = false;
				AnimationUtil.toggleView(contanierSort, isShowSort);
				// The position is both the label index into SELLER_SORTS and the sort value sent
				// to the server.
				setSort(position);
				mSortAdapter.setCurrentIndex(position);
				sort = position;
				firstLoad();
				tabBtns[preBtnIndex].setSelected(false);
			}
		});
	}
	
	private void initFreeListView() {
		ListView freeListView = (ListView) findViewById(R.id.ListView_free);

		mFreeAdapter = new FreeAdapter(mContext, AppConfig.SELLER_FREE);

		freeListView.setAdapter(mFreeAdapter);
		freeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isShowFree = false;
				AnimationUtil.toggleView(contanierFree, isShowFree);
				// As with sort, the position gives the label in SELLER_FREE and the free value
				// sent.
				setFree(position);
				mFreeAdapter.setCurrentIndex(position);
				free = position;
				firstLoad();
				tabBtns[preBtnIndex].setSelected(false);
			}
		});
	}

	/**
	 * Hides whichever panels are open; tab selection and the indicator are left to the caller.
	 */
	private void closeAllView() {
		if (isShowCate) {
			isShowCate = false;
			AnimationUtil.toggleView(contanierCate, false);
		}
		if(isShowFree){
			isShowFree = false;
			AnimationUtil.toggleView(contanierFree, false);
		}
		if (isShowSort) {
			isShowSort = false;
			AnimationUtil.toggleView(contanierSort, false);
		}
	}

	private void setNavAndCateBtn(CateBean d) {
		cateTxt.setText(d.getTitle());
	}

	private void setSort(int i) {
		sortTxt.setText(AppConfig.SELLER_SORTS[i]);
	}
	
	private void setFree(int i) {
		freeTxt.setText(AppConfig.SELLER_FREE[i]);
	}

	/**
	 * 加载数据
	 * @param page
	 */
	private void loadData(int page) {
		// st is copied for the callbacks, and no is the current loadNo for load-more, otherwise
		// loadNo raised by one. Example: a refresh sends no 5, then a category pick sends no 6;
		// when the answer to 5 arrives, 5 != 6, so it is dropped.
		final int st = state, no = st == AppConfig.ON_LOAD ? loadNo : ++loadNo;
		AsyncHttpClientUtil.getInstance(mContext).loadSellers(SharedPreferencesUtil.getCity(getActivity()).getCid(), 0, cateId, sort, free, page, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String t) {
				if (no == loadNo) {
					doDataRes(t, st);
				}
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				try {
					Thread.sleep(1000);// 休眠
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int statusCode, String error) {
				// A failure leaves the rows unchanged, ends the refresh or load indicator for this
				// request's state and shows the empty view if the list is empty.
				onComplete(xlistview, st);
				AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

		});
	}

	/**
	 * 处理获取数据结果
	 * 
	 * @param t
	 * @param state the state of the request this answers
	 */
	private void doDataRes(String t, int state) {
		try {
			JSONObject json = new JSONObject(t);
			// The data field is itself a JSON string and is parsed a second time.
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {// 服务器返回正常
				JSONObject data = new JSONObject(json.getString("data"));
				String items = data.getString("items");
				int pagesize = data.getInt("pageSize");

				Type typeOfT = new TypeToken<List<SellerBean>>() {
				}.getType();
				List<SellerBean> temp = new Gson().fromJson(items, typeOfT);

				// 处理下拉刷新或首次加载，和加载更多
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				} else {
					pgnm++;
				}
				mData.addAll(temp);
				mAdapter.notifyDataSetChanged();

				// 处理是否需要加载更多，请求的pagesize和返回的符合，说明还有可加载数据
				if (temp.size() >= pagesize) {
					xlistview.setPullLoadEnable(true);
				} else {
					xlistview.setPullLoadEnable(false);
				}
			} else {// 服务器返回异常
				// The server's msg is shown and the rows stay as they were.
				Toast.makeText(mContext, json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
		} finally {
			// Runs after success, server error and parse error alike, so the empty view and the
			// list indicator are updated whatever the answer was.
			AnimationUtil.toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			onComplete(xlistview, state);
		}

	}

	/**
	 * 加载分类数据
	 */
	private void loadAllCate() {
		// The city here is MyApp.cid, while loadSellers takes the city stored in
		// SharedPreferencesUtil.
		AsyncHttpClientUtil.getInstance(mContext).loadCates(MyApp.cid, 0, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = new JSONObject(response.getString("data"));
						String items = data.getString("items");

						Type typeOfT = new TypeToken<List<CateBean>>() {
						}.getType();
						List<CateBean> temp = new Gson().fromJson(items, typeOfT);

						// The server list is replaced and the all-categories entry (tid 0) is
						// added at its end.
						mCateData.clear();
						mCateData.addAll(temp);
						CateBean allCate = new CateBean();
						allCate.setTid(0);
						allCate.setTitle(KEY_ALL_CATE);
						mCateData.add(allCate);

						mCateListAdapter.setCateId(cateId);
						mCateListAdapter.notifyDataSetChanged();
						// 设置栏目按钮文本
						for (CateBean d : mCateData) {
							if (d.getTid() == cateId) {
								setNavAndCateBtn(d);
								break;
							}
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}

	/**
	 * 初始化游标
	 */
	private void initIndicatorView() {
		// The indicator is one third of the screen width, one slot per tab.
		int w = ScreenUtil.getScreenWidth(mContext) / 3;
		indicatorView = findViewById(R.id.indicator);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
		lp.width = w;
		indicatorView.setLayoutParams(lp);
	}

	/**
	 * 开启游标动画
	 * 
	 * @param from
	 * @param to
	 */
	private void startIndicatorAnim(int from, int to) {
		int w = ScreenUtil.getScreenWidth(mContext)/3;
		// Duration is 100 ms per slot moved, so 0 to 2 takes 200 ms. With a 1080 px screen, w is
		// 360 and the indicator slides from 0 to 720 px. setFillAfter keeps it at the new slot.
		long delay = Math.abs(from-to)*100;
		TranslateAnimation anim = new TranslateAnimation(w*from, w*to, 0, 0);
		anim.setDuration(delay);
		anim.setFillAfter(true);
		indicatorView.startAnimation(anim);
	}
	
	/**
	 * 加载广告
	 */
	private void loadAds(){
		// Old ads are removed before the request so they are not shown for the new filter.
		mAdapter.updateAd(null);
		// Both callers run loadData first, so no equals the number of that replacing request. The
		// ads are applied only if no newer one has been sent since.
		final int no = loadNo;
		AsyncHttpClientUtil.getInstance(mContext).loadAds(MyApp.cid, 3, cateId, new DefaultAsyncCallback(mContext){
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject response = new JSONObject(t);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						JSONObject data = new JSONObject(response.getString("data"));
						String items = data.getString("items");

						Type typeOfT = new TypeToken<List<AdBean>>() {
						}.getType();
						List<AdBean> temp = new Gson().fromJson(items, typeOfT);
						if (no == loadNo) {
							mAdapter.updateAd(temp);
						}
					}
				} catch (JSONException e) {
				}
			}
		});
	}

}
