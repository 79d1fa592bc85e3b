package com.teltano.loochadroid.util;

/**
 * Refuses the characters that have a meaning in the server's texts and the pages that show them
 * (markup, quotes, escapes, separators), with everything ContentInputFilter refuses.
 */
public class SpecialCharFilter extends ContentInputFilter {

	private static final String SPECIAL = "<>\"'\\&%#^|`{}[]~$";

	public SpecialCharFilter() {
		super(false);
	}

	@Override
	protected boolean accept(int codePoint) {
		// Refused when the character is one of SPECIAL; otherwise the parent decides, so both must
		// accept it.
		return SPECIAL.indexOf(codePoint) < 0 && super.accept(codePoint);
	}
}
