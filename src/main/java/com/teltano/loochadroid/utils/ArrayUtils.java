package com.teltano.loochadroid.utils;

import java.util.Arrays;

/**
 * Helpers for arrays.
 */
public class ArrayUtils {
	/** Both null, or of the same elements in the same order. */
	public static <T> boolean isSame(T[] a, T[] b) {
		// Elements are compared with equals, not by identity. Null and an empty array are not the
		// same.
		return Arrays.equals(a, b);
	}
}
