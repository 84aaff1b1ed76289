/*
 * Validates ID numbers by length. A 15-character number is checked by its digits and birth date;
 * an 18-character number is also checked by a weighted check character. One shared instance serves
 * all callers.
 */
package dev.and.txx.show.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证号码校验：15位（全数字，出生日期 yyMMdd）和18位（出生日期 yyyyMMdd，第18位为校验码）
 */
public class IdcardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";
	private static IdcardValidator instance;

	public static synchronized IdcardValidator getInstance() {
		if (instance == null) {
			instance = new IdcardValidator();
		}
		return instance;
	}

	public boolean isValidatedAllIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		if (idcard.length() == 15) {
			// Positions 6–11 hold yyMMdd, so prefixing "19" lets the same strict yyyyMMdd parse
			// check it.
			return idcard.matches("\\d{15}") && isDate("19" + idcard.substring(6, 12));
		}
		if (idcard.length() == 18 && idcard.matches("\\d{17}[\\dxX]") && isDate(idcard.substring(6, 14))) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
			}
			// Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes
			// CHECK_CODES. A sum of 101 leaves 2, which expects 'X' or 'x'.
			return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
		}
		return false;
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects a month of 13 instead of rolling it over.
		df.setLenient(false);
		try {
			df.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
