/*
 * Writes the circle screens' settings to the private file circle_settings through a singleton made
 * on first use; each write uses apply, so it reaches the disk in the background.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltano.loochadroid.AppContext;

/**
 * The circle screens' settings.
 */
public class SharedPreferencesUtil {
	/**
	 * Keys that callers pass to the put methods.
	 */
	public static final String communityIdKey = "community_id";
	public static final String banner_edit_tip_Key = "banner_edit_tip";
	private static final String FILE = "circle_settings";
	private static SharedPreferencesUtil instance;

	public static synchronized SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return AppContext.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public void putStringValue(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public void putBooleanValue(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
