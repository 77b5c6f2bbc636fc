package com.ibm.util;

/**
 * Stand-in for the outside utility library's Base64 decoder; hands on to java.util.Base64.
 */
public class Base64 {

	/** Decodes Base64 text that holds no line breaks. */
	public static byte[] toByteArray(String base64) {
		return java.util.Base64.getDecoder().decode(base64);
	}
}
