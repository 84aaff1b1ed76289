/*
 * Turns one JSON string token into a Date, String, boxed number or Boolean, chosen by the target
 * class; isDataValid names the classes read supports, so callers check it before calling read.
 */
package dev.and.data;

import com.google.gson.stream.JsonReader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 读取默认的对象
 * 
 */
public class DefaultObjectReader implements InfObjectReader {
	/**
	 * SimpleDateFormat
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 是否为有效数据检查
	 * @param cls.类
	 * @see dev.and.data.InfObjectReader#isDataValid(java.lang.Class)
	 * @return boolean
	 */
	@Override
	public boolean isDataValid(Class cls) {
		// Primitive and boxed forms are both accepted because read maps both to the same parse.
		return   (cls == Date.class
				|| cls == String.class
				 || cls == Integer.class || cls == Integer.TYPE
				|| cls == Float.class|| cls == Float.TYPE 
				|| cls == Long.class || cls == Long.TYPE 
				 || cls == Double.class || cls == Double.TYPE 
				 || cls == Short.class || cls == Short.TYPE 
				 || cls == Byte.class || cls == Byte.TYPE 
				 || cls == Boolean.class || cls == Boolean.TYPE);
	}

	/**
	 * 读取.
	 * @param reader.
	 * @param cls
	 * @see dev.and.data.InfObjectReader#read(com.google.gson.stream.JsonReader, java.lang.Class)
	 * @return Object
	 */
	@Override
	public Object read(JsonReader reader, Class cls) throws Exception {
		// Every supported type is first read as a string token; JsonReader.nextString also returns
		// a bare number as text, so 5 and "5" both give "5".
		String content = reader.nextString();
		Object o = null;
		if (cls == Date.class) {
			
			// Each parse uses a cloned formatter so concurrent calls don't share
			// SimpleDateFormat's mutable state; text not in yyyy-MM-dd HH:mm:ss throws
			// ParseException.
			o = ((SimpleDateFormat) df.clone()).parse(content);
			
		} else if (cls == String.class) {
			o = content;
			
		}  else if (cls == Integer.class || cls == Integer.TYPE) {
		
			// Bad numeric text throws NumberFormatException, which read passes on to the caller.
			o = Integer.valueOf(content);
			
		} else if (cls == Float.class || cls == Float.TYPE) {
			o = Float.valueOf(content);
			
		} else if (cls == Long.class || cls == Long.TYPE) {
			o = Long.valueOf(content);
			
		} else if (cls == Double.class || cls == Double.TYPE) {
		
			o = Double.valueOf(content);
			
		} else if (cls == Short.class || cls == Short.TYPE) {
			o = Short.valueOf(content);
			
		} else if (cls == Byte.class || cls == Byte.TYPE) {
			o = Byte.valueOf(content);
		} else if (cls == Boolean.class || cls == Boolean.TYPE) {
			// Boolean.valueOf never throws: any text other than "true", in any case, gives false.
			o = Boolean.valueOf(content);
		}

		// An unsupported class leaves o null, but its token has already been consumed.
		return o;
	}

}
