/* Stand-in for the Baidu search SDK (stubs/): answers from places.json beside this file. */
package com.baidu.mapapi.search;

public class MKBusLineResult {
	private MKRoute busRoute;

	public MKRoute getBusRoute() {
		return busRoute;
	}
}
