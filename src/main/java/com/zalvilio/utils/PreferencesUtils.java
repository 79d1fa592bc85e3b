/*
 * HN counterpart of GDPreferencesUtils, using the separate HNSDKCDCLogs file and offering only
 * string and long accessors.
 */
package com.zalvilio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 门户数据保存在"HNSDKCDCLogs"这个SharedPreferences文件中
 */
public class PreferencesUtils {

	private static final String PREF_NAME = "HNSDKCDCLogs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// Each put commits synchronously and ignores the success flag.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}
}
