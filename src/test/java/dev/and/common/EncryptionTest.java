/*
 * Checks three things about EncryptionEngine: with flag true it changes the text, with flag false
 * and the same key it restores the text, and with another key it does not. It also checks that
 * Chinese and accented characters round-trip intact.
 */
package dev.and.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EncryptionTest {

	@Test
	public void textEncryptedWithAKeyDecryptsBackWithIt() {
		String secret = Encryption.EncryptionEngine("13000000001:pass~word", "k3y", true);
		assertNotEquals("13000000001:pass~word", secret);
		assertEquals("13000000001:pass~word", Encryption.EncryptionEngine(secret, "k3y", false));
		assertNotEquals("13000000001:pass~word", Encryption.EncryptionEngine(secret, "other", false));
		assertEquals("用户甲 café", Encryption.EncryptionEngine(Encryption.EncryptionEngine("用户甲 café", "k3y", true), "k3y", false));
	}
}
