/*
 * Computes the distance from a "longitude,latitude" string to the current city location, using
 * either a haversine formula or the Baidu SDK. All callers share one instance. Every getInstance
 * call replaces the coordinate string, while the city bean and the context are captured only when
 * the instance is first created. Callers therefore call getInstance with their string right before
 * getDistance or getBaiduDistance.
 */
package com.ellaza.bgyeat.app.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.ellaza.bgyeat.app.MyApp;
import com.ellaza.bgyeat.app.bean.CityBean;

import java.text.DecimalFormat;

public class DistanceUtil {
	/**
	 * This static state is shared by all callers, so a later getInstance overwrites mLongAlt for
	 * anyone still holding the instance.
	 */
	private static DistanceUtil instance;
	private static String mLongAlt;
	private static CityBean.CityLocationBean bean;
	private static Context mContext;

	public static DistanceUtil getInstance(String LongAlt){
		mLongAlt=LongAlt;
		if(instance==null){
			instance = new DistanceUtil();
			 bean = MyApp.cityLocationBean;
		}
		return instance;
	}
	
	public static DistanceUtil getInstance(Context context,String LongAlt){
		mLongAlt=LongAlt;
		if(instance==null){
			instance = new DistanceUtil();
			 bean = MyApp.cityLocationBean;
			 mContext = context;
		}
		return instance;
	}

	private DistanceUtil() {
		super();
	}

	public String getDistance() {
		String[] Dis = mLongAlt.split(",");
		double long1 = Double.parseDouble(Dis[0]);
		double lat1 = Double.parseDouble(Dis[1]);
		double latitude = bean.getLatitude();
		double longitude = bean.getLongitude();

		LatLng pointA = new LatLng(lat1, long1);
		LatLng pointB = new LatLng(latitude, longitude);

		System.out.println("----------AAA : " + pointA.toString());
		System.out.println("----------BBB : " + pointB.toString());

		String s;

		// -1 is treated as the marker for no location, the same default
		// SharedPreferencesUtil.getCity uses; either coordinate at -1 returns the failure text.
		if (latitude == -1.0 || longitude == -1.0) {
			s = "获取失败";
			return s;
		}

		double earthR = 6378137;// 赤道半径
		lat1 = (lat1 * Math.PI) / 180.0;
		latitude = (latitude * Math.PI) / 180.0;
		double a = lat1 - latitude;
		double b = (long1 - longitude) * Math.PI / 180;
		double sa2 = Math.sin(a / 2.0);
		double sb2 = Math.sin(b / 2.0);
		// Haversine with the equatorial radius gives the distance in metres:
		// 2R·asin(√(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlng/2))).
		double distance = 2
				* earthR
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1)
						* Math.cos(latitude) * sb2 * sb2));

		DecimalFormat df = new DecimalFormat("#.#");
		// The km value is rounded to one decimal first, and that rounded text decides the unit.
		// 1040 m gives "1", which is not above 1, so the result is "1040m"; 1060 m gives "1.1", so
		// "1.1km".
		String dis = df.format((float) (distance / 1000));

		if (Float.valueOf(dis) > 1) {
			s = String.valueOf(Float.valueOf(dis)) + "km";
		} else {
			// The metre text keeps one decimal, e.g. 523.47 gives "523.5m".
			s = df.format(distance) + "m";
		}

		return s;
	}
	
	public String getBaiduDistance(){
		String[] Dis = mLongAlt.split(",");
		double long1 = Double.parseDouble(Dis[0]);
		double lat1 = Double.parseDouble(Dis[1]);
		double latitude = bean.getLatitude();
		double longitude = bean.getLongitude();
		LatLng pointA = new LatLng(lat1, long1);
		LatLng pointB = new LatLng(latitude, longitude);
		
		System.out.println("----------AAA : "+pointA.toString());
		System.out.println("----------BBB : "+pointB.toString());
		
		System.out.println("----------CCC"+SharedPreferencesUtil.readDouble(mContext, "LONGITUDE_KEY", -1));
		
		
		// Uses the same km/m split as BaiduMapUtil.getDistance: one-decimal km above 1000 m,
		// otherwise truncated whole metres.
		double distanc = com.baidu.mapapi.utils.DistanceUtil.getDistance(pointA, pointB);
		String s;
		if (distanc>1000) {
			DecimalFormat df = new DecimalFormat("#.#");
			 s = df.format(distanc/1000)+"km";
		}else{
			 s = String.valueOf((int)distanc)+"m";
		}
		return s;
	}
}
