/*
 * Thin wrapper over one private SharedPreferences file for ad request data. Each put writes
 * synchronously with commit, so it blocks until the value is stored. Reading a missing key returns
 * null, 0 or 0L, so contains is the only way to tell a stored zero from an absent key.
 */
package com.cyrovio.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告请求缓存，保存在广告库自己的SharedPreferences中
 */
public class AdCache {

	private static final String PREF_NAME = "cyrovio_ads_cache";

	private SharedPreferences prefs;

	public AdCache(Context context) {
		prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public String getString(String key) {
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public long getLong(String key) {
		return prefs.getLong(key, 0L);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}
}
