/*
 * Callback that findBigFileCache invokes with the File map it fetched.
 */
package dev.and.cache.inf;

import java.io.File;
import java.util.Map;

public interface InfBigFileMgr {

	public void doBigFile(Map<String,File> resultmap);

}
