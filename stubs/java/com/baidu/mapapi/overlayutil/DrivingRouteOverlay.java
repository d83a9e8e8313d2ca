// Stand-in for the Baidu map SDK samples' DrivingRouteOverlay: marks the two ends of the route.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeEnds(routeLine);
	}
}
