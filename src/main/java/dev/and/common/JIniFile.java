/*
 * Parses an ini file once, in the constructor, into ordered section maps, then answers all lookups
 * from memory.
 */
package dev.and.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ini 文件读取类<br>
 * [section] 下每行 key=value，key 中可以有 ':'，按第一个 '=' 分开；没有 '=' 的行只有 key
 */
public class JIniFile {

	/**
	 * Maps each section name to its key-value map, both in file order. A repeated header replaces
	 * the earlier section, and a repeated key keeps its first position but takes the later value.
	 */
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public JIniFile(File file) throws FileNotFoundException {
		if (file == null) {
			throw new FileNotFoundException("ini file is null");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
			// This stays null until the first header, so lines before any [section] are dropped; a
			// file with no header yields an empty object.
			Map<String, String> current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					current = new LinkedHashMap<String, String>();
					sections.put(line.substring(1, line.length() - 1).trim(), current);
				} else if (current != null) {
					int eq = line.indexOf('=');
					if (eq < 0) {
						// A bare key maps to null, so ReadSection lists it while ReadString
						// returns the default for it.
						current.put(line, null);
					} else {
						// The line is split on the first '=', so "a:b=c=d" gives key "a:b" and
						// value "c=d".
						current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isEmpty() {
		return sections.isEmpty();
	}

	/** 节下所有的 key，按文件中的顺序 */
	public ArrayList<String> ReadSection(String section) {
		Map<String, String> keys = sections.get(section);
		return keys == null ? new ArrayList<String>() : new ArrayList<String>(keys.keySet());
	}

	public String ReadString(String section, String key, String defaultValue) {
		Map<String, String> keys = sections.get(section);
		String value = keys == null ? null : keys.get(key);
		return value == null ? defaultValue : value;
	}

	public Integer ReadInteger(String section, String key, int defaultValue) {
		try {
			// A missing key turns the default into text and back, so default 30 comes back as 30;
			// a non-numeric value also falls back to the default.
			return Integer.valueOf(ReadString(section, key, String.valueOf(defaultValue)));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
