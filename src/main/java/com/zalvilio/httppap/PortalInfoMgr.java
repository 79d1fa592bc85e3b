/*
 * Produces two common message fields: the local time as yyyy-MM-dd HH:mm:ss in the default time
 * zone, and an MD5 checksum written as 32 uppercase hex digits.
 */
package com.zalvilio.httppap;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 门户报文的公共字段：本地时间和报文校验和
 */
public class PortalInfoMgr {

	/** 报文中的local-time，格式yyyy-MM-dd HH:mm:ss */
	public static String genLocalTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** 报文的MD5校验和（CDC-Checksum），十六进制大写 */
	public static String genMD5(byte[] data) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : hash) {
				// %02X prints the byte's low 8 bits, so the byte -1 becomes FF.
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Returns an empty string if MD5 cannot be obtained.
			return "";
		}
	}
}
