/*
 * Static network settings: a 1024-byte buffer size and two server URLs that start as null.
 */
package dev.and.cache.utils;

/**
 * HttpUtils 网络访问常量配置处理工具
 *
 */
public class HttpUtils {
	public static final int BUFFER=1024;
	/**
	 * 请求服务器的地址
	 */
	public static String cache_query_server_url=null;
	
	/**
	 * 请求服务器已下载文件的地址
	 */
	public static String cache_file_download_server_url=null;
}
