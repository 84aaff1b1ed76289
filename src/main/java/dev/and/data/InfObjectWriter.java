/*
 * Contract for writing one supported object as a JSON value.
 */
package dev.and.data;

import com.google.gson.stream.JsonWriter;

/**
 * 对象写入接口
 */
public interface InfObjectWriter {
	boolean isDataValid(Object o);
	void write(JsonWriter writer, Object o) throws Exception;
}
