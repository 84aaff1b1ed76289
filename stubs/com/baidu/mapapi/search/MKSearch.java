/* Stand-in for the Baidu search SDK (stubs/): answers from places.json beside this file. */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Searches places near a point by keyword and plans routes between two points; each answer reaches
 * the listener on the main thread. A route goes along one street and turns into the next: driving
 * east-west first, walking north-south first, transit through the midpoint.
 */
public class MKSearch {
	public static final int ERROR_NONE = 0, ERROR_NOT_FOUND = 100;

	/** A place of places.json. */
	static class Place {
		String name, tags, city, address;
		double lat, lon;
	}

	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	static Place[] places() {
		try {
			InputStreamReader in = new InputStreamReader(MKSearch.class.getResourceAsStream("places.json"), "utf-8");
			Place[] places = new Gson().fromJson(in, Place[].class);
			in.close();
			return places;
		} catch (Exception e) {
			throw new IllegalStateException("places.json: " + e.getMessage(), e);
		}
	}

	static double metres(GeoPoint a, double lat, double lon) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1e6), lat2 = Math.toRadians(lat);
		double dLat = lat2 - lat1, dLon = Math.toRadians(lon - a.getLongitudeE6() / 1e6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** Places whose name or tags hold the key, within radius metres of the centre. */
	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (Place p : places()) {
			if ((key == null || p.name.contains(key) || p.tags.contains(key)) && metres(center, p.lat, p.lon) <= radius) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = p.name;
				info.city = p.city;
				info.address = p.address;
				info.pt = new GeoPoint((int) Math.round(p.lat * 1e6), (int) Math.round(p.lon * 1e6));
				found.add(info);
			}
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(found.isEmpty() ? null : new MKPoiResult(found), 0,
						found.isEmpty() ? ERROR_NOT_FOUND : ERROR_NONE);
			}
		});
		return 0;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	private static MKRoute route(MKPlanNode start, MKPlanNode end, GeoPoint turn) {
		return new MKRoute(Arrays.asList(start.pt, turn, end.pt));
	}

	private static boolean valid(MKPlanNode start, MKPlanNode end) {
		return start != null && end != null && start.pt != null && end.pt != null;
	}

	public int drivingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (!valid(start, end)) {
					listener.onGetDrivingRouteResult(null, ERROR_NOT_FOUND);
				} else {
					listener.onGetDrivingRouteResult(new MKDrivingRouteResult(new MKRoutePlan(route(start, end,
							new GeoPoint(start.pt.getLatitudeE6(), end.pt.getLongitudeE6())))), ERROR_NONE);
				}
			}
		});
		return 0;
	}

	public int walkingSearch(String startCity, final MKPlanNode start, String endCity, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (!valid(start, end)) {
					listener.onGetWalkingRouteResult(null, ERROR_NOT_FOUND);
				} else {
					listener.onGetWalkingRouteResult(new MKWalkingRouteResult(new MKRoutePlan(route(start, end,
							new GeoPoint(end.pt.getLatitudeE6(), start.pt.getLongitudeE6())))), ERROR_NONE);
				}
			}
		});
		return 0;
	}

	public int transitSearch(String city, final MKPlanNode start, final MKPlanNode end) {
		handler.post(new Runnable() {
			public void run() {
				if (!valid(start, end)) {
					listener.onGetTransitRouteResult(null, ERROR_NOT_FOUND);
				} else {
					GeoPoint mid = new GeoPoint((start.pt.getLatitudeE6() + end.pt.getLatitudeE6()) / 2,
							(start.pt.getLongitudeE6() + end.pt.getLongitudeE6()) / 2);
					listener.onGetTransitRouteResult(new MKTransitRouteResult(start, new MKTransitRoutePlan(route(start, end, mid))),
							ERROR_NONE);
				}
			}
		});
		return 0;
	}
}
