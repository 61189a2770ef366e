/*
 * Hosts the four bottom tabs and swaps their fragments inside contanierMain. It keeps at most one
 * instance of each tab in mFragments, creating them on demand from AppConfig.MAIN_TAB_FRAGMENTS.
 * The tab to show comes from KEY_INDEX on launch or from saved state, and from KEY_ACTION when a
 * new intent is delivered. On a normal launch it asks the server about a newer version; if the
 * reply carries a link, it offers to download the APK on a background thread and then opens the
 * installer. Back must be pressed twice within two seconds to exit the process.
 */
package com.ellaza.bgyeat.app.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.seller.SellerDetailActivity;
import com.ellaza.bgyeat.app.bean.VersionBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppConfig;
import com.ellaza.bgyeat.app.fragment.CartFragment;
import com.ellaza.bgyeat.app.fragment.HomeFragment;
import com.ellaza.bgyeat.app.fragment.HotFragment;
import com.ellaza.bgyeat.app.manager.ActivityManager;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.DateTimeUtil;
import com.ellaza.bgyeat.app.util.DownLoadManager;
import com.ellaza.bgyeat.app.widget.xlistview.XListView;
import com.google.gson.Gson;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
	public static final String KEY_INDEX = "KEY_INDEX";				// 底部导航位置
	public static final String KEY_ACTION = "KEY_ACTION";			// 事件
	/**
	 * These are KEY_ACTION values. checkToggleMenu also uses a non-zero action directly as the tab
	 * index: for example, ACTION_CART (2) selects the cart tab at btns[2], and ACTION_USER (3)
	 * selects the tab at btns[3].
	 */
	public static final int ACTION_DETAIL = 1;
	public static final int ACTION_CART = 2;
	public static final int ACTION_USER = 3;
	public static final int ACTION_NORMAL = 0;
	private int action;
	/**
	 * Indexed the same way as mFragments and MAIN_TAB_FRAGMENTS: 0 home, 1 hot, 2 cart, 3 my.
	 */
	private View[] btns;							// 底部按钮
	private Fragment mContent;
	private long exitTime;							//退出标示
	/**
	 * preBtnIndex is the highlighted button and mPrevious is the fragment currently shown; every
	 * switch sets both to the same index.
	 */
	private int preBtnIndex = 0;					//主页
	public Fragment[] mFragments = new Fragment[4];			//4个fragment
	private int mPrevious = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		btns = new View[4];
		initViews();
		// After the activity is recreated, the fragment saved under mContent is restored and
		// treated as the instance of the saved tab. The other tabs start empty and are created
		// again when first selected.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			btns[preBtnIndex].setSelected(false);
			preBtnIndex = mPrevious = savedInstanceState.getInt(KEY_INDEX);
			btns[preBtnIndex].setSelected(true);
			mFragments[mPrevious] = mContent;
		}
		// On a fresh start, Home becomes tab 0 and receives this intent's extras as its arguments.
		if (mContent == null) {
			mContent = mFragments[0] = new HomeFragment();
			mFragments[0].setArguments(getIntent().getExtras());
		}

		// replace removes any fragment already in the container before the current content is
		// shown.
		getSupportFragmentManager().beginTransaction().replace(R.id.contanierMain, mContent).commit();
		// initDatas runs after mContent is in place, so changeFragment can hide it when KEY_INDEX
		// points at another tab.
		initDatas();
		//主activity添加到manager
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, checkToggleMenu would keep reading the original launch intent instead
		// of the new extras.
		setIntent(intent);
		checkToggleMenu();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(MainActivity.this, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void initDatas() {

		action = getIntent().getIntExtra(KEY_ACTION, ACTION_NORMAL);
		if (action == ACTION_NORMAL) {
			// Fallback version sent to the server when the package version cannot be read.
			String version = "0.0";
			try {
				version = MyApp.instance.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);

		}

		// The default of 0 equals the initial preBtnIndex, so changeFragment does nothing and Home
		// stays visible.
		int index = getIntent().getIntExtra(KEY_INDEX, 0);

		changeFragment(index);
		// The launch intent is reused with a new target class, so all of its extras reach
		// SellerDetailActivity.
		if (action == ACTION_DETAIL) {
			Intent intent = getIntent();
			intent.setClass(this, SellerDetailActivity.class);
			startActivity(intent);
		}
	}

	private void initViews() {
		// 加载控件
		btns[0] = findViewById(R.id.Btn_tab_home);
		btns[1] = findViewById(R.id.Btn_tab_hot);
		btns[2] = findViewById(R.id.Btn_tab_cart);
		btns[3] = findViewById(R.id.Btn_tab_my);

		// 默认选中第一个
		btns[preBtnIndex].setSelected(true);
		for (int i = 0; i < btns.length; i++) {
			final int index = i;
			btns[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping Hot, once it has been created, refreshes its data before switching,
					// even when Hot is already the current tab.
					if (index == 1 && mFragments[index] != null) {
						((HotFragment) mFragments[index]).onUpdateData();
					}
					changeFragment(index);
				}
			});
		}
	}

	// 用于检查是否需要切换显示不同的fragment
	private void checkToggleMenu() {
		// Unlike changeFragment, this does not skip when keyTo is already the current tab. In that
		// case switchContent finds mContent unchanged and does nothing.
		int keyTo = getIntent().getIntExtra(KEY_ACTION, ACTION_NORMAL);
		//如果不等于0的话
		if (keyTo != ACTION_NORMAL) {
			btns[preBtnIndex].setSelected(false);
			btns[keyTo].setSelected(true);

			try {
				// Tabs are built by reflection from the class table, so each tab class needs an
				// accessible no-argument constructor.
				if (mFragments[keyTo] == null)
					mFragments[keyTo] = (Fragment) AppConfig.MAIN_TAB_FRAGMENTS[keyTo].newInstance();
				switchContent(mFragments[mPrevious], mFragments[keyTo]);
				mPrevious = keyTo;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = keyTo;
		}
	}

	// 实例化fragment，并切换fragment
	public void changeFragment(int index) {
		// Selecting the current tab again does nothing here.
		if (index != preBtnIndex) {
			btns[preBtnIndex].setSelected(false);
			btns[index].setSelected(true);

			try {
				if (mFragments[index] == null)
					mFragments[index] = (Fragment) AppConfig.MAIN_TAB_FRAGMENTS[index].newInstance();
				switchContent(mFragments[mPrevious], mFragments[index]);
				mPrevious = index;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			preBtnIndex = index;
		}
	}

	// 用于保存内存不足时，fragment的状态
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the visible fragment and its tab index so onCreate can restore both.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		outState.putInt(KEY_INDEX, mPrevious);
	}

	// 用于切换fragment
	public void switchContent(Fragment from, Fragment to) {
		// Fragments are hidden and shown rather than replaced, so each tab keeps its view and
		// state. Only the first visit adds a fragment to the container.
		if (mContent != to) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.contanierMain, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				// A cart tab that is shown again reloads its data; other tabs keep what they
				// already had.
				if (to instanceof CartFragment) {
					((CartFragment) to).updateDatas();
				}
			}
		}
	}

	/**
	 * 数据返回的时候关闭刷新或更多的状态
	 */
	public void onComplete(XListView listview,int state) {
		// Same state mapping as BaseActivity.onComplete, repeated here because this class extends
		// FragmentActivity rather than BaseActivity.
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
	 * 检查版本信息
	 * @param version
	 */
	private void checkVersion(final String version) {
		AsyncHttpClientUtil.getInstance(this).checkVersion(version,new DefaultAsyncCallback(this) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				doRes(s,version);
			}
		});
	}

	private void doRes(String s,String version) {
		try {
			JSONObject json = new JSONObject(s);
			int code = json.getInt("code");
			// An update is offered only when code is CODE_SUCCESS and data has a non-null link.
			// The version number itself is not compared on this side.
			if (code == AppCode.CODE_SUCCESS) {
				String data = json.getString("data");
				Gson g = new Gson();
				VersionBean d = g.fromJson(data, VersionBean.class);
				String link = d.getLink();
				if (link != null) {
					popUpdateAppWindow(link);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示更新窗口
	 */
	private void popUpdateAppWindow(final String lnk) {
		// 提示窗口
		new AlertDialog.Builder(this).setTitle("提醒").setMessage("检查到新版本，是否要更新?").setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				downloadApk(lnk);
			}
		}).setNegativeButton("放弃", null).show();
	}

	/**
	 * 下载apk
	 * @param lnk
	 */
	private void downloadApk(final String lnk) {
		// 进度条
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 横向进度条
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(lnk, pd);
					// Waits three seconds after the file is fetched, then opens the installer and
					// closes the dialog, all on this background thread.
					sleep(3000);
					// 完成安装APK
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					// Any failure, including a failed download, sends message -1 so the toast
					// appears through handler on the main thread.
					Message msg = new Message();
					msg.what = -1;
					handler.sendMessage(msg);
					pd.dismiss();
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 安装apk
	 * @param file
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// The APK MIME type set above lets the system package installer take the file URI.
		startActivity(intent);
	}

	/**
	 * 按下返回键，退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first press, or any press more than 2000 ms after the last one, shows a toast
			// and records the time. A second press within 2000 ms (for example at 1500 ms)
			// finishes the activity and ends the process.
			if ((System.currentTimeMillis() - exitTime) > 2000) {// 如果两次按键时间间隔大于2000毫秒，则不退出
				Toast.makeText(this, R.string.app_exit, Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();// 更新exitTime
			} else {
				finish();
				// 结束进程
				System.exit(0);
			}
			// The back key is always consumed here, so the default back handling never runs.
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}
}
