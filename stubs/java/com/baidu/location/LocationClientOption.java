// Stand-in for the Baidu location SDK's LocationClientOption: the options are kept, the stand-in's
// LocationClient reports the same location whatever they say.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private boolean openGps;
	private LocationMode locationMode;
	private String coorType;
	private boolean isNeedAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
