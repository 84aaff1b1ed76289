/* Stand-in for the Baidu location SDK (stubs/): the device position comes from position.properties beside this file. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Each start, and each request while started, hands one fix to the listeners on the main thread. */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// The option is stored but never read, so a scan span gives no periodic fixes here. The
		// SDK repeats delivery at that interval, while this stub delivers once per start or
		// request.
		this.option = option;
	}

	static Properties position() {
		Properties p = new Properties();
		try {
			InputStreamReader in = new InputStreamReader(LocationClient.class.getResourceAsStream("position.properties"), "utf-8");
			p.load(in);
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("position.properties: " + e.getMessage(), e);
		}
		return p;
	}

	private void deliver() {
		handler.post(new Runnable() {
			public void run() {
				if (started) {
					BDLocation location = new BDLocation(position());
					for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}
}
