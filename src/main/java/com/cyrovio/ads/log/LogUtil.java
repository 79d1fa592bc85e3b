/*
 * Gates debug logging behind a static flag that starts off; log writes to Logcat under one tag,
 * and String.valueOf prints a null message as "null".
 */
package com.cyrovio.ads.log;

import android.util.Log;

/**
 * 广告库日志，只有打开日志模式（AdManager.setLogMode）时才输出
 */
public class LogUtil {

	private static final String TAG = "CyrovioAds";

	private static boolean enabled = false;

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void log(String msg) {
		if (enabled) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}
