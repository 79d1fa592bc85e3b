package com.teltano.loochadroid.utils;

/**
 * Cached values, kept by key in LoochaCookie.cacheEntries.
 */
public class CacheHelper {

	/** A cached value and when it was stored. */
	public static class Entry {
		public Object value;
		/**
		 * Set by the code that stores the entry; nothing here keeps it current.
		 */
		public long time;
	}
}
