package com.teltano.loochadroid.utils;

import android.util.Base64;

import com.teltano.loochadroid.AppContext;

import org.apache.commons.codec.digest.DigestUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the app's own data (the settings kept on the SD card, account tokens): AES with the
 * key derived from the app's package, Base64 text.
 */
public class CryptoUtil {
	private static SecretKeySpec key;

	/**
	 * Synchronized, so concurrent first calls build the key once; later calls reuse it.
	 */
	public static synchronized void init() {
		if (key == null) {
			// MD5 gives 16 bytes, so the key is AES-128.
			key = new SecretKeySpec(DigestUtils.md5(AppContext.getInstance().getPackageName()), "AES");
		}
	}

	public static String encrypt(String text) {
		try {
			init();
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// NO_WRAP gives one line; decrypt decodes with the same flag.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtil2.warn("CryptoUtil", "cannot encrypt: ", e);
			// Null text or any cipher error is only logged and returns null; callers must handle
			// null.
			return null;
		}
	}

	/** null when the text is not of encrypt. */
	public static String decrypt(String text) {
		try {
			init();
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			LogUtil2.warn("CryptoUtil", "cannot decrypt: ", e);
			return null;
		}
	}
}
