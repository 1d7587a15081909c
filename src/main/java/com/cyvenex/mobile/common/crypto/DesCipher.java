/*
 * Wraps DES in the platform Cipher, using the key string's bytes as the key. Encryption output is
 * Base64-encoded and decryption Base64-decodes its input first, so decrypt with the same key
 * reverses encrypt.
 */
package com.cyvenex.mobile.common.crypto;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
	// Decryption expects Base64 input; encryption returns Base64 output.
	public static byte[] crypt(int opmode, byte[] msg, String key) {
		byte[] crypted = null;
		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(opmode, skeySpec);
			if (opmode == Cipher.DECRYPT_MODE) {
				msg = Base64.decode(msg, Base64.DEFAULT);
			}
			crypted = cipher.doFinal(msg);
			if (opmode != Cipher.DECRYPT_MODE) {
				crypted = Base64.encode(crypted, Base64.DEFAULT);
			}
		} catch (Exception e) {
			Log.w("Des", "opmode=" + opmode, e);
		}
		return crypted;
	}

	/**
	 * Null or empty data returns null without creating a cipher.
	 */
	public static byte[] encrypt(final byte[] data, String key) {
		return ((data == null) || (data.length == 0)) ? null : crypt(
				Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decrypt(byte[] data, String key) {
		return ((data == null) || (data.length == 0)) ? null : crypt(
				Cipher.DECRYPT_MODE, data, key);
	}
}
