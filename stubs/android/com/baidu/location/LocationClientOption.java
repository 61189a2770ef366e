// Stand-in for Baidu LBS's com.baidu.location.LocationClientOption (location device): keeps what
// it is set; LocationClient does not read it.
package com.baidu.location;

public class LocationClientOption {

	private boolean isNeedAddress;
	private boolean openGps;
	private boolean locationNotify;
	private String coorType;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}
}
