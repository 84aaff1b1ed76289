/*
 * A location source: start begins a fix and reports through the given callback; stop ends it and
 * may throw.
 */
package dev.and.txx.show.locate;

public interface InfLocate {
	
	public void start(InfGetResponse callback);

    public void stop() throws Exception;

}
