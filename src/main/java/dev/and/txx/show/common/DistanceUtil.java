/*
 * Computes great-circle distance with the haversine formula on a sphere of radius 6371000 m.
 * Longitude comes before latitude in the arguments.
 */
package dev.and.txx.show.common;

/**
 * 两点间距离（米），点以经度、纬度给出
 */
public class DistanceUtil {

	private static final double EARTH_RADIUS = 6371000;

	public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Two points one degree of latitude apart on the same meridian give about 111195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
