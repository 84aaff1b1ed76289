/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;
import java.util.List;

/** The places of a search result on the map. */
public class PoiOverlay extends Overlay {
	List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(List<MKPoiInfo> pois) {
		this.pois = pois;
	}
}
