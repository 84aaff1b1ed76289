/*
 * Contract for turning one JSON token into an object of a requested class.
 */
package dev.and.data;

import com.google.gson.stream.JsonReader;

/**
 * 对象获取接口
 *
 */
public interface InfObjectReader {
	boolean isDataValid(Class cls);
	Object read(JsonReader reader, Class cls) throws Exception;
}
