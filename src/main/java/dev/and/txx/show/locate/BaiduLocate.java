/*
 * Runs a location fix through the Baidu location SDK. The constructor builds the SDK client from
 * the request's application context. start sets the options (GPS per request, bd09ll coordinates,
 * full address, scan span 100), registers a listener and starts the client. On a callback the
 * listener stops the client and reports to the InfGetResponse either a response with coordinates
 * plus province, city and district, or an exception.
 */
package dev.and.txx.show.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

import dev.and.common.Logger;

public class BaiduLocate implements InfLocate {
	protected static final int BDLOCTYPE_NETLOC_SUCCESS = 161;//基站定位成功
	protected static final int BDLOCTYPE_GPS_SUCCESS = 61;//GPS定位成功

    private final String Coor_Type="bd09ll";
    private final String Addr_Type="all";
    private final int ScanSpan=100;
    private final com.baidu.location.LocationClient locationClient;

    protected LocateRequest locateRequest = null;

	public BaiduLocate(LocateRequest req) {
		Logger.d("create BaseStationLocate with req");
		locateRequest = req;
        // Uses the application context rather than the request's own context, so the client keeps
        // no reference to a shorter-lived context. The request must carry a non-null context.
        locationClient =new com.baidu.location.LocationClient(locateRequest.getContext().getApplicationContext());
	}

	@Override
	public void start(final InfGetResponse resp) {
		Logger.d("BaseStationLocate startLocate");

		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(locateRequest.getOpenGps());
		option.setCoorType(Coor_Type);
		option.setAddrType(Addr_Type);
		option.setScanSpan(ScanSpan);
		
		// Each start call registers another listener on the same client.
		locationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation arg0) {
			 
			}
			
			@Override
			public void onReceiveLocation(BDLocation loc) {
				double lat = loc.getLatitude();   
			    double lon = loc.getLongitude(); 
                String locCity = loc.getCity();
                String locProvince = loc.getProvince();
                String locDistrict = loc.getDistrict();

			    int locType=loc.getLocType();
			    // Location types 161 (network) and 61 (GPS) count as success. Every other type is
			    // reported as a failure.
			    if(BDLOCTYPE_NETLOC_SUCCESS == locType || BDLOCTYPE_GPS_SUCCESS == locType){
                    LocateResponse lr=new LocateResponse();
                    lr.setLatitude(lat);
                    lr.setLongitude(lon);
                    lr.setLocProvince(locProvince);
                    lr.setLocCity(locCity);
                    lr.setLocDistrict(locDistrict);
                    try {
                        // If stopping fails after a successful fix, the error is only printed and
                        // the response is still delivered.
                        stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    resp.doResponse(lr, null);
			    }else{
                    // If stop throws here, the caller receives the stop exception instead of the
                    // generic failure exception.
                    try {
                        stop();
                        resp.doResponse(null,new Exception("定位失败"));
                    } catch (Exception e) {
                        resp.doResponse(null, e);
                    }
			    }
			}
		});
		
		// The listener is registered before the client is started, so the first callback already
		// has a handler.
		locationClient.setLocOption(option);
        locationClient.requestLocation();
        locationClient.start();
	}
	
	@Override
	public void stop() throws Exception {
		try{
			// Only a started client is stopped, so stop can be called repeatedly. Any SDK error is
			// replaced by a generic exception.
			if(locationClient.isStarted()){
				locationClient.stop();
			}
		}catch(Exception e){
			throw new Exception("结束定位失败");
		}
	}

}
