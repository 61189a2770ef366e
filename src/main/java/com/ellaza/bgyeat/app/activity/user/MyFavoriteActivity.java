/*
 * Shows the user's favourite sellers in a paged pull-to-refresh list and lets them be opened or
 * deleted in bulk. loadCollect requests a page, doRes parses the reply into mData, and the adapter
 * redraws from that same list; the state field tells doRes whether to replace the list or append
 * to it. The navigation button toggles an edit mode in which taps mark items instead of opening
 * them. The delete button gathers the marked items, submitDelCollect asks for confirmation, and
 * delCollect removes them locally once the server reports success.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.activity.user.adapter.MyFavoriteAdapter;
import com.ellaza.bgyeat.app.bean.SellerBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的收藏  
 *
 */
public class MyFavoriteActivity extends BaseActivity{

	private XListView xListView;
	private MyFavoriteAdapter mAdapter;
	private List<SellerBean> mData ;
	/**
	 * state records which load is in flight (first, refresh or load-more) and is read later by the
	 * callbacks and doRes; pgnum is the last page successfully loaded, starting at 0.
	 */
	private int state,pgnum;

	private TextView allSelBtn,delBtn,rightBtn;
	private View contanierBtns;
	/**
	 * isDel is edit mode, in which item taps toggle a mark; isAll tracks whether the select-all
	 * button last selected or cleared every item.
	 */
	private boolean isAll,isDel;
	private LoadingDialog mLoadingDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		initNav();
		initNav("我的收藏");
		initViews();
		initDatas();
	}
  
	@Override
	protected void initViews() {
		toggleEmptyView(findViewById(R.id.contanierEmpty), false);
		mLoadingDlg = new LoadingDialog(this);
		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<SellerBean>();
		mAdapter = new MyFavoriteAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				pgnum = 0;
				loadCollect(pgnum);
			}

			@Override
			public void onLoadMore() {
				state = AppConfig.ON_LOAD;
				loadCollect(pgnum + 1);
			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				int which = (int) id;
				if (which >= 0) {
					SellerBean d = mData.get(which);
					// In edit mode a tap flips the item's delete mark instead of opening the
					// seller detail.
					if(isDel){
						d.setDel(!d.isDel());
						mAdapter.notifyDataSetChanged();
					}else{
						Intent intent = AppIntent.getSellerDetailActivity(mContext);
						intent.putExtra(SellerDetailActivity.KEY_SID, d.getSid());
						startActivity(intent);
					}
				}
			}
		});
		contanierBtns = findViewById(R.id.container_btn);
		allSelBtn = (TextView) findViewById(R.id.Btn_all_sel);
		delBtn = (TextView) findViewById(R.id.Btn_del);
		
		allSelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAll=!isAll;
				toggleSelAll();
			}
		});
		
		delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StringBuffer sb = new StringBuffer();
				boolean flag= false;
				List<SellerBean> delObjs = new ArrayList<SellerBean>();
				// Joins the ids of marked items with leading commas, so ids 3 and 7 build ",3,7",
				// and keeps the marked beans for local removal once the server confirms.
				for (SellerBean d : mData) {
					if(d.isDel()){
						sb.append(","+d.getId());
						delObjs.add(d);
						if(!flag){
							flag=true;
						}
					}
				}
				
				//判断是否选中数据
				if (!flag) {
					Toast.makeText(mContext, "请选择删除的数据！", Toast.LENGTH_SHORT)
							.show();
				} else {
					// substring(1) drops the leading comma, turning ",3,7" into "3,7"; this branch
					// is reached only when at least one item is marked, so the string is never
					// empty here.
					submitDelCollect(delObjs,sb.toString().substring(1));
				}
			}
		});

	}

	@Override
	protected void initDatas() {
		firstLoad();
	}

	/**
	 * The listener reads mData and contanierBtns, which initViews sets up later in onCreate, so it
	 * relies on onCreate having run fully before any click.
	 */
	private void initNav() {
		rightBtn = (TextView) findViewById(R.id.Nav_rightBtn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mData.isEmpty()){
					Toast.makeText(mContext, "请先添加收藏数据！", Toast.LENGTH_SHORT).show();
				}else{
					isDel=!isDel;
					rightBtn.setText(isDel?"完成":"编辑");
					mAdapter.setDel(isDel);
					mAdapter.notifyDataSetChanged();
					AnimationUtil.toggleView(contanierBtns,isDel);
					// Leaving edit mode resets select-all and clears every item's mark, so no
					// selection carries into the next edit session.
					if(!isDel){
						isAll=false;
						toggleSelAll();
					}
				}
			}
		});
	}

	/**首次加载*/
	private void firstLoad(){
		state =AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();
		pgnum =0;
		loadCollect(pgnum);
	}
	
	private void toggleSelAll(){
		allSelBtn.setText(isAll?"取消全选":"全选");
		
		for (SellerBean d : mData) {
			d.setDel(isAll);
		}
		mAdapter.notifyDataSetChanged();
	}

	
	/**
	 * 加载收藏商家
	 * @param page
	 */
	private void loadCollect(int page) {
		AsyncHttpClientUtil.getInstance(mContext).loadCollects(1, page, new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s);
				toggleEmptyView(findViewById(R.id.contanierEmpty),mData.isEmpty());
			}
			@Override
			public void onFail(int code, String s) {
				super.onFail(code, s);
				onComplete(xListView, state);
				toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first load waits one second in this start hook; refresh and load-more
				// do not.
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
			JSONObject res = new JSONObject(s);
			if (res.getInt("code") == AppCode.CODE_SUCCESS) { 
				JSONObject data = res.getJSONObject("data");
				int pageSize = data.getInt("pageSize");
				String items = data.getString("items");
				
				Type typeOfT = new TypeToken<List<SellerBean>>() {}.getType();
				List<SellerBean> temp = new Gson().fromJson(items, typeOfT);

				// First load and refresh replace the list, while load-more appends. pgnum advances
				// only here, after a successful parse, so a failed load-more asks for the same
				// next page again.
				if (state != AppConfig.ON_LOAD) {
					mData.clear();
				} else {
					pgnum++;
				}
				mData.addAll(temp);
				// A full page suggests more may follow: with pageSize 10, a reply of 10 items
				// enables load-more and a reply of 7 disables it.
				if(pageSize<=temp.size()){
					xListView.setPullLoadEnable(true);
				}else{
					xListView.setPullLoadEnable(false);
				}
 
			} else {
				// A non-success code empties the list, so loadCollect's onSuccess then shows the
				// empty view.
				mData.clear(); 
			}
			mAdapter.notifyDataSetChanged();
 		} catch (JSONException e) {
  		}  finally {
 			// onComplete runs whether parsing succeeded, hit a non-success code or threw a
 			// JSONException, so it is called once for every reply that reaches doRes.
 			onComplete(xListView, state);
		}
		 
		
	}
	
	private void delCollect(final List<SellerBean> delObjs,String ids){
		AsyncHttpClientUtil.getInstance(mContext).delCollect(ids, new DefaultAsyncCallback(mContext,mLoadingDlg) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				try {
					JSONObject response = new JSONObject(s);
					// Marked items are removed only when the server reports success; the server's
					// msg is shown either way.
					if(response.getInt("code")==AppCode.CODE_SUCCESS){
						for (SellerBean d : delObjs) {
							mData.remove(d);
						}
					}
					// If the list became empty, edit mode is left and all marks and select-all are
					// reset, mirroring the navigation button's exit path.
					if(mData.isEmpty()){
						isDel=false;
						rightBtn.setText(isDel?"完成":"编辑");
						mAdapter.setDel(isDel);
						AnimationUtil.toggleView(contanierBtns,isDel);
						isAll=false;
						toggleSelAll();
					}
					mAdapter.notifyDataSetChanged();
					Toast.makeText(MyFavoriteActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
				 e.printStackTrace();
				}
			}
		});
	}
	
	private void submitDelCollect(final List<SellerBean> delObjs,final String ids) {
	
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("您确定要删除吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						delCollect(delObjs,ids);
					}
 				}).setNegativeButton("取消", null).show();
		
	}
}
