/*
 * Logcat wrappers under a tag read from the projectname property. Only i and e also append a
 * tab-separated line of timestamp, INFO or ERROR, and the message to a file in the base log
 * folder, named by the log_file_name property or log.txt.
 */
package dev.and.common;

import android.os.Environment;
import android.util.Log;

/**
 * 日志辅助类 <br>
 * INFO 和 ERROR 日志在外部存储可用时同时写入日志文件<br>
 * 
 */
public class Logger {
	
	private final static String LOG_TYPE_INFO="INFO";
	private final static String LOG_TYPE_ERROR="ERROR";
	
	private final static String TAG = BaseProperties.getProperty("projectname");

	public static void v(String message) {
		Log.v(TAG, message);
	}

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void i(String message) {
		Log.i(TAG, message);
		// When external storage is not mounted the file write is skipped without error; the Logcat
		// entry is still written.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileCommon.writeFileByAppend(CommonHelper.Path.getBaseLogFull()+BaseProperties.getProperty("log_file_name", "log.txt"), 
					 CoreCommonMethod.getCurrentTime(CoreCommonMethod.DATE_FORMAT2)+"\t"+LOG_TYPE_INFO+"\t"+message+"\n");
		}
	}

	public static void w(String message) {
		Log.w(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			FileCommon.writeFileByAppend(CommonHelper.Path.getBaseLogFull()+BaseProperties.getProperty("log_file_name", "log.txt"), 
					 CoreCommonMethod.getCurrentTime(CoreCommonMethod.DATE_FORMAT2)+"\t"+LOG_TYPE_ERROR+"\t"+message+"\n");
		}
	}

	
}
