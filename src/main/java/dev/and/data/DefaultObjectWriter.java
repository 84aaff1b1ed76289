/*
 * Writes a Date, String, boxed number or Boolean as one JSON string value, the counterpart of
 * DefaultObjectReader; isDataValid tells callers which objects write handles.
 */
package dev.and.data;

import com.google.gson.stream.JsonWriter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 默认的数据写入.
 * 
 */
public class DefaultObjectWriter implements InfObjectWriter {

	/**
	 * SimpleDateFormat
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 是否为有效数据检查
	 * @param o对象
	 * @return boolean
	 */
	@Override
	public boolean isDataValid(Object o) {
		return (o instanceof Date || o instanceof String || o instanceof Integer
				|| o instanceof Float || o instanceof Long
				|| o instanceof Double || o instanceof Short
				|| o instanceof Byte || o instanceof Boolean);
	}

	/**
	 * 写入方法.
	 * @param writer
	 * @param o
	 * @see dev.and.data.InfObjectWriter#write(com.google.gson.stream.JsonWriter, java.lang.Object)
	 * @return void
	 */
	@Override
	public void write(JsonWriter writer, Object o) throws Exception {
		if (o instanceof Date) {
		
			// Formatted with a cloned formatter as yyyy-MM-dd HH:mm:ss, the same pattern the
			// reader parses.
			writer.value(((SimpleDateFormat) df.clone()).format((Date) o));
			
		} else if (o instanceof String) {
			
			writer.value((String) o);
			
		}   else if (o instanceof Integer) {
		
			// Numbers and booleans go out as quoted strings, e.g. Integer 5 as "5", matching the
			// reader's use of nextString for every value.
			writer.value(o.toString());
			
		} else if (o instanceof Float) {
			
			writer.value(o.toString());
		} else if (o instanceof Long) {
			writer.value(o.toString());
		} else if (o instanceof Double) {
			
			writer.value(o.toString());
			
		} else if (o instanceof Short) {
			writer.value(o.toString());
		} else if (o instanceof Byte) {
			writer.value(o.toString());
		} else if (o instanceof Boolean) {
			// Any other type writes nothing, so no value is produced for that call.
			writer.value(o.toString());
		}

	}
}
