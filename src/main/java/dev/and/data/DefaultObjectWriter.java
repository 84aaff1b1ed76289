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
		String str = "";
		if (o instanceof Date) {
		
			Date v = (Date) o;
			str = ((SimpleDateFormat) df.clone()).format(v);
			writer.value(str);
			
		} else if (o instanceof String) {
			
			String v = (String) o;
			writer.value(v);
			
		}   else if (o instanceof Integer) {
		
			Integer v = (Integer) o;
			writer.value(v.toString());
			
		} else if (o instanceof Float) {
			
			Float v = (Float) o;
			writer.value(v.toString());
		} else if (o instanceof Long) {
			Long v = (Long) o;
			writer.value(v.toString());
		} else if (o instanceof Double) {
			
			Double v = (Double) o;
			writer.value(v.toString());
			
		} else if (o instanceof Short) {
			Short v = (Short) o;
			writer.value(v.toString());
		} else if (o instanceof Byte) {
			Byte v = (Byte) o;
			writer.value(v.toString());
		} else if (o instanceof Boolean) {
			Boolean v = (Boolean) o;
			writer.value(v.toString());
		}

	}
}
