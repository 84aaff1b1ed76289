/*
 * Builds the log, cache and update directories under external storage, in a folder named by the
 * projectname property (default txxshow), and creates them on every call.
 */
package dev.and.common;

import android.os.Environment;

import java.io.File;

/**
 * 通用路径辅助类 <br>
 * 日志、缓存、升级文件都放在外部存储的项目目录下
 */
public class CommonHelper {

	public static class Path {

		private static String dir(String name) {
			File f = new File(Environment.getExternalStorageDirectory(),
					BaseProperties.getProperty("projectname", "txxshow") + File.separator + name);
			f.mkdirs();
			return f.getAbsolutePath();
		}

		/** 日志目录，以分隔符结尾 */
		public static String getBaseLogFull() {
			return dir("log") + File.separator;
		}

		/** 缓存目录 */
		public static String getCacheFull() {
			// Unlike the log and update paths, this one has no trailing separator, so callers must
			// add one before a file name.
			return dir("cache");
		}

		/** 升级文件目录，以分隔符结尾 */
		public static String getBaseUpdateFull() {
			return dir("update") + File.separator;
		}
	}
}
