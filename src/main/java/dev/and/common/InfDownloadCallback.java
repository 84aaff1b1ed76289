package dev.and.common;

/**
 * 下载回调 接口
 *
 */
public interface InfDownloadCallback {
	/**
	 * 当数据下载完毕
	 */
	void downloadOver();

	/**
	 * 更新已下载数据长度
	 * 
	 * @param downloadedDataLen
	 * @param downloadedDataPercent
	 */
	void updateDownloadDataLen(long downloadedDataLen, int downloadedDataPercent);

	/**
	 * 设置服务端数据 全部大小
	 * 
	 * @param allDataLen
	 */
	void setDownloadAllDataLen(long allDataLen);

	/**
	 * 本地存放地址
	 * 
	 * @param localFullPath
	 */
	void setLocalFullPath(String localFullPath);

}
