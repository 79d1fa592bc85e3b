/*
 * Encrypts one request parameter so it can be placed in a query string.
 */
package com.cyrovio.ads.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告请求参数加密：AES-128/CBC，随机IV放在密文前，整体Base64后做URL编码，可直接放进查询串
 */
public class ParamEncryptor {

	/**
	 * key must be 16, 24 or 32 bytes long for AES; a 16-byte MD5 digest fits.
	 */
	public String encrypt(String param, String charset, byte[] key) throws Exception {
		byte[] iv = new byte[16];
		// A fresh random IV on each call makes equal inputs encrypt differently; the output
		// carries it in its first 16 bytes so it can be recovered.
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(param.getBytes(charset));
		// The layout is IV then ciphertext: a 20-byte param pads to 32 cipher bytes, which gives
		// 48 bytes before Base64, or 64 characters.
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return URLEncoder.encode(Base64.encodeToString(out, Base64.NO_WRAP), charset);
	}
}
