/*
 * Singleton that runs location requests and fans their events out to listeners. startLocate picks
 * a GpsLocate, BaiduLocate or TestLocate from the request's mode and stores it as the one current
 * locate. It then notifies begin, starts the locate, and notifies end as soon as start returns.
 * Each event goes first to the listener registered for that request, then to every global
 * listener. A win or fault also drops the per-request listener, and stopLocate sends end again
 * before stopping the current locate.
 */
package dev.and.txx.show.locate;

import dev.and.txx.show.common.CoreConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  定位服务类
 */
public class LocateManager {
    private static LocateManager locManager = null;
    private List<InfLocateListener> multiList = new ArrayList<InfLocateListener>();//监听器列表
    /**
     * Keyed by LocateRequest, which does not override equals or hashCode, so lookups match by
     * identity and the same object must be passed to stopLocate.
     */
    private Map<LocateRequest, InfLocateListener> reqLocateMap = new HashMap<LocateRequest, InfLocateListener>();
    /**
     * Holds only the most recently started locate; stopLocate stops this one whatever request is
     * passed.
     */
    InfLocate locate = null;//定位处理对象

    private LocateManager() {
    }

    /**
     * 获得单例类
     *
     * @return
     */
    public static LocateManager getInstance() {
        if (null == locManager) {
            locManager = new LocateManager();
        }
        return locManager;
    }

    /**
     * 移除定位会话监听器
     *
     * @param listener
     */
    public void removeLocateListner(InfLocateListener listener) {
        // Unlike removeLocateListener, this variant skips null.
        if (listener != null) {
            multiList.remove(listener);
        }
    }

    public void addLocateListener(InfLocateListener listener) {
        multiList.add(listener);
    }

    public void removeLocateListener(InfLocateListener listener) {
        multiList.remove(listener);
    }

    /**
     * 启动一次定位
     *
     * @param req
     */
    public void startLocate(final LocateRequest req) {
        CoreConstants.LOCATE_TYPE locType = req.getLocateMode();

        // A null mode throws NullPointerException at the switch. Any other unmatched mode leaves
        // the previous locate in place, or null on first use.
        switch (locType) {
            case GPS:
                locate = new GpsLocate(req);
                break;
            case BAIDU:
                locate = new BaiduLocate(req);
                break;
            case TEST:
                locate = new TestLocate(req);
                break;
            default:

        }
        listenerBegin(req);
        // For TestLocate, and for GpsLocate with GPS disabled, the callback runs inside start, so
        // win or fault fires before end. For asynchronous fixes, end fires first and win or fault
        // follows later.
        locate.start(new InfGetResponse() {
            @Override
            public void doResponse(LocateResponse resp, Exception e) {
                // A null response counts as a fault even when the exception is also null, for
                // example TestLocate with no test response set.
                if (resp != null) {
                    listenerWin(req, resp);
                } else {
                    listenerFault(req, e);
                }
            }
        });
        listenerEnd(req);
    }

    /**
     * 启动一次定位，监听是成本监听和添加请求对应的监听
     *
     * @param request
     * @param listener
     */
    public void startLocate(LocateRequest request, InfLocateListener listener) {
        // Registered before starting so this listener also receives the begin event.
        reqLocateMap.put(request, listener);
        startLocate(request);
    }

    /**
     * 停止定位
     *
     * @param req
     */
    public void stopLocate(LocateRequest req) throws Exception {
        // Removed before listenerEnd runs, so only global listeners see this end event.
        reqLocateMap.remove(req);
        listenerEnd(req);
        locate.stop();
    }

    /**
     * 监听方法：事件开始
     *
     * @param req
     */
    private void listenerBegin(LocateRequest req) {
        InfLocateListener listener = reqLocateMap.get(req);
        if (listener != null)
            listener.locateBegin(req);
        for (InfLocateListener multiListener : multiList) {
            multiListener.locateBegin(req);
        }
    }

    private void listenerEnd(LocateRequest req) {
        InfLocateListener listener = reqLocateMap.get(req);
        if (listener != null)
            listener.locateEnd(req);
        for (InfLocateListener multiListener : multiList) {
            multiListener.locateEnd(req);
        }
    }

    private void listenerWin(LocateRequest req, LocateResponse response) {
        InfLocateListener listener = reqLocateMap.get(req);
        if (listener != null)
            listener.locateWin(req, response);
        for (InfLocateListener multiListener : multiList) {
            multiListener.locateWin(req, response);
        }
        // After this, a later stopLocate for the same request reaches only the global listeners.
        reqLocateMap.remove(req);
    }

    private void listenerFault(LocateRequest req, Exception ex) {
        InfLocateListener listener = reqLocateMap.get(req);
        if (listener != null)
            listener.locateFault(ex);
        for (InfLocateListener multiListener : multiList) {
            multiListener.locateFault(ex);
        }
        reqLocateMap.remove(req);
    }
}
