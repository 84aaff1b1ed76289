/*
 * Tests JIniFile against temp files. One ini is shaped like the app's and covers comments, bare
 * keys, keys with colons and spaced values; the other cases are a file with no section and a null
 * file.
 */
package dev.and.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class JIniFileTest {

	static File write(String text) throws Exception {
		File f = File.createTempFile("txx", ".ini");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		// Written as UTF-8 because JIniFile reads UTF-8, which keeps the Chinese values intact.
		out.write(text.getBytes("utf-8"));
		out.close();
		return f;
	}

	@Test
	public void readsSectionsStringsAndIntegersOfTheAppsIni() throws Exception {
		JIniFile ini = new JIniFile(write("; 配置\n[suspend-book]\n2027-01-28\n2027-01-29=春节\n\n"
				+ "[least-book]\n2027-01-20:2027-02-10:3=春节期间最少预订3天\n[pay]\ngps = 20\n"));
		assertFalse(ini.isEmpty());
		assertEquals(Arrays.asList("2027-01-28", "2027-01-29"), ini.ReadSection("suspend-book"));
		assertEquals(Arrays.asList("2027-01-20:2027-02-10:3"), ini.ReadSection("least-book"));
		assertEquals("春节期间最少预订3天", ini.ReadString("least-book", "2027-01-20:2027-02-10:3", "-1"));
		// The first key in suspend-book has no '=', so it is listed but has no value, and the
		// default "-1" comes back.
		assertEquals("-1", ini.ReadString("suspend-book", "2027-01-28", "-1"));
		// "gps = 20" is trimmed on both sides, so the key is gps and the value parses as 20.
		assertEquals(Integer.valueOf(20), ini.ReadInteger("pay", ini.ReadSection("pay").get(0), 30));
		assertEquals(Integer.valueOf(30), ini.ReadInteger("pay", "none", 30));
		assertTrue(ini.ReadSection("none").isEmpty());
	}

	@Test
	public void emptyAndMissingFiles() throws Exception {
		// The only line comes before any header, so it is dropped and the object stays empty.
		assertTrue(new JIniFile(write("no section\n")).isEmpty());
		try {
			new JIniFile(null);
		} catch (FileNotFoundException expected) {
			return;
		}
		throw new AssertionError("null file accepted");
	}
}
