/*
 * Shows a city list grouped by letter, where the user picks the city the app works with, plus a
 * letter strip for jumping and a tappable current-location label. onCreate builds the views, then
 * initDatas shows the loading dialog and starts two requests: one for the city list and one that
 * looks up the id of the located city. Picking a city from the list saves it to preferences and
 * the MyApp fields. It then empties and reloads the home fragment of a registered MainActivity,
 * and returns to MainActivity with CLEAR_TOP. Tapping the label does the same, but only after the
 * lookup has filled cidx.
 */
package com.ellaza.bgyeat.app.activity.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.activity.BaseActivity;
import com.ellaza.bgyeat.app.activity.MainActivity;
import com.ellaza.bgyeat.app.adapter.LocationAdapter;
import com.ellaza.bgyeat.app.bean.CityBean;
import com.ellaza.bgyeat.app.constants.AppCode;
import com.ellaza.bgyeat.app.constants.AppIntent;
import com.ellaza.bgyeat.app.dialog.LoadingDialog;
import com.ellaza.bgyeat.app.fragment.HomeFragment;
import com.ellaza.bgyeat.app.manager.ActivityManager;
import com.ellaza.bgyeat.app.net.AsyncHttpClientUtil;
import com.ellaza.bgyeat.app.net.DefaultAsyncCallback;
import com.ellaza.bgyeat.app.util.AnimationUtil;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.ellaza.bgyeat.app.util.TextUtil;
import com.ellaza.bgyeat.app.widget.LetterListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * @Title:我的位置
 */
public class LocationActivity extends BaseActivity {
	private PinnedHeaderListView mListView;
	private List<CityBean> mData;
	private LocationAdapter mAdapter;
	private LoadingDialog mLoadingDialog;
	
	private LetterListView mLetterListView;
	private TextView containerTip;
	/**
	 * True while the letter tip is on screen, so the show and hide animations run only when the
	 * state actually changes.
	 */
	private boolean isShow;
	/**
	 * City id from the location lookup, kept as text; null until that request succeeds, which
	 * keeps the location label from acting.
	 */
	private String cidx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initNav("我的位置");
		initViews();
		initDatas();
	}

	@Override
	protected void initDatas() {
		mLoadingDialog.show();
		loadCities();
		checkCityIsExist();
	}

	@Override
	protected void initViews() {
		// The adapter and doLoadCities share this one list, which is refilled in place, so the
		// list must never be replaced by a new object.
		mData = new ArrayList<CityBean>();
		mLoadingDialog = new LoadingDialog(mContext);
		mListView = (PinnedHeaderListView) findViewById(R.id.ListView_proList);
		mAdapter = new LocationAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, int section, long id) {
				// The first int picks the letter group in mData and the second picks the city
				// inside that group's list.
				CityBean cb = mData.get(position);
				CityBean.CityLocationBean clb = cb.getList().get(section);
				// Saved to preferences so the choice outlives the process, and copied to MyApp so
				// other screens read it at once.
				SharedPreferencesUtil.writeCity(mContext, clb);
				MyApp.cityLocationBean = clb;
				MyApp.cid = clb.getCid();
				// A registered MainActivity has its first fragment's list emptied and reloaded, so
				// the home screen shows data for the new city.
				MainActivity MainAc = (MainActivity) ActivityManager
						.getInstance().getActivity(MainActivity.class);
				if (MainAc != null) {
					HomeFragment fragment = (HomeFragment) MainAc.mFragments[0];
					if (fragment != null) {
						fragment.mData.clear();
						fragment.firstLoad();
					}
				}
				Intent intent = AppIntent.getMainActivity(mContext);
				// setFlags replaces any flags the intent already carries, whereas the location
				// label's handler uses addFlags and keeps them.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			@Override
			public void onSectionClick(AdapterView<?> parent, View view,
					int position, long id) {}
		});
		
		mLetterListView =  (LetterListView) findViewById(R.id.LetterListView);
		mLetterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(int state, String letter) {
				// state 1: a letter is being touched
				if (state == 1) {
					containerTip.setText(letter);
					if (!isShow) {
						isShow = true;
						AnimationUtil.toggleView(containerTip, true);
					}
					// Jumps to the first group whose key matches the letter, ignoring case. If no
					// key matches, the list stays where it is. Each earlier group takes its cities
					// plus one letter row.
					int selection = 0;
					for (int i = 0; i < mData.size(); i++) {
						String key = mData.get(i).getKey();
						if (key.equalsIgnoreCase(letter)) {
							mListView.setSelection(selection);
							break;
						}
						// For groups A with 3 cities and B with 2, touching C gives 0, then 4,
						// then 7, so the list scrolls to row 7.
						selection += mAdapter.getCountForSection(i) + 1;
					}
				} else {
					// Any state other than 1 clears and hides the tip.
					containerTip.setText(null);
					if (isShow) {
						isShow = false;
						AnimationUtil.toggleView(containerTip, false);
					}
				}
			}
		});
		
		
		// The letter listener uses containerTip only when touched, which happens after this
		// assignment.
		containerTip = (TextView) findViewById(R.id.ContainerTip);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) containerTip.getLayoutParams();
		// A square a fifth of the screen width wide, for example 216 px on a 1080 px screen.
		rl.height = rl.width = ScreenUtil.getScreenWidth(this) / 5;
		containerTip.setLayoutParams(rl);
		containerTip.setVisibility(View.GONE);
		
		TextView locationTxt = (TextView) findViewById(R.id.locationTxt);
		locationTxt.setText(MyApp.city_name);
		locationTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtil.isEmpty(cidx)){
					// Only the id and title keys are written here; MyApp.cityLocationBean is left
					// as it was, unlike the list pick.
					MyApp.cid = Integer.parseInt(cidx);
					SharedPreferencesUtil.writeInt(mContext,
							"CID_KEY", MyApp.cid);
					SharedPreferencesUtil.write(mContext,
							"TITLE_KEY", MyApp.city_name);
					MainActivity MainAc = (MainActivity) ActivityManager
							.getInstance().getActivity(MainActivity.class);
					if (MainAc != null) {
						HomeFragment fragment = (HomeFragment) MainAc.mFragments[0];
						if (fragment != null) {
							fragment.mData.clear();
							fragment.firstLoad();
						}
					}
					Intent intent = AppIntent.getMainActivity(mContext);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	/**
	 * 获取城市列表
	 */
	private void loadCities() {
		AsyncHttpClientUtil.getInstance(mContext).loadCities(
				new DefaultAsyncCallback(this, mLoadingDialog) {
					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						doLoadCities(result);
					}
				});
	}

	private void doLoadCities(String result) {
		try {
			JSONObject response = new JSONObject(result);
			int code = response.getInt("code");
			if (code == AppCode.CODE_SUCCESS) {
				JSONObject data = new JSONObject(response.getString("data"));
				String items = data.getString("items");
				Type typeOfT = new TypeToken<List<CityBean>>() {
				}.getType();
				List<CityBean> citiesTemp = new Gson().fromJson(items, typeOfT);
				mData.clear();
				mData.addAll(citiesTemp);
				
				// With an empty list updateData is never called; otherwise the last pass hands the
				// strip one key per group, in mData order.
				String[] key=new String[mData.size()];  
				
				for (int i = 0; i < mData.size(); i++) {
					key[i] = mData.get(i).getKey();
					mLetterListView.updateData(key);
				}
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void checkCityIsExist() {
		// Sends "longitude,latitude" of MyApp.cityLocationBean, so that field must be non-null
		// when this screen opens; no loading dialog is tied to this request.
		AsyncHttpClientUtil
				.getInstance(getApplicationContext())
				.loadlocation(
						MyApp.cityLocationBean.getLongitude() + "," + MyApp.cityLocationBean.getLatitude(),
						MyApp.city_name, new DefaultAsyncCallback(
								getApplicationContext()) {
							@Override
							public void onSuccess(String result) {
								super.onSuccess(result);
								try {
									JSONObject object = new JSONObject(result);
									if (object.getInt("code") == AppCode.CODE_SUCCESS) {
										JSONObject object2 = object.getJSONObject("data");
										int targetId = object2.getInt("cid");
										// cidx is set only when the response code is the success
										// code.
										cidx = String.valueOf(targetId);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}
}
