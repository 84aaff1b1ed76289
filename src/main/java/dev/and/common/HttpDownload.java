/*
 * Downloads a network URL into a local file in 128-byte reads, tracking total and received byte
 * counts and pushing them to an optional InfDownloadCallback on the downloading thread. The
 * download method sets the local path, reads the content length, then loops until end of stream or
 * until userStop, called from another thread, sets a flag. The synchronized getters let other
 * threads poll length, percent, path and finish flag; callbacks fire in the order local path,
 * total length, progress, finish.
 */
package dev.and.common;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Http下载类
 *
 */
public class HttpDownload {

	private InfDownloadCallback callback = null;
	private long allDataLen = 0;
	private boolean isDownloadOver = false;
	private long downloadedDataLen = 0;
	/**
	 * volatile so a stop requested from another thread is seen by the read loop.
	 */
	private volatile boolean isUserStopVal = false;
	private String localFullPath = null;

	/**
	 * 
	 * 注册回调
	 * 
	 * @param c
	 */
	public void setDownloadCallbackInterface(InfDownloadCallback c) {
		callback = c;
	}

	public HttpDownload() {

	}

	public HttpDownload(InfDownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 
	 * @param urlPath
	 * @throws Exception
	 */
	public void doDownloadTheFile(String urlPath) throws Exception {
		// Any failure, including a missing remote file, is retried once with the default path and
		// name; a second failure is rethrown as a plain Exception carrying its message.
		try {
			doDownloadTheFile(urlPath, null, null);
		} catch (FileNotFoundException e) {
			try {
				e.printStackTrace();
				doDownloadTheFile(urlPath, null, null);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw new Exception("远程服务器文件未找到：" + e2.getMessage());
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
				doDownloadTheFile(urlPath, null, null);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw new Exception("远程服务器文件未找到：" + e2.getMessage());
			}
		}
	}

	/**
	 * 
	 * 下载url地址表示的文件
	 * 
	 * @param urlPath
	 * @param localPath
	 * @param localName
	 * @throws Exception
	 */
	public void doDownloadTheFile(String urlPath, String localPath, String localName) throws FileNotFoundException,
			Exception {
		// Defaults are the update folder from CommonHelper.Path and a yyyyMMddHHmmss timestamp
		// plus .download; path and name are concatenated directly, so the folder must end with a
		// separator.
		if (localPath == null)
			localPath = CommonHelper.Path.getBaseUpdateFull();
		if (localName == null)
			localName = CoreCommonMethod.getCurrentTime(CoreCommonMethod.DATE_FORMAT1) + ".download";
		// Set before the URL is checked, so a non-network URL still reports a path to the callback
		// though nothing is written.
		setLocalFullPath(localPath + localName);

		InputStream inputStream = null;
		Log.i("base", "getDataSource() url:" + urlPath);
		if (URLUtil.isNetworkUrl(urlPath)) {
			URL myURL = new URL(urlPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			inputStream = conn.getInputStream();
			if (inputStream == null) {
				throw new RuntimeException("stream is null");
			}

			// GET DATA FROM CONNECTION
			int contentLength = conn.getContentLength();
			// An unknown length of -1 lands here too and is treated as a missing file.
			if (contentLength <= 0) {// 如果长度<=0，那就认为远程服务器上没有找到
				inputStream.close();
				throw new Exception("远程服务器没有找到此文件！");
			}
			setAllDataLen(contentLength);

			File myTempFile = new File(localFullPath);
			FileOutputStream fos = new FileOutputStream(myTempFile);
			int everyStep = 128;// 每次最多读取128个字节
			byte[] buf = new byte[everyStep];
			// Checked before each read; after userStop the loop ends, the streams close and the
			// finish flag stays false.
			while (!isUserStop()) {

				int numread = inputStream.read(buf);
				// read returns -1 at end of stream; only this path marks the download finished and
				// notifies the callback.
				if (numread <= 0) {

					Log.i("base", "getDataSource() Download  ok...");
					// 下载完毕
					setDownloadOver();

					try {
						inputStream.close();
						fos.flush();
						fos.close();
					} catch (Exception ex) {
						Log.e("base", "getDataSource() error: " + ex.getMessage(), ex);
					}
					return;
				} else {
					fos.write(buf, 0, numread);
					appendDownloadedDataLen(numread);
				}
			} // end of while
			inputStream.close();
			fos.close();

		} else {
			// Non-network URLs are only logged; the caller gets no exception.
			Log.i("base", "getDataSource() It's a wrong URL!");
		}
	}

	/**
	 * 服务端数据 全部大小
	 * 
	 * @param allDataLen
	 */
	private void setAllDataLen(long allDataLen) {
		Log.i("test", "setAllDataLen:" + allDataLen);
		this.allDataLen = allDataLen;
		if (callback != null)
			callback.setDownloadAllDataLen(allDataLen);
	}

	/**
	 * 读取服务端数据 全部大小
	 * 
	 * @return
	 */
	public synchronized long getAllDataLen() {
		return allDataLen;
	}

	/**
	 * 设置下载完毕标志
	 */
	private void setDownloadOver() {
		this.isDownloadOver = true;
		if (callback != null)
			callback.downloadOver();
	}

	/**
	 * 判断下载是否完毕<br>
	 * 
	 * @return 是否读取到服务端所有数据<br>
	 */
	public synchronized boolean isDownloadOver() {
		return this.isDownloadOver;
	}

	/**
	 * 设置 已经获取的数据
	 * 
	 * @param len
	 */
	private void appendDownloadedDataLen(int len) {
		// 回调数据
		long old = this.downloadedDataLen;

		this.downloadedDataLen += len;

		// 降低回调频率
		if (callback != null)
			if ((this.downloadedDataLen / 10000) != (old / 10000))
				callback.updateDownloadDataLen(this.downloadedDataLen, this.getDownloadedDataPercent());
	}

	/**
	 * 读取 已经获取的数据
	 * 
	 * @return
	 */
	public long getDownloadedDataLen() {
		return downloadedDataLen;
	}

	/**
	 * 获取已下载数据的百分比
	 */
	public synchronized int getDownloadedDataPercent() {
		// Both counts are divided by 1000 first: 50,000 of 200,000 gives 50 * 100 / 200 = 25.
		// Totals under 1000 bytes give b = 0 and report 0.
		long a = downloadedDataLen / 1000;
		long b = allDataLen / 1000;

		if (b == 0)
			return 0;
		else
			return (int) ((a * 100) / b);
	}

	private boolean isUserStop() {
		return isUserStopVal;
	}

	public synchronized void userStop() {
		this.isUserStopVal = true;
	}

	/**
	 * 存在本地的完整路径名<br>
	 * 如果设置了回调 ，就回调出去<br>
	 * 
	 * @param fullPath
	 */
	private void setLocalFullPath(String fullPath) {
		this.localFullPath = fullPath;
		if (this.callback != null)
			callback.setLocalFullPath(fullPath);
	}

	/**
	 * 得到 下载到本地的文件的完整路径
	 * 
	 * @return
	 */
	public synchronized String getLocalFullPath() {
		return this.localFullPath;
	}

}
