/* Stand-in for the Baidu map SDK (stubs/): a plain replacement that draws no map. */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The engine's manager. Its key check answers as a licence server's stand-in does: it refuses every
 * key (onGetPermissionState(300)); nothing in the app depends on it.
 */
public class BMapManager {
	public static final int PERMISSION_REFUSED = 300;

	public BMapManager(Context context) {
	}

	public boolean init(String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onGetPermissionState(PERMISSION_REFUSED);
				}
			});
		}
		return true;
	}

	public void destroy() {
	}
}
