/*
 * Shows one order in two swipeable tabs, the state fragment and the detail fragment, with tab
 * buttons and a sliding underline. The order id comes from KEY_ORDER_ID and is sent with the
 * stored user's login name and password. A successful reply is parsed into MyOrderDetailBean and
 * pushed into both fragments. Button clicks and the page listener share preBtnIndex, which keeps
 * tab selection, colours and underline position in step. onCreate builds the buttons before the
 * pager, because the page listener indexes btns, and creates the dialog before the request.
 */
package com.ellaza.bgyeat.app.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.order.adapter.MyOrderDetailAdapter;
import com.ellaza.bgyeat.app.bean.MyOrderDetailBean;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.fragment.order.OrderDetailFragment;
import com.ellaza.bgyeat.app.fragment.order.OrderStateFragment;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title:订单详情
 * @className:MyOrderDetailActivity
 */
public class MyOrderDetailActivity extends FragmentActivity {
	/**
	 * A missing extra makes the order id 0.
	 */
	public final static String KEY_ORDER_ID = "KEY_ORDER_ID";
	private UserBean mUser;
	private MyOrderDetailAdapter mAdapter;
	private Fragment[] mData;
	private LoadingDialog mLoadingDialog;
	private ViewPager viewPager;
	private TextView[] btns;
	private View indicatorView;
	/**
	 * Index of the highlighted tab; starts at 0, matching the colour set on the first button.
	 */
	private int preBtnIndex;

	private Fragment stateFrm;
	private Fragment detailFrm;
	private MyOrderDetailBean myOrderDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_detail);
		// loadOrderDetail calls methods on mUser, so a stored user is needed.
		mUser = SharedPreferencesUtil.getUser(this);
		initIndicatorBtns();
		initIndicatorView();
		initNav(true, "我的订单");
		initFragments();
		int oid = getIntent().getIntExtra(KEY_ORDER_ID, 0);
		loadOrderDetail(oid);
	}

	/**
	 * 设置标题栏
	 * 
	 * @param leftBtnIsShow
	 *            :true 显示 false 不显示
	 * @param title
	 *            :标题
	 */
	private void initNav(boolean leftBtnIsShow, String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							MyOrderDetailActivity.this.finish();
						}
					});
		}
		findViewById(R.id.Nav_left).setVisibility(
				leftBtnIsShow ? View.VISIBLE : View.GONE);
	}

	private void initIndicatorBtns() {
		btns = new TextView[2];
		btns[0] = (TextView) findViewById(R.id.Btn_tab_1);
		btns[1] = (TextView) findViewById(R.id.Btn_tab_2);
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already current does nothing.
					if (index != preBtnIndex) {
						btns[preBtnIndex].setSelected(false);
						btns[index].setSelected(true);
						btns[index].setTextColor(Color.parseColor("#f56177"));
						btns[preBtnIndex].setTextColor(Color
								.parseColor("#666666"));
						viewPager.setCurrentItem(index);
						startIndicatorAnim(preBtnIndex, index);
						preBtnIndex = index;
					}
				}
			});
		}
		// Only the text colour marks the first tab at start; selected state is set only when a tab
		// changes.
		btns[0].setTextColor(Color.parseColor("#f56177"));
	}

	private void initFragments() {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setMessage("loading...");

		mData = new Fragment[2];
		// Kept in fields too, so the network callback can cast them and push the loaded order.
		stateFrm = mData[0] = new OrderStateFragment();
		detailFrm = mData[1] = new OrderDetailFragment();

		mAdapter = new MyOrderDetailAdapter(mData, getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe updates buttons, colours and underline the same way a button click does.
				btns[preBtnIndex].setSelected(false);
				btns[position].setSelected(true);
				btns[position].setTextColor(Color.parseColor("#f56177"));
				btns[preBtnIndex].setTextColor(Color.parseColor("#666666"));
				startIndicatorAnim(preBtnIndex, position);
				preBtnIndex = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initIndicatorView() {
		// The underline is half the screen wide, one slot per tab.
		int w = ScreenUtil.getScreenWidth(this) / 2;
		indicatorView = findViewById(R.id.indicator);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView
				.getLayoutParams();
		lp.width = w;
		indicatorView.setLayoutParams(lp);
	}

	private void startIndicatorAnim(int from, int to) {
		int w = ScreenUtil.getScreenWidth(this) / 2;
		// 100 ms per tab moved; for 0 to 1 on a 1080 px screen it slides from 0 to 540 px in 100
		// ms.
		long delay = Math.abs(from - to) * 100;
		TranslateAnimation anim = new TranslateAnimation(from * w, to * w, 0, 0);
		anim.setDuration(delay);
		// Keeps the underline at the end position, since its layout position never changes and
		// each animation starts from from*w.
		anim.setFillAfter(true);
		indicatorView.startAnimation(anim);
	}

	private void loadOrderDetail(int oid) {
		mLoadingDialog.show();
		AsyncHttpClientUtil.getInstance(this).loadOrderDetail(
				mUser.getLoginName(), mUser.getPassword(), oid,
				new DefaultAsyncCallback(this, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							JSONObject json = new JSONObject(result);
							int code = json.getInt("code");
							// On any other code the server's msg is shown as a toast.
							if (code == AppCode.CODE_SUCCESS) {
								String data = json.getString("data");
								myOrderDetailBean = new Gson().fromJson(data,
										MyOrderDetailBean.class);
								((OrderStateFragment) stateFrm)
										.updateData(myOrderDetailBean);
								((OrderDetailFragment) detailFrm)
										.updateData(myOrderDetailBean);
							} else {
								Toast.makeText(MyOrderDetailActivity.this,
										json.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A parse error is only printed, and the fragments keep what they had.
							e.printStackTrace();
						}
					}
				});
	}
}
