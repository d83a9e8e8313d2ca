// Stand-in for the Baidu map SDK samples' TransitRouteOverlay: marks the two ends of the route.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

public class TransitRouteOverlay extends OverlayManager {

	private TransitRouteLine routeLine;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeEnds(routeLine);
	}
}
