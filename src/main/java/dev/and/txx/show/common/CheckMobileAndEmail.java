/*
 * Format-only checks with precompiled patterns; null fails both.
 */
package dev.and.txx.show.common;

import java.util.regex.Pattern;

/**
 * 手机号码和邮箱格式校验
 */
public class CheckMobileAndEmail {

	/**
	 * Eleven digits that start with 1 followed by 3–9, so 13000000001 passes and 12000000001
	 * fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
