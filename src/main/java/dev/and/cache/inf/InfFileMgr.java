/*
 * Callback that findFileCache invokes with the map of fetched files.
 */
package dev.and.cache.inf;

import java.io.File;
import java.util.Map;

public interface InfFileMgr {
	public void doFile(Map<String,File> resultmap);
}
