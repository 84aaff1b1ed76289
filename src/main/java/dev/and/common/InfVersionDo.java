/*
 * Three callbacks for an update flow: progress, cancellation with message, window.
 */
package dev.and.common;

public interface InfVersionDo {

	/**
	 * 更新进度条<br>
	 * @param progress
	 */
	void updateProgress(int progress);

	/**
	 * 取消更新
	 */
	void cancelUpdate(String errorMsg);

	/**
	 * 更新界面
	 */
	void updateWin();
	
}
