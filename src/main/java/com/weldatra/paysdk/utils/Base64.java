package com.weldatra.paysdk.utils;

/**
 * Base64 as the channel server sends its answers.
 */
public class Base64 {

	/** Decodes standard Base64 (line breaks and blanks skipped); a bad input gives no bytes. */
	public static byte[] decode(String str) {
		if (str == null) {
			return new byte[0];
		}
		try {
			return java.util.Base64.getMimeDecoder().decode(str.trim());
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
