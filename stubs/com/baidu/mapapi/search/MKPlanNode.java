/* Stand-in for the Baidu search SDK (stubs/): answers from places.json beside this file. */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
