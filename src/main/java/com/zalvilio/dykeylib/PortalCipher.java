/*
 * Keeps one AES key and its algorithm id per instance. zsmInitial or getZsmInfo must set them
 * before zsmEncrypt or zsmDecrypt can return anything but null. zsmUpdate replaces them with a key
 * that arrives encrypted under the current one. Keys are stored in private SharedPreferences under
 * the user from setUser, so setContext and setUser come before getZsmInfo or zsmUpdate for a key
 * to be read or saved. Encrypt and decrypt return null on failure instead of throwing.
 */
package com.zalvilio.dykeylib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 门户报文的动态密钥加密。报文用AES-128/CBC加密，随机IV放在密文前，整体Base64成文本（可直接作为
 * HTTP报文体）。初始时用内置的初始密钥（算法号00000000）；平台在应答13/200中下发新密钥，zsmUpdate
 * 用当前密钥解出"算法号:十六进制密钥"后换用新密钥，并按用户保存，getZsmInfo取回该用户的密钥。
 */
public class PortalCipher {

	private static final String PREF_NAME = "zsm_cipher";
	private static final String INITIAL_ALGO_ID = "00000000";
	private static final String INITIAL_SEED = "zalvilio-portal-initial-key";

	private Context context;
	private String user = "";
	private String algoId;
	private byte[] key;
	/**
	 * Set only by zsmInitial; getZsmInfo and zsmUpdate leave it as it was, even when they load a
	 * saved or new key.
	 */
	private boolean initial = false;

	public void setContext(Context context) {
		this.context = context;
	}

	public boolean isInitial() {
		return initial;
	}

	/** 换用初始密钥 */
	public void zsmInitial() {
		algoId = INITIAL_ALGO_ID;
		key = initialKey();
		initial = true;
	}

	private static byte[] initialKey() {
		try {
			// The first 16 of SHA-256's 32 bytes form the AES-128 key.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(INITIAL_SEED.getBytes("UTF-8"));
			byte[] k = new byte[16];
			System.arraycopy(hash, 0, k, 0, 16);
			return k;
		} catch (Exception e) {
			return new byte[16];
		}
	}

	public void setUser(String user) {
		this.user = user == null ? "" : user;
	}

	/** 取回当前用户保存的密钥，没有时用初始密钥 */
	public void getZsmInfo() {
		String savedAlgo = null;
		String savedKey = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
			savedAlgo = sp.getString(user + ".algo", null);
			savedKey = sp.getString(user + ".key", null);
		}
		// A saved key is used only with a saved algorithm id and exactly 16 bytes of valid hex,
		// i.e. 32 hex digits. Anything else falls back to the built-in initial key.
		byte[] k = savedKey == null ? null : fromHex(savedKey);
		if (savedAlgo != null && k != null && k.length == 16) {
			algoId = savedAlgo;
			key = k;
		} else {
			algoId = INITIAL_ALGO_ID;
			key = initialKey();
		}
	}

	public String getAlgoId() {
		return algoId;
	}

	/** 加密报文，失败时返回null */
	public byte[] zsmEncrypt(byte[] plain) {
		try {
			// A fresh random IV for every message, so equal plain texts encrypt differently; it is
			// sent as the first 16 bytes of the output.
			byte[] iv = new byte[16];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(plain);
			byte[] out = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(body, 0, out, iv.length, body.length);
			// E.g. 5 plain bytes pad to 16; with the 16-byte IV that makes 32 bytes, which Base64
			// turns into 44 characters.
			return Base64.encode(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** 解密报文，失败时返回null */
	public byte[] zsmDecrypt(byte[] data) {
		try {
			// Whitespace around the Base64 text is trimmed first. Fewer than 16 decoded bytes, a
			// wrong key or bad padding all end in the catch and null.
			byte[] raw = Base64.decode(new String(data, "US-ASCII").trim(), Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(raw, 0, 16));
			return cipher.doFinal(raw, 16, raw.length - 16);
		} catch (Exception e) {
			return null;
		}
	}

	/** 换用平台下发的新密钥；内容无法解出时保持当前密钥 */
	public void zsmUpdate(byte[] data) {
		byte[] plain = zsmDecrypt(data);
		if (plain == null) {
			return;
		}
		// new String(plain) decodes with the platform's default charset.
		String text = new String(plain).trim();
		int sep = text.indexOf(':');
		// sep <= 0 rejects text without ':' as well as text whose algorithm id is empty, e.g.
		// ":0a1b".
		if (sep <= 0) {
			return;
		}
		byte[] k = fromHex(text.substring(sep + 1));
		// Only 32 valid hex digits (16 bytes) replace the key; any other length leaves algoId and
		// key unchanged.
		if (k == null || k.length != 16) {
			return;
		}
		algoId = text.substring(0, sep);
		key = k;
		// algoId and key change in memory even when there is no context to save them; commit
		// writes the preferences synchronously.
		if (context != null) {
			context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
					.putString(user + ".algo", algoId).putString(user + ".key", text.substring(sep + 1)).commit();
		}
	}

	/**
	 * Returns null for an odd length or a non-hex character; e.g. "0aFF" gives the bytes 0x0a and
	 * 0xff.
	 */
	private static byte[] fromHex(String hex) {
		hex = hex.trim();
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			out[i] = (byte) (hi << 4 | lo);
		}
		return out;
	}
}
