/*
 * Callback that findDbCache invokes with its map of Boolean results.
 */
package dev.and.cache.inf;

import java.util.Map;

public interface InfDbMgr {

	public void doDb(final Map<String,Boolean> resultmap);
}
