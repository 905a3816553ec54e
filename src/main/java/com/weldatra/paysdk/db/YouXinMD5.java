/*
 * Hashes text with MD5 and writes the 16-byte digest as upper-case hex, two digits for each byte.
 */
package com.weldatra.paysdk.db;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class YouXinMD5 {

	/** The MD5 of the UTF-8 text as 32 upper-case hex digits. */
	public static String upperCaseMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask turns a byte such as -1 into the int 255, which prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
