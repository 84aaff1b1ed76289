/*
 * Gets a fix from Android's GPS provider. start keeps the callback in a field and reports an error
 * at once if GPS is disabled. Otherwise it requests updates at most every 60 seconds with no
 * distance threshold. The inner listener handles a fix by removing the updates, then reports
 * either a response with coordinates and provider, or an error when accuracy is 200 metres or
 * worse.
 */
package dev.and.txx.show.locate;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import dev.and.common.Logger;

public class GpsLocate implements InfLocate {
    protected LocationManager locManager = null;
    protected LocateRequest locateRequest = null;
    protected LocationListener locationListener = null;
    protected InfGetResponse resp = null;

    public GpsLocate(LocateRequest req) {
        Logger.d("create GPSLocate with req");
        locateRequest = req;
        locManager = (LocationManager) locateRequest.getContext().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new MyLocationListner();
    }

    @Override
    public void start(InfGetResponse resp) {
        Logger.d("WIFILocate startLocate");
        // Stored first because the inner listener reports through this field; a second start
        // replaces it.
        this.resp = resp;
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            resp.doResponse(null, new Exception("GPS未开启"));
            return;
        }

        try {
            //设置定位事件（gps方式，最小间隔，最小距离，监听对象）
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 0, locationListener);
        } catch (Exception e) {
            resp.doResponse(null, e);
        }
    }

    @Override
    public void stop() {
        locManager.removeUpdates(locationListener);
    }

    /**
     * Non-static inner class: it reads the outer instance's resp field and calls its stop.
     */
    class MyLocationListner implements LocationListener {
        public void onLocationChanged(Location location) {
            Logger.i("onLocationChanged,精度:"+location.getAccuracy());
            // Accuracy is in metres: 35.0 succeeds, while 200.0 or 250.0 fails. Updates are
            // removed in both branches before the callback runs.
            if (location.getAccuracy() < 200.0F) {
                LocateResponse lr = new LocateResponse();
                lr.setLatitude(location.getLatitude());
                lr.setLongitude(location.getLongitude());
                lr.setProvider(location.getProvider());
                stop();

                resp.doResponse(lr, null);
            } else {
                stop();
                resp.doResponse(null, new Exception("定位经度超出范围"));
            }

        }

        /**
         * Disabling GPS during a request is only logged; the callback is not told.
         */
        public void onProviderDisabled(String provider) {
            Logger.d("Provider now is disabled...");
        }

        /**
         * Provider被enable时触发此函数，比如GPS被打开
         **/
        public void onProviderEnabled(String provider) {
            Logger.d("Provider now is enabled...");
        }

        /**
         * Provider的转态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
         **/
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger.d("Status now is Changed...");
        }
    }
}
