/*
 * Shows the splash layout for three seconds, then sends the coordinates and city title stored in
 * MyApp to the server to resolve a city id. On success, the id is saved to preferences, to the
 * shared bean and to MyApp.cid, and the main screen opens. On an error code, bad JSON or a failed
 * request, it opens the location screen when MyApp.cid is -1 and the main screen otherwise. Every
 * path finishes the splash so it leaves the back stack.
 */
package com.ellaza.bgyeat.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机动画
 */
public class SplashActivity extends BaseActivity {
	/**
	 * Delay in milliseconds before the city lookup starts: 3 × 1000 = 3000.
	 */
	private final int START_MAX_DELAY = 3 * 1000;// 最大等待时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startNextActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 延迟后执行跳转到下个界面
	 */
	private void startNextActivity() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the lookup if the splash was closed during the delay, for example by the
				// back key.
				if (!isFinishing()) {
					initDatas();
				}
			}
		}, START_MAX_DELAY);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initDatas() {
		loadLocation();
	}

	private void loadLocation() {
		// The location is sent as "longitude,latitude", so longitude 116.4 and latitude 39.9
		// become "116.4,39.9". If no fix has arrived yet, these are the values last saved to
		// preferences.
		AsyncHttpClientUtil.getInstance(this).loadlocation(
				MyApp.cityLocationBean.getLongitude() + ","
						+ MyApp.cityLocationBean.getLatitude(),
				MyApp.cityLocationBean.getTitle(),
				new DefaultAsyncCallback(this) {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						try {
							JSONObject object = new JSONObject(s);
							int code = object.getInt("code");
							if (code == AppCode.CODE_SUCCESS) {
								JSONObject data = object.getJSONObject("data");
								int cid_key = data.getInt("cid");
								// Stored under CID_KEY, and also copied to the shared bean and to
								// MyApp.cid so later screens in this process see it without
								// reading preferences again.
								SharedPreferencesUtil.writeInt(mContext,
										"CID_KEY", cid_key);
								MyApp.cityLocationBean.setCid(cid_key);
								MyApp.cid = cid_key;
								Intent intent = AppIntent.getMainActivity(mContext);
								startActivity(intent);
								finish();
							} else {
								// With cid at -1 there is no earlier city id to fall back on, so
								// the user is sent to choose a location; any other id lets the app
								// continue with the previous city.
								if (MyApp.cid == -1) {
									Intent intent = AppIntent
											.getLocationActivity(mContext);
									startActivity(intent);
									finish();
								} else {
									Intent intent = AppIntent
											.getMainActivity(mContext);
									startActivity(intent);
									finish();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (MyApp.cid == -1) {
								Intent intent = AppIntent
										.getLocationActivity(mContext);
								startActivity(intent);
								finish();
							} else {
								Intent intent = AppIntent
										.getMainActivity(mContext);
								startActivity(intent);
								finish();
							}
						}
					}

					@Override
					public void onFail(int errorNo, String strMsg) {
						super.onFail(errorNo, strMsg);
						if (MyApp.cid == -1) {
							Intent intent = AppIntent
									.getLocationActivity(mContext);
							startActivity(intent);
							finish();
						} else {
							Intent intent = AppIntent
									.getMainActivity(mContext);
							startActivity(intent);
							finish();
						}
					}
				});
	}
}
