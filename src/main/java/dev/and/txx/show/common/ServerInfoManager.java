/*
 * Returns null from getJFSM for every id; the declared Exception is never thrown here.
 */
package dev.and.txx.show.common;

public class ServerInfoManager {

	public String getJFSM(String id) throws Exception {
		return null;
	}

}
