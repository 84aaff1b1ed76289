/* Stand-in for the Baidu location SDK (stubs/): the device position comes from position.properties beside this file. */
package com.baidu.location;

import java.util.Properties;

/** A fix read from the position settings; type 161 is a network fix. */
public class BDLocation {
	private final Properties p;

	BDLocation(Properties p) {
		this.p = p;
	}

	/**
	 * If a key is missing from position.properties, these getters throw. The SDK's BDLocation
	 * getters return the stored fields of the fix instead.
	 */
	public double getLatitude() {
		return Double.parseDouble(p.getProperty("latitude"));
	}

	public double getLongitude() {
		return Double.parseDouble(p.getProperty("longitude"));
	}

	public float getRadius() {
		return Float.parseFloat(p.getProperty("radius"));
	}

	public float getDerect() {
		return Float.parseFloat(p.getProperty("direction"));
	}

	public String getCity() {
		return p.getProperty("city");
	}

	public String getAddrStr() {
		return p.getProperty("address");
	}

	public String getCityCode() {
		return p.getProperty("cityCode");
	}

	public String getProvince() {
		return p.getProperty("province");
	}

	public String getDistrict() {
		return p.getProperty("district");
	}

	public int getLocType() {
		return Integer.parseInt(p.getProperty("locType"));
	}
}
