/* Stand-in for the Baidu location SDK (stubs/): the device position comes from position.properties beside this file. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
