/*
 * Typed get and put wrappers over the private GDSDKCDCLogs preference file, including booleans;
 * each put is a separate synchronous commit.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 门户数据保存在"GDSDKCDCLogs"这个SharedPreferences文件中
 */
public class GDPreferencesUtils {

	private static final String PREF_NAME = "GDSDKCDCLogs";

	/**
	 * The file is looked up again on every call; Android caches the instance for each name.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so the call blocks briefly; its result is
		// ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
