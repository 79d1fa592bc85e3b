/*
 * Hashes the given bytes with MD5 and writes each byte as two lowercase hex digits, e.g. 0x3f as
 * "3f", giving 32 characters. Any failure returns an empty string.
 */
package com.zalvilio.crypto;

import java.security.MessageDigest;

/**
 * 门户请求签名用的摘要
 */
public class Crypto {

	/** MD5摘要的十六进制小写串 */
	public static String getMD5(byte[] data) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : hash) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
