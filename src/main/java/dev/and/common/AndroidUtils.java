/*
 * Answers two device-state questions, network connectivity and GPS, from Android system services,
 * and returns false whenever a service is unavailable.
 */
package dev.and.common;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Android 状态辅助类
 */
public class AndroidUtils {

	/** 是否有可用的网络连接 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		// getActiveNetworkInfo gives null when no network is active, and isConnected excludes a
		// link that is still connecting.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** GPS 是否打开 */
	public static boolean getGpsState(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
