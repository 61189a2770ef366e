/*
 * Lists the user's delivery addresses in a pull-to-refresh XListView. The whole list reloads on
 * every onResume, so additions and edits made in other screens appear on return. When opened with
 * KEY_ACTION set to ACTION_FOR_RESULT, tapping an item returns it under KEY_DATA with RESULT_OK;
 * otherwise taps are ignored. mData is the one list shared with MyAddressAdapter: doRes refills it
 * and delAddress removes entries, each followed by notifyDataSetChanged.
 */
package com.ellaza.bgyeat.app.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.user.adapter.MyAddressAdapter;
import com.ellaza.bgyeat.app.bean.AddrBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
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
 * 我的收货地址
 */
public class MyAddressActivity extends BaseActivity {
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String KEY_DATA = "KEY_DATA";

	public static final int ACTION_FOR_CHECK = 0; // 查看地址
	public static final int ACTION_FOR_RESULT = 1; // 选择地址

	private int action;
	/**
	 * Holds either ON_FIRST_REFRESH or ON_REFRESH. It is set just before each loadData call and
	 * read when that load responds, where it is passed to onComplete.
	 */
	private int state;
	private XListView xListView;
	private LoadingDialog mLoadingDialog;
	private List<AddrBean> mData;
	private MyAddressAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);

		initNav("我的地址");
		initViews();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first load happens here and is repeated
		// whenever the screen comes back.
		firstLoad();
	}

	@Override
	protected void initViews() {
		mLoadingDialog = new LoadingDialog(mContext);
		// The empty view starts hidden and is shown only after a load, if mData is still empty.
		toggleEmptyView(findViewById(R.id.contanierEmpty), false);

		xListView = (XListView) findViewById(R.id.xlistview);
		xListView.setPullRefreshEnable(true);
		// Load-more is off and onLoadMore does nothing, since each response replaces the whole
		// list.
		xListView.setPullLoadEnable(false);
		mData = new ArrayList<AddrBean>();
		mAdapter = new MyAddressAdapter(this, mData);
		xListView.setAdapter(mAdapter);
		xListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				state = AppConfig.ON_REFRESH;
				loadData();
			}

			@Override
			public void onLoadMore() {
			}
		});

		mAdapter.setOnAddressListener(new MyAddressAdapter.OnAddressListener() {

			@Override
			public void onItemClick(AddrBean addr) {
				// In ACTION_FOR_CHECK mode a tap does nothing; only selection mode returns a
				// result.
				if (action == ACTION_FOR_RESULT) {
					Intent data = new Intent();
					// putExtra only compiles here if AddrBean is Serializable or Parcelable.
					data.putExtra(KEY_DATA, addr);
					setResult(RESULT_OK, data);
					finish();
				}
			}

			@Override
			public void onEdit(AddrBean addr) {
				Intent intent = AppIntent.getEditAddressActivity(mContext);
				// The edit screen gets only the address id under KEY_ID, and the list reloads
				// through onResume when it returns.
				intent.putExtra("KEY_ID", addr.getAid());
				startActivity(intent);
			}

			@Override
			public void onDel(int position, AddrBean addr) {
				// The adapter position is passed along so that a confirmed delete can remove the
				// matching mData entry.
				submitDel(position, addr.getAid());
			}
		});

		findViewById(R.id.Btn_addNew).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(AppIntent.getAddAddressActivity(mContext));
			}
		});
	}

	@Override
	protected void initDatas() {
		// A missing extra falls back to ACTION_FOR_CHECK, view-only mode.
		action = getIntent().getIntExtra(KEY_ACTION, ACTION_FOR_CHECK);
	}

	private void firstLoad() {
		state = AppConfig.ON_FIRST_REFRESH;
		xListView.fisrtRefresh();
		loadData();
	}

	private void loadData() {
		AsyncHttpClientUtil.getInstance(mContext).loadAddrs(new DefaultAsyncCallback(mContext) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				doRes(result);
				// The toggle runs after doRes, so it reflects the list just loaded.
				toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void onFail(int code, String message) {
				super.onFail(code, message);
				// On failure mData keeps its previous contents, so the empty view matches the last
				// successful load.
				onComplete(xListView, state);
				toggleEmptyView(findViewById(R.id.contanierEmpty), mData.isEmpty());
			}

			@Override
			public void sendStartMessage() {
				super.sendStartMessage();
				// Only the first refresh waits 1000 ms when the request starts; pull refreshes
				// start at once.
				if (state == AppConfig.ON_FIRST_REFRESH) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void doRes(String result) {
		try {
			JSONObject res = new JSONObject(result);
			// A non-success code leaves the current list as it is and shows the server msg.
			if (res.getInt("code") == AppCode.CODE_SUCCESS) {
				String items = res.getJSONObject("data").getString("items");
				Type typeOfT = new TypeToken<List<AddrBean>>() {
				}.getType();
				List<AddrBean> temp = new Gson().fromJson(items, typeOfT);
				// mData is refilled in place, not reassigned, because the adapter was built on
				// this same list object.
				mData.clear();
				mData.addAll(temp);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, res.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

		} finally {
			// Placing onComplete in finally makes it run after a success, an error code or a parse
			// failure alike.
			onComplete(xListView, state);
		}
	}

	private void delAddress(final int index, int aid) {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(mContext).delAddr(aid, new DefaultAsyncCallback(mContext, mLoadingDialog) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject response = new JSONObject(result);
					if (response.getInt("code") == AppCode.CODE_SUCCESS) {
						// The entry is removed by the index captured at click time, and only when
						// the server reports success. On failure the list is unchanged, but it is
						// still redrawn and the msg is still shown.
						mData.remove(index);
					}
					mAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, response.getString("msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void submitDel(final int index, final int aid) {
		// The delete runs only after the user confirms; the negative button has no listener, so
		// cancelling just closes the dialog.
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("您确定要删除吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				delAddress(index, aid);
			}

		}).setNegativeButton("取消", null).show();
	}
}
