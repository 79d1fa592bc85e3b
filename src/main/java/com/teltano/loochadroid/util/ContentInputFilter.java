/*
 * An InputFilter for single-line fields. filter walks the inserted text one code point at a time,
 * asks accept about each, and rebuilds the text without the rejected ones. accept drops line
 * breaks, control characters and the code points isEmoji covers, and also whitespace when the
 * noSpace flag was set in the constructor.
 */
package com.teltano.loochadroid.util;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Keeps a one-line text clean: line breaks, control characters and emoji (characters outside the
 * basic plane and the symbol ranges) are dropped as they are typed or pasted; with noSpace, the
 * blanks too.
 */
public class ContentInputFilter implements InputFilter {

	private final boolean noSpace;

	public ContentInputFilter() {
		this(false);
	}

	public ContentInputFilter(boolean noSpace) {
		this.noSpace = noSpace;
	}

	static boolean isEmoji(int codePoint) {
		// Everything from U+1F000 up counts, so all characters beyond the basic plane are
		// rejected. So are the variation selector FE0F and the zero-width joiner 200D that join
		// emoji sequences.
		return codePoint >= 0x1F000
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF)
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
				|| codePoint == 0xFE0F || codePoint == 0x200D;
	}

	protected boolean accept(int codePoint) {
		if (codePoint == '\n' || codePoint == '\r' || Character.isISOControl(codePoint)) {
			return false;
		}
		if (noSpace && Character.isWhitespace(codePoint)) {
			return false;
		}
		return !isEmoji(codePoint);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		boolean changed = false;
		// Stepping by charCount keeps surrogate pairs together; the min keeps a pair that is cut
		// off at end from reading past it.
		StringBuilder kept = new StringBuilder(end - start);
		int i = start;
		while (i < end) {
			int cp = Character.codePointAt(source, i);
			int n = Character.charCount(cp);
			if (accept(cp)) {
				kept.append(source, i, Math.min(i + n, end));
			} else {
				changed = true;
			}
			i += n;
		}
		if (!changed) {
			// Null tells the framework to keep the source exactly as given, spans included.
			return null;
		}
		if (source instanceof Spanned) {
			// The kept text goes into a fresh builder, so the source's spans are not carried over;
			// only the Spanned type is kept.
			return new SpannableStringBuilder(kept);
		}
		return TextUtils.isEmpty(kept) ? "" : kept.toString();
	}
}
