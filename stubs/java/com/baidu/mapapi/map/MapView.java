// Stand-in for the Baidu map SDK's MapView: an empty view that holds the stand-in BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}
}
