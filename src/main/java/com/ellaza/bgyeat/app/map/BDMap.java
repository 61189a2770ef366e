/*
 * Shows one destination on a map and can hand a route from the user's position to that destination
 * over to navigation. onCreate runs the steps in a fixed order: initLocation starts location
 * updates, initData reads the start point from the cached MyApp.cityLocationBean and parses the
 * destination extra, and initView builds the map fragment centred on that destination. The first
 * onResume takes the BaiduMap from the fragment and adds the address marker. Each location fix
 * overwrites mStarLatLng, and the navigation button reads that field only when it is clicked.
 */
package com.ellaza.bgyeat.app.map;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.R;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;

public class BDMap extends FragmentActivity {

	/**
	 * 地图的经纬度坐标
	 */
	public static final String LAT_KEY = "LAT_KEY";
	/**
	 * 地图上的信息框的标题
	 */
	public static final String TITLE_KEY = "TITLE_KEY";
	/**
	 * 显示在marker上的地址
	 */
	public static final String ADDRESS = "ADDRESS";

	/**
	 * Created and added in initView; onResume reads its BaiduMap from it.
	 */
	private SupportMapFragment map;
	private BaiduMap mBaiduMap;
	private LatLng mStopLatLng;
	/**
	 * Begins as the cached city location and is replaced by each fix from BDLocationCallBack, so
	 * navigation always starts from the newest known point.
	 */
	private LatLng mStarLatLng;
	private LocationClient mLocationClient;
	private BDLocationCallBack locationCallBack;
	/**
	 * Built once from the inflated map_item view and used both as the marker icon and as the info
	 * window content.
	 */
	private BitmapDescriptor bd;
	private InfoWindow mInfoWindow;
	private TextView tv_back;
	private TextView tv_navigation;

	private double Startlatitude;
	private double Startlongitude;
	private double Stoplatitude;
	private double Stoplongitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);

		// The SDK is initialised before initView builds any map object.
		SDKInitializer.initialize(getApplicationContext());
		initLocation();
		// initData must run before initView, because the map status is centred on mStopLatLng,
		// which initData sets.
		initData();
		initView();
	}

	private void initData() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_navigation = (TextView) findViewById(R.id.tv_navigation);
		tv_navigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(BDMap.this, "导航", Toast.LENGTH_SHORT).show();
				NaviParaOption para = new NaviParaOption();
				// Read at click time, so a fix that arrived after onCreate is already in
				// mStarLatLng.
				para.startPoint(mStarLatLng);
				para.endPoint(mStopLatLng);
				if (!BaiduMapNavigation.openBaiduMapNavi(para, BDMap.this)) {
					BaiduMapNavigation.openBaiduMapNavi(para, BDMap.this);
				}
			}
		});
		// Start coordinates come from the shared bean until the location client delivers its first
		// fix.
		Startlongitude = MyApp.cityLocationBean.getLongitude();
		Startlatitude = MyApp.cityLocationBean.getLatitude();
		// 格式为"经度,纬度"
		String longAt = getIntent().getStringExtra(LAT_KEY);
		// The extra holds longitude first, e.g. "116.40,39.91" gives Stoplongitude 116.40 and
		// Stoplatitude 39.91; a missing extra or a value without a comma throws here, so callers
		// must always supply LAT_KEY.
		Stoplongitude = Double.valueOf(longAt.split(",")[0]);
		Stoplatitude = Double.valueOf(longAt.split(",")[1]);

		// LatLng takes latitude first, which is the reverse of the order in the extra.
		mStarLatLng = new LatLng(Startlatitude, Startlongitude);
		mStopLatLng = new LatLng(Stoplatitude, Stoplongitude);
	}

	private void initView() {
		// The camera starts on the destination with a slight tilt and street-level zoom; compass
		// and zoom controls are turned off below.
		MapStatus mms = new MapStatus.Builder().target(mStopLatLng)
				.overlook(-20).zoom(15f).build();

		/**
		 * 创建BaiduMapOptions对象，传入该对象来创建MapFragment，
		 * 定製地图样式
		 */
		BaiduMapOptions bo = new BaiduMapOptions().mapStatus(mms)
				.compassEnabled(false).zoomControlsEnabled(false);
		map = SupportMapFragment.newInstance(bo);
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().add(R.id.map, map, "map_fragment").commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The marker is added on the first resume only; the map keeps it.
		if (mBaiduMap != null) {
			return;
		}
		// The fragment was added in initView, and its map is fetched here and kept for later
		// resumes.
		mBaiduMap = map.getBaiduMap();

		/**
		 * 添加一个可点击的marker，图标为显示地址的view
		 */
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(mStopLatLng);
		View view = LayoutInflater.from(this).inflate(R.layout.map_item, null);
		TextView shop_postion = (TextView) view
				.findViewById(R.id.shop_postion);
		shop_postion.setText(getIntent().getStringExtra(ADDRESS));
		// The address view is turned into a bitmap, so the marker shows the text passed in the
		// ADDRESS extra.
		bd = BitmapDescriptorFactory.fromView(view);

		markerOptions.icon(bd);

		mBaiduMap.addOverlay(markerOptions);
		// 添加点击监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				/**
				 * 点击marker以后显示信息窗口
				 */
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {

					}
				};
				// The info window reuses the marker bitmap at the destination with a zero y
				// offset; its click listener does nothing, and returning true marks the marker
				// click as handled.
				mInfoWindow = new InfoWindow(bd, mStopLatLng, 0, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
	}

	/**
	 * On each non-null fix it updates the shared MyApp.cityLocationBean, persists it through
	 * SharedPreferencesUtil and moves the navigation start point; a null location is ignored.
	 */
	private class BDLocationCallBack implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location != null) {
				MyApp.cityLocationBean.setLatitude(location.getLatitude());
				MyApp.cityLocationBean.setLongitude(location.getLongitude());
				mStarLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				System.out.println("------定位经度" + location.getLongitude());
				System.out.println("------定位纬度" + location.getLatitude());
				SharedPreferencesUtil.writeCity(BDMap.this, MyApp.cityLocationBean);
			}
		}

	}

	private void initLocation() {
		mLocationClient = new LocationClient(this);
		locationCallBack = new BDLocationCallBack();

		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开GPS
		// Location notify is on, and this client is started in onCreate and stopped in onDestroy.
		option.setLocationNotify(true);

		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(locationCallBack);
		mLocationClient.start();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped so that fixes stop arriving once the activity is
		// destroyed.
		mLocationClient.stop();
		super.onDestroy();
	}
}
