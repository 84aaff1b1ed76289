/*
 * Thin wrappers over java.util.Base64's basic encoder and decoder; decode throws
 * IllegalArgumentException on malformed input.
 */
package dev.and.data.client;

/**
 * Base64 编码解码
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(byte[] data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
