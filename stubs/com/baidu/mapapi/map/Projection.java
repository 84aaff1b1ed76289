/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Screen pixels to map points and back, linear around the map's centre at its zoom level. */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/** Microdegrees per pixel at the zoom level. */
	private double scale() {
		return 360e6 / (256 * Math.pow(2, mapView.zoom));
	}

	private GeoPoint center() {
		return mapView.center != null ? mapView.center : new GeoPoint(0, 0);
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(mapView.getWidth() / 2 + (point.getLongitudeE6() - center().getLongitudeE6()) / scale());
		out.y = (int) Math.round(mapView.getHeight() / 2 - (point.getLatitudeE6() - center().getLatitudeE6()) / scale());
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		return new GeoPoint((int) Math.round(center().getLatitudeE6() - (y - mapView.getHeight() / 2) * scale()),
				(int) Math.round(center().getLongitudeE6() + (x - mapView.getWidth() / 2) * scale()));
	}
}
