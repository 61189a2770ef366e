/*
 * Shows the user tab: a header with the name and a round avatar, rows leading to profile, orders,
 * addresses, favorites and about-us, and a version row that checks for and installs updates.
 * onActivityCreated wires the views and image options, and onResume refills the name, avatar and
 * version each time the screen returns. The update path runs onClick → checkVersion → doRes →
 * popUpdateAppWindow → downloadApk. That last step downloads on a worker thread, checks the APK's
 * package and signatures against the installed app, then opens the installer. A failed download
 * comes back through handler as a toast.
 */
package com.ellaza.bgyeat.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.bean.VersionBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.DownLoadManager;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.widget.KeyValueRow;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment implements View.OnClickListener {

	private ImageView headIcon;
	private TextView nameTxt;

	private LoadingDialog mLoadingDlg;
	/**
	 * Shown in the update row as "当前版本 v" + version; it keeps "1.0" when reading the installed
	 * version name throws.
	 */
	private String version = "1.0";

	private KeyValueRow updateView;

	/**
	 * Built once in onActivityCreated, and onResume always follows it, so the options exist before
	 * initDatas first loads the avatar.
	 */
	private DisplayImageOptions options;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		initNav(false, "我的");


		initViews();
		// The head_icon drawable covers an empty URI, loading and failure;
		// RoundedBitmapDisplayer(200, 0) rounds the corners with a 200-pixel radius and no margin.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_icon).showImageOnLoading(R.drawable.head_icon).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true).showImageOnFail(R.drawable.head_icon).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(200, 0)).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_user, null);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume so the name and avatar follow a login or profile change made in
		// another screen.
		initDatas();
	}

	@Override
	protected void initViews() {
		mLoadingDlg = new LoadingDialog(mContext);

		nameTxt = (TextView) getView().findViewById(R.id.TextView_name);
		nameTxt.setOnClickListener(this);
        //set head_icon layout size
		headIcon = (ImageView) getView().findViewById(R.id.ImageView_headIcon);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
		// Makes the avatar a square one fifth of the screen width, e.g. a 1080 px wide screen
		// gives 216×216; the params object is edited in place before layout.
		lp.width = ScreenUtil.getScreenWidth(getActivity()) / 5;
		lp.height = lp.width;

		KeyValueRow profileView = (KeyValueRow) getView().findViewById(R.id.Row_profile);
		profileView.setImg(R.drawable.my_profile_icon);
		profileView.setKey("个人资料");
		profileView.setOnClickListener(this);

		KeyValueRow orderView = (KeyValueRow) getView().findViewById(R.id.Row_myOrder);
		orderView.setImg(R.drawable.my_order_icon);
		orderView.setKey("我的订单");
		orderView.setOnClickListener(this);

		KeyValueRow addrView = (KeyValueRow) getView().findViewById(R.id.Row_myAddr);
		addrView.setImg(R.drawable.my_address_icon);
		addrView.setKey("我的地址");
		addrView.setOnClickListener(this);

		KeyValueRow favView = (KeyValueRow) getView().findViewById(R.id.Row_myFavorite);
		favView.setImg(R.drawable.my_favorite_icon);
		favView.setKey("我的收藏");
		favView.setOnClickListener(this);

		KeyValueRow aboutUsView = (KeyValueRow) getView().findViewById(R.id.Row_aboutUs);
		aboutUsView.setImg(R.drawable.about_us_icon);
		aboutUsView.setKey("关于我们");
		aboutUsView.setOnClickListener(this);

		updateView = (KeyValueRow) getView().findViewById(R.id.Row_update);
		updateView.setImg(R.drawable.update_icon);
		updateView.setKey("版本更新");
		// No arrow, since this row runs an update check here instead of opening another screen.
		updateView.setArrow(false);
		updateView.setOnClickListener(this);
	}

	@Override
	protected void initDatas() {

		// A non-null MyApp.uid is the logged-in test used here and in onClick.
		if (MyApp.uid != null) {
            //get user information from shared preferences
			UserBean user = SharedPreferencesUtil.getUser(mContext);
			// Falls back to the login name when no display name is stored.
			if (user.getUserName() == null) {
				nameTxt.setText(user.getLoginName());
			} else {
				nameTxt.setText(user.getUserName());
			}

            //display image with ImageLoader from user head_icon
			ImageLoader.getInstance().displayImage(user.getLogo(), headIcon, options);
		} else {
			nameTxt.setText("您还没有登录");
			headIcon.setImageResource(R.drawable.head_icon);
		}

		try {
			version = MyApp.instance.getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		updateView.setValue("当前版本 v" + version);
	}

	@Override
	public void onClick(View view) {
		// The update check and about-us work without login; every other clickable view sends a
		// logged-out user to the login screen.
		if (view.getId() == R.id.Row_update) {
			mLoadingDlg.setMessage("检查更新...");
			mLoadingDlg.show();

			// This local fallback "0.0" differs from the field's "1.0" and is what gets sent to
			// the server if the version name cannot be read.
			String version = "0.0";
			try {
				version = MyApp.instance.getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			checkVersion(version);
		} else if (view.getId() == R.id.Row_aboutUs) {
			startActivity(AppIntent.getAboutUsActivity(mContext));
		} else {
            //用户没有登陆,点击跳转到登陆界面
			if (MyApp.uid == null) {
				startActivity(AppIntent.getLoginActivity(mContext));
			} else {
				// The name text and the profile row both open the account screen.
				switch (view.getId()) {
					case R.id.TextView_name:
					case R.id.Row_profile:
						startActivity(AppIntent.getAccountActivity(mContext));
						break;

					case R.id.Row_myOrder:
						startActivity(AppIntent.getMyOrderActivity(mContext));
						break;

					case R.id.Row_myAddr:
						startActivity(AppIntent.getMyAddressActivity(mContext));
						break;

					case R.id.Row_myFavorite:
						startActivity(AppIntent.getMyFavoriteActivity(mContext));
						break;
				}
			}
		}
	}

	/**
	 * Sends the current version to the server with the loading dialog handed to the callback; on
	 * success the raw body goes to doRes.
	 */
	private void checkVersion(String version) {
		AsyncHttpClientUtil.getInstance(mContext).checkVersion(version, new DefaultAsyncCallback(getActivity(), mLoadingDlg) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				doRes(response, version);
			}
		});
	}

	/**
	 * Expects code, msg and data: on CODE_SUCCESS data becomes a VersionBean and a non-null link
	 * raises the update prompt, while a null link shows nothing. Other codes toast msg, and JSON
	 * errors are only logged.
	 */
	private void doRes(String response, String version) {
		try {
			JSONObject json = new JSONObject(response);
			if (json.getInt("code") == AppCode.CODE_SUCCESS) {
				String data = json.getString("data");
				VersionBean versionBean = new Gson().fromJson(data, VersionBean.class);
				String link = versionBean.getLink();
				if (link != null) {
					popUpdateAppWindow(link);
				}
			} else {
				Toast.makeText(getActivity(), json.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The positive button starts downloadApk with the link; the negative button only closes the
	 * dialog.
	 */
	private void popUpdateAppWindow(final String url) {
		new AlertDialog.Builder(getActivity()).setTitle("提醒").setMessage("检查到新版本，是否要更新?").setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				downloadApk(url);

			}
		}).setNegativeButton("放弃", null).show();
	}

	/**
	 * The progress dialog is passed to DownLoadManager on a worker thread. A failed download, or a
	 * file whose package or signatures don't match this app, lands in the catch, which posts what
	 * = -1 to handler for the failure toast.
	 */
	private void downloadApk(final String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(getActivity());
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url, pd);
					if (!isSignedLikeThisApp(file)) {
						throw new Exception("apk package or signature does not match");
					}
					// Waits three seconds after the signature check before starting the installer
					// and dismissing the progress dialog.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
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
	 * Accepts the archive only if it parses, names this app's package and carries a signature set
	 * equal to the installed app's; comparing HashSets ignores order and duplicates. Any null or
	 * empty piece, or a failed lookup, returns false, e.g. the same package name with a different
	 * signing certificate gives false.
	 */
	private boolean isSignedLikeThisApp(File file) {
		if (file == null) {
			return false;
		}
		PackageManager pm = mContext.getPackageManager();
		String packageName = mContext.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(installed.signatures)).equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 安装apk
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Bound to the thread that constructs the fragment, so the worker in downloadApk reports
	 * failure through it instead of calling Toast itself; only what = -1 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, "抱歉，下载新版本失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
