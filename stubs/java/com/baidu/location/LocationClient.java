// Stand-in for the Baidu location SDK's LocationClient (a device, which can't be had here). It
// reports, on the main looper, the location given by the system properties location.latitude,
// location.longitude, location.city, location.district and location.street (default: Shenzhen,
// 南山区, lat 22.5431, lng 113.9298); with location.none=true it reports null (no fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;
	private boolean reportPending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	/** 0: a fix is on its way; 1: the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	/** One fix per request: a start() and a requestLocation() in a row give a single report. */
	private synchronized void report() {
		if (reportPending) {
			return;
		}
		reportPending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LocationClient.this) {
					reportPending = false;
				}
				if (!started) {
					return;
				}
				BDLocation location = currentLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation currentLocation() {
		if (Boolean.parseBoolean(System.getProperty("location.none"))) {
			return null;
		}
		return new BDLocation(Double.parseDouble(System.getProperty("location.latitude", "22.5431")),
				Double.parseDouble(System.getProperty("location.longitude", "113.9298")),
				System.getProperty("location.city", "深圳"),
				System.getProperty("location.district", "南山区"),
				System.getProperty("location.street", "南山大道"));
	}
}
