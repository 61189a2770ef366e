/*
 * Wraps the Android LocationManager to deliver GPS fixes to a single callback. A caller first
 * registers an OnLocationChangeListener. getLocation then subscribes to GPS updates and
 * immediately reports the last known fix if one exists. Later fixes flow through locationListener
 * to the same callback until stopLocation unregisters. One shared instance keeps the Context
 * passed on the first getInstance call.
 */
package com.ellaza.bgyeat.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationUtil {
    private static LocationUtil instance;
    public interface OnLocationChangeListener{
        void onLocation(Location location);
    }
    private LocationUtil(Context context){
        mContext = context;
        locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
    }
    private Context mContext;
    public static boolean isGpsOpen(Context context){
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static LocationUtil getInstance(Context context){
        if(instance==null){
            instance = new LocationUtil(context);
        }
        return instance;
    }
    private LocationManager locationManager;
    /**
     * Forwards each fix to mListener when one is set; the provider callbacks only print the
     * provider name.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if(mListener!=null) mListener.onLocation(location);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String providerName) {
            System.out.println(providerName);
        }

        @Override
        public void onProviderDisabled(String providerName) {
            System.out.println(providerName);
        }
    };
    private OnLocationChangeListener mListener;

    /**
     * 获取设备当前位置(注 : 需要gps支持)
     */
    public void getLocation(){
        // stopLocation nulls the manager, so a later getLocation fetches it again here.
        if(locationManager==null) locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
        // A minimum time of 0 ms and distance of 0 m asks for every GPS fix; without location
        // permission this throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);
        Location currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); //实例化当前所在位置
        // The cached fix is reported only if the listener was set before this call.
        if(currentLocation!=null&&mListener!=null) mListener.onLocation(currentLocation);
    }
    public void stopLocation(){
        if(locationManager!=null){
            locationManager.removeUpdates(locationListener);
            // Unregistering stops further callbacks, and nulling the manager lets getLocation
            // restart from scratch.
            locationManager = null;
        }
    }
    public void setOnLocationChangeListener(OnLocationChangeListener listener){
        mListener = listener;
    }

}
