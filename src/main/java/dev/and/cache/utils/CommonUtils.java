/*
 * Null-safe emptiness tests for strings and collections, plus one shared date format.
 */
package dev.and.cache.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

/**
 * 通用判断工具
 */
public class CommonUtils {

	public static DateFormat LONG_FORMATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Whitespace-only text counts as empty, so "  " gives false here and true from isEmpty.
	 */
	public static boolean notEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

	public static boolean notEmpty(Collection<?> list) {
		return list != null && list.size() > 0;
	}

	public static boolean isEmpty(String str) {
		return !notEmpty(str);
	}

	public static boolean isEmpty(List<?> list) {
		return !notEmpty(list);
	}
}
