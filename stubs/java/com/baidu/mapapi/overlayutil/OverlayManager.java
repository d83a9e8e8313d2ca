// Stand-in for the overlay helpers of the Baidu map SDK's samples (overlayutil): puts a route's
// overlays on the stand-in BaiduMap, which draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		// Earlier overlays stay, so a second call doubles them; the samples' addToMap removes them
		// first.
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(baiduMap.addOverlay(options));
		}
	}

	/** The stand-in map has no view to fit the overlays into. */
	public void zoomToSpan() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/** A marker at each end of the route. */
	static List<OverlayOptions> routeEnds(RouteLine routeLine) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (routeLine != null) {
			options.add(new MarkerOptions().position(routeLine.getStarting().getLocation()));
			options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()));
		}
		return options;
	}
}
