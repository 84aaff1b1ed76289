/*
 * Receives LocateManager's events for a request: begin, end, and either a win with the response or
 * a fault carrying only the exception.
 */
package dev.and.txx.show.locate;

public interface InfLocateListener {

	   public void locateBegin(LocateRequest req);
		  
	   public void locateEnd(LocateRequest req);

	   public void locateWin(LocateRequest req,LocateResponse response);
		  
	   public void locateFault(Exception ex);
}
