/*
 * Digest and encryption helpers built on MD5: raw hash bytes, a lowercase hex name, and AES
 * encryption keyed by the MD5 of a secret. hashBytes and encrypt report errors by returning null
 * instead of throwing.
 */
package com.cyrovio.ads.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 广告库的摘要与加密工具
 */
public class CryptoUtil {

	/** MD5摘要（16字节），用作参数加密的密钥 */
	public static byte[] hashBytes(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			return null;
		}
	}

	/** MD5摘要的十六进制小写串，用作素材缓存文件名 */
	public static String hashString(String text) {
		byte[] hash = hashBytes(text.getBytes());
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			// Each byte becomes two hex digits, high nibble first; masking with 0xf handles
			// negative bytes, e.g. byte -1 gives "ff", so the 16 digest bytes give 32 characters.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * 用密钥的MD5作AES-128密钥加密（CBC，密钥兼作IV），结果为Base64文本；失败返回null
	 */
	public static String encrypt(String text, String secret) {
		try {
			// MD5 yields 16 bytes, the length AES-128 needs for its key and CBC needs for its IV.
			byte[] key = hashBytes(secret.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}
}
