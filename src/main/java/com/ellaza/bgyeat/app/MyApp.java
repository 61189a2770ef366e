/*
 * Application object that sets up the process on startup: it configures the shared image loader,
 * loads the saved city, user id and user from preferences into static fields, then starts Baidu
 * location and Baidu push. The location callback later overwrites the title and coordinates of the
 * shared city object and writes it back to preferences. Other screens read these static fields
 * rather than keeping their own copy. The order in onCreate matters: the city object must be
 * loaded before location starts, because the callback changes that object in place.
 */
package com.ellaza.bgyeat.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ellaza.bgyeat.app.bean.CityBean;
import com.ellaza.bgyeat.app.bean.UserBean;
import com.ellaza.bgyeat.app.util.ScreenUtil;
import com.ellaza.bgyeat.app.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyApp extends Application {

	private LocationClient mLocationClient;
	private BDLocationCallBack locationCallBack;
	/**
	 * Shared city record. It is loaded from preferences at startup and updated in place by every
	 * location fix; SplashActivity reads its coordinates and title from here.
	 */
	public static CityBean.CityLocationBean cityLocationBean;
	public static String city_name;
	/**
	 * Assigned first thing in onCreate, so the location callback can pass it to
	 * SharedPreferencesUtil as a context.
	 */
	public static MyApp instance;
	public static String uid;
	public static String u;
	/**
	 * City id read at startup. SplashActivity overwrites it after a successful lookup and treats
	 * -1 as having no earlier id to fall back on.
	 */
	public static int cid;
	public static UserBean user;

	/**
	 * application 创建，初始化iamgeloader的配置
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 初始化iamgeloader的配置
		initImageLoader();
		// 获取本地存储的city信息
		cityLocationBean = SharedPreferencesUtil.getCity(this);
		// These values are read only once, here. Later writes to preferences do not refresh them;
		// the one exception is cid, which SplashActivity assigns directly.
		uid = SharedPreferencesUtil.read(this, "UID");
		user = SharedPreferencesUtil.getUser(this);
		u = user.getU();
		cid = SharedPreferencesUtil.getCity(this).getCid();
		// 百度LBS定位
		BDLocation();
		BDPush();
	}

	/**
	 * 百度推送
	 */
	private void BDPush() {
		// Started with the application context, so push registration is not tied to the lifetime
		// of any activity.
		PushManager.startWork(getApplicationContext(), 0, "YOUR_BAIDU_PUSH_API_KEY");
	}

	/**
	 * Reads versionName from the package manager. A failed lookup propagates to the caller;
	 * MainActivity turns that into the fallback string "0.0".
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		String version = packInfo.versionName;
		return version;
	}

	private void initImageLoader() {
		// This method will initialize the ImageLoader instance, where all of
		// the parameters for the display, caches, and download can be applied.
		int w = ScreenUtil.getScreenWidth(this.getApplicationContext());
		// Screen width and height cap the size of bitmaps kept in the memory cache.
		int h = ScreenUtil.getScreenHeight(this.getApplicationContext());

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),"com/ellaza/bgyeat/img/cache");
		// Two low-priority loader threads with LIFO order serve the most recently requested images
		// first, for example rows just scrolled into view. Only one size of each image is kept in
		// memory. Disk files are named by the MD5 of their URL inside the app's own cache
		// directory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.memoryCacheExtraOptions(w, h).threadPoolSize(2)
				.threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(10 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCacheFileCount(100).diskCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		// This must run before any ImageLoader display call, which is why it happens in
		// Application.onCreate, ahead of any activity.
		ImageLoader.getInstance().init(config);
	}

	// 百度LBS定位
	private void BDLocation() {
		// The client is created with the application and nothing in this class stops it, so fixes
		// keep arriving for the life of the process.
		mLocationClient = new LocationClient(this);
		locationCallBack = new BDLocationCallBack();
		// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);// 地址信息
		option.setOpenGps(true);// 打開GPS
		option.setLocationNotify(true);
		// 设置是否当GPS有效时按照1S1次频率输出GPS结果
		option.setCoorType("bd09ll");
		// 设置返回的定位结果坐标系
		mLocationClient.setLocOption(option);
		// The listener is registered before start so that the first fix is delivered to it.
		mLocationClient.registerLocationListener(locationCallBack);
		mLocationClient.start();
	}

	/**
	 * 百度定位回调
	 */
	private class BDLocationCallBack implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, so the stored city keeps its previous title and coordinates.
			if (location != null) {
				city_name = location.getCity();
				// Changes the shared bean instead of replacing it, so every reader of
				// MyApp.cityLocationBean sees the new name and coordinates at once.
				cityLocationBean.setTitle(city_name);
				cityLocationBean.setLatitude(location.getLatitude());
				cityLocationBean.setLongitude(location.getLongitude());
				System.out.println("------经度"+location.getLongitude());
				System.out.println("------纬度"+location.getLatitude());
				// 保存定位到的城市信息
				SharedPreferencesUtil.writeCity(instance, cityLocationBean);
			}
		}

	}

}
