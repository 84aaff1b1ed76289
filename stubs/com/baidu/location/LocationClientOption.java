/* Stand-in for the Baidu location SDK (stubs/): the device position comes from position.properties beside this file. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType, addrType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
