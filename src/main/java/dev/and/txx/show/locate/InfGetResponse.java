/*
 * Callback for one location attempt: a response on success, or a null response with an exception
 * on failure.
 */
package dev.and.txx.show.locate;

public interface InfGetResponse {

    public void doResponse(LocateResponse resp, Exception e);

}
