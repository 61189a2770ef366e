// Stand-in for Baidu LBS's com.baidu.location.LocationClient (location device): start() reads
// Android's last known fix (GPS, else network), names its city with Geocoder, and posts the
// result to each registered listener on the main thread. No fix, no call. stop() has nothing
// running to end.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Gives at most one fix, once, from the cached last location, and ignores the option. Baidu's
	 * client instead starts a locating service that finds new fixes and keeps reporting them.
	 */
	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (fix == null) {
			fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(),
				getCity(fix.getLatitude(), fix.getLongitude()));
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				for (BDLocationListener l : targets) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
	}

	private String getCity(double latitude, double longitude) {
		try {
			List<Address> list = new Geocoder(context).getFromLocation(latitude, longitude, 1);
			return list != null && !list.isEmpty() ? list.get(0).getLocality() : null;
		} catch (IOException e) {
			return null;
		}
	}
}
