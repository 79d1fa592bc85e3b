package com.teltano.loochadroid.utils.crypto;

import android.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the content of the app's QR codes: AES with a key of the MD5 of a key text, Base64
 * text.
 */
public class QrEncryptor {
	private SecretKeySpec key;

	public void init(String keyText) {
		// MD5 gives 16 bytes, so the key is AES-128 whatever the length of the key text.
		key = new SecretKeySpec(DigestUtils.md5(keyText), "AES");
	}

	private byte[] run(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// init must have been called first, or there is no key.
		cipher.init(mode, key);
		return cipher.doFinal(input);
	}

	public String encrypt(String text) throws Exception {
		// NO_WRAP keeps the Base64 on one line; decrypt expects the same flag.
		return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	/** The text, or null when it is not one that this key encrypted. */
	public String decrypt(String text) {
		try {
			return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// Bad Base64, a wrong key or broken padding all give null.
			return null;
		}
	}
}
