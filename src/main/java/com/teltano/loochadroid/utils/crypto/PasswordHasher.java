package com.teltano.loochadroid.utils.crypto;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

import java.nio.charset.Charset;

/**
 * The digests of passwords and ids: hash is the hex MD5 of the text's UTF-8 bytes, encode its
 * Base64 form.
 */
public class PasswordHasher {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String hash(String text) {
		// Null and the empty text give the same digest; the hex is 32 lowercase characters.
		return DigestUtils.md5Hex(text == null ? new byte[0] : text.getBytes(UTF8));
	}

	public static String encode(String text) {
		// The 16 raw digest bytes in Base64, 24 characters with padding, not the hex form.
		return Base64.encodeBase64String(DigestUtils.md5(text == null ? new byte[0] : text.getBytes(UTF8)));
	}
}
