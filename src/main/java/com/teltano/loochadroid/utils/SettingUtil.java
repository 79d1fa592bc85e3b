package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltano.loochadroid.AppContext;

/**
 * The times of the last updates of server data (guide pages, tags, news), kept in the app's
 * settings file.
 */
public class SettingUtil {
	private static final String FILE = "loocha_update_times";
	private static SettingUtil instance;

	public static synchronized SettingUtil getInstance() {
		if (instance == null) {
			instance = new SettingUtil();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return AppContext.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	/** Forgets the times, so that everything is updated anew. */
	public void restore() {
		prefs().edit().clear().apply();
	}
}
