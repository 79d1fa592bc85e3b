package com.teltano.loochadroid.picasso;

/**
 * How a download may use the disk cache: the flags of a policy (0 is the normal use).
 */
public enum NetworkPolicy {
	/**
	 * Each value is its own bit, so a policy may combine them. Example: NO_CACHE | OFFLINE is 5.
	 */
	NO_CACHE(1), NO_STORE(1 << 1), OFFLINE(1 << 2);

	final int index;

	NetworkPolicy(int index) {
		this.index = index;
	}

	public static boolean shouldReadFromDiskCache(int networkPolicy) {
		return (networkPolicy & NO_CACHE.index) == 0;
	}

	public static boolean shouldWriteToDiskCache(int networkPolicy) {
		return (networkPolicy & NO_STORE.index) == 0;
	}

	public static boolean isOfflineOnly(int networkPolicy) {
		return (networkPolicy & OFFLINE.index) != 0;
	}
}
