package com.weldatra.paysdk.db;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the accounts an older SDK stored: AES (ECB, PKCS5 padding) of the text, in Base64, with the
 * key's UTF-8 bytes cut or zero-padded to 16 bytes.
 */
public class YouXinAES {
	private final SecretKeySpec key;

	public YouXinAES(String key) {
		this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
	}

	/** The plain text; "" when the text cannot be read. */
	public String decrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] plain = cipher.doFinal(java.util.Base64.getMimeDecoder().decode(text));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.w("youxin", "decrypt failed: " + e);
			return "";
		}
	}
}
