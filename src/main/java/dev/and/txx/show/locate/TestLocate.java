/*
 * Answers synchronously from start with the request's preset test response; stop does nothing.
 */
package dev.and.txx.show.locate;

public class TestLocate implements InfLocate {

    protected LocateRequest locateRequest = null;

    public TestLocate(LocateRequest request) {
        locateRequest = request;
    }

    @Override
    public void start(InfGetResponse resp) {
        // With no test response set, this passes null with a null exception, which LocateManager
        // reports as a fault.
        resp.doResponse(locateRequest.getTestResp(), null);
    }

    @Override
    public void stop() throws Exception {

    }
}
