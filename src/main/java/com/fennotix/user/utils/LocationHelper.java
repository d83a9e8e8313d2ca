/*
 * Wraps a Baidu LocationClient configured for GPS-assisted high-accuracy positioning in bd09ll
 * coordinates with address data. startLocation starts the client and requests a fix. Results
 * arrive asynchronously in LocationReceiver, which stores longitude and latitude, publishes the
 * location to AppState.currentLocation, and forwards it to the optional LocationCallback. The
 * getters return null until the first successful fix.
 */
package com.fennotix.user.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fennotix.user.session.AppState;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位工具类
 */
public class LocationHelper {

	/** 百度定位 */
	private LocationClient mLocationClient;

	private Double longitude;// 经度
	private Double latitude;// 纬度

	private LocationCallback callback;

	/**
	 * Built during field initialization, before the constructor registers it with the client.
	 */
	private LocationReceiver mLocationReceiver = new LocationReceiver();

	public LocationHelper(Context context) {
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(mLocationReceiver);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 设置是否需要地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 获取经度
	 *
	 */
	public Double getLongitude() {
		return longitude;
	}

	/**
	 * 获取纬度
	 *
	 */
	public Double getLatitude() {
		return latitude;
	}

	/**
	 * 开始定位
	 */
	public void startLocation() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		// A new fix is requested on every call, even when the client was already started.
		mLocationClient.requestLocation();
	}

	/**
	 * 结束定位
	 */
	public void stopLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 重写BDLocationListener 接收异步返回的定位结果
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null result reports failure and keeps the previous coordinates.
			if (location == null) {
				if (callback != null) {
					callback.onLocationFailed();
				}
			} else {
				longitude=location.getLongitude();
				latitude=location.getLatitude();
				// Static app-wide state, overwritten by every successful fix from any helper.
				AppState.currentLocation=location;

				if (callback != null) {
					callback.onLocationReceived(location);
				}

				Logger.info("baidu", location.getLatitude()+","+location.getLongitude()+","+location.getCity()+","+location.getDistrict());
			}
		}

		/**
		 * 获取POI定位的数据
		 *
		 * @param poiLocation
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 设置定位监听器
	 */
	public void setLocationCallback(LocationCallback locationListener) {
		// Only one callback is held: a new one replaces the old, and null turns notification off.
		this.callback = locationListener;
	}

	public interface LocationCallback {
		public void onLocationReceived(BDLocation location);
		public void onLocationFailed();
	}

}
