/*
 * Settings for one location attempt. The mode picks the source in LocateManager, the GPS and Baidu
 * sources need the context, openGps is passed to the Baidu option, and testResp is what TestLocate
 * returns. There is no equals or hashCode, so LocateManager matches requests by identity.
 */
package dev.and.txx.show.locate;

import android.content.Context;

import dev.and.txx.show.common.CoreConstants;

public class LocateRequest {
    private boolean openGps;//是否开启GPS
    private CoreConstants.LOCATE_TYPE locateMode;//定位模式
    private LocateResponse testResp;
    private Context context = null;

    public LocateResponse getTestResp() {
        return testResp;
    }

    public void setTestResp(LocateResponse testResp) {
        this.testResp = testResp;
    }

    public boolean getOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CoreConstants.LOCATE_TYPE getLocateMode() {
        return locateMode;
    }

    public void setLocateMode(CoreConstants.LOCATE_TYPE locateMode) {
        this.locateMode = locateMode;
    }
}
