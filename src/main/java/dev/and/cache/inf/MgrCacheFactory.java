/*
 * Hands out the DefaultMgrCacheImp singleton, captured when this class loads.
 */
package dev.and.cache.inf;

public class MgrCacheFactory {
	
	private static InfMgrCache defaultInstance=DefaultMgrCacheImp.getInstance();//写入默认
	
	public static InfMgrCache getDefaultInstance(){
		return defaultInstance;
	}
}
