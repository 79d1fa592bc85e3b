package com.teltano.loochadroid.utils;

import android.text.InputFilter;

/**
 * Keeps a text within a number of characters.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {
	public MaxLengthFilter(int max) {
		// Counts chars, so a character outside the basic plane takes two.
		super(max);
	}
}
