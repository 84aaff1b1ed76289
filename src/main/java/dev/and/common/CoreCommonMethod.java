/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern; the two constants give
 * the compact pattern used for download file names and the readable one used for log lines.
 */
package dev.and.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 核心通用方法类  <br>
 *
 */
public class CoreCommonMethod {
	/** 时间格式类型 1 */
	public static final String DATE_FORMAT1 = "yyyyMMddHHmmss";
	/** 时间格式类型 2 */
	public static final String DATE_FORMAT2 = "yyyy-MM-dd HH:mm:ss";
	

	/**
	 * 得到当前的时间，格式由传入的参数决定
	 * @param dateFormatType 格式类似"yyyyMMddHHmmss"
	 * @return 按指定格式格式化后的当前时间
	 */	
	public static String getCurrentTime(String dateFormatType) {
		Date dt = new Date(System.currentTimeMillis());
		SimpleDateFormat fmt = new SimpleDateFormat(dateFormatType);
		return fmt.format(dt);
	}

}
