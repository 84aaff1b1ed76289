/*
 * Checks the shared validators against fixed inputs: mobile numbers, e-mail addresses, 15- and
 * 18-digit ID numbers, and the great-circle distance between two points. Each test calls static or
 * singleton helpers directly, so no Android runtime is needed here.
 */
package dev.and.txx.show.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChecksTest {

	@Test
	public void mobilesAndEmailAddresses() {
		assertTrue(CheckMobileAndEmail.isMobileNO("13000000001"));
		assertTrue(CheckMobileAndEmail.isMobileNO("18912345678"));
		assertFalse(CheckMobileAndEmail.isMobileNO("12000000001"));
		assertFalse(CheckMobileAndEmail.isMobileNO("1300000000"));
		assertFalse(CheckMobileAndEmail.isMobileNO("1300000000a"));
		assertTrue(CheckMobileAndEmail.checkEmail("user1@mail.example"));
		// Dots and hyphens are accepted before the @, and a two-level domain after it. Input with
		// no @, with no dot in the domain, or with a space is refused.
		assertTrue(CheckMobileAndEmail.checkEmail("a.b-c@x.com.cn"));
		assertFalse(CheckMobileAndEmail.checkEmail("user1mail.example"));
		assertFalse(CheckMobileAndEmail.checkEmail("user1@example"));
		assertFalse(CheckMobileAndEmail.checkEmail("us er@x.com"));
	}

	@Test
	public void idNumbersOfFifteenAndEighteenDigits() {
		IdcardValidator v = IdcardValidator.getInstance();
		assertTrue(v.isValidatedAllIdcard("440103199001011236"));
		assertTrue(v.isValidatedAllIdcard("11010519491231002x"));
		assertFalse(v.isValidatedAllIdcard("440103199001011235"));
		// The format is right but the date is 1990-02-30, so dates are checked against real
		// calendar days.
		assertFalse(v.isValidatedAllIdcard("440103199002301236"));
		// The 15-digit form carries a two-digit year: 900101 is accepted and month 13 on the next
		// line is not. Seventeen digits, or a letter inside the number, are refused.
		assertTrue(v.isValidatedAllIdcard("440103900101123"));
		assertFalse(v.isValidatedAllIdcard("440103901301123"));
		assertFalse(v.isValidatedAllIdcard("44010319900101123"));
		assertFalse(v.isValidatedAllIdcard("4401031990010112a6"));
	}

	@Test
	public void distanceBetweenTwoCitiesInMetres() {
		// The arguments are longitude then latitude, for the first point and then the second. The
		// result is in metres, about 1067 km with 5 km allowed either way. The next line shows
		// that identical points give 0.
		double beijingShanghai = DistanceUtil.GetShortDistance(116.4074, 39.9042, 121.4737, 31.2304);
		assertEquals(1067000, beijingShanghai, 5000);
		assertEquals(0, DistanceUtil.GetShortDistance(113.32, 23.13, 113.32, 23.13), 1e-6);
	}
}
