/*
 * Joins variable-argument messages into one line, writes it to android.util.Log at the level the
 * public method picks, and keeps a bounded history in memory. Every level goes through write,
 * which uses the "Loocha" tag when the tag is null and appends "tag: text" to the shared list
 * under its lock. readLogs hands out a copy, so callers can walk it while other threads keep
 * logging.
 */
package com.teltano.loochadroid.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's log: each call joins its parts into one line, writes it to the Android log under the
 * tag, and keeps the latest lines in memory for the log screen (readLogs, clear).
 */
public class LogUtil2 {
	private static final String DEFAULT_TAG = "Loocha";
	private static final int MAX_KEPT = 500;
	private static final LinkedList<String> kept = new LinkedList<String>();

	private static String join(Object... msg) {
		StringBuilder sb = new StringBuilder();
		if (msg != null) {
			for (Object o : msg) {
				// Each part is appended through its toString, with null as "null" and no
				// separator: log("a", 1) gives "a1".
				sb.append(o);
			}
		}
		return sb.toString();
	}

	private static void write(int level, String tag, Object... msg) {
		String text = join(msg);
		if (tag == null) {
			tag = DEFAULT_TAG;
		}
		try {
			// Any failure of the platform log is swallowed, so the line is still kept in memory.
			Log.println(level, tag, text);
		} catch (Throwable t) {
			// no Android log outside a device or its host
		}
		synchronized (kept) {
			kept.add(tag + ": " + text);
			if (kept.size() > MAX_KEPT) {
				kept.removeFirst();
			}
		}
	}

	public static List<String> readLogs() {
		synchronized (kept) {
			return new ArrayList<String>(kept);
		}
	}

	public static void clear() {
		synchronized (kept) {
			kept.clear();
		}
	}

	public static void logAssert(String tag, Object... msg) {
		write(Log.ASSERT, tag, msg);
	}

	public static void trace(String tag, Object... msg) {
		write(Log.VERBOSE, tag, msg);
	}

	public static void log(String tag, Object... msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void log(Object... msg) {
		write(Log.DEBUG, DEFAULT_TAG, msg);
	}

	public static void info(String tag, Object... msg) {
		write(Log.INFO, tag, msg);
	}

	public static void warn(String tag, Object... msg) {
		write(Log.WARN, tag, msg);
	}

	public static void error(String tag, Object... msg) {
		write(Log.ERROR, tag, msg);
	}
}
