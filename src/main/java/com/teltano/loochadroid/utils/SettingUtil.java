package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.UpdateSetting;
import com.teltano.loochadroid.model.server.UpdateSettingInfo;

import java.util.Map;

/**
 * The times of the updates of server data (guide pages, theme tags, official news, emoji): the
 * server tells its times in its answers (settings), the times the app last took each update are
 * kept in the app's settings file (getLong/putLong); a data is fetched again when the two differ.
 */
public class SettingUtil {
	/**
	 * The times the app last took each update, kept apart from the server's times held in
	 * settings.
	 */
	private static final String FILE = "loocha_update_times";
	private static SettingUtil instance;

	/** The server's latest update times, as its answers told them. */
	public final UpdateSetting settings = new UpdateSetting();

	public static synchronized SettingUtil getInstance() {
		if (instance == null) {
			instance = new SettingUtil();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return AppContext.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static long getLong(String key, long def) {
		return prefs().getLong(key, def);
	}

	public static void putLong(String key, long value) {
		// apply writes in the background; the new value can be read at once through prefs().
		prefs().edit().putLong(key, value).apply();
	}

	/** Takes the update times of a server answer (keys UpdateSettingInfo.SETTING_*). */
	public synchronized void update(UpdateSettingInfo info) {
		// A missing answer or map keeps the times known so far.
		if (info == null || info.settings == null) {
			return;
		}
		for (Map.Entry<Integer, Long> e : info.settings.entrySet()) {
			// Null keys and values are skipped, so unboxing them cannot throw.
			if (e.getKey() == null || e.getValue() == null) {
				continue;
			}
			long time = e.getValue();
			switch (e.getKey()) {
				case UpdateSettingInfo.SETTING_DYNAMIC_EMOJI:
					settings.emojiUpdateTime = time;
					break;
				case UpdateSettingInfo.SETTING_THEME_TAG:
					settings.themeTagUpdateTime = time;
					break;
				case UpdateSettingInfo.SETTING_GUIDE_PAGE:
					settings.splashPageUpdateTime = time;
					break;
				case UpdateSettingInfo.SETTING_OFFICIAL_NEWS:
					settings.officialUpdateTime = time;
					break;
				// Keys other than these four are ignored.
				default:
					break;
			}
		}
	}

	/** Forgets the times, so that everything is updated anew. */
	public static void restore() {
		// Afterwards getLong gives its default for every key.
		prefs().edit().clear().apply();
	}
}
