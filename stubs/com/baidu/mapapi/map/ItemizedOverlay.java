/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/** Markers on the map; a tap on the MapView near a marker reaches onTap(index), elsewhere onTap(point, map). */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	final List<Item> items = new ArrayList<Item>();
	final Drawable marker;
	final MapView mapView;

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.marker = marker;
		this.mapView = mapView;
	}

	@SuppressWarnings("unchecked")
	public void addItem(OverlayItem item) {
		items.add((Item) item);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	public void removeAll() {
		items.clear();
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
