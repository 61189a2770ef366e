/*
 * Formats the distance between two coordinate strings as a metre or kilometre label, using either
 * the Baidu map SDK or a local spherical formula. Both methods take strings in
 * "longitude,latitude" order and fall back to MyApp.cityLocationBean when end is null.
 * formatOneDecimal supplies the one-decimal text.
 */
package com.ellaza.bgyeat.app.util;

import com.baidu.mapapi.model.LatLng;
import com.ellaza.bgyeat.app.MyApp;

import java.text.DecimalFormat;

public class BaiduMapUtil {
	//百度计算两经纬度的距离
	public static String getDistance(String begin,String end){
		 String[] lsbegin = begin.split(","); 
         // Index 1 is the latitude and index 0 the longitude; a string without a comma throws
         // ArrayIndexOutOfBoundsException.
         LatLng pointA = new LatLng(Double.parseDouble(lsbegin[1]), Double.parseDouble(lsbegin[0]));
         LatLng pointB;
         if(end!=null){
        	 String[] lsend = end.split(",");
        	 pointB = new LatLng(Double.parseDouble(lsend[1]), Double.parseDouble(lsend[0]));
         }else{
        	 pointB = new LatLng(MyApp.cityLocationBean.getLatitude(), MyApp.cityLocationBean.getLongitude());
         }
         double distanc = com.baidu.mapapi.utils.DistanceUtil.getDistance(pointA, pointB);
         // Above 1000 m the label is in km, e.g. 2345.6 gives "2.3km". Otherwise it shows whole
         // metres truncated, e.g. 856.9 gives "856m", and exactly 1000 stays "1000m".
         if (distanc>1000) {
        	 return  formatOneDecimal(distanc/1000)+"km";
		}else{
			return  String.valueOf((int)distanc)+"m";
		}
	}
	
	//代码计算经纬度的距离
		 public static String getCustomDistance(String begin,String end) {
			 String[] lsbegin = begin.split(",");
			 String[] lsend = {(MyApp.cityLocationBean.getLongitude())+"",MyApp.cityLocationBean.getLatitude()+""};
	         if(end!=null){
	        	  lsend = end.split(",");
	         }
			 
	         // Dividing degrees by 180/π converts them to radians.
	         double pk=180/Math.PI;

	         double a1=Double.parseDouble(lsbegin[1])/pk;
	         double a2=Double.parseDouble(lsbegin[0])/pk;
	         double b1=Double.parseDouble(lsend[1])/pk;
	         double b2=Double.parseDouble(lsend[0])/pk;
	         // t1+t2+t3 is the dot product of the two points as unit vectors, which is the cosine
	         // of the central angle. acos turns it into radians, and multiplying by 6366000 gives
	         // metres.
	         double t1=Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
	         double t2=Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
	         double t3=Math.sin(a1)*Math.sin(b1);
	         double tt =Math.acos(t1+t2+t3);
	         double distanc = 6366000*tt;
	         if (distanc>1000) {
	        	 return  formatOneDecimal(distanc/1000)+"km";
			}else{
				// Unlike getDistance, the metre branch keeps one decimal, e.g. 856.94 gives
				// "856.9m".
				return  formatOneDecimal(distanc)+"m";
			}
	    } 
		 public static String formatOneDecimal(Object obj){
		    	// "#.#" keeps at most one decimal and drops a trailing zero, so 3.0 gives "3". obj
		    	// must be a Number, or DecimalFormat throws IllegalArgumentException.
		    	DecimalFormat df = new DecimalFormat("#.#");
		    	return df.format(obj);
		    }	
}
