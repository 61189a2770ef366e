// Stand-in for Baidu LBS's com.baidu.location.BDLocationListener (location device): the callback
// LocationClient gives each fix to.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
