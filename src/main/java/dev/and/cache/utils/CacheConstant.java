package dev.and.cache.utils;

/**
 * CacheUtil.isAppendMode maps WRITE_TYPE to FileOutputStream's append flag.
 */
public class CacheConstant {
	/**
	 * 写入类型：
	 * 		覆写：即会删除原有内容，写入新的内容
	 * 		追加写入：即直接在尾部写入内容
	 */
	public static enum WRITE_TYPE{
		/**
		 * 追加写入：即直接在尾部写入内容
		 */
		APPEND_WRITE,
		/**
		 * 覆写：即会删除原有内容，写入新的内容
		 */
		OVER_WRITE
	}
}
