// Stand-in for the Baidu map SDK's GeoCoder (a map service, which can't be had here). A reverse
// geocode answers on the main looper with the address the stand-in location reports (the system
// properties location.city, location.district and location.street, default 深圳 南山区 南山大道)
// and two places near it: the street and the district.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * The option's point is ignored; the SDK names the point it is given.
	 */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		String city = System.getProperty("location.city", "深圳");
		String district = System.getProperty("location.district", "南山区");
		String street = System.getProperty("location.street", "南山大道");
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.address = city + district + street;
		result.poiList.add(poi(street, city + district + street));
		result.poiList.add(poi(district, city + district));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	private static PoiInfo poi(String name, String address) {
		PoiInfo poi = new PoiInfo();
		poi.name = name;
		poi.address = address;
		return poi;
	}
}
