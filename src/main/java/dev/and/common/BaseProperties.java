/*
 * Loads base.properties once per process and answers every key lookup from that one shared
 * Properties object.
 */
package dev.and.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 基础配置读取类<br>
 * 读取随程序发布的 base.properties
 */
public class BaseProperties {

	private static Properties properties = null;

	public static synchronized Properties getProperties() {
		if (properties == null) {
			Properties p = new Properties();
			try {
				// The name is resolved relative to this class's package. If the file is absent or
				// unreadable, whatever loaded, possibly nothing, is cached for good, so lookups
				// return null or their default.
				InputStream in = BaseProperties.class.getResourceAsStream("base.properties");
				if (in != null) {
					p.load(new InputStreamReader(in, "utf-8"));
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			properties = p;
		}
		return properties;
	}

	public static String getProperty(String key) {
		return getProperties().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return getProperties().getProperty(key, defaultValue);
	}
}
