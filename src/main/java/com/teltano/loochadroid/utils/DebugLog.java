package com.teltano.loochadroid.utils;

/**
 * Logs written in debuggable builds only.
 */
public class DebugLog {
	public static void log(String tag, Object... msg) {
		// Checked on each call; the varargs array is still built in release builds.
		if (com.teltano.loochadroid.AppContext.DEBUG) {
			LogUtil2.log(tag, msg);
		}
	}
}
