// Stand-in for the Baidu map SDK's RoutePlanSearch (a map service, which can't be had here): it
// answers on the main looper with one route straight from the start to the end it is given; like
// the map service, it refuses a search with either end missing (IllegalArgumentException).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		if (found(result, option.from, option.to)) {
			result.getRouteLines().add(new DrivingRouteLine(new RouteNode(option.from.location),
					new RouteNode(option.to.location)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		if (found(result, option.from, option.to)) {
			result.getRouteLines().add(new TransitRouteLine(new RouteNode(option.from.location),
					new RouteNode(option.to.location)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		if (found(result, option.from, option.to)) {
			result.getRouteLines().add(new WalkingRouteLine(new RouteNode(option.from.location),
					new RouteNode(option.to.location)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/**
	 * Never finds no route: error stays NO_ERROR, where the map service can answer
	 * RESULT_NOT_FOUND.
	 */
	private static boolean found(SearchResult result, PlanNode from, PlanNode to) {
		if (from == null || to == null) {
			throw new IllegalArgumentException("a route needs a start and an end");
		}
		return true;
	}
}
