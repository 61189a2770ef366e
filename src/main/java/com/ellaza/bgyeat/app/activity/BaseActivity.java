/*
 * Common base for the app's activities. It stores the activity as mContext and wires the shared
 * title bar, whose left button and the hardware back key both go through leftNavBack. It also ends
 * XListView refresh or load-more states when data arrives. Subclasses supply initViews and
 * initDatas. Before calling initNav, they must set a content view that contains Nav_title and
 * Nav_left.
 */
package com.ellaza.bgyeat.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.util.DateTimeUtil;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;

public abstract class BaseActivity extends Activity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	protected abstract void initViews();

	protected abstract void initDatas();

	protected void initNav(String title) {
		initNav(true, title);
	}

	/**
	 * 初始化头部信息
	 * @param leftBtnIsShow
	 * @param title
	 */
	protected void initNav(boolean leftBtnIsShow, String title) {
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
		if (leftBtnIsShow) {
			findViewById(R.id.Nav_left).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					leftNavBack();
				}
			});
		}
		// When hidden, the button is INVISIBLE rather than GONE, so it still takes up layout space
		// and the title does not shift; its click listener is attached only when it is shown.
		findViewById(R.id.Nav_left).setVisibility(leftBtnIsShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 设置顶部title的名字
	 * @param title
	 */
	protected void setNavTitle(String title){
		TextView titleTxt = (TextView) findViewById(R.id.Nav_title);
		titleTxt.setText(title);
	}

	/**
	 * 头部左边导航按钮
	 */
	protected void leftNavBack() {
		finish();
	}

	/**
	 * 空数据状态展示
	 * @param emptyContanier
	 * @param isShow
	 */
	protected void toggleEmptyView(View emptyContanier, boolean isShow) {
		// GONE rather than INVISIBLE, so a hidden empty view frees its layout space for the list.
		emptyContanier.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * The state value picks how the list stops. ON_REFRESH stops pull-to-refresh, ON_FIRST_REFRESH
	 * calls updateBack, and any other value ends load-more. Both refresh cases stamp the current
	 * time as the last refresh time.
	 */
	public void onComplete(XListView listview,int state) {
		if(state==AppConfig.ON_REFRESH){
			listview.stopRefresh();
			//设置当前时间
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		}else if(state==AppConfig.ON_FIRST_REFRESH){
			listview.updateBack();
			//设置当前时间
			listview.setRefreshTime(DateTimeUtil.getCurrentTime());
		}else{
			listview.stopLoadMore();
		}
	}

	/**
	 * 关闭输入框
	 * @param inputText
	 */
	protected void collapseSoftInputMethod(EditText inputText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
	}

	/**
	 * 按下按钮时，触发事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// leftNavBack runs on key down, before the default handling. Overriding leftNavBack
		// therefore changes both the title-bar button and the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			leftNavBack();
		}
		return super.onKeyDown(keyCode, event);
	}

}
